/*
 * Shows error-report entries as list rows and can reorder the shared backing list by creation
 * time. getView inflates a fresh row for each call, fills it from the ErrorInfo at that position
 * and colours the status by its value. sortDataTimeUp and sortDataTimeDown both sort mDatas in
 * place through compareCreated, which parses created_at with stringToDate. Neither sort calls
 * notifyDataSetChanged, so the list only redraws once the caller refreshes it.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetErrorManageListResult;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ErrorManageAdapter extends BaseListAdapter<GetErrorManageListResult.ErrorInfo> {

    public ErrorManageAdapter(Context context, List<GetErrorManageListResult.ErrorInfo> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each bind pays for
        // a layout inflation and six findViewById lookups.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_error_manage1, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        GetErrorManageListResult.ErrorInfo errorInfo = mDatas.get(position);
        // Rows whose relation_type is exactly "sources" show the community; any other value,
        // including null, shows the client name after the "客户：" prefix.
        if (TextUtils.equals("sources", errorInfo.relation_type)) {
            holder.title.setText(errorInfo.community);
        } else {
            holder.title.setText("客户：" + errorInfo.client_name);
        }
        holder.type.setText(errorInfo.type);
        holder.status.setText(errorInfo.status);
        // Only the two exact status strings get their own colour; every other status, null
        // included, falls through to the yishenhe colour.
        if (TextUtils.equals("未处理", errorInfo.status)) {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
        } else if (TextUtils.equals("已拒绝", errorInfo.status)) {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.grayfont2));
        } else {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
        }
        holder.agent.setText(errorInfo.sender_name_full);//全称
        holder.time.setText(initDate(errorInfo.created_at));
        holder.content.setText(errorInfo.report_content);
        return view;
    }

    /**
     * Because parsing goes through a ParsePosition, a string that does not match the pattern
     * yields null instead of throwing ParseException. A new formatter is built on each call.
     */
    public Date stringToDate(String str) {
        // 用于指定如何解析数据
        ParsePosition pos = new ParsePosition(0);
        // 创建日期转换对象，指定解析格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 解析时间串
        return sdf.parse(str, pos);
    }

    /**
     * Created dates that are null or fail to parse order before parsed ones, and two such dates
     * compare equal. For example, if a is unparseable and b parses, d1 is null and d2 is set, so
     * the result is -1.
     */
    private int compareCreated(GetErrorManageListResult.ErrorInfo a, GetErrorManageListResult.ErrorInfo b) {
        Date d1 = a.created_at == null ? null : stringToDate(a.created_at);
        Date d2 = b.created_at == null ? null : stringToDate(b.created_at);
        if (d1 == null || d2 == null) {
            return d1 == null ? (d2 == null ? 0 : -1) : 1;
        }
        return d1.compareTo(d2);
    }

    public void sortDataTimeUp() {
        Collections.sort(mDatas, new Comparator<GetErrorManageListResult.ErrorInfo>() {
            @Override
            public int compare(GetErrorManageListResult.ErrorInfo report1, GetErrorManageListResult.ErrorInfo report2) {
                //对日期字段进行升序
                return compareCreated(report1, report2);
            }
        });
    }

    /**
     * Keeps at most the first 16 characters, so a 19-character value in the yyyy-MM-dd HH:mm:ss
     * form loses its seconds and shows as yyyy-MM-dd HH:mm; null or empty gives an empty string.
     */
    private String initDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            if (date.length() > 16) {
                date = date.substring(0, 16);
            }
            return date;
        } else {
            return "";
        }
    }

    /**
     * Descending order comes from swapping the arguments to compareCreated, which also moves
     * entries with missing or unparseable dates to the end.
     */
    public void sortDataTimeDown() {
        Collections.sort(mDatas, new Comparator<GetErrorManageListResult.ErrorInfo>() {
            @Override
            public int compare(GetErrorManageListResult.ErrorInfo report1, GetErrorManageListResult.ErrorInfo report2) {
                //对日期字段进行降序
                return compareCreated(report2, report1);
            }
        });
    }

    /**
     * Holds the six text views looked up once when a row is created.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView type;
        public TextView status;
        public TextView agent;
        public TextView time;
        public TextView content;
        public TextView title;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.status = (TextView) rootView.findViewById(R.id.status);
            this.agent = (TextView) rootView.findViewById(R.id.agent);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.content = (TextView) rootView.findViewById(R.id.content);
            this.title = (TextView) rootView.findViewById(R.id.title);
        }

    }
}
