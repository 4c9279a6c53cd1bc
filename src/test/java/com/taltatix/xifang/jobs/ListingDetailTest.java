/*
 * Drives the listing-detail screen through Robolectric against a fake server, opening it as the
 * sale list does with an int id and the category 出售, then checking what it renders and what each
 * tap writes to the server's store. Each test builds a new ListingRun in setUp and stops it in
 * tearDown. Tests that need extra rows, such as surveys, insert them into the store before opening
 * the screen, because the screen reads them while loading. Later screens are reached either
 * through run.follow after a click or by starting them directly with l.start.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CommunityActivity;
import com.taltatix.xifang.activity.CommunityHouseListActivity;
import com.taltatix.xifang.activity.HouseCommentActivity;
import com.taltatix.xifang.activity.HouseDesActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.HousePicDetailActivity1;
import com.taltatix.xifang.activity.HouseRateActivity;
import com.taltatix.xifang.activity.ModifyHouseActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysSqActivity;
import com.taltatix.xifang.activity.weituo.EntrustMoneyActivity;
import com.taltatix.xifang.activity.weituo.MaWeituoActivity;
import com.taltatix.xifang.activity.weituo.WtDetailActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a listing's detail: HouseDetailActivity2 as the sale list opens it (id, category). */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {

    /**
     * The harness for one test. Its server field exposes the store that the assertions read, and
     * run performs clicks and follows the activities those clicks start.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test throws, so the run is stopped after every
        // test, whether it passes or fails.
        l.stop();
    }

    private Activity detail(long id) {
        // The first argument is the user id (user 1 here). The id is cast so the Bundle holds an
        // int extra rather than a long one, matching the form the sale list sends.
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", (int) id).putExtra("category", "出售"));
        assertTrue(a instanceof HouseDetailActivity2);
        return a;
    }

    private int marks() {
        // Counts user 1's marks across all sources, not only listing 1. The collect test relies on
        // the count going 0, then 1, then back to 0.
        return l.server.store().count("source_marks", m -> m.get("user_id").getAsLong() == 1);
    }

    @Test
    public void detailShowsTheListingAndCollectsIt() {
        Activity a = detail(1);
        assertEquals("房源编号: FY0001", ((TextView) a.findViewById(R.id.txt_uuid)).getText().toString());
        assertEquals("阳光花园", ((TextView) a.findViewById(R.id.txt_community_title)).getText().toString());
        // a sale: the rentals' facilities grid (linept) is not shown
        assertFalse(a.findViewById(R.id.ptgridview).isShown());
        assertFalse(a.findViewById(R.id.txt_firstopen_agent).isShown()); // no first opener: its row hidden
        assertFalse(a.findViewById(R.id.ll_rent).isShown()); // for sale only: no lease opener
        ListView agents = a.findViewById(R.id.agentlistview); // 开盘 张伟, from the listing's date
        // Passing a null convertView makes the adapter inflate a fresh row, so the date is checked
        // without depending on the ListView having laid out its children.
        TextView date = agents.getAdapter().getView(0, null, agents).findViewById(R.id.time);
        assertEquals("分配时间：2026-12-01", date.getText().toString());

        // The same box toggles. The first tap stores a mark for user 1 and the second removes it,
        // and each step is confirmed by its toast and by the count.
        l.run.click(R.id.cb_collect1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, marks());
        l.clickBound(R.id.cb_collect1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, marks());

        // 李娜's FY0003: its door number hidden behind the eye, shown (and the viewing logged) on a tap
        Activity other = l.start(new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", 3).putExtra("category", "出售"));
        assertEquals("1栋-1单元-***", ((TextView) other.findViewById(R.id.txt_house_num)).getText().toString());
        l.clickBound(R.id.seeRidgepoleInfo);
        assertEquals("1栋-1单元-2001", ((TextView) other.findViewById(R.id.txt_house_num)).getText().toString());
        // The tap also writes a ridgepole_views row for user 1, counted across the whole table.
        assertEquals(1, l.server.store().count("ridgepole_views", v -> v.get("user_id").getAsLong() == 1));
    }

    /** A survey (实勘) of listing 1 that rated it, as the survey screen stores it. */
    private void surveyRated(long agentId, String score, String words, String at) {
        // Builds the nested shape that the detail and comment screens are expected to read. The
        // score goes at comment.source_score and also under comment.source as decoration and
        // daylighting, while words becomes the comment text that the comments screen later shows.
        JsonObject source = new JsonObject();
        source.addProperty("decoration", score);
        source.addProperty("daylighting", score);
        source.addProperty("description", words);
        JsonObject comment = new JsonObject();
        comment.addProperty("source_score", score);
        comment.add("source", source);
        JsonObject survey = new JsonObject();
        survey.addProperty("company_id", 1);
        survey.addProperty("source_id", 1);
        survey.addProperty("user_id", agentId);
        survey.addProperty("created_at", at);
        survey.add("comment", comment);
        // The survey is written straight into the store, so it must be called before the detail
        // screen is opened.
        l.server.store().insert("surveys", survey);
    }

    @Test
    public void thePhotosOfItsReviewedSurvey() {
        // a survey (实勘) of listing 1 with two photos, reviewed valid (as the survey jobs store it)
        JsonArray link = new JsonArray();
        for (String title : new String[]{"客厅", "卧室"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("title", title);
            photo.addProperty("url", l.server.baseUrl() + "uploads/survey/" + title + ".jpg");
            link.add(photo);
        }
        JsonObject survey = new JsonObject();
        survey.addProperty("company_id", 1);
        survey.addProperty("source_id", 1);
        survey.addProperty("user_id", 1);
        // A status of valid marks the survey as reviewed, and the detail's photo strip is expected
        // to list exactly these two photos.
        survey.addProperty("status", "valid");
        survey.add("link", link);
        l.server.store().insert("surveys", survey);

        Activity a = detail(1);
        RecyclerView photos = a.findViewById(R.id.rv_image);
        assertEquals(2, photos.getAdapter().getItemCount());
        // getChildAt(0) needs a laid-out child in the RecyclerView. Tapping it opens the
        // full-screen viewer.
        photos.getChildAt(0).performClick();
        Activity full = l.run.follow();
        assertTrue(full instanceof HousePicDetailActivity1);
        // The extra arrives as a Serializable, hence the cast to List. It must hold both photos,
        // not only the one that was tapped.
        assertEquals(2, ((java.util.List<?>) full.getIntent().getSerializableExtra("images")).size());
    }

    @Test
    public void ratingAndCommentsFromThoseWhoSurveyedIt() {
        surveyRated(1, "4.0", "采光好，户型方正", "2026-12-10 10:00:00");
        surveyRated(2, "5.0", "视野开阔", "2026-12-12 10:00:00");
        Activity a = detail(1);
        // The scores from agents 1 and 2 average to (4.0 + 5.0) / 2 = 4.5. The rating screen below
        // repeats that figure and lists one row per survey.
        assertEquals("4.5", ((TextView) a.findViewById(R.id.txt_grade)).getText().toString());

        // 房源评级
        l.run.click(R.id.gohouserate);
        Activity rate = l.run.follow();
        assertTrue(rate instanceof HouseRateActivity);
        assertEquals("4.5", ((TextView) rate.findViewById(R.id.rating)).getText().toString());
        assertEquals(2, ((ListView) rate.findViewById(R.id.listview)).getAdapter().getCount());

        // the words on the listing, newest first (the detail's row opens it with the listing's id)
        Activity comments = l.start(new Intent(RuntimeEnvironment.getApplication(), HouseCommentActivity.class).putExtra("id", 1));
        ListView list = comments.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is agent 2's survey, whose created_at is the later of the two, so newest-first
        // order puts 视野开阔 at the top.
        HouseComment.Data newest = (HouseComment.Data) list.getAdapter().getItem(0);
        assertEquals("视野开阔", newest.content);
        assertEquals("李娜", newest.evaluated_person.name);
    }

    @Test
    public void theCommunityAndItsListingsForSale() {
        Activity a = detail(1);
        // the average unit price of the community's listings for sale in circulation (FY0001), and its pictures (none)
        assertEquals("26531元/㎡", ((TextView) a.findViewById(R.id.txt_community_price)).getText().toString());
        assertEquals("共0张", ((TextView) a.findViewById(R.id.txt_img_num)).getText().toString());
        l.run.click(R.id.txt_community_detail);
        Activity c = l.run.follow();
        assertTrue(c instanceof CommunityActivity);
        assertEquals("阳光花园二手房价格走势", ((TextView) c.findViewById(R.id.txt_trend_title)).getText().toString());
        assertEquals("东城区", ((TextView) c.findViewById(R.id.txt_district)).getText().toString());
        assertEquals("26531元/㎡", ((TextView) c.findViewById(R.id.txt_unit_price)).getText().toString());
        // FY0001 is for sale in circulation; FY0004 is on hold (暂缓)
        assertEquals("1套", ((TextView) c.findViewById(R.id.txt_used_house_count)).getText().toString());

        l.clickBound(R.id.layout_used_houses);
        Activity list = l.run.follow();
        assertTrue(list instanceof CommunityHouseListActivity);
        l.focus();
        // The rows are read from the adapter after l.focus. Items that are not HouseInfo are
        // skipped, so only listing rows contribute their uuid.
        ListAdapter rows = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GetHouseListResult.HouseInfo) {
                shown.append(((GetHouseListResult.HouseInfo) rows.getItem(i)).getUuid());
            }
        }
        // Joining the uuids makes the assertion fail on a missing listing and on an extra one
        // alike. Only FY0001 is expected, because FY0004 is on hold.
        assertEquals("FY0001", shown.toString());
    }

    /** The 电话 button's pop-up: the owner's row of the listing's owners. */
    private View ownerRow() {
        // Taps 电话 and reads the latest popup window that Robolectric recorded for the application.
        // The owner row is then built fresh through getView.
        l.run.click(R.id.txt_call);
        ListView owners = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mobileList);
        return owners.getAdapter().getView(0, null, owners);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void seeTheOwnersNumberThenCallIt() {
        detail(1);
        // 查看: the number, shown once its viewing is logged
        ownerRow().findViewById(R.id.see).performClick();
        // settle lets the work queued by the 查看 tap finish before the latest dialog is read.
        l.run.settle();
        assertNotNull(ListingRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "电话：13900001111"));
        // Exactly one mobile_views row for listing 1 by user 1 shows that the viewing was logged.
        assertEquals(1, l.server.store().count("mobile_views",
                x -> x.get("source_id").getAsLong() == 1 && x.get("user_id").getAsLong() == 1));
        ShadowDialog.getLatestDialog().dismiss();

        // 拨打: the owner's row as the pop-up shows it; its call picture, tapped, sets the call up
        l.run.click(R.id.txt_call);
        // This time the list's own child 0 is used rather than a getView copy, because the tap
        // goes through tapSeen on the call picture as it sits in the popup.
        ImageView dial = ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mobileList)).getChildAt(0).findViewById(R.id.call);
        assertNotNull(dial.getDrawable());
        l.run.tapSeen(dial);
        l.clickInDialog("呼叫");
        // The last calls row is the one checked, so any earlier calls in the store do not affect
        // the result.
        JsonObject call = l.server.store().all("calls").get(l.server.store().all("calls").size() - 1);
        assertEquals(1, call.get("source_id").getAsLong());
        assertEquals("13900001111", call.get("to_mobile").getAsString());
        // the follow-up screen of the call, and the dialler with the number to call
        StringBuilder started = new StringBuilder();
        // Drains every activity started on the application. Explicit starts are recorded by short
        // class name and implicit ones by action and data, each followed by ';' so that the
        // contains checks match whole entries.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.append(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData()).append(';');
        }
        assertTrue(started.toString(), started.toString().contains("CallTraceActivity;"));
        assertTrue(started.toString(), started.toString().contains(Intent.ACTION_DIAL + " tel:13900001111;"));
    }

    /** The floor plan picked where its field shows, and the 房源 tab tapped where it shows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aFloorPlanIsPickedAndTheHouseTabTapped() {
        Activity a = detail(1);
        TextView plan = a.findViewById(R.id.txt_type_select);
        // Picks the floor-plan option through pickShown with the argument 3, and the field must
        // then read 三室一厅.
        l.run.pickShown(plan, 3);
        assertEquals("三室一厅", plan.getText().toString());

        TextView tab = a.findViewById(R.id.txthouse);
        l.run.tapSeen(tab);
        // Being selected is observed only through the tab's text color, which turns wbgreencolor.
        assertEquals(a.getResources().getColor(R.color.wbgreencolor), tab.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void theEditPictureOpensTheEditor() {
        Activity a = detail(1);
        ImageView edit = a.findViewById(R.id.edit);
        // A drawable must be set on the picture. The editor then receives the listing's uuid as a
        // String extra.
        assertNotNull(edit.getDrawable());
        l.run.tapSeen(edit);
        Activity editor = l.run.follow();
        assertTrue(editor instanceof ModifyHouseActivity);
        assertEquals("FY0001", editor.getIntent().getStringExtra("uuid"));
    }

    @Test
    public void editTheDescription() {
        // the detail's 房源描述 row (查看详情: the listing is described) opens HouseDesActivity
        detail(1);
        assertEquals("查看详情", ((TextView) l.run.activity().findViewById(R.id.txt_evaluate_count)).getText().toString());
        l.clickBound(R.id.houseComment);
        Activity a = l.run.follow();
        assertTrue(a instanceof HouseDesActivity);
        // The editor loads the stored description.source text into houseDes.
        assertEquals("南北通透，精装修，拎包入住", ((EditText) a.findViewById(R.id.houseDes)).getText().toString());
        ((EditText) a.findViewById(R.id.rentdes)).setText("可拎包入住，家电齐全");
        l.run.click(R.id.submit);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject d = l.server.store().find("sources", 1).getAsJsonObject("description");
        // Only rentdes was changed. The save writes it to description.lease and leaves
        // description.sale at its seeded text.
        assertEquals("可拎包入住，家电齐全", d.get("lease").getAsString());
        assertEquals("满五唯一，税费低", d.get("sale").getAsString());
    }

    @Test
    public void anEmptyDescriptionIsRefused() {
        // Opened directly as user 1, with the id given as the String "1" rather than as the detail
        // screen's int.
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDesActivity.class).putExtra("id", "1"));
        ((EditText) a.findViewById(R.id.houseDes)).setText("");
        ((EditText) a.findViewById(R.id.saledes)).setText("");
        l.run.click(R.id.submit);
        assertEquals("请填写房源描述", ShadowToast.getTextOfLatestToast());
        // The refused save leaves description.source at its seeded text.
        assertEquals("南北通透，精装修，拎包入住",
                l.server.store().find("sources", 1).getAsJsonObject("description").get("source").getAsString());
    }

    @Test
    public void aBlockedListingIsNotShown() {
        // The stored row is changed before the screen opens. While loading, the detail reads
        // source_status, shows the 封盘 toast and finishes itself.
        l.server.store().find("sources", 3).addProperty("source_status", "封盘");
        Activity a = detail(3);
        assertEquals("该房源已封盘!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theOpenEntryShowsOnAListingOnlyVerified() {
        // FY0004, added and verified by 张伟, not opened yet (暂缓): 开盘 offers its two sides
        Activity a = detail(4);
        View open = a.findViewById(R.id.type1);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("开盘", text(a, R.id.type1));
        open.performClick();
        l.run.settle();
        // btn_sure chooses the sale side. That is refused with a toast asking for the payment
        // method to be entered in the listing editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick(); // 出售开盘
        l.run.settle();
        assertEquals("请在房源编辑里面输入付款方式", ShadowToast.getTextOfLatestToast());

        // FY0001 is in circulation: no 开盘
        Activity opened = l.start(new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", 1).putExtra("category", "出售"));
        // GONE, not just INVISIBLE, so the entry takes no space on a listing that is already in
        // circulation.
        assertEquals(View.GONE, opened.findViewById(R.id.type1).getVisibility());
    }

    @Test
    public void theEntrustmentRowFollowsTheEntrustmentRecorded() {
        Activity a = detail(1);
        assertEquals("暂无", text(a, R.id.txtonly));
        // 委托: the form of the listing's sale side
        l.clickBound(R.id.layoutonly);
        Activity form = l.run.follow();
        assertTrue(form instanceof MaWeituoActivity);
        ((EditText) form.findViewById(R.id.number)).setText("WT-2026-030");
        ((EditText) form.findViewById(R.id.wtrxm)).setText("孙业主");
        l.run.click(R.id.submit);
        // A successful submit finishes the form and leaves the entrustment waiting for approval.
        assertTrue(form.isFinishing());

        // waiting for approval: the row says so, and a second one is not offered
        a = l.start(new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", 1).putExtra("category", "出售"));
        // Reopened through l.start so that the row reloads and reads the pending status.
        assertEquals("未审核", text(a, R.id.txtonly));
        l.clickBound(R.id.layoutonly);
        assertEquals("已有委托，正在审核中", ShadowToast.getTextOfLatestToast());

        // the manager approves it: 委托管理 -> the entrustment -> 审核
        Activity list = l.open(3, new Intent(RuntimeEnvironment.getApplication(), EntrustMoneyActivity.class));
        l.focus();
        ListView rows = list.findViewById(R.id.filter_menu).findViewById(R.id.listview);
        // getHeaderViewsCount gives the position of the first data row. performItemClick takes
        // positions that count the header views, as ListView does.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getAdapter().getItemId(first));
        l.run.settle();
        Activity entrustment = l.run.follow();
        assertTrue(entrustment instanceof WtDetailActivity);
        l.run.click(R.id.shenhe);
        // button_right confirms the approval, and settle lets the request finish before the toast
        // is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        l.run.settle();
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());

        // the row now names who took it and when, and opens it
        a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", 1).putExtra("category", "出售"));
        // The row names the agent who took the entrustment and the current date, so the approval
        // is expected to be stamped with the day it happened.
        assertEquals("张伟 | " + LocalDate.now(), text(a, R.id.txtonly));
        l.clickBound(R.id.layoutonly);
        Activity shown = l.run.follow();
        assertTrue(shown instanceof WtDetailActivity);
        assertEquals("WT-2026-030", text(shown, R.id.wtbh));
    }

    @Test
    public void aPhotographerBookingSummarisesTheListing() {
        detail(1);
        // 预约 -> 预约摄影 (the company's third appointment type)
        l.clickBound(R.id.txt_appoint);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.scheduleList)).performItemClick(null, 2, 2);
        l.run.settle();
        Activity form = l.run.follow();
        assertTrue(form instanceof SheysSqActivity);
        // rooms, halls, toilets and the balconies recorded (1; the form prints them before 厨)
        assertEquals("南北,3室2厅1卫1厨,98m²", text(form, R.id.fyxx));
    }
}
