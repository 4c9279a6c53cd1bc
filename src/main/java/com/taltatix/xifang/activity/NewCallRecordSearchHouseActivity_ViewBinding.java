/*
 * Binds NewCallRecordSearchHouseActivity's eight view fields and five click targets under a root
 * view, which is the decor view when only the activity is given. houseRidgeInfo, tv_search and
 * ll_have_house serve as both field and click target from a single lookup, cast with castView;
 * tv_addhouse and tv_relate only get listeners. houseRidgeInfo calls the no-argument
 * onViewClicked, while the other four pass the clicked view to onViewClicked(View). unbind clears
 * the fields, detaches all five listeners and may run only once.
 */
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltatix.xifang.R;
import com.taltatix.xifang.widget.ClearEditText;

public class NewCallRecordSearchHouseActivity_ViewBinding implements Unbinder {
  private NewCallRecordSearchHouseActivity target;

  /**
   * Click targets kept so unbind can remove their listeners.
   */
  private View houseRidgeInfoView;
  private View tvSearchView;
  private View llHaveHouseView;
  private View tvAddhouseView;
  private View tvRelateView;

  public NewCallRecordSearchHouseActivity_ViewBinding(NewCallRecordSearchHouseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewCallRecordSearchHouseActivity_ViewBinding(final NewCallRecordSearchHouseActivity target,
      View source) {
    this.target = target;

    target.houseCommunity = Utils.findRequiredViewAsType(source, R.id.houseCommunity, "field 'houseCommunity'", ClearEditText.class);
    View view;
    // One lookup serves both the field and the listener; castView then checks the view is a
    // ClearEditText.
    view = Utils.findRequiredView(source, R.id.houseRidgeInfo, "field 'houseRidgeInfo' and method 'onViewClicked'");
    target.houseRidgeInfo = Utils.castView(view, R.id.houseRidgeInfo, "field 'houseRidgeInfo'", ClearEditText.class);
    houseRidgeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This target uses the no-argument overload, so the handler is not told which view was
        // clicked.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlResult = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rlResult'", RelativeLayout.class);
    target.llNoHouse = Utils.findRequiredViewAsType(source, R.id.ll_no_house, "field 'llNoHouse'", LinearLayout.class);
    // ll_have_house, the whole result panel, is itself clickable and passes the view to
    // onViewClicked(View).
    view = Utils.findRequiredView(source, R.id.ll_have_house, "field 'llHaveHouse' and method 'onViewClicked'");
    target.llHaveHouse = Utils.castView(view, R.id.ll_have_house, "field 'llHaveHouse'", LinearLayout.class);
    llHaveHouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    target.tvHouseNumber = Utils.findRequiredViewAsType(source, R.id.tv_house_number, "field 'tvHouseNumber'", TextView.class);
    // tv_addhouse and tv_relate are not assigned to fields; they exist here only as click targets.
    view = Utils.findRequiredView(source, R.id.tv_addhouse, "method 'onViewClicked'");
    tvAddhouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_relate, "method 'onViewClicked'");
    tvRelateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewCallRecordSearchHouseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated call fails at the guard above.
    this.target = null;

    target.houseCommunity = null;
    target.houseRidgeInfo = null;
    target.tvSearch = null;
    target.rlResult = null;
    target.llNoHouse = null;
    target.llHaveHouse = null;
    target.tvHouseName = null;
    target.tvHouseNumber = null;

    // Each stored view has its listener removed and is then dropped.
    houseRidgeInfoView.setOnClickListener(null);
    houseRidgeInfoView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    llHaveHouseView.setOnClickListener(null);
    llHaveHouseView = null;
    tvAddhouseView.setOnClickListener(null);
    tvAddhouseView = null;
    tvRelateView.setOnClickListener(null);
    tvRelateView = null;
  }
}
