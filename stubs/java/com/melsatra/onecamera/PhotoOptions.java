// Stand-in for the camera protocol's PhotoOptions reply (not served): no values.
package com.melsatra.onecamera;

public class PhotoOptions {
}
