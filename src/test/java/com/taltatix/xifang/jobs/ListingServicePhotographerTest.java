package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.sheyingshi.SheysAgentActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysListActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysSqActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Book a photographer: SheysSqActivity -> 摄影师 (SheysAgentActivity) -> 时段 (SheysTimeActivity) -> 提交. */
@RunWith(RobolectricTestRunner.class)
public class ListingServicePhotographerTest {

    private ListingServiceSession l;

    @Before
    public void setUp() throws Exception {
        l = new ListingServiceSession();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** The bundle HouseDetailActivity2 gives (预约摄影 of a sale listing). */
    private Activity openBooking(String houseId, String uuid, String community) {
        Bundle b = new Bundle();
        b.putString("houseId", houseId);
        b.putString("houseUuid", uuid);
        b.putString("info", "南,3室2厅1卫1厨,98m²");
        b.putString("cname", community);
        b.putString("url", "");
        b.putString("key", "");
        return l.open(SheysSqActivity.class, new Intent().putExtra("bundle", b));
    }

    private void choosePhotographer(Activity form, int row) {
        l.click(form, R.id.sys);
        Activity agents = l.run.follow();
        assertTrue(agents instanceof SheysAgentActivity);
        l.clickRow((ListView) agents.findViewById(R.id.listview), row);
        l.run.click(R.id.right);
        l.back(form, agents);
    }

    /** Today's slot at row, as SheysTimeActivity preselects today. */
    private void chooseSlot(Activity form, int row) {
        l.click(form, R.id.yysd);
        Activity times = l.run.follow();
        assertTrue(times instanceof SheysTimeActivity);
        l.clickRow((ListView) times.findViewById(R.id.listview), row);
        l.run.click(R.id.right);
        l.back(form, times);
    }

    private void book(Activity form, int slot, String note) {
        choosePhotographer(form, 0);
        l.click(form, R.id.pslx);
        l.chooseOption(0);
        chooseSlot(form, slot);
        ((android.widget.EditText) form.findViewById(R.id.bz)).setText(note);
        l.click(form, R.id.tj);
    }

    @Test
    public void anAgentBooksTwoShootsAndSeesThemInTheOrderList() {
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        book(form, 0, "业主下午在家");
        assertEquals("预约成功", l.toast());
        assertTrue(form.isFinishing());
        Activity orders = l.run.follow();
        assertTrue(orders instanceof SheysListActivity);

        form = openBooking("4", "FY0004", "阳光花园");
        book(form, 1, "");
        assertTrue(form.isFinishing());

        String today = LocalDate.now().toString();
        List<JsonObject> bills = l.stored("photographer_bills");
        assertEquals(2, bills.size());
        assertEquals("21", bills.get(0).get("photographer_id").getAsString());
        assertEquals("普通拍摄", bills.get(0).get("photo_type").getAsString());
        assertEquals(today, bills.get(0).get("order_date").getAsString());
        assertEquals("09:00-11:00", bills.get(0).get("interval").getAsString());
        assertEquals("业主下午在家", bills.get(0).get("content").getAsString());
        assertEquals("14:00-16:00", bills.get(1).get("interval").getAsString());
        assertEquals(4, bills.get(1).get("source_id").getAsInt());

        orders = l.run.follow();
        ListView list = orders.findViewById(R.id.lv_sheys);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aSubmitWithoutAPhotographerIsRefused() {
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        l.click(form, R.id.tj);
        assertEquals("请选择摄影师", l.toast());
        l.click(form, R.id.yysd);
        assertEquals("请先选择摄影师", l.toast());
        assertTrue(l.stored("photographer_bills").isEmpty());
    }

    @Test
    public void aFullSlotCannotBeTakenAgain() {
        l.signIn(1);
        book(openBooking("1", "FY0001", "阳光花园"), 0, "");
        l.run.follow();
        Activity form = openBooking("4", "FY0004", "阳光花园");
        choosePhotographer(form, 0);
        l.click(form, R.id.yysd);
        Activity times = l.run.follow();
        l.clickRow((ListView) times.findViewById(R.id.listview), 0);
        assertEquals("超出限制,暂无法接单", l.toast());
        assertEquals(1, l.stored("photographer_bills").size());
    }

    @Test
    public void aRestingPhotographerCannotBeChosen() {
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        l.click(form, R.id.sys);
        Activity agents = l.run.follow();
        l.clickRow((ListView) agents.findViewById(R.id.listview), 1);
        assertEquals("休息状态的摄影师不可选择", l.toast());
    }
}
