/*
 * Lets the user choose the department and, optionally, the agent who owns a client record, then
 * sends that choice to the server. init loads the user's org ids into two lists. The org field
 * opens DepartmentActivity with orgids, and the agent field opens DepartmentAgentActivity with
 * orgidsForAgent. onActivityResult narrows orgidsForAgent to the one chosen org and records
 * agentID. Submit needs an org name; with no agent it first asks for confirmation.
 * updateClientOwner then posts clientOwer and returns the server's data_reverse with result code
 * 3.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ClientOwer;
import com.taltatix.xifang.entity.GetClientOwer;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SelectClientOrgActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    @ViewInject(R.id.tips)
    private TextView tips;
    @ViewInject(R.id.space)
    private TextView space;

    private String org;
    private int clientId;
    private String open;
    private boolean openGroup;
    private boolean is_agent;
    /**
     * Holds every org id of the user, passed to the department picker; only init changes it.
     */
    private List<String> orgids = new ArrayList<>();
    /**
     * Starts with the same ids. After any pick it holds exactly one org id, which scopes the agent
     * picker and is sent as org_id.
     */
    private List<String> orgidsForAgent = new ArrayList<>();
    /**
     * Null or empty means no agent, and the client is then submitted as a public client.
     */
    private String agentID;// 经纪人ID
    private int agent_id;

    private ClientRequest clientRequest;
    private ClientOwer clientOwer;
    private UserInfo1 mUserInfo;


    private final static int USER_ROLE_AGENT = 1;
    private final static int USER_ROLE_GROUP = 2;
    private final static int USER_ROLE_STORE = 3;
    private final static int USER_ROLE_AREA = 4;
    private final static int USER_ROLE_SUPER_AREA = 5;
    private final static int USER_ROLE_MANAGER = 6;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
    }

    @Override
    public void init() {
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        clientRequest = new ClientRequest(mContext);
        // When no user info is stored, both lists stay empty and the pickers receive empty lists.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1",mContext,UserInfo1.class);
        // Clearing before addAll keeps a repeated init from duplicating ids.
        orgids.clear();
        orgidsForAgent.clear();
        if (mUserInfo!=null) {
            orgids.addAll(mUserInfo.org_ids);
            orgidsForAgent.addAll(mUserInfo.org_ids);
        }
        // Defaults to 0 when the caller passes no "id"; it is sent to the update call as a string.
        clientId = getIntent().getIntExtra("id",0);
        setTitleText("所属人");
        clientOwer = new ClientOwer();
        is_agent = PreferenceUtils.readBoolConfig("is_agent",mContext,false);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // Only the org text is required; the agent may stay empty.
                if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim())){
                    AlertToast("请选择所属人");
                    return;
                }
                // With no agent the client becomes a public one, so a confirm dialog runs first,
                // and only its positive button submits.
                if (TextUtils.isEmpty(agentID)) {
                    showDialog("确定要选择公客吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateClientOwner();
                        }
                    }, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    updateClientOwner();
                }
                break;
            case R.id.txt_org:
                // Request code 1 marks a department result and 2 marks an agent result in
                // onActivityResult. The cast holds because orgids is created as an ArrayList.
                startActivityForResult(new Intent(this,DepartmentActivity.class).putStringArrayListExtra("org_id",(ArrayList<String>)orgids),1);
                break;
            case R.id.txt_agent:
                Intent agent = new Intent(this,DepartmentAgentActivity.class);
               agent.putStringArrayListExtra("org_id",(ArrayList<String>)orgidsForAgent);
                startActivityForResult(agent,2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result usually returns no Intent, and the earlier choice stays
        // as it was.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if(data==null)
                return;
            // A new department replaces the scope with that single id and clears the agent, so an
            // agent picked under an earlier department is not submitted with the new one.
            orgidsForAgent.clear();
            orgidsForAgent.add(data.getStringExtra("org_id"));
            mOrgTxt.setText(data.getStringExtra("org_name"));
            mAgentTxt.setText(null);
            agentID = null;
        } else if (requestCode == 2) {
            if(data==null)
                return;
            // The agent picker also reports the agent's department, so both the org text and the
            // scope are overwritten to match the agent.
            orgidsForAgent.clear();
            orgidsForAgent.add(data.getStringExtra("org_id"));
            agentID = data.getStringExtra("id");
            mOrgTxt.setText(data.getStringExtra("org_name"));
            mAgentTxt.setText(data.getStringExtra("name"));
        }

    }

    /**
     * 提交更新
     */
    private void updateClientOwner() {
        showProgressDialog();
        // An empty string, not null, is sent when no agent is set.
        if (!TextUtils.isEmpty(agentID)) {
            clientOwer.agent_id = agentID;
        } else {
            clientOwer.agent_id = "";
        }

        // The list itself is assigned, not copied, so clientOwer.org_id always shows the current
        // scope.
        clientOwer.org_id = orgidsForAgent;
        clientRequest.updateClientOwer(clientId + "", clientOwer, GetClientOwer.class, new
                OkHttpCallback<GetClientOwer>() {
                    @Override
                    public void onResponse(HttpResponse<GetClientOwer> httpResponse) {
                        hideProgressDialog();
                        // Success needs both HTTP 200 and the application code 1000. Only then is
                        // data_reverse handed back under "org" with result code 3. The server
                        // message is toasted in either case.
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.code == 1000) {
                                Intent intent = new Intent();
                                intent.putExtra("org", httpResponse.result.data_reverse);
                                setResult(3, intent);
                                finish();
                            }
                            AlertToast(httpResponse.result.message);

                        } else {
                            // Any HTTP status other than 200 is reported as a network error.
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException ex) {
                        // The progress dialog is hidden on a transport failure too, so the screen
                        // is not left blocked.
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }
}
