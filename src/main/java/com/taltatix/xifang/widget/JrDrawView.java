/*
 * Renders a share poster onto the canvas. A background bitmap is stretched to 240x400 dp with a
 * translucent strip across the bottom. On top go an avatar passed through
 * NewDrawView.createCircleImage, the agent name, the phone number and a QR bitmap, each placed at
 * dp offsets read from HtMData fields. Data and bitmaps are set separately. onDraw draws nothing
 * until setHtData supplies data, and it skips each bitmap or text that is null.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taltatix.xifang.entity.HtMData;
import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 金融分享海报：背景图（240x400 dp），底部半透明黑条上画经纪人头像、姓名、电话和门店二维码。
 * HtMData 中的位置单位为 dp：头像 (cxmx, cxmy)，二维码 (emx, emy)，姓名 (jjrx, jjry)，电话 (dhx, dhy)。
 * 没有数据时不画内容。
 */
public class JrDrawView extends View {
    /**
     * Poster size in dp. It is converted with dp(), not stretched to the view's measured size.
     */
    private static final float POSTER_WIDTH = 240f;
    private static final float POSTER_HEIGHT = 400f;

    private final Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 背景 */
    private Bitmap bbitmap;
    /** 头像 */
    private Bitmap tbitmap;
    /** 二维码 */
    private Bitmap xbitmap;
    private HtMData htData;
    private int index;

    public JrDrawView(Context context) {
        super(context);
    }

    public JrDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JrDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requests relayout and redraw. The bitmap setters below do not, so bitmaps set after this
     * call appear only on the next redraw.
     */
    public void setHtData(HtMData htData, int index) {
        this.htData = htData;
        this.index = index;
        requestLayout();
        invalidate();
    }

    public void setBBitmap(Bitmap bitmap) {
        this.bbitmap = bitmap;
    }

    public void setTBitmap(Bitmap bitmap) {
        this.tbitmap = bitmap;
    }

    public void setXBitmap(Bitmap bitmap) {
        this.xbitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (htData == null) {
            return;
        }
        // 背景
        if (bbitmap != null) {
            // A null source rect draws the whole bitmap scaled into the poster area, whatever its
            // aspect ratio.
            canvas.drawBitmap(bbitmap, null, new RectF(0, 0, dp(POSTER_WIDTH), dp(POSTER_HEIGHT)), mpaint);
        }
        // 底部黑条
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#77000000"));
        // The strip spans poster y from 335 dp down to 400 dp, the bottom 65 dp.
        canvas.drawRect(0, dp(335f), dp(POSTER_WIDTH), dp(POSTER_HEIGHT), rectPaint);
        // 头像（圆形）
        if (tbitmap != null) {
            int size = dp(40f);
            // The avatar is scaled to a 40 dp square, and createCircleImage is given the same
            // size. The result is drawn with its top-left corner at (cxmx, cxmy) dp.
            Bitmap scaled = Bitmap.createScaledBitmap(tbitmap, size, size, true);
            canvas.drawBitmap(NewDrawView.createCircleImage(scaled, size), dp(htData.cxmx), dp(htData.cxmy), mpaint);
        }
        // 经纪人、电话
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (htData.jjr != null) {
            // drawText treats its y as the text baseline, so jjry and dhy mark the bottom of the
            // letters, not their top.
            textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
            canvas.drawText(htData.jjr, dp(htData.jjrx), dp(htData.jjry), textPaint);
        }
        if (htData.dh != null) {
            textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 11));
            canvas.drawText(htData.dh, dp(htData.dhx), dp(htData.dhy), textPaint);
        }
        // 二维码
        if (xbitmap != null) {
            int size = dp(50f);
            // The whole QR bitmap is scaled into a 50 dp square whose top-left corner is (emx,
            // emy) dp.
            canvas.drawBitmap(xbitmap, new Rect(0, 0, xbitmap.getWidth(), xbitmap.getHeight()),
                    new RectF(dp(htData.emx), dp(htData.emy), dp(htData.emx) + size, dp(htData.emy) + size), mpaint);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, 335 dp at density 1.5 is
     * 502.5, plus 0.5 gives 503.
     */
    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
