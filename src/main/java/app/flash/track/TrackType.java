package app.flash.track;

/**
 * How a track record moves the view between its points. Two track types are equal when they are
 * of the same kind.
 */
public abstract class TrackType {

    /** The name stored in a record's trackName; TrackTypes.fromName reads it back. */
    public abstract String getName();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
