// Stand-in for the native render engine's Transform (not served): a view transform of five values (three angles,
// then the two that size the view).
package com.melsatra.graphicpath.render.engine;

public class Transform {

    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float fifth;

    public Transform(float first, float second, float third, float fourth, float fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
