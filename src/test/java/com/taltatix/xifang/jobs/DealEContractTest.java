package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddElcontractActivity;
import com.taltatix.xifang.activity.ElContractListActivity;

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

/** Electronic contracts (电子合同): make one from a template for a client and see it listed (G). */
@RunWith(RobolectricTestRunner.class)
public class DealEContractTest {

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
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
    }

    /** The screen's contract list (its filter panel holds another view of the same id). */
    private static ListView contracts(android.view.View v) {
        if (v instanceof ListView && v.getId() == R.id.list && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = contracts(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The list's "新增" -> deal kind 买卖 -> the make-contract screen. */
    private Activity openAdd(Activity list) {
        s.click(list, R.id.right);
        pickFirst();
        Activity add = s.run.follow();
        assertTrue(add instanceof AddElcontractActivity);
        return s.focus();
    }

    @Test
    public void makeAContractForAClientAndSeeItListed() {
        s.signIn(1);
        Activity list = s.open(ElContractListActivity.class, null);
        Activity add = openAdd(list);

        // the template (类型) of the company for 买卖
        s.click(add, R.id.moban);
        pickFirst();
        assertEquals("二手房买卖合同", s.text(R.id.moban));
        // 客源 -> 从客源选择 -> the client, as the client picker answers
        s.click(add, R.id.clientnum);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cs).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent client = new Intent();
        client.putExtra("uuid", "KY0001");
        client.putExtra("id", "1");
        client.putExtra("name", "陈先生");
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, client);
        s.run.settle();
        assertEquals("KY0001", s.text(R.id.clientnum));

        // 生成 -> 签约方式 线上签约
        s.click(add, R.id.add);
        pickFirst();
        assertTrue(add.isFinishing());
        assertEquals(1, shadowOf(add).getResultCode());

        List<JsonObject> stored = s.server.store().where("contracts", r -> true);
        assertEquals(1, stored.size());
        JsonObject c = stored.get(0);
        assertEquals("二手房买卖合同", c.get("template_name").getAsString());
        assertEquals("KY0001", c.get("client_uuid").getAsString());
        assertEquals("陈先生", c.get("client_name").getAsString());
        assertTrue(c.get("online").getAsBoolean());
        assertEquals(1, c.get("agent_id").getAsLong());

        // back on the list, which reloads (result 1) and shows it
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        s.run.settle();
        ListView rows = contracts(list.getWindow().getDecorView());
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
        android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("合同编号:" + c.get("agreement_no").getAsString(), s.text(row, R.id.bh));
        assertEquals("陈先生", s.text(row, R.id.khxm));
    }

    @Test
    public void aContractNeedsATemplate() {
        s.signIn(1);
        Activity add = openAdd(s.open(ElContractListActivity.class, null));
        s.click(add, R.id.add);
        pickFirst();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, s.server.store().where("contracts", r -> true).size());
    }
}
