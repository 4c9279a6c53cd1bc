/*
 * Drives the client edit screen, opened with a client id as an int extra, against a fresh
 * ApiServer for each test, signed in as user 1 unless a test signs in again. The screen spreads
 * its fields over three pages of a ViewPager that tabs switch. page taps a tab, checks the pager's
 * index and lets the slide finish, and only then do field and type work on run's current activity.
 * The tests change the base info and requirements, add contacts through a child screen, reassign
 * the maintaining agent through department and agent pickers, and see a phone. Refused saves are
 * checked to leave the screen open and the stored client unchanged.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddUpdateClientMobiles;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.ModifyClientActivity;
import com.taltatix.xifang.activity.SeeClientMoblieActivity;
import com.taltatix.xifang.activity.SelectClientOrgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Edit a client: client detail -> 编辑 (ModifyClientActivity) -> 保存. */
@RunWith(RobolectricTestRunner.class)
public class ClientEditTest {

    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The edit screen as the client's detail opens it. */
    private Activity edit(long clientId) {
        return ClientJobRun.open(run, ModifyClientActivity.class, new Intent().putExtra("id", (int) clientId));
    }

    /**
     * The page of the screen's pager a tab shows: taps the tab (基本信息, 需求信息, 维护人) as a user
     * switches pages, and checks the pager followed.
     */
    private void page(int tab, int index) {
        run.click(tab);
        // The pager is looked up on run's current activity, so page must be called while the edit
        // screen is on top.
        ViewPager pager = run.activity().findViewById(R.id.vp_client);
        assertEquals(index, pager.getCurrentItem());
        run.pass(java.time.Duration.ofSeconds(1));
        pager.computeScroll(); // the page has slid in, as the frames of that second draw it
    }

    /** A text field of the page shown. */
    private EditText field(int id) {
        EditText f = run.activity().findViewById(id);
        // The message names the id's resource entry, so a field absent from the page shown fails
        // with its name instead of a later null dereference.
        assertNotNull("no field " + run.activity().getResources().getResourceEntryName(id), f);
        return f;
    }

