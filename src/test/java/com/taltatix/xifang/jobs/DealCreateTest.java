/*
 * Robolectric tests drive deal creation through its four screens (basic facts, listing, client,
 * other) and check what lands in the session's server store under "bargains". Each test gets a
 * fresh DealSession, signs in, then opens screens. Helpers hide the repeated steps. start()
 * reaches the create screen from the deal list. pick() drives a search screen and hands its answer
 * back to the opener with receiveResult. editWithPictures() seeds deal 1 and walks from its
 * detail's 编辑 to the last step. The tests cover creating a deal, picking the number from contracts
 * in relationship mode, refusing a deal with no signing date, editing, the attachment picker's
 * room, saving twice and clearing a note.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainListActivity;
import com.taltatix.xifang.activity.bargain.AddBargainActivity;
import com.taltatix.xifang.activity.bargain.AddBargainClientActivity;
import com.taltatix.xifang.activity.bargain.AddBargainHouseActivity;
import com.taltatix.xifang.activity.bargain.AddBargainOtherActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a deal contract (新增成交): basic facts, the listing, the client, save. */
@RunWith(RobolectricTestRunner.class)
public class DealCreateTest {

    /**
     * Shared by every helper; each test builds a new one, so store changes made in one test never
     * reach another.
     */
    private DealSession s;

    @Before
    public void setUp() throws Exception {
        // The store starts with one seeded bargain: the creation test expects two records after
        // one save, and the edit test still one.
        s = new DealSession();
    }

    @After
    public void tearDown() {
        // Runs after each test even when an assertion fails, so the session is always stopped
        // before the next one is built.
        s.stop();
    }

    /** 成交管理 -> 创建 */
    private Activity start() {
        // The create screen is reached through the list's right-hand button, so the list must be
        // open first; follow() then returns the screen the click started.
        s.open(BargainListActivity.class, null);
        s.run.click(R.id.right);
        Activity add = s.run.follow();
        assertTrue(add instanceof AddBargainActivity);
        return add;
    }

    /** A search screen opened by clicking row on screen; keyword typed, the first hit tapped, its answer given back. */
    private void pick(Activity screen, int row, String keyword) {
        // The row argument is a view id on the current screen, not a list position.
        s.run.click(row);
        Activity search = s.run.follow();
        s.type(R.id.search, keyword);
        s.run.settle();
        ListView hits = search.findViewById(R.id.list);
        // Position 0 with a freshly built row view taps the first hit; an empty hit list would
        // fail here in getView.
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        s.run.settle();
        // A pick must close the search screen; otherwise there is no result to hand back.
        assertTrue(search.isFinishing());
        // ShadowActivity.receiveResult finds the request code by matching the search screen's
        // starting intent against the opener's requests, so the search must have been started for
        // a result.
        shadowOf(screen).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Lets the opener finish handling the answer before the caller reads its views.
        s.run.settle();
    }

    /** The deal type picked on its wheel (0 买卖, 1 租赁). */
    private void pickType(int position) {
        // Opens the type wheel dialog; the test then finds it by the wheel it holds.
        s.run.click(R.id.ll_bargaintype);
        View dialog = s.dialogWith(R.id.wheel_option);
        ((WheelView) dialog.findViewById(R.id.wheel_option)).setCurrentItem(position);
        // btn_sure takes the wheel's current item, so setCurrentItem must come first.
        dialog.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
    }

