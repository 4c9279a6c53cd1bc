/*
 * Tests booking a viewing appointment in HouseAppointActivity, reached either by opening the form
 * directly with a bundle or by swiping a sale-list row open and choosing the first schedule type
 * from its pop-up. Both paths fill in the description, confirm the time picker's first choice and
 * save. The test then reads the saved rows back through mine(), which keeps only listing-bound
 * schedules of user 1. The last test checks the refusals in the order the form applies them: empty
 * content first, then a missing time.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.entity.GetHouseListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Book a viewing appointment: the listing detail's (or a list row's) 预约 pop-up opens
 * HouseAppointActivity with the listing and the schedule type picked (看房); the agent writes what it
 * is about, picks a time and saves; the stand-in keeps it among the agent's schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolAppointTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /**
     * The form reads listing id "1", uuid "FY0001", schedule code "KJ" and its name "看房" from this
     * bundle, and shows the name in followtype before anything is typed.
     */
    private Activity appointForm() {
        Bundle bundle = new Bundle();
        bundle.putString("houseId", "1");
        bundle.putString("houseUuid", "FY0001");
        bundle.putString("type", "KJ");
        bundle.putString("name", "看房");
        Activity a = l.open(1, new Intent(app, HouseAppointActivity.class).putExtra("bundle", bundle));
        assertTrue(a instanceof HouseAppointActivity);
        assertEquals("看房", ((TextView) a.findViewById(R.id.followtype)).getText().toString());
        return a;
    }

    /** Opens the time picker and confirms its first choice; returns the time shown. */
    private String pickTime(Activity a) {
        l.run.click(R.id.ll_time);
        // The picker is looked up by its fragment tag; if that tag changes, picker is null and the
        // getView call throws.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("mDialogAll");
        ListingRun.withText(picker.getView(), "确定").performClick();
        l.run.settle();
        // The shown text is returned so that a test can compare it with the stored due_at exactly.
        return ((TextView) a.findViewById(R.id.time)).getText().toString();
    }

    private List<JsonObject> mine() {
        // The has check runs before any get, so schedules without a source_id are left out; the
        // list test reads get(0) as its first booking, so it depends on the order the rows come
        // back in.
        return l.server.store().where("schedules", r -> r.has("source_id") && r.get("user_id").getAsLong() == 1);
    }

    @Test
    public void bookAViewingOfAListing() {
        Activity a = appointForm();
        ((EditText) a.findViewById(R.id.des)).setText("带客户周末看房");
        String time = pickTime(a);
        assertFalse(time.isEmpty());
        l.run.click(R.id.save);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(1, mine().size());
        JsonObject s = mine().get(0);
        assertEquals(1, s.get("source_id").getAsLong());
        assertEquals("KJ", s.get("type").getAsString());
        // The test typed none of this title: it is built from the type name, the community and the
        // layout.
        assertEquals("看房 阳光花园 3室2厅", s.get("title").getAsString());
        assertEquals("带客户周末看房", s.get("description").getAsString());
        assertEquals(time, s.get("due_at").getAsString());
    }

    /**
     * The sale list's row of this listing swiped open, its 预约, the type 看房: the appointment form,
     * filled in and saved.
     */
    private void bookFromTheList(Activity houses, String uuid) {
        // Keeps the last shown ListView with id list that has an adapter, because the window can
        // hold several views with that id; if none matches, list stays null and measure throws.
        ListView list = null;
        for (View v : ListingRun.withId(houses.getWindow().getDecorView(), R.id.list)) {
            if (v.isShown() && ((ListView) v).getAdapter() != null) {
                list = (ListView) v;
            }
        }
        // the list laid out at a phone's height, its rows in view
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 1600);
        ViewGroup row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position firstVisible + i; the instanceof check skips items
            // that are not listings.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof GetHouseListResult.HouseInfo && uuid.equals(((GetHouseListResult.HouseInfo) item).getUuid())) {
                row = (ViewGroup) list.getChildAt(i);
            }
        }
        // The touch is 10 px inside the right edge, at the row's vertical middle.
        float x = list.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        // a tap closes a menu left open on another row
        ListingRun.touch(list, MotionEvent.ACTION_DOWN, x, y);
        ListingRun.touch(list, MotionEvent.ACTION_UP, x, y);
        // A fresh down, a 50 px move to start the drag, then a move and release 600 px to the
        // left, which opens the row's menu.
        ListingRun.touch(list, MotionEvent.ACTION_DOWN, x, y);
        ListingRun.touch(list, MotionEvent.ACTION_MOVE, x - 50, y);
        ListingRun.touch(list, MotionEvent.ACTION_MOVE, x - 600, y);
        ListingRun.touch(list, MotionEvent.ACTION_UP, x - 600, y);
        l.run.settle();
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick(); // 预约
        l.run.settle();
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.scheduleList);
        // Position 0 in the type list is the type the form then receives.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0); // 看房
        Activity form = l.run.follow();
        assertTrue(form instanceof HouseAppointActivity);
        ((EditText) form.findViewById(R.id.des)).setText("带客户看 " + uuid);
        pickTime(form);
        l.run.click(R.id.save);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void twoBookingsFromTheListStayOnTheirListings() {
        l.home(1);
        l.clickBound(R.id.ll_house);
        Activity houses = l.run.follow();
        assertTrue(houses instanceof HouseActivity1);
        // Both bookings run in the same list screen, so the second swipe first has to close the
        // menu the first one left open.
        bookFromTheList(houses, "FY0005");
        bookFromTheList(houses, "FY0001");
        assertEquals(2, mine().size());
        // Each row's source_id matches the uuid it was booked from: 5 for FY0005 and 1 for FY0001.
        assertEquals(5, mine().get(0).get("source_id").getAsLong());
        assertEquals("带客户看 FY0005", mine().get(0).get("description").getAsString());
        assertEquals(1, mine().get(1).get("source_id").getAsLong());
        assertEquals("带客户看 FY0001", mine().get(1).get("description").getAsString());
    }

    @Test
    public void emptyContentOrTimeIsRefused() {
        Activity a = appointForm();
        // The first save has empty content and the second has content but no time, so each refusal
        // is reached on its own.
        l.run.click(R.id.save);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.des)).setText("带客户周末看房");
        l.run.click(R.id.save);
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, mine().size());
    }
}
