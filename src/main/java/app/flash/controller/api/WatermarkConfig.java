/*
 * Reports whether a watermark is on, its rect calculator and its resource path.
 */
package app.flash.controller.api;

import app.flash.watermark.WatermarkRectCalculator;

public interface WatermarkConfig {
    boolean isWatermarkEnabled();

    WatermarkRectCalculator getWatermarkRectCalculator();

    String getWatermarkResourcesPath();
}
