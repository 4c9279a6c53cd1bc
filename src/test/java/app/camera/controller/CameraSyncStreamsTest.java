/*
 * Covers the option fetcher and the options-sync controller under Robolectric. The fetcher must
 * hold back its result until the sensor-mode answer arrives, then report 0 once, and the sync
 * controller's state must become READY on success or ERROR when the options request fails.
 */
package app.camera.controller;

import static org.junit.Assert.assertEquals;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.onecamera.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the SDK needs no app start-up
@Config(application = android.app.Application.class)
public class CameraSyncStreamsTest {

    @Test
    public void fetcherFinishesAfterSensorModeAndSensorOptions() {
        List<Integer> sensorTypes = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        CameraOptionsFetcher fetcher = new CameraOptionsFetcher() {
            @Override
            public void OooO00o(int type, int sensorMode, List<String> fields, OooOOo0 callback) {
                sensorTypes.add(type);
                super.OooO00o(type, sensorMode, fields, callback);
            }
        };
        fetcher.OooO00o(results::add);
        // options, photo and timelapse are answered; the sensor-mode stream waits for the camera
        assertEquals(0, results.size());
        // Supplies the awaited sensor-mode answer; after it six sensor requests are recorded and
        // OooOO0 is expected to be empty.
        fetcher.dispatchSensorMode(0);
        assertEquals(6, sensorTypes.size());
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertEquals(0, fetcher.OooOO0.size());
    }

    @Test
    public void optionsSyncSetsReadyOrError() {
        OptionsSyncController ok = new OptionsSyncController();
        // Without an override the options request succeeds and Oooo0O0 leaves the state READY.
        ok.Oooo0O0();
        assertEquals(BaseCamera.OooO0O0.READY, ok.state);

        OptionsSyncController failing = new OptionsSyncController() {
            @Override
            public void OooO00o(List<String> optionNames, OooOo0O callback) {
                // Answers with -3 without delegating, so Oooo0O0 sees the failure.
                callback.OooO00o(-3, new Options());
            }
        };
        failing.Oooo0O0();
        assertEquals(BaseCamera.OooO0O0.ERROR, failing.state);
    }
}
