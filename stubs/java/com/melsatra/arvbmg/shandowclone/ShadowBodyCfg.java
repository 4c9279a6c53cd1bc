// Stand-in for the native render engine's ShadowBodyCfg (not served; read by native code): the gyro
// stabilizer of the input.
package com.melsatra.arvbmg.shandowclone;

import com.melsatra.graphicpath.render.util.Stabilizer;

public class ShadowBodyCfg {

    public Stabilizer stabilizer;
}
