package app.flash.watermark;

/**
 * Works out where the watermark goes.
 */
public interface WatermarkRectCalculator {
}
