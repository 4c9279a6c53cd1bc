/*
 * Lets the user pick a department, an agent or both for one role on a house or deal, then either
 * hands the choice back to the calling screen or writes it to the server. The intent extra "from"
 * names the role and drives every branch: which picker opens for the department and agent rows,
 * which checks run on submit, and whether submit only sets a result or calls a HouseRequest
 * method. Picker results come back through onActivityResult, which fills orgIds, agentId, name and
 * orgName, and submit reads those same fields. A department chosen with no agent counts as the
 * public pool (公盘), and most roles ask for confirmation before accepting it. Server writes finish
 * the screen with a role-specific result code only when the response body code is 1000.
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

/**
 * Description ：指定经纪人
 */

public class SelectHouseOrgActivity extends BaseActivity implements View.OnClickListener {

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    /**
     * Shows the chosen department name; tapping it opens a department picker with request code 1,
     * and its text is reused as the department name in several results.
     */
    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    /**
     * Shows the chosen agent name; tapping it opens an agent picker with request code 2, and its
     * text is reused as the agent name in several results.
     */
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    /**
     * Made visible together with mOrgTxt in init, only for commission and deal-edit titles.
     */
    @ViewInject(R.id.space)
    private TextView space;
    @ViewInject(R.id.tips)
    private TextView tips;

    /**
     * House id from the houseId extra, 0 when the extra is absent; every server write in this
     * screen is keyed by it.
     */
    private int houseID;
    /**
     * Read from the skid extra (0 if absent) and sent, with houseID, only by the surveyor update.
     */
    private int skid;
    private Agent agent;
    private UserInfo1 mUserInfo;
    private HouseRequest mHouseRequest;
    /**
     * Request body shared by modifyWeiHuRen and modifyVerify; each call overwrites agent_id and
     * replaces org_id with a new list copied from orgIds, so ids from an earlier attempt are not
     * carried over.
     */
    private ModifyVerifyAgent modifyVerifyAgent;
    private ModifyOpenAgent modifyOpenAgent;
    /**
     * Body for the opener update; modifyOpen1 fills its category, org_id and agent_id just before
     * each send.
     */
    private OpenPersonparameter mPersonParameter;

    private int mRole;

