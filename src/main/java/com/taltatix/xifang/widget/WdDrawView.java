/*
 * Draws a fixed 240×400 dp card. Without data it shows a scaled placeholder resource. With data it
 * stacks a background bitmap, an overlay bitmap, a translucent dark band, a circular avatar, two
 * bold text lines and a small square image, each placed at dp coordinates taken from WdData.
 * Bitmaps are given through setters that do not redraw. setHtData is what triggers layout and
 * redraw, so bitmaps set before it, or followed by invalidate, are the ones that show.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.WdData;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.ScreenUtils;

public class WdDrawView extends View {

    private Bitmap xbitmap;
    private Bitmap bbitmap;//产品图片
    private Bitmap tbitmap;
    private Bitmap touxiang;
    private float screenWidth;
    private float screenHeight;
    private WdData htData;//数据源
    private int index;//第几张图片
    public float width;
    public float height;
    private Paint mpaint;//画笔
    private Paint textPaint;//文字笔
    /**
     * Height of the bounds of the sample string "20" at 10 sp, measured once in init.
     */
    private int textHeight;//文本高度


    public WdDrawView(Context context) {
        super(context);
        init(context);
    }

    public WdDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public WdDrawView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void init(Context context) {
        index = 0;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        mpaint = new Paint();
        mpaint.setColor(Color.RED);        // 设置颜色为红色
        mpaint.setAntiAlias(true);      // 抗锯齿
        textPaint = new Paint();
        textPaint.setAntiAlias(true);//消除锯齿
        textPaint.setDither(true);
        Rect nameRect = new Rect();
        String str = "20";
        // The size is converted from 10 sp to pixels by DisplayUtil.
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));//名字的字体大小
        textPaint.getTextBounds(str, 0, str.length(), nameRect);
        textHeight = nameRect.height();
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.LEFT);//水平左对齐
        LogUtil.i("wangbo", "1111333");

    }

    public void setHtData(WdData htData, int index) {
        this.htData = htData;
        this.index = index;
        LogUtil.i("wangbo", "index=" + index);
        // invalidate is needed because onDraw chooses between the placeholder and the full card by
        // whether htData is null.
        requestLayout();
        invalidate();
    }

    /**
     * No invalidate here, so a new bitmap shows only on the next draw, for example after
     * setHtData.
     */
    public void setXBitmap(Bitmap bitmap) {
        this.xbitmap = bitmap;
    }

    /**
     * 设置画面背景
     *
     * @param bitmap
     */
    public void setTBitmap(Bitmap bitmap) {

        this.tbitmap = bitmap;
    }

    public void setTouxiang(Bitmap bitmap) {
        this.touxiang = bitmap;
    }

    public void setBBitmap(Bitmap bitmap) {
        this.bbitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.i("wangbo", "ondraw" + index + " htdata=" + htData);
        // All htData fields are read only inside startDraw, so this check keeps them from being
        // read while the data is null.
        if (htData == null) {
            initDraw(canvas, R.mipmap.zhanweitu1);
        } else {
            // Both colours are white; the second one sets the colour of the two text lines.
            startDraw(canvas, "#ffffff", "#ffffff");
        }
    }

    private void startDraw(Canvas canvas, String c1, String c2) {

        //画背景
        LogUtil.i("wangbo", "11116666666");
        canvas.save();
        if (bbitmap != null) {
            int width = bbitmap.getWidth();

            int height = bbitmap.getHeight();
            int newWidth = dpTpPx(240f);
            int newHeight = dpTpPx(400f);
            // The bitmap is stretched to exactly 240×400 dp without keeping its aspect ratio. At
            // density 3 that is 720×1200 px, so a 480×800 source scales by 1.5 on both axes, while
            // a 720×720 source scales by 1.0 and 1.667 and is distorted.
            float sw = (float) newWidth / width;
            float sh = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            // A new scaled bitmap is allocated on every draw.
            Bitmap newbm = Bitmap.createBitmap(bbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, 0, 0, mpaint);
        }
        canvas.restore();
        canvas.save();
        // Drawn after the background at the same size, so it covers it wherever it is opaque.
        if (tbitmap != null) {
            int width = tbitmap.getWidth();

            int height = tbitmap.getHeight();
            int newWidth = dpTpPx(240f);
            int newHeight = dpTpPx(400f);
            float sw = (float) newWidth / width;
            float sh = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            Bitmap newbm = Bitmap.createBitmap(tbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(0f), dpTpPx(0f), mpaint);
        }
        canvas.restore();
        //画下面黑色背景
        canvas.save();

        Paint rectPaint = new Paint();
        // ARGB colour with alpha 0x77, about 47% black. It fills the bottom 65 dp, from 335 to 400
        // dp.
        rectPaint.setColor(Color.parseColor("#77000000"));
        rectPaint.setStyle(Paint.Style.FILL);//内实心
        canvas.drawRect(0, dpTpPx(335f), dpTpPx(240f), dpTpPx(400f), rectPaint);
        canvas.restore();
        //画头像
        canvas.save();
        if (touxiang != null) {
            int width = touxiang.getWidth();
            int height = touxiang.getHeight();
            int newWidth = dpTpPx(40f);
            int newHeight = dpTpPx(40f);
            float sw = (float) newWidth / width;
            float sh = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            // The avatar is scaled to 40×40 dp before being cut to a circle, so it matches the
            // target size createCircleImage expects.
            Bitmap newbm = Bitmap.createBitmap(touxiang, 0, 0, width, height, matrix, true);

            canvas.drawBitmap(createCircleImage(newbm, newWidth), dpTpPx(htData.touxiangx), dpTpPx(htData.touxiangy), mpaint);
        }
        canvas.restore();
        //画经纪人
        canvas.save();
        textPaint.setColor(Color.parseColor(c2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect nameRect = new Rect();
        String str = htData.jjr;
        // str.length() means htData.jjr must not be null here.
        textPaint.getTextBounds(str, 0, str.length(), nameRect);
        canvas.drawText(str, dpTpPx(htData.jjrx), dpTpPx(htData.jjry), textPaint);
        canvas.restore();
        //画电话
        canvas.save();
        textPaint.setColor(Color.parseColor(c2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        str = htData.dh;
        // The coordinate is the text baseline, not its top edge, because drawText places text on
        // its baseline.
        canvas.drawText(str, dpTpPx(htData.dhx), dpTpPx(htData.dhy), textPaint);
        canvas.restore();
        //画二维码
        canvas.save();
        if (xbitmap != null) {
            int width = xbitmap.getWidth();

            int height = xbitmap.getHeight();
            // This image is scaled to 50×50 dp and placed at the em coordinates from the data.
            int newWidth = dpTpPx(50f);
            int newHeight = dpTpPx(50f);
            float sw = (float) newWidth / width;
            float sh = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            Bitmap newbm = Bitmap.createBitmap(xbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();

    }

    /**
     * Draws an opaque filled circle into a min×min bitmap, then draws the source with SRC_IN so
     * source pixels stay only where the circle is. The source is drawn at 0,0 without scaling, so
     * it should already be min×min.
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap target = Bitmap.createBitmap(min, min, source.getConfig());
        Canvas canvas = new Canvas(target);
        // Integer division: for min 121 the centre and radius are both 60, so the last pixel
        // column and row lie outside the circle.
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }


    /**
     * 初始化显示图片
     *
     * @param canvas
     */
    private void initDraw(Canvas canvas, int r) {

        //画背景
        canvas.save();
        // The resource is decoded and scaled again on every placeholder draw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), r);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newW = dpTpPx(240f);
        int newH = dpTpPx(400f);
        float sX = (float) newW / w;
        float sY = (float) newH / h;
        Matrix matrix = new Matrix();
        matrix.postScale(sX, sY);
        Bitmap nBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(nBitmap, 0, 0, mpaint);
        canvas.restore();
    }

    public int dpTpPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension returns pixels as a float, and adding 0.5 before the cast rounds to the
        // nearest pixel. For example, 40 dp at density 1.33 gives 53.2, plus 0.5 is 53.7, which
        // becomes 53.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }
}
