/*
 * Lets the user choose a house-list filter and returns it to the calling screen. The filter has
 * three parts: a mode string picked with a radio group, an organization or agent selection, and a
 * public/private/no-limit checkbox choice. Starting values come from intent extras, unless the
 * "reset" extra is true; then the screen resets to defaults and fills the organization and agent
 * from a server permission request. Organization and agent choices come back from
 * DepartmentActivity (request 2) and DepartmentAgentActivity (request 3), and each choice clears
 * the other's ID. The right title-bar button puts the current state into a result intent with code
 * 1 and finishes.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.Constent;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseDepartmentActivity1 extends BaseActivity {

    @ViewInject(R.id.open_check_rg)
    private RadioGroup mDepartmentRg;
    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    @ViewInject(R.id.rb_open)
    private RadioButton mOpenRb;
    @ViewInject(R.id.rb_check)
    private RadioButton mCheckRb;
    @ViewInject(R.id.rb_weihuren)
    private RadioButton mWeiHuRb;

    @ViewInject(R.id.houseLine)
    private LinearLayout houseLine;

    private String mAgentId;
    /**
     * One of "open_agent_id", "verify_agent_id" or "protector_agent_id". The radio group listener
     * keeps it in step with the checked button, and it is returned under "way".
     */
    private String mOpenWay = "open_agent_id";
    /**
     * Selected organization IDs. After a department pick this becomes a one-element list, and
     * after an agent pick it becomes null, so any code that reads it must allow null.
     */
    private List<String> mOrgIds = new ArrayList<>();
    /**
     * Takes the same list as mOrgIds after a department pick or a permission load.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    private SettingNetRequest mSettingNetRequest;
    private UserInfo userInfo;

    @ViewInject(R.id.txt_space)
    private TextView mSpaceTxt;

    /**
     * This field and the two default fields below are only filled from the permission response in
     * GetOrgPermission.
     */
    private OrgPermission.SourcePermission sourcePermission;
    private boolean morereset;
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    @ViewInject(R.id.publichouse)
    private CheckBox cPublichouse;
    @ViewInject(R.id.personhouse)
    private CheckBox cPesonhouse;
    @ViewInject(R.id.buxian)
    private CheckBox cBuxian;

    /**
     * Filter flags returned as "public" and "private". When both are false, no house-type limit is
     * chosen, which matches the buxian box.
     */
    private boolean mPublicHouse;
    private boolean mPersonHouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_department);

    }

    @Override
    public void init() {
        super.init();
        this.right.setVisibility(View.VISIBLE);
        this.right.setText("确定");

        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        mSettingNetRequest = new SettingNetRequest(this);
        // The "reset" extra chooses the path: server defaults, or restoring the state passed in by
        // the caller.
        morereset = getIntent().getBooleanExtra("reset", false);
        if (Constent.isShowWeiHuRen) {
            mWeiHuRb.setVisibility(View.VISIBLE);
        } else {
            mWeiHuRb.setVisibility(View.GONE);

        }
        // In reset mode the screen defaults to the open tab with no type limit. The organization
        // and agent texts stay empty until the asynchronous permission response arrives.
        if (morereset) {
            houseLine.setVisibility(View.VISIBLE);
            cBuxian.setChecked(true);
            mDepartmentRg.check(R.id.rb_open);
            // The bottom line drawable marks the selected tab. The radio group listener clears it
            // from the other tabs.
            mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
            GetOrgPermission();
        } else {
            // The extra keys read here are the same ones the confirm button writes, so passing a
            // result back in restores the user's earlier choices. If "way" matches none of the
            // three strings, no radio button is checked and mOpenWay keeps that value.
            mOpenWay = getIntent().getStringExtra("way");
            if ("open_agent_id".equals(mOpenWay)) {
                houseLine.setVisibility(View.VISIBLE);
                mDepartmentRg.check(R.id.rb_open);
                mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
            } else if ("verify_agent_id".equals(mOpenWay)) {
                houseLine.setVisibility(View.GONE);
                mDepartmentRg.check(R.id.rb_check);
                mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
            } else if ("protector_agent_id".equals(mOpenWay)) {
                houseLine.setVisibility(View.GONE);
                mDepartmentRg.check(R.id.rb_weihuren);
                mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
            }
            mOrgIds = getIntent().getStringArrayListExtra("orgid");
            mAgentId = getIntent().getStringExtra("agentid");
            String org = getIntent().getStringExtra("org");
            mOrgTxt.setText(org);
            String agent = getIntent().getStringExtra("agent");
            mAgentTxt.setText(agent);
            mPersonHouse = getIntent().getBooleanExtra("private", false);
            mPublicHouse = getIntent().getBooleanExtra("public", false);
            // The three blocks run in order, so the last true flag decides which box is checked.
            // For example, with private=true and public=true only the personhouse box ends up
            // checked.
            if (mPersonHouse == false && mPublicHouse == false) {
                cBuxian.setChecked(true);
                cPesonhouse.setChecked(false);
                cPublichouse.setChecked(false);

            }
            if (mPublicHouse) {

                cBuxian.setChecked(false);
                cPesonhouse.setChecked(false);
                cPublichouse.setChecked(true);

            }
            if (mPersonHouse) {

                cBuxian.setChecked(false);
                cPesonhouse.setChecked(true);
                cPublichouse.setChecked(false);
            }


        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Together, the three checkbox listeners keep at most one box checked.
        cBuxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No flag is set here directly. Calling setChecked(false) on a checked box fires
                // that box's own listener, which clears mPersonHouse or mPublicHouse. For example,
                // with personhouse checked, checking buxian leaves both flags false.
                if (isChecked) {
                    cPesonhouse.setChecked(false);
                    cPublichouse.setChecked(false);
                }

            }
        });
        cPesonhouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPersonHouse = true;
                    cBuxian.setChecked(false);
                    cPublichouse.setChecked(false);
                } else {
                    mPersonHouse = false;
                }

            }
        });
        cPublichouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPublicHouse = true;
                    cBuxian.setChecked(false);
                    cPesonhouse.setChecked(false);
                } else {
                    mPublicHouse = false;
                }

            }
        });
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is handled in onActivityResult, where it replaces the
                // organization and clears the agent.
                startActivityForResult(new Intent(HouseDepartmentActivity1.this, DepartmentActivity.class), 2);
            }
        });
        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseDepartmentActivity1.this, DepartmentAgentActivity.class);
                // The list is copied into a new ArrayList because putStringArrayListExtra needs
                // that type. When mOrgIds is null after an agent pick, no "org_id" extra is sent.
                if (mOrgIds != null) {
                    ArrayList<String> original = new ArrayList<>();
                    original.addAll(mOrgIds);
                    intent.putStringArrayListExtra("org_id", original);
                }
                startActivityForResult(intent, 3);
            }
        });
        // Each case sets the mode, shows the house-type row only for the open tab, and moves the
        // underline to the checked button.
        mDepartmentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_open:
                        mOpenWay = "open_agent_id";
                        houseLine.setVisibility(View.VISIBLE);
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case R.id.rb_check:
                        mOpenWay = "verify_agent_id";
                        houseLine.setVisibility(View.GONE);
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
                        break;

                    case R.id.rb_weihuren:
                        mOpenWay = "protector_agent_id";
                        houseLine.setVisibility(View.GONE);
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        });
        // The confirm button: it returns the current state with result code 1, using the same keys
        // that init reads in the non-reset path.
        this.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("way", mOpenWay);
                // This is null if the last pick was an agent.
                intent.putStringArrayListExtra("orgid", (ArrayList<String>) mOrgIds);
                intent.putExtra("agentid", mAgentId);
                intent.putExtra("private", mPersonHouse);
                intent.putExtra("public", mPublicHouse);
                String org = mOrgTxt.getText().toString();
                String agent = mAgentTxt.getText().toString();
                intent.putExtra("org", org);
                intent.putExtra("agent", agent);
                setResult(1, intent);
                finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker closed without result data, the current selection stays as it is.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // A department pick holds a single "org_id". The agent ID and agent text are cleared
            // so that a stale agent from another organization is not returned.
            case 2: {
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    orgIdForAgent = mOrgIds;
                    mAgentId = null;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                }
            }
            break;
            // An agent pick sets mOrgIds to null, so the result identifies the agent by ID only.
            // The organization text still shows the agent's organization name.
            case 3: {
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = null;
                    mAgentId = data.getStringExtra("id");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                }
            }
            break;
        }
    }


    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                // Nothing changes unless the status is HTTP 200 and the whole chain down to
                // source_permission.list is non-null.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.source_permission != null
                            && httpResponse.result.orgPermission.source_permission.list != null) {
                        sourcePermission = httpResponse.result.orgPermission.source_permission;
                        if (sourcePermission.list.view_org != null) {
                            mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                            // When if_agent is true, the agent text shows the logged-in user's
                            // name; otherwise it is cleared.
                            mAgentTxt.setText(sourcePermission.list.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = sourcePermission.list.view_org.org_ids;
                            mOrgIds = sourcePermission.list.view_org.org_ids;
                        }
                        // When if_agent is true, both the agent ID and the org IDs are set. For
                        // example, a user ID of 42 gives mAgentId "42" and keeps view_org.org_ids.
                        if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                            mAgentId = "" + userInfo.getId();
                            defaultAgentId = "" + userInfo.getId();
                        } else {
                            // If view_org is absent, an empty list is used, so in this branch
                            // mOrgIds is not null afterwards.
                            mOrgIds = sourcePermission.list.view_org != null ? sourcePermission.list.view_org.org_ids : new ArrayList<String>();
                            defaultOrgIds = mOrgIds;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
