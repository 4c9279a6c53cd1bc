// View binding for ShareHouseActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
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
import com.taltatix.xifang.utils.X5WebView;

/**
 * Binds nine views of a ShareHouseActivity, including the X5WebView, and wires a click handler on
 * the back view only.
 */
public class ShareHouseActivity_ViewBinding implements Unbinder {
  private ShareHouseActivity target;

  /**
   * The back view is the only one with a listener, so it is the only view kept for unbind.
   */
  private View backView;

  public ShareHouseActivity_ViewBinding(ShareHouseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareHouseActivity_ViewBinding(final ShareHouseActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class throws at bind time; this onViewClicked takes no argument,
    // so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    // The field webView1 is bound from R.id.web, so the layout id and the field name differ.
    target.webView1 = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView1'", X5WebView.class);
  }

  @Override
  public void unbind() {
    ShareHouseActivity target = this.target;
    // Throws on a second call; target is nulled before the fields so any later call also fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.message = null;
    target.report = null;
    target.left = null;
    target.right = null;
    target.edit = null;
    target.text = null;
    target.webView1 = null;

    // Removing the listener releases the closure that holds the target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
