/*
 * Tests owner entrustments through a ListingServiceSession harness (l). MaWeituoActivity's form
 * stores source_onlies rows, EntrustMoneyActivity lists and filters them through its DropDownMenu
 * tabs and 更多 panel, and WtDetailActivity approves, rejects, edits or starts the owner's
 * confirmation. openForm supplies the extras the listing detail passes to the form. Other tests
 * insert or patch store rows directly before a screen opens, so the screens load that exact state.
 * Tests of failure stop the server after signing in, so the sign-in works but the screen's loads
 * fail.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.weituo.EntrustMoneyActivity;
import com.taltatix.xifang.activity.weituo.MaWeituoActivity;
import com.taltatix.xifang.activity.weituo.WtDetailActivity;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Record and approve an owner's entrustment: MaWeituoActivity; 委托管理 -> WtDetailActivity -> 审核. */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceEntrustTest {

    /**
     * A new session, and so a freshly seeded store, for each test; stopped in tearDown.
     */
    private ListingServiceSession l;

    @Before
    public void setUp() throws Exception {
        l = new ListingServiceSession();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** The extras HouseDetailActivity2.initOnly gives for a listing. */
    private Activity openForm(int houseId, String uuid, String price, String type) {
        // No owner phone numbers are passed. sc and rc both true offer both deal sides, and "type"
        // picks the side the form starts on.
        Intent i = new Intent().putParcelableArrayListExtra("mobiles", new ArrayList<Mobile>())
                .putExtra("price", price).putExtra("houseId", houseId).putExtra("uuid", uuid)
                .putExtra("isnew", true).putExtra("sc", true).putExtra("rc", true).putExtra("type", type);
        // Opens the form as the already signed-in user; callers sign in first.
        return l.open(MaWeituoActivity.class, i);
    }

    @Test
    public void anAgentRecordsEntrustmentsOfTwoListings() {
        l.signIn(1);
        Activity form = openForm(1, "FY0001", "260", "出售委托");
        assertFalse(form.findViewById(R.id.zlscf).isShown()); // open_only_confirm off: no uploader row
        assertFalse(form.findViewById(R.id.bcyy).isShown()); // 报错原因 only in an error report
        l.type(R.id.number, "WT-2026-001");
        l.type(R.id.wtrxm, "孙业主");
        l.type(R.id.money, "5000");
        l.run.click(R.id.submit);
        // The latest toast is the failure message, so a refused submit shows why.
        assertTrue(l.toast(), form.isFinishing());

        form = openForm(2, "FY0002", "4500", "出租委托");
        l.type(R.id.number, "WT-2026-002");
        l.type(R.id.wtrxm, "周业主");
        l.run.click(R.id.submit);
        assertTrue(l.toast(), form.isFinishing());

        // Rows are stored in submission order. Their type drops 委托 from the form's type: 出售委托 is
        // stored as 出售.
        List<JsonObject> onlies = l.stored("source_onlies");
        assertEquals(2, onlies.size());
        assertEquals("出售", onlies.get(0).get("type").getAsString());
        assertEquals("孙业主", onlies.get(0).get("only_name").getAsString());
        assertEquals("5000", onlies.get(0).get("only_money").getAsString());
        assertEquals(1, onlies.get(0).get("source_id").getAsInt());
        assertEquals("出租", onlies.get(1).get("type").getAsString());
        assertEquals("WT-2026-002", onlies.get(1).get("only_number").getAsString());
        // A newly recorded entrustment starts as 未审核.
        assertEquals("未审核", onlies.get(1).get("status").getAsString());

        JsonObject first = new JsonObject(); // the first one, as a manager approved it and made it exclusive long ago
        first.addProperty("status", "已审核");
        first.addProperty("only_type", "only");
        first.addProperty("created_at", "2020-01-05 10:00:00");
        // Row 1 now differs from row 2 in three ways the filters below rely on: approved,
        // exclusive, and entered long before today.
        l.server.store().update("source_onlies", 1, first);

        // 委托管理 (as WorkFragment opens it) lists both, once it shows
        Activity list = l.open(EntrustMoneyActivity.class, null);
        l.focus();
        ListView rows = list.findViewById(R.id.filter_menu).findViewById(R.id.listview);
        // The adapter count includes header and footer views, so those are subtracted to count
        // entrustment rows: 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // 审核状态 -> 已审核, then 不限
        assertEquals(java.util.Arrays.asList("FY0001"), pickTab(list, 1, 2, rows));
        assertEquals(2, pickTab(list, 1, 0, rows).size());
        // 更多 -> 日期类型 录入日期 from today
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2));
        l.run.tapSeen(list.findViewById(R.id.entrust_data_type));
        l.chooseOption(3);
        assertEquals("录入日期", l.text(R.id.entrust_data_type));
        // Opens the start-date picker. Its 确定 accepts the date it shows, today, so row 1 with its
        // old created_at drops out and only FY0002 remains.
        l.run.click(R.id.txt_date_start);
        ListingRun.withText(((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("mDialogAll").getView(), "确定").performClick();
        l.run.click(R.id.txt_confirm);
        assertEquals(java.util.Arrays.asList("FY0002"), shown(rows));
        // 重置, then 委托类型 普通委托 (after 不限 and 独家)
        l.run.click(R.id.txt_reset);
        GridView onlyTypes = list.findViewById(R.id.gv_onlytype);
        // Cell 2 of the type grid is 普通委托. Row 1 is only_type "only", so again only FY0002
        // matches.
        l.clickRow(onlyTypes, 2);
        l.run.click(R.id.txt_confirm);
        assertEquals(java.util.Arrays.asList("FY0002"), shown(rows));
        // 重置, then a 委托编号 typed in its box
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2));
        l.run.tapSeen(list.findViewById(R.id.txt_reset));
        EditText code = list.findViewById(R.id.txt_entrust_code);
        assertEquals("请填写委托编号", code.getHint().toString());
        l.run.tapSeen(code);
        // Tapping the box gives it focus, as a user's tap would, before the number is typed.
        assertTrue(code.isFocused());
        code.setText("WT-2026-001");
        l.run.tapSeen(list.findViewById(R.id.txt_confirm));
        // The typed number matches only row 1's only_number.
        assertEquals(java.util.Arrays.asList("FY0001"), shown(rows));
    }

    /** A status tab of 委托管理 (its list tagged tab), the row at position tapped: the listings then shown. */
    private List<String> pickTab(Activity list, int tab, int position, ListView rows) {
        // Each status tab's list is found by its tag, which is the tab's index, so one helper
        // serves every tab.
        View menu = list.findViewById(R.id.filter_menu);
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) menu).tabMenuView.getChildAt(tab));
        ListView statuses = menu.findViewWithTag(tab);
        // Taps that status row and then reads back the filtered list.
        l.clickRow(statuses, position);
        return shown(rows);
    }

    /** The listing numbers of the entrustments the list shows. */
    private static List<String> shown(ListView rows) {
        List<String> out = new ArrayList<>();
        // Only positions between the headers and the footers hold entrustments. Each row view is
        // built through the adapter to read its listing number.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add(((android.widget.TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.uuid)).getText().toString());
        }
        return out;
    }

    /** 委托管理 opened with the network down: its first pull stops spinning and says so. */
    @Test
    public void aFailedFirstLoadStopsTheSpinner() {
        l.signIn(1);
        // Stopped after sign-in, so only the list's own loads fail.
        l.server.stop();
        Activity list = l.open(EntrustMoneyActivity.class, null);
        l.focus();
        PullToRefreshLayout pull = list.findViewById(R.id.filter_menu).findViewById(R.id.swipeRefreshLayout);
        // The failed first load must leave the pull-to-refresh out of its REFRESHING state.
        assertNotEquals(PullToRefreshLayout.REFRESHING, pull.getState());
        // The failure is reported with the app's network_error string.
        assertEquals(list.getString(R.string.network_error), l.toast());
    }

    /** 委托管理 opened while its options could not load: 更多 -> 日期类型 still opens its picker, and 重置 still resets. */
    @Test
    public void theMorePanelWorksWithoutTheOptions() {
        l.signIn(1);
        l.server.stop();
        Activity list = l.open(EntrustMoneyActivity.class, null);
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2));
        l.run.tapSeen(list.findViewById(R.id.entrust_data_type));
        // Even with no options loaded, the date-type row still opens a ValuePairSelectorDialog
        // picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ValuePairSelectorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the panel's 重置 can be reached.
        ShadowDialog.getLatestDialog().dismiss();
        l.run.tapSeen(list.findViewById(R.id.txt_reset));
        // 重置 still runs without options and confirms with a toast.
        assertEquals("已重置条件", l.toast());
    }

    /** 更多 -> 委托性质 出租委托 hides a sale entrustment, and 重置 shows it again. */
    @Test
    public void aNaturePickedInMoreFiltersTheListUntilReset() {
        // Seeds a single sale entrustment of listing 3, which the manager (user 3) sees.
        pendingEntrustment();
        l.signIn(3);
        Activity list = l.open(EntrustMoneyActivity.class, null);
        l.focus();
        ListView rows = list.findViewById(R.id.filter_menu).findViewById(R.id.listview);
        View more = ((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2);
        l.run.tapSeen(more);
        // Cell 1 of the nature grid is 出租委托, which hides the only entrustment, a sale one.
        l.clickRow((GridView) list.findViewById(R.id.gv_onlynature), 1); // 出租委托, after 出售委托
        l.run.tapSeen(list.findViewById(R.id.txt_confirm));
        assertTrue(shown(rows).isEmpty());
        l.run.tapSeen(more);
        l.run.tapSeen(list.findViewById(R.id.txt_reset));
        l.run.tapSeen(list.findViewById(R.id.txt_confirm));
        // After 重置 and 确定 the nature filter is cleared and the sale entrustment is listed again.
        assertEquals(1, shown(rows).size());
    }

    @Test
    public void theDetailsEntrustmentRowOpensTheFormForItsSide() throws Exception {
        l.signIn(1);
        l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        Thread.sleep(350); // the row is an xUtils @Event handler, which drops a click within 300 ms of the last one
        l.run.click(R.id.layoutonly);
        Activity form = l.run.follow();
        assertTrue(l.toast(), form instanceof MaWeituoActivity);
        // A sale listing's row must open the form on its sale side only. The default of each read
        // is the opposite value, so a missing extra fails.
        assertTrue(form.getIntent().getBooleanExtra("sc", false)); // a sale listing: its sale side
        assertTrue(!form.getIntent().getBooleanExtra("rc", true));
    }

    @Test
    public void anEmptyOwnerNameIsRefused() {
        l.signIn(1);
        Activity form = openForm(1, "FY0001", "260", "出售委托");
        l.type(R.id.number, "WT-2026-003");
        l.run.click(R.id.submit);
        assertEquals("请填写委托人", l.toast());
        assertTrue(!form.isFinishing());
        // The refused submit stores nothing.
        assertTrue(l.stored("source_onlies").isEmpty());
    }

    @Test
    public void aSecondSaleEntrustmentOfOneListingIsRefused() {
        l.signIn(1);
        openForm(1, "FY0001", "260", "出售委托");
        l.type(R.id.number, "WT-2026-004");
        l.type(R.id.wtrxm, "孙业主");
        l.run.click(R.id.submit);
        Activity form = openForm(1, "FY0001", "260", "出售委托");
        l.type(R.id.number, "WT-2026-005");
        l.type(R.id.wtrxm, "孙业主");
        l.run.click(R.id.submit);
        assertEquals("该房源已有出售委托", l.toast());
        assertTrue(!form.isFinishing());
        // Only the first entrustment is stored.
        assertEquals(1, l.stored("source_onlies").size());
    }

    @Test
    public void theDealTypePickedOnTheFormIsTheOneStored() {
        l.signIn(1);
        openForm(5, "FY0005", "230", "出售委托"); // a listing for sale and to let
        l.run.click(R.id.jylx);
        l.chooseOption(1); // 出租, after 出售
        l.type(R.id.number, "WT-2026-040");
        l.type(R.id.wtrxm, "周业主");
        l.run.click(R.id.submit);
        // The deal type picked on the form wins over the 出售委托 passed in "type".
        assertEquals("出租", l.stored("source_onlies").get(0).get("type").getAsString());
    }

    /** An entrustment of 李娜 (西城二店) waiting for approval, as the entrustment form stores it. */
    private void pendingEntrustment() {
        // agent_id is stored as a string and org_id as an array of strings, matching what the form
        // submits. The status 未审核 is what lets the manager approve or reject it.
        JsonObject only = new JsonObject();
        only.addProperty("company_id", 1);
        only.addProperty("source_id", 3);
        only.addProperty("user_id", 2);
        only.addProperty("agent_id", "2");
        JsonArray org = new JsonArray();
        org.add("3");
        only.add("org_id", org);
        only.addProperty("type", "出售");
        only.addProperty("only_number", "WT-2026-010");
        only.addProperty("only_name", "吴业主");
        only.addProperty("sign_type", "paper");
        only.addProperty("sign_status", "no_sign");
        only.addProperty("sign_date", "2026-12-10");
        only.addProperty("only_date", "不限");
        only.addProperty("status", "未审核");
        l.server.store().insert("source_onlies", only);
    }

    /** Manager: Home -> 工作台 -> 委托管理 (loads when the window gains focus) -> the entrustment. */
    private Activity openFromList() throws Exception {
        // User 3 is the manager who reviews the entrustment; the list is reached through the work
        // tile rather than started directly.
        l.signIn(3);
        Activity list = l.workTile(R.id.icon_entrust);
        assertTrue(list instanceof EntrustMoneyActivity);
        l.focus();
        ListView rows = list.findViewById(R.id.filter_menu).findViewById(R.id.listview); // the filter menu's content
        // Only the one seeded entrustment is listed.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first entrustment sits right after the header views, so its position equals the
        // header count.
        l.clickRow(rows, rows.getHeaderViewsCount());
        Activity detail = l.run.follow();
        assertTrue(detail instanceof WtDetailActivity);
        return detail;
    }

    @Test
    public void aManagerApprovesAnEntrustmentFromTheList() throws Exception {
        pendingEntrustment();
        openFromList();
        assertEquals("WT-2026-010", l.text(R.id.wtbh));
        l.run.click(R.id.shenhe);
        // The dialog's right button confirms the approval.
        l.clickInDialog(R.id.button_right);
        assertEquals("审核成功", l.toast());
        assertEquals("已审核", l.server.store().find("source_onlies", 1).get("status").getAsString());
    }

    @Test
    public void aRejectionNeedsAReason() throws Exception {
        pendingEntrustment();
        openFromList();
        l.run.click(R.id.bohui);
        // The reject dialog's commit with an empty reason is refused, and the row stays 未审核.
        l.clickInDialog(R.id.commit_reject);
        assertEquals("请输入原因", l.toast());
        assertEquals("未审核", l.server.store().find("source_onlies", 1).get("status").getAsString());

        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.reject_reason)).setText("委托协议未签字");
        l.clickInDialog(R.id.commit_reject);
        assertEquals("驳回成功", l.toast());
        JsonObject only = l.server.store().find("source_onlies", 1);
        assertEquals("已驳回", only.get("status").getAsString());
        // The typed reason is stored beside the 已驳回 status.
        assertEquals("委托协议未签字", only.get("reject_reason").getAsString());
    }

    @Test
    public void theAgentEditsAnEntrustmentFromItsDetail() {
        l.signIn(1);
        openForm(1, "FY0001", "260", "出售委托");
        l.type(R.id.number, "WT-2026-020");
        l.type(R.id.wtrxm, "孙业主");
        l.run.click(R.id.submit);
        // The detail is opened by the stored row's id, passed as a string.
        Activity detail = l.open(WtDetailActivity.class, new Intent().putExtra("id", "1"));
        assertEquals("孙业主", l.text(R.id.wtr));
        menu("编辑");
        Activity form = l.run.follow();
        assertTrue(form instanceof MaWeituoActivity);
        assertEquals("孙业主", l.text(R.id.wtrxm));
        l.type(R.id.wtrxm, "孙建国");
        l.type(R.id.money, "8000");
        l.run.click(R.id.submit);
        assertEquals("修改委托成功", l.toast());
        // Hands the form's result back to the detail so it reloads the edited owner name.
        l.back(detail, form);
        assertEquals("孙建国", l.text(detail, R.id.wtr));
        JsonObject only = l.server.store().find("source_onlies", 1);
        assertEquals("孙建国", only.get("only_name").getAsString());
        assertEquals("8000", only.get("only_money").getAsString());
        // Fields left untouched keep their values: the number stays as first submitted.
        assertEquals("WT-2026-020", only.get("only_number").getAsString());
        // After the edit only_type is stored as an empty string.
        assertEquals("", only.get("only_type").getAsString());
        l.click(detail, R.id.right); // 我要报错: the form with its 报错原因 box
        assertTrue(l.run.follow().findViewById(R.id.bcyy).isShown());
    }

    @Test
    public void anEntrustmentWithoutASignDateShowsNoPeriod() {
        JsonObject only = new JsonObject(); // recorded on the web without its dates
        only.addProperty("company_id", 1);
        only.addProperty("source_id", 1);
        only.addProperty("user_id", 1);
        only.addProperty("agent_id", "1");
        only.addProperty("type", "出售");
        only.addProperty("only_number", "WT-2026-050");
        only.addProperty("only_name", "孙业主");
        only.addProperty("status", "未审核");
        l.server.store().insert("source_onlies", only);
        l.signIn(1);
        l.open(WtDetailActivity.class, new Intent().putExtra("id", "1"));
        // With no sign date stored, the period row shows 暂无.
        assertEquals("暂无", l.text(R.id.wtzq));
    }

    /** 更多 -> the menu item with this name. */
    private void menu(String name) {
        // 更多 opens a popup grid. Each item is built through its adapter and matched by its text,
        // then its ll_content is clicked.
        l.run.click(R.id.txt_operate);
        GridView menu = (GridView) l.popup(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (name.equals(((android.widget.TextView) item.findViewById(R.id.type)).getText().toString())) {
                item.findViewById(R.id.ll_content).performClick();
                l.run.settle();
                return;
            }
        }
        // Fails with the missing item's name if no menu entry carries it.
        throw new AssertionError("no " + name + " in the menu");
    }

    @Test
    public void theAgentStartsTheOwnersConfirmationOnce() {
        JsonObject rules = new JsonObject(); // the company confirms entrustments with the owner (set on the web)
        rules.addProperty("open_only_confirm", true);
        // With open_only_confirm on, the detail's menu offers 发起确认.
        l.server.store().update("only_settings", 1, rules);
        JsonObject only = new JsonObject(); // 张伟's entrustment whose papers the owner provides
        only.addProperty("company_id", 1);
        only.addProperty("source_id", 1);
        only.addProperty("user_id", 1);
        only.addProperty("agent_id", "1");
        only.addProperty("type", "出售");
        only.addProperty("only_number", "WT-2026-030");
        only.addProperty("only_name", "孙业主");
        // photo_type owner marks the papers as provided by the owner.
        only.addProperty("photo_type", "owner");
        only.addProperty("sign_type", "contract");
        only.addProperty("status", "未审核");
        l.server.store().insert("source_onlies", only);
        l.signIn(1);
        l.open(WtDetailActivity.class, new Intent().putExtra("id", "1"));
        menu("发起确认");
        // The first start sets confirm_status to 待确认.
        assertEquals("待确认", l.server.store().find("source_onlies", 1).get("confirm_status").getAsString());
        menu("发起确认");
        // A second start adds no further confirmation: only_confirms still holds one row.
        assertEquals(1, l.stored("only_confirms").size());
    }
}
