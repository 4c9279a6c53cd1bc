/*
 * Callback implementation that carries a public enabled flag, which starts false.
 */
package app.flash;

import app.media.asset.MediaAsset;

public class ClipSourceBase implements MediaAsset.Callback {
    public boolean enabled = false;

    public ClipSourceBase(String file, Runnable onEndOfClip) {
    }

}
