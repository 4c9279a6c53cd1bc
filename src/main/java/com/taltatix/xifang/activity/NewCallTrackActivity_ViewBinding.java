// View binding for NewCallTrackActivity, in the form butterknife-compiler 10.2.3 generates (the build runs no
// annotation processor: one binding class per ButterKnife user, checked in like the others).
package com.taltatix.xifang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.taltatix.xifang.R;

/**
 * Binds six NewCallTrackActivity fields by type and wires the confirm view to onViewClicked(),
 * which takes no argument because only that one view calls it. unbind clears both the fields and
 * the listener.
 */
public class NewCallTrackActivity_ViewBinding implements Unbinder {
  private NewCallTrackActivity target;

  private View confirmView;

  /**
   * Uses the decor view, so the layout must be set before this runs.
   */
  public NewCallTrackActivity_ViewBinding(NewCallTrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewCallTrackActivity_ViewBinding(final NewCallTrackActivity target, View source) {
    this.target = target;

    View view;
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tv_typeNumber = Utils.findRequiredViewAsType(source, R.id.tv_typeNumber, "field 'tv_typeNumber'", TextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    // The confirm view has no field on the target; confirmView holds it only so unbind can drop
    // its listener.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewCallTrackActivity target = this.target;
    // Calling unbind twice throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.tvName = null;
    target.tips = null;
    target.tvTime = null;
    target.tv_typeNumber = null;
    target.note = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
