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
        assertEquals("示例湾·云境3号楼取得预售证", news.getText().toString());
        // newest first, after the header row
        int pos = 1 + titles.indexOf("示例湾·云境");
        s.clickItem(R.id.newhouselist, pos);
        assertTrue(s.run.follow() instanceof NewHouseDetailActivity);
        assertEquals("示例湾·云境", s.text(R.id.txt_community_title));
        assertEquals("均价：26000元/m²", s.text(R.id.price));
        assertEquals("860户", s.text(R.id.hx));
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
}
