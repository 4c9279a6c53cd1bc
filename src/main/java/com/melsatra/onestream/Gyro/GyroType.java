package com.melsatra.onestream.Gyro;

/**
 * Gyro data layout of a camera model.
 */
public enum GyroType {
    Unknown,
    One2,
    OneR
}
