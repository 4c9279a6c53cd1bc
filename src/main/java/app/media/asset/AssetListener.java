/*
 * Callback contract that receives an Asset each time one is added or removed.
 */
package app.media.asset;

import com.melsatra.graphicpath.render.source.Asset;

public interface AssetListener {
    void onAssetAdded(Asset asset);

    void onAssetRemoved(Asset asset);
}
