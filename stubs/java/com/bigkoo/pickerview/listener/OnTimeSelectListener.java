// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo, not served): receives the time picked.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
