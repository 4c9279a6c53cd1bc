// Stand-in for the camera protocol's MultiPhotoOptions reply (not served): no values.
package com.melsatra.onecamera;

public class MultiPhotoOptions {
}
