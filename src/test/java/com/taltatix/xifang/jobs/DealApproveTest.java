package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainApproveListActivity;
import com.taltatix.xifang.activity.DealDetailActivity;
import com.taltatix.xifang.activity.RejectActivity;
import com.taltatix.xifang.activity.UploadBargainActivity;
import com.taltatix.xifang.entity.BarginDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Submit a deal, and a manager approves it or sends it back with a reason (approve / reject). */
@RunWith(RobolectricTestRunner.class)
public class DealApproveTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private Activity detail(long id) {
        Intent extras = new Intent();
        extras.putExtra("id", String.valueOf(id));
        return s.open(DealDetailActivity.class, extras);
    }

    /** The operations pop-up of the detail screen, and a tap on one of them. */
    private void operate(String name) {
        s.run.click(R.id.txt_operate);
        s.clickItem((GridView) s.popup().findViewById(R.id.gridview), name);
    }

    @Test
    public void agentSubmitsAndManagerRejectsWithReason() {
        JsonObject deal = s.server.store().find("bargains", 1);
        deal.addProperty("status", "未提报");

        // the agent submits his deal (提报, confirmed in the dialog)
        s.signIn(1);
        detail(1);
        operate("提报");
        s.clickText(s.dialog("确定提报吗？"), "确定");
        assertEquals("已提报", deal.get("status").getAsString());
        // its approval progress: submitted by him, waiting for the manager over his store
        detail(1);
        operate("审批进度");
        Activity steps = s.run.follow();
        assertTrue(steps instanceof BargainApproveListActivity);
        ListView rows = steps.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("东城一店-张伟", s.text(rows.getAdapter().getView(0, null, rows), R.id.spr));
        assertEquals("审批中", s.text(rows.getAdapter().getView(1, null, rows), R.id.type));
        assertEquals("总部-王强", s.text(rows.getAdapter().getView(1, null, rows), R.id.spr));

        // the manager rejects it with a reason
        s.signIn(3);
        detail(1);
        operate("驳回");
        Activity reject = s.run.follow();
        assertTrue(reject instanceof RejectActivity);
        // no reason, no sending
        assertFalse(reject.findViewById(R.id.save).isEnabled());
        s.type(R.id.reject_reason, "  合同编号有误  ");
        s.run.click(R.id.save);
        assertEquals("已驳回", deal.get("status").getAsString());
        assertEquals("合同编号有误", deal.get("reject_reason").getAsString());
        assertTrue(reject.isFinishing());
    }

    @Test
    public void managerApprovesASubmittedDeal() {
        JsonObject deal = s.server.store().find("bargains", 1);
        deal.addProperty("status", "已提报");
        deal.remove("checker_id");

        // the manager's approve button on the detail, then the approve dialog (a sale: all four kept)
        s.signIn(3);
        detail(1);
        s.run.click(R.id.approve);
        View dialog = s.dialogWith(R.id.housestatus);
        assertTrue(((CheckBox) dialog.findViewById(R.id.clientstatus)).isChecked());
        dialog.findViewById(R.id.confirm).performClick();
        s.run.settle();
        assertEquals("已审核", deal.get("status").getAsString());
        assertEquals(3, deal.get("checker_id").getAsLong());
    }

    /** A checked deal confirmed by the manager in the approval dialog, the client's details left as they are. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void managerConfirmsACheckedDealLeavingTheClientsDetails() {
        JsonObject deal = s.server.store().find("bargains", 1); // 已审核, not yet confirmed
        s.signIn(3);
        detail(1);
        s.run.click(R.id.approve);
        View dialog = s.dialogWith(R.id.housestatus);
        CheckBox clientInfo = dialog.findViewById(R.id.clientinfo);
        assertEquals("更新客源信息", clientInfo.getText().toString());
        s.run.tapSeen(clientInfo);
        s.run.tapSeen(dialog.findViewById(R.id.confirm));
        assertEquals("已通过", deal.get("is_pass").getAsString());
        assertEquals("1", deal.get("is_source").getAsString());
        assertEquals("1", deal.get("source_update_info").getAsString());
        assertEquals("0", deal.get("client_update_info").getAsString());
    }

    /** A confirmed deal withdrawn by the manager with the detail's 退单 button, confirmed in its dialog. */
    @Test
    public void managerWithdrawsTheConfirmationWithTheRefuseButton() {
        JsonObject deal = s.server.store().find("bargains", 1); // 已审核
        deal.addProperty("is_pass", "已通过");
        s.signIn(3);
        detail(1);
        s.run.click(R.id.refuse);
        s.clickText(s.dialog("确定退单吗？"), "确定");
        assertEquals("未通过", deal.get("is_pass").getAsString());
    }

    @Test
    public void agentUploadsContractPictures() throws Exception {
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        extras.putExtra("pic", new ArrayList<BarginDetail.DataBean.Pic>());
        Activity upload = s.open(UploadBargainActivity.class, extras);

        // nothing picked yet: refused
        s.run.click(R.id.right);
        assertEquals("请上传合同", ShadowToast.getTextOfLatestToast());

        // the buyer's contract: the add tile opens the picture picker, which returns one file
        GridView grid = upload.findViewById(R.id.gridmffj);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_photo).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("contract", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent picked = new Intent();
        picked.putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, picked);
        s.run.settle();
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile

        s.run.click(R.id.right);
        JsonArray pics = s.server.store().find("bargains", 1).getAsJsonArray("pics");
        assertEquals(1, pics.size());
        assertEquals("client", pics.get(0).getAsJsonObject().get("category").getAsString());
        assertTrue(upload.isFinishing());
    }

    /** The buyer's grid already holds five of its twelve pictures: the picker lets seven more be picked. */
    @Test
    public void thePickerOffersOnlyTheRoomLeftInTheGrid() {
        s.signIn(1);
        ArrayList<BarginDetail.DataBean.Pic> saved = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            BarginDetail.DataBean.Pic pic = new BarginDetail.DataBean.Pic();
            pic.link = "http://127.0.0.1:" + s.server.port() + "/contract" + i + ".png";
            pic.category = "client";
            saved.add(pic);
        }
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        extras.putExtra("pic", saved);
        Activity upload = s.open(UploadBargainActivity.class, extras);

        GridView grid = upload.findViewById(R.id.gridmffj);
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.imgView_photo).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(7, picker.getIntExtra("max_select_count", 0));
    }

    @Test
    public void onlyAManagerMayReject() {
        JsonObject deal = s.server.store().find("bargains", 1);
        deal.addProperty("status", "已提报");
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("tag", 2);
        extras.putExtra("id", "1");
        extras.putExtra("type", "买卖");
        s.open(RejectActivity.class, extras);
        s.type(R.id.reject_reason, "不对");
        s.run.click(R.id.save);
        assertEquals("没有审核权限", ShadowToast.getTextOfLatestToast());
        assertEquals("已提报", deal.get("status").getAsString());
    }
}
