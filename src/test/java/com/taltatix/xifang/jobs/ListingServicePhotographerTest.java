/*
 * Drives the photographer booking flow of the app end to end under Robolectric and checks both
 * what the screens show and what lands in the server's photographer_bills collection. Each test
 * gets a fresh ListingServiceSession in setUp and stops its server in tearDown, so stored bills
 * never carry over between tests. The form comes from openBooking or bookFromDetail.
 * choosePhotographer and chooseSlot each follow into a picker screen, tap a row, confirm, and hand
 * the result back with back(form, child). book chains these in the order the form requires and
 * submits.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.sheyingshi.SheysAgentActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysDetailActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysListActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysSqActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Book a photographer: SheysSqActivity -> 摄影师 (SheysAgentActivity) -> 时段 (SheysTimeActivity) -> 提交. */
@RunWith(RobolectricTestRunner.class)
public class ListingServicePhotographerTest {

    /**
     * The session of the running test, created before each test and stopped after it.
     */
    private ListingServiceSession l;

    @Before
    public void setUp() throws Exception {
        // The constructor starts the server and the app run and may throw, which is why setUp
        // declares Exception.
        l = new ListingServiceSession();
    }

    @After
    public void tearDown() {
        // Stops the server this test's session started.
        l.stop();
    }

    /** The bundle HouseDetailActivity2 gives (预约摄影 of a sale listing). */
    private Activity openBooking(String houseId, String uuid, String community) {
        // The values travel inside one extra named "bundle", not as flat extras, as the booking
        // form reads them.
        Bundle b = new Bundle();
        b.putString("houseId", houseId);
        b.putString("houseUuid", uuid);
        b.putString("info", "南,3室2厅1卫1厨,98m²");
        b.putString("cname", community);
        b.putString("url", "");
        b.putString("key", "");
        // open copies these extras into an intent for the class, starts it from the current screen
        // and returns the screen follow lands on.
        return l.open(SheysSqActivity.class, new Intent().putExtra("bundle", b));
    }

    /** The listing's detail -> 预约 -> 预约摄影 (the company's third appointment type). */
    private Activity bookFromDetail(int houseId) throws InterruptedException {
        // Opens the detail of listing houseId as a sale listing ("出售").
        l.open(HouseDetailActivity2.class, new Intent().putExtra("id", houseId).putExtra("category", "出售"));
        Thread.sleep(350); // 预约 is an xUtils @Event handler, which drops a click within 300 ms of the last one
        l.run.click(R.id.txt_appoint);
        ((ListView) l.popup(R.id.scheduleList)).performItemClick(null, 2, 2);
        // Item position 2 of the popup list (id 2 as well) starts the booking form, and the assert
        // fails the test if another screen came up instead.
        Activity form = l.run.follow();
        assertTrue(form instanceof SheysSqActivity);
        return form;
    }

    /**
     * The form receives the chosen photographer only through back, which passes the picker's
     * finished result to it as a parcel copy.
     */
    private void choosePhotographer(Activity form, int row) {
        // The form is clicked directly because, after an earlier picker, it need not be the newest
        // screen.
        l.click(form, R.id.sys);
        Activity agents = l.run.follow();
        assertTrue(agents instanceof SheysAgentActivity);
        l.clickRow((ListView) agents.findViewById(R.id.listview), row);
        l.run.click(R.id.right);
        l.back(form, agents);
    }

    /** Today's slot at row, as SheysTimeActivity preselects today. */
    private void chooseSlot(Activity form, int row) {
        // For the first photographer, row 0 gives "09:00-11:00" and row 1 gives "14:00-16:00", as
        // the first test's stored bills show.
        l.click(form, R.id.yysd);
        Activity times = l.run.follow();
        assertTrue(times instanceof SheysTimeActivity);
        l.clickRow((ListView) times.findViewById(R.id.listview), row);
        l.run.click(R.id.right);
        l.back(form, times);
    }

