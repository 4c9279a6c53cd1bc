package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbActivity;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.activity.fenxianghaibao.KtfxhbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * Listing posters and the poster VIP: the poster screen (FxhbActivity, as Home's pop-up opens it)
 * shows the company's templates and the agent's membership; 立即开通 opens the plans
 * (KtfxhbActivity), where buying one leaves an unpaid order (WeChat Pay cannot be reached), so the
 * membership stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolPosterTest {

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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void postersShownAndABoughtPlanStaysUnpaid() {
        Activity a = l.open(1, new Intent(app, FxhbActivity.class));
        assertTrue(a instanceof FxhbActivity);
        l.run.settle();
        // the single-listing templates of the company (seed share_pics), and no membership yet
        assertEquals(2, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("立即开通", text(a, R.id.ljkt));
        assertEquals("开通会员解锁全量海报模板", text(a, R.id.vipdata));

        l.run.click(R.id.ljkt);
        Activity plans = l.run.follow();
        assertTrue(plans instanceof KtfxhbActivity);
        l.run.settle();
        assertEquals("到期时间：未开通会员", text(plans, R.id.time));
        RecyclerView list = plans.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // the second plan scrolled into view, as the user swipes to it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("298元", text(plans, R.id.price));
        l.run.click(R.id.ljkt);

        List<JsonObject> orders = l.server.store().all("share_orders");
        assertEquals(1, orders.size());
        assertEquals("298", orders.get(0).get("amount").getAsString());
        assertEquals("未支付", orders.get(0).get("status").getAsString());
        // the plans opened again: still no membership
        Activity again = l.start(new Intent(app, KtfxhbActivity.class));
        l.run.settle();
        assertEquals("到期时间：未开通会员", text(again, R.id.time));
    }

    @Test
    public void noPlanChosenBuysNothing() {
        Activity plans = l.open(1, new Intent(app, KtfxhbActivity.class));
        l.run.settle();
        l.run.click(R.id.ljkt);
        assertEquals(0, l.server.store().all("share_orders").size());
    }

    /** Lays a list out at a phone's size, its item at position scrolled into view. */
    private static void showItem(RecyclerView list, int position) {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            list.scrollToPosition(position);
        }
    }

    /**
     * A single-listing poster: the poster screen's free template opens the poster maker
     * (FxhbSingleDetailActivity), which draws on the company's template (fetched from the stand-in);
     * a member's template is refused to a non-member; sharing hands the drawn poster to WeChat,
     * which cannot be reached here (the share stand-in reports it not installed).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window, where 分享 lies below the poster
    public void makeAPosterOnAFreeTemplateAndShareIt() throws Exception {
        Activity a = l.open(1, new Intent(app, FxhbActivity.class));
        l.run.settle();
        GridView templates = a.findViewById(R.id.gridview);
        templates.performItemClick(templates.getAdapter().getView(0, null, templates), 0, 0);
        Activity maker = l.run.follow();
        assertTrue(maker instanceof FxhbSingleDetailActivity);
        // the template picture comes down in the background; the loading dialog goes with it
        Dialog loading = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 5000;
        while (loading.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());

        RecyclerView strip = maker.findViewById(R.id.recyclerview);
        assertEquals(2, strip.getAdapter().getItemCount());
        showItem(strip, 1);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请先开通海报会员", ShadowToast.getTextOfLatestToast());

        View share = maker.findViewById(R.id.fx);
        l.run.tapSeen(share);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wx).performClick();
        l.run.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }
}
