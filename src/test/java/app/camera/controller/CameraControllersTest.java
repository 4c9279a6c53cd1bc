/*
 * Checks the option-fetch chains of the OneR and One2 controllers by subclassing them, recording
 * each requested mode before or instead of delegating, and collecting the codes handed to the
 * final callback through results::add. Each chain is expected to report exactly once: 0 after
 * every mode succeeds, or the first error code, after which no further mode is asked for.
 */
package app.camera.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.onecamera.camerarequest.TimelapseOptionsInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CameraControllersTest {

    @Test
    public void fetchReportsZeroOnceAfterAllModes() {
        List<Integer> requested = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        // Delegating after recording keeps the real request path running for every mode.
        OneRController controller = new OneRController() {
            @Override
            public void OooO00o(int photoMode, List<String> optionNames, OooOo0o callback) {
                requested.add(photoMode);
                super.OooO00o(photoMode, optionNames, callback);
            }
        };
        controller.OooO00o(results::add);
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertEquals(11, requested.size());
        assertEquals(13, (int) requested.get(10));
    }

    @Test
    public void firstErrorEndsTheChainAndIsReportedOnce() {
        List<Integer> requested = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        One2Controller controller = new One2Controller() {
            @Override
            public void OooO00o(int photoMode, List<String> optionNames, OooOo0o callback) {
                requested.add(photoMode);
                if (photoMode == 3) {
                    // Answers mode 3 with -7 and never delegates, so the request for that mode
                    // does not run.
                    callback.OooO00o(-7, null);
                } else {
                    super.OooO00o(photoMode, optionNames, callback);
                }
            }

            @Override
            public void OooO00o(int timelapseMode, OooOo callback) {
                // The timelapse answer -9 is never reported, since the test expects only -7.
                callback.OooO00o(-9, new TimelapseOptionsInfo());
            }
        };
        controller.OooO00o(results::add);
        assertEquals(1, results.size());
        assertEquals(-7, (int) results.get(0));
        // Four requests means mode 3 was the fourth mode asked for and nothing followed it.
        assertEquals(4, requested.size());
    }

    @Test
    public void bleFetchesNothing() {
        List<Integer> results = new ArrayList<>();
        One2Controller controller = new One2Controller();
        controller.OooO0Oo = BaseCamera.ConnectType.BLE;
        controller.OooO00o(results::add);
        assertTrue(results.isEmpty());
        assertArrayEquals(new int[0], controller.OooO0oo());
    }

    @Test
    public void mockCameraSendsClockAndFakesReady() {
        OneRController controller = new OneRController();
        controller.OooOo00 = true;
        // Whole seconds, truncated, so a clockSeconds set within the same second still passes.
        long before = System.currentTimeMillis() / 1000;
        controller.Oooo0O0();
        assertEquals(BaseCamera.OooO0O0.FAKE_READY, controller.state);
        assertTrue(controller.clockSeconds >= before);
    }
}
