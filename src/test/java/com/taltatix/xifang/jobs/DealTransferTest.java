/*
 * Robolectric tests of the ownership-transfer flow, run through a DealSession whose ApiServer
 * store each test seeds and then reads back. Each test signs in as user 1, opens screens with
 * intents, taps views and wheels, and checks both what the screens show (texts, toasts, finishing)
 * and the warrants and bargains records the server keeps. The step helper drives one step's
 * progress screen, transfer seeds a warrant that is already under way, transfers reads the
 * contract numbers of the list's rows, and extrasOf builds the intent the detail screen is opened
 * with.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DealDetailActivity;
import com.taltatix.xifang.activity.OwnerTransferActivity;
import com.taltatix.xifang.activity.WarrantActivity;
import com.taltatix.xifang.activity.WarrantDetail2Activity;
import com.taltatix.xifang.activity.WarrantTrackActivity;
import com.taltatix.xifang.activity.WarrantWsghActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ownership transfer (申请过户): from the deal's title tab, with the papers at hand. */
@RunWith(RobolectricTestRunner.class)
public class DealTransferTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        // A new DealSession before each test starts an ApiServer and an AppRun bound to it, so
        // every test begins signed out.
        s = new DealSession();
    }

    @After
    public void tearDown() {
        // JUnit runs this after failing tests too, so the server is stopped whatever the outcome.
        s.stop();
    }

    @Test
    public void agentAppliesForTheTransferWithPapers() {
        s.server.store().find("bargains", 1).remove("assigners"); // approved, no fee item or split yet
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        // The deal detail takes its id as a string extra; "1" is the bargain whose assigners were
        // just removed.
        s.open(DealDetailActivity.class, extras);
        s.run.click(R.id.rb_property);
        s.run.pass(java.time.Duration.ofMillis(200)); // the tab loads a moment after it shows
        s.run.click(R.id.tv_apply);
        // follow returns the screen that the apply tap started, which must be the apply screen.
        Activity apply = s.run.follow();
        assertTrue(apply instanceof OwnerTransferActivity);
        // the owner's ID card and title deed, the buyer's ID card
        s.clickItem((GridView) apply.findViewById(R.id.nsl_yezhu), "身份证");
        // A second owner paper from the same grid, which is why two owner papers are expected
        // below.
        s.clickItem((GridView) apply.findViewById(R.id.nsl_yezhu), "房产证");
        s.clickItem((GridView) apply.findViewById(R.id.nsl_kehu), "身份证");
        // Submitting sends the checked papers; success finishes the apply screen.
        s.run.click(R.id.tv_submit);
        assertTrue(apply.isFinishing());

        // Exactly one warrant is created for the application.
        List<JsonObject> warrants = s.server.store().all("warrants");
        assertEquals(1, warrants.size());
        JsonObject w = warrants.get(0);
        assertEquals("商贷过户", w.get("type_name").getAsString());
        assertEquals(2, w.getAsJsonArray("owner_checked_paper").size());
        assertEquals("身份证", w.getAsJsonArray("client_checked_paper").get(0).getAsString());
        // The server also marks the deal itself as applied for.
        assertEquals("申请中", s.server.store().find("bargains", 1).get("warrant_status").getAsString());

        // applying again is refused
        Intent again = new Intent();
        // The apply screen is opened directly, with a bargain_id extra for the same deal, so
        // submitting again targets an application that already exists.
        again.putExtra("bargain_id", "1");
        s.open(OwnerTransferActivity.class, again);
        s.run.click(R.id.tv_submit);
        assertEquals("该成交已申请过户", ShadowToast.getTextOfLatestToast());
        // The refusal adds no second warrant.
        assertEquals(1, s.server.store().all("warrants").size());
    }

    /** A step of the detail screen tapped: its progress screen, the status picked on the wheel (2 已完成), submitted. */
    private Activity step(Activity detail, int index, int status) {
        ((LinearLayout) detail.findViewById(R.id.ll_warrant_detail_steps)).getChildAt(index).performClick();
        // Tapping a step row opens that step's progress screen.
        Activity track = s.run.follow();
        assertTrue(track instanceof WarrantTrackActivity);
        s.run.tapSeen(track.findViewById(R.id.process_status));
        // Tapping the status view shows a dialog with the wheel; the newest showing dialog that
        // holds the wheel is used.
        View dialog = s.dialogWith(R.id.wheel_option);
        ((WheelView) dialog.findViewById(R.id.wheel_option)).setCurrentItem(status);
        // Confirming the wheel writes the picked status onto the progress screen before
        // submitting.
        dialog.findViewById(R.id.btn_sure).performClick();
        s.run.click(R.id.btn_submit);
        // The caller checks isFinishing on the returned screen: it closes on success and stays
        // open on refusal.
        return track;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window, where the handler and each step's status are tapped
    public void transferIsCompletedStepByStep() {
        // a cash transfer applied for (申请中), as the apply screen stores it
        JsonObject kind = s.server.store().all("warrant_settings").get(0).getAsJsonArray("data").get(1).getAsJsonObject();
        JsonObject w = new JsonObject();
        w.addProperty("company_id", 1);
        w.addProperty("bargain_id", 1);
        w.addProperty("user_id", 1);
        w.addProperty("transfer_type_id", 2);
        w.addProperty("type_name", "全款过户");
        w.addProperty("status", "申请中");
        // deepCopy gives the warrant its own steps array, so later changes to its steps leave the
        // warrant settings untouched.
        w.add("steps", kind.getAsJsonArray("stepCategory").deepCopy());
        w.add("owner_checked_paper", new JsonArray());
        w.add("client_checked_paper", new JsonArray());
        w.addProperty("created_at", "2026-12-12 10:00:00");
        // Insert assigns the id read just below; later checks read w and deal directly and so see
        // the server's updates to these same objects.
        s.server.store().insert("warrants", w);
        JsonObject deal = s.server.store().find("bargains", 1);
        deal.addProperty("warrant_status", "申请中");
        deal.addProperty("warrant_id", w.get("id").getAsLong());
        s.signIn(1);

        // 权证 -> the transfer's detail
        Activity list = s.open(WarrantActivity.class, null);
        ListView rows = DealSession.list(list.getWindow().getDecorView(), R.id.listview);
        // The first data row comes after the list's header views, hence the header count as its
        // position.
        assertEquals("合同编号：HT20261120001", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.name));
        s.clickRow(rows, rows.getHeaderViewsCount());
        Activity detail = s.run.follow();
        assertTrue(detail instanceof WarrantDetail2Activity);

        // a step before the transfer's details are complete: refused
        Activity track = step(detail, 0, 2);
        assertEquals("请先完善过户信息", ShadowToast.getTextOfLatestToast());
        assertFalse(track.isFinishing());

        // 完善过户信息: its handler picked; the transfer is then under way
        s.open(WarrantDetail2Activity.class, extrasOf(w));
        detail = s.run.activity();
        s.run.click(R.id.tv_warrant_detail_transfer);
        Activity info = s.run.follow();
        assertTrue(info instanceof WarrantWsghActivity);
        // The handler picker is started for a result; the started intent is taken from the shadow
        // and answered with request code 1 and the agent's id and name.
        s.run.tapSeen(info.findViewById(R.id.blr));
        Intent handler = new Intent();
        handler.putExtra("agent_id", "1");
        handler.putExtra("name", "张伟");
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 1, handler);
        s.run.click(R.id.start);
        // Starting asks for confirmation in a dialog, found by its question text.
        s.clickText(s.dialog("是否开启当前权证过户？"), "确定");
        assertTrue(info.isFinishing());
        assertEquals("办理中", w.get("status").getAsString());
        // The picked agent id is stored as the warrant's deal_id.
        assertEquals("1", w.get("deal_id").getAsString());

        // both steps done: the transfer, and the deal's title process, are complete
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        s.run.settle();
        assertTrue(step(detail, 0, 2).isFinishing());
        // Reopened so the first step's row shows the status just saved.
        s.open(WarrantDetail2Activity.class, extrasOf(w));
        detail = s.run.activity();
        assertEquals("已完成", s.text(((LinearLayout) detail.findViewById(R.id.ll_warrant_detail_steps)).getChildAt(0), R.id.tv_elcontract_param_value));
        // Completing the second and last step completes the warrant and the deal's warrant status
        // together.
        assertTrue(step(detail, 1, 2).isFinishing());
        assertEquals("已完成", w.get("status").getAsString());
        assertEquals("已完成", deal.get("warrant_status").getAsString());
        // the deal's title tab shows it with its handler
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        s.open(DealDetailActivity.class, extras);
        // The title tab loads after a short delay, as in the first test.
        s.run.click(R.id.rb_property);
        s.run.pass(java.time.Duration.ofMillis(200));
        assertEquals("已完成", s.text(R.id.tv_transfer_status));
        assertEquals("张伟", s.text(R.id.transactor));
    }

    private static Intent extrasOf(JsonObject w) {
        Intent i = new Intent();
        // The detail screen is opened with the warrant's id as a string extra.
        i.putExtra("id", w.get("id").getAsString());
        return i;
    }

    /** A transfer under way of this deal (张伟 handles it), entered on that day at that bank. */
    private void transfer(long bargain, String createdAt, String bank) {
        JsonObject w = new JsonObject();
        w.addProperty("company_id", 1);
        w.addProperty("bargain_id", bargain);
        w.addProperty("user_id", 1);
        w.addProperty("transfer_type_id", 2);
        w.addProperty("type_name", "全款过户");
        w.addProperty("status", "办理中");
        w.addProperty("deal_id", "1");
        // A null bank is stored by Gson as JSON null, so this warrant has no bank to match.
        w.addProperty("bank_name", bank);
        w.addProperty("created_at", createdAt);
        s.server.store().insert("warrants", w);
    }

    /** 权证's rows: the 合同编号 each shows. */
    private List<String> transfers(Activity list) {
        ListView rows = DealSession.list(list.getWindow().getDecorView(), R.id.listview);
        List<String> out = new java.util.ArrayList<>();
        // Only the rows between header and footer views are read; with one header, two items and
        // one footer the count is 4 and positions 1 and 2 are read.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add(s.text(rows.getAdapter().getView(i, null, rows), R.id.name));
        }
        return out;
    }

    /** 权证 -> 更多: 编号类型, 日期类型 and 银行 are picked on their wheels, and each narrows the transfers. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMorePanelNarrowsTheTransfers() {
        // A copy of bargain 1 without its id, so insert gives it a new id, and with its own
        // contract number.
        JsonObject older = s.server.store().find("bargains", 1).deepCopy();
        older.remove("id");
        older.addProperty("agreement_no", "HT20200101002");
        transfer(s.server.store().insert("bargains", older).get("id").getAsLong(), "2020-01-01 10:00:00", null);
        // The date is written as yyyy-MM-dd plus a time, so only this warrant falls on today.
        transfer(1, java.time.LocalDate.now() + " 09:00:00", "示例银行");
        s.signIn(1);
        Activity list = s.open(WarrantActivity.class, null);
        // Both warrants are listed before any filter.
        assertEquals(List.of("合同编号：HT20261120001", "合同编号：HT20200101002"), transfers(list));

        // a typed 编号 of the type picked
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "更多"));
        // Wheel item 1 is the contract number type.
        s.run.pickShown(list.findViewById(R.id.key_code_type), 1);
        assertEquals("合同编号", s.text(R.id.key_code_type));
        s.type(R.id.txt_key_code, "HT2020");
        s.run.tapSeen(list.findViewById(R.id.txt_confirm));
        // The partial number matches only the older deal's contract.
        assertEquals(List.of("合同编号：HT20200101002"), transfers(list));

        // entered today (the date picker's 确定 keeps today for each end)
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "更多"));
        // Reset clears the number filter so only the date filter applies.
        s.run.tapSeen(list.findViewById(R.id.txt_reset));
        s.run.pickShown(list.findViewById(R.id.date_type), 1);
        assertEquals("录入日期", s.text(R.id.date_type));
        // Both ends of the date range are set the same way.
        for (int end : new int[]{R.id.txt_date_start, R.id.txt_date_end}) {
            // Each date field opens a dialog fragment tagged mDialogAll, whose confirm button is
            // tapped as it stands.
            s.run.tapSeen(list.findViewById(end));
            DialogFragment wheel = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("mDialogAll");
            s.clickText(wheel.getDialog().getWindow().getDecorView(), "确定");
        }
        // With both ends at today only today's warrant remains.
        s.run.tapSeen(list.findViewById(R.id.txt_confirm));
        assertEquals(List.of("合同编号：HT20261120001"), transfers(list));

        // the bank
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "更多"));
        // Reset again so the bank is the only filter.
        s.run.tapSeen(list.findViewById(R.id.txt_reset));
        s.run.pickShown(list.findViewById(R.id.bank), 1);
        assertEquals("示例银行", s.text(R.id.bank));
        s.run.tapSeen(list.findViewById(R.id.txt_confirm));
        // Only the warrant with a bank is left; the other has none.
        assertEquals(List.of("合同编号：HT20261120001"), transfers(list));
    }

    /** A step's owner papers picked, confirmed, and the list opened and confirmed again: the papers stay picked. */
    @Test
    public void ownerPapersPickedBeforeStayPickedWhenReopened() {
        JsonArray brought = new JsonArray();
        brought.add("身份证"); // the owner's ID card, checked when the transfer was applied for
        transfer(1, "2026-12-12 10:00:00", null);
        // The warrant just inserted; steps and papers are added to it before the screens read it.
        JsonObject w = s.server.store().all("warrants").get(0);
        w.add("steps", s.server.store().all("warrant_settings").get(0).getAsJsonArray("data").get(1).getAsJsonObject()
                .getAsJsonArray("stepCategory").deepCopy());
        w.add("owner_checked_paper", brought);
        s.signIn(1);
        // The detail screen shows the steps copied above, and row 0 is the first of them.
        Activity detail = s.open(WarrantDetail2Activity.class, extrasOf(w));
        ((LinearLayout) detail.findViewById(R.id.ll_warrant_detail_steps)).getChildAt(0).performClick();
        Activity track = s.run.follow();
        assertTrue(track instanceof WarrantTrackActivity);

        // The owner-papers row opens a pop-up list of papers.
        s.run.click(R.id.ll_yzdetail);
        // 房产证 is added to the ID card already checked at application.
        s.clickItem((ListView) s.popup().findViewById(R.id.listview), "房产证");
        s.popup().findViewById(R.id.submit).performClick();
        s.run.settle();
        // With both papers picked the note reports the owner's papers as complete.
        assertEquals("业主资料已备齐", s.text(R.id.note_yz));
        // opened again and confirmed as shown
        s.run.click(R.id.ll_yzdetail);
        s.popup().findViewById(R.id.submit).performClick();
        s.run.settle();
        assertEquals("业主资料已备齐", s.text(R.id.note_yz));
        // The picked papers are shown joined by commas, in the order they were checked.
        assertEquals("身份证,房产证", s.text(R.id.tv_yz_info));
    }
}
