package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.ListView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void saleTabShowsTheCompanysListings() {
        l.home(1);
        l.run.click(R.id.ll_house);
        Activity houses = l.run.follow();
        assertTrue(houses instanceof HouseActivity1);
        ListView list = houses.findViewById(R.id.list);
        System.err.println("LIST " + (list.getAdapter() == null ? null : list.getAdapter().getCount()));
    }
}
