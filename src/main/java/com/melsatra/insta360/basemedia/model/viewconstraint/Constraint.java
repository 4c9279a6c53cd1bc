package com.melsatra.insta360.basemedia.model.viewconstraint;

/**
 * Limits of a view: six float values, kept in the order given.
 */
public class Constraint {

    public final float[] values;

    public Constraint(float v0, float v1, float v2, float v3, float v4, float v5) {
        values = new float[]{v0, v1, v2, v3, v4, v5};
    }
}
