/*
 * Opens the search screen from the home and types into its fields through the runner. names reads
 * back each suggestion list by turning each adapter item into its shown name, whatever the item's
 * type. On the house tab each pick (community, then building, then unit, then door) feeds the next
 * field's suggestions, and the final search starts HouseActivity1 with every pick as an extra. The
 * client tab filters clients by name, then either opens one client's detail or starts
 * ClientActivity with the chosen type and name.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.ClientDetailActivity1;
import com.taltatix.xifang.activity.FindHcActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.entity.Client;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.SearchReppleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home's search box: a listing by community, building, unit and door, or a client by name;
 * the pick opens the listings (or the client) it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeQuickSearchTest extends AccountHomeBase {

    private Activity toSearch() {
        signIn(user(1));
        run.click(R.id.searchhc);
        Activity search = run.follow();
        assertTrue(search instanceof FindHcActivity);
        return search;
    }

    /** The names the list shows. */
    private static List<String> names(Activity a, int id) {
        ListView list = a.findViewById(id);
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result instead of failing, and items of any
        // other type are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Community) {
                out.add(((Community) item).getTitle());
            } else if (item instanceof SearchReppleResult.Data) {
                out.add(((SearchReppleResult.Data) item).name);
            } else if (item instanceof Client) {
                out.add(((Client) item).name);
            }
        }
        return out;
    }

    private void pick(Activity a, int list, int position) {
        // performItemClick on the shadow fires the list's item listener; settle then lets any
        // request it started finish.
        shadowOf((ListView) a.findViewById(list)).performItemClick(position);
        run.settle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aListingIsFoundByCommunityBuildingUnitAndDoor() {
        Activity search = toSearch();
        type(R.id.searchhouse, "阳光");
        assertEquals(Arrays.asList("阳光花园"), names(search, R.id.slistview));
        assertFalse(search.findViewById(R.id.tlistview).isShown()); // the suggestions replace the recommended list
        pick(search, R.id.slistview, 0);

        type(R.id.edt_ridgepole, "3");
        assertEquals(Arrays.asList("3"), names(search, R.id.slistview));
        pick(search, R.id.slistview, 0);
        type(R.id.edt_unit, "1");
        assertEquals(Arrays.asList("1"), names(search, R.id.slistview));
        pick(search, R.id.slistview, 0);
        type(R.id.edt_door, "80");
        // Typing 80 offers two doors, 801 and 802; position 1 picks 802, which the search extras
        // carry below.
        assertEquals(Arrays.asList("801", "802"), names(search, R.id.slistview));
        pick(search, R.id.slistview, 1);
        // The door pick, the last of the four, leaves the suggestion list gone.
        assertEquals(View.GONE, search.findViewById(R.id.slistview).getVisibility());

        // the listings' category: 出租, picked where its field shows
        TextView category = search.findViewById(R.id.housetype);
        // pickShown chooses index 1 from the choices the field shows, which is the category
        // checked next.
        run.pickShown(category, 1);
        assertEquals("出租", category.getText().toString());

        TextView searchButton = search.findViewById(R.id.right);
        assertEquals("搜索", searchButton.getText().toString());
        run.tapSeen(searchButton);
        // Every extra is a string, including csid, the picked community's id, which is 1 here.
        Intent listings = shadowOf(app()).getNextStartedActivity();
        assertEquals(HouseActivity1.class.getName(), listings.getComponent().getClassName());
        assertEquals("1", listings.getStringExtra("csid"));
        assertEquals("阳光花园", listings.getStringExtra("name"));
        assertEquals("3", listings.getStringExtra("repple"));
        assertEquals("1", listings.getStringExtra("unit"));
        assertEquals("802", listings.getStringExtra("door"));
        assertEquals("出租", listings.getStringExtra("category"));
    }

    @Test
    public void anotherCommunityNarrowsTheList() {
        Activity search = toSearch();
        type(R.id.searchhouse, "湖");
        // Both communities containing the character are offered in this order; a longer text
        // narrows the list to one, and text with no match empties it.
        assertEquals(Arrays.asList("翠湖苑", "西湖名邸"), names(search, R.id.slistview));
        type(R.id.searchhouse, "西湖");
        assertEquals(Arrays.asList("西湖名邸"), names(search, R.id.slistview));
        type(R.id.searchhouse, "无此小区");
        assertTrue(names(search, R.id.slistview).isEmpty());
    }

    @Test
    public void aUnitBeforeABuildingFindsNothing() {
        Activity search = toSearch();
        type(R.id.searchhouse, "阳光");
        pick(search, R.id.slistview, 0);
        type(R.id.edt_unit, "1"); // no building picked: the screen asks nothing
        // The list still holds the community suggestions, so typing a unit without a building
        // changed nothing.
        assertEquals(Arrays.asList("阳光花园"), names(search, R.id.slistview));
    }

    @Test
    public void aClientIsFoundByName() {
        Activity search = toSearch();
        run.click(R.id.fcline); // the client tab
        assertFalse(search.findViewById(R.id.searchhouse).isShown()); // the house tab's box goes with it
        type(R.id.searchclient, "先生");
        // Text at the end of the names matches both clients and a first character matches only
        // one, so matching is not limited to the start of a name.
        assertEquals(Arrays.asList("陈先生", "赵先生"), names(search, R.id.sclistview));
        type(R.id.searchclient, "陈");
        assertEquals(Arrays.asList("陈先生"), names(search, R.id.sclistview));
        pick(search, R.id.sclistview, 0);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(ClientDetailActivity1.class.getName(), detail.getComponent().getClassName());
        JsonObject chen = server.store().findBy("clients", "name", "陈先生");
        // The detail screen gets the client's id as an int extra; the -1 default would show up if
        // the extra were missing.
        assertEquals(chen.get("id").getAsInt(), detail.getIntExtra("id", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aClientSearchOpensTheClientsOfThePickedType() {
        Activity search = toSearch();
        run.click(R.id.fcline); // the client tab
        TextView type = search.findViewById(R.id.clienttype);
        // Index 1 of the client types is the one the client list later receives as its category.
        run.pickShown(type, 1);
        assertEquals("求租", type.getText().toString());
        type(R.id.searchclient, "陈");
        // This button starts the client list for the typed name instead of opening a single
        // client.
        run.click(R.id.txtsearchc);
        Intent clients = shadowOf(app()).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), clients.getComponent().getClassName());
        assertEquals("求租", clients.getStringExtra("category"));
        assertEquals("陈", clients.getStringExtra("name"));
    }
}
