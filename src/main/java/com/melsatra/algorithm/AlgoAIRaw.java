/*
 * Hands a raw image conversion to a native routine: startAIRaw unpacks an AIRawParam into separate
 * arguments for nativeStartAIRaw and returns its integer status, which callers compare against the
 * AlgoAIRawErrorCode constants.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

public class AlgoAIRaw {

    static {
        // Runs once when the class is initialized, so the loader has been called before startAIRaw
        // can reach the native method.
        ARVBMGLibsLoader.load();
    }

    /**
     * A null aiRawParam throws NullPointerException here, before any native work starts.
     */
    public static int startAIRaw(String inputDNGUrl, String outputJpgUrl, AIRawParam aiRawParam) {
        return nativeStartAIRaw(inputDNGUrl, outputJpgUrl,
            aiRawParam.rawDenoiseMNNPath, aiRawParam.lutPath, aiRawParam.outputDNGUrl,
            aiRawParam.verbose);
    }

    private static native int nativeStartAIRaw(String inputDNGUrl, String outputJpgUrl,
        String rawDenoiseMNNPath, String lutPath, String outputDNGUrl, boolean verbose);

    public static final class AIRawParam {
        public String rawDenoiseMNNPath;
        public String lutPath;
        public String outputDNGUrl;
        public boolean verbose = false;
    }

    /**
     * Zero means success and every failure code is negative, so any result below zero signals an
     * error.
     */
    public static final class AlgoAIRawErrorCode {
        public static final int SUCCESS = 0;
        public static final int ERROR_READ_DNG = -1;
        public static final int ERROR_GET_DNG_PARAM = -2;
        public static final int ERROR_GET_RUN_DENOISE = -3;
        public static final int ERROR_WRITE_DNG = -4;
        public static final int ERROR_LOAD_LUT_FILE = -5;
        public static final int ERROR_DNG_PARAM_NO_OFFSET = -6;
        public static final int ERROR_WRITE_JPG = -7;
        public static final int ERROR_CREATE_AI_DENOISE = -8;
        public static final int ERROR_OPEN_AI_DENOISE = -9;
        public static final int ERROR_DEFECT_ISP = -10;
        public static final int ERROR_RAWCHROMATIC_ISP = -11;
    }
}
