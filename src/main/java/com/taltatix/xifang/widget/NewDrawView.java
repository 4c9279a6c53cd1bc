/*
 * A View that draws one image from its top-left corner, scaled to a fixed 240x400 dp whatever the
 * view's own size. While no HtMData is set it draws a placeholder resource. Once setHtData
 * supplies data it draws bbitmap instead, so bbitmap must be set first. Each draw decodes or
 * scales a new bitmap. The static createCircleImage crops a bitmap into a circle for callers
 * elsewhere.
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
 * 无数据时画占位图，有数据时画缩放后的背景图
 */
public class NewDrawView extends View {

    public float width;
    public float height;

    private float w;
    private float h;


    private Paint mpaint;
    private Paint textPaint;
    /**
     * Pixel height of the tight glyph bounds of "20" at the text paint's size, measured once in
     * init. It is not the full line height.
     */
    private int textHeight;

    private Bitmap xbitmap;
    /**
     * Required before setHtData is given non-null data, because startDraw reads its size.
     */
    private Bitmap bbitmap;
    private Bitmap tbitmap;


    public NewDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewDrawView(Context context) {
        super(context);
        init(context);
    }

    public NewDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化画笔
     *
     * @param context
     */
    private void init(Context context) {
        // Screen size is read once at construction and is not refreshed later.
        w = ScreenUtils.getScreenWidth(context);
        h = ScreenUtils.getScreenHeight(context);
        mpaint = new Paint();
        mpaint.setColor(Color.RED);
        mpaint.setAntiAlias(true);

        textPaint = new Paint();
        //去除锯齿
        textPaint.setAntiAlias(true);
        //在绘制时采用更精确更准确的方法
        textPaint.setDither(true);
        String str = "20";
        Rect textRect = new Rect();
        //字体的大小
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        textPaint.getTextBounds(str, 0, str.length(), textRect);
        // Rect.height() here is bottom minus top of the glyph box, so descender-free digits give a
        // value smaller than the font's line spacing.
        textHeight = textRect.height();
        //文字颜色
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        LogUtil.i("wangbo", "1111333");

    }

    private int index = 0; //点击的是哪个地图
    private HtMData htData;

    /**
     * index is stored and logged here. requestLayout and invalidate queue a fresh layout and
     * onDraw for the new data.
     */
    public void setHtData(HtMData htData, int index) {
        this.htData = htData;
        this.index = index;
        LogUtil.i("wangbo", "index=" + index);
        requestLayout();
        invalidate();
    }

    public void setXBitmap(Bitmap xbitmap) {
        this.xbitmap = xbitmap;
    }

    public void setTBitmap(Bitmap tbitmap) {
        this.tbitmap = tbitmap;
    }

    public void setBBitmap(Bitmap bbitmap) {
        this.bbitmap = bbitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.i("wangbo", "ondraw" + index + " htdata=" + htData);

        // Null data selects the placeholder. Any non-null data selects bbitmap.
        if (htData == null) {
            initDraw(canvas, R.mipmap.zhanweitu1);
        } else {
            startDraw(canvas, "#ffffff", "#ffffff");
        }
    }

    /**
     * 画缩放后的背景图
     *
     * @param canvas
     */
    private void startDraw(Canvas canvas, String c1, String c2) {
        LogUtil.i("wangbo", "11116666666");
        canvas.save();

        // Width and height scale independently, so aspect ratio is not kept. Example: a 480x800
        // bitmap at density 3 targets 720x1200 px, giving scales of 1.5 and 1.5. A 400x800 bitmap
        // would give 1.8 and 1.5.
        int width1 = bbitmap.getWidth();
        int height1 = bbitmap.getHeight();
        // 设置想要的大小
        int newWidth = dpTpPx(240);
        int newHeight = dpTpPx(400);
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width1;
        float scaleHeight = ((float) newHeight) / height1;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bbitmap, 0, 0, width1, height1, matrix,
                true);
        // A new scaled bitmap is created on every onDraw and drawn at (0,0). Anything past the
        // view's bounds is clipped.
        canvas.drawBitmap(newbm, 0, 0, mpaint);

        canvas.restore();
    }

    /**
     * 将Bitmap转换为圆形
     *
     * @param source
     * @param min
     * @return
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        /**
         * 产生一个同样大小的画布
         */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The circle is drawn first. SRC_IN then keeps source pixels only where the circle is
        // opaque. The source is drawn unscaled at (0,0), so only its top-left min x min area
        // appears. Example: min=100 gives center (50,50) and radius 50.
        Bitmap target = Bitmap.createBitmap(min, min, source.getConfig());
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // 中间图片的坐标
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }


    /**
     * 画缩放后的占位图
     *
     * @param canvas
     */
    private void initDraw(Canvas canvas, int bg) {
        canvas.save();
        // The placeholder is decoded from resources on every draw and then scaled the same way as
        // bbitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(
                getResources(), bg);
        int width1 = bitmap.getWidth();
        int height1 = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = dpTpPx(240);
        int newHeight = dpTpPx(400);
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width1;
        float scaleHeight = ((float) newHeight) / height1;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix,
                true);
        canvas.drawBitmap(newbm, 0, 0, mpaint);
        canvas.restore();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpTpPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 2.6 px becomes 3
        // and 2.4 px becomes 2. 240 dp at density 1.5 gives 360.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5);
    }

}
