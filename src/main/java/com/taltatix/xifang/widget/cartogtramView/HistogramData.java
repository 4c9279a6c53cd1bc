/*
 * Holds one bar of the histogram: a background value with a foreground value drawn over it, the
 * maximum both are scaled against, their colors, a label above the bar and one or two lines below
 * it. Three constructors build the top label from the two values as "foreground/background", each
 * formatted to at most one decimal; the fourth takes the label as given. Two constructors fall
 * back to the default background color. Setters change single fields only, so changing a value
 * does not update a top label that was already built.
 */
package com.taltatix.xifang.widget.cartogtramView;

import android.graphics.Color;

import java.text.DecimalFormat;

public class HistogramData {
    //底部数据
    private String bottomText;
    //底部数据2
    private String bottomText2;
    //顶部文字
    private String topText;
    //最大值
    private float maxValue;
    //底色柱值
    private float bgValue;
    //前景柱值
    private float forValue;
    //底色柱颜色ARGB
    private int bgColor;
    //前景色柱颜色ARGB
    private int forColor;

    /**
     * bottomText2 stays null here, and HistogramView skips the second bottom line when it is null
     * or empty. maxValue is the denominator for both bar heights; HistogramLayout passes only the
     * first item's maxValue to AxisView, so the axis labels fit other items only when they share
     * it.
     */
    public HistogramData(String bottomText, float maxValue, float bgValue, float forValue, int foregroundColor) {
        // Example: forValue 3 and bgValue 12.5 give "3/12.5".
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = Color.parseColor("#e9e9e9");
        this.forColor = foregroundColor;
    }

    public HistogramData(String bottomText, float maxValue, float bgValue, float forValue, int bgColor, int foregroundColor) {
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = bgColor;
        this.forColor = foregroundColor;
    }

    /**
     * Takes topText as given instead of deriving it from the values.
     */
    public HistogramData(String topText, String bottomText, String bottomText2, float maxValue, float bgValue, float forValue, int bgColor, int forColor) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.bottomText2 = bottomText2;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = bgColor;
        this.forColor = forColor;
    }

    public HistogramData(String bottomText,
                         String bottomText2,
                         float maxValue, float bgValue, float forValue, int foregroundColor) {
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.bottomText2 = bottomText2;

        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = Color.parseColor("#e9e9e9");
        this.forColor = foregroundColor;
    }

    /**
     * 数字格式化
     */
    private String formatDate(float d) {
        // "#.#" keeps at most one decimal and drops a trailing zero, so 4.0 gives "4" and 2.36
        // gives "2.4".
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(d);
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getBottomText2() {
        return bottomText2;
    }

    public void setBottomText2(String bottomText2) {
        this.bottomText2 = bottomText2;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getBgValue() {
        return bgValue;
    }

    public void setBgValue(float bgValue) {
        this.bgValue = bgValue;
    }

    public float getForValue() {
        return forValue;
    }

    public void setForValue(float forValue) {
        this.forValue = forValue;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getForColor() {
        return forColor;
    }

    public void setForColor(int forColor) {
        this.forColor = forColor;
    }
}
