/*
 * Robolectric tests of the electronic-contract screens. They cover making a contract from a
 * template for a client, its review and signing path on the detail screen, the paper path that
 * enters a deal, and the list's filters. Each test uses a fresh DealSession and seeds contracts
 * with made(). Between steps it switches between agent 1 and manager 3 with signIn. Because the
 * server updates the stored JsonObject in place, the test can read the contract's status after
 * each tap or set it directly to skip steps. Selector dialogs are confirmed with pickFirst, picker
 * screens are answered through receiveResult, and filter panels are found by walking up from a
 * field to the ancestor that holds 确定.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddElcontractActivity;
import com.taltatix.xifang.activity.ElContractDetailActivity;
import com.taltatix.xifang.activity.ElContractListActivity;
import com.taltatix.xifang.activity.ElandActivity;
import com.taltatix.xifang.activity.bargain.AddBargainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electronic contracts (电子合同): make one from a template for a client and see it listed. */
@RunWith(RobolectricTestRunner.class)
public class DealEContractTest {

    /**
     * A new session per test, so contracts made or changed by one test are not seen by the next.
     */
    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Confirms the first choice of the selector dialog that is showing. */
    private void pickFirst() {
        // Takes the most recently shown dialog, so this must run right after the tap that opened
        // it; otherwise an older dialog would be confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        // btn_sure takes the selector's current item, which is the first one because nothing was
        // moved.
        d.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
    }

    /** The screen's contract list (its filter panel holds another view of the same id). */
    private static ListView contracts(android.view.View v) {
        // Both the list and a view in the filter panel carry R.id.list; only the list has an
        // adapter, and that is what tells them apart.
        if (v instanceof ListView && v.getId() == R.id.list && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        // The search is depth-first in child order, so the first matching ListView found wins.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = contracts(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        // Null when no view matches; callers use the result without checking.
        return null;
    }

    /** The list's "新增" -> deal kind 买卖 -> the make-contract screen. */
    private Activity openAdd(Activity list) {
        s.click(list, R.id.right);
        // The deal-kind selector's first choice is 买卖, which later picks the 买卖 template.
        pickFirst();
        Activity add = s.run.follow();
        assertTrue(add instanceof AddElcontractActivity);
        return s.focus();
    }

    /** 客源 -> 从客源选择 -> 陈先生 (KY0001), as the client picker answers. */
    private void pickClient(Activity add) {
        s.click(add, R.id.clientnum);
        // The client field opens a popup; its cs entry starts the client picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cs).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent client = new Intent();
        client.putExtra("uuid", "KY0001");
        client.putExtra("id", "1");
        client.putExtra("name", "陈先生");
        // The picker is answered directly with RESULT_OK, and the field should then show the uuid.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, client);
        s.run.settle();
        assertEquals("KY0001", s.text(R.id.clientnum));
    }

    @Test
    public void makeAContractForAClientAndSeeItListed() {
        s.signIn(1);
        Activity list = s.open(ElContractListActivity.class, null);
        Activity add = openAdd(list);

        // the template (类型) of the company for 买卖
        s.click(add, R.id.moban);
        // The first template of the company for 买卖.
        pickFirst();
        assertEquals("二手房买卖合同", s.text(R.id.moban));
        // 客源 -> 从客源选择 -> the client, as the client picker answers
        pickClient(add);

        // 生成 -> 签约方式 线上签约
        s.click(add, R.id.add);
        // The signing-method selector's first choice is online, which the stored online flag
        // confirms.
        pickFirst();
        assertTrue(add.isFinishing());
        // Result code 1 is what the list reacts to by reloading.
        assertEquals(1, shadowOf(add).getResultCode());

        // An always-true filter lists every contract; exactly one means this screen made the only
        // record.
        List<JsonObject> stored = s.server.store().where("contracts", r -> true);
        assertEquals(1, stored.size());
        JsonObject c = stored.get(0);
        assertEquals("二手房买卖合同", c.get("template_name").getAsString());
        assertEquals("KY0001", c.get("client_uuid").getAsString());
        assertEquals("陈先生", c.get("client_name").getAsString());
        assertTrue(c.get("online").getAsBoolean());
        // Stored under the signed-in agent's id.
        assertEquals(1, c.get("agent_id").getAsLong());

        // back on the list, which reloads (result 1) and shows it
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        s.run.settle();
        // Uses contracts() because findViewById could return the filter panel's view of the same
        // id.
        ListView rows = contracts(list.getWindow().getDecorView());
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
        android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The row prefixes the number with "合同编号:".
        assertEquals("合同编号:" + c.get("agreement_no").getAsString(), s.text(row, R.id.bh));
        assertEquals("陈先生", s.text(row, R.id.khxm));
    }

    @Test
    public void theClientMayBePickedBeforeTheTemplate() {
        s.signIn(1);
        Activity add = openAdd(s.open(ElContractListActivity.class, null));
        // Picking the client first must survive the template pick that follows.
        pickClient(add);

        s.click(add, R.id.moban);
        pickFirst();
        s.click(add, R.id.add);
        pickFirst();
        assertTrue(add.isFinishing());
        List<JsonObject> stored = s.server.store().where("contracts", r -> true);
        assertEquals(1, stored.size());
        assertEquals("KY0001", stored.get(0).get("client_uuid").getAsString());
    }

    @Test
    public void aContractNeedsATemplate() {
        s.signIn(1);
        Activity add = openAdd(s.open(ElContractListActivity.class, null));
        // 生成 with no template is refused with a toast, and nothing reaches the store.
        s.click(add, R.id.add);
        pickFirst();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, s.server.store().where("contracts", r -> true).size());
    }

