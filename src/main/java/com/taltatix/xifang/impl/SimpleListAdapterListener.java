/*
 * No-op implementation of both list callbacks, so a subclass overrides only the events it needs.
 */
package com.taltatix.xifang.impl;

public class SimpleListAdapterListener implements ListAdapterListener {

    @Override
    public void onClickEvent(int position, int unique) {

    }

    @Override
    public void onCheckEvent(int position, int unique, boolean isCheck) {

    }
}
