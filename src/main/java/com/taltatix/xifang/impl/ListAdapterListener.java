/*
 * Callback contract for list item click and checkbox check-change events.
 */
package com.taltatix.xifang.impl;

public interface ListAdapterListener {
    public void onClickEvent(int position, int unique);
    public void onCheckEvent(int position, int unique, boolean isCheck);
}
