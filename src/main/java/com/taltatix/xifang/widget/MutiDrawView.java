/*
 * Draws a layered picture inside a custom View from an HtMData record and a set of bitmaps. The
 * layers are a background, up to four extra pictures, single-line and wrapped texts, a translucent
 * bottom band, a circle-cropped touxiang bitmap and an xbitmap. Callers pass bitmaps through the
 * setters, then call setHtData, which stores the data with a template number and asks for a
 * redraw. onDraw uses that number to pick one of the startDraw variants and the two text colours
 * to hand it. Every HtMData position and size is read as dp and converted through dpTpPx at draw
 * time. With no HtMData, only the R.mipmap.zhanweitu1 resource is painted, stretched to 240 by 400
 * dp.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HtMData;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.ScreenUtils;

/**
 * Keeps every input in mutable fields and reads them only in onDraw, so what appears depends on
 * which setters ran before the last invalidate; later layers in each draw method paint over
 * earlier ones.
 */
public class MutiDrawView extends View {
    /**
     * Template number set by setHtData; with htData present, onDraw draws nothing of its own for
     * values outside 1 to 11, including the default 0.
     */
    private int index = 0;
    /**
     * Background for every template; each startDraw variant reads its width without a null check,
     * so it must be set before setHtData selects a template from 1 to 11, or getWidth throws a
     * NullPointerException.
     */
    private Bitmap bbitmap;
    /**
     * pbitmap1 to pbitmap4 are optional and are drawn only when non-null; pbitmap3 is read only by
     * startDraw3 and startDraw4, pbitmap4 only by startDraw4.
     */
    private Bitmap pbitmap1;
    private Bitmap pbitmap2;
    private Bitmap pbitmap3;
    private Bitmap pbitmap4;
    /**
     * Scaled to a 50 dp square; placed at emx/emy in most variants and at cxmx/cxmy in startDraw1.
     */
    private Bitmap xbitmap;
    /**
     * Scaled to a 40 dp square and cut to a circle by createCircleImage before it is drawn at
     * cxmx/cxmy.
     */
    private Bitmap touxiang;
    /**
     * Used for every bitmap draw; drawBitmap takes this paint's alpha, and Color.RED is fully
     * opaque, so images are not faded.
     */
    private Paint mpaint;
    /**
     * Shared by all single-line texts; each text block sets colour, typeface, size and alignment
     * again before drawing, because the previous block leaves its own settings behind.
     */
    private Paint textPaint;
    /**
     * Pixel height of the bounds of the string "20" at 10 sp, measured once in init.
     */
    private int textHeight;
    /**
     * When null, onDraw shows only the placeholder image; when set, its string fields title, tjy,
     * jjr and dh must be non-null, because their length() is called or they are drawn directly.
     */
    private HtMData htData;

