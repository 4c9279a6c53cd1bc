/*
 * Lists payment log entries, each row showing agent name, deal type, time, description and a grid
 * of refund picture thumbnails. For each bound row it collects the non-empty picture links, stores
 * them in urlslsit under the row position, and gives the grid a new CommonPicGridAdapter over that
 * list. Tapping a thumbnail reads the list back for that position and opens HousePicDetailActivity
 * with all links, the tapped index and the FROM_LOG origin.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.entity.GetLookIntentPayLogList;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookIntentPayLogAdapter extends BaseListAdapter<GetLookIntentPayLogList.LookIntentPayLog>{

    /**
     * Picture links per row position; replaced each time that position is bound, so a click reads
     * the list from the latest bind of its row.
     */
    private Map<Integer, ArrayList<String>> urlslsit = new HashMap<>();
    public LookIntentPayLogAdapter(Context context, List<GetLookIntentPayLogList.LookIntentPayLog> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the click listener below can capture it, as with position.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_intent_pay_log, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetLookIntentPayLogList.LookIntentPayLog payLog = mDatas.get(position);
        holder.name.setText(payLog.agent_name);
        holder.type.setText(payLog.deal_type);
        holder.time.setText(payLog.deal_at);
        holder.remake.setText(payLog.description);

        // Entries with empty links are skipped, so grid indices match the list sent to the detail
        // screen; a log with no pictures gets an empty list and an empty grid.
        ArrayList<String> mlist = new ArrayList<>();
        if (payLog.refund_pics != null && payLog.refund_pics.size() > 0) {
            for (GetLookIntentPayLogList.LookIntentPayLog.Pics item : payLog.refund_pics) {
                if (!TextUtils.isEmpty(item.link)) {
                    mlist.add(item.link);
                }
            }
        }

        urlslsit.put(position, mlist);
        CommonPicGridAdapter picGridAdapter = new CommonPicGridAdapter(mContext, mlist);
        holder.gridView.setAdapter(picGridAdapter);

        // A new listener replaces the previous one on each bind, so a recycled grid opens the
        // pictures of the row it now shows.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the index within this row's grid and is passed on as the picture to show
                // first.
                ArrayList<String> mlist = urlslsit.get(position);
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                intent.putStringArrayListExtra("images", mlist);
                intent.putExtra("position", pos);
                intent.putExtra("from", HousePicDetailActivity.FROM_LOG);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Static holder whose views are found by id once, when a row is inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView type;
        public TextView name;
        public TextView time;
        public TextView remake;
        public NoScrollGridView gridView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.remake = (TextView) rootView.findViewById(R.id.remake);
            this.gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
        }
    }
}
