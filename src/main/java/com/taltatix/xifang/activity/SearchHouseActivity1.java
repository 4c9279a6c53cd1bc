/*
 * Lets the user choose a community, then a building, a unit and a door, and returns those choices
 * to the calling screen with result code 2. The community field searches by name as the user
 * types. Each level picked from the list stores an id that the next level's search needs, so the
 * order is community, building, unit, then door. One shared list view shows whichever search
 * answered last, and the field index tells its click handler which level that is. Communities
 * confirmed with the title button are kept as JSON under the sale_shouse_cache preference and
 * shown as a history list and grid. A separate request fills a recommended list.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter2;
import com.taltatix.xifang.adapter.CommunityPickerAdapter3;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.SearchCommunityCashResult;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout views are injected by id through xUtils. The text fields are filled from intent extras in
 * init and watched by the listeners set in registerEvents.
 */
public class SearchHouseActivity1 extends BaseActivity {
    @ViewInject(R.id.edsearch)
    private ClearEditText edsearch;
    @ViewInject(R.id.edt_ridgepole)
    private ClearEditText mEdtRidgepole;
    @ViewInject(R.id.edt_unit)
    private ClearEditText mEdtUnit;
    @ViewInject(R.id.edt_door)
    private ClearEditText mEdtDoor;
    @ViewInject(R.id.hgridview)
    private GridView hgridview;
    @ViewInject(R.id.hlistview)
    private ListView hlistview;
    @ViewInject(R.id.tlistview)
    private ListView tlistview;
    /**
     * hline holds the history list and grid, and tline holds the recommended list. Init, the clear
     * button, the grid's delete handler and every search response each show one of hline, tline
     * and slistview and hide the other two.
     */
    @ViewInject(R.id.hline)
    private LinearLayout hline;
    @ViewInject(R.id.hline1)
    private LinearLayout hline1;
    @ViewInject(R.id.hline2)
    private LinearLayout hline2;
    @ViewInject(R.id.tline)
    private LinearLayout tline;
    @ViewInject(R.id.clear)
    private TextView clear;
    @ViewInject(R.id.slistview)
    private ListView slistview;
    /**
     * Id of the chosen community as text. It is returned under csid and is the community key for
     * building, unit and room searches. searchRepple does nothing while it is empty.
     */
    private String csid;
    private String name;
    private String repple;
    private String unit;
    private String door;

    /**
     * Ids of the picked building and unit. Picking a new community clears both, and picking a new
     * building clears the unit id, so searchUnit and searchRoom stay idle until the level above is
     * picked again from the list.
     */
    private String selectReppleid;
    private String selectUnitid;
    /**
     * Last items picked from the shared list. The text watchers compare a field's text with these
     * names, so the setText done on a pick does not start another search.
     */
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;


    private UserInfo userInfo;
    /**
     * mhCommunityAdapter and the grid adapter below show the cached history. mTjCommunityAdapter
     * holds the recommended communities.
     */
    private CommunityPickerAdapter2 mhCommunityAdapter;
    private CommunityPickerAdapter2 mTjCommunityAdapter;
    private CommunityPickerAdapter4 mhgCommunityAdapter;
    private HouseRequest houseRequest;
    /**
     * Rebuilt on each search response, these adapters take turns on slistview, and index records
     * which one is there.
     */
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private CommunityPickerAdapter3 mSearchCommunityAdapter;
    private CommunityRequest mCommunityRequest;

