/*
 * Shows the cooperating agents (sharers) attached to one client and lets the user add or remove
 * them. The client id and uuid come from the launching intent. getClientInfo fetches the client
 * detail, refills alllist with its sharers, stores the permission flags and refreshes both the
 * list and the add button. Adding goes through SelectHouseOrgActivity and returns in
 * onActivityResult, which posts the chosen agent and organisations. Deleting is confirmed by a
 * dialog on each row. After a delete response, or an add whose result carries a client_sharer, the
 * list is reloaded and a CLIENT_JOINT broadcast is sent.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientButtons;
import com.taltatix.xifang.entity.ClientDetail;
import com.taltatix.xifang.entity.JointClientBean;
import com.taltatix.xifang.entity.addClientJointResult;
import com.taltatix.xifang.entity.addJointClientBean;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class JointClientActivity extends BaseActivity{

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;

    /**
     * Read from the "client_id" extra and set to 0 when it is absent; used for the detail request
     * and sent as a string in the add request.
     */
    private int client_id;

    private ClientRequest clientRequest;

    /**
     * Backing list for MyAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter always reads this same instance.
     */
    private List<JointClientBean> alllist = new ArrayList<>();

    private MyAdapter myAdapter;
    private DisplayImageOptions mImageOptions;
    private String client_uuid;
    /**
     * Flags from the latest client detail; null until a response arrives, and null is treated as
     * having neither add nor delete rights.
     */
    private ClientButtons permissions;// 按钮控制集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_client);
        setTitleText("合作客户");
        clientRequest = new ClientRequest(mContext);
        client_id = getIntent().getIntExtra("client_id",0);
        client_uuid = getIntent().getStringExtra("client_uuid");
        // The detail request starts before myAdapter is created below; only its response callback
        // touches the adapter.
        getClientInfo();

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(JointClientActivity.this,
                        SelectHouseOrgActivity.class);
                mIntent.putExtra("from", "合作客户");
                // The request code is checked again in onActivityResult to recognise the reply
                // from the selection screen.
                startActivityForResult(mIntent, resquestCode);
            }
        });

        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);

        // Avatar options: the default avatar appears when the URL is empty or loading fails, and
        // images are cached in memory and on disk and decoded as RGB_565.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    //删除合作经纪人
    private void deletJointClient(String sharerid){
        // onResponse does not inspect the result, so any server reply, including an error body,
        // reloads the list and sends the broadcast.
        showProgressDialog();
        clientRequest.deletJointClient(sharerid,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                getClientInfo();
                sendBroadcast(new Intent().setAction("CLIENT_JOINT"));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the progress dialog is closed; the list stays as it was and no
                // message is shown.
                hideProgressDialog();
            }
        });
    }


    /**
     * Used at start-up and after each add or delete so that the list, the add button and the row
     * delete icons all follow the server's current data.
     */
    private void getClientInfo(){
        showProgressDialog();
        clientRequest.getClientDetail(client_id,ClientDetail.class, new OkHttpCallback<ClientDetail>() {
            @Override
            public void onResponse(HttpResponse<ClientDetail> httpResponse) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result, the method returns early and
                // leaves the list and buttons unchanged.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext))return;
                if (httpResponse.response.code() == 200){
                    permissions = httpResponse.result.data.permissions;
                    List<JointClientBean> sharers = httpResponse.result.data.sharers;
                    // Clearing first means a null sharers list yields an empty screen instead of
                    // keeping stale rows.
                    alllist.clear();
                    if (sharers != null) {
                        alllist.addAll(sharers);
                    }
                    myAdapter.notifyDataSetChanged();
                    // The add icon is visible only when if_c_sharer_add is true; otherwise it is
                    // GONE and takes no space.
                    if (permissions != null && permissions.if_c_sharer_add){
                        iv_add.setVisibility(View.VISIBLE);
                    }else{
                        iv_add.setVisibility(View.GONE);
                    }

                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the exact network-unavailable
                // message; any other message is replaced by the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():
                        getString(R.string.network_error));
            }
        });
    }

    private int resquestCode = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the selection screen triggers an add; any other code, such as a
        // cancelled selection, does nothing.
        if (requestCode == resquestCode && resultCode == 1) {
            String agent_id = data.getStringExtra("agent_id");
            List<String> org_id = data.getStringArrayListExtra("org_id");
            addJointClientBean addJointClientBean = new addJointClientBean();
            addJointClientBean.agent_id = agent_id;
            addJointClientBean.org_id = org_id;
            // Concatenating with an empty string turns the int into text, e.g. 42 becomes "42".
            addJointClientBean.client_id = client_id + "";
            addJointClientBean.client_uuid = client_uuid;
            clientRequest.addJointClient(addJointClientBean, addClientJointResult.class, new OkHttpCallback<addClientJointResult>() {
                @Override
                public void onResponse(HttpResponse<addClientJointResult> httpResponse) throws IOException {
                    // The server message is always shown, but the list is reloaded and the
                    // broadcast sent only when the result contains a client_sharer.
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.client_sharer != null) {
                        getClientInfo();
                        sendBroadcast(new Intent().setAction("CLIENT_JOINT"));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    AlertToast("添加失败!");
                }
            });

        }
    }

    /**
     * Provides one row per entry of alllist.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alllist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views are cached in a ViewHolder tag only when no
            // recycled view is passed in; recycled rows reuse that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_joint_client_layout, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JointClientBean jointClientBean = alllist.get(position);

            viewHolder.tv_name.setText(jointClientBean.agent.name);
            viewHolder.tv_store.setText(jointClientBean.agentFullName);
            viewHolder.tv_time.setText(jointClientBean.created_at);
            ImageLoader.getInstance().displayImage(jointClientBean.agent.avatar, viewHolder.iv_head, mImageOptions);

            // Visibility is set on every bind because a recycled row may still carry the state it
            // had for another position.
            if (permissions != null && permissions.if_c_sharer_del){
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_delete.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind so that a recycled row refers to its current
            // position.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("确定删除该合作经纪人？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The sharer id is read from alllist when the confirm button is
                            // pressed, using the position captured at bind time.
                            deletJointClient(alllist.get(position).id);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);

                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's subviews so that getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView tv_name, tv_store, tv_time;
        CircleImageView iv_head;
        ImageView iv_delete;
    }

}
