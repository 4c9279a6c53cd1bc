/*
 * Tests the role-assignment screen, SelectHouseOrgActivity, through a ListingRun harness: each
 * test signs in a seeded user, opens the role screen for a listing, fakes the agent screen's
 * answer, presses the title bar's right button and then checks the server store. The "from" extra
 * names the role, and the role decides which column or table the save writes: verify_person_id,
 * protector_person_id plus a source_roles row, agent_id/org_id, or source_custom_roles. The
 * detail-screen tests start from HouseDetailActivity2 with a long press. They then hand the role
 * screen's result back to the detail by hand, so the detail reloads and shows the new agent.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;
import com.taltatix.xifang.entity.HouseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Assign listing roles: SelectHouseOrgActivity for a role of a listing ("from" the role, "houseId"),
 * the agent picked on the agent screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingRolesTest {

    /**
     * Used to build every intent, and through shadowOf(app) to take the intent of the agent screen
     * the role screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made anew in setUp and stopped in tearDown, so each test starts from a freshly seeded server
     * store.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** The role screen of listing houseId with agent 2 (李娜, 西城二店) picked. */
    private Activity pickAgent2(String role, int houseId) {
        return pickAgent2(new Intent(app, SelectHouseOrgActivity.class).putExtra("from", role).putExtra("houseId", houseId));
    }

    /**
     * Signs in as user 1 and lands on Home before the role screen opens, so the save is made as
     * that agent.
     */
    private Activity pickAgent2(Intent roleScreen) {
        return pickAgent2(l.open(1, roleScreen));
    }

    /**
     * The agent screen itself never runs. Its start intent is pulled from the application's queue
     * of started activities and answered directly, so the role screen only ever sees the result
     * extras.
     */
    private Activity pickAgent2(Activity a) {
        assertTrue(a instanceof SelectHouseOrgActivity);
        l.run.click(R.id.txt_agent);
        Intent agentScreen = shadowOf(app).getNextStartedActivity();
        // Delivered with result code 1. org_id 3 and org_name travel with the agent, which is why
        // a later opener save stores org 3 beside agent 2.
        shadowOf(a).receiveResult(agentScreen, 1, new Intent().putExtra("id", "2").putExtra("name", "李娜")
                .putExtra("org_id", "3").putExtra("org_name", "西城二店"));
        // The agent field showing the picked name proves the role screen took the result before
        // any save is attempted.
        assertEquals("李娜", ((TextView) a.findViewById(R.id.txt_agent)).getText().toString());
        return a;
    }

    @Test
    public void assignTheVerifier() {
        Activity v = pickAgent2("核盘人", 1);
        // The right-hand title button saves. A finishing screen is the sign that the save
        // succeeded.
        l.run.click(R.id.right);
        assertTrue(v.isFinishing());
        // The 核盘人 role writes the picked agent's id into listing 1's verify_person_id.
        assertEquals(2, l.server.store().find("sources", 1).get("verify_person_id").getAsLong());
    }

    @Test
    public void assignAMaintainerFromTheListingDetail() {
        // the detail's 维护人 (张伟), held down: the role screen for listing 1
        l.home(1);
        Activity detail = l.start(new Intent(app, HouseDetailActivity2.class).putExtra("id", 1).putExtra("category", "出售"));
        TextView maintainer = detail.findViewById(R.id.txt_weihu_agent);
        assertEquals("张伟", maintainer.getText().toString());
        // The long press starts the role screen for this listing, and follow() brings that screen
        // up as the current activity.
        maintainer.performLongClick();
        Activity a = pickAgent2(l.run.follow());
        // The title is taken from the role the detail passed, which is 维护人 for this row.
        assertEquals("维护人", ((TextView) a.findViewById(R.id.title)).getText().toString());
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        assertEquals(2, l.server.store().find("sources", 1).get("protector_person_id").getAsLong());
        // The maintainer role is also recorded as a source_roles row with category 维护. A count of
        // exactly one shows the save added a single row for listing 1 and agent 2.
        assertEquals(1, l.server.store().count("source_roles",
                x -> x.get("source_id").getAsLong() == 1 && "维护".equals(x.get("category").getAsString()) && x.get("user_id").getAsLong() == 2));
        // back on the detail, reloaded
        shadowOf(detail).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Lets the detail's reload finish. The maintainer TextView held since before the long
        // press is the same view, so it now reads the new name.
        l.run.settle();
        assertEquals("李娜", maintainer.getText().toString());
    }

    @Test
    public void reassignTheOpener() {
        Activity a = pickAgent2("开盘人", 1);
        l.run.click(R.id.right);
        // The opener role answers with 修改成功, unlike a new custom role, which answers with 添加成功.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject s = l.server.store().find("sources", 1);
        assertEquals(2, s.get("agent_id").getAsLong());
        // org_id comes from the org_id extra of the agent picked (3), not from the signed-in user.
        assertEquals(3, s.get("org_id").getAsLong());
        // After reassignment the listing's source_status reads 流通.
        assertEquals("流通", s.get("source_status").getAsString());
    }

    @Test
    public void giveACustomRoleAndItShowsOnTheDetail() {
        // the company's own role 带看人 for listing 1
        Activity a = pickAgent2(new Intent(app, SelectHouseOrgActivity.class).putExtra("from", "自定义经纪人新增")
                .putExtra("category", "带看人").putExtra("houseId", 1));
        // A custom role uses the 自定义经纪人新增 "from" with the role's name in "category"; the save adds
        // a new row.
        l.run.click(R.id.right);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Row 1 of source_custom_roles is already seeded (the 带看人 of listing 2 used below), so the
        // row added here is found under id 2.
        JsonObject role = l.server.store().find("source_custom_roles", 2);
        assertEquals(1, role.get("source_id").getAsLong());
        assertEquals("带看人", role.get("category").getAsString());
        // The agent id is stored as the string "2", not as a number.
        assertEquals("2", role.get("agent_id").getAsString());

        Activity detail = l.start(new Intent(app, HouseDetailActivity2.class).putExtra("id", 1).putExtra("category", "出售"));
        ListView roles = detail.findViewById(R.id.agentslist);
        // Listing 1 had no custom roles before, so exactly one row is shown.
        assertEquals(1, roles.getAdapter().getCount());
        HouseInfo.CustomAgent shown = (HouseInfo.CustomAgent) roles.getAdapter().getItem(0);
        assertEquals("带看人", shown.type);
        // app_detail_org joins the org name and the agent name with a space: 西城二店 plus the picked
        // agent gives "西城二店 李娜".
        assertEquals("西城二店 李娜", shown.app_detail_org);
    }

    @Test
    public void noAgentPickedIsRefused() {
        // No agent is ever picked here, so the save is refused with a toast that names the role,
        // and the screen stays open.
        Activity a = l.open(1, new Intent(app, SelectHouseOrgActivity.class).putExtra("from", "维护人").putExtra("houseId", 1));
        l.run.click(R.id.right);
        assertEquals("请选择维护人", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anotherAgentsListingIsRefused() {
        // Listing 3 is not user 1's listing, so the maintainer save is refused.
        Activity a = pickAgent2("维护人", 3);
        l.run.click(R.id.right);
        assertEquals("无权限修改维护人", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Nothing is written on refusal: listing 3's row still has no protector_person_id at all.
        assertFalse(l.server.store().find("sources", 3).has("protector_person_id"));
    }

    /** The detail's custom role (带看人 of FY0002, 李娜) held down: 修改 on the role screen, to 张伟. */
    @Test
    public void changeACustomRoleFromTheDetail() {
        l.home(1);
        Activity detail = l.start(new Intent(app, HouseDetailActivity2.class).putExtra("id", 2).putExtra("category", "出租"));
        ListView roles = detail.findViewById(R.id.agentslist);
        assertEquals(View.VISIBLE, roles.getVisibility());
        assertEquals(1, roles.getAdapter().getCount());
        // The row is built through the adapter, and the long-click listener is called with it
        // directly. Its true return value shows the press was consumed.
        View row = roles.getAdapter().getView(0, null, roles);
        assertEquals("带看人", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("西城二店 李娜", ((TextView) row.findViewById(R.id.custom_agent)).getText().toString());
        assertTrue(roles.getOnItemLongClickListener().onItemLongClick(roles, row, 0, 0));
        Activity a = l.run.follow();
        assertTrue(a instanceof SelectHouseOrgActivity);
        assertEquals("带看人", ((TextView) a.findViewById(R.id.title)).getText().toString());
        l.run.click(R.id.txt_agent);
        // Answers with agent 1 of org 2 (东城一店), replacing the agent shown on the seeded row.
        shadowOf(a).receiveResult(shadowOf(app).getNextStartedActivity(), 1, new Intent().putExtra("id", "1").putExtra("name", "张伟")
                .putExtra("org_id", "2").putExtra("org_name", "东城一店"));
        l.run.click(R.id.right);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The change updates seeded row 1 in place rather than adding a row.
        assertEquals("1", l.server.store().find("source_custom_roles", 1).get("agent_id").getAsString());
        // back on the detail, reloaded
        shadowOf(detail).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        l.run.settle();
        // After the reload the row shows the new org and agent joined by a space.
        assertEquals("东城一店 张伟", ((HouseInfo.CustomAgent) roles.getAdapter().getItem(0)).app_detail_org);
    }
}
