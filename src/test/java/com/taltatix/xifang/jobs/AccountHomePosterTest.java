/*
 * Signs in a seeded user whose office runs the poster guide, then inspects the latest PopupWindow
 * that Robolectric recorded for the application. Closing the pop-up writes a closed_guides row for
 * the user and guide page, and a later sign-in respects that row. Tapping the picture both closes
 * the pop-up and starts the posters screen.
 */
package com.taltatix.xifang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's poster pop-up: shown while the office runs it, closed for good by the agent. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomePosterTest extends AccountHomeBase {

    @Test
    public void posterPopUpShowsUntilTheAgentClosesIt() {
        signIn(user(1)); // the office runs the poster guide page (seed)

        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        // Checks for null first, so a missing pop-up fails the assertion instead of throwing.
        assertTrue(pop != null && pop.isShowing());
        pop.getContentView().findViewById(R.id.close).performClick();
        // settle lets the close request reach the server before the store is read.
        run.settle();
        assertFalse(pop.isShowing());
        List<JsonObject> closed = server.store().where("closed_guides", r -> r.get("user_id").getAsLong() == 1);
        assertEquals(1, closed.size());
        assertEquals("app_one_hundred_party", closed.get(0).get("guide_page_name").getAsString());

        signIn(user(1)); // closed once, it stays away
        PopupWindow again = shadowOf(app()).getLatestPopupWindow();
        // Passes either when no new pop-up was made, so the latest is still the closed one, or
        // when a newer one exists but is not showing.
        assertTrue(again == pop || !again.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void thePosterPictureOpensThePosters() {
        signIn(user(1));
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop != null && pop.isShowing());
        ImageView poster = pop.getContentView().findViewById(R.id.img);
        assertNotNull(poster.getDrawable());
        // Unlike the close button, the picture is tapped through run.tapSeen, under the fixed
        // screen size set above.
        run.tapSeen(poster);
        assertFalse(pop.isShowing());
        Intent posters = shadowOf(app()).getNextStartedActivity();
        assertEquals(FxhbActivity.class.getName(), posters.getComponent().getClassName());
        assertEquals("true", posters.getStringExtra("party")); // on the marketing posters
        // The tap also marks the guide as closed for this user, exactly once.
        assertEquals(1, server.store().count("closed_guides", r -> r.get("user_id").getAsLong() == 1));
    }
}
