/*
 * Drives the training screens through a MessageStatsSession signed in as one agent, then checks
 * what the screens wrote to the fake server's store. Each test starts on TrainActivity1. The
 * watchFirstOf helper picks a category in the grid, taps the first course and follows into the
 * player. Rows inserted after the screen has loaded only show once the screen is opened again. The
 * empty-category test relies on a category tap asking the server again.
 */
package com.taltatix.xifang.jobs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.LiveTrainBrowseActivity;
import com.taltatix.xifang.activity.TrainActivity1;
import com.taltatix.xifang.activity.TrainPlayerSkinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Online training: the company's courses by category; two watched, and the watches counted. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsTrainingTest {

    /**
     * A fresh session is made for every test in setUp and stopped in tearDown, so nothing a test
     * stores reaches the next one.
     */
    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        s.signIn("13800000001");
        // The screen opens after sign-in, so its first load is made as this agent.
        s.open(TrainActivity1.class); // WorkFragment's training tile
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Picks a category of the course tab (0 is 全部) and opens its first course. */
    private void watchFirstOf(int category) {
        // The grid index selects the category; row 0 of the list is then that category's first
        // course.
        s.clickRow(R.id.gridview, category);
        s.clickRow(R.id.list_layout, 0);
        // follow moves the session onto the activity the row tap started.
        s.run.follow();
        assertTrue(s.run.activity() instanceof TrainPlayerSkinActivity);
    }

    @Test
    public void coursesByCategoryAreWatched() {
        // With 全部 selected at start, all three courses are listed; 业务技能 narrows them to two.
        assertEquals(3, s.rows(R.id.list_layout));
        s.clickRow(R.id.gridview, 2); // 业务技能
        assertEquals(2, s.rows(R.id.list_layout));

        watchFirstOf(2); // the newest of 业务技能: 交易税费详解
        // The player is on top, so the training screen is opened again before the second watch.
        s.open(TrainActivity1.class);
        watchFirstOf(1); // 新人培训: 新人入职第一课

        // Each opening of the player adds one to the course's browses_times: courses 3 and 1 were
        // opened once each, course 2 never.
        assertEquals(1, s.server.store().find("trainings", 3).get("browses_times").getAsLong());
        assertEquals(1, s.server.store().find("trainings", 1).get("browses_times").getAsLong());
        assertEquals(0, s.server.store().find("trainings", 2).get("browses_times").getAsLong());
        // Each watch also stores one training_browses record for user 1 with kind "trainings"; two
        // watches give two records.
        List<JsonObject> seen = s.server.store().where("training_browses",
                b -> b.get("user_id").getAsLong() == 1 && "trainings".equals(b.get("kind").getAsString()));
        assertEquals(2, seen.size());
    }

    @Test
    public void theCourseShowsWhoWatchedIt() {
        watchFirstOf(1); // 新人培训: 新人入职第一课, watched once by the agent
        // The player's info line opens the list of viewers; settle lets the tap run before follow.
        s.run.activity().findViewById(R.id.tv_player_info).performClick(); // "浏览 1"
        s.run.settle();
        s.run.follow();
        assertTrue(s.run.activity() instanceof LiveTrainBrowseActivity);
        // One row: the single watch this test just made.
        assertEquals(1, s.rows(R.id.list));
    }

    /** The 直播 tab lists the company's live courses, newest first. */
    @Test
    public void liveCoursesAreListed() {
        // This live course belongs to company 1, so it is listed next to the one the store already
        // holds, which makes two rows.
        JsonObject live = new JsonObject();
        live.addProperty("company_id", 1);
        live.addProperty("category", "店长课堂");
        live.addProperty("title", "新店开业筹备");
        live.addProperty("started_at", "2026-12-12 19:00:00");
        s.server.store().insert("lives", live);
        // Reopened so the inserted live course is fetched.
        s.open(TrainActivity1.class);

        // Tapping 直播 moves the pager to page 1.
        s.run.activity().findViewById(R.id.rb_zhibo).performClick();
        s.run.settle();
        assertEquals(1, ((ViewPager) s.run.activity().findViewById(R.id.vp_train)).getCurrentItem());
        assertEquals(2, s.rows(R.id.list_layout1));
        ListView lives = s.run.activity().findViewById(R.id.list_layout1);
        assertEquals("新店开业筹备", ((TextView) lives.getAdapter().getView(0, null, lives).findViewById(R.id.videotitle)).getText().toString());
    }

    @Test
    public void emptyCategoryShowsEmpty() {
        // Every 新人培训 course is removed before that category (index 1) is picked.
        s.server.store().removeWhere("trainings", t -> "新人培训".equals(t.get("category").getAsString()));
        s.clickRow(R.id.gridview, 1);
        // An empty result shows the empty view and hides the list.
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.list_layout).getVisibility());
    }
}
