// View binding for FieldClickActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
// annotation processor: one binding class per ButterKnife user, checked in like the others).
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.widget.NoScrollGridView;

/**
 * Binds FieldClickActivity's title bar, its NoScrollGridView, a type selector, the map image, the
 * address text and the submit button. back, tv_type and tv_submit share one click handler,
 * onViewClicked, which tells them apart by the view passed in.
 */
public class FieldClickActivity_ViewBinding implements Unbinder {
  private FieldClickActivity target;

  /**
   * Only the three clickable views are held here, so unbind can strip their listeners.
   */
  private View backView;

  private View tvTypeView;

  private View tvSubmitView;

  public FieldClickActivity_ViewBinding(FieldClickActivity target) {
    // Searches the whole decor view, so the content view has to be set before this runs, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public FieldClickActivity_ViewBinding(final FieldClickActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing, and the message names
    // the field and method.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    // line is bound as a plain View, with no cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", NoScrollGridView.class);
    // The type selector is debounced like the others, so rapid taps call onViewClicked only once.
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onViewClicked'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    tvTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.tvCurrentAddress = Utils.findRequiredViewAsType(source, R.id.tv_current_address, "field 'tvCurrentAddress'", TextView.class);
    // tv_submit is debounced too, so a quick double tap does not dispatch two submit clicks.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FieldClickActivity target = this.target;
    // A second unbind throws here rather than running with a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set at bind time is nulled, so the activity must not use these views after
    // unbind.
    target.back = null;
    target.left = null;
    target.right = null;
    target.report = null;
    target.title = null;
    target.text = null;
    target.message = null;
    target.edit = null;
    target.line = null;
    target.gridview = null;
    target.tvType = null;
    target.ivMap = null;
    target.tvCurrentAddress = null;
    target.tvSubmit = null;

    // Listeners are removed only from the three views that had them; the other views were never
    // given one.
    backView.setOnClickListener(null);
    backView = null;
    tvTypeView.setOnClickListener(null);
    tvTypeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