    /** A contract of agent 1 for the seeded client, made online, as the make-contract screen stores it. */
    private JsonObject made() {
        // Fields as the make-contract screen stores them, starting at 未提交 and 未签署, so tests can
        // begin at any later stage by editing the returned object.
        JsonObject c = new JsonObject();
        c.addProperty("company_id", 1);
        c.addProperty("org_id", 2);
        c.addProperty("agent_id", 1);
        c.addProperty("contract_setting_id", "1");
        c.addProperty("template_name", "二手房买卖合同");
        c.addProperty("bargain_type", "买卖");
        c.addProperty("client_id", "1");
        c.addProperty("client_uuid", "KY0001");
        c.addProperty("client_name", "陈先生");
        c.addProperty("agreement_no", "DZHT000001");
        c.addProperty("online", true);
        c.addProperty("status", "未提交");
        c.addProperty("sign_status", "未签署");
        // One template parameter, the buyer's name, already filled in.
        JsonArray params = new JsonArray();
        JsonObject name = new JsonObject();
        name.addProperty("key", "KHXM");
        name.addProperty("value", "买方姓名");
        name.addProperty("type", "text");
        name.addProperty("val", "陈先生");
        params.add(name);
        c.add("params", params);
        // insert returns the stored record with its id; tests keep it to read or set state
        // directly.
        return s.server.store().insert("contracts", c);
    }

    private Activity detail(JsonObject c) {
        Intent extras = new Intent();
        extras.putExtra("id", c.get("id").getAsString());
        return s.open(ElContractDetailActivity.class, extras);
    }

    /** A button of the detail screen, tapped and (for a dialog's question) confirmed. */
    private void tap(int button, String question) {
        // Checks the button is visible first, so a button hidden for the current status fails here
        // instead of the click doing nothing.
        assertEquals(View.VISIBLE, s.run.activity().findViewById(button).getVisibility());
        s.run.click(button);
        if (question != null) {
            // The dialog is found by its question and confirmed with 确定.
            s.clickText(s.dialog(question), "确定");
        }
    }

