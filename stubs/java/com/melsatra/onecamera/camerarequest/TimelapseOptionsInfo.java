// Stand-in for the camera protocol's TimelapseOptionsInfo reply (not served): no values.
package com.melsatra.onecamera.camerarequest;

public class TimelapseOptionsInfo {
}