    /**
     * The photographer comes first because the slot picker is refused until one is chosen (see
     * aSubmitWithoutAPhotographerIsRefused).
     */
    private void book(Activity form, int slot, String note) {
        choosePhotographer(form, 0);
        l.click(form, R.id.pslx);
        // Option 0 of the type wheel is stored as "普通拍摄".
        l.chooseOption(0);
        chooseSlot(form, slot);
        ((android.widget.EditText) form.findViewById(R.id.bz)).setText(note);
        l.click(form, R.id.tj);
    }

    @Test
    public void anAgentBooksTwoShootsAndSeesThemInTheOrderList() throws Exception {
        l.signIn(1);
        Activity form = bookFromDetail(1);
        book(form, 0, "业主下午在家");
        assertEquals("预约成功", l.toast());
        assertTrue(form.isFinishing());
        // After a successful submit the form finishes and the order list is the next screen.
        Activity orders = l.run.follow();
        assertTrue(orders instanceof SheysListActivity);

        // The second booking opens the form directly for listing 4 rather than through its detail.
        form = openBooking("4", "FY0004", "阳光花园");
        book(form, 1, "");
        assertTrue(form.isFinishing());

        // Bills are dated today because the time screen preselects today.
        String today = LocalDate.now().toString();
        List<JsonObject> bills = l.stored("photographer_bills");
        assertEquals(2, bills.size());
        // Photographer row 0 is stored as id "21", as a string.
        assertEquals("21", bills.get(0).get("photographer_id").getAsString());
        assertEquals("普通拍摄", bills.get(0).get("photo_type").getAsString());
        assertEquals(today, bills.get(0).get("order_date").getAsString());
        assertEquals("09:00-11:00", bills.get(0).get("interval").getAsString());
        assertEquals("业主下午在家", bills.get(0).get("content").getAsString());
        assertEquals("14:00-16:00", bills.get(1).get("interval").getAsString());
        // source_id 4 comes from the houseId "4" given to the second form.
        assertEquals(4, bills.get(1).get("source_id").getAsInt());

        // The second submit opens the order list again, now with both bills.
        orders = l.run.follow();
        ListView list = orders.findViewById(R.id.lv_sheys);
        // Header and footer views are subtracted so that only bill rows count: 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theBookingShowsTheListingsKitchens() throws Exception {
        // FY0001: 南北, 3 rooms, 2 halls, 1 toilet, 1 kitchen, 98 m², here with 2 balconies
        l.server.store().find("sources", 1).addProperty("balcony", 2);
        l.signIn(1);
        Activity form = bookFromDetail(1);
        // The listing now has 2 balconies, yet the expected text names only rooms, halls, toilet
        // and kitchen, so the balcony count must stay out of it.
        assertEquals("南北,3室2厅1卫1厨,98m²", ((TextView) form.findViewById(R.id.fyxx)).getText().toString());
    }

    /** A type and a slot of one photographer, then another photographer: the form asks for his own again. */
    @Test
    public void anotherPhotographerNeedsHisOwnTypeAndSlot() {
        JsonObject back = new JsonObject(); // 钱摄影 is at work
        back.addProperty("receive_status", "接单");
        // Photographer record 2 set to "接单" makes row 1 selectable, whereas
        // aRestingPhotographerCannotBeChosen shows that row refused in the seed.
        l.server.store().update("photographers", 2, back);
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        choosePhotographer(form, 0);
        l.click(form, R.id.pslx);
        l.chooseOption(1); // VR全景, which only 赵摄影 shoots
        chooseSlot(form, 0);
        // Choosing another photographer clears the type and slot picked for the first one, so the
        // submit below fails on the type check and no bill is written.
        choosePhotographer(form, 1);
        assertEquals("钱摄影", l.text(form, R.id.sys));
        assertEquals("", l.text(form, R.id.pslx));
        assertEquals("", l.text(form, R.id.yysd));
        l.click(form, R.id.tj);
        assertEquals("请选择拍摄类型", l.toast());
        assertTrue(l.stored("photographer_bills").isEmpty());
    }

