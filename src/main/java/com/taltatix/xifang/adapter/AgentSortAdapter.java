/*
 * Renders an agent directory where each row shows avatar, name, role and department, plus a letter
 * header on the first row of each initial-letter group. The call and talk buttons share one click
 * listener: call opens a confirmation dialog that launches the dialer, talk opens a message screen
 * carrying the agent's details as extras. updateListview swaps in a new list and a searching flag,
 * and while searching every header is hidden. Counts, items and rows all read this adapter's own
 * list field.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.MessageDetailActivity;
import com.taltatix.xifang.entity.AgentInfo;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class AgentSortAdapter extends BaseListAdapter {
    /**
     * The list actually displayed; updateListview replaces it, and getCount, getItem, getView and
     * getPositionForSection all read it.
     */
    private List<AgentInfo> list = null;
    /**
     * When true, letter headers are suppressed because filtered results no longer form whole
     * letter groups.
     */
    private boolean isSearching = false;

    private DisplayImageOptions mOptions;
    private CustomDialog.Builder builder;
    private int agentId;

    public AgentSortAdapter(Context mContext, List<AgentInfo> list) {
        super(mContext, list);
        this.list = list;

        // The same contacts_avatar image stands in while loading, for an empty URI and on failure;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and images are cached in
        // memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.contacts_avatar)
                .showImageForEmptyUri(R.mipmap.contacts_avatar).showImageOnFail(R.mipmap.contacts_avatar)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        agentId = PreferenceUtils.readIntConfig("userid", mContext, 0);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListview(boolean isSearching, List<AgentInfo> list) {
        this.isSearching = isSearching;
        // Only the reference is swapped; the new list must be non-null because getCount calls size
        // on it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void updateUI(int position) {

    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        final AgentInfo agentInfo = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_agent, null);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.role = (TextView) view.findViewById(R.id.role);
            viewHolder.department = (TextView) view.findViewById(R.id.department);
            viewHolder.talk = (ImageView) view.findViewById(R.id.talk);
            viewHolder.call = (ImageView) view.findViewById(R.id.call);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A header shows only when this row is the first in the list with its letter, so
        // same-letter rows must be adjacent. For letters a, a, b, rows 0 and 2 show "A" and "B"
        // while row 1 hides its header.
        String catalog = list.get(position).getFirstLetter();

        if (!isSearching) {
            if (position == getPositionForSection(catalog)) {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(agentInfo.getFirstLetter().toUpperCase());
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.name.setText(agentInfo.getName());
        viewHolder.role.setText(agentInfo.role);
        viewHolder.department.setText(agentInfo.department);
        // displayImage applies mOptions, so a missing or failed avatar falls back to the
        // placeholder.
        ImageLoader.getInstance().displayImage(agentInfo.avatar, viewHolder.avatar, mOptions);
        // One listener serves both buttons and tells them apart by view id; it is rebuilt on every
        // bind so it captures this row's agentInfo rather than a recycled row's.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.call:
                        builder = new CustomDialog.Builder(mContext);
                        builder.setTitle(agentInfo.getName());
                        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call there.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + agentInfo.mobile);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                    case R.id.talk:
                        // The message screen receives id, name, role, avatar and department as
                        // extras under the keys shown.
                        mContext.startActivity(new Intent(mContext, MessageDetailActivity.class)
                                .putExtra("agentID", agentInfo.id)
                                .putExtra("agentName", agentInfo.getName())
                                .putExtra("agentRole", agentInfo.role)
                                .putExtra("agentAvatar", agentInfo.avatar)
                                .putExtra("agentDepartment", agentInfo.department));
                        break;
                }
            }
        };
        viewHolder.talk.setOnClickListener(onClickListener);
        viewHolder.call.setOnClickListener(onClickListener);
        return view;

    }

    final static class ViewHolder {
        ImageView call;
        ImageView talk;
        TextView catalog;
        TextView name;
        ImageView avatar;
        TextView role;
        TextView department;
    }

    /**
     * Returns the first index whose first letter matches catalog ignoring case, or -1 when none
     * does; it scans linearly from the start, so each header check costs up to one pass over the
     * list.
     */
    public int getPositionForSection(String catalog) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getFirstLetter();
            if (catalog.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
        return -1;
    }
    public void getCall(String agentId) {
        CommonRequest commonRequest = new CommonRequest(mContext);
        commonRequest.getCallAgent(agentId, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {

                    @Override
                    public void onResponse(
                            HttpResponse<BaseEntity> httpResponse)
                            throws IOException {
                        // The result code is checked only after an HTTP 200; both branches show
                        // the server's message as a toast.
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.code == 1000) {
                                AlertToast(httpResponse.result.message);

                            } else {
                                AlertToast(httpResponse.result.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call okhttpcall, IOException e) {
                    }
                });
    }
}