    /**
     * Read from preferences in init; only the value "tianjin" changes the verifier submit rules.
     */
    private String location;//定位城市
    /**
     * Any non-empty value makes modifyOpen1 send lease_open instead of sale_open as the opener
     * category.
     */
    private String type;
    /**
     * Used only in init: a user with no departments who is also not an agent gets nomanager set.
     */
    private boolean is_agent;//是否是经纪人
    /**
     * name holds the picked agent's name for the results that return it; roleId comes from the
     * intent and is passed to modifyZiDYAgent.
     */
    private String name, roleId;//选择被带回的经纪人名
    /**
     * Defaults to true when the extra is absent; when false, init also reads the org_id and
     * special extras.
     */
    private Boolean isnew;//是新的还是旧数据
    private String open;
    private String org;
    private String orgName;
    private String orgAgent;
    /**
     * Starts as an empty list and is replaced by the org_id extra only when isnew is false; it
     * then seeds the entrust department and agent pickers. Android returns null for a missing list
     * extra, so it can be null after that replacement.
     */
    private ArrayList<String> onlyOrgIds;//委托人
    private String entrusttype;
    /**
     * Replaced in init by the orgids extra; the surveyor role uses it as the picker scope while no
     * department has been picked.
     */
    private ArrayList<String> skorgids = new ArrayList<>();
    private ArrayList<String> orgIdsForOrg = new ArrayList<>();
    /**
     * After any picker result this holds at most one id, because onActivityResult clears it before
     * adding. Empty means no department picked; non-empty with an empty agentId means the public
     * pool was chosen.
     */
    private ArrayList<String> orgIds = new ArrayList<>(); //选中的部门
    /**
     * The user's own department ids, copied once in init; used as the fallback picker scope for
     * verifier, opener, maintainer and custom-agent roles.
     */
    private ArrayList<String> defaultOrgIds = new ArrayList<>(); //用户所属部门
    /**
     * Null until an agent picker returns an id, and reset to null whenever the department picker
     * returns, so a later submit sees a department-only choice.
     */
    private String agentId;
    /**
     * When non-empty it replaces the title set from "from", and addAgent sends it as the category
     * of the new custom agent.
     */
    private String category;
    private List<String> traces;//轨迹
    private int traceLenth;//轨迹数量
    private CustomDialog.Builder builder;
    /**
     * Read only for existing data and forwarded unchanged to the entrust agent picker.
     */
    private boolean special=false;
    /**
     * nomanager is true only for a non-agent user with no departments; it blocks the public-pool
     * department picker for the verifier and default roles and is passed to the public-pool agent
     * picker.
     */
    private boolean nomanager=false,openGroup;
    /**
     * Role name from the intent; it also serves as the screen title for most roles and is compared
     * by exact string in every branch.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
    }

    @Override
    public void init() {
        super.init();
        // The header's right button becomes the submit button that onClick handles under
        // R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        mHouseRequest = new HouseRequest(mContext);
        location=PreferenceUtils.readStrConfig("location", mContext);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        builder = new CustomDialog.Builder(mContext);
        isnew = getIntent().getBooleanExtra("isnew", true);
        orgAgent=getIntent().getStringExtra("view");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        entrusttype=getIntent().getStringExtra("typess");
        houseID = getIntent().getIntExtra("houseId", 0);
        skid = getIntent().getIntExtra("skid", 0);
        skorgids = getIntent().getStringArrayListExtra("orgids");
        roleId = getIntent().getStringExtra("roleId");
        category=getIntent().getStringExtra("category");
        onlyOrgIds=new ArrayList<>();
        // For new data onlyOrgIds stays empty and special stays false.
        if (!isnew){//经纪人对应的公盘id
            onlyOrgIds = getIntent().getStringArrayListExtra("org_id");
            special = getIntent().getBooleanExtra("special", false);
        }
        // Deal edit gets an empty title; commission split uses the other extra to choose a title,
        // where any non-zero value gives 其他分佣; every other role shows "from" itself as the title.
        if("成交编辑".equals(from)){
            setTitleText("");
        }else if ("业绩比例分佣".equals(from)) {
            if (getIntent().getIntExtra("other", 0) != 0) {
                setTitleText("其他分佣");
            } else {
                setTitleText("业绩比例分佣");
            }
        } else {
            setTitleText(from);
        }

        // A non-empty category wins over whatever title was set above.
        if(!TextUtils.isEmpty(category)){
            setTitleText(category);
        }

        modifyVerifyAgent = new ModifyVerifyAgent();
        modifyOpenAgent=new ModifyOpenAgent();
        mPersonParameter=new OpenPersonparameter();
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1",mContext,UserInfo1.class);
        // Reads back the title just set, so it must stay after the title steps. The department row
        // appears only when that title contains 分佣 or the role is deal edit; for example category
        // 业绩比例分佣 shows it, while 开盘人 keeps it hidden.
        if (!TextUtils.isEmpty(title.getText().toString().trim()) && (title.getText().toString().trim().contains("分佣")|| "成交编辑".equals(from))) {
            mOrgTxt.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        }
        // Copies the user's own departments as the default picker scope; a non-agent user with
        // none is marked nomanager instead.
        if (mUserInfo.org_ids!=null && mUserInfo.org_ids.size()>0){
            defaultOrgIds.addAll(mUserInfo.org_ids);
        }else {
            if (!is_agent){
                nomanager=true;
            }
        }
    }

    @Override
    public void registerEvents() {
        // Wires submit and both rows to onClick; the pickers they open report back through
        // onActivityResult.
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.right:
                // These four roles only hand the selection back with result code 1, never calling
                // the server, and all require an agent.
                if ("成交编辑".equals(from)){
                    if(TextUtils.isEmpty(agentId)){
                        AlertToast("请选择经纪人");
                        return;
                    }
                    Intent intent1=new Intent();
                    // Deal edit sends the agent id as an int, so agentId must be numeric here or
                    // parseInt throws NumberFormatException; the other roles send it as the
                    // string.
                    intent1.putExtra("agent_id", Integer.parseInt(agentId));//经纪人id
                    intent1.putStringArrayListExtra("org_id",orgIds);//机构id
                    intent1.putExtra("name", name);//经纪人名
                    intent1.putExtra("orgname", orgName);//机构名
                    setResult(1, intent1);
                    finish();
                }else if ("客源第一录入人".equals(from)){
                    if(TextUtils.isEmpty(agentId)){
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    }
                    Intent intent1=new Intent();
                    intent1.putExtra("agent_id", agentId);//经纪人id
                    intent1.putExtra("name", name);//经纪人名
                    intent1.putExtra("orgname", orgName);//机构名
                    intent1.putStringArrayListExtra("org_id",orgIds);//机构id
                    setResult(1, intent1);
                    finish();
                }else if ("摄影师".equals(from) || "选择经纪人".equals(from)){
                    if(TextUtils.isEmpty(agentId)){
                        AlertToast("请选择具体经纪人");
                        return;
                    }
                    Intent intent1=new Intent();
                    intent1.putExtra("agent_id", agentId);//经纪人id
                    intent1.putExtra("name", name);//经纪人名
                    intent1.putExtra("orgname", orgName);//机构名
                    intent1.putStringArrayListExtra("org_id",orgIds);//机构id
                    setResult(1, intent1);
                    finish();
                }else if ("合作客户".equals(from)){
                    if(TextUtils.isEmpty(agentId)){
                        AlertToast("选择具体经纪人");
                        return;
                    }
                    Intent intent1=new Intent();
                    intent1.putExtra("agent_id", agentId);//经纪人id
                    intent1.putExtra("name", name);//经纪人名
                    intent1.putExtra("orgname", orgName);//机构名
                    intent1.putStringArrayListExtra("org_id",orgIds);//机构id
                    setResult(1, intent1);
                    finish();
                }else {
                    // Roles that may also write to the server. "from" must be non-null here, since
                    // a switch on a null String throws NullPointerException; a value matching no
                    // case does nothing.
                    switch (from) {
                        case "业绩比例分佣": {
                            // Needs an agent or a department; a department alone means the public
                            // pool and is confirmed by a dialog before the result is set.
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择分佣人");
                                return;
                            }
                            Intent intent1 = new Intent();
                            // For example, picking only a department leaves orgIds with one id and
                            // agentId null, so the dialog opens and on confirm the department text
                            // is returned as both name and orgname.
                            if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
                                showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        intent1.putStringArrayListExtra("org_id", orgIds);
                                        intent1.putExtra("name", mOrgTxt.getText().toString().trim());
                                        intent1.putExtra("orgname", mOrgTxt.getText().toString().trim());
                                        setResult(1, intent1);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                intent1.putStringArrayListExtra("org_id", orgIds);//机构id
                                intent1.putExtra("agent_id", agentId);//经纪人id
                                intent1.putExtra("name", mAgentTxt.getText().toString().trim());//经纪人名
                                intent1.putExtra("orgname", mOrgTxt.getText().toString().trim());//机构名
                                setResult(1, intent1);
                                finish();
                            }
                            break;
                        }
                        // Same pick rule as commission split, but the choice is written by
                        // modifyOpen1, which finishes the screen itself on success.
                        case "开盘人":
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择开盘人");
                                return;
                            }
                            if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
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
                        case "核盘人"://修改核盘人
                            // Only in tianjin may the verifier be a department alone, confirmed as
                            // the public pool; elsewhere an agent is required and a department
                            // alone is rejected.
                            if (!TextUtils.isEmpty(location) && "tianjin".equals(location)) {
                                if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                    AlertToast("请选择核盘人");
                                    return;
                                }
                                if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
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
                                } else {
                                    modifyVerify();
                                }
                                return;
                            }else {
                                if(TextUtils.isEmpty(agentId)){
                                    AlertToast("请选择经纪人");
                                    return;
                                }
                                modifyVerify();
                            }
                            break;
                        // The surveyor must be an agent; the picked department, if any, is sent
                        // along with it.
                        case "实勘人":
                            if(TextUtils.isEmpty(agentId)){
                                AlertToast("请选择经纪人");
                                return;
                            }
                            modifySurvey();
                            break;
                        // The maintainer may be an agent or, after confirmation, a department
                        // alone; modifyWeiHuRen sends whichever is set.
                        case "维护人":
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择维护人");
                                return;
                            }
                            if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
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
                        // Changes an existing custom agent role; a department alone is confirmed
                        // as the public pool before modifyAgent runs.
                        case "自定义经纪人修改":
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择经纪人或部门");
                                return;
                            }
                            if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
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
                            } else {
                                modifyAgent();
                            }
                            break;
                        // Adds a custom agent role under category; the same agent-or-department
                        // rule applies before addAgent runs.
                        case "自定义经纪人新增":
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择经纪人或部门");
                                return;
                            }
                            if (TextUtils.isEmpty(agentId)&& orgIds.size() > 0) {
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
                            } else {
                                addAgent();
                            }
                            break;
                        // A public-pool result carries only org_id and the department text as
                        // name; with an agent, name joins agent text and department text with a
                        // slash, e.g. texts A and B give A/B.
                        case "委托": {
                            if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                                AlertToast("请选择委托人");
                                return;
                            }
                            Intent intent1 = new Intent();
                            if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                                showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogUtil.i("lihua", "ids=" + new Gson().toJson(orgIds));
                                        intent1.putStringArrayListExtra("org_id", orgIds);
                                        intent1.putExtra("name", mOrgTxt.getText().toString().trim());
                                        setResult(1, intent1);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                intent1.putStringArrayListExtra("org_id", orgIds);//机构id
                                intent1.putExtra("agent_id", agentId);//经纪人id
                                intent1.putExtra("name", mAgentTxt.getText().toString().trim()+"/"+mOrgTxt.getText().toString().trim());
                                setResult(1, intent1);
                                finish();
                            }
                            break;
                        }
                        // These roles always need an agent and never write to the server; the name
                        // is agent text and department text joined by a slash.
                        case "钥匙":
                        case "驻场人":
                        case "办理人":
                        case "签约人": {
                            if (TextUtils.isEmpty(agentId)) {
                                AlertToast("请选择经纪人");
                                return;
                            }
                            Intent intent2 = new Intent();
                            intent2.putStringArrayListExtra("org_id", orgIds);//机构id
                            intent2.putExtra("agent_id", agentId);//经纪人id
                            intent2.putExtra("name", mAgentTxt.getText().toString().trim()+"/"+mOrgTxt.getText().toString().trim());
                            setResult(1, intent2);
                            finish();
                            break;
                        }
                    }
                }
                break;
            // Opens a department picker whose kind and starting scope depend on the role; all of
            // them answer with request code 1.
            case R.id.txt_org:
                LogUtil.i("lihua","departmentPu");
                // These roles use the general department picker with no starting department list.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "合作客户".equals(from)) {
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", null), 1);
                }else if ("核盘人".equals(from)|| "钥匙".equals(from)|| "驻场人".equals(from)||"办理人".equals(from)||"签约人".equals(from)) {
                    // A nomanager user may not choose a verifier department, since a department
                    // alone means the public pool.
                    if ("核盘人".equals(from) && nomanager) {
                        AlertToast("您无权变公盘");
                        return;
                    }
                    // Passes the role, the view extra, the user's own departments and isnew so the
                    // picker can scope its list.
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class)
                            .putExtra("from",from)
                            .putExtra("view",orgAgent)
                            .putStringArrayListExtra("org_id", defaultOrgIds)
                            .putExtra("isnew",isnew),1);
                } else if ("委托".equals(from)) {
                    // Entrust uses the public-pool department picker seeded with the departments
                    // from the org_id extra.
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentPUActivity.class)
                            .putExtra("from",from)
                            .putExtra("view",orgAgent)
                            .putStringArrayListExtra("org_id", onlyOrgIds), 1);
                } else if ("摄影师".equals(from) || "选择经纪人".equals(from)) {//获取部门列表id
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", null), 1);
                } else if ("实勘人".equals(from)) {//获取部门列表id
                    // The surveyor picker starts from the departments passed in as orgids.
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class)
                            .putStringArrayListExtra("org_id", skorgids), 1);
                } else {
                    // Remaining roles (opener, maintainer and both custom-agent roles) open the
                    // public-pool picker, which a nomanager user is refused.
                    if (nomanager) {
                        AlertToast("您无权变公盘");
                        return;
                    }
                    startActivityForResult(new Intent(SelectHouseOrgActivity.this, DepartmentPUActivity.class)
                            .putExtra("from",from)
                            .putExtra("view",orgAgent)
                            .putStringArrayListExtra("org_id",defaultOrgIds),1);
                }
                break;
            case R.id.txt_agent:
                // These roles use the general agent picker; the department filter is added only
                // once a department has been picked, otherwise no filter extra is sent.
                if ("业绩比例分佣".equals(from)  || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "选择经纪人".equals(from) || "合作客户".equals(from)) {
                    intent = new Intent(SelectHouseOrgActivity.this, DepartmentAgentActivity.class);
                    if (orgIds.size() > 0) {
                        intent.putStringArrayListExtra("org_id", orgIds);
                    }
                    startActivityForResult(intent, 2);//获取部门下面的经纪人列表
                } else {
                    // Other roles use the public-pool agent picker, told whether the user is
                    // nomanager; each case sends the picked department if any, else a
                    // role-specific fallback list.
                    intent=new Intent(SelectHouseOrgActivity.this, DepartmentAgentPuActivity.class);
                    intent.putExtra("nomanage",nomanager);
                    switch (from) {
                        case "实勘人":
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", skorgids);
                            } else if (orgIds.size() > 0) {
                                intent.putExtra("org_id", orgIds);
                            }
                            startActivityForResult(intent, 2);
                            break;
                        case "开盘人":
                        case "维护人":
                        case "自定义经纪人修改":
                        case "自定义经纪人新增":
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                intent.putExtra("org_id", orgIds);
                            }
                            // The tag openAgent marks opener, maintainer and both custom-agent
                            // roles; the verifier case below sends verifyAgent instead.
                            intent.putExtra("from","openAgent");
                            startActivityForResult(intent, 2);
                            break;
                        case "核盘人":
                            if (orgIds.size() == 0) {
                                intent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                intent.putExtra("org_id", orgIds);
                            }
                            intent.putExtra("from","verifyAgent");
                            startActivityForResult(intent, 2);
                            break;
                        case "委托":
                            // For existing data the entrust picker falls back to onlyOrgIds while
                            // nothing is picked; for new data it gets orgIds even when empty.
                            if(!isnew){
                                if (orgIds.size()==0){
                                    intent.putExtra("org_id",onlyOrgIds);
                                }else {
                                    intent.putExtra("org_id",orgIds);
                                }
                            }else {
                                intent.putExtra("org_id",orgIds);
                            }
                            intent.putExtra("special",special);
                            intent.putExtra("from","only");
                            startActivityForResult(intent,2);
                            break;
                        // These roles send orgIds as is, so an empty list reaches the picker when
                        // no department has been chosen.
                        case "钥匙":
                        case "驻场人":
                        case "办理人":
                        case "签约人":
                            intent.putExtra("org_id",orgIds);
                            startActivityForResult(intent, 2);
                            break;
                    }
                }
            default:
                break;
        }
    }

    //实勘人修改
    private void modifySurvey() {
        // Builds a new body from agentId and a copy of orgIds and sends it with houseID and skid;
        // on body code 1000 the caller gets the server's agent_name under result code 6.
        ModifyVerifyAgent modifyVerifyAgent = new ModifyVerifyAgent();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<String>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        showProgressDialog();
        mHouseRequest.surveyPerson(houseID, skid, modifyVerifyAgent, SurveyBean.class, new OkHttpCallback<SurveyBean>() {
            @Override
            public void onResponse(HttpResponse<SurveyBean> httpResponse) {
                hideProgressDialog();
                // An HTTP 200 always shows the server message, but only body code 1000 closes the
                // screen, so a refused change keeps the selection for another try; any other HTTP
                // status shows the network error text.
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
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Adds a custom agent of the given category to the house. Only the first picked department is
     * sent, and with none the body's org_id stays unset. On code 1000 the caller gets the
     * department and agent texts joined by a space under result code 4.
     */
    private void addAgent() {
        showProgressDialog();
        AddZiDYAgent addZiDYAgent = new AddZiDYAgent();
        addZiDYAgent.agent_id = agentId;
        if (orgIds != null && orgIds.size() > 0) {
            addZiDYAgent.org_id = orgIds.get(0);
        }
        addZiDYAgent.category = category;
        mHouseRequest.addZiDYAgent(houseID, addZiDYAgent, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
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
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Updates the custom agent identified by roleId with agentId and the first picked department,
     * sending no category; success handling and result code 4 match addAgent.
     */
    private void modifyAgent() {
        showProgressDialog();
        ModifyZiDYAgent modifyZiDYAgent = new ModifyZiDYAgent();
        modifyZiDYAgent.agent_id = agentId;
        modifyZiDYAgent.agent_id = agentId;
        if (orgIds != null && orgIds.size() > 0) {
            modifyZiDYAgent.org_id = orgIds.get(0);
        }
        mHouseRequest.modifyZiDYAgent(houseID, roleId, modifyZiDYAgent, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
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
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Sends the maintainer change through the shared body; on code 1000 it returns, under result
     * code 3, the org_name of the assigner whose category is protector, taking the last match if
     * several exist and null if none or no data came back.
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
                        String originsAgent1 = null;
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigners : httpResponse.result.data.assigners) {
                                if ("protector".equals(assigners.category)) {
                                    originsAgent1 = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("weihuren_agent", originsAgent1);
                        setResult(3, intent);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Reverses a slash-separated department path, keeping only its last two parts once it has more
     * than three. For example A/B/C/D gives four parts, s becomes 2, and the loop builds D/C/,
     * trimmed to D/C; A/B/C has three parts, so s stays 0 and the result is C/B/A. Empty or null
     * input returns an empty string.
     */
    public static String orgRe(String org) {
        String originsDepAgent = "";
        if (!TextUtils.isEmpty(org)) {
            String[] str = org.split("/");
            int s = 0;
            if (str.length > 3) {
                s = str.length - 2;
            }
            for (int i = str.length - 1; i >= s; i--) {
                originsDepAgent = originsDepAgent + str[i] + "/";
            }
        }
        // Drops the single trailing slash the loop always appends after the last part.
        return originsDepAgent.endsWith("/") ? originsDepAgent.substring(0, originsDepAgent.length() - 1) : originsDepAgent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Department picker: clears both texts, stores the single returned department and
            // drops any earlier agent, so an old agent cannot be submitted with a new department.
            // An empty returned id leaves orgIds empty.
            case 1:
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);
                orgName = data.getStringExtra("org_name");
                mOrgTxt.setText(orgName);
                orgIds.clear();
                String orgId = data.getStringExtra("org_id");
                if (!TextUtils.isEmpty(orgId)) {
                    orgIds.add(orgId);
                }
                agentId = null;
                break;
            case 2:
                // For these roles the returned department replaces orgIds even if its id is null,
                // and agentId, name and orgName are all taken from the result.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from)  || "客源第一录入人".equals(from) || "摄影师".equals(from) || "选择经纪人".equals(from) || "合作客户".equals(from) || "实勘人".equals(from)) {
                    if (data == null) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    orgIds.clear();
                    orgIds.add(data.getStringExtra("org_id"));
                    agentId = data.getStringExtra("id");
                    name = data.getStringExtra("name");
                    orgName = data.getStringExtra("org_name");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                } else {
                    // For the other roles a result without an agent id is ignored, keeping the
                    // earlier choice; only the texts, orgIds and agentId change here, not name or
                    // orgName.
                    if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
                        mAgentTxt.setText(data.getStringExtra("name"));
                        mOrgTxt.setText(data.getStringExtra("org_name"));
                        orgIds.clear();
                        String orgId1 = data.getStringExtra("org_id");
                        if (!TextUtils.isEmpty(orgId1)) {
                            orgIds.add(orgId1);
                        }
                        agentId = data.getStringExtra("id");
                    }
                }
                break;
            case 3:
                if (data == null) {
                    return;
                }
                // Reads a serialized Agent and shows its name and a shortened department path.
                // Here three parts already trigger the cut: A/B/C gives s 1 and shows C/B, while
                // orgRe would keep all three.
                Agent agent = (Agent) data.getSerializableExtra("agent");
                if (agent != null) {
                    mAgentTxt.setText(agent.name);
                    name = agent.name;
                    String originsDepAgent = "";
                    if (!TextUtils.isEmpty(agent.org_list)) {
                        String[] str = agent.org_list.split("/");
                        int s = 0;
                        if (str.length >= 3) {
                            s = str.length - 2;
                        }
                        for (int i = str.length - 1; i >= s; i--) {
                            originsDepAgent = originsDepAgent + str[i] + "/";
                        }
                    }
                    mOrgTxt.setText(originsDepAgent.endsWith("/") ? originsDepAgent.substring(0, originsDepAgent.length() - 1) : originsDepAgent);
                    // An empty shortened path stores orgName as null rather than an empty string.
                    if (TextUtils.isEmpty(mOrgTxt.getText().toString())){
                        orgName=null;
                    }else {
                        orgName = mOrgTxt.getText().toString();
                    }
                }
                break;
        }
    }

    //修改核盘人
    private void modifyVerify() {
        // Sends the verifier change through the shared body, with orgIds empty when an agent alone
        // was chosen; on code 1000 it returns, under result code 2, the org_name of the last
        // assigner with category verify, or null if there is none.
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<String>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        LogUtil.d("lihua", "modifyVerifyAgent=" + new Gson().toJson(modifyVerifyAgent));
        mHouseRequest.modifyVerifyAgent(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String originsAgent1 = null;
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigners : httpResponse.result.data.assigners) {
                                if ("verify".equals(assigners.category)) {
                                    originsAgent1 = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("agent", originsAgent1);
                        setResult(2, intent);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Sets the opener category from type, then sends the picked departments and agent; on code
     * 1000 it returns under result code 1 the org_name of the sale_open and lease_open assigners,
     * the latter under the key rent_open, either null if absent.
     */
    private void modifyOpen1() {
        showProgressDialog();
        if (TextUtils.isEmpty(type)) {
            mPersonParameter.category = "sale_open";
        } else {
            mPersonParameter.category = "lease_open";
        }
        mPersonParameter.org_id = new ArrayList<String>();
        mPersonParameter.org_id.addAll(orgIds);
        mPersonParameter.agent_id = agentId;
        // The house id is sent as a string built by concatenation, e.g. 42 becomes "42".
        mHouseRequest.updateOpenPerson("" + houseID, mPersonParameter, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        String lease_open = null;
                        String sale_open = null;
                        if (httpResponse.result.data != null && httpResponse.result.data.assigners != null) {
                            for (Assigners assigners : httpResponse.result.data.assigners) {
                                if ("lease_open".equals(assigners.category)) {
                                    lease_open = assigners.org_name;
                                }
                                if ("sale_open".equals(assigners.category)) {
                                    sale_open = assigners.org_name;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("rent_open", lease_open);
                        intent.putExtra("sale_open", sale_open);
                        setResult(1, intent);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call request, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }
}
