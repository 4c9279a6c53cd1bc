/*
 * Shows photographers from the server and lets the user pick one, either returning the choice to
 * the caller or going on to a time-selection screen. The index extra picks the mode: 1 hides the
 * right "确定" button and shows next, and any other value, 0 when absent, keeps right visible.
 * getAgentList sends the pid and aid extras and, on HTTP 200, fills the list from
 * photographer_settings. Tapping a row marks it selected unless its receive_status is "休息", and
 * both buttons refuse to act until a row is selected. When the time screen returns result code 1,
 * this activity passes result 1 on and closes.
 */
package com.taltatix.xifang.activity.sheyingshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.SheysListEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SheysAgentActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_agent);
    }
    @Override
    public void init() {
        super.init();
        right.setText("确定");
        setTitleText("选择摄影师");
        right.setVisibility(View.VISIBLE);
        houseRequest = new HouseRequest(mContext);
        // Missing index defaults to 0, which means the return-to-caller mode; the three string
        // extras are null when absent.
        index = getIntent().getIntExtra("index", 0);
        id = getIntent().getStringExtra("id");
        pid = getIntent().getStringExtra("pid");
        aid = getIntent().getStringExtra("aid");
        // In mode 1 the right button is hidden after being made visible above, so only next can be
        // pressed.
        if (index == 1) {
            next.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
        }
        getAgentList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the time-selection screen started by next; its result 1 closes this
        // screen too, passing 1 to this activity's caller.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the list may not be loaded yet
                if (agentListAdapter == null || agentListAdapter.getPositionItem() == null) {
                    AlertToast("请选择摄影师");
                    return;
                }
                // The caller receives the selected photographer's agent_id as "id", the name, and
                // the can_select list under "cs".
                Intent intent1 = new Intent();
                intent1.putExtra("id", agentListAdapter.getPositionItem().agent_id);
                intent1.putExtra("name", agentListAdapter.getPositionItem().name);
                // putStringArrayListExtra takes an ArrayList, so can_select is cast and must be an
                // ArrayList at runtime.
                intent1.putStringArrayListExtra("cs", (ArrayList<String>) agentListAdapter.getPositionItem().can_select);
                setResult(1, intent1);
                finish();

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentListAdapter == null || agentListAdapter.getPositionItem() == null) {
                    AlertToast("请选择摄影师");
                    return;
                }
                // The selected photographer's agent_id is passed as pid, while this screen's own
                // id extra is forwarded unchanged; request code 1 matches the check in
                // onActivityResult.
                Intent intent1 = new Intent(mContext, SheysTimeActivity.class);
                intent1.putExtra("index", 2);
                intent1.putExtra("pid", agentListAdapter.getPositionItem().agent_id);
                intent1.putExtra("id", id);
                intent1.putExtra("name", agentListAdapter.getPositionItem().name);
                intent1.putExtra("isp", true);
                startActivityForResult(intent1, 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the constant first keeps a null status from throwing; a resting
                // photographer is refused before the selection changes.
                if ("休息".equals(agentListAdapter.getItem(position).receive_status)) {
                    AlertToast("休息状态的摄影师不可选择");
                    return;
                }
                // A click on another row moves the selection, so only the last accepted row stays
                // selected.
                agentListAdapter.updateUI(position);
            }
        });
    }

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.next)
    private TextView next;

    private HouseRequest houseRequest;

    private AgentListAdapter agentListAdapter;

    private int index;
    private String id;
    private String pid;
    private String aid;

    private void getAgentList() {
        // pid and aid come straight from the intent and may be null if the caller did not supply
        // them.
        houseRequest.getSysList(pid, aid, SheysListEntity.class, new OkHttpCallback<SheysListEntity>() {
            @Override
            public void onResponse(HttpResponse<SheysListEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // The adapter is set only after a 200 response, so until then the buttons see
                    // a null adapter and show the prompt.
                    agentListAdapter = new AgentListAdapter(mContext, response.result.photographer_settings);
                    listView.setAdapter(agentListAdapter);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    class AgentListAdapter extends BaseListAdapter<SheysListEntity.Agent> {

        private boolean isSure = true;
        ViewHolder viewHolder;
        private Drawable checkedDrawable;

        public AgentListAdapter(Context context, List<SheysListEntity.Agent> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
            // Storing the tapped position in the inherited mPosition and redrawing is what moves
            // the check mark: getView compares each row to mPosition, so after tapping row 2 only
            // row 2 gets check02.
            mPosition = position;
            notifyDataSetChanged();
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // Rows are inflated only when none is recycled; otherwise the holder cached in the
                // tag is reused.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sys_agent, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.zt.setText(mDatas.get(position).receive_status);
            viewHolder.person.setText(mDatas.get(position).name);
            // Every bind sets the image in both branches, so a recycled row never keeps a check
            // mark from its previous position.
            if (mPosition == position) {
                viewHolder.img.setImageResource(R.mipmap.check02);
            } else {
                viewHolder.img.setImageResource(R.mipmap.check_normal);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.zt)
            TextView zt;
        }
    }
}
