package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.entity.GetHouseListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse, filter and search listings: Home -> 房源 tile -> HouseActivity1 (sale tab). */
@RunWith(RobolectricTestRunner.class)
public class ListingBrowseTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity houses() {
        // Home's 房源 tile (ll_house)
        l.home(1);
        l.clickBound(R.id.ll_house);
        Activity a = l.run.follow();
        assertTrue(a instanceof HouseActivity1);
        return a;
    }

    /** The uuids in the list of the tab on show. */
    private static List<String> shown(Activity a) {
        ListAdapter adapter = null;
        for (View v : ListingRun.withId(a.getWindow().getDecorView(), R.id.list)) {
            if (v.isShown() && ((ListView) v).getAdapter() != null) {
                adapter = ((ListView) v).getAdapter();
            }
        }
        List<String> uuids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GetHouseListResult.HouseInfo) {
                uuids.add(((GetHouseListResult.HouseInfo) item).getUuid());
            }
        }
        return uuids;
    }

    /** The 房型/价格 panel (house_filter_fw): the one holding the direction grid. */
    private static View fwPanel(Activity a) {
        View v = a.findViewById(R.id.gv_direction);
        while (((View) v.getParent()).getId() != R.id.list && v.findViewById(R.id.lowPrice) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void priceFilter(Activity a, String low, String high) {
        View panel = fwPanel(a);
        ((EditText) panel.findViewById(R.id.lowPrice)).setText(low);
        ((EditText) panel.findViewById(R.id.highPrice)).setText(high);
        panel.findViewById(R.id.txt_confirm).performClick();
        l.run.settle();
    }

    @Test
    public void saleTabListsCirculatingSaleListingsAndFiltersByPrice() {
        Activity a = houses();
        // the company's sale listings in circulation (流通), newest first: FY0004 is 暂缓, FY0002 is for rent
        assertEquals(List.of("FY0003", "FY0001"), shown(a));

        priceFilter(a, "200", "300");
        assertEquals(List.of("FY0001"), shown(a));
    }

    @Test
    public void rentAndVerifiedOnlyTabs() {
        Activity a = houses();
        l.run.click(R.id.rentline);
        assertEquals(List.of("FY0002"), shown(a));
        // 仅核盘: verified listings, those on hold (暂缓) at first
        l.run.click(R.id.jhpline);
        assertEquals(List.of("FY0004"), shown(a));
    }

    @Test
    public void priceRangeTheWrongWayRoundIsRefused() {
        Activity a = houses();
        priceFilter(a, "300", "200");
        assertEquals("最低价不能大于最高价", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("FY0003", "FY0001"), shown(a));
    }
}
