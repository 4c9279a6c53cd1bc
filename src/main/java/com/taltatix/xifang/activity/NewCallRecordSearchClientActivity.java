/*
 * Shows the clients the server matches to a phone number taken from a call record, and lets the
 * user link one of them to that call or start adding a new client. init reads the "phone" and
 * "call_id" extras and calls checkInAll, whose reply either fills the list built by
 * initRecycleView or shows the empty panel. Tapping an item's relate control opens a confirmation
 * dialog; its positive button runs toRelate, which posts the chosen client against call_id and, on
 * code 1000, finishes with result code 1. The phone and call_id fields are shared by the lookup,
 * the add-client hand-off and the relate request.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientCheckAllResult;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.ClientSearchParamNew;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 从呼叫记录查看电话搜索客源的页面
 */

public class NewCallRecordSearchClientActivity extends BaseActivity {
    /**
     * 手机号
     */
    String phone;
    /**
     * Call record id from the "call_id" extra; passed on to AddClientBaseInfoActivity and used as
     * the target of the relate request.
     */
    String call_id;

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rl_result)
    RelativeLayout rlResult;
    @BindView(R.id.ll_no_house)
    LinearLayout llNoHouse;
    @BindView(R.id.ll_have_house)
    LinearLayout llHaveHouse;
    @BindView(R.id.rv_client)
    RecyclerView rvClient;

    /**
     * Search parameters built in init: search type, the phone as keyword and an unrestricted org.
     */
    Map<String,String> map;

    /**
     * Renders dataBeanList rows; child clicks on a row either relate that client or open its
     * detail page.
     */
    private BaseQuickAdapter<ClientCheckAllResult.DataBean, BaseViewHolder> adapter;
    private CallRequest callRequest;

    private ClientRequest mClientRequest;
    private ClientSearchParamNew mSearchParam = new ClientSearchParamNew();
    private List<ClientInfo> mClientList = new ArrayList<>();


    ClientCheckAllResult clientCheckAllResult;

    ClientInfo clientInfo ;

    /**
     * Backing list of the adapter; checkInAll replaces it with the server's data, so click
     * positions and toRelate index into the latest result.
     */
    List<ClientCheckAllResult.DataBean> dataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_callrecord_searchclient);
        ButterKnife.bind(this);
        // A fixed masked text is shown instead of the phone number itself.
        tvPhone.setText("***********");
        initRecycleView();
    }

    @Override
    public void init() {
        super.init();
        mClientRequest = new ClientRequest(mContext);

        callRequest = new CallRequest(mContext);
        setTitleText("搜索客源");
        phone = getIntent().getStringExtra("phone");
        call_id = getIntent().getStringExtra("call_id");

        map = new HashMap<>();
        map.put("brain_power","手机号");
        map.put("key_word",phone);
        map.put("org","不限");

        checkInAll();
    }

    /**
     * Sets up a vertical list whose rows use adapter_relate_client and read from dataBeanList.
     */
    private void initRecycleView() {
        rvClient.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        (adapter = new BaseQuickAdapter<ClientCheckAllResult.DataBean, BaseViewHolder>(R.layout.adapter_relate_client, dataBeanList) {

            @Override
            protected void convert(BaseViewHolder helper, ClientCheckAllResult.DataBean item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_number, "客源编号" + item.getUuid());

                helper.addOnClickListener(R.id.relate);
                helper.addOnClickListener(R.id.ll_client);

                // v_bg is shown on every row but the last; with 3 items, positions 0 and 1 show it
                // and position 2 hides it.
                int pos = helper.getAdapterPosition();

                if (pos == dataBeanList.size() - 1) {
                    helper.setVisible(R.id.v_bg, false);
                } else {
                    helper.setVisible(R.id.v_bg, true);
                }


            }
        }).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataBeanList, the same list the adapter holds after setNewData,
                // so it names the tapped client.
                switch (view.getId()) {
                    case R.id.relate:
                        relateClient(position);
                        break;
                    case R.id.ll_client:
                        Intent intent2 = new Intent(mContext, ClientDetailActivity1.class);
                        // The detail page receives the client's id under the "id" extra.
                        intent2.putExtra("id", dataBeanList.get(position).getId());
                        startActivity(intent2);
                        break;
                }
            }
        });

        rvClient.setAdapter(adapter);

    }

    @OnClick({R.id.tv_add_client ,R.id.tv_search})
    public void onViewClicked(View view) {
        // tv_search clicks also arrive here but match no case.
        switch (view.getId()) {
            case R.id.tv_add_client:
                addClient();
                break;
        }
    }

    /**
     * 全局检查
     */
    private void checkInAll() {
        // Two loading indicators are shown; both the response and failure paths close both of
        // them.
        showProgressDialog();
        // This local map shadows the field; only the phone number is sent.
        Map<String,String > map = new HashMap<>();
        map.put("phone",phone);
        LoadingDialog.showLoadingDialog(mContext);
        callRequest.callClientCheckCall(map,ClientCheckAllResult.class,new OkHttpCallback<ClientCheckAllResult>(){
            // Both the response path and the failure path close the LoadingDialog and the
            // progress dialog.
            @Override
            public void onResponse(HttpResponse<ClientCheckAllResult> httpResponse) throws IOException {
                 LoadingDialog.dismissLoadingDialog();
                hideProgressDialog();
                // A missing response is treated as a network error and nothing else changes.
                if(httpResponse == null || httpResponse.response == null){
                    AlertToast(R.string.network_error);
                    return;
                }
                if(httpResponse.response.code() == 200){
                    // Code 1001 carries matches: the first message is toasted and the data is
                    // shown, or the empty panel if the list is empty; code 1000 shows the empty
                    // panel; any other code leaves the screen unchanged.
                    if(httpResponse.result.code == 1001){
                        AlertToast(httpResponse.result.getMessageX().get(0));

                        //获取客源
                        clientCheckAllResult = httpResponse.result;

                        // The list reference is replaced and then handed to the adapter, so
                        // dataBeanList and the adapter's data stay the same object.
                        dataBeanList = clientCheckAllResult.getData();

                        if(dataBeanList.size() > 0){
                            llHaveHouse.setVisibility(View.VISIBLE);
                            llNoHouse.setVisibility(View.GONE);
                            //给适配器设置数据
                           adapter.setNewData(dataBeanList);
                        }else{
                            llNoHouse.setVisibility(View.VISIBLE);
                            llHaveHouse.setVisibility(View.GONE);
                        }
                    }else if(httpResponse.result.code == 1000){
                        llNoHouse.setVisibility(View.VISIBLE);
                        llHaveHouse.setVisibility(View.GONE);
                    }



                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LoadingDialog.dismissLoadingDialog();
                // An IOException whose message is exactly that text is shown as is; any other
                // message shows the network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Opens the add-client form with the phone as "mobile" plus the call id, so the new client can
     * be tied to this call.
     */
    private void addClient() {
        startActivity(new Intent(this, AddClientBaseInfoActivity.class).putExtra("mobile", phone).putExtra("call_id", call_id));
    }

    private CustomDialog.Builder builder;
    /**
     * Asks for confirmation first, since the dialog warns the link cannot be undone; pos is final
     * so the button listener can use it.
     */
    private void relateClient(final int pos) {
        builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确认后，该操作不可恢复，请谨慎操作");
        builder.setTitle("确定要关联吗？");

        builder.setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    toRelate(pos);
                }
            });
        builder.setNegativeButton("取消",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
                }
            });
        builder.create().show();
    }

    /**
     * Sends the client's id (made a string by concatenation), its uuid and toType "clients" for
     * the call call_id.
     */
    private void toRelate(int pos) {
        showProgressDialog();

        Map<String,String> map = new HashMap<>();
        map.put("toId", "" + dataBeanList.get(pos).getId());
        map.put("uuid",dataBeanList.get(pos).getUuid());
        map.put("toType", "clients");

        callRequest.callRelateHouseAndClient(call_id, map,BaseEntity.class,new OkHttpCallback<BaseEntity>(){
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code() == 200){
                    // Only code 1000 counts as success: the message is toasted and the activity
                    // finishes with result code 1 and an empty Intent; other codes under HTTP 200
                    // only hide the progress dialog.
                    if(httpResponse.result.code == 1000){
                        AlertToast(httpResponse.result.message);
                        Intent data = new Intent();
                        setResult(1, data);
                        finish();
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
