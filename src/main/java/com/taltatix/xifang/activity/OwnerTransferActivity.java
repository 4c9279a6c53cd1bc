/*
 * Builds and submits a property transfer application for the bargain whose id arrives as the
 * "bargain_id" intent extra. init requests the transfer-type configuration, turns each type's
 * owner, client and third-party paper names into unchecked items, preselects the first type and
 * binds one grid adapter per party to that type's item lists. Grid taps, the three select-all
 * labels and the selector dialog (answered through onSelect) all change isCheck and is_check flags
 * inside the shared warrantAllocationResult, and the adapters display those same list objects. The
 * region and agent pickers report back through onActivityResult into orgIds, agentId and name.
 * Submit copies the checked type, its checked paper names and the picked region and agent into
 * ownerTransferParamer and posts it, finishing with RESULT_OK on HTTP 200.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.OwnerTransferParamer;
import com.taltatix.xifang.entity.WarrantAllocationResult;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 过户申请页
 */
public class OwnerTransferActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener {
    /**
     * Request body that is filled in stages: approve_setting_id comes from the configuration
     * response or the approval-flow dialog, and the remaining fields are set at submit time.
     */
    OwnerTransferParamer ownerTransferParamer;
    /**
     * Configuration response, null until the request in init answers. Its Data entries own the
     * checkable paper lists that the adapters display, so a tick made in a grid is exactly what
     * submit later reads.
     */
    WarrantAllocationResult warrantAllocationResult;

