/*
 * Checks the news list: all news first, filtering by a type chip, opening a story, and the empty
 * view for a type with no news. chip lays the RecyclerView out before looking up a position, since
 * only laid-out positions have views, and chosen reads the radio button inside that chip. Opening
 * a story is checked through the intent it starts, not the page it shows.
 */
package com.taltatix.xifang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewDetailActivity;
import com.taltatix.xifang.activity.NewsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Industry news: the company's news, by type, and one opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
public class MessageStatsNewsTest {

    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        s.signIn("13800000001");
        s.open(NewsListActivity.class); // WorkFragment's news tile
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The type chip at position as shown. */
    private View chip(int position) {
        // findViewByPosition only finds laid-out items, so layout runs first.
        s.run.layout();
        RecyclerView types = s.run.activity().findViewById(R.id.rv_image_type);
        return types.getLayoutManager().findViewByPosition(position);
    }

    private boolean chosen(int position) {
        return ((RadioButton) chip(position).findViewById(R.id.rb_baseinfo)).isChecked();
    }

    @Test
    public void newsByTypeAndOpened() {
        // Three stories under the default 全部 chip.
        assertEquals(3, s.rows(R.id.listview));
        // the type tabs: 全部, then the company's news types
        RecyclerView types = s.run.activity().findViewById(R.id.rv_image_type);
        assertEquals(3, types.getAdapter().getItemCount());
        assertTrue(chosen(0));
        s.run.tapSeen(chip(1)); // 行业动态
        // Two stories belong to the first type.
        assertEquals(2, s.rows(R.id.listview));
        assertTrue(chosen(1));
        // Choosing one chip clears the others; only one is ever checked.
        assertFalse(chosen(0));

        ListView list = s.run.activity().findViewById(R.id.listview);
        // Header count minus the first visible position is the child index of the first story, the
        // newest of its type.
        s.run.tapSeen(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())); // the newest of that type
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The story is opened by the url passed in the intent's extra.
        assertEquals("http://share.example/news/3", detail.getStringExtra("url"));
    }

    @Test
    public void typeWithoutNewsShowsEmpty() {
        // The type's news is removed before the tap, so the reload finds none.
        s.server.store().removeWhere("news", n -> "政策解读".equals(n.get("type").getAsString()));
        s.run.tapSeen(chip(2)); // 政策解读
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.empty).getVisibility());
        // With no stories the empty view shows and the list is hidden.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.listview).getVisibility());
    }
}
