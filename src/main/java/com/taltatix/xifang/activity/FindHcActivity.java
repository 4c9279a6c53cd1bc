/*
 * Lets the user find houses or clients from one screen with two tabs, switched by fhline and
 * fcline. On the house tab, typing in searchhouse searches communities, and the ridgepole, unit
 * and door fields then search narrower lists through CommunityRequest. Each level needs the id
 * chosen at the level above, and all four result sets share slistview, with index telling its
 * click handler which level is shown. Picked communities and clients are stored as JSON history in
 * preferences by savec and savecc and shown again later. Recommended lists are fetched
 * asynchronously, and the search buttons launch HouseActivity1 or ClientActivity with the
 * collected text as extras.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ClientPickerAdapter1;
import com.taltatix.xifang.adapter.ClientPickerAdapter2;
import com.taltatix.xifang.adapter.CommunityPickerAdapter2;
import com.taltatix.xifang.adapter.CommunityPickerAdapter3;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Client;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.GetClient;
import com.taltatix.xifang.entity.SearchClientCashResult;
import com.taltatix.xifang.entity.SearchCommunityCashResult;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FindHcActivity extends BaseActivity {


    /**
     * One dialog instance serves both the housetype and clienttype pickers; its select listener
     * writes the chosen name into whichever view opened it.
     */
    private ValuePairSelectorDialog mValuePairDialog;

    @ViewInject(R.id.edt_ridgepole)
    private ClearEditText mEdtRidgepole;
    @ViewInject(R.id.edt_unit)
    private ClearEditText mEdtUnit;
    @ViewInject(R.id.edt_door)
    private ClearEditText mEdtDoor;

    /**
     * Client-tab counterpart of tline: made visible when the client history is empty or cleared,
     * and hidden once a client search response arrives.
     */
    @ViewInject(R.id.ctline)
    private LinearLayout ctline;

    @ViewInject(R.id.fcline)
    private LinearLayout fcline;

    /**
     * One list reused for all four house-tab search levels; every successful response swaps both
     * its adapter and the index field together.
     */
    @ViewInject(R.id.slistview)
    private ListView slistview;

    @ViewInject(R.id.fhline)
    private LinearLayout fhline;

    @ViewInject(R.id.clear)
    private TextView clear;

    @ViewInject(R.id.cclear)
    private TextView cclear;

    /**
     * view1 and view2 mark the selected tab: one is VISIBLE and the other INVISIBLE, so both keep
     * their place in the layout.
     */
    @ViewInject(R.id.view1)
    private View view1;

    @ViewInject(R.id.view2)
    private View view2;

    @ViewInject(R.id.tlistview)
    private ListView tlistview;

    @ViewInject(R.id.tclistview)
    private ListView tclistview;

    @ViewInject(R.id.hlistview)
    private ListView hlistview;

    @ViewInject(R.id.clienttype)
    private TextView clienttype;

    /**
     * Wraps the community history list hlistview; shown only when the saved history has at least
     * one entry.
     */
    @ViewInject(R.id.hline)
    private LinearLayout hline;

    @ViewInject(R.id.sclistview)
    private ListView sclistview;

    @ViewInject(R.id.chlistview)
    private ListView chlistview;

    /**
     * Wraps the client history list chlistview; shown only when the saved client history has at
     * least one entry.
     */
    @ViewInject(R.id.chline)
    private LinearLayout chline;

    /**
     * Shown when there is no community history, and hidden by every house-tab search response.
     */
    @ViewInject(R.id.tline)
    private LinearLayout tline;

    @ViewInject(R.id.housetype)
    private TextView housetype;

    @ViewInject(R.id.searchhouse)
    private ClearEditText searchhouse;

    @ViewInject(R.id.txtsearchh)
    private TextView txtsearchh;

    @ViewInject(R.id.searchclient)
    private ClearEditText searchclient;

    @ViewInject(R.id.txtsearchc)
    private TextView txtsearchc;

    /**
     * Options for the house type picker, ids 0 and 1; the chosen name lands in housetype and is
     * passed on as the category extra.
     */
    private List<BaseObject> houseObjects = new ArrayList<>();

    /**
     * Options for the client type picker, ids 0 and 1; the chosen name lands in clienttype and is
     * sent as the type by searchClient.
     */
    private List<BaseObject> clientObjects = new ArrayList<>();
    /**
     * Community picked from the search or recommended list; searchhouse's watcher compares its
     * title with the field text, so filling the field with that title starts no new search.
     */
    private Community selectCommunity;
    /**
     * Building, unit and door rows last picked from slistview; their names guard the matching text
     * watchers the same way selectCommunity does.
     */
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    /**
     * Ids of the picked building and unit. Null means that level has not been picked since the
     * last community pick, which makes searchUnit and searchRoom send nothing.
     */
    private String selectReppleid;
    private String selectUnitid;
    /**
     * Picked community id as a string; searchRepple sends nothing while it is null or empty, and
     * it goes out as the csid extra.
     */
    private String csid;

    @ViewInject(R.id.linehouse)
    private LinearLayout linehouse;

    @ViewInject(R.id.lineclient)
    private LinearLayout lineclient;

    /**
     * Request helpers built in init from mContext; each call reports back through an
     * OkHttpCallback.
     */
    private CommunityRequest mCommunityRequest;

    private ClientRequest clientRequest;
    private HouseRequest houseRequest;
    private HomeRequest homeRequest;

    /**
     * Adapters for recommended communities (tlistview) and recommended clients (tclistview),
     * replaced on each successful fetch.
     */
    private CommunityPickerAdapter2 mTjCommunityAdapter;
    private ClientPickerAdapter1 mTjClientAdapter;
    /**
     * Adapters for the history lists hlistview and chlistview, rebuilt from preferences rather
     * than from the network.
     */
    private CommunityPickerAdapter2 mhCommunityAdapter;
    private ClientPickerAdapter1 mhClientAdapter;

    /**
     * Adapters for the search results, each one created anew on every successful response.
     */
    private CommunityPickerAdapter3 mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private ClientPickerAdapter2 mSClientAdapter;
    /**
     * Which search last filled slistview: 0 community, 1 building, 2 unit, 3 room. It starts at
     * -1, so a tap before any search matches no branch in the click handler.
     */
    private int index=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_hc);
    }

    /**
     * Builds the picker options and request helpers, sets the house tab as the starting state,
     * restores community history from preferences, then requests recommended communities.
     */
    @Override
    public  void init(){
        super.init();
        BaseObject baseObject1=new BaseObject(0,"出售","");
        BaseObject baseObject2=new BaseObject(1,"出租","");
        houseObjects.add(baseObject1);
        houseObjects.add(baseObject2);

        BaseObject cbaseObject1=new BaseObject(0,"求购","");
        BaseObject cbaseObject2=new BaseObject(1,"求租","");
        clientObjects.add(cbaseObject1);
        clientObjects.add(cbaseObject2);

        mCommunityRequest = new CommunityRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        homeRequest = new HomeRequest(mContext);

        // Start on the house tab, matching what the fhline click handler sets.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);

        linehouse.setVisibility(View.VISIBLE);
        lineclient.setVisibility(View.GONE);

        mValuePairDialog = new ValuePairSelectorDialog(this);

        // Community history is a SearchCommunityCashResult stored as JSON under this key; an empty
        // string, which the clear button writes, means no history.
        String news = PreferenceUtils.readStrConfig("sale_home_house_cache", this);
        if(!TextUtils.isEmpty(news)){
            SearchCommunityCashResult searchCommunityCashResult = GsonUtil.jsonToObject(
                    SearchCommunityCashResult.class, news);
            // An empty saved list gets the same layout as no history at all, and any existing
            // history adapter is emptied.
            if (searchCommunityCashResult.communities.size() == 0){
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);
                if (mhCommunityAdapter !=null){
                    mhCommunityAdapter.setDataSource(null);
                }
            }else{
                // With history present, show it in hlistview and keep the search list hidden until
                // a search response arrives.
                hline.setVisibility(View.VISIBLE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.GONE);
                mhCommunityAdapter= new CommunityPickerAdapter2(this,searchCommunityCashResult.communities);
                hlistview.setAdapter(mhCommunityAdapter);
            }
        }else{
            hline.setVisibility(View.GONE);
            slistview.setVisibility(View.GONE);
            tline.setVisibility(View.VISIBLE);
        }
        // Recommended communities are requested whether or not history exists; the response fills
        // tlistview later on the callback.
        getTjDatas();

    }

    /**
     * Wires every listener. Text watchers start network searches, list taps write the picked
     * values back into the fields or open other screens, and the tab handlers swap the visible
     * panels.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing stores an empty string rather than an empty list, so the next savec
                // call starts a fresh history. The hlistview adapter keeps its rows, but its
                // container is hidden.
                PreferenceUtils.writeStrConfig("sale_home_house_cache", "", FindHcActivity.this);
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);

            }
        });

        cclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same for clients: the empty string makes savecc start a new list, and fcline's
                // handler will show ctline on the next tab switch.
                PreferenceUtils.writeStrConfig("sale_home_client_cache", "", FindHcActivity.this);
                chline.setVisibility(View.GONE);
                sclistview.setVisibility(View.GONE);
                ctline.setVisibility(View.VISIBLE);

            }
        });

        txtsearchc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs non-blank text. The client type label and the trimmed text go to
                // ClientActivity with from set to 6, and this screen then finishes.
                if (TextUtils.isEmpty(searchclient.getText().toString().trim())) {
                    AlertToast("请选择搜索客源");
                } else {
                    Intent intent = new Intent(FindHcActivity.this, ClientActivity.class);
                    intent.putExtra("from", 6);
                    intent.putExtra("category", clienttype.getText().toString());
                    intent.putExtra("name", searchclient.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            }
        });

        txtsearchh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check for houses, but this screen is not finished, so back returns here.
                if (TextUtils.isEmpty(searchhouse.getText().toString().trim())) {
                    AlertToast("请选择搜索房源");
                } else {
                    Intent intent = new Intent(FindHcActivity.this, HouseActivity1.class);
                    intent.putExtra("from", 6);
                    intent.putExtra("category", housetype.getText().toString());
                    intent.putExtra("name", searchhouse.getText().toString().trim());
                    startActivity(intent);

                }
            }
        });

        slistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // index says which adapter backs slistview, so position i is read only from that
                // adapter.
                if(index==0){
                    mSearchCommunityAdapter.updateUI(i);
                    // selectCommunity is set before setText: the afterTextChanged that setText
                    // triggers then sees text equal to the title and skips a new community search.
                    Community select = mSearchCommunityAdapter.getSelect();
                    selectCommunity = select;
                    csid = "" + selectCommunity.getId();
                    // A new community makes the earlier building and unit ids stale, so they are
                    // cleared and searchUnit and searchRoom stay idle until new picks.
                    selectReppleid = null;
                    selectUnitid = null;
                    searchhouse.setText(selectCommunity.getTitle());
                    slistview.setVisibility(View.GONE);

                } else if (index==1) {
                    // selectRepple is assigned before the field text changes, so the ridgepole
                    // watcher sees a matching name and does not search again.
                    mSearchReppleAdapter.updateUI(i);
                    SearchReppleResult.Data repple = mSearchReppleAdapter.getItem(i);
                    selectRepple = repple;
                    selectReppleid = selectRepple.id;
                    mEdtRidgepole.setText(repple.name);
                    slistview.setVisibility(View.GONE);
                }else if (index==2){
                    // Same order for units: selectUnit is set first, then the text, and its id
                    // unlocks searchRoom.
                    mSearchUnitAdapter.updateUI(i);
                    SearchReppleResult.Data unit = mSearchUnitAdapter.getItem(i);
                    selectUnit = unit;
                    mEdtUnit.setText(selectUnit.name);
                    selectUnitid = selectUnit.id;
                    slistview.setVisibility(View.GONE);
                }else if(index==3){
                    // Rooms keep only the row in selectDoor; no door id is stored because no
                    // further level depends on it.
                    mSearchRoomAdapter.updateUI(i);
                    SearchReppleResult.Data room = mSearchRoomAdapter.getItem(i);
                    selectDoor = room;
                    mEdtDoor.setText(selectDoor.name);
                    slistview.setVisibility(View.GONE);
                }
            }
        });


        tlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A recommended community pick is also recorded in history through savec, then
                // follows the same steps as a search pick, including the reset of building and
                // unit ids.
                mTjCommunityAdapter.updateUI(i);
                Community select = mTjCommunityAdapter.getSelect();
                savec(select);
                selectCommunity = select;
                csid = "" + selectCommunity.getId();
                selectReppleid = null;
                selectUnitid = null;
                searchhouse.setText(selectCommunity.getTitle());
                tlistview.setVisibility(View.GONE);
            }
        });

        hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // History taps skip the form and open HouseActivity1 directly with the community's
                // title and id.
                mhCommunityAdapter.updateUI(i);
                Intent intent = new Intent(FindHcActivity.this, HouseActivity1.class);
                intent.putExtra("from", 6);
                intent.putExtra("category", housetype.getText().toString());
                intent.putExtra("name", mhCommunityAdapter.getSelect().getTitle());
                intent.putExtra("csid", "" + mhCommunityAdapter.getSelect().getId());
                startActivity(intent);
            }
        });

        chlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens client details for the tapped history entry with request code 1.
                mhClientAdapter.updateUI(i);
                startActivityForResult(new Intent(FindHcActivity.this, ClientDetailActivity1.class).putExtra("id", mhClientAdapter.getSelect().id), 1);

            }
        });

        sclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clients picked from search results are added to the history before their details
                // open.
                mSClientAdapter.updateUI(i);
                Client select = mSClientAdapter.getSelect();
                savecc(select);
                startActivityForResult(new Intent(FindHcActivity.this, ClientDetailActivity1.class).putExtra("id", select.id), 1);

            }
        });


        tclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Recommended client picks are saved to history too, then open details the same
                // way.
                mTjClientAdapter.updateUI(i);
                Client select = mTjClientAdapter.getSelect();
                savecc(select);
                startActivityForResult(new Intent(FindHcActivity.this, ClientDetailActivity1.class).putExtra("id", mTjClientAdapter.getSelect().id), 1);

            }
        });


        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The first selected option's name replaces the text of the view that opened the
                // dialog, housetype or clienttype.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                switch (v.getId()) {

                }
            }
        });

        housetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and mode are set on every click because the same dialog also serves
                // clienttype.
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(houseObjects, view);
            }
        });

        clienttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the shared dialog with the client options; the pick is written into
                // clienttype by the select listener.
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(clientObjects, view);
            }
        });

        fhline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the house tab; right runs the house form search, so it is shown again
                // here.
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                linehouse.setVisibility(View.VISIBLE);
                lineclient.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);

            }
        });

        fcline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client tab hides right and reloads the client history from preferences on
                // every switch, so entries saved since the last visit appear.
                right.setVisibility(View.GONE);
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.VISIBLE);
                linehouse.setVisibility(View.GONE);
                lineclient.setVisibility(View.VISIBLE);
                String newListStr = PreferenceUtils.readStrConfig("sale_home_client_cache", FindHcActivity.this);
                if(!TextUtils.isEmpty(newListStr)){
                    SearchClientCashResult searchNewListCacheResult = GsonUtil.jsonToObject(
                            SearchClientCashResult.class, newListStr);
                    // An empty saved client list is handled like no history, and any existing
                    // history adapter is emptied.
                    if (searchNewListCacheResult.clients.size()==0){
                        chline.setVisibility(View.GONE);
                        sclistview.setVisibility(View.GONE);
                        ctline.setVisibility(View.VISIBLE);
                        if (mhClientAdapter != null) {
                            mhClientAdapter.setDataSource(null);
                        }
                    }else{
                        // A fresh adapter is built from the saved list each time the tab opens.
                        chline.setVisibility(View.VISIBLE);
                        sclistview.setVisibility(View.GONE);
                        ctline.setVisibility(View.GONE);
                        mhClientAdapter= new ClientPickerAdapter1(FindHcActivity.this,searchNewListCacheResult.clients);
                        chlistview.setAdapter(mhClientAdapter);
                    }

                }else{
                    chline.setVisibility(View.GONE);
                    sclistview.setVisibility(View.GONE);
                    ctline.setVisibility(View.VISIBLE);
                }

                // Recommended clients are re-requested on each switch to this tab.
                getTjCDatas();
            }
        });

        searchclient.addTextChangedListener(new TextWatcher() {
            //查询客源
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change that leaves non-blank text runs a client search with the current
                // type; nothing delays or merges these calls, so typing a word sends one request
                // per change.
                LogUtil.i("debugtag","2345667");
                String key = editable.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    searchClient(key);
                }

            }
        });

        searchhouse.addTextChangedListener(new TextWatcher() {
            //查询房源
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.i("debugtag","2345667");
                String key = editable.toString().trim();
                // The title check stops the search that setText would start after a community
                // pick; editing the text to anything else searches again.
                if (!TextUtils.isEmpty(key)) {
                    if(null!=selectCommunity) {
                        if (!key.equals(selectCommunity.getTitle())) {
                            searchCommunity(key);
                        }
                    }else{
                        searchCommunity(key);
                    }
                }

            }
        });

        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same guard for buildings against selectRepple.name; searchRepple itself sends
                // nothing until a community id is set.
                String s = editable.toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if(null!=selectRepple) {
                        if (!s.trim().equals(selectRepple.name)) {
                            searchRepple(s);
                        }
                    }else{
                        searchRepple(s);
                    }

                }
            }
        });

        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap on an empty field searches with an empty string. Returning false leaves
                // the event unconsumed, so the edit text still takes focus and places the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtRidgepole.getText().toString())) {
                        String search = mEdtRidgepole.getText().toString().trim();
                        searchRepple(search);
                    }
                }
                return false;
            }
        });

        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unit text searches only when it differs from the picked unit's name; searchUnit
                // needs a building id first.
                String s = editable.toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if(null!=selectUnit) {
                        if (!s.trim().equals(selectUnit.name)) {
                            searchUnit(s);
                        }
                    }else{
                        searchUnit(s);
                    }


                }
            }
        });

        mEdtUnit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping an empty unit field searches with an empty string, under the same
                // building-id condition.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtUnit.getText().toString())) {
                        String search = mEdtUnit.getText().toString().trim();
                        searchUnit(search);
                    }
                }
                return false;
            }

        });

        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Door text searches only when it differs from the picked room's name; searchRoom
                // needs a unit id first.
                String s = editable.toString().trim();
                if(null!=selectDoor) {
                    LogUtil.i("debugtag","12"+selectDoor.name+"  "+s);
                }

                if (!TextUtils.isEmpty(s)) {
                    if(null!=selectDoor) {
                        if (!s.trim().equals(selectDoor.name)) {
                            searchRoom(s);
                        }else{
                            LogUtil.i("debugtag","5555555");
                        }
                    }else{
                        searchRoom(s);
                    }
                }
            }
        });


        mEdtDoor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping an empty door field searches with an empty string, under the same
                // unit-id condition.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mEdtDoor.getText().toString())) {
                        String search = mEdtDoor.getText().toString().trim();
                        searchRoom(search);
                    }
                }
                return false;
            }

        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a community search has run, that adapter's current selection decides csid
                // and is saved to history, and a null selection clears csid. With no search
                // adapter yet, csid keeps whatever a recommended pick set.
                if (mSearchCommunityAdapter != null) {
                    Community select = mSearchCommunityAdapter.getSelect();
                    if (select != null) {
                        savec(select);
                        csid = "" + select.getId();
                    } else {
                        csid = null;
                    }
                }

                // Field texts are sent untrimmed, unlike in the txtsearch handlers; empty fields
                // go out as empty strings.
                String ss = searchhouse.getText().toString();
                String repple = mEdtRidgepole.getText().toString();
                String unit = mEdtUnit.getText().toString();
                String door = mEdtDoor.getText().toString();
                Intent intent = new Intent(FindHcActivity.this, HouseActivity1.class);
                intent.putExtra("from", 6);
                intent.putExtra("category", housetype.getText().toString());
                intent.putExtra("name", ss);
                intent.putExtra("repple", repple);
                intent.putExtra("unit", unit);
                intent.putExtra("door", door);
                intent.putExtra("csid", csid);
                startActivity(intent);
            }
        });

    }

    /**
     * Room search sends nothing while selectUnitid is null; csid and selectReppleid are passed as
     * they stand.
     */
    private void searchRoom(String search) {
        if(selectUnitid!=null){
            mCommunityRequest.searchRoom(csid, selectReppleid,selectUnitid,search, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            // Only HTTP 200 replaces the shown list; any other status is just
                            // logged and the previous list stays.
                            if (httpResponse.response.code() == 200) {
                                hline.setVisibility(View.GONE);
                                tline.setVisibility(View.GONE);
                                slistview.setVisibility(View.VISIBLE);
                                // index is set with the adapter, so later taps on slistview are
                                // read as rooms.
                                index=3;
                                mSearchRoomAdapter = new RepplePickerAdapter(FindHcActivity.this, httpResponse.result.data);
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
     * Unit search sends nothing until a building has been picked since the last community pick.
     */
    private void searchUnit(String search) {
        if(selectReppleid!=null){
            mCommunityRequest.searchUnit(csid,selectReppleid,search, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                hline.setVisibility(View.GONE);
                                tline.setVisibility(View.GONE);
                                slistview.setVisibility(View.VISIBLE);
                                // Marks slistview as showing units for the shared click handler.
                                index=2;
                                mSearchUnitAdapter = new RepplePickerAdapter(FindHcActivity.this, httpResponse.result.data);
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
     * Building search needs a non-empty csid, so it does nothing before a community pick.
     */
    private void searchRepple(String s) {
        if (!TextUtils.isEmpty(csid)){
            mCommunityRequest.searchRepple(csid,s, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                hline.setVisibility(View.GONE);
                                tline.setVisibility(View.GONE);
                                slistview.setVisibility(View.VISIBLE);
                                // Marks slistview as showing buildings for the shared click
                                // handler.
                                index=1;
                                mSearchReppleAdapter = new RepplePickerAdapter(FindHcActivity.this, httpResponse.result.data);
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
     * Appends a client to the JSON history unless one with the same id is there, keeping insertion
     * order with no size limit. Example: with ids 3 and 7 saved, picking 7 writes nothing; picking
     * 9 stores 3, 7, 9.
     */
    private void savecc(Client client) {
        String newListStr = PreferenceUtils.readStrConfig("sale_home_client_cache", this);
        if(!TextUtils.isEmpty(newListStr)){
            SearchClientCashResult news = GsonUtil.jsonToObject(
                    SearchClientCashResult.class, newListStr);
            boolean flag=false;
            if(news.clients.size()>0){
                for (Client model :news.clients){
                    if(model.id==client.id){
                        flag=true;
                        break;
                    }
                }
            }
            // Preferences are rewritten only when something was added.
            if(!flag) {
                news.clients.add(client);
                String data = GsonUtil.objectToJson(news);
                PreferenceUtils.writeStrConfig("sale_home_client_cache",data, this);
            }


        }else{
            // No history yet, or cleared: start a new one-element list.
            SearchClientCashResult k1=new SearchClientCashResult();
            k1.clients=new ArrayList<>();
            k1.clients.add(client);
            String data = GsonUtil.objectToJson(k1);
            PreferenceUtils.writeStrConfig("sale_home_client_cache",data, this);
        }
    }

    /**
     * Same append-if-new logic for communities, matched by getId, under the house cache key.
     */
    private void savec(Community select) {
        String news = PreferenceUtils.readStrConfig("sale_home_house_cache", this);
        if(!TextUtils.isEmpty(news)){
            SearchCommunityCashResult searchCommunityCashResult = GsonUtil.jsonToObject(
                    SearchCommunityCashResult.class, news);

            boolean flag=false;
            if(searchCommunityCashResult.communities.size()>0){
                for (Community model :searchCommunityCashResult.communities){
                    if(model.getId()==(select.getId())){
                        flag=true;
                        break;
                    }
                }
            }
            if(!flag) {
                searchCommunityCashResult.communities.add(select);
                String data = GsonUtil.objectToJson(searchCommunityCashResult);
                PreferenceUtils.writeStrConfig("sale_home_house_cache",data, this);
            }


        }else{
            // No saved community history: build a new list holding only this community.
            SearchCommunityCashResult k=new SearchCommunityCashResult();
            k.communities=new ArrayList<>();
            k.communities.add(select);
            String data = GsonUtil.objectToJson(k);
            PreferenceUtils.writeStrConfig("sale_home_house_cache",data, this);
        }
    }

    /**
     * Fetches recommended clients into tclistview.
     */
    private void getTjCDatas(){
        clientRequest.getTjClient(GetClient.class,new OkHttpCallback<GetClient>() {
            @Override
            public void onResponse(HttpResponse<GetClient> httpResponse) {
                if (httpResponse.response.code()==200){
                    // Result code 1001 leaves the current adapter untouched; any other code is
                    // taken as success and its data shown.
                    if(httpResponse.result.code==1001){
                    }else {
                        mTjClientAdapter = new ClientPickerAdapter1(FindHcActivity.this, httpResponse.result.data);
                        tclistview.setAdapter(mTjClientAdapter);
                    }
                }else{
                    // A non-200 HTTP status shows the generic network error string.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();
                // The exception message is shown only when it equals this exact text; any other
                // message is replaced by the network_error resource.
                AlertToast("网络不可用,请检查网络".equals(msg)? msg: getString(R.string.network_error));
            }
        });
    }

    /**
     * Fetches recommended communities into tlistview, with the same 1001 and error handling as
     * getTjCDatas.
     */
    private void getTjDatas(){
        houseRequest.getTjHouse(SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                if (httpResponse.response.code()==200){
                    if(httpResponse.result.code==1001){

                    }else {
                        mTjCommunityAdapter = new CommunityPickerAdapter2(FindHcActivity.this, httpResponse.result.communities);
                        tlistview.setAdapter(mTjCommunityAdapter);
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();
                AlertToast("网络不可用,请检查网络".equals(msg)? msg: getString(R.string.network_error));
            }
        });
    }

    //---------小区查询 房源查询-----------------//
    private void searchCommunity(String search) {

        // Community search is the top level, so unlike the lower levels it has no id precondition.
        mCommunityRequest.searchCommunity(search, SearchCommunityResult.class,
                new OkHttpCallback<SearchCommunityResult>() {
                    @Override
                    public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            hline.setVisibility(View.GONE);
                            tline.setVisibility(View.GONE);
                            slistview.setVisibility(View.VISIBLE);
                            // Marks slistview as showing communities for the shared click handler.
                            index=0;
                            mSearchCommunityAdapter = new CommunityPickerAdapter3(FindHcActivity.this, httpResponse.result.communities);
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
     * Reads the client type label at call time, so a new picker choice applies from the next
     * change to searchclient.
     */
    private void searchClient(String search) {
        String type = clienttype.getText().toString();
        homeRequest.homeClient(type, search, GetClient.class, new OkHttpCallback<GetClient>() {
            @Override
            public void onResponse(HttpResponse<GetClient> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // Results hide the history and recommended panels; no index is needed because
                    // sclistview only ever shows client results.
                    chline.setVisibility(View.GONE);
                    ctline.setVisibility(View.GONE);
                    sclistview.setVisibility(View.VISIBLE);
                    mSClientAdapter = new ClientPickerAdapter2(FindHcActivity.this, httpResponse.result.data);
                    sclistview.setAdapter(mSClientAdapter);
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
