package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddHouseDetailActivity;
import com.taltatix.xifang.activity.AddHouseSimpleActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.ModifyHouseActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a listing: AddHouseSimpleActivity as Home's "+" > 新增房源 opens it, saved without opening
 * (保存), or taken on (下一步) to AddHouseDetailActivity and opened with its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingAddTest {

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

    private static void pick(GridView grid, int position) {
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
    }

    /** Community 阳光花园 searched and picked, then building 3, unit 1, floor 8 and the door at this place (801, 802). */
    private Activity door(int position) {
        Activity a = l.open(1, new Intent(app, AddHouseSimpleActivity.class)
                .putExtra("if_open_source", true).putExtra("if_open_source_message", "")
                .putExtra("if_upload_huxing", false).putExtra("if_upload_agreement", false).putExtra("if_yz", false));
        assertTrue(a instanceof AddHouseSimpleActivity);
        assertFalse(a.findViewById(R.id.lou).isShown()); // no estate picked yet: no typed building
        ((EditText) a.findViewById(R.id.houseCommunity)).setText("阳光");
        l.run.settle();
        ListView communities = a.findViewById(R.id.list_community);
        assertEquals(1, communities.getAdapter().getCount());
        communities.performItemClick(null, 0, 0);
        l.run.settle();
        assertFalse(a.findViewById(R.id.lou).isShown()); // the estate lists its buildings: no typed building
        Dialog rooms = ShadowDialog.getLatestDialog();
        pick(rooms.findViewById(R.id.gv_ridgepole), 0);
        l.run.settle();
        pick(rooms.findViewById(R.id.gv_unit), 0);
        l.run.settle();
        pick(rooms.findViewById(R.id.gv_floor), 0);
        l.run.settle();
        pick(rooms.findViewById(R.id.gv_door), position);
        l.run.settle();
        return a;
    }

    /** Door 802 (free) picked and the owner typed in. */
    private Activity fill(String mobile) {
        // 801 already holds a listing; 802 is free
        Activity a = door(1);
        ((EditText) a.findViewById(R.id.houseOwnerName)).setText("陈敏");
        l.clickBound(R.id.houseOwnerGender);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        ((EditText) a.findViewById(R.id.houseOwnerMobile)).setText(mobile);
        l.clickBound(R.id.houseOwnerRelation);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        return a;
    }

    @Test
    public void saveANewListing() {
        Activity a = fill("13912345678");
        l.clickBound(R.id.save);

        assertEquals("房源添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(HouseActivity1.class.getName(), next.getComponent().getClassName());
        List<JsonObject> sources = l.server.store().all("sources");
        JsonObject added = sources.get(sources.size() - 1);
        assertEquals("阳光花园", added.get("community_name").getAsString());
        assertEquals("2", added.get("door_id").getAsString());
        assertEquals("802", added.get("door_name").getAsString());
        assertEquals(1, added.get("agent_id").getAsLong());
        assertEquals("暂缓", added.get("source_status").getAsString());
        JsonObject owner = added.getAsJsonArray("owners").get(0).getAsJsonObject();
        assertEquals("陈敏", owner.get("username").getAsString());
        assertEquals("13912345678", owner.get("mobile").getAsString());
        assertEquals("先生", owner.get("sex").getAsString());
        assertEquals("本人", owner.get("relation").getAsString());
    }

    /**
     * 下一步: the detail screen of the new listing. Its banner is placed again after every layout
     * pass (a global-layout listener that sets layout parameters, so each frame asks for the
     * next): frames come only as the clock moves, and the test lets a few pass after each step.
     */
    private Activity details(String mobile) {
        fill(mobile);
        ShadowChoreographer.setPaused(true);
        l.clickBound(R.id.next);
        Activity d = l.run.follow();
        assertTrue(d instanceof AddHouseDetailActivity);
        frames();
        return d;
    }

    /** A few frames pass (what the screen's requests bring back is shown between them). */
    private void frames() {
        l.run.pass(Duration.ofMillis(100));
    }

    /** 户型 3室2厅1卫 on its wheels, 建筑面积 and the sale price and lowest price typed in. */
    private void describe(Activity d, String price, String lowest) {
        Dialog type = null;
        // a tap made before the company's options have come only fetches them: the user taps again
        for (int tap = 0; tap < 5 && type == null; tap++) {
            l.run.tapSeen(d.findViewById(R.id.houseType));
            frames();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.wv_room) != null) {
                    type = shown;
                }
            }
        }
        assertTrue("no picker from houseType", type != null);
        ((WheelView) type.findViewById(R.id.wv_room)).setCurrentItem(2);
        ((WheelView) type.findViewById(R.id.wv_hall)).setCurrentItem(2);
        ((WheelView) type.findViewById(R.id.wv_toilet)).setCurrentItem(1);
        type.findViewById(R.id.btn_myinfo_sure).performClick();
        frames();
        ((EditText) d.findViewById(R.id.houseBuildArea)).setText("89");
        ((EditText) d.findViewById(R.id.houseSalePrice)).setText(price);
        ((EditText) d.findViewById(R.id.houseSaleLowPrice)).setText(lowest);
    }

    /**
     * Each of these fields tapped where it shows opens its picker, whose first choice (确定) the
     * field then shows. A pick opens the next field's picker; the user closes it and taps the next.
     */
    private void pickEach(Activity d, int... fields) {
        for (int id : fields) {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                shown.dismiss();
            }
            TextView field = d.findViewById(id);
            l.run.tapSeen(field);
            frames();
            assertTrue("no picker from " + d.getResources().getResourceEntryName(id), ShadowDialog.getLatestDialog().isShowing());
            l.clickInDialog("确定");
            frames();
            assertFalse(field.getText().toString().trim().isEmpty());
        }
    }

    /** 出售开盘; a tap made before the company's required fields have come only fetches them: the user taps again. */
    private void open() {
        int toasts = ShadowToast.shownToastCount();
        for (int tap = 0; tap < 5 && ShadowToast.shownToastCount() == toasts; tap++) {
            l.clickBound(R.id.saleOpen);
            frames();
        }
    }

    @Test
    public void openANewListingWithItsDetails() {
        Activity d = details("13912345678");
        describe(d, "300", "280");
        pickEach(d, R.id.houseBalcony, R.id.houseKitchen, R.id.houseBuildYear, R.id.houseLiftNumber,
                R.id.houseProperty, R.id.houseOwnershipType, R.id.houseOwnershipYear, R.id.houseDecoration,
                R.id.houseDirection, R.id.houseBuildType, R.id.houseBuildStructure, R.id.houseHeatingSupply,
                R.id.houseGasSupply);
        ShadowDialog.getLatestDialog().dismiss();
        l.run.pickShown(d.findViewById(R.id.houseLevel), 1);
        String year = ((TextView) d.findViewById(R.id.houseBuildYear)).getText().toString();
        open();

        assertEquals("房源添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        List<JsonObject> sources = l.server.store().all("sources");
        JsonObject added = sources.get(sources.size() - 1);
        assertEquals("802", added.get("door_name").getAsString());
        assertEquals("流通", added.get("source_status").getAsString());
        assertEquals("出售", added.get("category").getAsString());
        assertEquals("3室2厅1卫", added.get("room_type").getAsString());
        assertEquals("89", added.get("arch_square").getAsString());
        assertEquals("0", added.get("balcony").getAsString());
        assertEquals("0", added.get("kitchen").getAsString());
        assertEquals("南北", added.get("direction").getAsString());
        assertEquals("毛坯", added.get("decoration_level").getAsString());
        assertEquals("300", added.get("price").getAsString());
        assertEquals("280", added.get("low_price").getAsString());
        assertEquals("陈敏", added.getAsJsonArray("owners").get(0).getAsJsonObject().get("username").getAsString());
        assertEquals("B", added.get("source_level").getAsString());
        assertEquals(year, added.get("delivery_at").getAsString());
        assertEquals("板楼", added.get("arch_type").getAsString());
        assertEquals("70年", added.get("ownership_year").getAsString());

        // its detail, as the sale list's row opens it
        Activity detail = l.start(new Intent(app, HouseDetailActivity2.class)
                .putExtra("id", added.get("id").getAsInt()).putExtra("category", "出售"));
        frames();
        assertEquals("B", ((TextView) detail.findViewById(R.id.grade)).getText().toString());
        assertEquals(year + "年", ((TextView) detail.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("框架", ((TextView) detail.findViewById(R.id.txt_jg)).getText().toString());
        assertEquals("商品房", ((TextView) detail.findViewById(R.id.txt_cqxz)).getText().toString());
    }

    /** The company's drop-down settings answered without their lists on 下一步: tapping 用途 opens nothing, the screen stays. */
    @Test
    public void settingsWithoutListsLeaveTheUsePickerShut() {
        fill("13912345678");
        l.server.store().find("drop_downs", 1).remove("data");
        ShadowChoreographer.setPaused(true);
        l.clickBound(R.id.next);
        Activity d = l.run.follow();
        frames();
        l.run.tapSeen(d.findViewById(R.id.houseProperty));
        assertFalse(d.isFinishing());
        assertEquals("", ((TextView) d.findViewById(R.id.houseProperty)).getText().toString().trim());
    }

    @Test
    public void aSalePriceBelowTheLowestIsRefused() {
        int before = l.server.store().all("sources").size();
        Activity d = details("13912345678");
        describe(d, "260", "280");
        open();
        assertEquals("出售报价不能低于出售底价", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertEquals(before, l.server.store().all("sources").size());
    }

    @Test
    public void aDoorThatHoldsAListingOpensThatListingToEdit() {
        door(0);
        Activity edit = l.run.follow();
        assertTrue(edit instanceof ModifyHouseActivity);
        assertEquals("阳光花园 3栋-1单元-801", ((TextView) edit.findViewById(R.id.tv_modify_house_name)).getText().toString());
        assertEquals("260", ((EditText) edit.findViewById(R.id.et_modify_house_price)).getText().toString());
    }

    @Test
    public void aMalformedOwnerPhoneIsRefused() {
        int before = l.server.store().all("sources").size();
        Activity a = fill("12345");
        l.clickBound(R.id.save);
        assertEquals("业主电话格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(before, l.server.store().all("sources").size());
    }
}