    @Test
    public void aDealIsCreatedFromItsFourSteps() {
        // Agent 1 signs in before any screen opens.
        s.signIn(1);
        Activity add = start();
        // signing date: the date picker's 确定 (today)
        s.run.click(R.id.ll_bargaintime);
        // The date dialog is confirmed without changing it, so its default date is saved; the
        // store check later compares it with LocalDate.now().
        s.clickText(s.dialog("确定"), "确定");
        // the signer: the agent picker answers
        s.run.click(R.id.ll_person);
        // The agent picker is never run; its intent is read back and answered directly with result
        // code 1 and an agent_id/name pair.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent agent = new Intent();
        agent.putExtra("agent_id", "1");
        agent.putExtra("name", "张伟");
        shadowOf(add).receiveResult(picker, 1, agent);
        s.type(R.id.ebargainnum, "HT20261216008");
        // a sale (买卖): the 成交额 box shows, the 月租金 box does not
        s.run.tapSeen(add.findViewById(R.id.money));
        assertFalse(add.findViewById(R.id.rmoney).isShown());
        assertFalse(add.findViewById(R.id.schuzuriqi).isShown());
        s.type(R.id.money, "2800000");
        // a look at a lease with its rent, then back to the sale, whose 成交额 box still shows 2800000
        pickType(1);
        s.type(R.id.rmoney, "6500");
        pickType(0);
        assertEquals("2800000", s.text(R.id.money));
        s.run.click(R.id.next);

        Activity house = s.run.follow();
        assertTrue(house instanceof AddBargainHouseActivity);
        // The listing found by FY0001 becomes the deal's source_id "1".
        pick(house, R.id.ll_housenum, "FY0001");
        s.click(house, R.id.next);

        Activity client = s.run.follow();
        assertTrue(client instanceof AddBargainClientActivity);
        // The client found by KY0001 becomes client_id "1".
        pick(client, R.id.ll_clientnum, "KY0001");
        s.click(client, R.id.next);

        Activity other = s.run.follow();
        assertTrue(other instanceof AddBargainOtherActivity);
        s.run.click(R.id.save);
        assertTrue(other.isFinishing());

        List<JsonObject> deals = s.server.store().all("bargains");
        // The new deal is read at index 1, so this relies on all() listing records in insertion
        // order after the seeded one.
        assertEquals(2, deals.size());
        JsonObject deal = deals.get(1);
        assertEquals("HT20261216008", deal.get("agreement_no").getAsString());
        assertEquals("2800000", deal.get("price").getAsString());
        assertEquals(LocalDate.now().toString(), deal.get("fixtured_at").getAsString());
        assertEquals("1", deal.get("source_id").getAsString());
        assertEquals("1", deal.get("client_id").getAsString());
        // A newly created deal is stored as 未提报.
        assertEquals("未提报", deal.get("status").getAsString());
        // back on the deal list, which shows it first, with nothing receivable yet
        Activity list = s.run.follow();
        assertTrue(list instanceof BargainListActivity);
        s.focus();
        ListView rows = list.findViewById(R.id.list);
        // The first data row, after any headers, is the new deal, and its receivable shows "0元".
        assertEquals("0元", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.receive_performance));
    }

    @Test
    public void inRelationshipModeTheNumberIsPickedFromTheContracts() {
        // Relationship mode is switched on in the first settings record, so the number comes from
        // a contract search rather than being typed.
        s.server.store().all("bargain_settings").get(0).addProperty("bargainRelationship", true);
        // Two contracts whose numbers share a prefix; the keyword "0102" should leave only the
        // second as the first hit.
        for (String no : new String[]{"DZHT000101", "DZHT000102"}) {
            s.server.store().insert("contracts", com.google.gson.JsonParser.parseString("{\"company_id\":1,"
                    + "\"bargain_type\":\"买卖\",\"status\":\"待签订\",\"agreement_no\":\"" + no + "\"}").getAsJsonObject());
        }
        s.signIn(1);
        Activity add = start();
        pick(add, R.id.ll_hetongbianhao, "0102");
        assertEquals("DZHT000102", s.text(add.getWindow().getDecorView(), R.id.bargainnum));
    }

    @Test
    public void aDealWithoutSigningDateIsRefused() {
        s.signIn(1);
        Activity add = start();
        s.type(R.id.ebargainnum, "HT20261216009");
        s.type(R.id.money, "2800000");
        // Number and amount are filled but no signing date, so the step must be refused.
        s.run.click(R.id.next);
        assertEquals("签约日期不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // No started activity shows the flow did not move on to the listing step.
        assertTrue(shadowOf(add).getNextStartedActivity() == null);
    }

    @Test
    public void aDealIsEditedFromItsDetail() {
        JsonObject deal = s.server.store().find("bargains", 1);
        // Set to 未提报, the status every edit test here uses before saving;
        // aSecondSaveSendsEachPictureOnce shows a save refused under 已提报.
        deal.addProperty("status", "未提报");
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        s.open(com.taltatix.xifang.activity.DealDetailActivity.class, extras);
        // 操作 -> 编辑: the four steps again, filled with the deal; a new price
        s.run.click(R.id.txt_operate);
        // 编辑 is picked by its label in the 操作 popup's grid.
        s.clickItem((android.widget.GridView) s.popup().findViewById(R.id.gridview), "编辑");
        Activity add = s.run.follow();
        assertTrue(add instanceof AddBargainActivity);
        // The first step opens prefilled with the seeded deal's number.
        assertEquals("HT20261120001", s.text(R.id.ebargainnum));
        s.type(R.id.money, "2750000");
        s.run.click(R.id.next);
        Activity house = s.run.follow();
        assertTrue(house instanceof AddBargainHouseActivity);
        // The listing and client steps are passed without a new pick, so the stored source_id must
        // survive unchanged.
        s.click(house, R.id.next);
        Activity client = s.run.follow();
        assertTrue(client instanceof AddBargainClientActivity);
        s.click(client, R.id.next);
        Activity other = s.run.follow();
        assertTrue(other instanceof AddBargainOtherActivity);
        s.run.click(R.id.save);
        assertTrue(other.isFinishing());

        // Still one record, so the edit updates deal 1 rather than adding one; `deal` is the
        // object fetched before, so the store changed it in place.
        assertEquals(1, s.server.store().all("bargains").size());
        assertEquals("2750000", deal.get("price").getAsString());
        assertEquals("HT20261120001", deal.get("agreement_no").getAsString());
        assertEquals("1", deal.get("source_id").getAsString());
    }

    /** Deal 1, not yet submitted, with n buyer's pictures, edited from its detail up to its last step (其它). */
    private Activity editWithPictures(int n) {
        JsonObject deal = s.server.store().find("bargains", 1);
        deal.addProperty("status", "未提报");
        com.google.gson.JsonArray pics = new com.google.gson.JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject pic = new JsonObject();
            // Links point at the session's own server port, so the screen loads the pictures from
            // the fake server.
            pic.addProperty("link", "http://127.0.0.1:" + s.server.port() + "/contract" + i + ".png");
            pic.addProperty("category", "client");
            pics.add(pic);
        }
        deal.add("pics", pics);
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        s.open(com.taltatix.xifang.activity.DealDetailActivity.class, extras);
        s.run.click(R.id.txt_operate);
        s.clickItem((android.widget.GridView) s.popup().findViewById(R.id.gridview), "编辑");
        // Follows into the first step, then taps next through it and through the listing and
        // client steps.
        s.run.follow();
        s.run.click(R.id.next);
        s.click(s.run.follow(), R.id.next);
        s.click(s.run.follow(), R.id.next);
        Activity other = s.run.follow();
        assertTrue(other instanceof AddBargainOtherActivity);
        return other;
    }

    /** The deal already holds five buyer's pictures of twelve: the last step's picker lets seven more be picked. */
    @Test
    public void theAttachmentPickerOffersOnlyTheRoomLeft() {
        Activity other = editWithPictures(5);
        android.widget.GridView grid = other.findViewById(R.id.gridmffj);
        // With five pictures, grid position 5 is the slot after them, whose photo view opens the
        // picker.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.imgView_photo).performClick();
        Intent picker = shadowOf(other).getNextStartedActivityForResult().intent;
        // The limit is twelve minus the five held: 12 - 5 = 7.
        assertEquals(7, picker.getIntExtra("max_select_count", 0));
    }

    /** A save refused, then made again: the deal keeps its one picture once. */
    @Test
    public void aSecondSaveSendsEachPictureOnce() {
        Activity other = editWithPictures(1);
        JsonObject deal = s.server.store().find("bargains", 1);
        // Under 已提报 the save is refused and the screen stays open, after the pictures may already
        // have been sent once.
        deal.addProperty("status", "已提报");
        s.run.click(R.id.save);
        assertFalse(other.isFinishing());
        // Back to 未提报 so the second save goes through.
        deal.addProperty("status", "未提报");
        s.run.click(R.id.save);
        assertTrue(other.isFinishing());
        // One picture seeded, one stored: the retry does not add the picture a second time.
        assertEquals(1, deal.getAsJsonArray("pics").size());
    }

    /** The deal's note cleared at its last step (其它): the saved deal has no note left. */
    @Test
    public void aClearedNoteIsSavedEmpty() {
        // Set before the edit opens, so the last step shows it.
        s.server.store().find("bargains", 1).addProperty("description", "业主急售");
        Activity other = editWithPictures(0);
        assertEquals("业主急售", s.text(R.id.des));
        s.type(R.id.des, "");
        s.run.click(R.id.save);
        assertTrue(other.isFinishing());
        // The key must still be present, holding an empty string; a missing key would make get
        // return null and fail here.
        assertEquals("", s.server.store().find("bargains", 1).get("description").getAsString());
    }
}
