/*
 * Single-method callback carrying a string value and a Dialog instance.
 */
package com.taltatix.xifang.listener;

import android.app.Dialog;

public interface DialogCallBack {
    void callBack(String edName, Dialog mAlertDialog);
}
