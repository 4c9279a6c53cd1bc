/*
 * Robolectric tests that add clients through the base info screen and then the requirements
 * screen, against a stub API server. After each add, the tests check what the server stored and
 * what the app shows afterwards. Each test starts its own server, signs in with agent 1 and stops
 * the server at the end. The private helpers work on whatever `run.activity()` is at call time, so
 * each must be called while the right screen or window is showing. Refused adds are checked three
 * ways: the toast text, the screen staying open, and the store gaining no row.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddClientBaseInfoActivity;
import com.taltatix.xifang.activity.AddClientDetailActivity;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.entity.CallInfo1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a client: Home "+" -> 添加客源 (base info, then the requirements) -> the client list. */
@RunWith(RobolectricTestRunner.class)
public class ClientAddTest {

    /**
     * Started anew for each test; tests read and change its store directly, both to seed data and
     * to check what the app sent.
     */
    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // The server must be running before sign-in, because `signIn` is given this server.
        server = ApiServer.start();
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        // Stops the server started in `setUp`, so no test sees another test's stored clients.
        server.stop();
    }

    /**
     * Writes the text straight into the field, with no key events, on the screen current at call
     * time; an id not on that screen gives null and a NullPointerException.
     */
    private void set(int id, String text) {
        ((EditText) run.activity().findViewById(id)).setText(text);
    }

    /** The base info screen filled in as a user does (the pickers write into these fields). */
    private Activity baseInfo(String name, String phone, String type) {
        // The sex is chosen by clicking its view, and the other fields are typed.
        Activity base = ClientJobRun.open(run, AddClientBaseInfoActivity.class, null);
        set(R.id.client_name, name);
        run.click(R.id.manclient_sex);
        set(R.id.client_iphone, phone);
        set(R.id.client_deal_way, type);
        set(R.id.client_relation, "本人");
        set(R.id.client_deal_content, "网络");
        // Returned so tests can check that the base screen is still open after a refused submit.
        return base;
    }

    /** Touches the field of the requirements screen as a user does. */
    private void tap(int id) {
        run.tapSeen(run.activity().findViewById(id));
    }

    /** The region window showing (区域, 商圈 or 小区): checks the row of this name, then 确定 or 取消. */
    private void inWindow(String name, int button) {
        // Reads the popup window shown most recently, so this must run right after the tap that
        // opens it.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView rows = window.findViewById(R.id.list_region);
        // With a null name the loop never runs and only the button is clicked; the tests use this
        // to close the follow-on window with 取消.
        for (int i = 0; name != null && i < rows.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter and then clicked; every row whose text
            // matches is clicked, duplicates included.
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
            if (name.equals(row.getText().toString())) {
                row.performClick();
            }
        }
        window.findViewById(button).performClick();
        // Lets the work the button posted finish before the next step looks at the screen.
        run.settle();
    }

    /** In the option list showing: ticks the row of this name and confirms. */
    static void tick(AppRun run, String name) {
        // Uses the dialog shown most recently, so the tap that opens the option list must come
        // just before this call.
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView rows = options.findViewById(R.id.list_option);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        // `btn_sure` is clicked even if no row matched the name.
        options.findViewById(R.id.btn_sure).performClick();
        run.settle();
    }

    /**
     * Throws if the field is missing or its array is empty, which fails the test at that point
     * rather than comparing against null.
     */
    private static String first(JsonObject r, String field) {
        JsonArray a = r.getAsJsonArray(field);
        return a.get(0).getAsString();
    }

    private JsonObject stored(String name) {
        // Matches on the stored `name`; the first match is returned, or null when the server
        // stored none (as checked in `lowestPriceAboveHighestIsRefused`).
        List<JsonObject> rows = server.store().where("clients", r -> name.equals(r.get("name").getAsString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void twoClientsAddedAreStoredAndListed() {
        baseInfo("孙女士", "13712345678", "求购");
        run.click(R.id.add_needs_bt);
        // `follow` moves the run to the screen that the click started.
        assertTrue(run.follow() instanceof AddClientDetailActivity);
        // the eight range boxes say what they take, low and high
        int[] boxes = {R.id.clientPriceLeast, R.id.clientPriceMost, R.id.clientAreaLeast, R.id.clientAreaMost,
                R.id.clientRoomLeast, R.id.clientRoomMost, R.id.clientHallLeast, R.id.clientHallMost};
        // Kept in the same order as `boxes`: box i must show hint i.
        String[] hints = {"最低价格", "最高价格", "最低面积", "最高面积", "最低室数", "最高室数", "最低客厅数", "最高客厅数"};
        for (int i = 0; i < boxes.length; i++) {
            EditText box = run.activity().findViewById(boxes[i]);
            assertTrue(box.isShown());
            assertEquals(hints[i], String.valueOf(box.getHint()));
        }
        set(R.id.clientPriceLeast, "150");
        set(R.id.clientPriceMost, "220");
        set(R.id.clientAreaLeast, "80");
        set(R.id.clientAreaMost, "110");
        // the wanted home: each field touched where it shows, empty at first
        tap(R.id.clientDistrict);
        // Confirming a district opens the business window, which the next line closes; confirming
        // a business does the same with the community window.
        inWindow("东城区", R.id.txt_sure);
        inWindow(null, R.id.txt_cancel); // the business window the district opens
        tap(R.id.clientBusiness);
        inWindow("和平里", R.id.txt_sure);
        inWindow(null, R.id.txt_cancel);
        tap(R.id.clientCommunity);
        inWindow("阳光花园", R.id.txt_sure);
        // Index 1 of the use list must give 商铺, and index 0 of the level list must give A, as the
        // asserts below check.
        run.pickShown(run.activity().findViewById(R.id.clientUse), 1);
        run.pickShown(run.activity().findViewById(R.id.clientLevel), 0);
        Activity detail = run.activity();
        assertEquals("东城区", ((TextView) detail.findViewById(R.id.clientDistrict)).getText().toString().trim());
        assertEquals("和平里", ((TextView) detail.findViewById(R.id.clientBusiness)).getText().toString().trim());
        assertEquals("阳光花园", ((TextView) detail.findViewById(R.id.clientCommunity)).getText().toString().trim());
        assertEquals("商铺", ((TextView) detail.findViewById(R.id.clientUse)).getText().toString().trim());
        assertEquals("A", ((TextView) detail.findViewById(R.id.clientLevel)).getText().toString().trim());
        run.click(R.id.finish);
        assertEquals("添加客源成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.follow() instanceof ClientActivity);

        JsonObject first = stored("孙女士");
        assertEquals("求购", first.get("category").getAsString());
        // 1 is the agent id used at sign-in in `setUp`.
        assertEquals(1, first.get("agent_id").getAsLong());
        assertEquals("网络", first.get("come_from").getAsString());
        // `f` holds the low end of a range and `t` the high end: here the low price is 150, and
        // below the high area is 110.
        assertEquals("150", first.getAsJsonObject("price_range").get("f").getAsString());
        assertEquals("110", first.getAsJsonObject("archsqure_range").get("t").getAsString());
        assertEquals("13712345678", first.getAsJsonArray("mobiles").get(0).getAsJsonObject().get("phone").getAsString());
        // Each area id is stored as an array of strings; "1" comes from the row picked in each
        // window.
        assertEquals("1", first(first, "district_id"));
        assertEquals("1", first(first, "business_id"));
        assertEquals("1", first(first, "community_id"));
        assertEquals("商铺", first.get("purpose").getAsString());
        assertEquals("A", first.get("client_level").getAsString());
        // the list the app opens shows the new buyer
        assertTrue(ClientBrowseTest.names(run.activity()).contains("孙女士"));

        // The second add starts again from the base screen, reopened over the client list.
        baseInfo("吴先生", "13712345679", "求租");
        run.click(R.id.add_needs_bt);
        run.follow();
        set(R.id.clientPriceLeast, "3000");
        set(R.id.clientPriceMost, "4500");
        run.click(R.id.finish);
        run.follow();
        JsonObject second = stored("吴先生");
        assertEquals("求租", second.get("category").getAsString());
        // For this 求租 client the high price, 4500, is read from `rent_price_range`.
        assertEquals("4500", second.getAsJsonObject("rent_price_range").get("t").getAsString());
        // Two adds must give two distinct `uuid`s.
        assertFalse(second.get("uuid").getAsString().equals(first.get("uuid").getAsString()));
        assertTrue(ClientBrowseTest.names(run.activity()).contains("吴先生"));
    }

    /** The company's drop-down settings answered without their lists: tapping 用途 opens nothing, the screen stays. */
    @Test
    public void settingsWithoutListsLeaveTheUsePickerShut() {
        // Dropping `data` from drop-down settings row 1 before the requirements screen loads means
        // the settings arrive without their lists.
        server.store().find("drop_downs", 1).remove("data");
        baseInfo("冯先生", "13712345670", "求购");
        run.click(R.id.add_needs_bt);
        Activity detail = run.follow();
        tap(R.id.clientUse);
        assertFalse(detail.isFinishing());
        assertEquals("", ((TextView) detail.findViewById(R.id.clientUse)).getText().toString().trim());
    }

    @Test
    public void emptyNameAndKnownPhoneAreRefused() {
        // Taken before either submit, so the final assert proves that neither refused submit
        // stored a client.
        int before = server.store().all("clients").size();
        Activity base = baseInfo("", "13712345678", "求购");
        run.click(R.id.add_needs_bt);
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());

        // the phone of a client the company has already
        set(R.id.client_name, "郑先生");
        set(R.id.client_iphone, "13900000011");
        run.click(R.id.add_needs_bt);
        assertEquals("该电话已存在客源KY0001,维护人:张伟", ShadowToast.getTextOfLatestToast());
        assertFalse(base.isFinishing());
        assertEquals(before, server.store().all("clients").size());
    }

    @Test
    public void aClientAddedWithoutAnAreaIsCalledAndListedInTheCallRecords() {
        baseInfo("孙女士", "13712345678", "求购");
        run.click(R.id.add_needs_bt);
        run.follow();
        set(R.id.clientPriceLeast, "150");
        set(R.id.clientPriceMost, "220");
        Activity needs = run.activity();
        // 更多 opens its own screen, and `follow` moves the run onto it.
        tap(R.id.more); // 更多: the indoor facilities, one of the seeded ones ticked
        run.follow();
        tap(R.id.clientSupport);
        tick(run, "WIFI");
        // its status, building type, payment and two of its tags, each picker with its own words
        run.pickShown(run.activity().findViewById(R.id.clientStatue), 1);
        tap(R.id.clientStructureType);
        tick(run, "塔楼");
        tap(R.id.clientPayWay);
        tick(run, "贷款");
        run.tapSeen(ListingRun.withText(run.activity().findViewById(R.id.clientFeatureGridview), "急切"));
        run.tapSeen(ListingRun.withText(run.activity().findViewById(R.id.clientFeatureGridview), "学区房"));
        run.click(R.id.finish);
        // Returns the facilities screen's result to the requirements screen held in `needs`.
        ClientJobRun.handBack(run, needs);
        // The tap goes to `needs` by reference, since the run's current screen may not be that
        // screen at this point.
        ClientJobRun.tap(run, needs, R.id.finish); // the area fields left empty
        run.follow();
        JsonObject added = stored("孙女士");
        assertEquals("暂缓", added.get("client_status").getAsString());
        assertEquals("塔楼", first(added, "arch_type"));
        assertEquals("贷款", first(added, "pay_way"));
        // Opens the detail screen for the id the server gave the stored client.
        Activity detail = ClientDetailTest.detail(run, added.get("id").getAsLong());
        assertTrue(detail.findViewById(R.id.gridview).isShown()); // its facilities shown
        assertTrue(detail.findViewById(R.id.isUrgent).isShown() && detail.findViewById(R.id.isSchoolDistrict).isShown());
        // Only 急切 and 学区房 were tapped, so the other tag view stays hidden.
        assertFalse(detail.findViewById(R.id.isFullmount).isShown());
        ClientDetailTest.placeCall(run, server);

        List<String> listed = new ArrayList<>();
        // Exactly one call record must exist after the call, and it must name 孙女士.
        for (CallInfo1 call : ClientJobRun.calls(run)) {
            listed.add(call.to_name);
        }
        assertEquals(List.of("孙女士"), listed);
    }

    @Test
    public void lowestPriceAboveHighestIsRefused() {
        baseInfo("冯先生", "13712345670", "求购");
        run.click(R.id.add_needs_bt);
        Activity detail = run.follow();
        set(R.id.clientPriceLeast, "300");
        set(R.id.clientPriceMost, "200");
        run.click(R.id.finish);
        assertEquals("价格最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(null, stored("冯先生"));
    }
}
