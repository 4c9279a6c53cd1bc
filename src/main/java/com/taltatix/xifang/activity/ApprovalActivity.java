/*
 * Builds the approval home screen from two independent requests started in init(). The first reads
 * a pending-approval count and shows it as a badge. The second loads the list of approval types
 * into a grid. The fields datas, datasString and datasPermisson are parallel lists filled by the
 * second request, and a grid position indexes all three. Tapping a grid item either starts a leave
 * request, opens a generic form, or refuses when the user lacks permission; the three rows at the
 * top open ApproveListActivity on a chosen tab.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ApprovalOtherGridviewApapter;
import com.taltatix.xifang.entity.CommonProcess;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ApprovalActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_myapproval)
    private LinearLayout ll_myapproval;
    @ViewInject(R.id.ll_yiban)
    private LinearLayout ll_yiban;
    @ViewInject(R.id.ll_mysend)
    private LinearLayout ll_mysend;
    private ApprovalOtherGridviewApapter approvalOtherGridviewApapter;
    /**
     * Replaced wholesale by the server list in initData, so its positions line up with the two
     * lists below.
     */
    private List<CommonProcess.DataBean> datas = new ArrayList<>();
    private List<String> datasString = new ArrayList<>();
    /**
     * Permission flag for each grid entry, appended in the same loop as datasString, so index i in
     * both refers to the same process.
     */
    private List<Boolean> datasPermisson=new ArrayList<>();
    private UserInfo userInfo;
    @ViewInject(R.id.other_approval)
    NoScrollGridView other_approval;
    private AttendanceRequest approvalRequest;
    private CommonRequest commonRequest;
    @ViewInject(R.id.danban_count)
    TextView danban_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("审批");
        // Both request objects must exist before getCount() and initData() run, since each one
        // uses its request object immediately.
        approvalRequest = new AttendanceRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        getCount();
        initData();
    }

    private void getCount() {
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> response) {
                // Only HTTP 200 updates the badge; any other status is just logged, leaving the
                // badge as the layout defines it.
                if (response.response.code() == 200) {
                    int count = response.result.approve;
                    if (count <= 0) {
                        danban_count.setVisibility(View.GONE);
                    } else {
                        danban_count.setVisibility(View.VISIBLE);
                        // Caps the badge text: a count of 150 shows "99+", 7 shows "7", and 0 or a
                        // negative count hides the badge.
                        if (count > 99) {
                            danban_count.setText("99+");
                        } else {
                            danban_count.setText(count + "");
                        }
                    }
                } else {
                    LogUtil.d("lijiantao", response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The toast repeats the exception message only when it is exactly the
                // network-unavailable text; for any other failure it toasts an empty string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    private void initData() {
        showProgressDialog();
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        approvalRequest.getCommonProcess(CommonProcess.class, new OkHttpCallback<CommonProcess>() {
            @Override
            public void onResponse(HttpResponse<CommonProcess> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    datas = response.result.getData();
                    // Copies each process's name and can-add flag in order, so the grid adapter
                    // (built from names only) and the permission lookup share positions.
                    for (int i = 0; i < datas.size(); i++) {
                        datasString.add(datas.get(i).getName());
                        datasPermisson.add(datas.get(i).getCan_add());
                    }
                    approvalOtherGridviewApapter = new ApprovalOtherGridviewApapter(ApprovalActivity.this, datasString);
                    other_approval.setAdapter(approvalOtherGridviewApapter);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        ll_myapproval.setOnClickListener(this);
        ll_mysend.setOnClickListener(this);
        ll_yiban.setOnClickListener(this);
        other_approval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no adapter until initData succeeds, so a click can only arrive
                // after the parallel lists are filled.
                if(datasPermisson.get(position)) {
                    // The leave type is matched by its display name and opens its own screen;
                    // every other type passes its id and name to one shared form screen.
                    if (datasString.get(position).equals("请假")) {
                        startActivity(new Intent(mContext, StartApplyActivity.class));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("other", datas.get(position).getId());
                        bundle.putString("name", datas.get(position).getName());
                        startActivity(ApprovalOther1Activity.class, bundle);
                    }
                }else {
                    AlertToast("您没有发起该审批的权限");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One intent serves all three rows; the "index" extra selects the list tab: 0 for my
        // approvals, 1 for handled, 2 for sent.
        Intent intent = new Intent(this, ApproveListActivity.class);
        switch (view.getId()) {
            case R.id.ll_myapproval:
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.ll_mysend:
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.ll_yiban:
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
        }
    }
}
