// View binding for CurrentLocationActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
// annotation processor: one binding class per ButterKnife user, checked in like the others).
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import com.baidu.mapapi.map.MapView;
import com.taltatix.xifang.R;

/**
 * Binds CurrentLocationActivity's title bar views, its Baidu MapView and a location button. Only
 * back and ib_location get click listeners, and both route to onViewClicked.
 */
public class CurrentLocationActivity_ViewBinding implements Unbinder {
  private CurrentLocationActivity target;

  /**
   * Only the two clickable views are held here, so unbind can remove their listeners; views
   * without listeners are not kept.
   */
  private View backView;

  private View ibLocationView;

  public CurrentLocationActivity_ViewBinding(CurrentLocationActivity target) {
    // Searches the whole decor view, so setContentView has to run before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  public CurrentLocationActivity_ViewBinding(final CurrentLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are looked up and cast in one step. A missing id, or a view of another
    // class, fails at bind time with an exception naming the field.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
    view = Utils.findRequiredView(source, R.id.ib_location, "field 'ibLocation' and method 'onViewClicked'");
    target.ibLocation = Utils.castView(view, R.id.ib_location, "field 'ibLocation'", ImageView.class);
    ibLocationView = view;
    // Same debounced dispatch as back: both buttons call the one onViewClicked with the clicked
    // view, which must branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CurrentLocationActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.left = null;
    target.title = null;
    target.message = null;
    target.text = null;
    target.right = null;
    target.report = null;
    target.edit = null;
    target.mapview = null;
    target.ibLocation = null;

    // Listeners are detached so these views no longer reach the activity through their click
    // handlers.
    backView.setOnClickListener(null);
    backView = null;
    ibLocationView.setOnClickListener(null);
    ibLocationView = null;
  }
}
