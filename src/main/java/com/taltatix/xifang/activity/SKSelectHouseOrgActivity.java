/*
 * Lets the user pick a department and/or an agent for one of several roles, chosen by the "from"
 * launch extra, then either hands that choice back to the caller or submits it through
 * HouseRequest. init reads launch extras and stored preferences, and the two text views open
 * department pickers (request code 1) and agent pickers (request code 2). onActivityResult writes
 * each pick into agentId, orgIds, name and orgName. The submit handler in onClick checks that
 * state for the current role, asks for confirmation when only a department is chosen, and then
 * returns a result or calls a submit method that finishes with its own result code once the server
 * answers with code 1000.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddZiDYAgent;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.Assigners;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ModifyAgentRes;
import com.taltatix.xifang.entity.ModifyOpenAgent;
import com.taltatix.xifang.entity.ModifyVerifyAgent;
import com.taltatix.xifang.entity.ModifyZiDYAgent;
import com.taltatix.xifang.entity.OpenPersonparameter;
import com.taltatix.xifang.entity.SurveyBean;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SKSelectHouseOrgActivity extends BaseActivity implements View.OnClickListener {

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;
    /**
     * Injected by xUtils. Shows the chosen department text; tapping it opens a department picker,
     * and any new department pick clears the agent text.
     */
    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    /**
     * Injected by xUtils. Shows the chosen agent name; tapping it opens an agent picker.
     */
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    /**
     * Hidden or shown together with mOrgTxt, both in init.
     */
    @ViewInject(R.id.space)
    private TextView space;
    @ViewInject(R.id.tips)
    private TextView tips;
    private int mRole;
    private ModifyVerifyAgent modifyVerifyAgent;
    private HouseRequest mHouseRequest;
    private int houseID;
    private ModifyOpenAgent modifyOpenAgent;
    private OpenPersonparameter mPersonParameter;
    /**
     * Id of the picked agent, kept as a string. Null or empty means only a department was picked,
     * which sends the role-based submit branches to the confirmation dialog instead of submitting
     * directly.
     */
    private String agentId;
    private String open;
    private boolean openGroup;
    /**
     * Replaced in init by the "orgids" extra. When it is empty the department row is hidden, and
     * the "实勘人" agent picker gets special=true instead of an id list.
     */
    private ArrayList<String> skorgids = new ArrayList<>();
    private ArrayList<String> orgIdsForOrg = new ArrayList<>();
    /**
     * The current department selection. Each pick in onActivityResult clears it first, so it holds
     * at most one id. Submit methods copy it into their request objects.
     */
    private ArrayList<String> orgIds = new ArrayList<>();
    /**
     * The stored user's org_ids, copied in init. Several roles use them as the default scope for
     * pickers when no department has been chosen yet.
     */
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    private UserInfo1 mUserInfo;
    private String from;
    private int skid;
    private boolean is_agent;
    private CustomDialog.Builder builder;
    private String org;
    private String orgName;
    private Agent agent;
    private Boolean isnew;
    /**
     * Starts empty and is replaced by the "org_id" extra only when isnew is false. It scopes both
     * "委托" pickers.
     */
    private ArrayList<String> onlyOrgIds;
    private String type;
    private String entrusttype;
    private String orgAgent;
    /**
     * Read from the intent only when isnew is false, and forwarded unchanged to the "委托" agent
     * picker.
     */
    private boolean special = false;
    /**
     * Set in init when the stored user has no org ids and is not an agent. It stops department
     * picking for "核盘人" and for the roles handled by the final else branch of the department
     * click.
     */
    private boolean nomanager = false;
    private String roleId;
    private String category;
    private String name;
    private String location;
    private int traceLenth;
    private List<String> traces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
    }

    @Override
    public void init() {
        super.init();
        // The right view acts as the submit button, handled under R.id.right in onClick.
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        mHouseRequest = new HouseRequest(mContext);
        // A location of "tianjin" relaxes the "核盘人" check so that a department alone is accepted.
        // is_agent feeds the nomanager decision below.
        location = PreferenceUtils.readStrConfig("location", mContext);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        builder = new CustomDialog.Builder(mContext);
        // Defaults to true when the caller omits the extra, so onlyOrgIds and special keep their
        // initial values.
        isnew = getIntent().getBooleanExtra("isnew", true);
        orgAgent = getIntent().getStringExtra("view");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        entrusttype = getIntent().getStringExtra("typess");
        houseID = getIntent().getIntExtra("houseId", 0);
        skid = getIntent().getIntExtra("skid", 0);
        // Callers must pass "orgids", because size() is called on the returned list right away.
        skorgids = getIntent().getStringArrayListExtra("orgids");
        if (skorgids.size() == 0) {
            mOrgTxt.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            mOrgTxt.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        }
        roleId = getIntent().getStringExtra("roleId");
        category = getIntent().getStringExtra("category");
        onlyOrgIds = new ArrayList<>();
        // Only an existing record supplies a preset department list and the special flag.
        if (!isnew) {
            onlyOrgIds = getIntent().getStringArrayListExtra("org_id");
            special = getIntent().getBooleanExtra("special", false);
        }
        // The title depends on from, and for "业绩比例分佣" also on whether the int extra "other" is
        // non-zero. A non-empty category replaces whatever title was set here.
        if ("成交编辑".equals(from)) {
            setTitleText("修改签约人");
        } else if ("业绩比例分佣".equals(from)) {
            if (getIntent().getIntExtra("other", 0) !=0) {
                setTitleText("其他分佣");
            } else {
                setTitleText("业绩比例分佣");
            }

        } else {
            setTitleText(from);
        }
        if (!TextUtils.isEmpty(category)) {
            setTitleText(category);
        }
        modifyVerifyAgent = new ModifyVerifyAgent();
        modifyOpenAgent = new ModifyOpenAgent();
        mPersonParameter = new OpenPersonparameter();

        // The stored UserInfo1 is read here and used right away, so a stored "user_info1" must
        // exist before this screen opens.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);

        // Any title containing "分佣", and the "成交编辑" role, make the department row visible. For
        // example, from "业绩比例分佣" with an empty "orgids" list, the row is hidden at first and then
        // shown again here.
        if (!TextUtils.isEmpty(title.getText().toString().trim())) {
            if (title.getText().toString().trim().contains("分佣") || "成交编辑".equals(from)) {
                mOrgTxt.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);

            }
        }
        // Users with stored org ids get those as the default picker scope. Without them, a
        // non-agent user is marked nomanager.
        if (mUserInfo.org_ids != null && mUserInfo.org_ids.size() > 0) {
            defaultOrgIds.addAll(mUserInfo.org_ids);
        } else {
            if (!is_agent) {
                nomanager = true;
            }

        }

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Submit, department and agent clicks all go to onClick, which branches on the view id.
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                // This role sends agent_id as an int parsed from agentId, so the picked id must be
                // a decimal integer here. The returned name is combined as "name/orgName".
                if ("成交编辑".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择经纪人");
                        return;
                    }
                    Intent intent = new Intent();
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
                // The branches for "客源第一录入人", "摄影师" and "合作客户" all require an agent and return the
                // same extras with result code 1. Only their toast text differs.
                if ("客源第一录入人".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("agent_id",agentId);
                    intent.putExtra("name", name);
                    intent.putExtra("orgname", orgName);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    setResult(1, intent);
                    finish();
                    return;
                }
                if ("摄影师".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("agent_id",agentId);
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
                    intent.putExtra("agent_id",agentId);
                    intent.putExtra("name", name);
                    intent.putExtra("orgname", orgName);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    setResult(1, intent);
                    finish();
                    return;
                }
                // The remaining roles share one switch. A from value that matches no case leaves
                // the screen open without doing anything.
                Intent intent;
                switch (from) {
                    case "业绩比例分佣":
                        // Every role of this kind follows the same three-way rule. With neither
                        // agent nor department it shows a toast; with a department only it asks
                        // for confirmation first; with an agent it goes ahead directly.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择分佣人");
                            return;
                        }
                        // Declared final so the confirmation listener can fill and return it
                        // later.
                        final Intent commissionIntent = new Intent();
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            // Confirming returns the department text under both "name" and
                            // "orgname", with no agent_id extra.
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //返回部门数据
                                    commissionIntent.putStringArrayListExtra("org_id", orgIds);
                                    commissionIntent.putExtra("name", mOrgTxt.getText().toString().trim());
                                    commissionIntent.putExtra("orgname", mOrgTxt.getText().toString().trim());
                                    setResult(1, commissionIntent);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        // Once an agent is chosen, the name and department are taken from the two
                        // text views rather than from the name and orgName fields.
                        commissionIntent.putStringArrayListExtra("org_id", orgIds);
                        commissionIntent.putExtra("agent_id", agentId);
                        commissionIntent.putExtra("name", mAgentTxt.getText().toString().trim());
                        commissionIntent.putExtra("orgname", mOrgTxt.getText().toString().trim());
                        setResult(1, commissionIntent);
                        finish();
                        break;

                    //修改开盘人
                    case "开盘人":
                        // Both the confirmed department-only path and the agent path end in
                        // modifyOpen1, which sends whatever orgIds and agentId hold at that
                        // moment.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择开盘人");
                            return;
                        }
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
                            return;
                        }
                        modifyOpen1();
                        break;
                    case "核盘人":
                        // In "tianjin" a department alone is accepted after confirmation.
                        // Everywhere else this role requires an agent before modifyVerify is
                        // called.
                        if (!TextUtils.isEmpty(location) && "tianjin".equals(location)) {
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择核盘人");
                                return;
                            }
                            if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                                showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        modifyVerify();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                return;
                            }
                            modifyVerify();
                            break;
                        }
                        if (TextUtils.isEmpty(agentId)) {
                            AlertToast("请选择经纪人");
                            return;
                        }
                        modifyVerify();
                        break;
                    case "实勘人":
                        // This role requires an agent and submits through modifySurvey. Any picked
                        // department is sent along with it.
                        if (TextUtils.isEmpty(agentId)) {
                            AlertToast("请选择经纪人");
                            return;
                        }
                        modifySurvey();
                        break;
                    case "钥匙":
                        // This role makes no server call. It returns "agent/department" text as
                        // name, together with agent_id and org_id, using result code 1.
                        if (TextUtils.isEmpty(agentId)) {
                            AlertToast("请选择经纪人");
                            return;
                        }
                        //返回部门数据
                        intent = new Intent();
                        intent.putStringArrayListExtra("org_id", orgIds);
                        intent.putExtra("agent_id", agentId);
                        intent.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                        setResult(1, intent);
                        finish();
                        break;
                    case "维护人":
                        // A confirmed department-only choice reaches modifyWeiHuRen with agentId
                        // still null or empty.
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
                            return;
                        }
                        modifyWeiHuRen();
                        break;

                    case "自定义经纪人修改":
                        // Both custom-agent roles accept a department alone after confirmation,
                        // but their submit methods send only the first id in orgIds.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择经纪人或部门");
                            return;
                        }
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    modifyAgent();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        modifyAgent();
                        break;
                    case "自定义经纪人新增":
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择经纪人或部门");
                            return;
                        }
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    addAgent();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        addAgent();
                        break;

                    case "委托":
                        // A department-only result here carries org_id and name but no agent_id
                        // and no orgname. The agent branch below adds agent_id and a combined
                        // "agent/department" name.
                        if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                            AlertToast("请选择委托人");
                            return;
                        }
                        final Intent entrustIntent = new Intent();
                        if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                            showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //返回部门数据
                                    LogUtil.i("wangbo", "ids=" + new Gson().toJson(orgIds));
                                    entrustIntent.putStringArrayListExtra("org_id", orgIds);
                                    entrustIntent.putExtra("name", mOrgTxt.getText().toString().trim());
                                    setResult(1, entrustIntent);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }

                        entrustIntent.putStringArrayListExtra("org_id", orgIds);
                        entrustIntent.putExtra("agent_id", agentId);
                        entrustIntent.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                        setResult(1, entrustIntent);
                        finish();
                        break;

                }
                break;
            case R.id.txt_org:
                LogUtil.i("wangbo", "departmentPu");
                // Department pick results always arrive under request code 1. These roles open
                // DepartmentActivity with a null org_id list, so no department scope is passed.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "合作客户".equals(from)) {
                    startActivityForResult(new Intent(this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", null), 1);
                    return;
                }
                if ("核盘人".equals(from) || "钥匙".equals(from)) {
                    // nomanager blocks only "核盘人" in this branch, while "钥匙" opens the picker
                    // regardless. Both get defaultOrgIds as scope plus the view and isnew extras.
                    if ("核盘人".equals(from) && nomanager) {

                        AlertToast("您无权变公盘");
                        return;
                    }
                    startActivityForResult(new Intent(this, DepartmentActivity.class).putExtra("from", from).putExtra("view", orgAgent).putStringArrayListExtra("org_id", defaultOrgIds).putExtra("isnew", isnew), 1);

                }
                else if ("委托".equals(from)) {
                    // "委托" opens DepartmentPUActivity limited to onlyOrgIds, which is empty for
                    // new records.
                    startActivityForResult(new Intent(this, DepartmentPUActivity.class).putExtra("from", from).putExtra("view", orgAgent).putStringArrayListExtra("org_id", onlyOrgIds), 1);
                } else if ("摄影师".equals(from)) {
                    startActivityForResult(new Intent(this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", null), 1);
                } else if ("实勘人".equals(from)) {
                    // "实勘人" scopes the department picker to the ids passed in as "orgids".
                    startActivityForResult(new Intent(this, DepartmentActivity.class).putStringArrayListExtra("org_id", skorgids), 1);
                } else {
                    // Every other role, such as "开盘人", "维护人" and both custom-agent roles, needs a
                    // non-nomanager user and is scoped to defaultOrgIds.
                    if (nomanager) {
                        AlertToast("您无权变公盘");
                        return;
                    }
                    startActivityForResult(new Intent(this, DepartmentPUActivity.class).putExtra("from", from).putExtra("view", orgAgent).putStringArrayListExtra("org_id", defaultOrgIds), 1);

                }
                break;
            case R.id.txt_agent:
                // Agent pick results always arrive under request code 2. For these roles the
                // picker is scoped to the chosen department if there is one, and is unscoped
                // otherwise.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "合作客户".equals(from)) {
                    intent = new Intent(this, DepartmentAgentActivity.class);
                    if (orgIds.size() > 0) {
                        intent.putStringArrayListExtra("org_id", orgIds);
                    }
                    startActivityForResult(intent, 2);
                    return;
                }
                intent = new Intent(this, DepartmentAgentPuActivity.class);
                // Every DepartmentAgentPuActivity launch carries the nomanager flag under the key
                // "nomanage".
                intent.putExtra("nomanage", nomanager);
                // The default label is listed first but only catches roles named in no case below,
                // and for those no picker starts at all.
                switch (from) {
                    default:
                        break;

                    case "开盘人":
                    case "维护人":
                    case "自定义经纪人修改":
                    case "自定义经纪人新增":
                        // A chosen department takes precedence over the user's default ids. The
                        // "from" extra passed to the picker is rewritten to "openAgent" here and
                        // to "verifyAgent" for "核盘人".
                        if (orgIds.size() == 0) {
                            intent.putExtra("org_id", defaultOrgIds);
                        } else if (orgIds.size() > 0) {
                            intent.putExtra("org_id", orgIds);
                        }
                        intent.putExtra("from", "openAgent");
                        startActivityForResult(intent, 2);
                        break;
                    case "核盘人":
                        if (orgIds.size() == 0) {
                            intent.putExtra("org_id", defaultOrgIds);
                        } else if (orgIds.size() > 0) {
                            intent.putExtra("org_id", orgIds);
                        }
                        intent.putExtra("from", "verifyAgent");
                        startActivityForResult(intent, 2);
                        break;
                    case "实勘人":
                        // An empty "orgids" list sends special=true and no org_id. Otherwise the
                        // picker gets the chosen department, or the "orgids" list when none is
                        // chosen.
                        if (skorgids.size() == 0) {
                            //全公司
                            intent.putExtra("special", true);
                        }
                        else if (orgIds.size() == 0) {
                            intent.putExtra("org_id", skorgids);
                        } else if (orgIds.size() > 0) {
                            intent.putExtra("org_id", orgIds);
                        }
                        startActivityForResult(intent, 2);
                        break;
                    case "委托":
                        // For an existing record an unchosen department falls back to onlyOrgIds.
                        // A new record always passes orgIds, even when it is empty.
                        if (!isnew) {
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", onlyOrgIds);
                            } else {
                                intent.putExtra("org_id", orgIds);
                            }
                        } else {
                            intent.putExtra("org_id", orgIds);
                        }
                        intent.putExtra("special", special);
                        intent.putExtra("from", "only");
                        startActivityForResult(intent, 2);
                        break;
                    case "钥匙":
                        // "钥匙" passes orgIds as is, so it is an empty list until a department has
                        // been picked.
                        intent.putExtra("org_id", orgIds);
                        startActivityForResult(intent, 2);
                        break;
                }
                break;
        }
    }

    /**
     * Submits the chosen agent and any department for the record houseID and the id skid. orgIds
     * is copied into a new list, so later picks do not change the request object.
     */
    private void modifySurvey() {
        ModifyVerifyAgent mModifyVerifyAgent = new ModifyVerifyAgent();
        mModifyVerifyAgent.agent_id = agentId;
        mModifyVerifyAgent.org_id = new ArrayList<String>();
        mModifyVerifyAgent.org_id.addAll(orgIds);
        showProgressDialog();
        mHouseRequest.surveyPerson(houseID, skid, mModifyVerifyAgent, SurveyBean.class,
                new OkHttpCallback<SurveyBean>() {
                    @Override
                    public void onResponse(HttpResponse<SurveyBean> httpResponse) {
                        hideProgressDialog();
                        // The server message is shown for every HTTP 200 reply, successful or not.
                        // Only result code 1000 closes the screen, here returning agent_name with
                        // result code 6. Any other HTTP status shows the network error text.
                        if (httpResponse.response.code() == 200) {
                            AlertToast(httpResponse.result.message);
                            if (httpResponse.result.code == 1000) {
                                Intent intent = new Intent();
                                intent.putExtra("agentname", httpResponse.result.agent_name);
                                setResult(6, intent);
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
     * 添加自定义人
     */
    private void addAgent() {

        // Sends agentId, the first entry of orgIds if there is one, and category for houseID. With
        // no department, org_id is left unset. On code 1000 it returns "department agent" text
        // under "agent" with result code 4.
        showProgressDialog();
        AddZiDYAgent mAddZiDYAgent = new AddZiDYAgent();
        mAddZiDYAgent.agent_id = agentId;
        if (orgIds != null && orgIds.size() > 0)
            mAddZiDYAgent.org_id = orgIds.get(0);
        mAddZiDYAgent.category = category;
        mHouseRequest.addZiDYAgent(houseID, mAddZiDYAgent, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        Intent intent = new Intent();
                        intent.putExtra("agent", mOrgTxt.getText().toString() + " " + mAgentTxt.getText().toString());
                        setResult(4, intent);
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
     * Works like addAgent but sends roleId with the request and no category. It finishes with the
     * same "agent" extra and result code 4.
     */
    private void modifyAgent() {
        showProgressDialog();
        ModifyZiDYAgent mModifyAgent = new ModifyZiDYAgent();
        mModifyAgent.agent_id = agentId;
        mModifyAgent.agent_id = agentId;
        if (orgIds != null && orgIds.size() > 0)
            mModifyAgent.org_id = orgIds.get(0);
        mHouseRequest.modifyZiDYAgent(houseID, roleId, mModifyAgent, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        Intent intent = new Intent();
                        intent.putExtra("agent", mOrgTxt.getText().toString() + " " + mAgentTxt.getText().toString());
                        setResult(4, intent);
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
     * Reuses the modifyVerifyAgent field but gives it a fresh org_id list on each call, so a
     * repeated submit does not gather old ids. On code 1000 it returns the department name of the
     * last "protector" assigner, or null if there is none, with result code 3.
     */
    private void modifyWeiHuRen() {
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<String>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        mHouseRequest.modifyWeiHuRen(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String getWeihuren = null;
                        ModifyAgentRes result = httpResponse.result;
                        if (result.data != null && result.data.assigners != null) {
                            for (Assigners assigners : result.data.assigners) {
                                if ("protector".equals(assigners.category)) {
                                    getWeihuren = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("weihuren_agent", getWeihuren);
                        setResult(3, intent);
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
     * Reverses the "/"-separated parts of org and keeps at most the last two when there are more
     * than three. For example "a/b/c/d" gives index 2 and returns "d/c", while "a/b/c" keeps
     * everything and returns "c/b/a". Empty or null input returns "", and because split drops
     * trailing empty parts, "a/b/" returns "b/a".
     */
    public static String orgRe(String org) {
        String str[];
        int index = 0;
        String orgChines = "";
        if (!TextUtils.isEmpty(org)) {
            str = org.split("/");
            if (str.length > 3) {
                index = str.length - 2;
            }
            for (int i = str.length - 1; i >= index; i--) {
                orgChines = orgChines + str[i] + "/";
            }
        }
        return orgChines.endsWith("/") ? orgChines.substring(0, orgChines.length() - 1) : orgChines;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves the current selection unchanged.
        if (data == null)
            return;
        switch (requestCode) {
            case 1://选择部门返回
                // A department pick drops any earlier agent by clearing the agent text and setting
                // agentId to null. An empty org_id leaves orgIds empty.
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);
                orgName = data.getStringExtra("org_name");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                orgIds.clear();
                String org_id = data.getStringExtra("org_id");
                if (!TextUtils.isEmpty(org_id))
                    orgIds.add(org_id);
                agentId = null;
                break;
            case 2:  //选择经纪人返回
                // For these roles the returned org_id is added even when it is null, and agentId,
                // name and orgName all come from the picker.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "合作客户".equals(from) || "实勘人".equals(from)) {
                    if (data == null) {
                        return;
                    }
                    if (data == null)
                        return;
                    orgIds.clear();
                    orgIds.add(data.getStringExtra("org_id"));
                    agentId = data.getStringExtra("id");
                    name = data.getStringExtra("name");
                    orgName = data.getStringExtra("org_name");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));


                } else {
                    if (data != null) {
                        // For the other roles a result without an id is ignored entirely.
                        // Otherwise both texts and the single org id are replaced.
                        if (TextUtils.isEmpty(data.getStringExtra("id"))) {
                            return;
                        }
                        mAgentTxt.setText(data.getStringExtra("name"));
                        mOrgTxt.setText(data.getStringExtra("org_name"));
                        orgIds.clear();
                        String org_id1 = data.getStringExtra("org_id");
                        if (!TextUtils.isEmpty(org_id1)) {
                            orgIds.add(org_id1);
                        }
                        agentId = data.getStringExtra("id");
                    }
                }
                break;
            case 3:
                if (data == null) {
                    return;
                }
                // Fills the texts from a returned Agent. Unlike orgRe, the cut applies from three
                // parts up, so org_list "a/b/c" gives index 1 and shows "c/b".
                Agent agent = (Agent) data.getSerializableExtra("agent");
                if (agent != null) {
                    mAgentTxt.setText(agent.name);
                    name = agent.name;
                    String mOrg = "";
                    if (!TextUtils.isEmpty(agent.org_list)) {
                        String[] str = agent.org_list.split("/");
                        int index = 0;
                        if (str.length >= 3) {
                            index = str.length - 2;
                        }
                        for (int i = str.length - 1; i >= index; i--) {
                            mOrg = mOrg + str[i] + "/";
                        }
                    }
                    mOrgTxt.setText(mOrg.endsWith("/") ? mOrg.substring(0, mOrg.length() - 1) : mOrg);
                    // orgName becomes null rather than "" when no department text could be built.
                    // This branch leaves agentId and orgIds as they were.
                    orgName = TextUtils.isEmpty(mOrgTxt.getText().toString()) ? null : mOrgTxt.getText().toString();
                }
                break;
            default:
                break;
        }
    }


    //修改核盘人
    private void modifyVerify() {
        // Sends agentId and a fresh copy of orgIds for houseID, and logs the request as JSON. On
        // code 1000 it returns the department name of the last "verify" assigner under "agent",
        // with result code 2.
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<String>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        LogUtil.d("wangbo", "modifyVerifyAgent=" + new Gson().toJson(modifyVerifyAgent));
        mHouseRequest.modifyVerifyAgent(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String getVerifyAgent = null;
                        ModifyAgentRes result = httpResponse.result;
                        if (result.data != null && result.data.assigners != null) {
                            for (Assigners assigners : result.data.assigners) {
                                if ("verify".equals(assigners.category)) {
                                    getVerifyAgent = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("agent", getVerifyAgent);
                        setResult(2, intent);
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

    private void modifyOpen1() {
        // The category depends only on whether the "type" extra is empty: an empty type gives
        // "sale_open" and any other value gives "lease_open". houseID is sent as a string.
        showProgressDialog();
        //开盘人
        if (TextUtils.isEmpty(type)) {
            mPersonParameter.category = "sale_open";
        } else {
            mPersonParameter.category = "lease_open";
        }
        mPersonParameter.org_id = new ArrayList<String>();
        mPersonParameter.org_id.addAll(orgIds);
        mPersonParameter.agent_id = agentId;
        mHouseRequest.updateOpenPerson("" + houseID, mPersonParameter, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        // Both open categories are read from the reply whichever one was
                        // submitted, each keeping its last matching assigner's department name.
                        // Either may be null in the returned intent, which uses result code 1.
                        String getRentAgent = null;
                        String getSaleAgent = null;
                        ModifyAgentRes result = httpResponse.result;
                        if (result.data != null && result.data.assigners != null) {
                            for (Assigners assigners : result.data.assigners) {
                                if ("lease_open".equals(assigners.category)) {
                                    getRentAgent = assigners.org_name;
                                }
                                if ("sale_open".equals(assigners.category)) {
                                    getSaleAgent = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("rent_open", getRentAgent);
                        intent.putExtra("sale_open", getSaleAgent);
                        setResult(1, intent);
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
}
