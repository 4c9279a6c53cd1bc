package app.media.info;

/**
 * Information read from an asset file.
 */
public class AssetInfo {
}
