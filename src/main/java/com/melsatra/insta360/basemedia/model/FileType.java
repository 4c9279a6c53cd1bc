package com.melsatra.insta360.basemedia.model;

/**
 * Kind of media file.
 */
public enum FileType {
    VR360
}
