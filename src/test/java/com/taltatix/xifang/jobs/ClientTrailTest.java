/*
 * Tests of the trail screen MyTrailActivity2, which shows follow-ups as trail points, against a
 * stub server seeded with four traces: two of today by user 1, one of today by user 2 of another
 * org, and one of last month by user 1. A test signs in, opens the screen and reads the sponsor
 * descriptions of the Trail items. It finds the list's adapter by walking the decor view, because
 * the screen holds more than one list with the same id. Filters are driven through the
 * DropDownMenu's tabs, a day wheel dialog and picker activities. Each change is confirmed with
 * txt_confirm before the list is read again. The recursive finders match by id or by visible text,
 * so pop-up panels can be searched without knowing their layout.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.MyTrailActivity2;
import com.taltatix.xifang.entity.Trail;
import com.taltatix.xifang.widget.DropDownMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My and my team's work trail: Home 轨迹 tile -> MyTrailActivity2 (today's follow-ups as trail points). */
@RunWith(RobolectricTestRunner.class)
public class ClientTrailTest {

    /**
     * The stub server of the current test, started in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // ISO date of today, used as the prefix of the created_at values below.
        String today = LocalDate.now().toString();
        trace(1, 2, "clients", 1, "DH", "电话沟通,客户预算可再提高二十万", today + " 09:30:00");
        trace(1, 2, "sources", 1, "KJ", "陪同看房,业主在家配合", today + " 11:00:00");
        trace(2, 3, "clients", 3, "JM", "门店见面,客户暂缓购房计划", today + " 15:00:00");
        // The only trace not of today. Just the reset at the end of the department test brings it
        // into the list.
        trace(1, 2, "clients", 2, "DH", "上月的电话跟进记录内容", LocalDate.now().minusMonths(1) + " 10:00:00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts a "ready" trace of the given owner, trackable kind and id. The kind is stored both
     * as type and type_name, and every row gets the same coordinates.
     */
    private void trace(long userId, long orgId, String type, long id, String kind, String text, String at) {
        JsonObject t = new JsonObject();
        t.addProperty("company_id", 1);
        t.addProperty("org_id", orgId);
        t.addProperty("user_id", userId);
        t.addProperty("trackable_type", type);
        t.addProperty("trackable_id", id);
        t.addProperty("type", kind);
        t.addProperty("type_name", kind);
        t.addProperty("description", text);
        t.addProperty("status", "ready");
        t.addProperty("sponsor_pos_cox", "39.91");
        t.addProperty("sponsor_pos_coy", "116.40");
        t.addProperty("created_at", at);
        server.store().insert("traces", t);
    }

