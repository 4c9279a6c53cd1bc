/*
 * Hosts three attendance pages (calendar, statistics, approval) in one container and switches
 * between them by hiding and showing fragments, so each keeps its state instead of being rebuilt.
 * init sets the calendar as the visible page, onClick swaps the visible fragment and the tab
 * highlight, and onBackPressed leaves the approval page for the calendar page. The approval page
 * hides the bottom bar and shows the search button, and in this code only onBackPressed reverses
 * that. Permission results are passed on to every fragment the manager holds.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.fragment.CalendarFragment;
import com.taltatix.xifang.fragment.StatisticsFragment;
import com.taltatix.xifang.fragment.ToOtherFragment;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.layout_bottom)
    private View mBottomView;

    @ViewInject(R.id.txt_card)
    TextView txt_card;
    @ViewInject(R.id.txt_statistics)
    TextView txt_statistics;
    @ViewInject(R.id.txt_record)
    TextView txt_record;
    /**
     * Each fragment is null until its tab is first chosen, or until init finds a copy the fragment
     * manager restored.
     */
    private StatisticsFragment statisticsFragment;
    private ToOtherFragment approvalFragment;
    private CalendarFragment mCalendarFragment;

    /**
     * Rebuilt on every approval tap but used only when the approval fragment is first created,
     * with "from" set to 3.
     */
    private Bundle mFragmentArgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void init() {
        setTitleText("考勤");
        txt_card.setSelected(true);

        // The calendar tab is the start page, so its fragment is added here (or reused when
        // restored) and the others are created only when their tab is first chosen.
        FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager has already re-added the old fragments, so
        // adopting them here prevents duplicates in the container. Hiding the restored statistics
        // and approval fragments leaves the calendar as the visible page.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarFragment) {
                mCalendarFragment = (CalendarFragment) fragment;
            } else if (fragment instanceof StatisticsFragment) {
                statisticsFragment = (StatisticsFragment) fragment;
                ft.hide(fragment);
            } else if (fragment instanceof ToOtherFragment) {
                approvalFragment = (ToOtherFragment) fragment;
                ft.hide(fragment);
            }
        }
        if (mCalendarFragment == null) {
            mCalendarFragment = CalendarFragment.newInstance();
            ft.add(R.id.layout_container, mCalendarFragment);
        }
        ft.show(mCalendarFragment);
        ft.commit();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        txt_card.setOnClickListener(this);
        txt_statistics.setOnClickListener(this);
        txt_record.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One transaction per click; only the three tab branches add steps to it and commit it.
        FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.message:
                // The search button is made visible only by the approval tab branch, which creates
                // approvalFragment before showing the button.
                approvalFragment.showSearchWindow();
                approvalFragment.getOptions();
                break;
            case R.id.txt_card:
                setTitleText("考勤");
                txt_card.setSelected(true);
                txt_statistics.setSelected(false);
                txt_record.setSelected(false);

                if (statisticsFragment != null) {
                    ft.hide(statisticsFragment);
                }
                if(approvalFragment!=null){
                    ft.hide(approvalFragment);
                }

                // Never null here, because init always creates or adopts the calendar fragment.
                ft.show(mCalendarFragment);
                ft.commit();
                break;
            case R.id.txt_statistics:
                setTitleText("统计");
                txt_card.setSelected(false);
                txt_statistics.setSelected(true);
                txt_record.setSelected(false);

                if (mCalendarFragment != null) {
                    ft.hide(mCalendarFragment);
                }
                if(approvalFragment!=null){
                    ft.hide(approvalFragment);
                }
                // Created on the first visit and afterwards only shown or hidden.
                if (statisticsFragment == null) {
                    statisticsFragment = StatisticsFragment.newInstance();
                    ft.add(R.id.layout_container, statisticsFragment);
                }

                ft.show(statisticsFragment);
                ft.commit();
                break;
            case R.id.txt_record:
                setTitleText("审批");
                // Hiding the bottom bar removes the tab strip while the approval page is open;
                // back is the route out.
                mBottomView.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setImageResource(R.mipmap.search1);
                mFragmentArgs = new Bundle();
                mFragmentArgs.putInt("from", 3);
                if (mCalendarFragment != null) {
                    ft.hide(mCalendarFragment);
                }
                if (statisticsFragment != null) {
                    ft.hide(statisticsFragment);
                }
                if (approvalFragment == null) {
                    approvalFragment = ToOtherFragment.newInstance();
                    // Arguments are set before add, because a fragment's arguments must be in
                    // place before it is attached; later taps reuse the fragment without them.
                    approvalFragment.setArguments(mFragmentArgs);
                    ft.add(R.id.layout_container, approvalFragment);
                }

                ft.show(approvalFragment);
                ft.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isVisible is true only when the fragment is added and not hidden, so back from the
        // approval page always lands on the calendar page rather than the previous tab. It also
        // restores the bottom bar and hides the search button.
        if (approvalFragment != null && approvalFragment.isVisible()) {
            FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();
            message.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
            ft.hide(approvalFragment);

            setTitleText("考勤");
            txt_card.setSelected(true);
            txt_statistics.setSelected(false);
            txt_record.setSelected(false);

            ft.show(mCalendarFragment);
            ft.commit();
        } else {
            // On any other page back falls through to the normal activity behavior.
            super.onBackPressed();
        }
    }


    /**
     * performClick runs the calendar-tab branch of onClick, switching page, title and highlight,
     * before the given date is passed to the calendar fragment.
     */
    public void goCalendar(String date) {
        txt_card.performClick();
        mCalendarFragment.selectDay(date);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null list before iterating.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                // Every non-null fragment, hidden ones included, receives each result and must
                // check requestCode itself.
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
