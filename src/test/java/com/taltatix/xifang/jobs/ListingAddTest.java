package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AddHouseSimpleActivity;
import com.taltatix.xifang.activity.HouseActivity1;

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

/** Add a listing: AddHouseSimpleActivity as Home's "+" > 新增房源 opens it, saved without opening. */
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

    /** Community 阳光花园 searched and picked, then building 3, unit 1, floor 8 and door 802; the owner typed in. */
    private Activity fill(String mobile) {
        Activity a = l.open(1, new Intent(app, AddHouseSimpleActivity.class)
                .putExtra("if_open_source", true).putExtra("if_open_source_message", "")
                .putExtra("if_upload_huxing", false).putExtra("if_upload_agreement", false).putExtra("if_yz", false));
        assertTrue(a instanceof AddHouseSimpleActivity);
        ((EditText) a.findViewById(R.id.houseCommunity)).setText("阳光");
        l.run.settle();
        ListView communities = a.findViewById(R.id.list_community);
        assertEquals(1, communities.getAdapter().getCount());
        communities.performItemClick(null, 0, 0);
        l.run.settle();
        Dialog rooms = ShadowDialog.getLatestDialog();
        pick(rooms.findViewById(R.id.gv_ridgepole), 0);
        l.run.settle();
        pick(rooms.findViewById(R.id.gv_unit), 0);
        l.run.settle();
        pick(rooms.findViewById(R.id.gv_floor), 0);
        l.run.settle();
        // 801 already holds a listing; 802 is free
        pick(rooms.findViewById(R.id.gv_door), 1);
        l.run.settle();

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
