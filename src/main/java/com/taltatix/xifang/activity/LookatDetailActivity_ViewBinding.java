// View binding for LookatDetailActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
// annotation processor: one binding class per ButterKnife user, checked in like the others).
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import com.taltatix.xifang.R;

/**
 * Binds LookatDetailActivity's views to its fields and routes ten clickable views to one
 * onViewClicked(View) handler. unbind reverses all of it and may run only once.
 */
public class LookatDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as the already-cleared marker.
   */
  private LookatDetailActivity target;

  /**
   * Each clickable view is kept in its own field only so unbind can remove its listener; the
   * target's fields are cleared separately.
   */
  private View backView;

  private View tvQrView;

  private View tvQxView;

  private View tvScView;

  private View tvAvalidView;

  private View tvNotavalidView;

  private View tvHuifangView;

  private View tvDeleteView;

  private View tvDkView;

  private View tvFsView;

  /**
   * Binds against the window's decor view, so the content view must already be set or the required
   * lookups fail.
   */
  public LookatDetailActivity_ViewBinding(LookatDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LookatDetailActivity_ViewBinding(final LookatDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, before any listener is set.
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores further clicks until the main thread has run its reset after
    // an accepted click. It passes the clicked view on, so one handler serves all ten views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound by type alone get no listener and no stored reference; unbind only nulls the
    // target field.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.lvLookAt = Utils.findRequiredViewAsType(source, R.id.lv_look_at, "field 'lvLookAt'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_qr, "field 'tvQr' and method 'onViewClicked'");
    target.tvQr = Utils.castView(view, R.id.tv_qr, "field 'tvQr'", TextView.class);
    tvQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qx, "field 'tvQx' and method 'onViewClicked'");
    target.tvQx = Utils.castView(view, R.id.tv_qx, "field 'tvQx'", TextView.class);
    tvQxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sc, "field 'tvSc' and method 'onViewClicked'");
    target.tvSc = Utils.castView(view, R.id.tv_sc, "field 'tvSc'", TextView.class);
    tvScView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvSh sits among the clickable views but is bound without a click handler.
    target.tvSh = Utils.findRequiredViewAsType(source, R.id.tv_sh, "field 'tvSh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_avalid, "field 'tvAvalid' and method 'onViewClicked'");
    target.tvAvalid = Utils.castView(view, R.id.tv_avalid, "field 'tvAvalid'", TextView.class);
    tvAvalidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notavalid, "field 'tvNotavalid' and method 'onViewClicked'");
    target.tvNotavalid = Utils.castView(view, R.id.tv_notavalid, "field 'tvNotavalid'", TextView.class);
    tvNotavalidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_huifang, "field 'tvHuifang' and method 'onViewClicked'");
    target.tvHuifang = Utils.castView(view, R.id.tv_huifang, "field 'tvHuifang'", TextView.class);
    tvHuifangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dk, "field 'tvDk' and method 'onViewClicked'");
    target.tvDk = Utils.castView(view, R.id.tv_dk, "field 'tvDk'", TextView.class);
    tvDkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fs, "field 'tvFs' and method 'onViewClicked'");
    target.tvFs = Utils.castView(view, R.id.tv_fs, "field 'tvFs'", TextView.class);
    tvFsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LookatDetailActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, even a failure further down leaves the binding marked as
    // cleared.
    this.target = null;

    // All nineteen bound fields are nulled, so the activity must not use these views after unbind.
    target.back = null;
    target.left = null;
    target.text = null;
    target.title = null;
    target.right = null;
    target.report = null;
    target.message = null;
    target.lvLookAt = null;
    target.tvQr = null;
    target.tvQx = null;
    target.tvSc = null;
    target.tvSh = null;
    target.tvAvalid = null;
    target.tvNotavalid = null;
    target.tvHuifang = null;
    target.edit = null;
    target.tvDelete = null;
    target.tvDk = null;
    target.tvFs = null;

    // Listener removal uses the binding's own view references, which stay valid even though the
    // target's fields were nulled above.
    backView.setOnClickListener(null);
    backView = null;
    tvQrView.setOnClickListener(null);
    tvQrView = null;
    tvQxView.setOnClickListener(null);
    tvQxView = null;
    tvScView.setOnClickListener(null);
    tvScView = null;
    tvAvalidView.setOnClickListener(null);
    tvAvalidView = null;
    tvNotavalidView.setOnClickListener(null);
    tvNotavalidView = null;
    tvHuifangView.setOnClickListener(null);
    tvHuifangView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvDkView.setOnClickListener(null);
    tvDkView = null;
    tvFsView.setOnClickListener(null);
    tvFsView = null;
  }
}