    /**
     * Depth-first and parent before children. It returns the adapter of the first ListView with id
     * listview that has an adapter set, skipping same-id lists with none, or null if there is
     * none.
     */
    private static ListAdapter listWithData(View v) {
        if (v.getId() == R.id.listview && v instanceof ListView && ((ListView) v).getAdapter() != null) {
            return ((ListView) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListAdapter found = listWithData(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the trail screen with no intent extras, focuses it and returns its listed
     * descriptions.
     */
    private static List<String> trail(AppRun run) {
        Activity a = ClientJobRun.open(run, MyTrailActivity2.class, null);
        ClientJobRun.focus(run);
        return listed(a);
    }

    private static List<String> listed(Activity a) {
        // the trail list (the screen holds another list of the same id, the target listings')
        ListAdapter adapter = listWithData(a.getWindow().getDecorView());
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list. Items that are not Trail are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Trail) {
                out.add(((Trail) adapter.getItem(i)).sponsor.description);
            }
        }
        return out;
    }

    /** The first view of this text under v, clicked. */
    private static boolean clickText(View v, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches as well as plain
        // strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // A match that handles no click returns false, and its parent goes on to its next
            // child.
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The first view under v that shows, with this id, or (id 0) this text. */
    private static View seen(View v, int id, String text) {
        // With a nonzero id only the id is compared, and text is not touched, so it may be null.
        // With id 0 the text of a TextView is compared. isShown also requires every ancestor to be
        // visible.
        if (v.isShown() && (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = seen(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void agentSeesHisOwnTrailOfToday() {
        // User 1 sees only his two traces of today, newest first: 11:00 before 09:30.
        AppRun run = ClientJobRun.signIn(server, 1);
        assertEquals(List.of("陪同看房,业主在家配合", "电话沟通,客户预算可再提高二十万"), trail(run));

        // the day field of the panel, empty at first, touched where it shows; its wheel opens on today
        FragmentActivity a = (FragmentActivity) run.activity();
        // The time field is looked up inside the filter menu's top row rather than from the
        // activity.
        TextView time = a.findViewById(R.id.filter_menu).findViewById(R.id.top_ll).findViewById(R.id.time);
        run.tapSeen(time);
        // The wheel is a DialogFragment found by its tag, and its confirm button is clicked by
        // text inside the dialog's window.
        DialogFragment wheel = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("mDialogAll");
        assertTrue(clickText(wheel.getDialog().getWindow().getDecorView(), "确定"));
        run.settle();
        // Confirming the wheel without turning it fills in today, and the list stays the same two
        // traces.
        assertEquals(LocalDate.now().toString(), time.getText().toString());
        assertEquals(List.of("陪同看房,业主在家配合", "电话沟通,客户预算可再提高二十万"), listed(a));
    }

    @Test
    public void managerNarrowsTheTrailByTraceType() {
        // A phone trace on a listing by user 2 at 13:00. With it there are four traces of today,
        // and two phone traces of different kinds.
        trace(2, 3, "sources", 1, "DH", "电话联系业主,确认可以降价", LocalDate.now() + " 13:00:00");
        AppRun run = ClientJobRun.signIn(server, 3);
        assertEquals(4, trail(run).size());
        Activity a = run.activity();
        // Tab index 1 of the menu is the type tab, and index 0 is the department tab.
        View typeTab = ((DropDownMenu) a.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(1);

        // 类型: no 部门 row; 客源 shows the client trace types (电话 is DH), one picked narrows to those follow-ups
        run.tapSeen(typeTab);
        // The panel is the parent of the type drop menu, so searches stay inside it.
        View panel = (View) seen(a.getWindow().getDecorView(), R.id.type_drop_menu, null).getParent();
        assertNull(seen(panel, R.id.org, null));
        run.tapSeen(seen(panel, 0, "客源"));
        for (String type : new String[]{"电话", "见面", "带看", "磋商"}) {
            assertNotNull(type, seen(panel, 0, type));
        }
        // Phone under the client kind keeps only the client phone trace and excludes the listing
        // phone trace added above.
        run.tapSeen(seen(panel, 0, "电话"));
        run.tapSeen(seen(panel, R.id.txt_confirm, null));
        assertEquals(List.of("电话沟通,客户预算可再提高二十万"), listed(a));

        // 电话 touched again is let go; 房源 -> 看房 (KJ): only that listing follow-up
        run.tapSeen(typeTab);
        // Tapping the phone option again deselects it before the kind is switched.
        run.tapSeen(seen(panel, 0, "电话"));
        run.tapSeen(seen(panel, 0, "房源"));
        // The listing kind does not offer the meeting type.
        assertNull(seen(panel, 0, "见面"));
        run.tapSeen(seen(panel, 0, "看房"));
        run.tapSeen(seen(panel, R.id.txt_confirm, null));
        assertEquals(List.of("陪同看房,业主在家配合"), listed(a));
    }

    @Test
    public void managerSeesTheTeamsTrailOfToday() {
        // Without the extra trace the manager sees the three traces of today, newest first: 15:00,
        // 11:00 and 09:30.
        assertEquals(List.of("门店见面,客户暂缓购房计划", "陪同看房,业主在家配合", "电话沟通,客户预算可再提高二十万"),
                trail(ClientJobRun.signIn(server, 3)));
    }

    /** 王强's 部门 tab: a department or an agent picked there, then 确定, narrows the trail; 重置 and 确定 list all again. */
    @Test
    public void managerNarrowsTheTrailByDepartmentAndAgent() {
        AppRun run = ClientJobRun.signIn(server, 3);
        trail(run);
        Activity a = run.activity();
        View tab = ((DropDownMenu) a.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(0);
        // Each row gives a department name, then the descriptions expected after picking it.
        for (String[] pick : new String[][]{{"东城一店", "陪同看房,业主在家配合", "电话沟通,客户预算可再提高二十万"}, {"西城二店", "门店见面,客户暂缓购房计划"}}) {
            run.tapSeen(tab);
            run.tapSeen(a.findViewById(R.id.org));
            // The department picker opens as its own activity. handBack then returns its result to
            // the trail screen.
            Activity picker = run.follow();
            run.tapSeen(ListingRun.withText(picker.findViewById(R.id.lv_department), pick[0]));
            ClientJobRun.handBack(run, a);
            run.tapSeen(a.findViewById(R.id.filter_menu).findViewById(R.id.txt_confirm));
            // Everything after the department name is the expected list.
            assertEquals(List.of(pick).subList(1, pick.length), listed(a));
            // The title becomes the picked name followed by the trail suffix.
            assertEquals(pick[0] + "的轨迹", ((BaseActivity) a).title.getText().toString());
        }
        run.tapSeen(tab);
        run.tapSeen(a.findViewById(R.id.agent));
        // The agent picker is another activity. Its right button confirms the pick before handing
        // back.
        Activity agents = run.follow();
        ClientJobRun.focus(run);
        run.tapSeen(ListingRun.withText(agents.findViewById(R.id.list_agent), "李娜"));
        run.tapSeen(agents.findViewById(R.id.right));
        ClientJobRun.handBack(run, a);
        run.tapSeen(a.findViewById(R.id.filter_menu).findViewById(R.id.txt_confirm));
        assertEquals(List.of("门店见面,客户暂缓购房计划"), listed(a));
        assertEquals("李娜的轨迹", ((BaseActivity) a).title.getText().toString());
        run.tapSeen(tab);
        // Reset, then confirm, clears the department, agent and day filters.
        run.tapSeen(a.findViewById(R.id.filter_menu).findViewById(R.id.txt_reset));
        run.tapSeen(a.findViewById(R.id.filter_menu).findViewById(R.id.txt_confirm));
        // 重置 clears the day as well: both stores' follow-ups, last month's too
        assertEquals(List.of("上月的电话跟进记录内容", "门店见面,客户暂缓购房计划", "陪同看房,业主在家配合", "电话沟通,客户预算可再提高二十万"), listed(a));
    }
}
