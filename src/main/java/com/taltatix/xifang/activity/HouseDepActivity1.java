/*
 * Lets the user pick an organisation unit, and optionally one agent in it, plus a role type, then
 * returns them to the caller with result code 1. An initial request loads the path from the root
 * to a starting unit. That path fills a breadcrumb strip of up to eleven crumbs and a per-level
 * cache held in ChildrenListAdapter1, while the agents of the current unit load into a second
 * list. Tapping a row drills down, tapping a crumb swaps a cached level back in, and typing
 * switches to a search pane that queries agents or units by keyword. Each of these paths writes
 * the shared selection fields that the confirm button packs into the result intent.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.Constent;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.OrgParams2;
import com.taltatix.xifang.entity.OrganizationResult1;
import com.taltatix.xifang.entity.SelectAgentParams1;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The selection lives in orgId, orgName, agentId and agentName, declared further down. The tap
 * handlers in this class and its inner adapters overwrite them, and the confirm button reads
 * whatever they hold at that moment. Every handler that sets a unit also nulls the agent pair, so
 * a result carries an agent only when the last selecting tap was on an agent row.
 */
public class HouseDepActivity1 extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.scroll)
    private ScrollView scroll;
    @ViewInject(R.id.linexb)
    private LinearLayout linexb;
    @ViewInject(R.id.edt_search_word)
    private ClearEditText edt_search_word;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.line11)
    private LinearLayout line11;
    @ViewInject(R.id.line22)
    private LinearLayout line22;
    /**
     * Adapter for the agents of the unit open in the tree pane (alistview). getAgents replaces it
     * with a fresh instance on each successful response, so any highlighted agent is lost whenever
     * agents reload. It is null until the first such response, which is why other handlers check
     * for null before clearing its highlight.
     */
    private AgentListAdaptert agentListAdaptert;
    /**
     * Adapter for unit search results in the search pane's list. getSearchOrg rebuilds it on each
     * successful response, and the list's item listener reads it when the unit tab is active.
     */
    private ChildrenListAdaptert sAdapter;
    /**
     * Name of the chosen agent, returned under "agent"; it is null whenever the last selection was
     * a unit.
     */
    private String agentName;
    @ViewInject(R.id.txt1)
    private TextView txt1;
    @ViewInject(R.id.txt2)
    private TextView txt2;
    @ViewInject(R.id.txt3)
    private TextView txt3;
    @ViewInject(R.id.txt4)
    private TextView txt4;
    @ViewInject(R.id.txt5)
    private TextView txt5;
    @ViewInject(R.id.txt6)
    private TextView txt6;
    @ViewInject(R.id.txt7)
    private TextView txt7;
    @ViewInject(R.id.txt8)
    private TextView txt8;
    @ViewInject(R.id.txt9)
    private TextView txt9;
    @ViewInject(R.id.txt10)
    private TextView txt10;
    @ViewInject(R.id.txt11)
    private TextView txt11;
    @ViewInject(R.id.tlistview)
    private NoScrollListView tlistview;
    @ViewInject(R.id.dlistview)
    private NoScrollListView dlistview;
    @ViewInject(R.id.alistview)
    private NoScrollListView alistview;
    /**
     * Unit ids passed in under the "orgid" extra. Only the first entry is used, as the key of the
     * initial request; a null or empty list sends an empty key instead.
     */
    private List<String> orgids;
    /**
     * Request body for unit search. Its keywords come from the search box and are cleared when the
     * box empties. The same object is also passed to the initial load.
     */
    private OrgParams2 orgParams;
    /**
     * Last successful response of the initial load. Its downData is the first row of the tree
     * list, and its data list is the root-to-unit path that labels the crumbs.
     */
    private OrganizationResult1 organizationResult;
    /**
     * Adapter for the tree pane (dlistview) that also caches each level's unit list for the
     * crumbs. It is created in the initial load's success callback, or by a drill-down when it is
     * still null. The crumb handlers call it without a null check, so crumb taps depend on an
     * adapter having been built.
     */
    private ChildrenListAdapter1 mAdapter;
    @ViewInject(R.id.hscroll)
    private HorizontalScrollView hscroll;
    @ViewInject(R.id.lined)
    private LinearLayout lined;
    @ViewInject(R.id.list)
    private ListView list;
    /**
     * Name of the level-0 unit, used as the text of the first crumb. It is filled from the initial
     * load's path and again whenever ChildrenListAdapter1 binds a level-0 row.
     */
    public String name;
    /**
     * One request body shared by both agent queries. org_id and current_org are set by the tree
     * and crumb handlers; name is set by the search box and the agent tab, and cleared when the
     * box empties. Each request sends the mix these handlers have left, for example a crumb's
     * org_id together with the current search name.
     */
    private SelectAgentParams1 selectAgentParams1;
    /**
     * Adapter for agent search results. It shares the search pane's list with sAdapter, so
     * whichever adapter was set last is on screen. The list's item listener picks between the two
     * by checking whether view1, the agent tab marker, is visible.
     */
    private AgentListAdaptert agentListAdaptertsc;
    /**
     * Single-choice picker for the role type. Its select listener, attached in registerEvents,
     * writes the choice back into txt_num_type and mOpenWay.
     */
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * Shows the label of the chosen role type; tapping it opens the picker when no "data" extra
     * was given.
     */
    @ViewInject(R.id.txt_num_type)
    private TextView txt_num_type;
    /**
     * Alias of the chosen role type, returned as the "way" extra. init overwrites this default
     * with the caller's "way" extra, and initType then matches it against the option aliases.
     */
    private String mOpenWay="open_agent_id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_dep);
    }
    @Override
    public void init() {
        super.init();
        setTitleText("选择");
        orgids = getIntent().getStringArrayListExtra("orgid");
        // A non-empty "data" extra locks the type to 核盘人. initType is then skipped, so typeObjects
        // stays empty, and the type view's click handler does nothing.
        data=getIntent().getStringExtra("data");
        mValuePairDialog = new ValuePairSelectorDialog(this);
        orgParams = new OrgParams2();
        selectAgentParams1=new SelectAgentParams1();
        // The title bar's right button becomes the confirm action; its click listener is set in
        // registerEvents.
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        // mOpenWay is read here, before initType runs, because initType uses it to pick the label
        // to show.
        mOpenWay=getIntent().getStringExtra("way");
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txt4.setOnClickListener(this);
        txt5.setOnClickListener(this);
        txt6.setOnClickListener(this);
        txt7.setOnClickListener(this);
        txt8.setOnClickListener(this);
        txt9.setOnClickListener(this);
        txt10.setOnClickListener(this);
        txt11.setOnClickListener(this);
        // Starts the asynchronous load of the unit path. orgids and orgParams are set above
        // because the request reads them when it is built; the results arrive later in the
        // callback.
        getOrganizationResult();
        // Start in tree mode: the tree pane (scroll) is visible and the search pane (linexb)
        // hidden, which matches the search box being empty.
        scroll.setVisibility(View.VISIBLE);
        linexb.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)){
            initType();
        }else {
            txt_num_type.setText("核盘人");
        }
    }
    private void initType(){
        // Each option carries an id, a display label and an alias. The alias is the value kept in
        // mOpenWay and returned to the caller as "way".
        BaseObject mBaseObjecta = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject mVerify = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject mWeiHu = new BaseObject(3, "维护人", "protector_agent_id");
        typeObjects.add(mBaseObjecta);
        typeObjects.add(mVerify);
        // The maintainer option is offered only when Constent.isShowWeiHuRen is set, so the list
        // holds two or three entries.
        if (Constent.isShowWeiHuRen){
            typeObjects.add(mWeiHu);
        }

        // Shows the label of the option whose alias equals the incoming way; for example
        // "verify_agent_id" displays 核盘人. If no alias matches, such as a maintainer alias while
        // that option is hidden, the view keeps its layout text.
        for (BaseObject mObj : typeObjects ) {
            if (mOpenWay.equals(mObj.alias)){
                txt_num_type.setText(mObj.name);
                break;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The chooser opens only when no "data" extra was given; with data the type stays fixed at
        // 核盘人.
        txt_num_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(data)){
                    mValuePairDialog.setTitle("类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    // Passes the option list and the view that should receive the chosen label;
                    // the dialog hands that view back in onSelect.
                    mValuePairDialog.setOptionData(typeObjects, txt_num_type);
                }
            }
        });
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> item, View view, int type) {
                // In single-choice mode item holds one entry. Its label goes to the passed view
                // and its alias becomes the way returned to the caller.
                if (view instanceof TextView) {
                    ((TextView) view).setText(item.get(0).name);
                }
                mOpenWay = item.get(0).alias;
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no unit chosen, only the way is returned. Otherwise the result holds the
                // unit id wrapped in a one-element list under "orgid", the unit name, the agent id
                // and name, and the way. The agent values are null when a unit rather than an
                // agent was picked last. Both branches use result code 1 and then close the
                // screen.
                if (TextUtils.isEmpty(orgId)){
                    Intent intent=new Intent();
                    intent.putExtra("way",mOpenWay);
                    setResult(1,intent);
                }else {
                    Intent intent = new Intent();
                    List<String> orgids = new ArrayList<>();
                    orgids.add(orgId);
                    // The cast holds because the list was created as an ArrayList just above, and
                    // putStringArrayListExtra takes that type.
                    intent.putStringArrayListExtra("orgid", (ArrayList<String>) orgids);
                    intent.putExtra("org", orgName);
                    intent.putExtra("agentid", agentId);
                    intent.putExtra("agent", agentName);
                    intent.putExtra("way",mOpenWay);
                    setResult(1, intent);
                }
                finish();
            }
        });
        // Agent tab. Showing view1 is what marks agent mode, since afterTextChanged and the search
        // list's item listener both test view1's visibility. The query keeps the org_id left by
        // the last tree or crumb action, sends current_org as false, and uses the current box text
        // as the name.
        line11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                selectAgentParams1.current_org=false;
                selectAgentParams1.name=edt_search_word.getText().toString();
                getAgents1();
            }
        });
        // Unit tab. Hiding view1 switches the search pane to unit results, and the current box
        // text becomes the keywords.
        line22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                orgParams.keywords=edt_search_word.getText().toString();
                getSearchOrg();
            }
        });
        // Tap in the tree pane's agent list. The agent's row is highlighted and any tree unit
        // highlight is cleared. The agent and its own unit then become the selection, so the
        // returned unit is the agent's org_id, which need not be the unit open in the tree.
        alistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // updateUI must run before getSelectedObject, which reads the position it sets.
                agentListAdaptert.updateUI(position);
                if (mAdapter!=null) {
                    mAdapter.updateUI(-1);
                }
                AgentsResult.Agent agent = agentListAdaptert.getSelectedObject();
                orgId=agent.org_id;
                agentId=agent.id+"";
                orgName=agent.org_name;
                agentName=agent.name;
            }
        });
        // Tap in the search pane's list. Both tree-pane highlights are cleared first, so only the
        // search row appears chosen. The row is read from agentListAdaptertsc in agent mode and
        // from sAdapter in unit mode. This relies on the list currently showing the adapter that
        // matches the visible tab.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter!=null) {
                    mAdapter.updateUI(-1);
                }
                if (agentListAdaptert!=null){
                    agentListAdaptert.updateUI(-1);
                }
                if (view1.getVisibility()==View.VISIBLE){
                    agentListAdaptertsc.updateUI(position);
                    AgentsResult.Agent agent = agentListAdaptertsc.getSelectedObject();
                    orgId=agent.org_id;
                    agentId=agent.id+"";
                    orgName=agent.org_name;
                    agentName=agent.name;
                }else {
                    sAdapter.updateUI(position);
                    OrganizationResult1.Orgs orgs = sAdapter.getSelectedObject();
                    orgId=orgs.id+"";
                    orgName=orgs.name;
                    // A unit search result carries no agent, so any earlier agent selection is
                    // dropped.
                    agentId = null;
                    agentName = null;
                }
            }
        });
       edt_search_word .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke that leaves text sends a new request.
                // Non-empty text swaps the tree pane for the search pane and queries agents or
                // units, depending on the active tab. Empty text restores the tree pane and clears
                // both search terms. Because selectAgentParams1 is shared, clearing the name keeps
                // later tree-side agent requests from carrying a stale name filter.
                String st=s.toString();
                if (!TextUtils.isEmpty(st)){
                    scroll.setVisibility(View.GONE);
                    linexb.setVisibility(View.VISIBLE);
                    if (view1.getVisibility()==View.VISIBLE){
                        selectAgentParams1.current_org=false;
                        selectAgentParams1.name=st;
                        getAgents1();
                    }else {
                        orgParams.keywords=st;
                        getSearchOrg();
                    }
                }else{
                    scroll.setVisibility(View.VISIBLE);
                    linexb.setVisibility(View.GONE);
                    selectAgentParams1.name=null;
                    orgParams.keywords=null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Crumb taps. For crumb N, each case shows crumbs 1 to N, hides the rest, colours crumb N
        // green and the others grey, hides tlistview and shows the tree list. It then fills the
        // tree list from the level cache, finds the unit whose name equals the crumb text, selects
        // it and reloads its agents. Matching is by name: with two same-named units at one level
        // the first wins. With no match, orgId keeps its previous value, and that value is what
        // gets queried.
        switch (v.getId()) {
            case R.id.txt1:
                lined.setVisibility(View.GONE);
                txt1.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                txt4.setVisibility(View.GONE);
                txt5.setVisibility(View.GONE);
                txt6.setVisibility(View.GONE);
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                // Crumb 1 shows cached level 1, which holds only the root, and updateUI(0)
                // highlights that single row. The highlight must come after setDataSource, because
                // setDataSource resets it to -1.
                mAdapter.setDataSource(mAdapter.getDep(1));
                List<OrganizationResult1.Orgs> orgs1 = mAdapter.getDep(1);
                String name = txt1.getText().toString();
                LogUtil.i("chenlei", "chid=" + orgs1);
                for (OrganizationResult1.Orgs chid : orgs1) {
                    if (name.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        int datas = orgs1.indexOf(chid);
                        mAdapter.updateUI( 0);
                        break;
                    }
                }
                List<String> ids1=new ArrayList<>();
                ids1.add(orgId);
                selectAgentParams1.org_id=ids1;
                // Only the root crumb sets current_org to true, matching the initial load, which
                // also sets it to true for a level-0 unit. Deeper crumbs send false.
                selectAgentParams1.current_org=true;
                getAgents();
                break;
            case R.id.txt2:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt3.setVisibility(View.GONE);
                txt4.setVisibility(View.GONE);
                txt5.setVisibility(View.GONE);
                txt6.setVisibility(View.GONE);
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                // From crumb 2 on, the list shows level N+1, the children of the crumb's unit,
                // while the crumb's own unit is looked up in level N. Example: with the path root,
                // A, B, crumb 2 (A) lists A's children from level 3 and finds A in level 2, which
                // holds the root's children.
                mAdapter.setDataSource(mAdapter.getDep(3));
                List<OrganizationResult1.Orgs> orgs2 = mAdapter.getDep(2);

                String name1 = txt2.getText().toString();
                LogUtil.i("chenlei", "chid=" + orgs2);

                for (OrganizationResult1.Orgs chid : orgs2) {
                    if (name1.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids2=new ArrayList<>();
                ids2.add(orgId);
                selectAgentParams1.org_id=ids2;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt3:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt4.setVisibility(View.GONE);
                txt5.setVisibility(View.GONE);
                txt6.setVisibility(View.GONE);
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(4));
                    List<OrganizationResult1.Orgs> orgs3 = mAdapter.getDep(3);
                    // If level 3 has never been cached, the handler returns here. By then the
                    // crumbs and the list source have already changed, but the selection, the
                    // agent list and the agent reset at the end are left untouched.
                    if (orgs3 == null) {
                        return;
                    }
                    String name2 = txt3.getText().toString();
                    for (OrganizationResult1.Orgs chid : orgs3) {
                        if (name2.equals(chid.name)) {
                            orgId = chid.id + "";
                            orgName = chid.name;
                            agentId=null;
                            agentName=null;
                            break;
                        }
                    }
                    List<String> ids3=new ArrayList<>();
                ids3.add(orgId);
                    selectAgentParams1.org_id=ids3;
                selectAgentParams1.current_org=false;
                    getAgents();
                    break;
            case R.id.txt4:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt5.setVisibility(View.GONE);
                txt6.setVisibility(View.GONE);
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                // Crumb 4 lists level 5, the children of the fourth unit on the path, and finds
                // that unit by name in level 4, which the initial load filled from the third
                // entry's children.
                mAdapter.setDataSource(mAdapter.getDep(5));
                List<OrganizationResult1.Orgs> orgs4 = mAdapter.getDep(4);

                String name3 = txt4.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs4) {
                    if (name3.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids4=new ArrayList<>();
                ids4.add(orgId);
                selectAgentParams1.org_id=ids4;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt5:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt6.setVisibility(View.GONE);
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(6));
                List<OrganizationResult1.Orgs> orgs5 = mAdapter.getDep(5);
                String name4 = txt5.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs5) {
                    if (name4.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids5=new ArrayList<>();
                ids5.add(orgId);
                selectAgentParams1.org_id=ids5;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt6:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt7.setVisibility(View.GONE);
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(7));
                    List<OrganizationResult1.Orgs> orgs6 = mAdapter.getDep(6);
                    String name5 = txt6.getText().toString();

                    for (OrganizationResult1.Orgs chid : orgs6) {
                        if (name5.equals(chid.name)) {
                            orgId = chid.id + "";
                            orgName = chid.name;
                            agentId=null;
                            agentName=null;
                            break;
                        }
                    }
                List<String> ids6=new ArrayList<>();
                ids6.add(orgId);
                    selectAgentParams1.org_id=ids6;
                    selectAgentParams1.current_org=false;
                    getAgents();
                    break;
            case R.id.txt7:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt7.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.grayfont));
                txt7.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt8.setVisibility(View.GONE);
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                // Crumb 7 lists level 8 and matches its text in level 7. The same N and N+1
                // pairing holds for every crumb from 2 to 11.
                mAdapter.setDataSource(mAdapter.getDep(8));
                List<OrganizationResult1.Orgs> orgs7 = mAdapter.getDep(7);

                String name6 = txt7.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs7) {
                    if (name6.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids7=new ArrayList<>();
                ids7.add(orgId);
                selectAgentParams1.org_id=ids7;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt8:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt7.setVisibility(View.VISIBLE);
                txt8.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.grayfont));
                txt7.setTextColor(getResources().getColor(R.color.grayfont));
                txt8.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt9.setVisibility(View.GONE);
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(9));
                List<OrganizationResult1.Orgs> orgs8 = mAdapter.getDep(8);
                String name7 = txt8.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs8) {
                    if (name7.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids8=new ArrayList<>();
                ids8.add(orgId);
                selectAgentParams1.org_id=ids8;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt9:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt7.setVisibility(View.VISIBLE);
                txt8.setVisibility(View.VISIBLE);
                txt9.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.grayfont));
                txt7.setTextColor(getResources().getColor(R.color.grayfont));
                txt8.setTextColor(getResources().getColor(R.color.grayfont));
                txt9.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txt10.setVisibility(View.GONE);
                txt11.setVisibility(View.GONE);
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(10));
                List<OrganizationResult1.Orgs> orgs9 = mAdapter.getDep(9);
                String name8 = txt9.getText().toString();
                for (OrganizationResult1.Orgs chid : orgs9) {
                    if (name8.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids9=new ArrayList<>();
                ids9.add(orgId);
                selectAgentParams1.org_id=ids9;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt10:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt7.setVisibility(View.VISIBLE);
                txt8.setVisibility(View.VISIBLE);
                txt9.setVisibility(View.VISIBLE);
                txt10.setVisibility(View.VISIBLE);
                txt11.setVisibility(View.GONE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.grayfont));
                txt7.setTextColor(getResources().getColor(R.color.grayfont));
                txt8.setTextColor(getResources().getColor(R.color.grayfont));
                txt9.setTextColor(getResources().getColor(R.color.grayfont));
                txt10.setTextColor(getResources().getColor(R.color.wbgreencolor));
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(mAdapter.getDep(11));
                List<OrganizationResult1.Orgs> orgs10 = mAdapter.getDep(10);
                String name9 = txt10.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs10) {
                    if (name9.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids10=new ArrayList<>();
                ids10.add(orgId);
                selectAgentParams1.org_id=ids10;
                selectAgentParams1.current_org=false;
                getAgents();
                break;
            case R.id.txt11:
                lined.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt5.setVisibility(View.VISIBLE);
                txt6.setVisibility(View.VISIBLE);
                txt7.setVisibility(View.VISIBLE);
                txt8.setVisibility(View.VISIBLE);
                txt9.setVisibility(View.VISIBLE);
                txt10.setVisibility(View.VISIBLE);
                txt11.setVisibility(View.VISIBLE);
                txt1.setTextColor(getResources().getColor(R.color.grayfont));
                txt2.setTextColor(getResources().getColor(R.color.grayfont));
                txt3.setTextColor(getResources().getColor(R.color.grayfont));
                txt4.setTextColor(getResources().getColor(R.color.grayfont));
                txt5.setTextColor(getResources().getColor(R.color.grayfont));
                txt6.setTextColor(getResources().getColor(R.color.grayfont));
                txt7.setTextColor(getResources().getColor(R.color.grayfont));
                txt8.setTextColor(getResources().getColor(R.color.grayfont));
                txt9.setTextColor(getResources().getColor(R.color.grayfont));
                txt10.setTextColor(getResources().getColor(R.color.grayfont));
                txt11.setTextColor(getResources().getColor(R.color.wbgreencolor));
                tlistview.setVisibility(View.GONE);
                dlistview.setVisibility(View.VISIBLE);
                // Crumb 11 is the deepest crumb. It lists level 12, the last level the cache
                // holds, so no deeper list can be reached from the crumb strip.
                mAdapter.setDataSource(mAdapter.getDep(12));
                List<OrganizationResult1.Orgs> orgs11 = mAdapter.getDep(11);
                String name10 = txt11.getText().toString();

                for (OrganizationResult1.Orgs chid : orgs11) {
                    if (name10.equals(chid.name)) {
                        orgId = chid.id + "";
                        orgName = chid.name;
                        agentId=null;
                        agentName=null;
                        break;
                    }
                }
                List<String> ids11=new ArrayList<>();
                ids11.add(orgId);
                selectAgentParams1.org_id=ids11;
                selectAgentParams1.current_org=false;
                getAgents();
                break;


        }
        // Runs after every case that completes. The matching branches already null these fields;
        // this also clears them when no name matched, so a completed crumb tap ends with no agent
        // selected.
        agentName = null;
        agentId = null;
    }
    /**
     * Loads the agents for the tree pane, using selectAgentParams1 as it stands at call time. On
     * HTTP 200 a new AgentListAdaptert replaces the old one, which drops its highlight. Any other
     * status, or an I/O failure, only shows the network error toast and leaves the previous list
     * in place. Several calls can be in flight at once, and whichever response arrives last sets
     * the list.
     */
    private void  getAgents() {
        new OrgRequest(mContext).getAgentsResult1(selectAgentParams1,AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> response) {
                if(response.response.code()==200){
                    LogUtil.i("chenlei","hhh="+response.result.agents.size());
                    agentListAdaptert= new AgentListAdaptert(mContext, response.result.agents);
                    alistview.setAdapter(agentListAdaptert);
                }else{
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }
    /**
     * Searches units by orgParams.keywords and shows them in the search pane's list. Only HTTP 200
     * changes anything; other codes and failures are silent. In those cases the list keeps its
     * previous contents, which may be earlier results or the agent adapter from the other tab.
     */
    private void getSearchOrg(){
        new OrgRequest(mContext).getOrganizationResult2(orgParams,OrganizationResult1.class,new OkHttpCallback<OrganizationResult1>() {
            @Override
            public void onResponse(HttpResponse<OrganizationResult1> response) {
                if(response.response.code()==200){
                    sAdapter = new ChildrenListAdaptert(mContext, response.result.data);
                    list.setAdapter(sAdapter);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
    List<BaseObject> typeObjects = new ArrayList<>();
    private String data;
    private String orgId;
    private String orgName;
    private String agentId;
    /**
     * Agent search for the search pane. It uses the same request and error handling as getAgents,
     * but puts the result into agentListAdaptertsc and the shared list, leaving the tree pane's
     * agents alone.
     */
    private void   getAgents1() {
        new OrgRequest(mContext).getAgentsResult1(selectAgentParams1,AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> response) {
                if(response.response.code()==200){
                    agentListAdaptertsc= new AgentListAdaptert(mContext, response.result.agents);
                    list.setAdapter(agentListAdaptertsc);
                }else{
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }
    /**
     * Initial load of the unit path. The key is the first id passed in, or an empty string when
     * none was. A progress dialog covers the request and is hidden in both callbacks before
     * anything else runs.
     */
    public void getOrganizationResult() {
        String  key="";
        if (orgids!=null&&orgids.size()>0) {
            key=orgids.get(0);
        }
        showProgressDialog();
        new OrgRequest(mContext).getOrganizationResult4(key,orgParams,OrganizationResult1.class,new OkHttpCallback<OrganizationResult1>() {
            @Override
            public void onResponse(HttpResponse<OrganizationResult1> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // downData becomes the only row of the tree list, and its agents are requested
                    // at once. Its id is sent as org_id, with current_org true only when it is the
                    // level-0 unit.
                    organizationResult = response.result;
                    List<OrganizationResult1.Orgs>  ss=new ArrayList<>();
                    ss.add(organizationResult.downData);
                    mAdapter = new  ChildrenListAdapter1(HouseDepActivity1.this,ss);
                    dlistview.setAdapter(mAdapter);
                    dlistview.setVisibility(View.VISIBLE);
                    List<String> ids=new ArrayList<>();
                    ids.add(ss.get(0).id+"");
                    selectAgentParams1.org_id=ids;
                    if (ss.get(0).level==0) {
                        selectAgentParams1.current_org=true;
                    }else {
                        selectAgentParams1.current_org=false;
                    }
                    getAgents();
                    // data is read as the path from the root: entry 0 labels crumb 1 and entry k
                    // labels crumb k+1. Only the last entry's pass does the work. It lights that
                    // crumb green and the earlier ones grey, caches level 1 as the root alone, and
                    // caches level k+2 as entry k's children. A path longer than eleven entries
                    // matches no branch, so no crumb text is set.
                    if (organizationResult.data.size() > 0) {
                        organizationResult = response.result;
                        lined.setVisibility(View.VISIBLE);
                        for (int i = 0; i < organizationResult.data.size(); i++) {
                            OrganizationResult1.Orgs chid = organizationResult.data.get(i);
                            // Any level-0 entry on the path supplies the root name, which the
                            // tree's drill-down later writes onto crumb 1.
                            if (chid.level==0){
                                name=chid.name;
                            }
                            if (i== organizationResult.data.size()-1){
                                // Single-entry path: the root is both crumb 1 and the current
                                // unit, so it is shown green and its children are cached as level
                                // 2.
                                if (i == 0) {
                                    lined.setVisibility(View.VISIBLE);
                                    txt1.setText(chid.name);
                                    txt1.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt1.setVisibility(View.VISIBLE);
                                    List<OrganizationResult1.Orgs> orgs = new ArrayList<>();
                                    orgs.add(chid);
                                    mAdapter.setDep(1, orgs);
                                    mAdapter.setDep(2, chid.children);
                                } else if (i == 1) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(i).name);
                                    txt2.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(i).children);
                                } else if (i == 2) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1,orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));

                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(i).name);
                                    txt3.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(i).children);
                                } else if (i == 3) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(i).name);
                                    txt4.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(i).children);
                                } else if (i == 4) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));

                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(i).name);
                                    txt5.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(i).children);
                                } else if (i == 5) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);
                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(i).name);
                                    txt6.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(i).children);
                                } else if (i == 6) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));
                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));

                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);

                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(5).name);
                                    txt6.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(5).children);
                                    txt7.setText(organizationResult.data.get(i).name);
                                    txt7.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt7.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(8, organizationResult.data.get(i).children);
                                } else if (i == 7) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);
                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(5).name);
                                    txt6.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(5).children);
                                    txt7.setText(organizationResult.data.get(6).name);
                                    txt7.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt7.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(8, organizationResult.data.get(6).children);
                                    txt8.setText(organizationResult.data.get(i).name);
                                    txt8.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt8.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(9, organizationResult.data.get(i).children);
                                } else if (i == 8) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));

                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);
                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(5).name);
                                    txt6.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(5).children);
                                    txt7.setText(organizationResult.data.get(6).name);
                                    txt7.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt7.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(8, organizationResult.data.get(6).children);
                                    txt8.setText(organizationResult.data.get(7).name);
                                    txt8.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt8.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(9, organizationResult.data.get(7).children);
                                    txt9.setText(organizationResult.data.get(i).name);
                                    txt9.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt9.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(10, organizationResult.data.get(i).children);
                                }else if (i == 9) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));
                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);
                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(5).name);
                                    txt6.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(5).children);
                                    txt7.setText(organizationResult.data.get(6).name);
                                    txt7.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt7.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(8, organizationResult.data.get(6).children);
                                    txt8.setText(organizationResult.data.get(7).name);
                                    txt8.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt8.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(9, organizationResult.data.get(7).children);
                                    txt9.setText(organizationResult.data.get(8).name);
                                    txt9.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt9.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(10, organizationResult.data.get(8).children);
                                    txt10.setText(organizationResult.data.get(i).name);
                                    txt10.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt10.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(11, organizationResult.data.get(i).children);
                                } else if (i == 10) {
                                    txt1.setVisibility(View.VISIBLE);
                                    txt1.setText(organizationResult.data.get(0).name);
                                    txt1.setTextColor(getResources().getColor(R.color.grayfont));
                                    List<OrganizationResult1.Orgs> orgs1 = new ArrayList<>();
                                    OrganizationResult1.Orgs chid1 = organizationResult.data.get(0);
                                    orgs1.add(chid1);
                                    mAdapter.setDep(1, orgs1);
                                    mAdapter.setDep(2, organizationResult.data.get(0).children);
                                    txt2.setText(organizationResult.data.get(1).name);
                                    txt2.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt2.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(3, organizationResult.data.get(1).children);
                                    txt3.setText(organizationResult.data.get(2).name);
                                    txt3.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt3.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(4, organizationResult.data.get(2).children);
                                    txt4.setText(organizationResult.data.get(3).name);
                                    txt4.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt4.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(5, organizationResult.data.get(3).children);
                                    txt5.setText(organizationResult.data.get(4).name);
                                    txt5.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt5.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(6, organizationResult.data.get(4).children);
                                    txt6.setText(organizationResult.data.get(5).name);
                                    txt6.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt6.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(7, organizationResult.data.get(5).children);
                                    txt7.setText(organizationResult.data.get(6).name);
                                    txt7.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt7.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(8, organizationResult.data.get(6).children);
                                    txt8.setText(organizationResult.data.get(7).name);
                                    txt8.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt8.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(9, organizationResult.data.get(7).children);
                                    txt9.setText(organizationResult.data.get(8).name);
                                    txt9.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt9.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(10, organizationResult.data.get(8).children);
                                    txt10.setText(organizationResult.data.get(9).name);
                                    txt10.setTextColor(getResources().getColor(R.color.grayfont));
                                    txt10.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(11, organizationResult.data.get(9).children);
                                    txt11.setText(organizationResult.data.get(i).name);
                                    txt11.setTextColor(getResources().getColor(R.color.wbgreencolor));
                                    txt11.setVisibility(View.VISIBLE);
                                    mAdapter.setDep(12, organizationResult.data.get(i).children);
                                }

                            }
                        }
                        // After 300 ms the crumb strip scrolls to its right end, bringing the last
                        // crumb into view.
                        hscroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hscroll.fullScroll(ScrollView.FOCUS_RIGHT);
                            }
                        },300);
                    }
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is hidden. No tree row is shown, mAdapter is not
                // created here, and no agents are requested.
                hideProgressDialog();
            }
        });
    }
    /**
     * Walks down the first-child chain and stores each list one level deeper. Called with (list,
     * 0), it sets dep1=list, dep2=list[0].children, and so on until a list is empty. An empty list
     * stores nothing, and levels past 12 are dropped by setDep.
     */
    private void setChildAdapter(List<OrganizationResult1.Orgs> orgs, int i) {
        if (orgs.size() > 0) {
            i = i + 1;
            mAdapter.setDep(i, orgs);
            // Recursion follows only the first child at each level and stops when that first row
            // has no children. Sibling subtrees are never visited.
            if (orgs.get(0).children.size() > 0)
                setChildAdapter(orgs.get(0).children, i);
        }
    }
    /**
     * List adapter for agents with at most one highlighted row, tracked in mPosition from
     * BaseListAdapter, where -1 means none. Instances serve both the tree pane's agent list and
     * the search pane.
     */
    public class AgentListAdaptert extends BaseListAdapter<AgentsResult.Agent> {

        public AgentListAdaptert(Context context, List<AgentsResult.Agent> datas) {
            super(context, datas);
        }

        /**
         * Returns the highlighted agent, or null when nothing is highlighted or the list is empty.
         * Callers in this class set the highlight with updateUI immediately before calling, so the
         * position comes from a real tap.
         */
        public AgentsResult.Agent getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        public void updateUI(int postion) {
            mPosition = postion;
            notifyDataSetChanged();
        }

        /**
         * Highlights the first agent whose name equals the argument. If none matches, the previous
         * highlight stays; the list is redrawn either way.
         */
        public void updateUIName(String name) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (name.equals(mDatas.get(i).name)) {
                    mPosition = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<AgentsResult.Agent> datas) {
            // 添加或者设置新的数据源，请设置当前选择项为-1，避免引起不必要的崩溃.
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Rows are recycled. A new row is inflated and its views injected into a ViewHolder
            // only when there is no view to reuse; otherwise the holder comes back from the view's
            // tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_agent,
                        null);
                x.view().inject(viewHolder, convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AgentsResult.Agent object = mDatas.get(position);
            viewHolder.txtagent.setText(object.name);
            viewHolder.zw.setText(object.position);

            // The row at mPosition gets the dh image and every other row gets ndh, which is how
            // the single selection is drawn. Because rows are reused, both branches are needed to
            // reset a recycled row.
            if (position == mPosition) {
                viewHolder.sl.setImageResource(R.mipmap.dh);
            } else {
                viewHolder.sl.setImageResource(R.mipmap.ndh);
            }


            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.sl)
            ImageView sl;
            @ViewInject(R.id.txtagent)
            TextView txtagent;
            @ViewInject(R.id.zw)
            TextView zw;
            @ViewInject(R.id.line1)
            LinearLayout line1;
        }
    }


    /**
     * Adapter for unit search results. Each row has two tap areas, line1 and line2, and both
     * select the unit. Unlike the list's item listener, they take the name from display_name
     * through getOrgName.
     */
    public class ChildrenListAdaptert extends BaseListAdapter<OrganizationResult1.Orgs> {
        private String name;
        public int id;

        public ChildrenListAdaptert(Context context, List<OrganizationResult1.Orgs> datas) {
            super(context, datas);
        }

        public OrganizationResult1.Orgs getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        public void updateUI(int postion) {
            mPosition = postion;
            notifyDataSetChanged();

        }

        public void updateUIName(String name) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (name.equals(mDatas.get(i).name)) {
                    mPosition = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<OrganizationResult1.Orgs> datas) {
            // 添加或者设置新的数据源，请设置当前选择项为-1，避免引起不必要的崩溃.
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_dp,
                        null);
                x.view().inject(viewHolder, convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrganizationResult1.Orgs object = mDatas.get(position);
            viewHolder.txtdp.setText(object.name);
            // Shows the unit's agent count followed by 人.
            viewHolder.num.setText(object.agent_count + "人");


            if (position == mPosition) {
                viewHolder.sl.setImageResource(R.mipmap.dh);
            } else {
                viewHolder.sl.setImageResource(R.mipmap.ndh);
            }
            // Tapping line1 highlights this row and makes its unit the selection with no agent. It
            // does not clear highlights in the tree pane.
            viewHolder.line1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI(position);
                    notifyDataSetChanged();
                    OrganizationResult1.Orgs orgs = getSelectedObject();
                    orgId = orgs.id+ "";
                    orgName = getOrgName(orgs.display_name);
                    agentId=null;
                    agentName=null;

                }
            });
            viewHolder.line2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI(position);
                    OrganizationResult1.Orgs orgs2 = getSelectedObject();
                    // line2 does the same as line1 and also records the unit id in this adapter's
                    // public id field.
                    ChildrenListAdaptert.this.id = orgs2.id;
                    orgId = orgs2.id+ "";
                    orgName = getOrgName(orgs2.display_name);
                    agentId=null;
                    agentName=null;
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.sl)
            ImageView sl;
            @ViewInject(R.id.txtdp)
            TextView txtdp;
            @ViewInject(R.id.num)
            TextView num;
            @ViewInject(R.id.line1)
            LinearLayout line1;
            @ViewInject(R.id.line2)
            LinearLayout line2;
        }
    }


    /**
     * Tree level list. Besides the rows shown, it keeps the org lists of levels 1 to 12
     * in dep1..dep12, which the crumb handler swaps back in.
     */
    public class ChildrenListAdapter1 extends BaseListAdapter<OrganizationResult1.Orgs> {
        private List<OrganizationResult1.Orgs> mSelectedOptions;// 已经选择的数据
        private List<String> mSelectStrings = new ArrayList<>();
        /**
         * Per-level cache for the crumbs: depN holds the unit list shown at level N, where level 1
         * is the root alone. The fields stay null until setDep stores them, and getDep returns
         * that null.
         */
        private List<OrganizationResult1.Orgs> dep1,dep2,dep3,dep4,dep5,dep6,dep7,dep8,dep9,dep10,dep11,dep12;
        private int id;

        public ChildrenListAdapter1(Context context, List<OrganizationResult1.Orgs> datas) {
            super(context, datas);
        }

        public OrganizationResult1.Orgs getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }
        // 按层级（1-12）保存每一级的机构列表，其他层级忽略
        public void setDep(int pos,List<OrganizationResult1.Orgs>  chid){
            // The first store for a level copies chid into a new list; later stores keep the
            // caller's list itself, so changes to that source list show through. A null chid makes
            // addAll throw on a first store but is simply kept on a later one.
            switch (pos){
                case 1:if (dep1==null){
                    dep1=new ArrayList<>();
                    dep1.addAll(chid);
                }else {
                    dep1=chid;
                }
                    break;
                case 2:if (dep2==null){
                    dep2=new ArrayList<>();
                    dep2.addAll(chid);
                }else {
                    dep2=chid;
                }
                    break;
                case 3:if (dep3==null){
                    dep3=new ArrayList<>();
                    dep3.addAll(chid);
                }else {
                    dep3=chid;
                }
                    break;
                case 4:if (dep4==null){
                    dep4=new ArrayList<>();
                    dep4.addAll(chid);
                }else {
                    dep4=chid;
                }
                    break;
                case 5:if (dep5==null){
                    dep5=new ArrayList<>();
                    dep5.addAll(chid);
                }else {
                    dep5=chid;
                }
                    break;
                case 6:if (dep6==null){
                    dep6=new ArrayList<>();
                    dep6.addAll(chid);
                }else {
                    dep6=chid;
                }
                    break;
                case 7:if (dep7==null){
                    dep7=new ArrayList<>();
                    dep7.addAll(chid);
                }else {
                    dep7=chid;
                }
                    break;
                case 8:if (dep8==null){
                    dep8=new ArrayList<>();
                    dep8.addAll(chid);
                }else {
                    dep8=chid;
                }
                    break;
                case 9:if (dep9==null){
                    dep9=new ArrayList<>();
                    dep9.addAll(chid);
                }else {
                    dep9=chid;
                }
                    break;
                case 10:if (dep10==null){
                    dep10=new ArrayList<>();
                    dep10.addAll(chid);
                }else {
                    dep10=chid;
                }
                    break;
                case 11:if (dep11==null){
                    dep11=new ArrayList<>();
                    dep11.addAll(chid);
                }else {
                    dep11=chid;
                }
                    break;
                case 12:if (dep12==null){
                    dep12=new ArrayList<>();
                    dep12.addAll(chid);
                }else {
                    dep12=chid;
                }
                    break;

            }
        }
        /**
         * Returns null for a level not yet stored and for any pos outside 1 to 12.
         */
        public List<OrganizationResult1.Orgs> getDep(int pos){
           if (pos==1){
               return dep1;
            }else if (pos==2){
               return dep2;
           }else if (pos==3){
               return dep3;
           }else if (pos==4){
               return dep4;
           }else if (pos==5){
               return dep5;
           }else if (pos==6){
               return dep6;
           }else if (pos==7){
               return dep7;
           }else if (pos==8){
               return dep8;
           }else if (pos==9){
               return dep9;
           }else if (pos==10){
               return dep10;
           }else if (pos==11){
               return dep11;
           }else if (pos==12){
               return dep12;
           }else {
             return null;
           }

        }

        /**
         * Sets the highlighted row and redraws. -1 clears the highlight, as the agent listeners do
         * when an agent is picked.
         */
        public void updateUI(int postion) {
            mPosition = postion;
            notifyDataSetChanged();

        }

        public void updateUI1(int postion) {

            if (mDatas.size() - 1 < postion) {
                // 数据源不足时无法进行处理
                return;
            }
            if (postion == -1) {
                mSelectedOptions.clear();
            } else {
                boolean isCotainer = false;
                if (mSelectedOptions.size() > 0 ) {
                    OrganizationResult1.Orgs option = mDatas.get(postion);
                    for (OrganizationResult1.Orgs selected : mSelectedOptions) {
                        if (selected.id==option.id) {
                            mSelectedOptions.remove(selected);
                            isCotainer = true;
                        }
                        if (!isCotainer) {
                            mSelectedOptions.clear();
                            mSelectedOptions.add(option);
                        }
                    }
                }else {
                    OrganizationResult1.Orgs option = mDatas.get(postion);
                    // 添加到数据集合中
                        mSelectedOptions.add(option);
                }
            }
            notifyDataSetChanged();


        }

        /**
         * Highlights the first unit whose name equals the argument; with no match the previous
         * highlight remains.
         */
        public void updateUIName(String name) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (name.equals(mDatas.get(i).name)) {
                    mPosition = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<OrganizationResult1.Orgs> datas) {
            // 添加或者设置新的数据源，请设置当前选择项为-1，避免引起不必要的崩溃.
            mPosition = -1;

            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_dp,
                        null);
                x.view().inject(viewHolder, convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrganizationResult1.Orgs object = mDatas.get(position);
            viewHolder.txtdp.setText(object.name);
            viewHolder.num.setText(object.agent_count + "人");

            // Binding a level-0 row records its name as the root name, which drill-down cases 0 to
            // 2 write onto crumb 1.
            if (object.level==0){
                name=object.name;
            }

            if (position == mPosition) {
                viewHolder.sl.setImageResource(R.mipmap.dh);
            } else {
                viewHolder.sl.setImageResource(R.mipmap.ndh);
            }


            // line1 only selects. It highlights the row, sets the unit as the selection, and
            // clears the tree agent highlight and the agent pair. It neither drills down nor
            // reloads agents.
            viewHolder.line1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI(position);

                    notifyDataSetChanged();
                    OrganizationResult1.Orgs orgs = getSelectedObject();
                    orgId = orgs.id+ "";
                    orgName = getOrgName(orgs.display_name);
                    if (agentListAdaptert!=null) {
                        agentListAdaptert.updateUI(-1);
                    }
                    agentId=null;
                    agentName=null;

                }
            });
            // line2 selects and drills down. When children are present, this adapter's rows are
            // replaced by them, and the agents are reloaded with the tapped unit as org_id. The
            // replacement also clears the highlight just set, because setDataSource resets it. A
            // childless unit is only selected, but the crumb switch below still runs for it.
            viewHolder.line2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI(position);
                    OrganizationResult1.Orgs orgs2 = getSelectedObject();
                    if (agentListAdaptert!=null) {
                        agentListAdaptert.updateUI(-1);
                    }
                    agentId=null;
                    agentName=null;
                    orgId = orgs2.id+ "";
                    orgName = getOrgName(orgs2.display_name);
                    if (orgs2.children.size() > 0) {
                        // mAdapter is null here only when no adapter was built before. In that
                        // case a new adapter is made on the children and attached to the tree
                        // list; otherwise setDataSource acts on this adapter, the one whose row
                        // was tapped.
                        if (mAdapter==null){
                            mAdapter = new ChildrenListAdapter1(mContext, orgs2.children);
                            dlistview.setAdapter(mAdapter);
                        }else {
                            setDataSource(orgs2.children);
                        }
                        // current_org follows the tapped unit's level: true only for the level-0
                        // unit, as in the initial load.
                        if (orgs2.level == 0) {
                            selectAgentParams1.current_org = true;
                        } else {
                            selectAgentParams1.current_org = false;
                        }
                        List<String> ids = new ArrayList<>();
                        ids.add(orgId);
                        selectAgentParams1.org_id = ids;
                        getAgents();

                    }
                    LogUtil.i("chenlei","lece="+orgs2.level);
                    // A level-L row is shown on crumb L+1 and its children are stored as level
                    // L+2. Example: a level-2 row goes on txt3 and its children become dep4.
                    // Levels 0 to 2 redraw the leading crumbs, while 3 to 10 only grey the
                    // previous crumb and show the next, relying on the earlier crumbs already
                    // matching the path. Any other level leaves the crumbs as they are.
                    switch (orgs2.level){
                        case 0:
                            lined.setVisibility(View.VISIBLE);
                            txt1.setText(name);
                            txt1.setVisibility(View.VISIBLE);
                            txt1.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            txt2.setVisibility(View.GONE);
                            txt3.setVisibility(View.GONE);
                            txt4.setVisibility(View.GONE);
                            txt5.setVisibility(View.GONE);
                            txt6.setVisibility(View.GONE);
                            txt7.setVisibility(View.GONE);
                            txt8.setVisibility(View.GONE);
                            txt9.setVisibility(View.GONE);
                            txt10.setVisibility(View.GONE);
                            txt11.setVisibility(View.GONE);
                            // Tapping the root resets the top of the cache: level 1 becomes the
                            // root alone and level 2 its children, the same as a one-entry initial
                            // path.
                            List<OrganizationResult1.Orgs> orgs = new ArrayList<>();
                            orgs.add(orgs2);
                            mAdapter.setDep(1, orgs);
                            mAdapter.setDep(2, orgs2.children);
                            break;
                        case 1:
                            lined.setVisibility(View.VISIBLE);
                            txt1.setText(name);
                            txt1.setVisibility(View.VISIBLE);
                            txt1.setTextColor(getResources().getColor(R.color.grayfont));
                            txt2.setVisibility(View.VISIBLE);
                            txt2.setText(orgs2.name);
                            txt2.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            txt3.setVisibility(View.GONE);
                            txt4.setVisibility(View.GONE);
                            txt5.setVisibility(View.GONE);
                            txt6.setVisibility(View.GONE);
                            txt7.setVisibility(View.GONE);
                            txt8.setVisibility(View.GONE);
                            txt9.setVisibility(View.GONE);
                            txt10.setVisibility(View.GONE);
                            txt11.setVisibility(View.GONE);
                            // Level 1 refreshes only level 3; level 2 still holds the root's
                            // children stored earlier.
                            mAdapter.setDep(3, orgs2.children);
                            break;
                        case 2:
                            lined.setVisibility(View.VISIBLE);
                            txt1.setText(name);
                            txt1.setVisibility(View.VISIBLE);
                            txt1.setTextColor(getResources().getColor(R.color.grayfont));
                            txt2.setTextColor(getResources().getColor(R.color.grayfont));
                            txt3.setVisibility(View.VISIBLE);
                            txt3.setText(orgs2.name);
                            txt3.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(4, orgs2.children);
                            break;
                        case 3:
                            txt3.setTextColor(getResources().getColor(R.color.grayfont));
                            txt4.setVisibility(View.VISIBLE);
                            txt4.setText(orgs2.name);
                            txt4.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(5, orgs2.children);
                            break;
                        case 4:txt4.setTextColor(getResources().getColor(R.color.grayfont));
                            txt5.setVisibility(View.VISIBLE);
                            txt5.setText(orgs2.name);
                            txt5.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(6, orgs2.children);
                            break;
                        case 5:
                            txt5.setTextColor(getResources().getColor(R.color.grayfont));
                            txt6.setVisibility(View.VISIBLE);
                            txt6.setText(orgs2.name);
                            txt6.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(7, orgs2.children);
                            break;
                        case 6:
                            txt6.setTextColor(getResources().getColor(R.color.grayfont));
                            txt7.setVisibility(View.VISIBLE);
                            txt7.setText(orgs2.name);
                            txt7.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(8, orgs2.children);
                            break;
                        case 7:
                            txt7.setTextColor(getResources().getColor(R.color.grayfont));
                            txt8.setVisibility(View.VISIBLE);
                            txt8.setText(orgs2.name);
                            txt8.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(9, orgs2.children);
                            break;
                        case 8:
                            txt8.setTextColor(getResources().getColor(R.color.grayfont));
                            txt9.setVisibility(View.VISIBLE);
                            txt9.setText(orgs2.name);
                            txt9.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(10, orgs2.children);
                            break;
                        case 9:
                            txt9.setTextColor(getResources().getColor(R.color.grayfont));
                            txt10.setVisibility(View.VISIBLE);
                            txt10.setText(orgs2.name);
                            txt10.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(11, orgs2.children);
                            break;
                        case 10:
                            txt10.setTextColor(getResources().getColor(R.color.grayfont));
                            txt11.setVisibility(View.VISIBLE);
                            txt11.setText(orgs2.name);
                            txt11.setTextColor(getResources().getColor(R.color.wbgreencolor));
                            mAdapter.setDep(12, orgs2.children);
                            break;

                    }
                    // As after the initial load, the strip scrolls right after 300 ms so the
                    // newest crumb is visible.
                    hscroll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hscroll.fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    },300);
                }
            });


            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.sl)
            ImageView sl;
            @ViewInject(R.id.txtdp)
            TextView txtdp;
            @ViewInject(R.id.num)
            TextView num;
            @ViewInject(R.id.line1)
            LinearLayout line1;
            @ViewInject(R.id.line2)
            LinearLayout line2;
        }
    }
    // 取显示名的最后两级，倒序以"/"连接
    private String getOrgName(List<String> orgids) {
        String orgName = "";
        // A null or empty list gives an empty string, and a single entry is returned as it is. The
        // parameter named orgids hides the activity field of the same name; here it holds
        // display-name parts, not ids.
        if (orgids != null && orgids.size() != 0) {
            if (orgids.size() == 1) {
                return orgids.get(0);
            } else {
                if (orgids != null && orgids.size() != 0) {

                    // The loop visits only the last two indexes, from the end backwards. Example:
                    // ["A","B","C"] takes i = 2 then 1 and builds "C/B/"; the trailing slash is
                    // then cut, giving "C/B".
                    for (int i = orgids.size() - 1; i >= orgids.size() - 2; i--) {
                        orgName += orgids.get(i) + "/";
                    }

                    if (orgName.endsWith("/")) {
                        return orgName.substring(0, orgName.length() - 1);
                    }
                }
            }
        }
        return orgName;

    }

}
