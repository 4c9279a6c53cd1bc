/*
 * Connects NewCallRecordSearchClientActivity's annotated view fields and click handler to views
 * found under a root view, and undoes it in unbind. The one-argument constructor uses the
 * activity's decor view as the root. tv_search and tv_add_client both get listeners that call
 * onViewClicked with the clicked view, and those views are kept so unbind can detach them. unbind
 * works once; it clears target first, so a second call throws IllegalStateException.
 */
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltatix.xifang.R;

public class NewCallRecordSearchClientActivity_ViewBinding implements Unbinder {
  private NewCallRecordSearchClientActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View tvSearchView;
  private View tvAddClientView;

  public NewCallRecordSearchClientActivity_ViewBinding(NewCallRecordSearchClientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewCallRecordSearchClientActivity_ViewBinding(final NewCallRecordSearchClientActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.rlResult = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rlResult'", RelativeLayout.class);
    target.llNoHouse = Utils.findRequiredViewAsType(source, R.id.ll_no_house, "field 'llNoHouse'", LinearLayout.class);
    target.llHaveHouse = Utils.findRequiredViewAsType(source, R.id.ll_have_house, "field 'llHaveHouse'", LinearLayout.class);
    target.rvClient = Utils.findRequiredViewAsType(source, R.id.rv_client, "field 'rvClient'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    tvSearchView = view;
    // A debouncing listener ignores a click that arrives right after another, so one tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_client, "method 'onViewClicked'");
    tvAddClientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewCallRecordSearchClientActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.rlResult = null;
    target.llNoHouse = null;
    target.llHaveHouse = null;
    target.rvClient = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvAddClientView.setOnClickListener(null);
    tvAddClientView = null;
  }
}
