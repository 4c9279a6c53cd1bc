/*
 * Shows monthly attendance statistics in an expandable list. init creates the request helper,
 * starts from the current month and loads it. The previous and next buttons shift the shared
 * Calendar by one month and reload. Each load writes the month label first, then posts a month
 * query, and either fills the adapter or shows the empty view and a toast.
 */
package com.taltatix.xifang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.NewStatisticsExpandableAdapter;
import com.taltatix.xifang.entity.GetStatistticsResult;
import com.taltatix.xifang.entity.StatisticsParam;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤统计：按月统计（attendance/statistics），可切换上月/下月
 */
public class StatisticsFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_statistics_prev)
    private TextView mPrevTv;
    @ViewInject(R.id.tv_statistics_month)
    private TextView mMonthTv;
    @ViewInject(R.id.tv_statistics_next)
    private TextView mNextTv;
    @ViewInject(R.id.elv_statistics)
    private ExpandableListView mListView;
    @ViewInject(R.id.tv_statistics_empty)
    private TextView mEmptyTv;

    private AttendanceRequest mAttendanceRequest;
    private NewStatisticsExpandableAdapter mAdapter;
    /**
     * The month being shown. onClick and getStatistics share it, and only the prev and next
     * buttons change it.
     */
    private Calendar mMonth;
    /**
     * Formats the month for both the label and the attendance_date parameter, so the two always
     * match.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistics_screen, container, false);
        // xUtils fills the @ViewInject fields from this view. init and registerEvents read those
        // fields, so they must run after this call.
        x.view().inject(this, v);
        return v;
    }

    @Override
    protected void init() {
        super.init();
        mAttendanceRequest = new AttendanceRequest(getContext());
        mMonth = Calendar.getInstance();
        // Starts with an empty list, so the ExpandableListView has an adapter before the first
        // response arrives.
        mAdapter = new NewStatisticsExpandableAdapter(getContext(), new ArrayList<GetStatistticsResult.Data>());
        mListView.setAdapter(mAdapter);
        getStatistics();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        mPrevTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_statistics_prev:
                // Calendar.add carries across years, so stepping back from January shows December
                // of the previous year.
                mMonth.add(Calendar.MONTH, -1);
                getStatistics();
                break;
            case R.id.tv_statistics_next:
                mMonth.add(Calendar.MONTH, 1);
                getStatistics();
                break;
        }
    }

    private void getStatistics() {
        String month = mFormat.format(mMonth.getTime());
        mMonthTv.setText(month);
        StatisticsParam param = new StatisticsParam();
        param.type = "month";
        param.attendance_date = month;
        mAttendanceRequest.getStatistics(param, GetStatistticsResult.class, new OkHttpCallback<GetStatistticsResult>() {
            @Override
            public void onResponse(HttpResponse<GetStatistticsResult> httpResponse) {
                // Stops if the fragment is no longer attached, and also returns whenever
                // OkHttpUtil.checkCode reports false for the result.
                if (getActivity() == null || !OkHttpUtil.checkCode(httpResponse.result, getActivity())) {
                    return;
                }
                // Rows are shown only when the HTTP status is 200 and the body code is 1000. A
                // null list is replaced with an empty one, so the adapter never gets null.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    mAdapter.setData(httpResponse.result.data != null ? httpResponse.result.data
                            : new ArrayList<GetStatistticsResult.Data>());
                    mEmptyTv.setVisibility(httpResponse.result.data == null || httpResponse.result.data.size() == 0
                            ? View.VISIBLE : View.GONE);
                } else if (httpResponse.result != null) {
                    // Any other outcome that has a parsed body shows the server's message.
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                // On a network failure, the rows for the previous month are cleared so they are
                // not shown under the new label.
                mAdapter.setData(new ArrayList<GetStatistticsResult.Data>());
                mEmptyTv.setVisibility(View.VISIBLE);
                // The exception's own text is shown only when it is exactly the
                // network-unavailable text; otherwise the generic network_error string is used.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
