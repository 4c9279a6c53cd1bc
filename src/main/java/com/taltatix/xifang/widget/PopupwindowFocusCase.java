/*
 * A PopupWindow that reports each setFocusable call to an optional listener, after the focus value
 * has been applied. All constructors pass straight to PopupWindow. The listener can only be set
 * after construction, so focus set during construction is never reported.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class PopupwindowFocusCase extends PopupWindow {
  /**
   * A single listener. Setting a new one replaces the old one, and null stops reporting.
   */
  private FocusChangeListener mPopFocusListener;
  public interface FocusChangeListener {
    void focusListener(boolean focusable);
  }
  public PopupwindowFocusCase() {
    super();
  }
  public PopupwindowFocusCase(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  public PopupwindowFocusCase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public PopupwindowFocusCase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PopupwindowFocusCase(Context context) {
    super(context);
  }

  public PopupwindowFocusCase(int width, int height) {
    super(width, height);
  }

  public PopupwindowFocusCase(View contentView, int width, int height, boolean focusable) {
    super(contentView, width, height, focusable);
  }

  public PopupwindowFocusCase(View contentView, int width, int height) {
    super(contentView, width, height);
  }

  public PopupwindowFocusCase(View contentView) {
    super(contentView);
  }

  @Override
  public void setFocusable(boolean focusable) {
      super.setFocusable(focusable);
      // Without a listener this behaves like a plain PopupWindow.
      if (mPopFocusListener != null) {
        // Fires on every call, including one that repeats the current value, and passes the
        // requested value.
        this.mPopFocusListener.focusListener(focusable);
      }
  }

  public void setOnFocusChangeListener(FocusChangeListener popFocusListener) {
      this.mPopFocusListener = popFocusListener;
  }
}
