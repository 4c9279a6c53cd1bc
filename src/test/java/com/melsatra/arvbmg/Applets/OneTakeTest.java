package com.melsatra.arvbmg.Applets;

import static org.junit.Assert.assertEquals;

import com.melsatra.arvbmg.util.QuaternionfUtil;
import com.melsatra.graphicpath.render.util.Stabilizer;
import com.melsatra.insbase.joml.Quaternionf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// the SDK needs no app start-up
@Config(application = android.app.Application.class)
public class OneTakeTest {

    @Test
    public void followsForwardThenTurnsToSecondTake() {
        OneTake.OneTakeTimeInfo info = new OneTake.OneTakeTimeInfo();
        info.setFirstOneTakeEndTimeMs(10000);
        info.setCutSceneDurationMs(200);
        info.setSecOneTakeStartMs(20000);
        OneTake.ForwardDirectionOrientation[] forward = {
                orientation(0, 0f), orientation(10000, 0.4f), orientation(30000, 0.4f)};
        // the second take looks a quarter turn to the side
        OneTake oneTake = new OneTake(new OneTake.OneTakeTimeInfo[]{info}, forward,
                new Stabilizer(0f, (float) (Math.PI / 2), 0f));

        // forward phase: the inverted forward direction, slerped between keyframes
        assertEquals(-0.2, yaw(oneTake.getOrientation(5000)), 1e-4);
        assertEquals(-0.376, yaw(oneTake.getOrientation(9400)), 1e-4);
        // transition: halfway from the last forward direction to the second take's lens
        assertEquals((-0.376 + Math.PI / 2) / 2, yaw(oneTake.getOrientation(10000)), 1e-4);
        // after the transition: the second take's lens direction
        assertEquals(Math.PI / 2, yaw(oneTake.getOrientation(25000)), 1e-4);

        oneTake.setRollTimeInfo(1000, 2000);
        assertEquals(Math.PI, oneTake.getRoll(2000), 1e-9);
    }

    private static OneTake.ForwardDirectionOrientation orientation(double timeMs, float yaw) {
        OneTake.ForwardDirectionOrientation o = new OneTake.ForwardDirectionOrientation();
        o.setSrcTimeMs(timeMs);
        o.setQuat(new float[]{0f, (float) Math.sin(yaw / 2), 0f, (float) Math.cos(yaw / 2)});
        return o;
    }

    private static double yaw(Quaternionf q) {
        return QuaternionfUtil.QuatToEuler(q).y;
    }
}
