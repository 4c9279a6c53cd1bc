package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainTrackActivity;
import com.taltatix.xifang.activity.BargainTrackRecordActivity;
import com.taltatix.xifang.activity.DealDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Deal follow-ups (成交跟进): write two from the deal's detail, then read them in its follow-up list. */
@RunWith(RobolectricTestRunner.class)
public class DealFollowTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private Activity detail() {
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        return s.open(DealDetailActivity.class, extras);
    }

    /** 录入跟进 on the detail screen (shown once the deal's detail allows follow-ups), a note, submit. */
    private Activity write(String note) {
        assertEquals(View.VISIBLE, detail().findViewById(R.id.right).getVisibility());
        s.run.click(R.id.right);
        Activity follow = s.run.follow();
        assertTrue(follow instanceof BargainTrackActivity);
        assertFalse(follow.findViewById(R.id.customid).isShown()); // a deal's follow-up has no number row
        assertFalse(follow.findViewById(R.id.tips).isShown()); // nor its label
        s.type(R.id.note, note);
        s.run.click(R.id.submit);
        return follow;
    }

    /** The deal detail's follow-up tab, tapped: the list screen it opens. */
    private Activity followUpList() {
        detail();
        s.run.click(R.id.rb_track);
        s.run.follow();
        Activity list = s.focus();
        assertTrue(list instanceof BargainTrackRecordActivity);
        return list;
    }

    @Test
    public void twoFollowUpsAreStoredAndListed() {
        s.signIn(1);
        assertTrue(write("客户已签网签合同，等待贷款审批").isFinishing());
        assertTrue(write("贷款审批通过，约定下周过户").isFinishing());
        List<JsonObject> traces = s.server.store().all("bargain_traces");
        assertEquals(2, traces.size());
        assertEquals("手动录入", traces.get(0).get("trace_type").getAsString());

        // the detail's follow-up tab lists them, newest first
        Activity list = followUpList();
        ListView rows = list.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("贷款审批通过，约定下周过户",
                s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.content));
    }

    @Test
    public void aShortNoteIsRefused() {
        s.signIn(1);
        Activity follow = write("已联系");
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!follow.isFinishing());
        assertTrue(s.server.store().all("bargain_traces").isEmpty());
    }

    /** The follow-up list, opened while the deal had none, shows one written since once a finger pulls the empty list down. */
    @Test
    public void pullingTheEmptyListDownShowsAFollowUpWrittenSince() {
        s.signIn(1);
        assertTrue(write("客户已签网签合同，等待贷款审批").isFinishing());
        JsonObject trace = s.server.store().all("bargain_traces").get(0);
        s.server.store().remove("bargain_traces", trace.get("id").getAsLong());
        Activity list = followUpList();
        ListView rows = list.findViewById(R.id.listview);
        assertFalse(rows.isShown());
        s.server.store().insert("bargain_traces", trace);

        // a finger pulls the empty list area down and lifts
        View pull = list.findViewById(R.id.swipeRefreshLayout);
        View window = s.run.layout();
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + 10;
        ListingRun.touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            ListingRun.touch(window, MotionEvent.ACTION_MOVE, x, y + 40 * step);
        }
        ListingRun.touch(window, MotionEvent.ACTION_UP, x, y + 400);
        s.run.pass(Duration.ofSeconds(1));
        assertTrue(rows.isShown());
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
