package app.flash.track;

/**
 * The kinds of track, by the name a record stores.
 */
public enum TrackTypes {
    PIVOT("pivot"),
    LINEAR("linear"),
    BEZIER("bezier"),
    VIEWFINDER("viewfinder"),
    EMPTY("empty");

    public final String trackName;

    TrackTypes(String trackName) {
        this.trackName = trackName;
    }

    /** The kind with this name; an unknown or null name is LINEAR, the free track. */
    public static TrackTypes fromName(String name) {
        for (TrackTypes type : values()) {
            if (type.trackName.equals(name)) {
                return type;
            }
        }
        return LINEAR;
    }
}
