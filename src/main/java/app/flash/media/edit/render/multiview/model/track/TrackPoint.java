package app.flash.media.edit.render.multiview.model.track;

/**
 * A point of a multi-view track: five values (the view's three angles, then the two values that
 * size the view) at a time.
 */
public interface TrackPoint {

    float getFirstValue();

    float getSecondValue();

    float getThirdValue();

    float getFourthValue();

    float getFifthValue();

    void setFourthValue(float value);

    void setFifthValue(float value);

    void setTime(double time);
}
