/*
 * Drives the listing editor and its owner-contact screens as Robolectric activities over a fake
 * server, checking both the toast that each save shows and the rows the store then holds. The
 * editor is opened for a chosen user and listing, with the uuid built from the id. Contact screens
 * are reached by clicks, and their results are handed back to the editor with receiveResult,
 * because Robolectric does not deliver activity results by itself. The tests cover a saved edit
 * with its price-change record, an added and then edited contact, and refusals of an empty title,
 * a short number and another agent's listing.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddHouseContactActivity;
import com.taltatix.xifang.activity.EditHouseContactActivity;
import com.taltatix.xifang.activity.ModifyHouseActivity;
import com.taltatix.xifang.activity.PriceChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit a listing and its owner contacts: ModifyHouseActivity as the detail's 编辑 opens it (id,
 * uuid); the price change shows in the detail's 价格趋势 (PriceChangeActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingEditTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity edit(long userId, long id) {
        Activity a = l.open(userId, new Intent(RuntimeEnvironment.getApplication(), ModifyHouseActivity.class)
                .putExtra("id", (int) id).putExtra("uuid", "FY000" + id));
        assertTrue(a instanceof ModifyHouseActivity);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void editTitleAreaAndPrice() {
        Activity a = edit(1, 1);
        assertEquals("阳光花园 3栋-1单元-801", ((TextView) a.findViewById(R.id.tv_modify_house_name)).getText().toString());
        // The seeded price of listing 1 is 260, which the price-change assertions below measure
        // from.
        assertEquals("260", ((EditText) a.findViewById(R.id.et_modify_house_price)).getText().toString());

        type(a, R.id.et_modify_house_title, "阳光花园 南北通透三居");
        type(a, R.id.et_modify_house_square, "100");
        type(a, R.id.et_modify_house_price, "250");
        l.run.click(R.id.tv_modify_house_submit);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject s = l.server.store().find("sources", 1);
        assertEquals("阳光花园 南北通透三居", s.get("title").getAsString());
        assertEquals("100", s.get("arch_square").getAsString());
        assertEquals("250", s.get("price").getAsString());
        // 250 × 10000 / 100 = 25000. The editor derives the unit price from the new price and
        // area, and no unit price is typed.
        assertEquals("25000", s.get("unit_price").getAsString());
        // the change of price is logged for the price trend
        assertEquals(1, l.server.store().count("source_price_changes",
                x -> x.get("source_id").getAsLong() == 1 && x.get("price_diff").getAsDouble() == -10.0));

        // the detail's 价格趋势 (see_price) lists it on the sale tab
        Activity trend = l.start(new Intent(RuntimeEnvironment.getApplication(), PriceChangeActivity.class).putExtra("id", "1"));
        // The trend screen takes the id as a String, and the run is advanced 500 ms before its
        // list is read.
        l.run.pass(Duration.ofMillis(500));
        ListView sale = (ListView) ListingRun.withId(trend.getWindow().getDecorView(), R.id.list_sale).get(0);
        // Footer views are subtracted so that only data rows are counted.
        assertEquals(1, sale.getCount() - sale.getFooterViewsCount());
        View row = sale.getAdapter().getView(0, null, sale);
        assertEquals("250", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // The difference is printed with two decimals, so −10 shows as -10.00.
        assertEquals("-10.00", ((TextView) row.findViewById(R.id.chajia)).getText().toString());
    }

    /** The contacts shown on the edit screen: one text a contact. */
    private static String contact(Activity a, int i) {
        // Child i of the contacts layout, read as text in the form name, relation and number, each
        // separated by two spaces.
        return ((TextView) ((LinearLayout) a.findViewById(R.id.ll_modify_house_contacts)).getChildAt(i)).getText().toString();
    }

    /** The contact screen finished: its result handed back to the edit screen, as the system does. */
    private void back(Activity edit, Activity contactScreen) {
        assertTrue(contactScreen.isFinishing());
        // receiveResult matches the contact screen's own intent to the request the editor started,
        // then delivers the result code and data to the editor as the system would.
        shadowOf(edit).receiveResult(contactScreen.getIntent(), shadowOf(contactScreen).getResultCode(),
                shadowOf(contactScreen).getResultIntent());
    }

    /** 新增联系人 on the edit screen: the add-contact screen with name, 先生, the number and 本人 entered. */
    private Activity addContact(Activity edit, String name, String mobile) {
        edit.findViewById(R.id.tv_modify_house_add_contact).performClick();
        Activity add = l.run.follow();
        assertTrue(add instanceof AddHouseContactActivity);
        type(add, R.id.name, name);
        l.clickBound(R.id.gender);
        // The gender picker is accepted with btn_sure at its default, which the add test expects
        // to be 先生.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        type(add, R.id.mobile, mobile);
        l.clickBound(R.id.relation);
        // The relation picker is accepted at its default in the same way, expected to be 本人.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // add submits the form. The screen finishes only after a successful save, which back
        // asserts.
        l.clickBound(R.id.add);
        return add;
    }

    private JsonArray owners() {
        return l.server.store().find("sources", 1).getAsJsonArray("owners");
    }

    @Test
    public void addAndEditAnOwnerContact() {
        Activity a = edit(1, 1);
        assertEquals("孙立  本人  13900001111", contact(a, 0));

        Activity add = addContact(a, "孙丽", "13812345678");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        back(a, add);
        // Read back from the store after the result is handed over, so this checks the saved
        // owners and not only the screen.
        assertEquals(2, owners().size());
        JsonObject added = owners().get(1).getAsJsonObject();
        assertEquals("孙丽", added.get("username").getAsString());
        assertEquals("13812345678", added.get("mobile").getAsString());
        assertEquals("先生", added.get("sex").getAsString());
        assertEquals("本人", added.get("relation").getAsString());
        assertEquals("孙丽  本人  13812345678", contact(a, 1));

        // the new contact's row opens the edit-contact screen: a new number
        ((LinearLayout) a.findViewById(R.id.ll_modify_house_contacts)).getChildAt(1).performClick();
        Activity change = l.run.follow();
        assertTrue(change instanceof EditHouseContactActivity);
        type(change, R.id.mobile, "13812345679");
        l.clickBound(R.id.save);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        back(a, change);
        assertEquals("13812345679", owners().get(1).getAsJsonObject().get("mobile").getAsString());
        assertEquals("孙丽", owners().get(1).getAsJsonObject().get("username").getAsString());
        // Only the second owner's number changes. Its name and the first owner's number keep their
        // stored values.
        assertEquals("13900001111", owners().get(0).getAsJsonObject().get("mobile").getAsString());
        assertEquals("孙丽  本人  13812345679", contact(a, 1));
    }

    @Test
    public void aMalformedContactNumberIsRefused() {
        Activity a = edit(1, 1);
        // A seven-digit number is refused: a toast appears, the add screen stays open, and the
        // owners list keeps its single entry.
        Activity add = addContact(a, "孙丽", "1381234");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, owners().size());
    }

    @Test
    public void emptyTitleIsRefused() {
        Activity a = edit(1, 1);
        type(a, R.id.et_modify_house_title, "");
        l.run.click(R.id.tv_modify_house_submit);
        assertEquals("请填写房源标题", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The stored title keeps its seeded value, so the refused submit wrote nothing.
        assertEquals("阳光花园 3室2厅", l.server.store().find("sources", 1).get("title").getAsString());
    }

    @Test
    public void anotherAgentsListingIsRefused() {
        // User 1 opens listing 3, which belongs to another agent. The editor still opens, but
        // submit is refused and the stored price stays at 520.
        Activity a = edit(1, 3);
        type(a, R.id.et_modify_house_price, "500");
        l.run.click(R.id.tv_modify_house_submit);
        assertEquals("无权限编辑该房源", ShadowToast.getTextOfLatestToast());
        assertEquals("520", l.server.store().find("sources", 3).get("price").getAsString());
    }
}
