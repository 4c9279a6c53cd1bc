package com.taltatix.xifang.jobs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewHouseDetailActivity;
import com.taltatix.xifang.activity.NewHouseListActivity;
import com.taltatix.xifang.entity.GetNewHouseList;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse new-home projects: Home's 新房 tile lists the city's projects; one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeBrowseTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Titles of the listed projects (placeholder rows have none). */
    @SuppressWarnings("unchecked")
    private List<String> titles() {
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        List<String> out = new ArrayList<>();
        for (GetNewHouseList.Data d : ((BaseQuickAdapter<GetNewHouseList.Data, ?>) list.getAdapter()).getData()) {
            if (d.title != null) {
                out.add(d.title);
            }
        }
        return out;
    }

    @Test
    public void listShowsTheCitysProjectsAndOpensOne() {
        s.home("13800000001");
        s.tapTile("新房");
        assertTrue(s.run.follow() instanceof NewHouseListActivity);
        List<String> titles = titles();
        assertTrue(titles.toString(), titles.contains("示例湾·云境") && titles.contains("锦绣华庭"));
        // the newest article, in the list's header
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        // (the header row, as the list's adapter makes it)
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        android.widget.TextView news = header.itemView.findViewById(R.id.txtzx);
        assertEquals("锦绣华庭样板间开放", news.getText().toString());
        // a project's row gives its total price in 万
        int row = 1 + titles.indexOf("锦绣华庭");
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(row));
        ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, row);
        assertEquals("约260-420万起", ((android.widget.TextView) holder.itemView.findViewById(R.id.price1)).getText().toString());
        // newest first, after the header row
        int pos = 1 + titles.indexOf("示例湾·云境");
        s.clickItem(R.id.newhouselist, pos);
        assertTrue(s.run.follow() instanceof NewHouseDetailActivity);
        assertEquals("示例湾·云境", s.text(R.id.txt_community_title));
        assertEquals("均价：26000元/m²", s.text(R.id.price));
        assertEquals("860户", s.text(R.id.hx));
    }

    /** Sixteen projects in the city, fifteen a page: scrolled to its end, the list adds the sixteenth, once. */
    @Test
    public void theNextPageAddsItsProjectsOnce() {
        for (int i = 0; i < 14; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("title", "示例新盘" + i);
            p.addProperty("city_id", "159");
            s.server.store().insert("new_communities", p);
        }
        s.home("13800000001");
        s.tapTile("新房");
        s.run.follow();
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int end = adapter.getItemCount() - 1; // the load-more row, bound as the list reaches it
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(end));
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, end);
        s.run.settle();
        List<String> titles = titles();
        assertEquals(titles.toString(), 16, titles.size());
        assertEquals(16, new java.util.HashSet<>(titles).size());
    }

    @Test
    public void aProjectWithoutFloorPlansOpens() {
        s.home("13800000001");
        s.tapTile("新房");
        s.run.follow();
        s.clickItem(R.id.newhouselist, 1 + titles().indexOf("锦绣华庭"));
        assertTrue(s.run.follow() instanceof NewHouseDetailActivity);
        assertEquals("锦绣华庭", s.text(R.id.txt_community_title));
    }

    @Test
    public void projectsOfAnotherCityAreNotListed() {
        JsonObject other = new JsonObject();
        other.addProperty("title", "外市新城");
        other.addProperty("city_id", "160");
        s.server.store().insert("new_communities", other);
        s.home("13800000001");
        s.tapTile("新房");
        s.run.follow();
        List<String> titles = titles();
        assertEquals(2, titles.size());
        assertTrue(!titles.contains("外市新城"));
    }

    /** The header's newest-news line opens the project news; one opens with its project. */
    @Test
    public void newsListOpensAnArticle() {
        s.home("13800000001");
        s.tapTile("新房");
        s.run.follow();
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).itemView.findViewById(R.id.txtzx).performClick();
        s.run.settle();
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseNewsListActivity);
        android.widget.ListView news = s.run.activity().findViewById(R.id.newlist);
        int headers = news.getHeaderViewsCount();
        assertEquals(2, news.getAdapter().getCount() - headers - news.getFooterViewsCount());
        // newest first: the second row is the older article
        android.view.View row = news.getAdapter().getView(headers + 1, null, news);
        assertTrue(NewHomeSession.withText(row, "示例湾·云境3号楼取得预售证") != null);
        news.performItemClick(row, headers + 1, news.getAdapter().getItemId(headers + 1));
        s.run.settle();
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseNewDetailActivity);
        assertEquals("示例湾·云境3号楼取得预售证", s.text(R.id.title1));
        assertEquals("发布人：新房部", s.text(R.id.fbr));
    }

    /** An article left before its reply is read: the late reply is let go and the app goes on. */
    @Test
    public void anArticleLeftBeforeItsReplyIsReadLetsTheReplyGo() throws InterruptedException {
        s.signIn("13800000001");
        org.robolectric.android.controller.ActivityController<com.taltatix.xifang.activity.NewHouseNewDetailActivity> article =
                org.robolectric.Robolectric.buildActivity(com.taltatix.xifang.activity.NewHouseNewDetailActivity.class,
                        new android.content.Intent().putExtra("id", "1")).create().start().resume();
        // the reply has come and waits on the main thread while the reader leaves
        okhttp3.Dispatcher calls = com.taltatix.xifang.utils.OkHttpUtil.getOkHttpClient().dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
        article.pause().stop().destroy();
        s.run.settle();
        assertTrue(article.get().isDestroyed());
    }

    /** NewHouseListActivity's 统计: today's reports, viewings and close rate of each project. */
    @Test
    public void statsCountTodaysWork() {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String[][] reports = {{"陈先生", "报备"}, {"刘女士", "签约"}};
        for (String[] r : reports) {
            JsonObject o = new JsonObject();
            o.addProperty("company_id", 1);
            o.addProperty("agent_id", 1);
            o.addProperty("client_name", r[0]);
            o.addProperty("community_id", "1");
            o.addProperty("progress", r[1]);
            o.addProperty("status", "已确认");
            o.addProperty("created_at", now);
            s.server.store().insert("new_reports", o);
        }
        JsonObject look = new JsonObject();
        look.addProperty("company_id", 1);
        look.addProperty("community_id", "1");
        look.addProperty("created_at", now);
        s.server.store().insert("new_looks", look);
        s.signIn("13800000001");
        s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.taltatix.xifang.activity.NewHouseTjActivity.class));
        android.widget.ListView list = s.run.activity().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = null;
        for (int i = 0; i < 2; i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (NewHomeSession.withText(v, "示例湾·云境") != null) {
                row = v;
            }
        }
        assertTrue(row != null);
        assertEquals("2人", ((android.widget.TextView) row.findViewById(R.id.bb)).getText().toString());
        assertEquals("1次", ((android.widget.TextView) row.findViewById(R.id.dk)).getText().toString());
        assertEquals("成交率：50%", ((android.widget.TextView) row.findViewById(R.id.cjl)).getText().toString());
    }

    /** The list's header row (the city, the tabs, the entries), as the list's adapter makes it. */
    private android.view.View header() {
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).itemView;
    }

    /** Taps tab, then the cells (by their words) of the panel holding grid and its 确定 (again: the cells off). */
    private void filter(android.view.View tab, int grid, String... cells) {
        s.run.tapSeen(tab);
        s.run.pass(java.time.Duration.ofMillis(300));
        android.view.View panel = ListingBrowseTest.panelOf(s.run.activity().findViewById(grid));
        for (String cell : cells) {
            s.run.tapSeen(NewHomeSession.withText(panel, cell));
        }
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
    }

    /**
     * The list's panels, tapped in its header (the list pins the tabs under the title and the panel
     * opens below them): 排序 by price, 价格 3万以上 (open-ended), 200万以下 (again after 重置), 房屋 and
     * 更多 narrow the list; then
     * 区域's district and one of its business areas; 确定 lists their projects, and another district
     * then lists its own.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void panelsNarrowAndOrderTheList() {
        s.home("13800000001");
        s.tapTile("新房");
        android.app.Activity a = s.run.follow();
        s.run.tapSeen(a.findViewById(R.id.txtpx));
        s.run.pass(java.time.Duration.ofMillis(300));
        s.run.tapSeen(NewHomeSession.withText(a.getWindow().getDecorView(), "价格从高到低"));
        assertEquals(java.util.Arrays.asList("锦绣华庭", "示例湾·云境"), titles());
        filter(a.findViewById(R.id.txtprice), R.id.gv_houseunitPrice, "3万以上");
        assertEquals(new ArrayList<String>(), titles()); // 26000 and 29500 元/㎡
        filter(a.findViewById(R.id.txtprice), R.id.gv_houseunitPrice, "3万以上");
        // 价格's total price: after its 重置 the cell reads unpicked, and one touch picks it again
        filter(a.findViewById(R.id.txtprice), R.id.gv_housesalePrice, "200万以下");
        assertEquals(java.util.Collections.singletonList("示例湾·云境"), titles());
        s.run.tapSeen(a.findViewById(R.id.txtprice));
        s.run.pass(java.time.Duration.ofMillis(300));
        android.view.View price = ListingBrowseTest.panelOf(a.findViewById(R.id.gv_housesalePrice));
        String hints = ""; // the typed ends say which end they take
        for (int id : new int[]{R.id.unitlowPrice, R.id.uinthighPrice, R.id.lowPrice, R.id.highPrice}) hints += ((android.widget.TextView) price.findViewById(id)).getHint() + " ";
        assertEquals("最低价 最高价 最低总价 最高总价 ", hints);
        s.run.tapSeen(price.findViewById(R.id.txt_reset));
        android.widget.TextView total = (android.widget.TextView) NewHomeSession.withText(price, "200万以下");
        assertEquals(a.getResources().getColor(R.color.txtcolor), total.getCurrentTextColor());
        s.run.tapSeen(total);
        s.run.tapSeen(price.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Collections.singletonList("示例湾·云境"), titles());
        filter(a.findViewById(R.id.txtprice), R.id.gv_housesalePrice, "200万以下");
        filter(a.findViewById(R.id.txtfw), R.id.gv_roomRange, "3室", "90-120㎡", "毛坯");
        assertEquals(java.util.Collections.singletonList("锦绣华庭"), titles());
        filter(a.findViewById(R.id.txtfw), R.id.gv_roomRange, "3室", "90-120㎡", "毛坯");
        filter(a.findViewById(R.id.txtmore), R.id.gv_ts, "学区房");
        assertEquals(java.util.Collections.singletonList("示例湾·云境"), titles());
        filter(a.findViewById(R.id.txtmore), R.id.gv_ts, "学区房");
        s.run.tapSeen(a.findViewById(R.id.txtarea));
        s.run.pass(java.time.Duration.ofMillis(300)); // the panel opens once the list has scrolled
        android.widget.ListView districts = a.findViewById(R.id.list_district);
        assertEquals(3, districts.getAdapter().getCount()); // 不限, 东城区, 西城区
        s.run.tapSeen(NewHomeSession.withText(districts, "西城区"));
        android.widget.ListView areas = a.findViewById(R.id.list_business);
        assertEquals(2, areas.getAdapter().getCount()); // 不限, 月坛
        s.run.tapSeen(NewHomeSession.withText(areas, "月坛"));
        s.run.tapSeen(ListingBrowseTest.panelOf(districts).findViewById(R.id.txt_confirm));
        assertEquals(java.util.Collections.singletonList("锦绣华庭"), titles());
        s.run.tapSeen(a.findViewById(R.id.txtarea)); // another district: 月坛 is no longer sent
        s.run.pass(java.time.Duration.ofMillis(300));
        s.run.tapSeen(NewHomeSession.withText(districts, "东城区"));
        s.run.tapSeen(ListingBrowseTest.panelOf(districts).findViewById(R.id.txt_confirm));
        assertEquals(java.util.Collections.singletonList("示例湾·云境"), titles());
    }

    /** The city picker (城市选择) lists the open cities; another city's projects replace the list. */
    @Test
    @SuppressWarnings("unchecked")
    public void cityPickerSwitchesTheCity() {
        JsonObject other = new JsonObject();
        other.addProperty("title", "外市新城");
        other.addProperty("city_id", "160");
        s.server.store().insert("new_communities", other);
        s.home("13800000001");
        s.tapTile("新房");
        android.app.Activity list = s.run.follow();
        header().findViewById(R.id.city).performClick();
        s.run.settle();
        android.app.Activity picker = s.run.follow();
        assertTrue(picker instanceof com.taltatix.xifang.activity.NewHouseCityActivity);
        android.widget.ListView cities = picker.findViewById(R.id.listview);
        int pos = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (NewHomeSession.withText(cities.getAdapter().getView(i, null, cities), "外市") != null) {
                pos = i;
            }
        }
        assertTrue("外市 not listed", pos >= 0);
        cities.performItemClick(cities.getAdapter().getView(pos, null, cities), pos, cities.getAdapter().getItemId(pos));
        s.run.settle();
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(new android.content.Intent(list, com.taltatix.xifang.activity.NewHouseCityActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        s.run.settle();
        RecyclerView projects = list.findViewById(R.id.newhouselist);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) projects.getAdapter();
        android.widget.TextView city = adapter.onCreateViewHolder(projects, adapter.getItemViewType(0)).itemView.findViewById(R.id.city);
        assertEquals("外市", city.getText().toString());
        List<String> out = new ArrayList<>();
        for (GetNewHouseList.Data d : ((BaseQuickAdapter<GetNewHouseList.Data, ?>) projects.getAdapter()).getData()) {
            if (d.title != null) {
                out.add(d.title);
            }
        }
        assertEquals(java.util.Collections.singletonList("外市新城"), out);
    }

    /** The header's search: keywords list the matching projects; the one picked narrows the list to it. */
    @Test
    public void searchPicksAProject() {
        s.home("13800000001");
        s.tapTile("新房");
        android.app.Activity list = s.run.follow();
        header().findViewById(R.id.search).performClick();
        s.run.settle();
        android.app.Activity search = s.run.follow();
        assertTrue(search instanceof com.taltatix.xifang.activity.SearchNewHouseActivity);
        assertEquals("", ((android.widget.TextView) search.findViewById(R.id.edsearch)).getText().toString()); // nothing typed yet
        s.type(R.id.edsearch, "锦绣");
        s.run.settle();
        android.widget.ListView found = search.findViewById(R.id.slistview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, found.getAdapter().getItemId(0));
        s.run.click(R.id.right);
        assertTrue(search.isFinishing());
        assertEquals("锦绣华庭", shadowOf(search).getResultIntent().getStringExtra("name"));
        shadowOf(list).receiveResult(new android.content.Intent(list, com.taltatix.xifang.activity.SearchNewHouseActivity.class),
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        s.run.settle();
        RecyclerView projects = list.findViewById(R.id.newhouselist);
        List<String> out = new ArrayList<>();
        for (Object d : ((BaseQuickAdapter<?, ?>) projects.getAdapter()).getData()) {
            if (((GetNewHouseList.Data) d).title != null) {
                out.add(((GetNewHouseList.Data) d).title);
            }
        }
        assertEquals(java.util.Collections.singletonList("锦绣华庭"), out);
    }

    /** A project taken off record after the list showed it: its detail has nothing to load, and its 打电话 and 我要报备 do nothing. */
    @Test
    public void aRemovedProjectsDetailOpensNothing() {
        s.signIn("13800000001");
        s.server.store().remove("new_communities", 2);
        android.app.Activity detail = s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                NewHouseDetailActivity.class).putExtra("id", "2"));
        s.run.click(R.id.txt_call);
        s.run.click(R.id.wybb);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** The detail's 全部户型 lists the project's floor plans and 查看全部 its news (动态). */
    @Test
    public void detailOpensFloorPlansAndDynamics() {
        s.signIn("13800000001");
        android.content.Intent detail = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                NewHouseDetailActivity.class).putExtra("id", "1");
        s.open(detail);
        s.run.click(R.id.qbhx);
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseAllHxActivity);
        android.widget.ListView plans = s.run.activity().findViewById(R.id.list);
        assertEquals(2, plans.getAdapter().getCount());
        s.open(detail);
        s.run.click(R.id.ckqb);
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseDtListActivity);
        android.widget.ListView news = s.run.activity().findViewById(R.id.list);
        assertEquals(1, news.getAdapter().getCount());
        assertTrue(NewHomeSession.withText(news.getAdapter().getView(0, null, news), "3号楼取得预售证") != null);
    }

    /** A floor plan whose room count is not given yet is listed with the others, under a type of its own. */
    @Test
    public void floorPlanWithoutRoomsIsListed() {
        s.signIn("13800000001");
        s.server.store().find("new_communities", 1).getAsJsonArray("house_type").get(0).getAsJsonObject().remove("room");
        s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                NewHouseDetailActivity.class).putExtra("id", "1"));
        s.run.click(R.id.qbhx);
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseAllHxActivity);
        android.widget.ListView plans = s.run.activity().findViewById(R.id.list);
        assertEquals(2, plans.getAdapter().getCount());
        RecyclerView types = s.run.activity().findViewById(R.id.hxt);
        assertEquals(3, types.getAdapter().getItemCount()); // 全部, the one without rooms, 4
        types.scrollToPosition(1); // the chips fill the strip's width: swiped to the second
        s.run.layout();
        s.run.tapSeen(types.findViewHolderForAdapterPosition(1).itemView);
        plans = s.run.activity().findViewById(R.id.list);
        assertEquals(1, plans.getAdapter().getCount());
    }

    /** A project's row gives its area and room ranges, each with its unit once. */
    @Test
    @SuppressWarnings("unchecked")
    public void rowShowsTheAreaAndRoomRanges() {
        s.home("13800000001");
        s.tapTile("新房");
        s.run.follow();
        RecyclerView list = s.run.activity().findViewById(R.id.newhouselist);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        int pos = 1 + titles().indexOf("示例湾·云境");
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(row, pos);
        assertEquals("70年 | 78-128m² | 2-4室 | 精装", ((android.widget.TextView) row.itemView.findViewById(R.id.data)).getText().toString());
    }

    /** Titles the project picker lists (none while its empty image shows). */
    private static List<String> pickerTitles(android.app.Activity select) {
        android.widget.ListView list = select.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GetNewHouseList.Data) {
                out.add(((GetNewHouseList.Data) list.getAdapter().getItem(i)).title);
            }
        }
        return out;
    }

    /**
     * The project picker's 排序 orders by price, 单价's 3w以上 and 房屋's 毛坯 narrow its list; its 更多
     * panel scrolls to its 确定: 待售 lists the project on sale-pending
     * only; after its 重置, 学区房 lists its school-district project, and 封闭 in its place the closed
     * one; then the 区域 panel's district, picked after another's business area, lists that
     * district's project only.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePickersPanelsNarrowItsList() {
        s.signIn("13800000001");
        s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.taltatix.xifang.activity.NewHouseXzbzActivity.class));
        s.run.click(R.id.house);
        android.app.Activity select = s.run.follow();
        assertEquals(2, pickerTitles(select).size());
        android.view.View bar = select.getWindow().getDecorView();
        s.run.tapSeen(NewHomeSession.withText(bar, "排序"));
        s.run.tapSeen(NewHomeSession.withText(bar, "价格从高到低"));
        assertEquals(java.util.Arrays.asList("锦绣华庭", "示例湾·云境"), pickerTitles(select));
        filter(NewHomeSession.withText(bar, "单价"), R.id.gv_houseunitPrice, "3w以上");
        assertEquals(new ArrayList<String>(), pickerTitles(select));
        filter(NewHomeSession.withText(bar, "单价"), R.id.gv_houseunitPrice, "3w以上");
        filter(NewHomeSession.withText(bar, "房屋"), R.id.gv_roomRange, "毛坯");
        assertEquals(java.util.Arrays.asList("锦绣华庭"), pickerTitles(select));
        filter(NewHomeSession.withText(bar, "房屋"), R.id.gv_roomRange, "毛坯");
        s.run.tapSeen(NewHomeSession.withText(select.getWindow().getDecorView(), "更多"));
        android.view.View status = select.findViewById(R.id.gvxszt);
        s.run.tapSeen(NewHomeSession.withText(status, "待售"));
        android.view.View panel = ListingBrowseTest.panelOf(status);
        android.widget.TextView reset = panel.findViewById(R.id.txt_reset);
        assertEquals("重置", reset.getText().toString());
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertTrue(!panel.isShown());
        assertEquals(java.util.Arrays.asList("锦绣华庭"), pickerTitles(select));
        s.run.tapSeen(NewHomeSession.withText(select.getWindow().getDecorView(), "更多"));
        s.run.tapSeen(reset);
        android.view.View ts = select.findViewById(R.id.gv_ts);
        s.run.tapSeen(NewHomeSession.withText(ts, "学区房"));
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("示例湾·云境"), pickerTitles(select));
        s.run.tapSeen(NewHomeSession.withText(select.getWindow().getDecorView(), "更多"));
        s.run.tapSeen(NewHomeSession.withText(ts, "学区房"));
        s.run.tapSeen(NewHomeSession.withText(ts, "封闭"));
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("锦绣华庭"), pickerTitles(select));
        s.run.tapSeen(NewHomeSession.withText(select.getWindow().getDecorView(), "更多"));
        s.run.tapSeen(reset);
        s.run.tapSeen(NewHomeSession.withText(select.getWindow().getDecorView(), "区域"));
        android.view.View districts = select.findViewById(R.id.list_district);
        s.run.tapSeen(NewHomeSession.withText(districts, "西城区"));
        s.run.tapSeen(NewHomeSession.withText(select.findViewById(R.id.list_business), "月坛"));
        s.run.tapSeen(NewHomeSession.withText(districts, "东城区"));
        s.run.tapSeen(ListingBrowseTest.panelOf(districts).findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("示例湾·云境"), pickerTitles(select));
    }

    /** The words a view shows: its and its children's texts, while they are visible. */
    private static void words(android.view.View v, List<String> out) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            words(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The words of each row of the list (after its header), bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> rowWords(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.newhouselist);
        BaseQuickAdapter<GetNewHouseList.Data, ?> adapter = (BaseQuickAdapter<GetNewHouseList.Data, ?>) list.getAdapter();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            int pos = 1 + i; // after the header row
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(pos));
            rows.bindViewHolder(row, pos);
            List<String> shown = new ArrayList<>();
            words(row.itemView, shown);
            out.add(shown);
        }
        return out;
    }

    /** The rows under the projects (the short list is padded) show nothing; a search no project matches says so. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void rowsShowOnlyTheProjectsWords() {
        s.home("13800000001");
        s.tapTile("新房");
        android.app.Activity list = s.run.follow();
        List<List<String>> rows = rowWords(list);
        List<String> titles = titles();
        assertEquals(2, titles.size());
        for (int i = 0; i < rows.size(); i++) {
            if (i < titles.size()) {
                assertTrue(rows.get(i).toString(), rows.get(i).contains(titles.get(i)) && !rows.get(i).contains("暂无符合条件的楼盘"));
            } else {
                assertEquals(new ArrayList<String>(), rows.get(i));
            }
        }
        // 价格 3万以上: no project's price
        filter(list.findViewById(R.id.txtprice), R.id.gv_houseunitPrice, "3万以上");
        assertEquals(new ArrayList<String>(), titles());
        List<String> shown = new ArrayList<>();
        for (List<String> row : rowWords(list)) {
            shown.addAll(row);
        }
        assertEquals(java.util.Collections.singletonList("暂无符合条件的楼盘"), shown);
    }
}
