/*
 * Robolectric tests drive the deposit screens against the fake server's store and then check the
 * stored deposit rows and their deposit_logs entries. openDeposit signs in, opens the deposit
 * list, taps the row whose id matches and lands on the detail screen. It leaves that row's view in
 * the row field for the test to read, so it must run before row is used. The refund tests start
 * RefundActivity straight from an intent with the id and deposit extras. A price above the
 * deposit, or one that is no number, leaves the store untouched and the screen open.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDictionaryActivity;
import com.taltatix.xifang.activity.IntentPayActivity;
import com.taltatix.xifang.activity.IntentPayDetailActivity;
import com.taltatix.xifang.activity.LookIntentPayLogActivity;
import com.taltatix.xifang.activity.ModifyIntentPayActivity;
import com.taltatix.xifang.activity.RefundActivity;
import com.taltatix.xifang.activity.RejectActivity;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.GetHouseListResult.HouseInfo;
import com.taltatix.xifang.entity.GetIntentPayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deposits (intention money) from the workbench: the store manager accepts an agent's deposit,
 * confirms its arrival and refunds part of it; a refund above the deposit is not sent; he rejects
 * one with its reason; the agent edits his deposit before it is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrDepositTest extends MoneyHrTestBase {

    /** The list's row of the deposit openDeposit opened. */
    private View row;

    /** Signed in with that mobile: the deposit list, then the deposit of that id; how many the list showed. */
    private int openDeposit(String mobile, int id) {
        AppRun.datedToday(server, "deposits"); // the list starts at this month's first day
        // openWorkTile signs in with the mobile and taps the workbench tile; the screen it returns
        // must be the deposit list before the rows are read.
        Activity a = openWorkTile(mobile, R.id.icon11l);
        assertTrue(a instanceof IntentPayActivity);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // found stays -1 when no deposit row carries the id, and getView below is then asked for
        // position -1.
        int found = -1;
        int deposits = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Only adapter items of type GetIntentPayResult.Data are counted, so any other kind of
            // item the adapter holds neither adds to the returned count nor can be matched by id.
            if (rows.getItem(i) instanceof GetIntentPayResult.Data) {
                deposits++;
                if (((GetIntentPayResult.Data) rows.getItem(i)).id == id) {
                    found = i;
                }
            }
        }
        // The adapter builds the row afresh and it is kept in the field so tests can read its
        // labels; the same view and position go into performItemClick, as a real tap would pass
        // them.
        row = rows.getView(found, null, list);
        list.performItemClick(row, found, found);
        // settle lets the click's work run before follow takes the activity it started, which must
        // be the detail screen.
        run.settle();
        assertTrue(run.follow() instanceof IntentPayDetailActivity);
        focus();
        return deposits;
    }

    private JsonObject deposit(long id) {
        return server.store().find("deposits", id);
    }

    @Test
    public void acceptsConfirmsArrivalAndRefunds() {
        // Only deposit 1 is listed, so the count of 1 also shows that deposits in other states are
        // filtered out.
        assertEquals(1, openDeposit("13800000003", 1)); // the list opens on those still to be checked
        // The list row's price carries 元 after 万, while the detail's intent price on the next line
        // does not.
        assertEquals("320万元", ((TextView) row.findViewById(R.id.cur_price)).getText().toString()); // a sale's price in 万
        assertEquals("320万", ((TextView) run.activity().findViewById(R.id.intentPrice)).getText().toString());
        run.click(R.id.pass);
        tapInDialog("确定");
        // Each step moves the status along: 已审核 here, then 已到账, then 已退款, and approved_by holds 3
        // after the approval.
        assertEquals("已审核", deposit(1).get("status").getAsString());
        assertEquals(3, deposit(1).get("approved_by").getAsLong());

        focus();
        run.click(R.id.account);
        tapInDialog("到账");
        assertEquals("已到账", deposit(1).get("status").getAsString());

        focus();
        run.click(R.id.refund);
        assertTrue(run.follow() instanceof RefundActivity);
        type(R.id.refundprice, "5000");
        type(R.id.refund_reason, "客户放弃购买，扣除违约金后退还");
        run.click(R.id.save);
        JsonObject d = deposit(1);
        assertEquals("已退款", d.get("status").getAsString());
        assertEquals("5000", d.get("refund_amount").getAsString());
        // Approval, arrival and refund each add one log, so the refund is the third entry, at
        // index 2.
        List<JsonObject> logs = stored("deposit_logs");
        assertEquals(3, logs.size());
        assertEquals("退款", logs.get(2).get("deal_type").getAsString());
        assertEquals("客户放弃购买，扣除违约金后退还", logs.get(2).get("description").getAsString());
        // The refund screen finishes once its save has gone through.
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void aRefundAboveTheDepositIsNotSent() {
        // the refund screen of the 3000 that arrived, started as its detail screen starts it
        signIn("13800000003");
        // The extras are strings, id "2" and deposit "3000"; the deposit extra is the ceiling the
        // entered refund is compared with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("id", "2").putExtra("deposit", "3000");
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        run.settle();
        ((TextView) refund.findViewById(R.id.refundprice)).setText("3500");
        ((TextView) refund.findViewById(R.id.refund_reason)).setText("退还定金");
        refund.findViewById(R.id.save).performClick();
        run.settle();
        // 3500 is above the 3000 deposit: the status stays 已到账, no log is written and the screen
        // stays open.
        assertEquals("已到账", deposit(2).get("status").getAsString());
        assertTrue(stored("deposit_logs").isEmpty());
        assertTrue(!refund.isFinishing());

        ((TextView) refund.findViewById(R.id.refundprice)).setText("3000");
        // 3000, equal to the deposit, is accepted, so only an amount strictly above the deposit is
        // refused.
        refund.findViewById(R.id.save).performClick();
        run.settle();
        assertEquals("已退款", deposit(2).get("status").getAsString());
        assertTrue(refund.isFinishing());
    }

    /** The refund's photo from the camera: the camera gets the app's own content uri to write to. */
    @Test
    public void aRefundPhotoIsTakenWithTheCamera() throws Exception {
        signIn("13800000003");
        // Same direct start as the test above, with deposit 2 that has arrived.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("id", "2").putExtra("deposit", "3000");
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        run.settle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        // the storage the app's paths were made from, when an earlier test in this JVM loaded them
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(CommonParameter.SD_PATH));
        // and FileProvider's roots made again from it: it keeps them from its first use in this JVM
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // Home, which Login started
        GridView grid = refund.findViewById(R.id.grid_table_photo);
        // The first cell of the photo grid is tapped, which opens a popup offering the camera.
        grid.getChildAt(0).findViewById(R.id.imgView_photo).performClick();
        run.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.camera).performClick();
        run.settle();
        // The capture request is read from the refund screen's started-for-result queue; nothing
        // runs a camera in Robolectric.
        Intent capture = shadowOf(refund).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.taltatix.xifang.provider", out.getAuthority());
        // The test plays the camera: it writes a 64x48 JPEG at quality 90 through the content
        // resolver into the uri the app handed out.
        try (OutputStream os = refund.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Returning RESULT_OK for that same request makes the screen upload the picture, reported
        // by the toast, and the grid then holds two cells.
        shadowOf(refund).receiveResult(capture, Activity.RESULT_OK, new Intent());
        run.settle();
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aRefundAmountThatIsNoNumberIsNotSent() {
        signIn("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("id", "2").putExtra("deposit", "3000");
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        run.settle();
        ((TextView) refund.findViewById(R.id.refundprice)).setText("3000元");
        ((TextView) refund.findViewById(R.id.refund_reason)).setText("退还定金");
        refund.findViewById(R.id.save).performClick();
        run.settle();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals("已到账", deposit(2).get("status").getAsString());
        assertTrue(stored("deposit_logs").isEmpty());
        assertTrue(!refund.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void agentEditsHisDepositBeforeItIsChecked() {
        // The same deposit 1, opened by the agent's account, whose detail screen offers the modify
        // button.
        openDeposit("13800000001", 1);
        Activity detail = run.activity();
        run.click(R.id.modify);
        Activity form = run.follow();
        assertTrue(form instanceof ModifyIntentPayActivity);
        // The form opens filled with the stored amount, 20000.
        assertEquals("20000", text(R.id.intentMoney));
        type(R.id.intentMoney, "25000");
        type(R.id.content, "客户加付意向金");
        // another listing, picked in the dictionary: 翠湖苑's newest (FY0005)
        run.tapSeen(form.findViewById(R.id.toHouseDetails));
        Activity picker = run.follow();
        assertTrue(picker instanceof HouseDictionaryActivity);
        focus();
        // The dictionary lists communities; the row reading 翠湖苑 opens its listings.
        run.tapSeen(ListingRun.withText(picker.findViewById(R.id.list_view), "翠湖苑"));
        Activity houses = run.follow();
        focus();
        ListView found = houses.findViewById(R.id.listview);
        // The first listing, FY0005, is the one selected and confirmed through the selected-count
        // bar.
        assertEquals("FY0005", ((HouseInfo) found.getAdapter().getItem(0)).getUuid());
        found.performItemClick(found.getChildAt(0), 0, 0);
        run.tapSeen(houses.findViewById(R.id.ll_selectedNum));
        // Each finished screen's result is handed back to the one that started it, houses to
        // picker and then picker to form; the picker is only checked as finishing after it has
        // received the houses' answer.
        for (Activity[] back : new Activity[][]{{picker, houses}, {form, picker}}) {
            assertTrue(back[1].isFinishing());
            shadowOf(back[0]).receiveResult(back[1].getIntent(), shadowOf(back[1]).getResultCode(), shadowOf(back[1]).getResultIntent());
            run.settle();
        }
        assertEquals("FY0005", ((TextView) form.findViewById(R.id.houseNum)).getText().toString());
        form.findViewById(R.id.save).performClick();
        run.settle();
        JsonObject d = deposit(1);
        // The chosen listing is saved as source_id 5, the amount as 25000, and the status stays
        // 未审核.
        assertEquals(5, d.get("source_id").getAsLong());
        assertEquals("25000", d.get("deposit").getAsString());
        assertEquals("客户加付意向金", d.get("description").getAsString());
        assertEquals("未审核", d.get("status").getAsString());
        // The edit writes one log, of type 修改.
        assertEquals("修改", stored("deposit_logs").get(0).get("deal_type").getAsString());
        assertTrue(form.isFinishing());

        // its log shows the change
        detail.findViewById(R.id.lookLog).performClick();
        assertTrue(run.follow() instanceof LookIntentPayLogActivity);
        ListView log = run.activity().findViewById(R.id.listView);
        // Header and footer views are taken off the count, leaving the single 修改 entry.
        assertEquals(1, log.getCount() - log.getFooterViewsCount() - log.getHeaderViewsCount());
    }

    /** 更多's 现金 picked lists no deposit (the one to check came by 转账); 现金 tapped again, 确定 lists it again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aPaymentMethodTappedAgainNoLongerNarrowsTheList() {
        // Same list as openDeposit opens, reached without tapping a row.
        AppRun.datedToday(server, "deposits");
        Activity list = openWorkTile("13800000003", R.id.icon11l);
        focus();
        ListView rows = list.findViewById(R.id.list);
        View grid = list.findViewById(R.id.gv_pay_mothed);
        // First pass: 现金 is picked and confirmed, and 0 rows show since the deposit to check came
        // by 转账. Second pass: tapping 现金 again unpicks it, and the deposit is listed again.
        for (int shown : new int[]{0, 1}) {
            run.tapSeen(ListingRun.withText(list.getWindow().getDecorView(), "更多"));
            run.tapSeen(ListingRun.withText(grid, "现金"));
            run.tapSeen(ListingBrowseTest.panelOf(grid).findViewById(R.id.txt_confirm));
            // One second is let pass before the rows are counted, without header and footer views.
            run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
            assertEquals(shown, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        }
    }

    @Test
    public void managerRejectsADepositWithItsReason() {
        openDeposit("13800000003", 1);
        run.click(R.id.reject);
        assertTrue(run.follow() instanceof RejectActivity);
        // The save button is disabled until a reason has been typed and enabled after.
        assertTrue(!run.activity().findViewById(R.id.save).isEnabled()); // not without a reason
        type(R.id.reject_reason, "票据号与收据不符");
        assertTrue(run.activity().findViewById(R.id.save).isEnabled());
        run.click(R.id.save);
        // Rejecting sets 已驳回, and the typed reason is the description of the first log.
        assertEquals("已驳回", deposit(1).get("status").getAsString());
        assertEquals("票据号与收据不符", stored("deposit_logs").get(0).get("description").getAsString());
        assertTrue(run.activity().isFinishing());
    }
}
