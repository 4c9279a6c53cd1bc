/*
 * Drives the listing-reminder screens under Robolectric and checks both what they show and the
 * rows in the store's source_reminds table. setUp builds a fresh ListingRun before each test and
 * tearDown stops it after. The form tests go through remindForm, which hands HouseRemindActivity
 * the same bundle the listing detail would pass. The list tests either seed source_reminds or read
 * what the form saved. They also switch the shadowed ConnectivityManager's active network off and
 * on to make loads fail and then succeed. Each test's steps must run in order, because a later
 * step reads what an earlier one left on screen or in the store.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.HouseRemindActivity;
import com.taltatix.xifang.activity.RemindDetailActivity;
import com.taltatix.xifang.activity.RemindHouseActivity;
import com.taltatix.xifang.activity.SelectHouseRemindActivity;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Listing reminders: from a listing's detail (预约 pop-up, a reminder type) HouseRemindActivity opens
 * with the listing's bundle; the agent picks whom to remind among the listing's agents
 * (SelectHouseRemindActivity), a time and a text; the listing's reminder list (RemindHouseActivity,
 * the detail's 提醒 row) shows it, and its detail the whole text.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolRemindTest {

    /**
     * The Robolectric application: it builds every intent here and gives access to the shadows
     * that record started activities and control connectivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by setUp before each test and stopped by tearDown after it, so each test works on
     * its own run.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** Agent 1 on the reminder form of listing 3 (opened by 李娜), as the listing detail opens it. */
    private Activity remindForm() {
        // The form gets everything under the single extra key bundle: listing id 3, its number
        // FY0003, type TX and name 提醒.
        Bundle bundle = new Bundle();
        bundle.putString("houseId", "3");
        bundle.putString("houseUuid", "FY0003");
        bundle.putString("type", "TX");
        bundle.putString("name", "提醒");
        bundle.putString("tag", "1");
        Activity a = l.open(1, new Intent(app, HouseRemindActivity.class).putExtra("bundle", bundle));
        assertTrue(a instanceof HouseRemindActivity);
        return a;
    }

    /**
     * Reads source_reminds again on every call, so a count taken after saving includes the new
     * row.
     */
    private List<JsonObject> reminds() {
        return l.server.store().all("source_reminds");
    }

    @Test
    public void remindTheListingsOpenerAndSeeItInTheList() {
        Activity a = remindForm();
        // Before anyone is picked, the form names 张伟; it shows 李娜 only after the picker's result
        // comes back.
        assertEquals("张伟", ((TextView) a.findViewById(R.id.tv_remindperson)).getText().toString());
        // whom to remind: the listing's agents
        l.run.click(R.id.ll_person);
        // This only takes the intent the form started; the picker is then built by hand from that
        // same intent.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectHouseRemindActivity.class.getName(), pick.getComponent().getClassName());
        // opened beside the form (as the form's own request for a result stays on record)
        Activity picker = Robolectric.buildActivity(SelectHouseRemindActivity.class, pick).setup().get();
        l.run.settle();
        ListView people = picker.findViewById(R.id.listview_remind);
        // Listing 3 has exactly one agent to choose, so index 0 is the only pick, and it must
        // yield 李娜.
        assertEquals(1, people.getAdapter().getCount());
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        assertTrue(picker.isFinishing());
        // receiveResult matches the form's pending request by the intent pick and hands it the
        // picker's result code and data, as the system would on return.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        l.run.settle();
        assertEquals("李娜", ((TextView) a.findViewById(R.id.tv_remindperson)).getText().toString());
        // the time: the picker's first choice
        l.run.click(R.id.ll_time);
        // Confirming at once keeps the wheels where they start; the resulting text is read back
        // rather than computed, because it depends on the clock.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        String time = ((TextView) a.findViewById(R.id.time)).getText().toString();
        ((EditText) a.findViewById(R.id.des)).setText("业主周五下午在家，记得约看");
        // Saving first asks for confirmation; only 确定 in that dialog sends the reminder and
        // finishes the form.
        l.run.click(R.id.save);
        l.clickInDialog("确定");
        assertTrue(a.isFinishing());

        assertEquals(1, reminds().size());
        JsonObject r = reminds().get(0);
        assertEquals("3", r.get("relation_id").getAsString());
        assertEquals("李娜", r.get("agent_title").getAsString());
        // due_at holds exactly the text the form showed, so the same string is later checked on
        // the detail screen.
        assertEquals(time, r.get("due_at").getAsString());
        assertEquals("业主周五下午在家，记得约看", r.get("description").getAsString());

        // the listing's reminders: the detail's 提醒 row with their count
        Activity house = l.start(new Intent(app, HouseDetailActivity2.class).putExtra("id", 3).putExtra("category", "出售"));
        // The detail's 提醒 row shows the number of reminders for listing 3, here the single one
        // just saved.
        assertEquals("1条", ((TextView) house.findViewById(R.id.txt_remind_count)).getText().toString());
        l.clickBound(R.id.layout_remind);
        Activity list = l.run.follow();
        assertTrue(list instanceof RemindHouseActivity);
        l.run.settle();
        ListView rows = list.findViewById(R.id.list_layout);
        // Header and footer views are subtracted so that only reminder rows are counted: one
        // reminder gives 1.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = l.run.follow();
        assertTrue(detail instanceof RemindDetailActivity);
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.person)).getText().toString());
        assertEquals(time, ((TextView) detail.findViewById(R.id.remindtime)).getText().toString());
        // The scope lists each person to remind as a bullet, a name and a newline, here just 李娜.
        assertEquals("•李娜\n", ((TextView) detail.findViewById(R.id.remindscope)).getText().toString());
        assertEquals("业主周五下午在家，记得约看", ((TextView) detail.findViewById(R.id.reminddata)).getText().toString());
    }

    @Test
    public void emptyTextOrNoTimeIsRefused() {
        Activity a = remindForm();
        l.run.click(R.id.save);
        // With neither a time nor a text, the time is checked first.
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
        l.run.click(R.id.ll_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        ((EditText) a.findViewById(R.id.des)).setText("   ");
        l.run.click(R.id.save);
        assertEquals("提醒内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote a row.
        assertEquals(0, reminds().size());
    }

    /** The time: an hour after now on today's hour wheel, then the date wheel dragged a row on to tomorrow: the hour stays. */
    @Test
    public void theHourPickedStaysWhenTheDayIsChanged() {
        Activity a = remindForm();
        Calendar day = Calendar.getInstance();
        // The expected hour is one after now, capped at 23 so that a run late in the day still
        // gives a real hour; at 14:05 it is 15.
        int hour = Math.min(day.get(Calendar.HOUR_OF_DAY) + 1, 23);
        l.run.click(R.id.ll_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // the picker's window laid out at the screen's size, as a frame would
        View decor = picker.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        ((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(1);
        // a finger drags the date wheel up by one row, slowly, and lifts
        WheelView dates = picker.findViewById(R.id.wv_date);
        float x = dates.getWidth() / 2f;
        float y = dates.getHeight() / 2f;
        int row = dates.getHeight() / 7; // 7 rows shown
        // The events come at 0, 100, 1000 and 1100 ms, moving by one row's height; dragging up by
        // one row is expected to move the date wheel from item 0 to item 1.
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y - row, 0));
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y - row, 0));
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x, y - row, 0));
        assertEquals(1, dates.getCurrentItem());
        picker.findViewById(R.id.btn_sure).performClick();
        // Tomorrow's date is the day that the date wheel's item 1 must give.
        day.add(Calendar.DATE, 1);
        String time = ((TextView) a.findViewById(R.id.time)).getText().toString();
        // The first 13 characters are the date plus a space and a two-digit hour, such as
        // 2025-03-08 15 at 14:05; the hour must survive the change of day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + String.format(" %02d", hour), time.substring(0, 13));
    }

    /** Opened while the phone has no network, the listing's reminder list stops refreshing and says why. */
    @Test
    public void withoutANetworkTheReminderListStopsRefreshingAndSaysSo() {
        l.home(1);
        // A null active network makes getActiveNetworkInfo return null, which is the state the
        // list treats as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity list = l.start(new Intent(app, RemindHouseActivity.class).putExtra("id", "3"));
        assertEquals("网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
        // The list must not be left spinning: after the toast its refresh state is anything but
        // REFRESHING.
        assertNotEquals(PullToRefreshLayout.REFRESHING, ((PullToRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).getState());
    }


    /** 16 reminders: the next page, failed twice without a network, is asked again once the network is back. */
    @Test
    public void aNextPageThatFailedTwiceIsAskedAgainAtTheBottom() {
        // Sixteen reminders on listing 3: one more than the first page holds, so exactly one row
        // is left for the next page.
        for (int i = 1; i <= 16; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("company_id", 1);
            r.addProperty("relation_type", "sources");
            r.addProperty("relation_id", "3");
            r.addProperty("description", "提醒" + i);
            l.server.store().insert("source_reminds", r);
        }
        Activity list = l.open(1, new Intent(app, RemindHouseActivity.class).putExtra("id", "3"));
        MyPullUpListView rows = list.findViewById(R.id.list_layout);
        // The first page shows 15 rows, with headers and footers excluded.
        assertEquals(15, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back after the offline attempts.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        l.run.toBottom(rows);
        assertEquals("网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
        // A second bottom reach while still offline; the page must stay available to ask for
        // again.
        l.run.toBottom(rows);
        shadowOf(cm).setActiveNetworkInfo(network);
        l.run.toBottom(rows);
        // Once the network is back, the next bottom reach loads the remaining row: 15 + 1 = 16.
        assertEquals(16, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
