package com.taltatix.xifang.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ShareStaticalActivity;
import com.taltatix.xifang.activity.WechatClientDetailActivity;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share statistics: views of the agent's shared listings, his WeChat visitors and what one of them looked at. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsShareTest {

    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        s.signIn("13800000001");
        // what HomeActivity keeps from the version check: the departments the agent works on
        UserInfo1 info = new UserInfo1();
        info.org_ids = new ArrayList<>(Collections.singletonList("2"));
        PreferenceUtils.writeObjectConfig("user_info1", info, RuntimeEnvironment.getApplication());
        AppRun.datedToday(s.server, "share_visits"); // the statistics count this month's
        s.open(ShareStaticalActivity.class); // WorkFragment's share statistics tile
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The list of pager page i (0: views of shared listings, 1: WeChat visitors). */
    private ListView page(int i) {
        ViewPager pager = s.run.activity().findViewById(R.id.vp_house);
        return ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.list_layout);
    }

    private int shown(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void visitsVisitorsAndWhatOneLookedAt() {
        // three views of 张伟's shared listings (a re-share is not a view; 李娜's shares are hers)
        assertEquals(3, shown(page(0)));

        ((RadioGroup) s.run.activity().findViewById(R.id.rg_house)).check(R.id.rb_people);
        s.run.settle();
        ListView visitors = page(1);
        assertEquals(1, shown(visitors));
        View row = visitors.getAdapter().getView(0, null, visitors);
        assertEquals("总浏览数3", ((TextView) row.findViewById(R.id.llnum)).getText().toString());
        assertEquals("总转发数1", ((TextView) row.findViewById(R.id.zfnum)).getText().toString());

        row.findViewById(R.id.llnum).performClick();
        s.run.follow();
        assertTrue(s.run.activity() instanceof WechatClientDetailActivity);
        assertEquals(2, s.rows(R.id.houseList)); // 阳光花园 and 翠湖苑
        s.type(R.id.edt_search_word, "翠湖");
        s.run.settle();
        assertEquals(1, s.rows(R.id.houseList));
    }

    @Test
    public void keywordWithoutListingsShowsNone() {
        ((RadioGroup) s.run.activity().findViewById(R.id.rg_house)).check(R.id.rb_people);
        s.run.settle();
        ListView visitors = page(1);
        visitors.getAdapter().getView(0, null, visitors).findViewById(R.id.llnum).performClick();
        s.run.follow();
        s.type(R.id.edt_search_word, "西湖");
        s.run.settle();
        assertEquals(0, s.rows(R.id.houseList));
    }
}
