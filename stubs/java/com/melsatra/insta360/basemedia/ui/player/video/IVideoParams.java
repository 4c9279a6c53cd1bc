// Stand-in for the media player's IVideoParams (not served): a video stream's original size.
package com.melsatra.insta360.basemedia.ui.player.video;

public interface IVideoParams {

    int getWidthOrigin();

    int getHeightOrigin();
}