    private Boolean is_agent;
    private UserInfo1 userInfo1;
    private DictionaryRequest mDictionaryRequest;
    private String trace = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_house);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("搜索房源");
        houseRequest = new HouseRequest(mContext);
        userInfo1 = PreferenceUtils.readObjectConfig("user_info1", this, UserInfo1.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        mCommunityRequest = new CommunityRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);

        // The title bar's right button, which is not declared in this class, becomes the confirm
        // action handled in registerEvents.
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Fits as many 120dp columns as the screen width holds, rounding down. A 1080px screen at
        // density 3.0 gives 1080 / 360 = 3 columns.
        colnum = dm.widthPixels / dpTpPx(120);
        hgridview.setNumColumns(colnum);

        slistview.setVisibility(View.GONE);

        // csid is used as it arrives, so a building search works at once. The building arrives
        // under rid but is returned under repple. Prefilled building or unit text sets no selected
        // id, so the unit search waits until a building is picked from the list.
        csid = getIntent().getStringExtra("csid");
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            edsearch.setText(name);
            edsearch.setClearIconVisible(true);
        } else {
            edsearch.setText(null);
        }

        repple = getIntent().getStringExtra("rid");
        if (!TextUtils.isEmpty(repple)) {
            mEdtRidgepole.setText(repple);
            mEdtRidgepole.setClearIconVisible(true);
        } else {
            mEdtRidgepole.setText(null);
        }
        unit = getIntent().getStringExtra("unit");
        if (!TextUtils.isEmpty(unit)) {
            mEdtUnit.setText(unit);
            mEdtUnit.setClearIconVisible(true);
        } else {
            mEdtUnit.setText(null);
        }
        door = getIntent().getStringExtra("door");
        if (!TextUtils.isEmpty(door)) {
            mEdtDoor.setText(door);
            mEdtDoor.setClearIconVisible(true);
        } else {
            mEdtDoor.setText(null);
        }


        // The history cache is JSON for a SearchCommunityCashResult. No stored text, or an empty
        // list, shows the recommendation block instead of the history block.
        String s = PreferenceUtils.readStrConfig("sale_shouse_cache", this);

        if (!TextUtils.isEmpty(s)) {
            SearchCommunityCashResult mSearchCommunityCashResult = GsonUtil.jsonToObject(SearchCommunityCashResult.class, s);
            if (mSearchCommunityCashResult.communities.size() == 0) {
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);
                if (mhgCommunityAdapter != null) {
                    mhgCommunityAdapter.setDataSource(null);
                }
                if (mhCommunityAdapter != null) {
                    mhCommunityAdapter.setDataSource(null);
                }
            } else {
                hline.setVisibility(View.VISIBLE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.GONE);
                // The list adapter and the grid adapter are built from the same list object. The
                // grid's delete handler notifies both adapters after removing an entry.
                mhCommunityAdapter = new CommunityPickerAdapter2(this, mSearchCommunityCashResult.communities);
                hlistview.setAdapter(mhCommunityAdapter);
                mhgCommunityAdapter = new CommunityPickerAdapter4(this, mSearchCommunityCashResult.communities);
                hgridview.setAdapter(mhgCommunityAdapter);
            }
        } else {
            hline.setVisibility(View.GONE);
            slistview.setVisibility(View.GONE);
            tline.setVisibility(View.VISIBLE);
        }
        // Recommended communities load whether or not history exists.
        getTjDatas();
    }


    /**
     * Converts dp to whole pixels, adding 0.5 so the cast rounds to the nearest value. 120dp at
     * density 1.5 is 180.0 and gives 180; 10dp at 2.625 is 26.25 and gives 26.
     */
    public int dpTpPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Writes an empty cache and switches to the recommendation block. Only the stored text and
        // the visibility change; the history adapters keep their rows.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.writeStrConfig("sale_shouse_cache", "", SearchHouseActivity1.this);
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);
            }
        });
        // Confirms the search. The community picked in the search list, if any, is added to
        // history, then the current text of all four fields and csid go back with result code 2.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // csid is overwritten only once a community search has produced a list, and with
                // such a list but no row picked it becomes null. Without one, the csid from the
                // intent or the recommended list is kept.
                if (mSearchCommunityAdapter != null) {
                    Community community = mSearchCommunityAdapter.getSelect();

                    if (community != null) {
                        // remember the chosen community in the search history cache
                        String s = PreferenceUtils.readStrConfig("sale_shouse_cache", SearchHouseActivity1.this);
                        if (!TextUtils.isEmpty(s)) {
                            SearchCommunityCashResult mSearchCommunityCashResult = GsonUtil.jsonToObject(SearchCommunityCashResult.class, s);
                            // Matches are found by community id. An id already in history leaves
                            // the cache text as it was, so repeated confirms do not add the same
                            // community again.
                            boolean is = false;
                            if (mSearchCommunityCashResult.communities.size() > 0) {
                                for (Community c : mSearchCommunityCashResult.communities) {
                                    if (c.getId() == community.getId()) {
                                        is = true;
                                        break;
                                    }
                                }
                            }
                            if (!is) {
                                mSearchCommunityCashResult.communities.add(community);
                                // The whole history is serialized and written back with the new
                                // community appended at the end. With three entries already
                                // stored, a fourth lands fourth and the grid, which shows only the
                                // first three, does not display it.
                                String communityString = GsonUtil.objectToJson(mSearchCommunityCashResult);
                                PreferenceUtils.writeStrConfig("sale_shouse_cache", communityString, SearchHouseActivity1.this);
                            }
                        } else {
                            // With no cache text yet, a new history holding just this community is
                            // written.
                            SearchCommunityCashResult mSearchCommunityCashResult = new SearchCommunityCashResult();
                            mSearchCommunityCashResult.communities = new ArrayList<Community>();
                            mSearchCommunityCashResult.communities.add(community);
                            String communityString = GsonUtil.objectToJson(mSearchCommunityCashResult);
                            PreferenceUtils.writeStrConfig("sale_shouse_cache", communityString, SearchHouseActivity1.this);

                        }
                        // csid takes the id as text; an id of 42 becomes "42".
                        csid = "" + community.getId();

                    } else {
                        csid = null;
                    }
                }

                // The returned values are the field texts, not the picked ids, so a name edited
                // after picking is returned as edited.
                String text = edsearch.getText().toString();
                String rp = mEdtRidgepole.getText().toString();

                String un = mEdtUnit.getText().toString();

                String door = mEdtDoor.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("name", text);
                intent.putExtra("repple", rp);
                intent.putExtra("unit", un);
                intent.putExtra("door", door);
                intent.putExtra("csid", csid);

                setResult(2, intent);
                finish();
            }
        });

        hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name and id go into the result, so the caller clears the building,
                // unit and door of an earlier community.
                mhCommunityAdapter.updateUI(position);
                // updateUI records the tapped row first, which is what lets getSelect return it.
                name = mhCommunityAdapter.getSelect().getTitle();
                csid = "" + mhCommunityAdapter.getSelect().getId();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("csid", csid);
                setResult(2, intent);
                finish();
            }
        });
        // Searches communities on each non-empty edit. Clearing the field starts no search and
        // leaves the shared list as it was.
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("devlog", "2345667");
                String text = s.toString().trim();
                // Skips the search when the trimmed text equals the picked community's title,
                // which is exactly what the shared list's click handler writes into the field.
                if (!TextUtils.isEmpty(text) && selectCommunity != null) {
                    if (text.equals(selectCommunity.getTitle())) {
                        return;
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    searchCommunity(text);
                }
            }
        });

        // The building field follows the same pattern: a search on each non-empty edit, unless the
        // text equals the picked building's name.
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();

                if (!TextUtils.isEmpty(text) && selectRepple != null) {
                    if (text.trim().equals(selectRepple.name)) {
                        return;
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    searchRepple(text);
                    return;
                }

            }
        });

        // Touching an empty building field sends a search with an empty string, so the list opens
        // before anything is typed. A field that already has text starts no search on touch.
        // Returning false lets the field still handle the touch itself.
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtRidgepole.getText().toString())) {
                        String rteText = mEdtRidgepole.getText().toString().trim();
                        searchRepple(rteText);
                    }
                }
                return false;
            }
        });

        // Unit searches run only once a building has been picked from the list, because searchUnit
        // checks selectReppleid.
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                SearchReppleResult.Data mSearchReppleResult = selectUnit;

                if (!TextUtils.isEmpty(text) && selectUnit != null) {
                    if (text.trim().equals(selectUnit.name)) {
                        return;
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    searchUnit(text);
                    return;
                }
            }
        });

        // Same empty-field touch search as the building field, with the same building-id
        // requirement.
        mEdtUnit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtUnit.getText().toString())) {
                        String rteText = mEdtUnit.getText().toString().trim();
                        searchUnit(rteText);
                    }
                }
                return false;
            }
        });

        // Door searches need a picked unit id; otherwise searchRoom does nothing.
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (selectDoor != null) {
                    LogUtil.i("devlog", "12" + selectDoor.name + "  " + text);
                }

                if (!TextUtils.isEmpty(text) && selectDoor != null) {
                    if (text.trim().equals(selectDoor.name)) {
                        LogUtil.i("devlog", "5555555");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    searchRoom(text);
                    return;
                }

            }
        });

        // Same empty-field touch search as the building field, here for doors.
        mEdtDoor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtDoor.getText().toString())) {
                        String rteText = mEdtDoor.getText().toString().trim();
                        searchRoom(rteText);
                    }
                }
                return false;
            }
        });

        // index names the level of the last search that filled this list: 0 community, 1 building,
        // 2 unit, 3 door. Each branch stores the pick before calling setText, so the watcher finds
        // the match and returns.
        slistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    csid = "" + community.getId();
                    // A new community makes the building and unit ids stale, so both are cleared.
                    // The texts already in those fields stay.
                    selectReppleid = null;
                    selectUnitid = null;
                    edsearch.setText(community.getTitle());
                    slistview.setVisibility(View.GONE);
                } else if (index == 1) {
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = mSearchReppleAdapter.getItem(position);
                    LogUtil.i("devlog", "index=" + index + "repple=" + repple.name);
                    selectRepple = repple;
                    LogUtil.i("devlog", "selectRepple=" + selectRepple);
                    selectReppleid = repple.id;
                    // A new building clears only the unit id, so the door search waits for a new
                    // unit pick.
                    selectUnitid = null;
                    mEdtRidgepole.setText(repple.name);
                    slistview.setVisibility(View.GONE);
                } else if (index == 2) {
                    mSearchUnitAdapter.updateUI(position);
                    SearchReppleResult.Data unit = mSearchUnitAdapter.getItem(position);
                    selectUnit = unit;
                    mEdtUnit.setText(unit.name);
                    selectUnitid = unit.id;
                    slistview.setVisibility(View.GONE);
                } else if (index == 3) {
                    // The door pick stores no id; only its name is returned, through the field
                    // text.
                    mSearchRoomAdapter.updateUI(position);
                    SearchReppleResult.Data door = mSearchRoomAdapter.getItem(position);
                    selectDoor = door;
                    mEdtDoor.setText(door.name);
                    slistview.setVisibility(View.GONE);
                }
            }
        });

        // Works like a community pick from the shared list, but it hides only this list and leaves
        // the block around it visible. It does not touch mSearchCommunityAdapter, so the confirm
        // handler keeps this csid unless a community search has run.
        tlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTjCommunityAdapter.updateUI(position);
                Community community = mTjCommunityAdapter.getSelect();
                selectCommunity = community;
                csid = "" + community.getId();
                selectReppleid = null;
                selectUnitid = null;
                edsearch.setText(selectCommunity.getTitle());
                tlistview.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Grid column count; init replaces this default with the width-based value.
     */
    int colnum = 1;

    /**
     * Stays -1 until any search answers, so a tap on an empty shared list matches no branch.
     */
    private int index = -1;

    /**
     * Searches rooms matching s within the picked community, building and unit. Only the unit id
     * is checked, since it is cleared whenever the community or building changes. On HTTP 200 the
     * shared list switches to door mode; other codes and failures are only logged, leaving the
     * screen unchanged.
     */
    private void searchRoom(String s) {
        if (selectUnitid != null) {
            mCommunityRequest.searchRoom(csid, selectReppleid, selectUnitid, s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                    if (httpResponse.response.code() == 200) {
                        hline.setVisibility(View.GONE);
                        tline.setVisibility(View.GONE);
                        slistview.setVisibility(View.VISIBLE);
                        index = 3;
                        mSearchRoomAdapter = new RepplePickerAdapter(SearchHouseActivity1.this, httpResponse.result.data);
                        slistview.setAdapter(mSearchRoomAdapter);
                    } else {
                        LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure", e.getMessage());
                }
            });
        }
    }

    /**
     * Searches units matching s within the picked community and building. It needs selectReppleid,
     * which is set only by a building pick from the shared list. A 200 response puts the list in
     * unit mode.
     */
    private void searchUnit(String s) {
        if (selectReppleid != null) {
            mCommunityRequest.searchUnit(csid, selectReppleid, s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                    if (httpResponse.response.code() == 200) {
                        hline.setVisibility(View.GONE);
                        tline.setVisibility(View.GONE);
                        slistview.setVisibility(View.VISIBLE);
                        index = 2;
                        mSearchUnitAdapter = new RepplePickerAdapter(SearchHouseActivity1.this, httpResponse.result.data);
                        slistview.setAdapter(mSearchUnitAdapter);
                    } else {
                        LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure", e.getMessage());
                }
            });
        }
    }

    /**
     * Searches buildings of the current community. It needs a non-empty csid, which the intent,
     * the recommended list or a community pick provides. A 200 response puts the list in building
     * mode.
     */
    private void searchRepple(String s) {
        if (!TextUtils.isEmpty(csid)) {
            mCommunityRequest.searchRepple(csid, s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                    if (httpResponse.response.code() == 200) {
                        hline.setVisibility(View.GONE);
                        tline.setVisibility(View.GONE);
                        slistview.setVisibility(View.VISIBLE);
                        index = 1;
                        mSearchReppleAdapter = new RepplePickerAdapter(SearchHouseActivity1.this, httpResponse.result.data);
                        slistview.setAdapter(mSearchReppleAdapter);
                    } else {
                        LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure", e.getMessage());
                }
            });
        }
    }

    /**
     * Runs without a guard on every non-empty edit, so each keystroke sends its own request. Each
     * 200 response builds a new adapter, so the response handled last decides what the list shows.
     */
    private void searchCommunity(String s) {
        mCommunityRequest.searchCommunity(s, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    hline.setVisibility(View.GONE);
                    tline.setVisibility(View.GONE);
                    slistview.setVisibility(View.VISIBLE);
                    index = 0;
                    mSearchCommunityAdapter = new CommunityPickerAdapter3(SearchHouseActivity1.this, httpResponse.result.communities);
                    slistview.setAdapter(mSearchCommunityAdapter);

                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * HTTP 200 with result code 1001 returns without an adapter, leaving the recommended list
     * empty and mTjCommunityAdapter null. Other 200 results fill tlistview. A non-200 code shows
     * the network_error string.
     */
    private void getTjDatas() {
        houseRequest.getTjHouse(SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001) {
                        return;
                    }
                    mTjCommunityAdapter = new CommunityPickerAdapter2(SearchHouseActivity1.this, httpResponse.result.communities);
                    tlistview.setAdapter(mTjCommunityAdapter);

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the exception message itself when it equals that fixed text, otherwise the
                // generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    private void initCommunity(String s) {
    }


    /**
     * An inner class, so the delete handler can reach the history list adapter and the block
     * views. mUpdatePos of -1 means nothing is selected, and getSelect then returns null.
     */
    public class CommunityPickerAdapter4 extends BaseListAdapter<Community> {
        private int mUpdatePos = -1;

        ViewHolder viewHolder;

        public CommunityPickerAdapter4(Context context, List<Community> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        public Community getSelect() {
            if (mUpdatePos == -1) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        /**
         * Caps the grid at the first three history entries; with five cached communities the grid
         * has three cells.
         */
        @Override
        public int getCount() {
            if (mDatas.size() > 3) {
                return 3;
            } else {
                return mDatas.size();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A holder is inflated and injected only for a new cell; a recycled cell reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_hhouse, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Community c = mDatas.get(position);
            viewHolder.name.setText(c.getTitle());

            // The handler captures this cell's position. It removes the entry from the cache by
            // id, then from the adapter data at that position, and refreshes both history
            // adapters. When the last entry is removed, the recommendation block replaces the
            // history block.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("devlog", "ppp=" + position);

                    Community c = mDatas.get(position);
                    initData(c);
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    if (mhCommunityAdapter != null) {
                        mhCommunityAdapter.notifyDataSetChanged();
                    }
                    if (mDatas.size() == 0) {
                        hline.setVisibility(View.GONE);
                        tline.setVisibility(View.VISIBLE);
                        slistview.setVisibility(View.GONE);
                    }

                }
            });
            return convertView;

        }

        class ViewHolder {
            @ViewInject(R.id.delete)
            ImageView delete;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.line)
            LinearLayout line;
        }
    }

    /**
     * Removes the first cached community whose id matches and writes the cache back. With no cache
     * text, nothing happens.
     */
    private void initData(Community mCommunity) {
        String s = PreferenceUtils.readStrConfig("sale_shouse_cache", this);
        LogUtil.i("devlog", "ttttt");
        if (!TextUtils.isEmpty(s)) {
            LogUtil.i("devlog", "hhhhhh");
            SearchCommunityCashResult mSearchCommunityCashResult = GsonUtil.jsonToObject(SearchCommunityCashResult.class, s);
            LogUtil.i("devlog", "size=" + mSearchCommunityCashResult.communities.size());
            for (Community c : mSearchCommunityCashResult.communities) {
                if (c.getId() == mCommunity.getId()) {
                    // The break right after remove matters: continuing a for-each loop over a
                    // standard list after removing from it can throw
                    // ConcurrentModificationException.
                    mSearchCommunityCashResult.communities.remove(c);
                    break;
                }
            }
            LogUtil.i("devlog", "size1=" + mSearchCommunityCashResult.communities.size());
            String communityString = GsonUtil.objectToJson(mSearchCommunityCashResult);
            PreferenceUtils.writeStrConfig("sale_shouse_cache", communityString, this);
        }
    }
}
