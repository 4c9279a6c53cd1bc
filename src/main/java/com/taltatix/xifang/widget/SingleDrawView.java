/*
 * Draws a fixed-size card onto the view's canvas from the fields of an HtData object and up to
 * five caller-supplied bitmaps. Callers hand over the bitmaps through the setters and then call
 * setHtData, which stores the data and layout index and asks for a redraw. onDraw uses that index
 * to pick one of three drawing routines. Each routine scales its bitmaps to dp sizes or to sizes
 * taken from HtData, then draws them and the text fields at dp positions converted by dpTpPx.
 * Every text block shares one Paint, so each block sets that Paint up again. Until data arrives,
 * the view shows only a scaled placeholder image.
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
import com.taltatix.xifang.entity.HtData;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.ScreenUtils;

public class SingleDrawView extends View {
    private Paint mpaint, textPaint;

    private int textHeight;
    public float width, height;
    /**
     * Layers supplied by the setters; a null layer is usually skipped, but bbitmap is read without
     * a null check when the index is 4, 5, 6 or 7.
     */
    private Bitmap bbitmap, pbitmap, xbitmap, pfbitmap, touxiang;
    private float screenWidth, screenHeight;
    private HtData htData;
    /**
     * Picks the layout in onDraw; only 1 to 8 draw anything, so the default 0 with data set leaves
     * the card blank.
     */
    private int index = 0;

    public SingleDrawView(Context context) {
        super(context);
        init(context);
    }

    public SingleDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so all three inflation paths get the same paints and the same
     * screen size values.
     */
    private void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        mpaint = new Paint();
        mpaint.setColor(Color.RED);
        mpaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);// 抗锯齿
        textPaint.setDither(true);// 防抖动
        Rect rect = new Rect();
        String time2 = "20";
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));// 设置字号
        textPaint.getTextBounds(time2, 0, time2.length(), rect);
        // Measures the bounds of a sample string at 10sp; the drawing routines later overwrite
        // this with the title's height.
        textHeight = rect.height();
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        LogUtil.i("SingleDrawView", "1111333");
    }

    /**
     * requestLayout and invalidate make the next frame draw with the new data; the bitmap setters
     * trigger neither, so set bitmaps first.
     */
    public void setHtData(HtData htData, int i) {
        this.htData = htData;
        index = i;
        LogUtil.i("SingleDrawView", "index=" + i);
        requestLayout();
        invalidate();
    }

    /**
     * Only stores the reference with no redraw; the new image appears at the next onDraw, for
     * example the one caused by setHtData.
     */
    public void setXBitmap(Bitmap xbitmap) {
        this.xbitmap = xbitmap;
    }

    public void setPBitmap(Bitmap pbitmap) {
        this.pbitmap = pbitmap;
    }

    public void setPFBitmap(Bitmap pfbitmap) {
        this.pfbitmap = pfbitmap;
    }

    public void setBBitmap(Bitmap bbitmap) {
        this.bbitmap = bbitmap;
    }

    public void setTouxiang(Bitmap touxiang) {
        this.touxiang = touxiang;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.i("SingleDrawView", "ondraw" + index);
        // Without data, only the placeholder resource is drawn, and the bitmaps and index are
        // ignored.
        if (htData == null) {
            initDraw(canvas, R.mipmap.zhanweitu1);
        } else {
            // Indexes 1, 2, 3 and 8 use startDraw, 4, 6 and 7 use startDraw1, and 5 uses
            // startDraw2; color2 is white for 2, 3, 6, 7 and 8 and dark for the rest.
            if (index == 1) {
                startDraw(canvas, "#222222", "#222222");
            } else if (index == 2) {
                startDraw(canvas, "#222222", "#ffffff");
            } else if (index == 3) {
                startDraw(canvas, "#222222", "#ffffff");
            } else if (index == 4) {
                startDraw1(canvas, "#222222", "#222222");
            } else if (index == 5) {
                startDraw2(canvas, "#222222", "#222222");
            } else if (index == 6) {
                startDraw1(canvas, "#222222", "#ffffff");
            } else if (index == 7) {
                startDraw1(canvas, "#222222", "#ffffff");
            } else if (index == 8) {
                startDraw(canvas, "#222222", "#ffffff");
            }
        }
    }

    /**
     * Draws the background, then the picture on top, then title, price, hx and mj in color1, the
     * circular touxiang, jjr and dh in color2, and finally xbitmap; later layers cover earlier
     * ones.
     */
    private void startDraw(Canvas canvas, String color1, String color2) {
        LogUtil.i("SingleDrawView", "11116666666");
        //背景
        canvas.save();
        if (bbitmap != null) {
            int width = bbitmap.getWidth();
            int height = bbitmap.getHeight();
            // Background is stretched to 240×400 dp whatever its aspect; on a 3.0 density screen a
            // 360×600 bitmap gets scale 2.0 on each axis.
            int newWidth = dpTpPx(240);
            int newHeight = dpTpPx(400);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Creates a filtered, scaled copy on every draw; the source bitmap itself is left
            // unchanged.
            Bitmap newbm = Bitmap.createBitmap(bbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, 0, 0, mpaint);
        }
        canvas.restore();
        canvas.save();
        if (pbitmap != null) {
            int width = pbitmap.getWidth();
            int height = pbitmap.getHeight();
            // The picture's size (tpw, tph) and top-left corner (tpl, tpt) come from HtData in dp.
            int newWidth = dpTpPx(htData.tpw);
            int newHeight = dpTpPx(htData.tph);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(pbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.tpl), dpTpPx(htData.tpt), mpaint);
        }
        canvas.restore();
        canvas.save();
        // textPaint is shared across blocks, so color, typeface, size and alignment are all set
        // again before each text is drawn.
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        Rect rect = new Rect();
        String note = htData.title;
        // getTextBounds and length need title to be non-null; the same holds for price, hx, mj and
        // jjr below.
        textPaint.getTextBounds(note, 0, note.length(), rect);
        textHeight = rect.height();
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(note, dpTpPx(htData.titlex), dpTpPx(htData.titley), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect4 = new Rect();
        String note4 = htData.price;
        textPaint.getTextBounds(note4, 0, note4.length(), rect4);
        // The measured price width is reused as an extra x offset for the hx text in the next
        // block.
        int textwidth = rect4.width();
        canvas.drawText(note4, dpTpPx(htData.pricex), dpTpPx(htData.pricey), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect18 = new Rect();
        String note18 = htData.hx;
        textPaint.getTextBounds(note18, 0, note18.length(), rect18);
        int textwidth1 = rect18.height();
        // hx starts at hxx plus the price's pixel width, for example dpTpPx(hxx)=300 and price
        // width 90 gives x=390.
        canvas.drawText(note18, dpTpPx(htData.hxx) + textwidth, dpTpPx(htData.hxy), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect181 = new Rect();
        String note181 = htData.mj;
        textPaint.getTextBounds(note181, 0, note181.length(), rect181);
        int textwidth2 = rect181.height();
        canvas.drawText(note181, dpTpPx(htData.mjx), dpTpPx(htData.mjy), textPaint);
        canvas.restore();
        canvas.save();
        if (touxiang != null) {
            int width = touxiang.getWidth();
            int height = touxiang.getHeight();
            int newWidth = dpTpPx(40);
            int newHeight = dpTpPx(40);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(touxiang, 0, 0, width, height, matrix, true);
            // touxiang is scaled to 40×40 dp and then masked to a circle with side newWidth,
            // placed at cxmx, cxmy.
            canvas.drawBitmap(createCircleImage(newbm, newWidth), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        // From here on, the jjr and dh texts use color2 instead of color1.
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect5 = new Rect();
        String note5 = htData.jjr;
        textPaint.getTextBounds(note5, 0, note5.length(), rect5);
        canvas.drawText(note5, dpTpPx(htData.jjrx), dpTpPx(htData.jjry), textPaint);
        canvas.restore();
        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // dh is drawn without measuring, so it needs no bounds; drawText still needs it non-null.
        String note6 = htData.dh;
        canvas.drawText(note6, dpTpPx(htData.dhx), dpTpPx(htData.dhy), textPaint);
        canvas.restore();
        canvas.save();
        if (xbitmap != null) {
            int width = xbitmap.getWidth();
            int height = xbitmap.getHeight();
            int newWidth = dpTpPx(50);
            int newHeight = dpTpPx(50);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(xbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * 圆形图片处理
     *
     * @param bitmap 原位图
     * @param min    目标边长
     * @return 圆形图片
     */
    public static Bitmap createCircleImage(Bitmap bitmap, int min) {
        // Builds a min×min bitmap in which only the pixels inside an inscribed circle keep the
        // source image.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The output uses the source's pixel config, so the masked result keeps the same color
        // format.
        Bitmap output = Bitmap.createBitmap(min,
                min, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        // Integer division sets centre and radius; for min=121 the circle is centred at (60,60)
        // with radius 60.
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        // SRC_IN keeps source pixels only where the circle already painted, which gives the round
        // crop.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Drawn at the origin unscaled, so a source larger than min×min is cropped to its top-left
        // corner; the callers pass bitmaps already scaled to min.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Same order as startDraw, but it adds the pfbitmap layer after the picture and draws hx at
     * its own x with no price offset.
     */
    private void startDraw1(Canvas canvas, String color1, String color2) {
        LogUtil.i("SingleDrawView", "11116666666");
        canvas.save();
        // Requires bbitmap to be set before index 4, 6 or 7 is drawn; it is not null-checked here.
        int width = bbitmap.getWidth();
        int height = bbitmap.getHeight();
        int newWidth = dpTpPx(240);
        int newHeight = dpTpPx(400);
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bbitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(newbm, 0, 0, mpaint);
        canvas.restore();
        canvas.save();
        LogUtil.i("SingleDrawView", "33333333");
        if (pbitmap != null) {
            width = pbitmap.getWidth();
            height = pbitmap.getHeight();
            newWidth = dpTpPx(htData.tpw);
            newHeight = dpTpPx(htData.tph);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(pbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.tpl), dpTpPx(htData.tpt), mpaint);
        }
        LogUtil.i("SingleDrawView", "55555555555");
        // Second picture, sized by fpw and fph and placed at fpl, fpt from HtData, drawn above the
        // first.
        if (pfbitmap != null) {
            width = pfbitmap.getWidth();
            height = pfbitmap.getHeight();
            newWidth = dpTpPx(htData.fpw);
            newHeight = dpTpPx(htData.fph);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(pfbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.fpl), dpTpPx(htData.fpt), mpaint);
        }
        canvas.restore();
        LogUtil.i("SingleDrawView", "66666666");

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        Rect srect = new Rect();
        String note7 = htData.title;
        textPaint.getTextBounds(note7, 0, note7.length(), srect);
        textHeight = srect.height();
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(note7, dpTpPx(htData.titlex), dpTpPx(htData.titley), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect18 = new Rect();
        String note18 = htData.price;
        textPaint.getTextBounds(note18, 0, note18.length(), rect18);
        int textwidth = rect18.width();
        canvas.drawText(note18, dpTpPx(htData.pricex), dpTpPx(htData.pricey), textPaint);
        canvas.restore();
        LogUtil.i("SingleDrawView", "777777777");
        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect19 = new Rect();
        String note19 = htData.hx;
        textPaint.getTextBounds(note19, 0, note19.length(), rect19);
        int textwidth1 = rect19.height();
        // Unlike startDraw, hx sits at hxx alone; textwidth is measured but no offset uses it.
        canvas.drawText(note19, dpTpPx(htData.hxx), dpTpPx(htData.hxy), textPaint);
        canvas.restore();
        LogUtil.i("SingleDrawView", "88888888");
        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect10 = new Rect();
        String note10 = htData.mj;
        textPaint.getTextBounds(note10, 0, note10.length(), rect10);
        int textwidth2 = rect10.height();
        canvas.drawText(note10, dpTpPx(htData.mjx), dpTpPx(htData.mjy), textPaint);
        canvas.restore();
        LogUtil.i("SingleDrawView", "999999999");
        canvas.save();
        if (touxiang != null) {
            width = touxiang.getWidth();
            height = touxiang.getHeight();
            newWidth = dpTpPx(40);
            newHeight = dpTpPx(40);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(touxiang, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(createCircleImage(newbm, newWidth), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect5 = new Rect();
        String note5 = htData.jjr;
        textPaint.getTextBounds(note5, 0, note5.length(), rect5);
        canvas.drawText(note5, dpTpPx(htData.jjrx), dpTpPx(htData.jjry), textPaint);
        canvas.restore();
        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String note6 = htData.dh;
        canvas.drawText(note6, dpTpPx(htData.dhx), dpTpPx(htData.dhy), textPaint);
        canvas.restore();
        canvas.save();
        if (xbitmap != null) {
            width = xbitmap.getWidth();
            height = xbitmap.getHeight();
            newWidth = dpTpPx(50);
            newHeight = dpTpPx(50);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(xbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }

    /**
     * Draws the picture first and the background over it, so the picture shows only where bbitmap
     * is transparent; text sizes are smaller than in the other routines.
     */
    private void startDraw2(Canvas canvas, String color1, String color2) {
        LogUtil.i("SingleDrawView", "11116666666");
        canvas.save();
        if (pbitmap != null) {
            int width = pbitmap.getWidth();
            int height = pbitmap.getHeight();
            int newWidth = dpTpPx(htData.tpw);
            int newHeight = dpTpPx(htData.tph);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(pbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.tpl), dpTpPx(htData.tpt), mpaint);
        }
        canvas.restore();

//        bg
        canvas.save();
        int width = bbitmap.getWidth();
        int height = bbitmap.getHeight();
        int newWidth = dpTpPx(240);
        // The background here is 240×300 dp, shorter than the 400 dp used elsewhere.
        int newHeight = dpTpPx(300);
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bbitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(newbm, 0, 0, mpaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Title uses 13sp and the price, hx and mj lines use 9sp, instead of 15sp and 11sp.
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 13));
        Rect srect = new Rect();
        String note7 = htData.title;
        textPaint.getTextBounds(note7, 0, note7.length(), srect);
        textHeight = srect.height();
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(note7, dpTpPx(htData.titlex), dpTpPx(htData.titley), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 9));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect18 = new Rect();
        String note18 = htData.price;
        textPaint.getTextBounds(note18, 0, note18.length(), rect18);
        int textwidth = rect18.width();
        canvas.drawText(note18, dpTpPx(htData.pricex), dpTpPx(htData.pricey), textPaint);
        canvas.restore();

        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 9));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect180 = new Rect();
        String note180 = htData.hx;
        textPaint.getTextBounds(note180, 0, note180.length(), rect180);
        int textwidth11 = rect180.width();
        // hx is shifted right by the measured price width, as in startDraw.
        canvas.drawText(note180, dpTpPx(htData.hxx) + textwidth, dpTpPx(htData.hxy), textPaint);
        canvas.restore();
        canvas.save();
        textPaint.setColor(Color.parseColor(color1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 9));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect181 = new Rect();
        String note181 = htData.mj;
        textPaint.getTextBounds(note181, 0, note181.length(), rect181);
        int textwidth12 = rect181.height();
        // mj is shifted by both widths; with price 90 px and hx 120 px, it starts 210 px right of
        // dpTpPx(mjx).
        canvas.drawText(note181, dpTpPx(htData.mjx) + textwidth11 + textwidth, dpTpPx(htData.mjy), textPaint);
        canvas.restore();

        canvas.save();
        if (touxiang != null) {
            width = touxiang.getWidth();
            height = touxiang.getHeight();
            newWidth = dpTpPx(40);
            newHeight = dpTpPx(40);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(touxiang, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(createCircleImage(newbm, newWidth), dpTpPx(htData.cxmx), dpTpPx(htData.cxmy), mpaint);
        }
        canvas.restore();
        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect5 = new Rect();
        String note5 = htData.jjr;
        textPaint.getTextBounds(note5, 0, note5.length(), rect5);
        canvas.drawText(note5, dpTpPx(htData.jjrx), dpTpPx(htData.jjry), textPaint);
        canvas.restore();
        canvas.save();
        textPaint.setColor(Color.parseColor(color2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String note6 = htData.dh;
        canvas.drawText(note6, dpTpPx(htData.dhx), dpTpPx(htData.dhy), textPaint);
        canvas.restore();
        canvas.save();
        if (xbitmap != null) {
            width = xbitmap.getWidth();
            height = xbitmap.getHeight();
            newWidth = dpTpPx(50);
            newHeight = dpTpPx(50);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(xbitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(newbm, dpTpPx(htData.emx), dpTpPx(htData.emy), mpaint);
        }
        canvas.restore();
    }


    /**
     * Fills the 240×400 dp card area with the given drawable resource as the placeholder.
     */
    private void initDraw(Canvas canvas, int resource) {
        canvas.save();
        // Decodes the resource again on every call, which means on every onDraw while htData is
        // null.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = dpTpPx(240);
        int newHeight = dpTpPx(400);
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(newbm, 0, 0, mpaint);
        canvas.restore();
    }

    /**
     * Converts dp to whole pixels using this view's display density.
     */
    public int dpTpPx(float dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to nearest: at density 2.625, 40 dp is 105.0, giving
        // 105, and 15 dp is 39.375, giving 39.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics) + 0.5); //加0.5 为了四舍五入到整数
    }
}
