/*
 * Single-method callback that takes one boolean flag.
 */
package com.taltatix.xifang.listener;

public interface FragmentBackListner {
    void onFraBackListner(boolean isBack);
}