    /**
     * Every constructor runs init, so the paints exist whichever way the view is created, from
     * code or from XML.
     */
    public MutiDrawView(Context context) {
        super(context);
        init(context);
    }
    public MutiDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MutiDrawView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        //初始化
        init(context);
    }
    /**
     * Filled once in init from ScreenUtils; not updated on rotation or resize.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * 初始化
     * @param context
     */
    private void init(Context context){
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight =ScreenUtils.getScreenHeight(context);

        mpaint = new Paint();
        mpaint.setColor(Color.RED);
        mpaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        // Bounds are measured at 10 sp, the same size set on the line before, so textHeight
        // matches that text size.
        Rect textRect = new Rect();
        String str = "20";
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        textPaint.getTextBounds(str, 0, str.length(), textRect);
        textHeight = textRect.height();
        // Colour and alignment here are defaults only; every startDraw variant overwrites them
        // before drawing text.
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        LogUtil.i("drawlog","1111333");
    }

    /**
     * The only member that triggers a redraw; bitmaps given through the setters after this call
     * appear only on the next invalidate. Passing null for ht brings back the placeholder.
     */
    public void setHtData(HtMData ht,int index){
        htData = ht;
        this.index = index;
        LogUtil.i("drawlog","index="+index);
        // requestLayout asks for a new measure and layout pass, and invalidate schedules onDraw,
        // which reads the new htData and index.
        requestLayout();
        invalidate();
    }

    /**
     * Each bitmap setter just stores the reference and does not redraw; call them before setHtData
     * so the redraw it starts sees the bitmaps.
     */
    public void setXBitmap(Bitmap bitmap){
        this.xbitmap = bitmap;
    }
    public void setPBitmap1(Bitmap bitmap){
        this.pbitmap1 = bitmap;
    }
    public void setPBitmap2(Bitmap bitmap){
        this.pbitmap2 = bitmap;
    }
    public void setPBitmap3(Bitmap bitmap){
        this.pbitmap3 = bitmap;
    }
    public void setPBitmap4(Bitmap bitmap){
        this.pbitmap4 = bitmap;
    }
    //设置背景图
    public void setBBitmap(Bitmap bitmap){
        this.bbitmap = bitmap;
    }
    //设置头像图
    public void setTouxiang(Bitmap bitmap){
        this.touxiang = bitmap;
    }

    public float height;
    public float width;

    /**
     * Dispatches on index: 1 and 3 go to startDraw3, 2 to startDraw4, 4 to startDraw2 and 5 to 11
     * to startDraw. The first colour goes to title and tjy, the second to jjr and dh; for example
     * index 2 draws title and tjy in "#c28951" and jjr and dh in white. Any other index draws
     * nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.i("drawlog","ondraw"+index+" htdata="+htData);
        // The placeholder path needs no bitmaps or data, so a view shown before setHtData still
        // paints a 240 by 400 dp image.
        if(htData == null){
            initDraw(canvas,R.mipmap.zhanweitu1);
            return;
        }
        // Color strings are parsed later with Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot read, so new entries must use its
        // "#RRGGBB" or "#AARRGGBB" form.
        if(index == 1){//dress1 白色字体
            startDraw3(canvas,"#ffffff","#ffffff");
        }else if(index == 2){//dress2 棕色字体
            startDraw4(canvas,"#c28951","#ffffff");
        }else if(index == 3){//dress3 白色字体
            startDraw3(canvas,"#ffffff","#ffffff");
        }else if(index == 4){//dress4  白色字体
            startDraw2(canvas,"#ffffff","#ffffff");
        }else if(index == 5){//dress5 白色字体
            startDraw(canvas,"#ffffff","#ffffff");
        }else if(index == 6){//dress6 白色字体
            startDraw(canvas,"#ffffff","#ffffff");
        }else if(index == 7){//dress7 白色字体
            startDraw(canvas,"#ffffff","#ffffff");
        }else if(index == 8){//dress8 灰色字体
            startDraw(canvas,"#505050","#ffffff");
        }else if(index == 9){// 灰色字体
            startDraw(canvas,"#505050","#ffffff");
        }else if(index == 10){// 白色字体
            startDraw(canvas,"#ffffff","#ffffff");
        }else if(index == 11){
            startDraw(canvas,"#ffffff","#ffffff");
        }
    }

    /**
     * Layer order: background, pbitmap1 to pbitmap3, title as one line, tjy wrapped, bottom band,
     * touxiang circle, jjr, dh and then xbitmap, each later layer over the earlier ones.
     */
    private void startDraw3(Canvas canvas,String color1,String color2){
        LogUtil.i("drawlog","11116666666");
        canvas.save();

        int layWidth = bbitmap.getWidth();
        int layHeight = bbitmap.getHeight();

        // Stretches the background to exactly 240 by 400 dp whatever its shape; at density 2 a 720
        // by 1280 bitmap gets sw = 480/720 ≈ 0.667 and sh = 800/1280 = 0.625, so its aspect ratio
        // changes.
        int w = dpTpPx(240);
        int h = dpTpPx(400);
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(bbitmap, 0, 0, layWidth, layHeight, mMatrix, true);
        // Drawn at the view origin with no offset, so the whole composition assumes a view at
        // least 240 by 400 dp.
        canvas.drawBitmap(targetBitmap, 0, 0,mpaint);
        canvas.restore();

        canvas.save();
        // Sized to tpw1 by tph1 dp and placed with its top-left at tpl1, tpt1 dp; the x and y
        // scales are worked out separately, so the picture is stretched to that box.
        if(pbitmap1 != null) {
            int layWidthx = pbitmap1.getWidth();
            int layHeightx = pbitmap1.getHeight();
            int wx = dpTpPx(htData.tpw1);
            int hx = dpTpPx(htData.tph1);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap1, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl1), dpTpPx(htData.tpt1), mpaint);
        }
        canvas.restore();

        canvas.save();
        if(pbitmap2 != null) {
            int layWidthx = pbitmap2.getWidth();
            int layHeightx = pbitmap2.getHeight();
            int wx = dpTpPx(htData.tpw2);
            int hx = dpTpPx(htData.tph2);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap2, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl2), dpTpPx(htData.tpt2), mpaint);
        }
        canvas.restore();

        // Unlike the blocks above, save and restore sit inside the check here, so nothing is
        // pushed when pbitmap3 is null.
        if(pbitmap3 != null) {
            canvas.save();
            int layWidthx = pbitmap3.getWidth();
            int layHeightx = pbitmap3.getHeight();
            int wx = dpTpPx(htData.tpw3);
            int hx = dpTpPx(htData.tph3);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap3, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl3), dpTpPx(htData.tpt3), mpaint);
            canvas.restore();
        }

        canvas.save();
        // Draws title as one unwrapped line; for drawText, titley is the text baseline, not its
        // top, so text rises above that y.
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),12));
        Rect textRect = new Rect();
        String str4 = htData.title;
        textPaint.getTextBounds(str4, 0, str4.length(), textRect);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(str4,dpTpPx(htData.titlex),dpTpPx(htData.titley),textPaint);
        canvas.restore();

        canvas.save();
        TextPaint layoutPaint = new TextPaint();
        layoutPaint.setColor(Color.parseColor(color1));
        layoutPaint.setTypeface(Typeface.DEFAULT_BOLD);//0:正常字体 ，1：粗体 2：斜体
        layoutPaint.setTextSize(DisplayUtil.sp2px(getContext(),10));
        Rect textRect1 = new Rect();
        String str = htData.tjy;
        layoutPaint.getTextBounds(str, 0, str.length(), textRect1);
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        // Wraps tjy at 200 dp with line spacing multiplier 1.0, no extra spacing and font padding
        // included.
        StaticLayout staticLayout =
                new StaticLayout(htData.tjy, layoutPaint, dpTpPx(200), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // StaticLayout draws from the canvas origin, so the translate puts its top-left at tjyx,
        // tjyy dp; the restore below removes the offset before the next layer.
        canvas.translate(dpTpPx(htData.tjyx), dpTpPx(htData.tjyy));
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save(); // 底层矩形
        Paint paintRectangle = new Paint();
        // In #AARRGGBB form, alpha 0x77 gives a partly see-through black; the band covers 240 dp
        // across and runs from 345 to 400 dp down, the bottom 55 dp of the picture, over all
        // earlier layers.
        paintRectangle.setColor(Color.parseColor("#77000000"));
        paintRectangle.setStyle(Paint.Style.FILL); // 实心矩形
        canvas.drawRect(0, dpTpPx(345), dpTpPx(240), dpTpPx(400), paintRectangle);
        canvas.restore();

        canvas.save(); //头像
        // Scaled to a square of side wx first, so createCircleImage, which keeps a min-by-min
        // square from the top-left, receives a bitmap of about that size and crops nothing but the
        // corners.
        if(touxiang!=null) {
            int layWidthx = touxiang.getWidth();
            int layHeightx = touxiang.getHeight();
            int wx = dpTpPx(40);
            int hx = dpTpPx(40);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(touxiang, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(createCircleImage(targetBitmapx, wx), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        // jjr uses the second colour at 15 sp bold, so it can contrast with title and tjy, which
        // use the first.
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect4 = new Rect();
        String str3 = htData.jjr;
        textPaint.getTextBounds(str3, 0, str3.length(), textRect4);
        canvas.drawText(str3,dpTpPx(htData.jjrx),dpTpPx(htData.jjry),textPaint);
        canvas.restore();

        canvas.save();
        // dh at 11 sp in the second colour; every setting is reset even though the previous block
        // set most of them, which keeps this block independent of order.
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String str5 = htData.dh;
        canvas.drawText(str5,dpTpPx(htData.dhx),dpTpPx(htData.dhy),textPaint);
        canvas.restore();

        canvas.save();
        // xbitmap is drawn last, so it sits above the band and all text.
        if(xbitmap!=null) {
            int layWidthx = xbitmap.getWidth();
            int layHeightx = xbitmap.getHeight();
            int wx = dpTpPx(50);
            int hx = dpTpPx(50);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(xbitmap, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * Same layers as startDraw3 plus pbitmap4, but tjy is drawn before title; onDraw uses it only
     * for index 2.
     */
    private void startDraw4(Canvas canvas,String color1,String color2){
        LogUtil.i("drawlog","11116666666");
        canvas.save();

        int layWidth = bbitmap.getWidth();
        int layHeight = bbitmap.getHeight();

        int w = dpTpPx(240);
        int h = dpTpPx(400);
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(bbitmap, 0, 0, layWidth, layHeight, mMatrix, true);
        canvas.drawBitmap(targetBitmap, 0, 0,mpaint);
        canvas.restore();

        canvas.save();
        if(pbitmap1 != null) {
            int layWidthx = pbitmap1.getWidth();
            int layHeightx = pbitmap1.getHeight();
            int wx = dpTpPx(htData.tpw1);
            int hx = dpTpPx(htData.tph1);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap1, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl1), dpTpPx(htData.tpt1), mpaint);
        }
        canvas.restore();

        canvas.save();
        if(pbitmap2 != null) {
            int layWidthx = pbitmap2.getWidth();
            int layHeightx = pbitmap2.getHeight();
            int wx = dpTpPx(htData.tpw2);
            int hx = dpTpPx(htData.tph2);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap2, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl2), dpTpPx(htData.tpt2), mpaint);
        }
        canvas.restore();

        if(pbitmap3 != null) {
            canvas.save();
            int layWidthx = pbitmap3.getWidth();
            int layHeightx = pbitmap3.getHeight();
            int wx = dpTpPx(htData.tpw3);
            int hx = dpTpPx(htData.tph3);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap3, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl3), dpTpPx(htData.tpt3), mpaint);
            canvas.restore();
        }

        // Sized tpw4 by tph4 dp at tpl4, tpt4 dp; used only in this variant, so pbitmap4 has no
        // effect for other template numbers.
        if(pbitmap4 != null) {
            canvas.save();
            int layWidthx = pbitmap4.getWidth();
            int layHeightx = pbitmap4.getHeight();
            int wx = dpTpPx(htData.tpw4);
            int hx = dpTpPx(htData.tph4);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap4, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl4), dpTpPx(htData.tpt4), mpaint);
            canvas.restore();
        }

        // Wrapped tjy in the first colour, bold at 10 sp, 200 dp wide, drawn before the title so
        // that an overlapping title appears on top.
        canvas.save();
        TextPaint layoutPaint = new TextPaint();
        layoutPaint.setColor(Color.parseColor(color1));
        layoutPaint.setTypeface(Typeface.DEFAULT_BOLD);
        layoutPaint.setTextSize(DisplayUtil.sp2px(getContext(),10));
        Rect textRect1 = new Rect();
        String str = htData.tjy;
        layoutPaint.getTextBounds(str, 0, str.length(), textRect1);
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout =
                new StaticLayout(htData.tjy, layoutPaint, dpTpPx(200), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.translate(dpTpPx(htData.tjyx), dpTpPx(htData.tjyy));
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),12));
        Rect textRect = new Rect();
        String str4 = htData.title;
        textPaint.getTextBounds(str4, 0, str4.length(), textRect);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(str4,dpTpPx(htData.titlex),dpTpPx(htData.titley),textPaint);
        canvas.restore();

        canvas.save(); // 底层矩形
        Paint paintRectangle = new Paint();
        paintRectangle.setColor(Color.parseColor("#77000000"));
        paintRectangle.setStyle(Paint.Style.FILL); // 实心矩形
        // Drawn after both texts, so any text placed below 345 dp is darkened by the band.
        canvas.drawRect(0, dpTpPx(345), dpTpPx(240), dpTpPx(400), paintRectangle);
        canvas.restore();

        canvas.save(); //头像
        if(touxiang!=null) {
            int layWidthx = touxiang.getWidth();
            int layHeightx = touxiang.getHeight();
            int wx = dpTpPx(40);
            int hx = dpTpPx(40);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(touxiang, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            // Circle-cropped bitmap placed with its top-left at cxmx, cxmy dp.
            canvas.drawBitmap(createCircleImage(targetBitmapx, wx), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect4 = new Rect();
        String str3 = htData.jjr;
        textPaint.getTextBounds(str3, 0, str3.length(), textRect4);
        canvas.drawText(str3,dpTpPx(htData.jjrx),dpTpPx(htData.jjry),textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String str5 = htData.dh;
        canvas.drawText(str5,dpTpPx(htData.dhx),dpTpPx(htData.dhy),textPaint);
        canvas.restore();

        canvas.save();
        // Same 50 dp square at emx/emy as in startDraw3.
        if(xbitmap!=null) {
            int layWidthx = xbitmap.getWidth();
            int layHeightx = xbitmap.getHeight();
            int wx = dpTpPx(50);
            int hx = dpTpPx(50);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(xbitmap, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * bitmap转变成圆形
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        // Filtering smooths the bitmap when it is drawn through this paint; anti-aliasing smooths
        // the edge of the circle.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The result is a min by min square with the source's pixel config; a fresh bitmap starts
        // fully transparent, which is what lets SRC_IN cut a circle from it.
        Bitmap target = Bitmap.createBitmap(min, min, source.getConfig());
        // Paints an opaque circle of radius min / 2, then switches to SRC_IN, which keeps source
        // pixels only where the canvas is already covered, so only the circle keeps source
        // content. Integer division matters: for min = 121 the centre and radius are both 60,
        // leaving the last row and column transparent.
        Canvas canvas = new Canvas(target);
        /**
         * 产生一个同样大小的画布
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 首先绘制圆形
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 使用SRC_IN
         */
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        /**
         * 抗锯齿
         */
        canvas.drawBitmap(source, 0, 0, paint);
        // Only the top-left min by min area of the source survives, so callers should scale the
        // source to that size first.
        return target;
    }

    /**
     * 根据不同的模板绘制
     */
    private void startDraw1(Canvas canvas,String color1,String color2){
        // Variant with a background of height bph placed at offset bpt, a wrapped title, xbitmap
        // at cxmx/cxmy, and jjr, dh and sm as single lines; it draws no touxiang, no band and no
        // tjy.
        canvas.save();
        int layWidth = bbitmap.getWidth();
        int layHeight = bbitmap.getHeight();
        int w = dpTpPx(240);
        // The height comes from bph rather than a fixed 400 dp; with bph = 300 at density 2, a 720
        // by 1280 background is scaled by 480/720 across and 600/1280 down.
        int h = dpTpPx(htData.bph);
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(bbitmap, 0, 0, layWidth, layHeight, mMatrix, true);
        // The background starts bpt dp from the top, leaving the strip above it to whatever the
        // view's own background shows.
        canvas.drawBitmap(targetBitmap, 0,dpTpPx(htData.bpt),mpaint);

        canvas.save();
        if(pbitmap1 != null) {
            int layWidthx = pbitmap1.getWidth();
            int layHeightx = pbitmap1.getHeight();
            int wx = dpTpPx(htData.tpw1);
            int hx = dpTpPx(htData.tph1);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap1, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl1), dpTpPx(htData.tpt1), mpaint);
        }
        canvas.restore();

        if(pbitmap2 != null) {
        int layWidthx = pbitmap2.getWidth();
        int layHeightx = pbitmap2.getHeight();
        int wx = dpTpPx(htData.tpw2);
        int hx = dpTpPx(htData.tph2);
        float swx = ((float) wx) / (float) layWidthx;
        float shx = ((float) hx) / (float) layHeightx;
        Matrix mMatrixx = new Matrix();
        mMatrixx.postScale(swx, shx);
        //生成一个新的Bitmap
        Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap2, 0, 0, layWidthx, layHeightx, mMatrixx, true);
        canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl2), dpTpPx(htData.tpt2), mpaint);
        }
        canvas.restore();

        canvas.save();
        TextPaint layoutPaint = new TextPaint();
        layoutPaint.setColor(Color.parseColor(color1));
        layoutPaint.setTypeface(Typeface.DEFAULT_BOLD);//0:正常字体 ，1：粗体 2：斜体
        layoutPaint.setTextSize(DisplayUtil.sp2px(getContext(),12));
        Rect textRect = new Rect();
        String str = htData.title;
        layoutPaint.getTextBounds(str, 0, str.length(), textRect);
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        // Here the title wraps at 170 dp at 12 sp, and titley is the top of its first line rather
        // than a baseline as in startDraw3.
        StaticLayout staticLayout =
                new StaticLayout(htData.title, layoutPaint, dpTpPx(170), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.translate(dpTpPx(htData.titlex), dpTpPx(htData.titley));
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        if(xbitmap!=null) {
            int layWidthx = xbitmap.getWidth();
            int layHeightx = xbitmap.getHeight();
            int wx = dpTpPx(50);
            int hx = dpTpPx(50);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(xbitmap, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            // Unlike the other variants, xbitmap takes the cxmx/cxmy position here, the same
            // position used for touxiang elsewhere.
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // jjr is 13 sp here, against 15 sp in the other variants.
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),13));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect4 = new Rect();
        String str3 = htData.jjr;
        textPaint.getTextBounds(str3, 0, str3.length(), textRect4);
        int jjrw = textRect4.width();
        canvas.drawText(str3,dpTpPx(htData.jjrx),dpTpPx(htData.jjry),textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect5 = new Rect();
        String str5 = htData.dh;
        textPaint.getTextBounds(str5, 0, str5.length(), textRect5);
        canvas.drawText(str5,dpTpPx(htData.dhx),dpTpPx(htData.dhy),textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // sm exists only in this variant: an 11 sp line in the second colour at smx, smy dp; its
        // length is not read, but drawText still needs a non-null string.
        String str6 = htData.sm;
        canvas.drawText(str6,dpTpPx(htData.smx),dpTpPx(htData.smy),textPaint);
        canvas.restore();

    }

    /**
     * 根据不同的模板绘制
     */
    private void startDraw(Canvas canvas,String color1,String color2){
        // Used for template numbers 5 to 11: fixed 240 by 400 dp background, pbitmap1 and
        // pbitmap2, wrapped title and tjy, band, touxiang circle, jjr, dh and xbitmap.
        LogUtil.i("drawlog","11116666666");
        canvas.save();

        int layWidth = bbitmap.getWidth();
        int layHeight = bbitmap.getHeight();

        int w = dpTpPx(240);
        int h = dpTpPx(400);
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(bbitmap, 0, 0, layWidth, layHeight, mMatrix, true);
        canvas.drawBitmap(targetBitmap, 0, 0,mpaint);
        canvas.restore();

        canvas.save();
        if(pbitmap1 != null) {
            int layWidthx = pbitmap1.getWidth();
            int layHeightx = pbitmap1.getHeight();
            int wx = dpTpPx(htData.tpw1);
            int hx = dpTpPx(htData.tph1);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap1, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl1), dpTpPx(htData.tpt1), mpaint);
        }
        canvas.restore();

        canvas.save();
        if(pbitmap2 != null) {
        int layWidthx = pbitmap2.getWidth();
        int layHeightx = pbitmap2.getHeight();
        int wx = dpTpPx(htData.tpw2);
        int hx = dpTpPx(htData.tph2);
        float swx = ((float) wx) / (float) layWidthx;
        float shx = ((float) hx) / (float) layHeightx;
        Matrix mMatrixx = new Matrix();
        mMatrixx.postScale(swx, shx);
        //生成一个新的Bitmap
        Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap2, 0, 0, layWidthx, layHeightx, mMatrixx, true);
        canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl2), dpTpPx(htData.tpt2), mpaint);
        }
        canvas.restore();

        canvas.save();
        TextPaint layoutPaint = new TextPaint();
        layoutPaint.setColor(Color.parseColor(color1));
        // defaultFromStyle(Typeface.BOLD) gives the bold default typeface, the same face the other
        // variants get from DEFAULT_BOLD.
        layoutPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//0:正常字体 ，1：粗体 2：斜体
        layoutPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        Rect textRect = new Rect();
        String str = htData.title;
        layoutPaint.getTextBounds(str, 0, str.length(), textRect);
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        // The title wraps at 170 dp at 11 sp; a long title grows downward from titley and can run
        // into tjy if their positions are close.
        StaticLayout staticLayout =
                new StaticLayout(htData.title, layoutPaint, dpTpPx(170), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.translate(dpTpPx(htData.titlex), dpTpPx(htData.titley));
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        TextPaint textPaint1 = new TextPaint();
        textPaint1.setColor(Color.parseColor(color1));
        // tjy uses regular weight in this variant, while startDraw2, startDraw3 and startDraw4
        // draw it in bold.
        textPaint1.setTypeface(Typeface.DEFAULT);//0:正常字体 ，1：粗体 2：斜体
        textPaint1.setTextSize(DisplayUtil.sp2px(getContext(),10));
        Rect textRect2 = new Rect();
        String str2 = htData.tjy;
        textPaint1.getTextBounds(str2, 0, str2.length(), textRect2);
        textPaint1.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout1 =
                new StaticLayout(htData.tjy, textPaint1, dpTpPx(200), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // The translate works from the state restored at the end of the title block, so tjyx and
        // tjyy are absolute dp positions, not offsets from the title.
        canvas.translate(dpTpPx(htData.tjyx), dpTpPx(htData.tjyy));
        staticLayout1.draw(canvas);
        canvas.restore();

        canvas.save(); // 底层矩形
        Paint paintRectangle = new Paint();
        paintRectangle.setColor(Color.parseColor("#77000000"));
        paintRectangle.setStyle(Paint.Style.FILL); // 实心矩形
        canvas.drawRect(0, dpTpPx(345), dpTpPx(240), dpTpPx(400), paintRectangle);
        canvas.restore();

        canvas.save(); //头像
        if(touxiang!=null) {
            int layWidthx = touxiang.getWidth();
            int layHeightx = touxiang.getHeight();
            int wx = dpTpPx(40);
            int hx = dpTpPx(40);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(touxiang, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(createCircleImage(targetBitmapx, wx), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        // The shared textPaint is still left over from earlier draws, so every property is set
        // again here.
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect4 = new Rect();
        String str3 = htData.jjr;
        textPaint.getTextBounds(str3, 0, str3.length(), textRect4);
        canvas.drawText(str3,dpTpPx(htData.jjrx),dpTpPx(htData.jjry),textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String str5 = htData.dh;
        canvas.drawText(str5,dpTpPx(htData.dhx),dpTpPx(htData.dhy),textPaint);
        canvas.restore();

        canvas.save();
        // xbitmap at emx/emy, scaled to 50 dp whatever its original shape.
        if(xbitmap!=null) {
            int layWidthx = xbitmap.getWidth();
            int layHeightx = xbitmap.getHeight();
            int wx = dpTpPx(50);
            int hx = dpTpPx(50);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(xbitmap, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * Used only for index 4; like startDraw but pbitmap1 is drawn under the background, which has
     * height bph at offset bpt, and tjy is bold.
     */
    private void startDraw2(Canvas canvas,String color1,String color2){
        LogUtil.i("drawlog","11116666666");

        canvas.save();
        // Drawn first, so wherever the background covers it, in the 240 dp wide band starting at
        // bpt, pbitmap1 is hidden except through transparent background pixels.
        if(pbitmap1 != null) {
            int layWidthx = pbitmap1.getWidth();
            int layHeightx = pbitmap1.getHeight();
            int wx = dpTpPx(htData.tpw1);
            int hx = dpTpPx(htData.tph1);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap1, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl1), dpTpPx(htData.tpt1), mpaint);
        }
        canvas.restore();

        canvas.save();
        int layWidth = bbitmap.getWidth();
        int layHeight = bbitmap.getHeight();

        int w = dpTpPx(240);
        // As in startDraw1, height and top offset come from bph and bpt, so the background may
        // leave part of the 400 dp area above or below uncovered.
        int h = dpTpPx(htData.bph);
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(bbitmap, 0, 0, layWidth, layHeight, mMatrix, true);
        canvas.drawBitmap(targetBitmap, 0,dpTpPx(htData.bpt),mpaint);
        canvas.restore();

        canvas.save();
        // pbitmap2 comes after the background, so it shows on top of it, unlike pbitmap1.
        if(pbitmap2 != null) {
            int layWidthx = pbitmap2.getWidth();
            int layHeightx = pbitmap2.getHeight();
            int wx = dpTpPx(htData.tpw2);
            int hx = dpTpPx(htData.tph2);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(pbitmap2, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.tpl2), dpTpPx(htData.tpt2), mpaint);
        }
        canvas.restore();

        canvas.save();
        TextPaint layoutPaint = new TextPaint();
        layoutPaint.setColor(Color.parseColor(color1));
        layoutPaint.setTypeface(Typeface.DEFAULT_BOLD);//0:正常字体 ，1：粗体 2：斜体
        layoutPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        Rect textRect = new Rect();
        String str = htData.title;
        layoutPaint.getTextBounds(str, 0, str.length(), textRect);
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout =
                new StaticLayout(htData.title, layoutPaint, dpTpPx(170), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // Title top-left at titlex, titley dp, wrapped at 170 dp at 11 sp bold.
        canvas.translate(dpTpPx(htData.titlex), dpTpPx(htData.titley));
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        TextPaint textPaint1 = new TextPaint();
        textPaint1.setColor(Color.parseColor(color1));
        textPaint1.setTypeface(Typeface.DEFAULT_BOLD);//0:正常字体 ，1：粗体 2：斜体
        textPaint1.setTextSize(DisplayUtil.sp2px(getContext(),10));
        Rect textRect2 = new Rect();
        String str2 = htData.tjy;
        textPaint1.getTextBounds(str2, 0, str2.length(), textRect2);
        textPaint1.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout1 =
                new StaticLayout(htData.tjy, textPaint1, dpTpPx(200), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.translate(dpTpPx(htData.tjyx), dpTpPx(htData.tjyy));
        staticLayout1.draw(canvas);
        canvas.restore();

        canvas.save(); // 底层矩形
        Paint paintRectangle = new Paint();
        paintRectangle.setColor(Color.parseColor("#77000000"));
        paintRectangle.setStyle(Paint.Style.FILL); // 实心矩形
        // The band's 345 to 400 dp range is fixed and does not follow bph or bpt.
        canvas.drawRect(0, dpTpPx(345), dpTpPx(240), dpTpPx(400), paintRectangle);
        canvas.restore();

        canvas.save(); //头像
        if(touxiang!=null) {
            int layWidthx = touxiang.getWidth();
            int layHeightx = touxiang.getHeight();
            int wx = dpTpPx(40);
            int hx = dpTpPx(40);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(touxiang, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            // Same 40 dp circle at cxmx, cxmy dp as in the other templates that draw touxiang.
            canvas.drawBitmap(createCircleImage(targetBitmapx, wx), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect4 = new Rect();
        String str3 = htData.jjr;
        textPaint.getTextBounds(str3, 0, str3.length(), textRect4);
        canvas.drawText(str3,dpTpPx(htData.jjrx),dpTpPx(htData.jjry),textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String str5 = htData.dh;
        canvas.drawText(str5,dpTpPx(htData.dhx),dpTpPx(htData.dhy),textPaint);
        canvas.restore();

        canvas.save();
        if(xbitmap!=null) {
            int layWidthx = xbitmap.getWidth();
            int layHeightx = xbitmap.getHeight();
            int wx = dpTpPx(50);
            int hx = dpTpPx(50);
            float swx = ((float) wx) / (float) layWidthx;
            float shx = ((float) hx) / (float) layHeightx;
            Matrix mMatrixx = new Matrix();
            mMatrixx.postScale(swx, shx);
            //生成一个新的Bitmap
            Bitmap targetBitmapx = Bitmap.createBitmap(xbitmap, 0, 0, layWidthx, layHeightx, mMatrixx, true);
            // Last layer, drawn over the band and all text.
            canvas.drawBitmap(targetBitmapx, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * 初始化
     */
    private void initDraw(Canvas canvas,int bg){
        // Placeholder painter: decodes the given resource on each call and stretches it to 240 by
        // 400 dp at the origin. BitmapFactory.decodeResource returns null when it cannot decode,
        // so the resource id must refer to a decodable image.
        canvas.save();
        Bitmap b = BitmapFactory.decodeResource(this.getResources(),bg);

        int layWidth = b.getWidth();
        int layHeight = b.getHeight();

        int w = dpTpPx(240);
        int h = dpTpPx(400);
        // Same non-uniform fit as the backgrounds; a 300 by 500 resource at density 2 gets sw =
        // 1.6 and sh = 1.6, while other shapes are stretched.
        float sw = ((float)w)/(float)layWidth;
        float sh = ((float)h)/(float)layHeight;
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sw, sh);
        //生成一个新的Bitmap
        Bitmap targetBitmap = Bitmap.createBitmap(b, 0, 0, layWidth, layHeight, mMatrix, true);
        canvas.drawBitmap(targetBitmap, 0,0,mpaint);
        canvas.restore();
    }

    /**
     * Converts dp to whole pixels using the display density of this view's resources; all HtMData
     * positions and sizes and the fixed 240, 400, 345, 200, 170, 50 and 40 dp values pass through
     * here.
     */
    public int dpTpPx(float dp){
        Resources r=getResources();
        DisplayMetrics dm=r.getDisplayMetrics();
        // applyDimension multiplies dp by density, and the added 0.5 followed by the int cast
        // rounds non-negative results to the nearest pixel: 345 dp at density 2.75 gives 948.75 +
        // 0.5 = 949.25, so 949 px.
        double px= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,dm)+0.5;
        return (int) px;
    }
}
