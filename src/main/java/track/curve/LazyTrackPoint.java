/*
 * Backs a curve point with one fetched from a Provider, retrying the fetch on every getter,
 * setter, clone and toString until the provider returns non-null. Until then, each setter writes
 * this object's own field and raises a matching flag. resolve replays only the flagged fields onto
 * the fetched point, and after that the overridden accessors forward to it. Coordinates have no
 * flag and no setter here, so resolve does not replay them.
 */
package track.curve;

/**
 * Curve point that forwards to a point supplied later by its provider.
 * Values set before that point is available are kept and copied onto it.
 */
public class LazyTrackPoint extends CurvePoint {
    /**
     * Stays null until the provider first returns a point, and this class never clears it
     * afterwards.
     */
    public CurvePoint resolved;
    /**
     * Each flag marks a field assigned while unresolved, so resolve copies only those fields and
     * leaves the fetched point's other values as they were.
     */
    public boolean timeSet;
    public boolean yawSet;
    public boolean pitchSet;
    public boolean rollSet;
    public boolean fovSet;
    public boolean distanceSet;
    public boolean preRollSet;
    public Provider provider;

    @Override
    public float getPitch() {
        // While unresolved, a read returns whatever this object's own field holds.
        resolve();
        if (resolved != null) {
            return resolved.getPitch();
        } else {
            return pitch;
        }
    }

    @Override
    public float getDistance() {
        resolve();
        if (resolved != null) {
            return resolved.getDistance();
        } else {
            return distance;
        }
    }

    @Override
    public float getFov() {
        resolve();
        if (resolved != null) {
            return resolved.getFov();
        } else {
            return fov;
        }
    }

    @Override
    public float getPreRoll() {
        resolve();
        if (resolved != null) {
            return resolved.getPreRoll();
        } else {
            return preRoll;
        }
    }

    @Override
    public double[] getCoords() {
        resolve();
        if (resolved != null) {
            return resolved.getCoords();
        } else {
            return coords;
        }
    }

    @Override
    public float getYaw() {
        resolve();
        if (resolved != null) {
            return resolved.getYaw();
        } else {
            return yaw;
        }
    }

    @Override
    public double getTime() {
        resolve();
        if (resolved != null) {
            return resolved.getTime();
        } else {
            return time;
        }
    }

    @Override
    public float getRoll() {
        resolve();
        if (resolved != null) {
            return resolved.getRoll();
        } else {
            return roll;
        }
    }

    @Override
    public void setPitch(float pitch) {
        // Resolving first means a value set after the provider becomes ready goes straight to the
        // fetched point instead of being held here.
        resolve();
        if (resolved != null) {
            resolved.setPitch(pitch);
        } else {
            this.pitch = pitch;
            pitchSet = true;
        }
    }

    @Override
    public void setDistance(float distance) {
        resolve();
        if (resolved != null) {
            resolved.setDistance(distance);
        } else {
            this.distance = distance;
            distanceSet = true;
        }
    }

    @Override
    public void setFov(float fov) {
        resolve();
        if (resolved != null) {
            resolved.setFov(fov);
        } else {
            this.fov = fov;
            fovSet = true;
        }
    }

    @Override
    public void setRoll(float roll) {
        resolve();
        if (resolved != null) {
            resolved.setRoll(roll);
        } else {
            this.roll = roll;
            rollSet = true;
        }
    }

    @Override
    public void setPreRoll(float preRoll) {
        resolve();
        if (resolved != null) {
            resolved.setPreRoll(preRoll);
        } else {
            this.preRoll = preRoll;
            preRollSet = true;
        }
    }

    @Override
    public void setYaw(float yaw) {
        resolve();
        if (resolved != null) {
            resolved.setYaw(yaw);
        } else {
            this.yaw = yaw;
            yawSet = true;
        }
    }

    @Override
    public void setTime(double time) {
        resolve();
        if (resolved != null) {
            resolved.setTime(time);
        } else {
            this.time = time;
            timeSet = true;
        }
    }

    public LazyTrackPoint(Provider provider) {
        this.provider = provider;
    }

    /**
     * Example: setFov(60) called before the provider is ready stores 60 and sets fovSet. The first
     * later access that obtains a point then calls resolved.setFov(60) and leaves that point's yaw
     * and other fields untouched. Replay runs in the order time, yaw, pitch, roll, preRoll, fov,
     * distance.
     */
    public final void resolve() {
        if (resolved == null) {
            // If the provider returns null, nothing is cached and the next access asks again.
            resolved = provider.get();
            if (resolved != null) {
                if (timeSet) resolved.setTime(time);
                if (yawSet) resolved.setYaw(yaw);
                if (pitchSet) resolved.setPitch(pitch);
                if (rollSet) resolved.setRoll(roll);
                if (preRollSet) resolved.setPreRoll(preRoll);
                if (fovSet) resolved.setFov(fov);
                if (distanceSet) resolved.setDistance(distance);
            }
        }
    }

    @Override
    public CurvePoint clone() {
        // Once resolved, the result is a clone of the fetched point itself rather than a lazy
        // wrapper.
        resolve();
        if (resolved != null) {
            return resolved.clone();
        }
        // The new wrapper shares the provider and receives only the flagged values. Those values
        // are read through the getters, which retry resolve, so they may come from a point fetched
        // in the middle of the copy.
        LazyTrackPoint newPoint = new LazyTrackPoint(provider);
        if (timeSet) newPoint.setTime(getTime());
        if (yawSet) newPoint.setYaw(getYaw());
        if (pitchSet) newPoint.setPitch(getPitch());
        if (rollSet) newPoint.setRoll(getRoll());
        if (preRollSet) newPoint.setPreRoll(getPreRoll());
        if (fovSet) newPoint.setFov(getFov());
        if (distanceSet) newPoint.setDistance(getDistance());
        return newPoint;
    }

    @Override
    public String toString() {
        resolve();
        if (resolved != null) {
            return "lazyStatePoint: " + resolved.toString();
        } else {
            return "lazyStatePoint not get: " + super.toString();
        }
    }

    /**
     * get may return null to mean the point is not ready yet, and resolve will then try again on
     * the next access.
     */
    public interface Provider {
        CurvePoint get();
    }
}
