/*
 * Lets the user choose an agent, a department, or both, for the role named by the "from" extra.
 * The choice is either handed back to the caller as an Intent result or sent to the server first.
 * On start, init reads the extras, sets the title, seeds the org-id lists from the stored user
 * info and loads a list of suggested people; tapping one of them returns at once. The two text
 * fields open department and agent pickers with request codes 1 and 2, and onActivityResult writes
 * their answers into agentId, orgIds, name and orgName, which the submit button then reads. For
 * the open, verify and maintainer roles, submit posts to HouseRequest and finishes with result
 * codes 1, 2 or 3, carrying the assigner names the server returns.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentBean;
import com.taltatix.xifang.entity.Assigners;
import com.taltatix.xifang.entity.ModifyAgentRes;
import com.taltatix.xifang.entity.ModifyOpenAgent;
import com.taltatix.xifang.entity.ModifyVerifyAgent;
import com.taltatix.xifang.entity.OpenPersonparameter;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own click listener for the submit button and both picker fields; picker results and
 * the submit path share the same instance fields, so the order is pick first, then submit.
 */
public class SelectHouseRemindActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    /**
     * A non-empty value switches the open-person category sent by modifyOpen1 from sale_open to
     * lease_open.
     */
    private String type;
    private List<String> traces;
    private int traceLenth;
    private String typename;
    private UserInfo1 userInfo;
    private UserInfo1 mUserInfo;
    private int mRole;
    private HouseRequest mHouseRequest;
    private TrackRequest mTrackRequest;
    /**
     * Read with a default of 0 when the caller sends no houseId; it is the record id passed to all
     * three update requests.
     */
    private int houseID;
    private ModifyOpenAgent modifyOpenAgent;
    private ModifyVerifyAgent modifyVerifyAgent;
    private OpenPersonparameter mPersonParameter;
    /**
     * Selected agent id as a string; null or empty means no agent was chosen, which the submit
     * checks treat as an org-only, public-pool choice. A plain department pick sets it back to
     * null.
     */
    private String agentId;
    /**
     * Role label from the caller; it picks the title, which picker opens, which extras go back and
     * which request is sent. The two switch statements dereference it, so it must be non-null
     * whenever submit or the agent field reaches them.
     */
    private String from;
    private CustomDialog.Builder builder;
    private String open;
    /**
     * Name of the department last chosen; returned as "orgname" or joined after the agent name,
     * depending on the role.
     */
    private String orgName;
    private String name;
    private String orgAgent;
    @ViewInject(R.id.tips)
    private TextView tips;
    /**
     * Defaults to true; only when false are the org_id and special extras read from the caller.
     */
    private Boolean isnew;
    private String org;
    private Agent agent;
    private boolean openGroup;
    @ViewInject(R.id.space)
    private TextView space;
    private String id;
    private static final int USER_ROLE_AGENT = 1;    //角色为经纪人
    private static final int USER_ROLE_GROUP = 2;    //角色为组长
    private static final int USER_ROLE_AREA = 4;    //角色为团队长
    private static final int USER_ROLE_STORE = 3;    //角色为店长
    private static final int USER_ROLE_SUPER_AREA = 5;    //角色为区域总监
    private static final int USER_ROLE_MANAGER = 6;    //角色为总经理

    private String entrusttype;
    /**
     * Org ids supplied by the caller for an existing record; it stays an empty list when isnew is
     * true, and getStringArrayListExtra yields null if the extra is absent.
     */
    private ArrayList<String> onlyOrgIds;//初始化数据
    /**
     * Scope for the reminder department picker, filled once from the stored user info and not
     * changed by picker results.
     */
    private ArrayList<String> orgIdsForOrg = new ArrayList<>();
    /**
     * Current department selection, returned to the caller and sent to the server. It starts as
     * the user's own org ids, and each picker result replaces it with at most one id.
     */
    private ArrayList<String> orgIds = new ArrayList<>();
    /**
     * The user's own org ids, used as the picker scope when no department has been chosen for the
     * open, maintainer and verify roles, and by the department picker for most roles.
     */
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    /**
     * Read only for existing records and forwarded unchanged to the entrust agent picker.
     */
    private boolean special = false;

    @ViewInject(R.id.listview_remind)
    private NoScrollListView listview_remind;

    /**
     * Built lazily on the first successful load in remindPerson; later loads reuse it.
     */
    AgentAdapter agentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgremind);
    }

    @Override
    public void init() {
        super.init();
        // The right-hand title button becomes the submit action handled in onClick under
        // R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        mHouseRequest = new HouseRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);
        builder = new CustomDialog.Builder(mContext);
        isnew = getIntent().getBooleanExtra("isnew", true);
        orgAgent = getIntent().getStringExtra("view");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        entrusttype = getIntent().getStringExtra("typess");
        id = getIntent().getStringExtra("id");
        typename = getIntent().getStringExtra("typename");
        houseID = getIntent().getIntExtra("houseId", 0);
        onlyOrgIds = new ArrayList<>();
        // The restricted org list and special flag are taken from the intent only for existing
        // records; new records keep the empty list created just above.
        if (!isnew) {
            onlyOrgIds = getIntent().getStringArrayListExtra("org_id");
            special = getIntent().getBooleanExtra("special", false);
        }
        // For the commission role, a non-zero "other" extra changes only the title; the role keeps
        // behaving as commission everywhere else because later checks compare "from", not the
        // title.
        if ("成交编辑".equals(from)) {
            setTitleText("修改签约人");
        } else if ("业绩比例分佣".equals(from)) {
            if (getIntent().getIntExtra("other", 0) != 0) {
                setTitleText("其他分佣");
            } else {
                setTitleText("业绩比例分佣");
            }
        } else {
            setTitleText(from);
        }
        modifyVerifyAgent = new ModifyVerifyAgent();
        modifyOpenAgent = new ModifyOpenAgent();
        mPersonParameter = new OpenPersonparameter();
        // Both fields come from the same stored key and are dereferenced below, so user_info1 must
        // already be saved. mUserInfo feeds defaultOrgIds and userInfo feeds orgIds and
        // orgIdsForOrg; the three are separate ArrayLists, so later edits to orgIds leave the
        // other two as they were.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);
        userInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);
        // The title is read after setTitleText, so this sees the title just set. For example, from
        // = 业绩比例分佣 with other = 3 gives 其他分佣, which contains 分佣 and shows the org field. Deal
        // editing needs its own branch because its title 修改签约人 lacks that word.
        if (!TextUtils.isEmpty(title.getText().toString().trim())) {
            if (title.getText().toString().trim().contains("分佣")) {
                mOrgTxt.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
            } else if ("成交编辑".equals(from)) {
                mOrgTxt.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
            }
        }
        //限制部门
        if (mUserInfo.org_ids != null) {
            defaultOrgIds.addAll(mUserInfo.org_ids);
        }
        // Clearing first makes both lists equal to the stored ids instead of appending to whatever
        // they held.
        if (userInfo.org_ids != null) {
            orgIdsForOrg.clear();
            orgIds.clear();
            orgIdsForOrg.addAll(userInfo.org_ids);
            orgIds.addAll(userInfo.org_ids);
        }

        remindPerson();
    }

    /**
     * Fetches suggested people for the record given by id and typename. On HTTP 200 it replaces
     * the datas reference with the server list. The first time, it builds the adapter around that
     * list; on later loads it only notifies the existing adapter. A non-200 reply closes the
     * progress dialog without a message, while a transport failure shows the network-error toast.
     */
    private void remindPerson() {
        showProgressDialog();
        mTrackRequest.remindPerson(id, typename, AgentBean.class, new OkHttpCallback<AgentBean>() {
            @Override
            public void onResponse(HttpResponse<AgentBean> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    datas = httpResponse.result.data;

                    if (agentAdapter == null) {

                        agentAdapter = new AgentAdapter(SelectHouseRemindActivity.this, datas);
                        listview_remind.setAdapter(agentAdapter);
                    } else {
                        agentAdapter.notifyDataSetChanged();

                    }


                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);

        // Tapping a suggested person skips the submit button and returns result code 1 with
        // agent_id and name from the same datas list the adapter draws, so the row position
        // indexes it directly.
        listview_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("agent_id", datas.get(position).agent_id);
                data.putExtra("name", datas.get(position).agent_name);
                setResult(1, data);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Roles that only hand the choice back (deal edit, first customer recorder,
            // photographer, reminder, cooperating customer) are handled first and return early.
            // The rest are mapped to a code below and either return data or call the server.
            case R.id.right:
                if ("成交编辑".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    // Deal editing sends agent_id as an int, so agentId must parse as a decimal
                    // integer here; every other role sends it as a string. The name goes back
                    // joined as name + "/" + orgName in a single extra.
                    intent.putExtra("agent_id", Integer.parseInt(agentId));
                    intent.putStringArrayListExtra("org_id", orgIds);
                    if ("成交编辑".equals(from)) {
                        intent.putExtra("name", name + "/" + orgName);
                    } else {
                        intent.putExtra("name", name);
                        intent.putExtra("orgname", orgName);
                    }
                    setResult(1, intent);
                    finish();
                    return;
                }
                if ("客源第一录入人".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("agent_id", agentId);
                    intent.putExtra("name", name);
                    intent.putExtra("orgname", orgName);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    setResult(1, intent);
                    finish();
                    return;
                }
                if ("摄影师".equals(from) || "提醒人".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("agent_id", agentId);
                    intent.putExtra("name", name);
                    intent.putExtra("orgname", orgName);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    setResult(1, intent);
                    finish();
                    return;
                }
                if ("合作客户".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("选择具体经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("agent_id", agentId);
                    intent.putExtra("name", name);
                    intent.putExtra("orgname", orgName);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    setResult(1, intent);
                    finish();
                    return;
                }
                // Any other label leaves submitCode at -1, which matches no case below, so the
                // press does nothing.
                int submitCode = -1;
                switch (from) {
                    case "业绩比例分佣":
                        submitCode = 0;
                        break;
                    case "开盘人":
                        submitCode = 1;
                        break;
                    case "核盘人":
                        submitCode = 2;
                        break;
                    case "维护人":
                        submitCode = 3;
                        break;
                    case "委托":
                        submitCode = 4;
                        break;
                    case "钥匙":
                        submitCode = 5;
                        break;
                }
                switch (submitCode) {
                    case 0://业绩比例分佣
                        // orgIds starts out holding the user's stored org ids, so when those are
                        // non-empty a submit with no agent reaches the public-pool confirmation
                        // instead of this toast. The toast needs both no agent and an empty org
                        // list.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择分佣人");
                            return;
                        }
                        // Declared final so the dialog callback can fill and return it later.
                        // Without an agent, the org text is used for both name and orgname, and no
                        // agent_id is sent.
                        final Intent commissionData = new Intent();
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            // An org-only choice counts as a public-pool pick and must be
                            // confirmed. Cancelling only closes the dialog and leaves the current
                            // selection in place for another try.
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    commissionData.putStringArrayListExtra("org_id", orgIds);
                                    commissionData.putExtra("name", mOrgTxt.getText().toString().trim());
                                    commissionData.putExtra("orgname", mOrgTxt.getText().toString().trim());
                                    setResult(1, commissionData);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            commissionData.putStringArrayListExtra("org_id", orgIds);
                            commissionData.putExtra("agent_id", agentId);
                            commissionData.putExtra("name", mAgentTxt.getText().toString().trim());
                            commissionData.putExtra("orgname", mOrgTxt.getText().toString().trim());
                            setResult(1, commissionData);
                            finish();
                        }
                        break;
                    case 1://开盘人
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择开盘人");
                            return;
                        }
                        // Both paths end in modifyOpen1; the dialog only gates the org-only case,
                        // and the request then goes out with agent_id empty and the chosen org
                        // ids.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    modifyOpen1();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            modifyOpen1();
                        }
                        break;
                    case 2://核盘人
                        // Verify accepts no org-only choice; an agent is required before the
                        // request is sent.
                        if (TextUtils.isEmpty(agentId)) {
                            AlertToast("请选择经纪人");
                            return;
                        }
                        modifyVerify();
                        break;
                    case 3://维护人
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择维护人");
                            return;
                        }
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    modifyWeiHuRen();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            modifyWeiHuRen();
                        }
                        break;
                    case 4://委托
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择委托人");
                            return;
                        }
                        final Intent entrustData = new Intent();
                        // As with commission, confirming an org-only choice returns org_id and the
                        // org text as name, without agent_id. With an agent, the name is "agent
                        // text/org text".
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LogUtil.i("xdev", "ids=" + new Gson().toJson(orgIds));
                                    entrustData.putStringArrayListExtra("org_id", orgIds);
                                    entrustData.putExtra("name", mOrgTxt.getText().toString().trim());
                                    setResult(1, entrustData);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            entrustData.putStringArrayListExtra("org_id", orgIds);
                            entrustData.putExtra("agent_id", agentId);
                            entrustData.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                            setResult(1, entrustData);
                            finish();
                        }
                        break;
                    case 5://钥匙
                        // The key role needs an agent and returns the choice directly, with no
                        // server call.
                        if (TextUtils.isEmpty(agentId)) {
                            AlertToast("请选择经纪人");
                            return;
                        }
                        Intent keyData = new Intent();
                        keyData.putStringArrayListExtra("org_id", orgIds);
                        keyData.putExtra("agent_id", agentId);
                        keyData.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                        setResult(1, keyData);
                        finish();
                        break;
                }
                break;
            // Opens a department picker with request code 1, and the scope sent depends on the
            // role. Verify and key get the user's default ids plus isnew, entrust gets the
            // caller's onlyOrgIds, reminder gets orgIdsForOrg, and maintainer and open fall to
            // defaultOrgIds. Photographer and the four pass-through roles get a null list.
            case R.id.txt_org:
                LogUtil.i("xdev", "departmentPu");
                if (!"业绩比例分佣".equals(from) && !"成交编辑".equals(from) && !"客源第一录入人".equals(from) && !"合作客户".equals(from)) {
                    if ("核盘人".equals(from) || "钥匙".equals(from)) {
                        startActivityForResult(new Intent(this, DepartmentActivity.class)
                                .putExtra("from", from)
                                .putExtra("view", orgAgent)
                                .putStringArrayListExtra("org_id", defaultOrgIds)
                                .putExtra("isnew", isnew), 1);
                    } else if ("委托".equals(from)) {

                        startActivityForResult(new Intent(this, DepartmentPUActivity.class)
                                .putExtra("from", from)
                                .putExtra("view", orgAgent)
                                .putStringArrayListExtra("org_id", onlyOrgIds), 1);
                    } else if ("摄影师".equals(from)) {
                        startActivityForResult(new Intent(this, DepartmentActivity.class)
                                .putStringArrayListExtra("org_id", null), 1);
                    } else if ("提醒人".equals(from)) {
                        startActivityForResult(new Intent(this, DepartmentActivity.class)
                                .putStringArrayListExtra("org_id", orgIdsForOrg), 1);
                    } else {
                        startActivityForResult(new Intent(this, DepartmentPUActivity.class)
                                .putExtra("from", from)
                                .putExtra("view", orgAgent)
                                .putStringArrayListExtra("org_id", defaultOrgIds), 1);
                    }
                } else {
                    startActivityForResult(new Intent(this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", null), 1);
                }
                break;
            case R.id.txt_agent:
                // Pass-through roles use DepartmentAgentActivity, scoped by orgIds only when
                // something is selected; the other roles use DepartmentAgentPuActivity with a mode
                // string. Both answer with request code 2.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "提醒人".equals(from) || "合作客户".equals(from)) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);

                    if (orgIds.size() > 0) {
                        intent.putStringArrayListExtra("org_id", orgIds);
                    }
                    startActivityForResult(intent, 2);
                } else {

                    Intent intent = new Intent(this, DepartmentAgentPuActivity.class);
                    // Labels outside the five listed leave roleCode at -1, so no picker is
                    // launched.
                    int roleCode = -1;
                    switch (from) {
                        case "开盘人":
                            roleCode = 0;
                            break;
                        case "维护人":
                            roleCode = 1;
                            break;
                        case "核盘人":
                            roleCode = 2;
                            break;
                        case "委托":
                            roleCode = 3;
                            break;
                        case "钥匙":
                            roleCode = 4;
                            break;
                    }
                    switch (roleCode) {
                        case 0://开盘人
                        case 1://维护人
                            // Falls back to the user's default ids when nothing is selected, then
                            // tags the picker with mode "openAgent", which open and maintainer
                            // share.
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                intent.putExtra("org_id", orgIds);
                            }
                            intent.putExtra("from", "openAgent");
                            startActivityForResult(intent, 2);
                            break;
                        case 2:
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                intent.putExtra("org_id", orgIds);
                            }
                            intent.putExtra("from", "verifyAgent");
                            startActivityForResult(intent, 2);
                            break;
                        case 3://委托
                            // An existing entrust record falls back to the caller's onlyOrgIds
                            // when nothing is selected; a new record always sends orgIds as it
                            // stands.
                            if (!isnew) {
                                if (orgIds.size() == 0) {
                                    intent.putExtra("org_id", onlyOrgIds);
                                } else {
                                    intent.putExtra("org_id", orgIds);
                                }

                            } else {
                                if (orgIds.size() == 0) {
                                    intent.putExtra("org_id", orgIds);

                                } else {
                                    intent.putExtra("org_id", orgIds);
                                }
                            }
                            intent.putExtra("special", special);
                            intent.putExtra("from", "only");
                            startActivityForResult(intent, 2);
                            break;
                        case 4://钥匙
                            // The key role sends the current orgIds with no fallback and no mode
                            // string.
                            intent.putExtra("org_id", orgIds);
                            startActivityForResult(intent, 2);
                            break;

                    }

                }
                break;
        }

    }

    /**
     * Writes agentId and a fresh copy of orgIds into the shared modifyVerifyAgent object, which
     * modifyVerify also fills; the new list keeps ids from an earlier call out of this one. It
     * then posts to the maintainer endpoint for houseID. On HTTP 200 the server message is always
     * shown, but only app code 1000 finishes the screen. That path returns result code 3 with the
     * org_name of the last protector assigner, or null if none is present.
     */
    private void modifyWeiHuRen() {
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        mHouseRequest.modifyWeiHuRen(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String agent = null;
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigner : httpResponse.result.data.assigners) {
                                if ("protector".equals(assigner.category)) {
                                    agent = assigner.org_name;
                                }
                            }
                        }
                        Intent data = new Intent();
                        data.putExtra("weihuren_agent", agent);

                        setResult(3, data);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    //倒序拼接组织路径
    public static String orgRe(String org) {
        // Reverses a slash-separated org path and keeps only the last two segments when there are
        // more than three. Example: "A/B/C/D" splits into 4 parts, so i becomes 2 and the loop
        // appends D then C, giving "D/C". "A/B/C" keeps all three and gives "C/B/A". Null or empty
        // input returns an empty string. The final step strips the trailing slash that the loop
        // leaves.
        String orgdetail = "";
        if (!TextUtils.isEmpty(org)) {
            String[] or = org.split("/");
            int i = 0;
            if (or.length > 3) {
                i = or.length - 2;
            }
            for (int j = or.length - 1; j >= i; j--) {
                orgdetail = orgdetail + or[j] + "/";
            }
        }

        return orgdetail.endsWith("/") ? orgdetail.substring(0, orgdetail.length() - 1) : orgdetail;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否传值
        if (data == null) return;
        switch (requestCode) {
            case 1://获取部门
                // A department pick clears both fields and the agent, so a later submit sees an
                // org-only choice. orgIds becomes the one returned id, or empty if none came back,
                // because the picker returns org_id as a single string.
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);
                orgName = data.getStringExtra("org_name");
                mOrgTxt.setText(orgName);
                orgIds.clear();
                if (!TextUtils.isEmpty(data.getStringExtra("org_id"))) {
                    orgIds.add(data.getStringExtra("org_id"));
                }
                agentId = null;
                break;
            case 2://获取代理人
                // For pass-through roles, the returned org, agent, name and orgName replace the
                // current values outright; submit reads these fields directly for those roles.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "提醒人".equals(from) || "合作客户".equals(from)) {
                    if (data == null) {
                        return;
                    }
                    if (data == null) return;
                    orgIds.clear();

                    orgIds.add(data.getStringExtra("org_id"));
                    agentId = data.getStringExtra("id");
                    name = data.getStringExtra("name");
                    orgName = data.getStringExtra("org_name");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));

                } else {
                    // For the other roles the result is applied only when it carries an agent id.
                    // name and orgName are left alone here, since submit for these roles reads
                    // agentId, orgIds or the text views.
                    if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
                        mAgentTxt.setText(data.getStringExtra("name"));
                        mOrgTxt.setText(data.getStringExtra("org_name"));
                        orgIds.clear();
                        if (!TextUtils.isEmpty(data.getStringExtra("org_id"))) {
                            orgIds.add(data.getStringExtra("org_id"));
                        }
                        agentId = data.getStringExtra("id");
                    }
                }
                break;
            case 3://代理人页返回
                if (data == null) return;
                // A serialized Agent result fills only the two text fields, name and orgName;
                // agentId and orgIds stay unchanged. Its org_list is reversed as in orgRe, but the
                // cut applies at three or more segments, so "A/B/C" gives "C/B" here where orgRe
                // gives "C/B/A". An empty result sets orgName to null rather than an empty string.
                Agent agent = (Agent) data.getSerializableExtra("agent");
                if (agent != null) {
                    mAgentTxt.setText(agent.name);
                    name = agent.name;
                    String agentName = "";
                    if (!TextUtils.isEmpty(agent.org_list)) {
                        String[] or = agent.org_list.split("/");
                        int i = 0;
                        if (or.length >= 3) {
                            i = or.length - 2;
                        }
                        for (int j = or.length - 1; j >= i; j--) {
                            agentName = agentName + or[j] + "/";
                        }
                    }
                    mOrgTxt.setText(agentName.endsWith("/") ? agentName.substring(0, agentName.length() - 1) : agentName);
                    if (TextUtils.isEmpty(mOrgTxt.getText().toString())) {
                        orgName = null;
                    } else {
                        orgName = mOrgTxt.getText().toString();
                    }
                }
                break;
        }

    }

    /**
     * 修改验证代理人
     */
    private void modifyVerify() {
        // Same request shape as modifyWeiHuRen, but sent to the verify endpoint, with the body
        // logged as JSON first. A reply with app code 1000 returns result code 2 with the org_name
        // of the last verify assigner under "agent"; any other code leaves the screen open after
        // the message is shown.
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        LogUtil.d("xdev", "modifyVerifyAgent=" + new Gson().toJson(modifyVerifyAgent));
        mHouseRequest.modifyVerifyAgent(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String agent = null;
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigner : httpResponse.result.data.assigners) {
                                if ("verify".equals(assigner.category)) {
                                    agent = assigner.org_name;
                                }
                            }
                        }
                        Intent data = new Intent();
                        data.putExtra("agent", agent);

                        setResult(2, data);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * 修改开盘人
     */
    private void modifyOpen1() {
        showProgressDialog();
        // The category follows the type extra: empty means sale_open, anything else means
        // lease_open.
        if (TextUtils.isEmpty(type)) {
            mPersonParameter.category = "sale_open";
        } else {
            mPersonParameter.category = "lease_open";
        }
        mPersonParameter.org_id = new ArrayList<>();
        mPersonParameter.org_id.addAll(orgIds);
        mPersonParameter.agent_id = agentId;
        // houseID is sent as a string here, unlike the other two update calls.
        mHouseRequest.updateOpenPerson("" + houseID, mPersonParameter, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String rentOpenAgent = null;
                        String saleOpenAgent = null;
                        // The reply may list several assigners, so the last lease_open and the
                        // last sale_open names are kept separately. They go back as rent_open and
                        // sale_open with result code 1, and either may be null.
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigner : httpResponse.result.data.assigners) {
                                if ("lease_open".equals(assigner.category)) {
                                    rentOpenAgent = assigner.org_name;
                                }
                                if ("sale_open".equals(assigner.category)) {
                                    saleOpenAgent = assigner.org_name;
                                }
                            }
                        }
                        Intent data = new Intent();
                        data.putExtra("rent_open", rentOpenAgent);
                        data.putExtra("sale_open", saleOpenAgent);

                        setResult(1, data);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }


    /**
     * Draws each suggested person as one row showing its desc text. mUpdatePos remembers a
     * selected row for updateUI and getSelectedPosition, and resets to -1 whenever a new data
     * source is set.
     */
    public class AgentAdapter extends BaseListAdapter<AgentBean.Agent> {
        public AgentAdapter(Context context, List<AgentBean.Agent> list) {
            super(context, list);
        }
        private int mUpdatePos = -1;
        @Override
        public void updateUI(int pos) {
            mUpdatePos = pos;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<AgentBean.Agent> list) {
            mUpdatePos = -1;
            super.setDataSource(list);
        }

        public int getSelectedPosition() {
            return mUpdatePos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in; the text view is looked
            // up on every call because no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_remind, null);
            }
            TextView personname = (TextView) convertView.findViewById(R.id.personname);

            // Reads the activity's datas by position, the same list the item click handler reads.
            personname.setText(datas.get(position).desc);

            return convertView;
        }
    }

    /**
     * Starts as an empty list so the adapter and click handler have a list before the first load;
     * remindPerson replaces the reference on success.
     */
    List<AgentBean.Agent> datas = new ArrayList<>();
}
