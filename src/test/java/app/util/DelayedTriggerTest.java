/*
 * Checks that DelayedTrigger calls its listener once after its delay on the main looper. It also
 * checks that restart pushes the delay back and cancel stops a pending call.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// the SDK needs no app start-up
@Config(application = android.app.Application.class)
public class DelayedTriggerTest {

    @Test
    public void firesOnceAfterDelayUnlessCancelled() {
        int[] fired = {0};
        DelayedTrigger trigger = new DelayedTrigger(null);
        trigger.listener = () -> fired[0]++;
        // Robolectric's main looper runs posted tasks only as idleFor moves its clock forward.
        ShadowLooper looper = ShadowLooper.shadowMainLooper();

        trigger.start();
        looper.idleFor(Duration.ofMillis(500));
        assertEquals(0, fired[0]);
        // After a restart at 500 ms, the listener has not fired 700 ms later but has fired 1100 ms
        // later. So the delay counts from the restart and lies between those two values.
        trigger.restart();
        looper.idleFor(Duration.ofMillis(700));
        assertEquals(0, fired[0]);
        looper.idleFor(Duration.ofMillis(400));
        assertEquals(1, fired[0]);

        trigger.start();
        // The trigger is cancelled straight after start, so nothing fires in the next 2000 ms.
        trigger.cancel();
        looper.idleFor(Duration.ofMillis(2000));
        assertEquals(1, fired[0]);
    }
}
