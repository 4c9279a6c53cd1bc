// View binding for HouseTypeActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
// annotation processor: one binding class per ButterKnife user, checked in like the others).
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import com.taltatix.xifang.R;

/**
 * Fills the activity's view fields by id and forwards clicks on the back and confirm views to
 * target.onViewClicked. unbind clears all of it again.
 */
public class HouseTypeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where a null value signals that unbind already ran.
   */
  private HouseTypeActivity target;

  /**
   * Held so the back view's listener can be removed after target.back is nulled.
   */
  private View backView;

  private View txtConformView;

  /**
   * Resolves views from the activity window's decor view, which requires the content view to be in
   * place already.
   */
  public HouseTypeActivity_ViewBinding(HouseTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HouseTypeActivity_ViewBinding(final HouseTypeActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not a TextView, so layout mismatches surface at
    // bind time.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // Repeated taps before the previous click completes are dropped. Both click targets call the
    // same onViewClicked, which must branch on the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.txtNotice = Utils.findRequiredViewAsType(source, R.id.txt_notice, "field 'txtNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_conform, "field 'txtConform' and method 'onViewClicked'");
    target.txtConform = Utils.castView(view, R.id.txt_conform, "field 'txtConform'", TextView.class);
    txtConformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutOption = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'layoutOption'", LinearLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  public void unbind() {
    HouseTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.left = null;
    target.back = null;
    target.title = null;
    target.report = null;
    target.message = null;
    target.edit = null;
    target.text = null;
    target.right = null;
    target.txtNotice = null;
    target.txtConform = null;
    target.layoutOption = null;
    target.gridview = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // listener classes.
    backView.setOnClickListener(null);
    backView = null;
    txtConformView.setOnClickListener(null);
    txtConformView = null;
  }
}
