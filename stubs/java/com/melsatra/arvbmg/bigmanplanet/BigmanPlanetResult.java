// Stand-in for the native render engine's BigmanPlanetResult (not served; native code fills it).
package com.melsatra.arvbmg.bigmanplanet;

public class BigmanPlanetResult {
}
