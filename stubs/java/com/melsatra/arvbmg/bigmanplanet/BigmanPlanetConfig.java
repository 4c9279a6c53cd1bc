// Stand-in for the native render engine's BigmanPlanetConfig (not served; read by native code): the input files.
package com.melsatra.arvbmg.bigmanplanet;

public class BigmanPlanetConfig {

    public String[] urls;
}
