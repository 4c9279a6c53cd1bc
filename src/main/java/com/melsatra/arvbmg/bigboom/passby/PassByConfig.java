package com.melsatra.arvbmg.bigboom.passby;

public class PassByConfig {
    public String cacheJsonPath;
    public String mnnPath;

    /**
     * Defaults give a 2:1 frame of 640 x 320.
     */
    public int width = 640;
    public int height = 320;

    // supported max lost frame count;
    public int lostFrameCount = 5;

}
