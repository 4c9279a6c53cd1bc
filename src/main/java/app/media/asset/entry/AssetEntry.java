/*
 * Pairs a path with a parsed asset and places entries into slot arrays. The constructor parses the
 * file itself when no asset is given. insertAsset picks a slot from the asset kind and relies on
 * growArray so the chosen index exists; callers must keep the array it returns.
 */
package app.media.asset.entry;

import app.render.transform.AssetKind;
import app.render.transform.MediaUtils;

import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.source.VideoAsset;

import java.util.Arrays;

/**
 * Pairs a file path with its parsed asset.
 */
public class AssetEntry {

    public String filePath;
    public Asset asset;

    public AssetEntry(String filePath, Asset asset) {
        this.filePath = filePath;
        this.asset = asset;
        // A null asset is replaced by one built and parsed from filePath, so constructing an entry
        // can do file parsing work.
        if (asset == null) {
            this.asset = createAsset(filePath);
        }
    }

    public static AssetEntry[] insertAsset(int kind, AssetEntry[] assetEntries, AssetEntry assetEntry, String assetParam, int tl) {
        AssetKind assetKind = AssetKind.fromValue(kind);
        // Kind values that AssetKind does not recognise fall back to placing the entry at index
        // tl, like the positional kinds below.
        if (assetKind == null) {
            AssetEntry[] newAssetEntries = growArray(assetEntries, tl);
            if (tl < newAssetEntries.length) {
                newAssetEntries[tl] = assetEntry;
            }
            return newAssetEntries;
        }
        // Branches on enum declaration order, so reordering the AssetKind constants changes which
        // rule applies.
        switch (assetKind.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 8:
            case 9:
                // the two-character parameter selects a fixed slot
                switch (assetParam) {
                    // The strings 00, 10, 01 and 11 map to slots 0 to 3. Any other string leaves
                    // the array unchanged, and a null assetParam throws NullPointerException.
                    case "00":
                        assetEntries = growArray(assetEntries, 0);
                        assetEntries[0] = assetEntry;
                        break;
                    case "10":
                        assetEntries = growArray(assetEntries, 1);
                        assetEntries[1] = assetEntry;
                        break;
                    case "01":
                        assetEntries = growArray(assetEntries, 2);
                        assetEntries[2] = assetEntry;
                        break;
                    case "11":
                        assetEntries = growArray(assetEntries, 3);
                        assetEntries[3] = assetEntry;
                        break;
                }
                break;
            case 4:
            case 5:
            case 7:
            case 10:
                // Growing to at least tl+1 elements first ensures index tl exists before the
                // write.
                assetEntries = growArray(assetEntries, tl);
                if (tl < assetEntries.length) {
                    assetEntries[tl] = assetEntry;
                }
                break;
            default:
                // Any other kind drops the existing entries and returns a new one-element array.
                assetEntries = new AssetEntry[]{assetEntry};
                break;
        }
        return assetEntries;
    }

    public static AssetEntry[] growArray(AssetEntry[] assetEntries, int tl) {
        // Returns a null-padded copy of length tl+1 only when the array is shorter; otherwise it
        // returns the same array, so writes into the result also change the caller's array.
        // Example: length 2 with tl 3 gives length 4, with indices 2 and 3 null.
        return assetEntries.length < tl + 1 ? Arrays.copyOf(assetEntries, tl + 1) : assetEntries;
    }

    public final Asset createAsset(String filePath) {
        Asset asset;
        // Any file that MediaUtils does not report as video is treated as an image, and parse(1)
        // runs before the asset is returned.
        if (MediaUtils.isVideoFile(filePath)) {
            asset = new VideoAsset(filePath);
        } else {
            asset = new ImageAsset(filePath);
        }
        asset.parse(1);
        return asset;
    }
}