    @ViewInject(R.id.tv_warrant_type)
    private TextView tv_warrant_type;
    @ViewInject(R.id.tv_spl_type)
    private TextView tv_spl_type;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_all1)
    private TextView tv_all1;
    @ViewInject(R.id.tv_all2)
    private TextView tv_all2;
    @ViewInject(R.id.tv_all3)
    private TextView tv_all3;

    @ViewInject(R.id.nsl_yezhu)
    private NoScrollGridView nsl_yezhu;
    @ViewInject(R.id.nsl_kehu)
    private NoScrollGridView nsl_kehu;
    @ViewInject(R.id.nsl_other)
    private NoScrollGridView nsl_other;

    /**
     * Rebuilt whenever the transfer type changes. The grid click handlers call changeData on
     * whichever instance is current.
     */
    private OwnerTransferAdapter0 yeZhuOwnerTransferAdapter0;
    private OwnerTransferAdapter1 clentOwnerTransferAdapter1;
    private OwnerTransferAdapter2 otherOwnerTransferAdapter2;

    @ViewInject(R.id.txt_sub_area)
    private TextView mOrgView;

    @ViewInject(R.id.txt_agent)
    private TextView mAgentView;

    @ViewInject(R.id.rl_warrant_type)
    private RelativeLayout rl_warrant_type;

    @ViewInject(R.id.rl_spl_type)
    private RelativeLayout rl_spl_type;

    /**
     * Name of the transfer type now shown. Each click handler finds the current Data by comparing
     * this value with data.name.
     */
    String warrantType;
    /**
     * Set once from the first type when the configuration loads, as its numeric id plus "".
     */
    String warrantTypeid;

    String bargain_id;

    BarginRequest barginRequest;

    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Options for the transfer-type dialog. These hold names only, with no ids, in the same order
     * as the response data, so onSelect matches the pick back to a Data by name.
     */
    private List<BaseObject> mWarrantTypes = new ArrayList<>();
    /**
     * Options for the approval-flow dialog, cleared and rebuilt from hetong_setting on every click
     * of that row.
     */
    private List<BaseObject> hetong_type = new ArrayList<>();

    /**
     * True when every item of the current type's owner list is checked. It sets the colour of the
     * select-all label and decides whether the next select-all click checks or clears. The client
     * and other flags below work the same way.
     */
    private boolean ownerChec = false;
    private boolean clientCheck = false;
    private boolean otherCheck = false;

    /**
     * Holds zero or one region id, because both picker results clear it before adding one. Submit
     * sends only the first entry.
     */
    private ArrayList<String> orgIds = new ArrayList<String>();

    private String orgName;
    private String agentId;
    private String name;
    private String location;//位置信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownertransfer);
        // The bargain id is kept as a string. Submit parses it with Integer.valueOf.
        bargain_id = getIntent().getStringExtra("bargain_id");
    }

    @Override
    public void init() {
        super.init();

        title.setText("申请过户");
        bargain_id = getIntent().getStringExtra("bargain_id");

        location = PreferenceUtils.readStrConfig("location", this);//位置为zz时隐藏区域和业务人员选择
        if("zz".equals(location)){
            mOrgView.setVisibility(View.GONE);
            mAgentView.setVisibility(View.GONE);
        }
        // Listeners are attached before the configuration arrives. Only the submit handler checks
        // warrantAllocationResult for null first.
        initClick();
        // Must exist before the request below is made, because the response callback writes
        // approve_setting_id into it.
        ownerTransferParamer = new OwnerTransferParamer();
        barginRequest = new BarginRequest(this);

        // Created before any row click can reach showSelectorDialog, which does nothing while the
        // dialog is null.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        mSelectorDialog.setSelectListener(this);

        barginRequest.getPropertyCommon(WarrantAllocationResult.class, new OkHttpCallback<WarrantAllocationResult>() {
            @Override
            public void onResponse(HttpResponse<WarrantAllocationResult> httpResponse) {
                // Only HTTP 200 is processed. Any other status shows the server's message and
                // leaves the screen with no adapters and no type options.
                if (httpResponse.response.code() == 200) {
                    warrantAllocationResult = httpResponse.result;
                    // With null or empty data nothing is bound, mWarrantTypes stays empty and
                    // onSelect ignores every pick.
                    if (warrantAllocationResult.data != null && warrantAllocationResult.data.size() > 0) {

                        // Looks for the "合同审批" category with the "申请过户" node. If several entries
                        // match, the last one's approve_setting_id is the one kept.
                        List<WarrantAllocationResult.Data.Approve_modle> approve_module_setting = warrantAllocationResult.approve_module_setting;
                        if (approve_module_setting != null && approve_module_setting.size() > 0) {
                            for (int i = 0; i < approve_module_setting.size(); i++) {
                                if ("合同审批".equals(approve_module_setting.get(i).category) && "申请过户".equals(approve_module_setting.get(i).node)) {
                                    if (approve_module_setting.get(i).approve_setting == null) { //未配置审批流时显示审批流选择
                                        rl_spl_type.setVisibility(View.VISIBLE);
                                    }
                                    // Stored even when the approval-flow row is made visible. A
                                    // later pick in that row overwrites it in onSelect.
                                    ownerTransferParamer.approve_setting_id = approve_module_setting.get(i).approve_setting_id;
                                }
                            }
                        }

                        // Preselects the first type. Submit posts for the Data whose is_check is
                        // true, so this is the type that is sent if the user never opens the type
                        // dialog.
                        warrantAllocationResult.data.get(0).is_check = true;

                        tv_warrant_type.setText(warrantAllocationResult.data.get(0).name);
                        warrantType = warrantAllocationResult.data.get(0).name;
                        warrantTypeid = warrantAllocationResult.data.get(0).id + "";
                        // For every type, adds a name option and converts the three string lists
                        // into item objects. For example, owner_detail_paper ["A","B"] becomes two
                        // Owner_detail_pape items, both with isCheck false. A null or empty source
                        // list leaves the matching item list unset.
                        for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = data.name;
                            mWarrantTypes.add(baseObject);
                            //业主
                            if (data.owner_detail_paper != null && data.owner_detail_paper.size() > 0) {
                                data.owner_detail_pape = new ArrayList<>();
                                for (String s : data.owner_detail_paper) {
                                    WarrantAllocationResult.Data.Owner_detail_pape owner_detail_pape = new WarrantAllocationResult.Data.Owner_detail_pape();
                                    owner_detail_pape.name = s;
                                    owner_detail_pape.isCheck = false;
                                    data.owner_detail_pape.add(owner_detail_pape);
                                }
                            }
                            //客户
                            if (data.client_detail_paper != null && data.client_detail_paper.size() > 0) {
                                data.client_detail_pape = new ArrayList<>();
                                for (String s : data.client_detail_paper) {
                                    WarrantAllocationResult.Data.Client_detail_pape client_detail_pape = new WarrantAllocationResult.Data.Client_detail_pape();
                                    client_detail_pape.name = s;
                                    client_detail_pape.isCheck = false;
                                    data.client_detail_pape.add(client_detail_pape);
                                }
                            }
                            //第三方
                            if (data.other_detail_paper != null && data.other_detail_paper.size() > 0) {
                                data.other_detail_pape = new ArrayList<>();
                                for (String s : data.other_detail_paper) {
                                    WarrantAllocationResult.Data.Other_detail_pape other_detail_pape = new WarrantAllocationResult.Data.Other_detail_pape();
                                    other_detail_pape.name = s;
                                    other_detail_pape.isCheck = false;
                                    data.other_detail_pape.add(other_detail_pape);
                                }
                            }
                        }

                        // The adapters receive the first type's item lists themselves, not copies.
                        // A null list becomes an empty grid through the adapter constructors.
                        yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(warrantAllocationResult.data.get(0).owner_detail_pape);
                        clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(warrantAllocationResult.data.get(0).client_detail_pape);
                        otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(warrantAllocationResult.data.get(0).other_detail_pape);
                        nsl_yezhu.setAdapter(yeZhuOwnerTransferAdapter0);
                        nsl_kehu.setAdapter(clentOwnerTransferAdapter1);
                        nsl_other.setAdapter(otherOwnerTransferAdapter2);
                    }
                } else {
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The network-unavailable message is shown as it stands. Any other IO failure
                // shows the generic "获取数据失败" text.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast("获取数据失败");
                }
            }
        });

        rl_warrant_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing tv_warrant_type makes the dialog hand that same view back to onSelect,
                // which switches on its id.
                showSelectorDialog("过户类型", mWarrantTypes, tv_warrant_type);
            }
        });
        rl_spl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hetong_setting is null the click does nothing. Clearing first keeps
                // repeated clicks from stacking duplicate options, and each option carries the
                // setting's id so onSelect can store it.
                if (warrantAllocationResult.hetong_setting != null) {
                    List<WarrantAllocationResult.Data.Hetong_modle> hetong_modle = warrantAllocationResult.hetong_setting;
                    hetong_type.clear();
                    for (int i = 0; i < hetong_modle.size(); i++) {
                        hetong_type.add(new BaseObject(hetong_modle.get(i).id, hetong_modle.get(i).name, ""));
                    }
                    showSelectorDialog("审批流", hetong_type, tv_spl_type);
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        mOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 selects a region. The org_id extra is given explicitly as null.
                startActivityForResult(new Intent(OwnerTransferActivity.this, DepartmentActivity.class).putStringArrayListExtra("org_id", null), 1);
            }
        });

        mAgentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 selects an agent. The current region id is passed only when one
                // has already been picked.
                Intent intent = new Intent(OwnerTransferActivity.this, DepartmentAgentActivity.class);
                if (orgIds.size() > 0) {
                    intent.putStringArrayListExtra("org_id", orgIds);
                }

                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {//选择区域
            // A picker closed without a result intent leaves the earlier choice as it was.
            // resultCode is not checked.
            if (data == null) return;

            // A new region clears the agent label, agentId and name, so a later submit carries no
            // agent from an earlier pick.
            mOrgView.setText(null);
            mAgentView.setText(null);
            orgName = data.getStringExtra("org_name");
            mOrgView.setText(orgName);

            orgIds.clear();
            String orgId = data.getStringExtra("org_id");
            // An empty org id leaves orgIds empty. Submit then does not touch
            // ownerTransferParamer.org_id.
            if (!TextUtils.isEmpty(orgId)) {
                orgIds.add(orgId);
            }

            agentId = null;
            name = null;
        } else if (requestCode == 2) {//选择业务人员
            // An agent pick replaces region and agent together. The returned org_id is added even
            // if it is null.
            if (data == null) return;

            orgIds.clear();
            orgIds.add(data.getStringExtra("org_id"));

            agentId = data.getStringExtra("id");
            name = data.getStringExtra("name");
            orgName = data.getStringExtra("org_name");
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 显示弹窗
     *
     * @param titile
     * @param list
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        // Returns when called before init has created the dialog.
        if (mSelectorDialog == null) return;

        // Both rows use single-choice mode. Views with any other id leave the dialog untouched.
        switch (v.getId()) {
            case R.id.tv_warrant_type:
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle(titile);
                mSelectorDialog.setOptionData(list, v);
                break;
            case R.id.tv_spl_type:
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle(titile);
                mSelectorDialog.setOptionData(list, v);
                break;
        }
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        // Ignored until at least one transfer type has been loaded.
        if (warrantAllocationResult.data != null && warrantAllocationResult.data.size() > 0) {
            switch (v.getId()) {
                case R.id.tv_warrant_type:
                    if (warrantType != result.get(0).name) {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(result.get(0).name);
                        }
                        // The name, not an id, links the pick to a Data entry, because
                        // mWarrantTypes entries carry names only.
                        warrantType = result.get(0).name;
                        // The matching type becomes the checked one and every other type is
                        // unchecked, so submit posts only for the newly chosen type. Ticks are
                        // stored in each Data's lists, so returning to a type shows its earlier
                        // ticks again.
                        for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                            if (warrantType.equals(data.name)) {
                                data.is_check = true;
                                //业主
                                if (data.owner_detail_pape != null && data.owner_detail_pape.size() > 0) {
                                    // New adapters are built for the chosen type. A null or empty
                                    // list is passed as null, which the constructor turns into an
                                    // empty list.
                                    yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(data.owner_detail_pape);
                                } else {
                                    yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(null);
                                }
                                //客户
                                if (data.client_detail_pape != null && data.client_detail_pape.size() > 0) {
                                    clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(data.client_detail_pape);
                                } else {
                                    clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(null);
                                }
                                //第三方
                                if (data.other_detail_pape != null && data.other_detail_pape.size() > 0) {
                                    otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(data.other_detail_pape);
                                } else {
                                    otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(null);
                                }
                                nsl_yezhu.setAdapter(yeZhuOwnerTransferAdapter0);
                                nsl_kehu.setAdapter(clentOwnerTransferAdapter1);
                                nsl_other.setAdapter(otherOwnerTransferAdapter2);
                                // Works out whether every owner item is checked. Each checked item
                                // sets the flag to true, and the first unchecked one sets it to
                                // false and stops the loop. For example, [true,false,true] gives
                                // true, then false, then break, so the result is false. An empty
                                // list keeps the flag's previous value.
                                if (data.owner_detail_pape != null) {
                                    for (int i = 0; i < data.owner_detail_pape.size(); i++) {
                                        if (!data.owner_detail_pape.get(i).isCheck) {
                                            ownerChec = false;
                                            break;
                                        } else {
                                            ownerChec = true;
                                        }
                                    }
                                    if (ownerChec) {
                                        tv_all1.setTextColor(getResources().getColor(R.color.apptheme));
                                    } else {
                                        tv_all1.setTextColor(getResources().getColor(R.color.grayfont));
                                    }
                                } else {
                                    // With no owner list the label is greyed, but ownerChec keeps
                                    // its previous value.
                                    tv_all1.setTextColor(getResources().getColor(R.color.grayfont));
                                }

                                // Same all-checked test as the owner list above, applied to the
                                // client items.
                                if (data.client_detail_pape != null) {
                                    for (int i = 0; i < data.client_detail_pape.size(); i++) {
                                        if (!data.client_detail_pape.get(i).isCheck) {
                                            clientCheck = false;
                                            break;
                                        } else {
                                            clientCheck = true;
                                        }
                                    }

                                    if (clientCheck) {
                                        tv_all2.setTextColor(getResources().getColor(R.color.apptheme));
                                    } else {
                                        tv_all2.setTextColor(getResources().getColor(R.color.grayfont));
                                    }
                                } else {
                                    tv_all2.setTextColor(getResources().getColor(R.color.grayfont));
                                }

                                // Same all-checked test applied to the third-party items.
                                if (data.other_detail_pape != null) {
                                    for (int i = 0; i < data.other_detail_pape.size(); i++) {
                                        if (!data.other_detail_pape.get(i).isCheck) {
                                            otherCheck = false;
                                            break;
                                        } else {
                                            otherCheck = true;
                                        }
                                    }

                                    if (otherCheck) {
                                        tv_all3.setTextColor(getResources().getColor(R.color.apptheme));
                                    } else {
                                        tv_all3.setTextColor(getResources().getColor(R.color.grayfont));
                                    }
                                } else {
                                    tv_all3.setTextColor(getResources().getColor(R.color.grayfont));
                                }

                            } else {
                                // Types other than the picked one lose their checked mark.
                                data.is_check = false;
                            }
                        }
                    }
                    break;
                case R.id.tv_spl_type:
                    if (v instanceof TextView) {
                        ((TextView) v).setText(result.get(0).name);
                    }
                    // The chosen approval flow's id, converted to a string, replaces the id taken
                    // from the configuration.
                    ownerTransferParamer.approve_setting_id = result.get(0).id + "";
                    break;
            }
        }
    }

    private void initClick() {
        tv_submit.setOnClickListener(new View.OnClickListener() {//申请过户提交
            @Override
            public void onClick(View v) {
                // Nothing is sent until the configuration has loaded.
                if (warrantAllocationResult == null || warrantAllocationResult.data == null) {
                    return;
                }
                // One request is posted for each Data with is_check set. onSelect keeps that to
                // the type whose name was picked.
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (data.is_check) {
                        ownerTransferParamer.bargain_id = Integer.valueOf(bargain_id);
                        // The transfer type id is read from the first stepCategory entry of the
                        // checked type.
                        ownerTransferParamer.transfer_type_id = data.stepCategory.get(0).transfer_type_id;
                        ownerTransferParamer.company_id = data.company_id;
                        ownerTransferParamer.type_name = data.name;
                        // Fresh lists on every submit, so names from an earlier attempt are not
                        // sent again.
                        ownerTransferParamer.owner_checked_paper = new ArrayList<>();
                        ownerTransferParamer.client_checked_paper = new ArrayList<>();
                        ownerTransferParamer.other_checked_paper = new ArrayList<>();

                        // agentId and name stay null unless an agent was picked or a region pick
                        // has cleared them.
                        ownerTransferParamer.deal_id = agentId;
                        ownerTransferParamer.deal_name = name;
                        if (orgIds != null && orgIds.size() > 0) {
                            ownerTransferParamer.org_id = orgIds.get(0);
                        }
                        // Only names whose isCheck is true are sent. A type with no owner list
                        // sends an empty list.
                        if (data.owner_detail_pape != null) {
                            for (WarrantAllocationResult.Data.Owner_detail_pape owner_detail_pape : data.owner_detail_pape) {
                                if (owner_detail_pape.isCheck) {
                                    ownerTransferParamer.owner_checked_paper.add(owner_detail_pape.name);
                                }
                            }
                        }
                        if (data.client_detail_pape != null) {
                            for (WarrantAllocationResult.Data.Client_detail_pape client_detail_pape : data.client_detail_pape) {
                                if (client_detail_pape.isCheck) {
                                    ownerTransferParamer.client_checked_paper.add(client_detail_pape.name);
                                }
                            }
                        }
                        if (data.other_detail_pape != null) {
                            for (WarrantAllocationResult.Data.Other_detail_pape other_detail_pape : data.other_detail_pape) {
                                if (other_detail_pape.isCheck) {
                                    ownerTransferParamer.other_checked_paper.add(other_detail_pape.name);
                                }
                            }
                        }
                        barginRequest.postApplyTransfer(ownerTransferParamer, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                            @Override
                            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                                // On 200 the server's message is shown and the screen closes with
                                // RESULT_OK and an empty intent. Any other status keeps the screen
                                // open and shows the message.
                                if (httpResponse.response.code() == 200) {
                                    AlertToast(httpResponse.result.message);
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    AlertToast(httpResponse.result.message);
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Same failure messages as the configuration request, except the
                                // fallback text is "提交失败".
                                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                                    AlertToast(e.getMessage());
                                } else {
                                    AlertToast("提交失败");
                                }
                            }
                        });
                    }
                }
            }
        });
        // position indexes the current type's owner list, which is the same list the adapter
        // draws. The tap flips that item, redraws, then updates ownerChec. For example, with three
        // items of which two are ticked, ticking the third makes all three checked and turns the
        // label to the theme colour.
        nsl_yezhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.owner_detail_pape.get(position).isCheck) {
                            data.owner_detail_pape.get(position).isCheck = false;
                        } else {
                            data.owner_detail_pape.get(position).isCheck = true;
                        }
                        // Passing the same list back still calls notifyDataSetChanged, which
                        // redraws the flipped tick.
                        yeZhuOwnerTransferAdapter0.changeData(data.owner_detail_pape);
                        // Logs the item's new checked state.
                        LogUtil.e("----11", data.owner_detail_pape.get(position).isCheck + "");
                        for (int i = 0; i < data.owner_detail_pape.size(); i++) {
                            if (!data.owner_detail_pape.get(i).isCheck) {
                                ownerChec = false;
                                break;
                            } else {
                                ownerChec = true;
                            }
                        }

                        if (ownerChec) {
                            tv_all1.setTextColor(getResources().getColor(R.color.apptheme));
                        } else {
                            tv_all1.setTextColor(getResources().getColor(R.color.grayfont));
                        }
                    }
                }
            }
        });

        // Client grid, which follows the same toggle, redraw and all-checked update as the owner
        // grid, using clientCheck and tv_all2.
        nsl_kehu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.client_detail_pape.get(position).isCheck) {
                            data.client_detail_pape.get(position).isCheck = false;
                        } else {
                            data.client_detail_pape.get(position).isCheck = true;
                        }
                        clentOwnerTransferAdapter1.changeData(data.client_detail_pape);
                        for (int i = 0; i < data.client_detail_pape.size(); i++) {
                            if (!data.client_detail_pape.get(i).isCheck) {
                                clientCheck = false;
                                break;
                            } else {
                                clientCheck = true;
                            }
                        }
                        if (clientCheck) {
                            tv_all2.setTextColor(getResources().getColor(R.color.apptheme));
                        } else {
                            tv_all2.setTextColor(getResources().getColor(R.color.grayfont));
                        }
                    }
                }
            }
        });

        // Third-party grid, which follows the same toggle and update, using otherCheck and
        // tv_all3.
        nsl_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.other_detail_pape.get(position).isCheck) {
                            data.other_detail_pape.get(position).isCheck = false;
                        } else {
                            data.other_detail_pape.get(position).isCheck = true;
                        }
                        otherOwnerTransferAdapter2.changeData(data.other_detail_pape);
                        for (int i = 0; i < data.other_detail_pape.size(); i++) {
                            if (!data.other_detail_pape.get(i).isCheck) {
                                otherCheck = false;
                                break;
                            } else {
                                otherCheck = true;
                            }
                        }
                        if (otherCheck) {
                            tv_all3.setTextColor(getResources().getColor(R.color.apptheme));
                        } else {
                            tv_all3.setTextColor(getResources().getColor(R.color.grayfont));
                        }
                    }
                }
            }
        });
        // The flag decides the direction. If every owner item was checked they are all cleared,
        // otherwise they are all checked. The flag then flips and the label is recoloured. For
        // example, [true,false] with ownerChec false becomes [true,true], ownerChec becomes true
        // and the label takes the theme colour.
        tv_all1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.owner_detail_pape != null) {
                            yeZhuOwnerTransferAdapter0.changeData(data.owner_detail_pape);
                            for (int i = 0; i < data.owner_detail_pape.size(); i++) {
                                if (ownerChec) {
                                    data.owner_detail_pape.get(i).isCheck = false;
                                } else {
                                    data.owner_detail_pape.get(i).isCheck = true;
                                }
                            }
                            // Called after the loop so the grid redraws with the new flags.
                            yeZhuOwnerTransferAdapter0.changeData(data.owner_detail_pape);
                            if (ownerChec) {
                                ownerChec = false;
                                tv_all1.setTextColor(getResources().getColor(R.color.grayfont));
                            } else {
                                ownerChec = true;
                                tv_all1.setTextColor(getResources().getColor(R.color.apptheme));
                            }
                        }
                    }
                }
            }
        });
        // Select-all for client papers, with the same check-or-clear rule driven by clientCheck.
        tv_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.client_detail_pape != null) {
                            clentOwnerTransferAdapter1.changeData(data.client_detail_pape);
                            for (int i = 0; i < data.client_detail_pape.size(); i++) {
                                if (clientCheck) {
                                    data.client_detail_pape.get(i).isCheck = false;
                                } else {
                                    data.client_detail_pape.get(i).isCheck = true;
                                }
                            }
                            clentOwnerTransferAdapter1.changeData(data.client_detail_pape);
                            if (clientCheck) {
                                clientCheck = false;
                                tv_all2.setTextColor(getResources().getColor(R.color.grayfont));
                            } else {
                                clientCheck = true;
                                tv_all2.setTextColor(getResources().getColor(R.color.apptheme));
                            }
                        }
                    }
                }
            }
        });
        // Select-all for third-party papers, with the same rule driven by otherCheck.
        tv_all3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (WarrantAllocationResult.Data data : warrantAllocationResult.data) {
                    if (warrantType.equals(data.name)) {
                        if (data.other_detail_pape != null) {
                            otherOwnerTransferAdapter2.changeData(data.other_detail_pape);
                            for (int i = 0; i < data.other_detail_pape.size(); i++) {
                                if (otherCheck) {
                                    data.other_detail_pape.get(i).isCheck = false;
                                } else {
                                    data.other_detail_pape.get(i).isCheck = true;
                                }
                            }
                            otherOwnerTransferAdapter2.changeData(data.other_detail_pape);
                            if (otherCheck) {
                                otherCheck = false;
                                tv_all3.setTextColor(getResources().getColor(R.color.grayfont));
                            } else {
                                otherCheck = true;
                                tv_all3.setTextColor(getResources().getColor(R.color.apptheme));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Owner grid adapter. It keeps a reference to the Data's own item list, so flags changed by
     * the activity show on the next redraw.
     */
    public class OwnerTransferAdapter0 extends BaseAdapter {
        List<WarrantAllocationResult.Data.Owner_detail_pape> list = null;

        /**
         * A null list is replaced by an empty one so getCount returns 0 instead of failing.
         */
        public OwnerTransferAdapter0(List<WarrantAllocationResult.Data.Owner_detail_pape> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
        }

        /**
         * Swaps in the given list and triggers a redraw. The activity also calls it with the list
         * the adapter already holds, just to redraw.
         */
        public void changeData(List<WarrantAllocationResult.Data.Owner_detail_pape> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because items have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are inflated once and then reused. The holder is kept in the view's tag so a
            // reused row skips the view injection.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_ownertransfer, null);
                // x.view().inject fills the holder's annotated fields from the inflated row by
                // matching view ids.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_type.setText(list.get(position).name);
            // A checked item shows the check icon and the theme text colour. An unchecked item
            // shows the grey border drawable and the grey text colour.
            if (list.get(position).isCheck) {
                viewHolder.tv_check.setImageDrawable(getResources().getDrawable(R.mipmap.icon_property_check));
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.apptheme));
            } else {
                viewHolder.tv_check.setImageDrawable(getResources().getDrawable(R.drawable.rect_gary_border2));
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.grayfont));
            }
            return convertView;
        }

        /**
         * Fields are filled by injection from the adapter_ownertransfer row.
         */
        class ViewHolder {
            @ViewInject(R.id.ll_type)
            LinearLayout ll_type;
            @ViewInject(R.id.tv_type)
            TextView tv_type;
            @ViewInject(R.id.tv_check)
            ImageView tv_check;
        }
    }

    /**
     * Client grid adapter. It works the same way as the owner adapter, over Client_detail_pape
     * items.
     */
    public class OwnerTransferAdapter1 extends BaseAdapter {
        List<WarrantAllocationResult.Data.Client_detail_pape> list = null;

        /**
         * A null list becomes an empty one, as in the owner adapter.
         */
        public OwnerTransferAdapter1(List<WarrantAllocationResult.Data.Client_detail_pape> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
        }

        /**
         * Replaces the list reference and redraws.
         */
        public void changeData(List<WarrantAllocationResult.Data.Client_detail_pape> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Same row reuse and injection as the owner adapter.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_ownertransfer, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_type.setText(list.get(position).name);
            // Checked and unchecked rows use the same icon and colours as the owner grid.
            if (list.get(position).isCheck) {
                viewHolder.tv_check.setImageDrawable(getResources().getDrawable(R.mipmap.icon_property_check));
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.apptheme));
            } else {
                viewHolder.tv_check.setImageDrawable(getResources().getDrawable(R.drawable.rect_gary_border2));
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.grayfont));
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_type)
            LinearLayout ll_type;
            @ViewInject(R.id.tv_type)
            TextView tv_type;
            @ViewInject(R.id.tv_check)
            ImageView tv_check;
        }
    }

    /**
     * Third-party grid adapter, over Other_detail_pape items.
     */
    public class OwnerTransferAdapter2 extends BaseAdapter {
        List<WarrantAllocationResult.Data.Other_detail_pape> list = null;

        /**
         * A null list becomes an empty one.
         */
        public OwnerTransferAdapter2(List<WarrantAllocationResult.Data.Other_detail_pape> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
        }

        /**
         * Replaces the list reference and redraws.
         */
        public void changeData(List<WarrantAllocationResult.Data.Other_detail_pape> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Same row reuse and injection as the other adapters.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_ownertransfer, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_type.setText(list.get(position).name);
            // Unlike the other two adapters, the check state is set as the ImageView's background
            // resource rather than its image drawable.
            if (list.get(position).isCheck) {
                viewHolder.tv_check.setBackgroundResource(R.mipmap.icon_property_check);
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.apptheme));
            } else {
                viewHolder.tv_check.setBackgroundResource(R.drawable.rect_gary_border2);
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.grayfont));
            }
            return convertView;
        }

        /**
         * Filled by injection from the same row layout as the other adapters.
         */
        class ViewHolder {
            @ViewInject(R.id.ll_type)
            LinearLayout ll_type;
            @ViewInject(R.id.tv_type)
            TextView tv_type;
            @ViewInject(R.id.tv_check)
            ImageView tv_check;
        }
    }
}