    /** Types into a field of the page shown, replacing its text, as a user does. */
    private void type(int id, String text) {
        EditText f = field(id);
        // Focus is requested before the text is replaced, so the field is the focused one when its
        // text changes, and the run is settled before returning.
        f.requestFocus();
        f.setText(text);
        run.settle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void requirementsChangedAreStored() {
        // The area is set up before the screen opens, because the requirements page reads it into
        // its district, business and community fields.
        ClientJobRun.area(server, 1);
        Activity a = edit(1);
        // 基本信息: the client's name, level and status
        page(R.id.rb_baseinfo, 0);
        assertEquals("陈先生", field(R.id.clientName).getText().toString());
        type(R.id.clientName, "陈国强");
        // Level and status are picked at index 1, and the stored client later reads B and 暂缓.
        run.pickShown(a.findViewById(R.id.clientLevel), 1);
        run.pickShown(a.findViewById(R.id.clientStatue), 1);
        // 需求信息: the stored requirements and area are shown and changed
        page(R.id.rb_clientinfo, 1);
        // The stored lowest price of 200 is shown before it is changed.
        assertEquals("200", field(R.id.clientPriceLeast).getText().toString());
        // Each pair holds a view id and its index into AREA: district 0, business 1, community 2.
        // The shown text is trimmed before it is compared.
        for (int[] area : new int[][]{{R.id.clientDistrict, 0}, {R.id.clientBusiness, 1}, {R.id.clientCommunity, 2}}) {
            assertEquals(ClientJobRun.AREA[area[1]], ((TextView) a.findViewById(area[0])).getText().toString().trim());
        }
        // Property type at index 1, stored later as community_type 高层.
        run.pickShown(a.findViewById(R.id.clientPropertyType), 1);
        // Structure and pay way open pickers whose options are ticked by their label, giving
        // arch_type 塔楼 and pay_way 贷款.
        run.tapSeen(a.findViewById(R.id.clientStructureType));
        ClientAddTest.tick(run, "塔楼");
        run.tapSeen(a.findViewById(R.id.clientPayWay));
        ClientAddTest.tick(run, "贷款");
        type(R.id.clientPriceLeast, "250");
        type(R.id.clientPriceMost, "350");
        type(R.id.clientDescription, "想要南北通透的三居室");
        run.tapSeen(a.findViewById(R.id.clientSupport)); // 室内配套, below the fold: the page scrolls to it
        ClientAddTest.tick(run, "WIFI");
        // The title bar's right button saves, and a successful save finishes the screen.
        run.click(R.id.right);
        assertEquals("修改客源成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        JsonObject c = server.store().find("clients", 1);
        // price_range stores the two bounds as strings under f and t, so 250 to 350 reads back as
        // "250" and "350".
        assertEquals("250", c.getAsJsonObject("price_range").get("f").getAsString());
        assertEquals("350", c.getAsJsonObject("price_range").get("t").getAsString());
        assertEquals("想要南北通透的三居室", c.get("description").getAsString());
        assertEquals("陈国强", c.get("name").getAsString());
        assertEquals("WIFI", c.getAsJsonArray("supporting").get(0).getAsString());
        // The five values are compared as one list, so a mismatch shows all of them together.
        assertEquals(java.util.List.of("B", "暂缓", "高层", "塔楼", "贷款"), java.util.List.of(c.get("client_level").getAsString(),
                c.get("client_status").getAsString(), c.get("community_type").getAsString(),
                c.getAsJsonArray("arch_type").get(0).getAsString(), c.getAsJsonArray("pay_way").get(0).getAsString()));
        // The save keeps the single stored phone, adding none and dropping none.
        assertEquals(1, c.getAsJsonArray("mobiles").size());
    }

    @Test
    public void lowestPriceAboveHighestIsRefused() {
        Activity a = edit(1);
        page(R.id.rb_clientinfo, 1);
        type(R.id.clientPriceLeast, "400");
        type(R.id.clientPriceMost, "300");
        run.click(R.id.right);
        // 400 over 300 is refused with a toast, the screen stays, and the stored lowest price is
        // still 200.
        assertEquals("价格最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("200", server.store().find("clients", 1).getAsJsonObject("price_range").get("f").getAsString());
    }

    @Test
    public void emptyNameIsListedAsRequired() {
        Activity a = edit(1);
        page(R.id.rb_baseinfo, 0);
        type(R.id.clientName, "");
        run.click(R.id.right);
        // The refusal is a dialog that lists the empty fields by number, with 1. 客户姓名 among them;
        // the stored name is unchanged.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1. 客户姓名"));
        assertFalse(a.isFinishing());
        assertEquals("陈先生", server.store().find("clients", 1).get("name").getAsString());
    }

    /**
     * Joins the text of each TextView under v, depth first, each followed by a newline, so a
     * contains check matches within the dialog's lines.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void anotherAgentsClientCannotBeSaved() {
        // Client 3 belongs to another agent, so saving it even unchanged is refused with the
        // permission toast and the screen stays.
        Activity a = edit(3);
        run.click(R.id.right);
        assertEquals("您不是该客源的维护人,无此权限", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** 新增联系人 on the edit screen: the contact's form filled in and saved. */
    private Activity addPhone(Activity edit, String name, String phone) {
        // The add screen is started through ClientJobRun.tap and taken with run.follow.
        ClientJobRun.tap(run, edit, R.id.layout_add_contact);
        Activity add = run.follow();
        assertTrue(add instanceof AddUpdateClientMobiles);
        ((EditText) add.findViewById(R.id.client_mobile_name)).setText(name);
        ((EditText) add.findViewById(R.id.client_iphone_num)).setText(phone);
        // the relation picker writes into this field
        ((EditText) add.findViewById(R.id.client_contacts_relation)).setText("配偶");
        // The sex option is set by a click before saving.
        run.click(R.id.womenclient_sex);
        run.click(R.id.save_button);
        // The form is returned unchecked, so a caller can assert on a refusal while the form is
        // still open.
        return add;
    }

    @Test
    public void twoPhonesAddedAreStoredAndListed() {
        Activity a = edit(1);
        page(R.id.rb_baseinfo, 0);
        // Each contact is saved, then the edit screen is handed back before the next one is added.
        addPhone(a, "陈太太", "13712340001");
        ClientJobRun.handBack(run, a);
        addPhone(a, "陈小姐", "13712340002");
        ClientJobRun.handBack(run, a);

        JsonArray mobiles = server.store().find("clients", 1).getAsJsonArray("mobiles");
        // The two contacts follow the client's existing phone, at indexes 1 and 2 in the order
        // they were added.
        assertEquals(3, mobiles.size());
        assertEquals("13712340001", mobiles.get(1).getAsJsonObject().get("phone").getAsString());
        assertEquals("陈小姐", mobiles.get(2).getAsJsonObject().get("phone_name").getAsString());
        assertEquals("配偶", mobiles.get(2).getAsJsonObject().get("phone_attr").getAsString());
        // the edit screen lists the three
        assertEquals(3, ((ListView) a.findViewById(R.id.contact_list)).getAdapter().getCount());
    }

    @Test
    public void badNumberIsRefused() {
        Activity a = edit(1);
        page(R.id.rb_baseinfo, 0);
        // Five digits are refused with the invalid-number toast; the form stays open and no phone
        // is stored.
        Activity add = addPhone(a, "陈太太", "12345");
        assertEquals("输入的客户号码不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, server.store().find("clients", 1).getAsJsonArray("mobiles").size());
    }

    @Test
    public void managerGivesTheClientToAnotherAgent() {
        // Signed in again as user 3, replacing the run set up for user 1.
        run = ClientJobRun.signIn(server, 3);
        Activity a = edit(1);
        page(R.id.rb_ownerinfo, 2);
        run.click(R.id.ower_rl);
        Activity select = run.follow();
        assertTrue(select instanceof SelectClientOrgActivity);
        // nothing chosen yet
        run.click(R.id.right);
        assertEquals("请选择所属人", ShadowToast.getTextOfLatestToast());

        // the department, then an agent of it
        run.click(R.id.txt_org);
        Activity org = run.follow();
        assertTrue(org instanceof DepartmentActivity);
        ((EditText) org.findViewById(R.id.et_department_search)).setText("西城");
        // Settled after typing 西城, before the first department in the list is clicked.
        run.settle();
        ((ListView) org.findViewById(R.id.lv_department)).performItemClick(null, 0, 0);
        run.settle();
        // Back on the select screen before the agent picker is opened from it.
        ClientJobRun.handBack(run, select);
        ClientJobRun.tap(run, select, R.id.txt_agent);
        Activity agents = run.follow();
        assertTrue(agents instanceof DepartmentAgentActivity);
        ClientJobRun.focus(run);
        ((ListView) agents.findViewById(R.id.list_agent)).performItemClick(null, 0, 0);
        // The agent list's right button confirms the chosen agent, and control then returns to the
        // select screen.
        run.click(R.id.right);
        ClientJobRun.handBack(run, select);
        assertEquals("李娜", ((TextView) select.findViewById(R.id.txt_agent)).getText().toString());

        // The selection is confirmed on the select screen, and control goes back through it to the
        // edit screen.
        ClientJobRun.tap(run, select, R.id.right);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ClientJobRun.handBack(run, select, a);
        JsonObject c = server.store().find("clients", 1);
        // The stored client now has agent_id 2 and org_id 3. The edit screen shows the agent and
        // the department joined by a dash.
        assertEquals(2, c.get("agent_id").getAsLong());
        assertEquals(3, c.get("org_id").getAsLong());
        assertEquals("李娜-西城二店", ((TextView) a.findViewById(R.id.ower_org)).getText().toString());
    }

    @Test
    public void seenPhoneAsksForAFollowUp() {
        Activity a = edit(1);
        page(R.id.rb_baseinfo, 0);
        ListView contacts = a.findViewById(R.id.contact_list);
        // The see button of the first contact row, built straight from the adapter.
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.see).performClick();
        run.settle();
        Activity see = run.follow();
        assertTrue(see instanceof SeeClientMoblieActivity);
        assertEquals("13900000011", ((TextView) see.findViewById(R.id.mobile)).getText().toString());

        // leaving without the follow-up is refused
        run.click(R.id.back);
        // Leaving by back before a follow-up is written is refused, and the screen stays open.
        assertEquals("请录入跟进", ShadowToast.getTextOfLatestToast());
        assertFalse(see.isFinishing());

        ((EditText) see.findViewById(R.id.trace_content)).setText("查看电话后已联系,客户下周看房");
        run.click(R.id.submit);
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        JsonObject t = server.store().all("traces").get(0);
        // The follow-up is stored in traces with type CKDH and the note as its description.
        assertEquals("CKDH", t.get("type").getAsString());
        assertEquals("查看电话后已联系,客户下周看房", t.get("description").getAsString());
    }
}
