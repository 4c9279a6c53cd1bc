// View binding for HouseTypeActivity22, in the form butterknife-compiler 10.2.3 generates (the build runs no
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
 * Binds the activity's view fields by id and routes clicks on the back and confirm views to
 * target.onViewClicked. unbind undoes both.
 */
public class HouseTypeActivity22_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to detect a second call.
   */
  private HouseTypeActivity22 target;

  /**
   * Kept so unbind can still detach the click listener after the target's own field has been
   * nulled.
   */
  private View backView;

  private View txtConformView;

  /**
   * Searches the activity's whole window through its decor view, so it only works after the
   * content view has been set.
   */
  public HouseTypeActivity22_ViewBinding(HouseTypeActivity22 target) {
    this(target, target.getWindow().getDecorView());
  }

  public HouseTypeActivity22_ViewBinding(final HouseTypeActivity22 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description when the layout has no
    // such id. A renamed or removed view therefore fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops a tap that arrives before the previous one was handled. Both
    // clickable views call target.onViewClicked, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType also throws if the view found is not of the declared class.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.layoutOption = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'layoutOption'", LinearLayout.class);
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
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  public void unbind() {
    HouseTypeActivity22 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail fast instead of touching the views again.
    this.target = null;

    target.back = null;
    target.left = null;
    target.title = null;
    target.right = null;
    target.report = null;
    target.message = null;
    target.edit = null;
    target.text = null;
    target.layoutOption = null;
    target.txtNotice = null;
    target.txtConform = null;
    target.gridview = null;

    // Removing the listeners releases the anonymous classes, which hold a reference to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    txtConformView.setOnClickListener(null);
    txtConformView = null;
  }
}
