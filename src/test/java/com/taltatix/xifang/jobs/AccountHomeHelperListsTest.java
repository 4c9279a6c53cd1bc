/*
 * Opens the home's helper screens for listings and clients from rows in the header of the home's
 * list, then switches each screen's own tabs and compares the uuids its list shows with those
 * seeded in the server's store. homeClick must run while Home is current, and follow returns the
 * helper screen it opened. Later clicks use ids that the helper screens share with the home
 * header, such as line2 and line3.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HelpClientActivity1;
import com.taltatix.xifang.activity.HelpHouseActivity1;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.GetHouseListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's 'small helper' rows open the listings and clients that wait on each kind of work. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeHelperListsTest extends AccountHomeBase {

    /** The uuids the screen's list shows. */
    private List<String> shown(Activity a) {
        // Returns an empty list when the list is hidden or has no adapter yet, which is how the
        // empty state is told apart; items of any other type are skipped.
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return out;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GetHouseListResult.HouseInfo) {
                out.add(((GetHouseListResult.HouseInfo) item).getUuid());
            } else if (item instanceof ClientInfo) {
                out.add(((ClientInfo) item).uuid);
            }
        }
        return out;
    }

    @Test
    public void listingHelperShowsEachKindOfWork() {
        signIn(user(1));
        homeClick(R.id.line2); // "即将掉公"
        // follow returns the activity that the header row's click started.
        Activity helper = run.follow();
        assertTrue(helper instanceof HelpHouseActivity1);
        assertEquals(Arrays.asList("FY0003"), shown(helper));

        // Here line2 is the helper screen's own tab, not the home header's row with the same id.
        run.click(R.id.line2); // the screen's own tabs: not yet surveyed
        assertEquals(Arrays.asList("FY0001"), shown(helper));
        run.click(R.id.line3); // not yet opened
        assertEquals(Arrays.asList("FY0002"), shown(helper));
        run.click(R.id.line5); // keys to collect
        // Keys to collect and not yet opened both show FY0002, so one listing can wait on two
        // kinds of work.
        assertEquals(Arrays.asList("FY0002"), shown(helper));
    }

    @Test
    public void clientHelperShowsEachKindOfWork() {
        signIn(user(1));
        homeClick(R.id.cline3); // to follow up
        Activity helper = run.follow();
        assertTrue(helper instanceof HelpClientActivity1);
        // Uuids are compared as ordered lists, so order matters whenever a kind holds more than
        // one client.
        assertEquals(Arrays.asList("KY0001"), shown(helper));

        run.click(R.id.line3); // the screen's own tabs: private clients
        assertEquals(Arrays.asList("KY0002"), shown(helper));
        run.click(R.id.line4); // to negotiate
        assertEquals(Arrays.asList("KY0003"), shown(helper));
    }

    @Test
    public void aKindWithNoWorkShowsTheEmptyImage() {
        signIn(user(1));
        homeClick(R.id.cline6); // intention money: none waiting
        Activity helper = run.follow();
        assertTrue(shown(helper).isEmpty());
        // With nothing waiting, the list yields no uuids and the empty image shows in its place.
        assertEquals(View.VISIBLE, helper.findViewById(R.id.empty).getVisibility());
    }
}