    @Test
    public void submitApproveVerifySignAndArchive() {
        JsonObject c = made();
        s.signIn(1);
        // from the list to the detail
        Activity list = s.open(ElContractListActivity.class, null);
        ListView rows = contracts(list.getWindow().getDecorView());
        s.clickRow(rows, rows.getHeaderViewsCount());
        assertTrue(s.run.follow() instanceof ElContractDetailActivity);
        assertEquals("二手房买卖合同", s.text(R.id.moban));
        // Submitting moves the contract to 未审核.
        tap(R.id.tjsh, "您确定提交审核吗？");
        assertEquals("未审核", c.get("status").getAsString());

        // the manager approves it: it goes to the e-sign service
        s.signIn(3);
        // The detail is opened again under the new sign-in, so the manager's buttons show.
        detail(c);
        tap(R.id.sh, "您确定审核吗？");
        assertEquals("已审核", c.get("status").getAsString());
        // Approving an online contract stores the e-sign service's contract id.
        assertEquals("EC000001", c.get("contract_id").getAsString());

        // the agent: the owner verified (with face recognition) and signs; the client likewise
        s.signIn(1);
        detail(c);
        tap(R.id.renzheng, null);
        // Verification opens a selector; its first choice is confirmed.
        pickFirst();
        assertEquals("业主认证成功", ShadowToast.getTextOfLatestToast());
        tap(R.id.yezhuqianshu, null);
        assertEquals("业主签署成功", ShadowToast.getTextOfLatestToast());
        tap(R.id.kehurenzheng, null);
        pickFirst();
        // The detail is reopened before the client signs, so it shows the state after the client's
        // verification.
        detail(c);
        tap(R.id.kehuqianshu, null);
        assertEquals("客户签署成功", ShadowToast.getTextOfLatestToast());
        // After owner and client have signed, with the company still to sign, the status is 签署中.
        assertEquals("签署中", c.get("sign_status").getAsString());
        // the company signs last, by the agent's department, on the signing page
        Activity d = detail(c);
        tap(R.id.start, null);
        // The company's signing opens ElandActivity for a result; the store already shows 已归档 and
        // 已签署 before that screen returns.
        Intent signing = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ElandActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("CU1002", c.get("company_customer_id").getAsString());
        assertEquals("已归档", c.get("status").getAsString());
        assertEquals("已签署", c.get("sign_status").getAsString());

        // back from it the detail offers the signed file; the log lists each step, newest first
        shadowOf(d).receiveResult(signing, Activity.RESULT_OK, null);
        s.run.settle();
        // After signing, the download button shows and the signing button is gone.
        assertEquals(View.VISIBLE, d.findViewById(R.id.xzht).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.start).getVisibility());
        // line2 switches to the log tab.
        s.run.click(R.id.line2);
        ListView log = d.findViewById(R.id.loglistview);
        // Seven entries, one for each step tapped in this test: submit, approve, two verifications
        // and three signatures.
        assertEquals(7, log.getAdapter().getCount() - log.getHeaderViewsCount() - log.getFooterViewsCount());
        // Newest first, so the company's signature heads the log.
        assertEquals("公司签署", s.text(log.getAdapter().getView(log.getHeaderViewsCount(), null, log), R.id.content));
    }

    @Test
    public void signingNeedsVerificationAndRejectingNeedsAReason() {
        JsonObject c = made();
        // Set straight to 未审核 so the manager can reject without a submit step.
        c.addProperty("status", "未审核");
        // the manager's reject: no reason, refused on the screen; with one, back to the agent
        s.signIn(3);
        detail(c);
        tap(R.id.bh, null);
        View dialog = s.dialogWith(R.id.reject_reason);
        // With an empty reason the reject is refused by a toast before any request is sent.
        dialog.findViewById(R.id.commit_reject).performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.reject_reason)).setText("买方姓名有误");
        dialog.findViewById(R.id.commit_reject).performClick();
        s.run.settle();
        // A reject sends the contract back to 未提交 and stores the reason.
        assertEquals("未提交", c.get("status").getAsString());
        assertEquals("买方姓名有误", c.get("reason").getAsString());

        // approved, the owner may not sign before his real-name verification
        c.addProperty("status", "已审核");
        s.signIn(1);
        detail(c);
        s.run.click(R.id.yezhuqianshu);
        assertEquals("业主未实名认证，不能签署", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the screen; the stored contract gains no signing mark.
        assertFalse(c.has("owner_signed"));
    }

    /** A search screen opened by clicking row; keyword typed, the first hit tapped, its answer given back. */
    private void pick(Activity screen, int row, String keyword) {
        // Unlike DealCreateTest's pick, this one does not check that the search screen finished.
        s.run.click(row);
        Activity search = s.run.follow();
        s.type(R.id.search, keyword);
        s.run.settle();
        ListView hits = search.findViewById(R.id.list);
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        s.run.settle();
        shadowOf(screen).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        s.run.settle();
    }

    @Test
    public void anOfflineContractIsSignedAndEnteredAsADeal() {
        JsonObject c = made();
        // Offline: approval leads to 待签订 instead of the e-sign path.
        c.addProperty("online", false);
        c.addProperty("status", "未审核");
        s.signIn(3);
        detail(c);
        tap(R.id.sh, "您确定审核吗？");
        assertEquals("待签订", c.get("status").getAsString());

        // signed on paper: 签订并上传 enters the deal, from the contract
        s.signIn(1);
        detail(c);
        // 签订并上传 opens the deal's create screen from the contract.
        tap(R.id.qdbsc, null);
        Activity add = s.run.follow();
        assertTrue(add instanceof AddBargainActivity);
        s.run.click(R.id.ll_bargaintime);
        s.clickText(s.dialog("确定"), "确定");
        s.type(R.id.ebargainnum, "HT20261216010");
        s.type(R.id.money, "2650000");
        s.run.click(R.id.next);
        Activity house = s.run.follow();
        pick(house, R.id.ll_housenum, "FY0001");
        s.click(house, R.id.next);
        Activity client = s.run.follow();
        pick(client, R.id.ll_clientnum, "KY0001");
        s.click(client, R.id.next);
        Activity other = s.run.follow();
        s.run.click(R.id.save);
        assertTrue(other.isFinishing());

        // Deal 2, because the store is seeded with deal 1.
        JsonObject deal = s.server.store().find("bargains", 2);
        assertEquals("HT20261216010", deal.get("agreement_no").getAsString());
        // The deal and the contract point at each other, and the contract ends archived.
        assertEquals(String.valueOf(c.get("id").getAsLong()), deal.get("contract_id").getAsString());
        assertEquals("2", c.get("bargain_id").getAsString());
        assertEquals("已归档", c.get("status").getAsString());
    }

    /** The numbers the contract list shows. */
    private List<String> numbers(Activity list) {
        ListView rows = contracts(list.getWindow().getDecorView());
        List<String> out = new java.util.ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            // Strips the row's prefix so the lists compare plain numbers.
            out.add(s.text(rows.getAdapter().getView(i, null, rows), R.id.bh).replace("合同编号:", ""));
        }
        return out;
    }

    /** 筛选 as a person fills it: the 编号类型 at this place of its wheel (0 不限), the text, 确定. */
    private void search(Activity list, int type, String text) {
        // The panel is found before 筛选 is opened, since its views exist while hidden; the walk up
        // assumes some ancestor holds 确定.
        View bhlx = list.findViewById(R.id.bhlx);
        View panel = bhlx;
        while (panel.findViewById(R.id.txt_confirm) == null) {
            panel = (View) panel.getParent();
        }
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "筛选"));
        // The 编号类型 wheel position: 0 不限, 1 owner name, 2 client name, 3 template name, as the test
        // below uses them.
        s.run.pickShown(bhlx, type);
        ((EditText) list.findViewById(R.id.lxbj)).setText(text);
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        // Gives the list's reload time to finish before it is read.
        s.run.pass(java.time.Duration.ofSeconds(1));
    }

    /** 筛选's text is matched by the 编号类型 picked: the listing's owner (业主姓名), the client (客户姓名), the template (合同模板); 重置 lists all again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theNumberTypeChoosesWhatTheTextMatches() {
        made();
        // A second copy of the same contract, then changed into a lease on listing 1 for another
        // client, so each search type matches only one of the two.
        JsonObject lease = made(); // a lease of 孙立's listing for 刘女士
        lease.addProperty("agreement_no", "DZHT000002");
        lease.addProperty("source_id", "1");
        lease.addProperty("template_name", "房屋租赁合同");
        lease.addProperty("client_name", "刘女士");
        s.signIn(1);
        Activity list = s.open(ElContractListActivity.class, null);
        // Newest first: the lease, inserted last, comes first.
        assertEquals(java.util.Arrays.asList("DZHT000002", "DZHT000001"), numbers(list));
        // Owner name only matches the lease's listing; 陈 only the first contract's client; 租赁 only
        // the lease's template.
        search(list, 1, "孙立");
        assertEquals(java.util.Arrays.asList("DZHT000002"), numbers(list));
        search(list, 2, "陈");
        assertEquals(java.util.Arrays.asList("DZHT000001"), numbers(list));
        search(list, 3, "租赁");
        assertEquals(java.util.Arrays.asList("DZHT000002"), numbers(list));
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "筛选"));
        View panel = list.findViewById(R.id.bhlx);
        while (panel.findViewById(R.id.txt_reset) == null) {
            panel = (View) panel.getParent();
        }
        // 重置 clears the type and text, so 确定 lists both contracts again.
        s.run.tapSeen(panel.findViewById(R.id.txt_reset));
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(2, numbers(list).size());
    }

    /** 筛选's 部门 or 经纪人 row: its picker's choice handed back, then 确定. */
    private void narrow(Activity list, int row, String choice) {
        View panel = list.findViewById(R.id.bhlx);
        while (panel.findViewById(R.id.txt_confirm) == null) {
            panel = (View) panel.getParent();
        }
        s.run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "筛选"));
        s.run.tapSeen(list.findViewById(row));
        Activity picker = s.run.follow();
        // The agent picker needs its right-hand button to return a choice; the department picker
        // returns on the item tap alone.
        if (row == R.id.txt_agent) {
            s.focus();
            s.clickItem((ListView) picker.findViewById(R.id.list_agent), choice);
            s.run.click(R.id.right);
        } else {
            s.clickItem((ListView) picker.findViewById(R.id.lv_department), choice);
        }
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the list by hand before the panel's 确定.
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        s.run.settle();
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
    }

    /** The agent sees his own contracts; the manager those of his departments, narrowed by 部门/经纪人, and reviews an agent's. */
    @Test
    public void theManagerListsAndReviewsHisAgentsContracts() {
        // Three contracts: agent 1 in org 2 (waiting for review), agent 3 in org 1, agent 2 in org
        // 3.
        JsonObject zhang = made();
        zhang.addProperty("status", "未审核");
        JsonObject own = made();
        own.addProperty("agent_id", 3);
        own.addProperty("org_id", 1);
        own.addProperty("agreement_no", "DZHT000002");
        JsonObject li = made();
        li.addProperty("agent_id", 2);
        li.addProperty("org_id", 3);
        li.addProperty("agreement_no", "DZHT000003");
        s.signIn(1);
        // Agent 1 sees only its own contract.
        assertEquals(java.util.Arrays.asList("DZHT000001"), numbers(s.open(ElContractListActivity.class, null)));

        s.signIn(3);
        Activity list = s.open(ElContractListActivity.class, null);
        // The manager sees all three, newest first.
        assertEquals(java.util.Arrays.asList("DZHT000003", "DZHT000002", "DZHT000001"), numbers(list));
        narrow(list, R.id.txt_agent, "李娜");
        assertEquals(java.util.Arrays.asList("DZHT000003"), numbers(list));
        // Only DZHT000001 remains, so the agent chosen before does not also narrow this
        // department's list.
        narrow(list, R.id.txt_sub_area, "东城一店");
        assertEquals(java.util.Arrays.asList("DZHT000001"), numbers(list));
        ListView rows = contracts(list.getWindow().getDecorView());
        s.clickRow(rows, rows.getHeaderViewsCount());
        assertTrue(s.run.follow() instanceof ElContractDetailActivity);
        // The remaining row is agent 1's contract waiting for review, and approving it sets 已审核.
        tap(R.id.sh, "您确定审核吗？");
        assertEquals("已审核", zhang.get("status").getAsString());
    }
}
