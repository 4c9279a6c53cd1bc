// Stand-in for the camera protocol's Options reply (not served): no values.
package com.melsatra.onecamera;

public class Options {
}