    @Test
    public void aSubmitWithoutAPhotographerIsRefused() {
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        // The photographer check comes before any other, and the slot picker is also refused
        // without one.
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
        // Consumes the order list the first submit opened, so the next form starts from it.
        l.run.follow();
        Activity form = openBooking("4", "FY0004", "阳光花园");
        choosePhotographer(form, 0);
        l.click(form, R.id.yysd);
        Activity times = l.run.follow();
        // Row 0 is the slot the first booking took; with that one bill stored, the tap is refused
        // and the count stays at 1.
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
        // Row 1 is a photographer still resting in the seed, so the tap is refused with a toast.
        l.clickRow((ListView) agents.findViewById(R.id.listview), 1);
        assertEquals("休息状态的摄影师不可选择", l.toast());
    }

    @Test
    public void thePagingArrowsWaitForTheWeek() {
        l.signIn(1);
        // pid "99" matches no photographer, so the week request fails and the arrows have no
        // loaded week to page.
        Activity times = l.open(SheysTimeActivity.class, new Intent().putExtra("pid", "99").putExtra("index", 1));
        l.run.click(R.id.goleft); // no such photographer: the week is refused
        l.run.click(R.id.goright);
        assertEquals(0, ((android.widget.GridView) times.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Today's first slot, then the week paged on until today has left it: the form still gets today and the slot. */
    @Test
    public void theSlotStaysChosenWhenItsDayIsPagedAway() {
        l.signIn(1);
        Activity form = openBooking("1", "FY0001", "阳光花园");
        choosePhotographer(form, 0);
        l.click(form, R.id.yysd);
        Activity times = l.run.follow();
        l.clickRow((ListView) times.findViewById(R.id.listview), 0);
        l.run.click(R.id.goright);
        l.run.click(R.id.goright); // yesterday, then today leave the week
        l.run.click(R.id.right);
        l.back(form, times);
        // The form shows the date and the interval joined by a space, even though the chosen day
        // had left the visible week.
        assertEquals(LocalDate.now() + " 09:00-11:00", l.text(form, R.id.yysd));
    }

    /** A booking of 张伟 for today's first slot of 赵摄影, as the booking form stores it. */
    private void booked() {
        // user 1 and photographer "21" match what book stores after signIn(1) with photographer
        // row 0, so openOrder(1) finds this bill.
        JsonObject b = new JsonObject();
        b.addProperty("company_id", 1);
        b.addProperty("source_id", 1);
        b.addProperty("user_id", 1);
        b.addProperty("photographer_id", "21");
        b.addProperty("photo_type", "普通拍摄");
        b.addProperty("order_date", LocalDate.now().toString());
        b.addProperty("interval", "09:00-11:00");
        b.addProperty("status", "待接单");
        b.addProperty("bill_no", "SY00001");
        l.server.store().insert("photographer_bills", b);
    }

    /** Home -> 工作台 -> 摄影订单 -> the order. */
    private Activity openOrder(long userId) throws Exception {
        // Tapping row 0 assumes the wanted bill is the first in the list, which holds when only
        // one bill is stored.
        l.signIn(userId);
        Activity orders = l.workTile(R.id.rsydd);
        assertTrue(orders instanceof SheysListActivity);
        l.clickRow((ListView) orders.findViewById(R.id.lv_sheys), 0);
        Activity detail = l.run.follow();
        assertTrue(detail instanceof SheysDetailActivity);
        return detail;
    }

    @Test
    public void theAgentMovesTheSlotOfAnOrderThenCancelsIt() throws Exception {
        booked();
        Activity detail = openOrder(1);
        assertEquals("待接单", l.text(R.id.ddzt));
        l.click(detail, R.id.tz);
        Activity times = l.run.follow();
        assertTrue(times instanceof SheysTimeActivity);
        // Row 1 on the move screen gives "14:00-16:00", checked on the detail below.
        l.clickRow((ListView) times.findViewById(R.id.listview), 1);
        l.run.click(R.id.right);
        l.clickInDialog("确定");
        assertEquals("调整成功", l.toast());
        // The detail shows the new slot only after the time screen's result is handed back to it.
        l.back(detail, times);
        assertEquals(LocalDate.now() + " 14:00-16:00", ((android.widget.TextView) detail.findViewById(R.id.yysd)).getText().toString());

        l.click(detail, R.id.qxdd);
        Dialog d = ShadowDialog.getLatestDialog();
        // The first confirm has no reason, so it must be refused with a toast and leave the status
        // at "待接单"; the same dialog is reused after the reason is typed.
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("请输入理由", l.toast());
        assertEquals("待接单", l.stored("photographer_bills").get(0).get("status").getAsString());
        ((EditText) d.findViewById(R.id.et_reason)).setText("业主临时出差");
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        JsonObject bill = l.stored("photographer_bills").get(0);
        assertEquals("已取消", bill.get("status").getAsString());
        assertEquals("业主临时出差", bill.get("reason").getAsString());
        // Once cancelled, the cancelled marker shows and the cancel button is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ddyqx).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.qxdd).getVisibility());
    }

    /** 王强 (the manager) shoots for the company; the booking is his. */
    private void managerShoots() {
        // Photographer record 1 and the bill (id 1) are both pointed at agent "3", so the user
        // with id 3 signs in as that photographer and the bill is his to handle.
        JsonObject photographer = new JsonObject();
        photographer.addProperty("agent_id", "3");
        l.server.store().update("photographers", 1, photographer);
        JsonObject bill = new JsonObject();
        bill.addProperty("photographer_id", "3");
        l.server.store().update("photographer_bills", 1, bill);
    }

    @Test
    public void thePhotographerTakesAnOrderAndCompletesIt() throws Exception {
        booked();
        managerShoots();
        Activity detail = openOrder(3);
        // The take button shows only to the photographer the bill names.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ljjd).getVisibility());
        l.click(detail, R.id.ljjd);
        l.clickInDialog("确定");
        assertEquals("已接单", l.text(R.id.ddzt));
        l.click(detail, R.id.pswc);
        l.clickInDialog("确定");
        assertEquals("已完成", l.stored("photographer_bills").get(0).get("status").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.psywc).getVisibility());
    }

    @Test
    public void thePhotographerHandsAnOrderToAnother() throws Exception {
        booked();
        managerShoots();
        JsonObject back = new JsonObject(); // 钱摄影 is back at work
        back.addProperty("receive_status", "接单");
        l.server.store().update("photographers", 2, back);
        Activity detail = openOrder(3);
        l.click(detail, R.id.zydd);
        Activity agents = l.run.follow();
        ListView others = agents.findViewById(R.id.listview);
        // Only the other working photographer is listed; the current one is left out.
        assertEquals(1, others.getAdapter().getCount()); // 钱摄影: the others, not himself
        l.clickRow(others, 0);
        l.run.click(R.id.next);
        Activity times = l.run.follow();
        assertTrue(times instanceof SheysTimeActivity);
        l.clickRow((ListView) times.findViewById(R.id.listview), 0);
        l.run.click(R.id.save);
        l.clickInDialog("确定");
        assertEquals("转移成功", l.toast());
        // Results go back in reverse order: the time screen answers the picker, then the picker
        // answers the detail.
        l.back(agents, times);
        l.back(detail, agents);
        JsonObject bill = l.stored("photographer_bills").get(0);
        assertEquals("22", bill.get("photographer_id").getAsString());
        // Row 0 for photographer "22" is "10:00-12:00", since each photographer has his own slots.
        assertEquals("10:00-12:00", bill.get("interval").getAsString());
        // The handed-over bill returns to "待接单" for the new photographer to take.
        assertEquals("待接单", bill.get("status").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.ljjd).getVisibility()); // no longer his to take
    }
}
