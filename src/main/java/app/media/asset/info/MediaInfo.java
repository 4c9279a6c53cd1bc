/*
 * Plain data holder with public mutable fields and no behaviour. It carries an AssetInfo and an
 * AssetResource alongside scalar properties, and boxed types let each scalar stay null instead of
 * defaulting to zero or false.
 */
package app.media.asset.info;

import app.media.info.AssetInfo;
import app.media.asset.resource.AssetResource;

/**
 * Holds optional media properties; a null field means the value is not set.
 */
public class MediaInfo {

    public String path = null;
    public Integer width = null;
    public Integer height = null;
    public Integer bitRate = null;
    public Integer frameCount = null;
    public Boolean isValid = null;
    public Boolean hasAudio = null;
    public String codec = null;
    public AssetInfo assetInfo = null;
    public AssetResource resource = null;
    public Float duration = null;
    public Integer orientation = null;
    public Double latitude = null;
    public Long fileSize = null;
    public Boolean enabled = null;
    public Integer index = null;

}
