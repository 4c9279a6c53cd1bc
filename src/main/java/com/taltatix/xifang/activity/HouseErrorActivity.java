/*
 * An activity that adds nothing to BaseActivity; all behavior is inherited.
 */
package com.taltatix.xifang.activity;

public class HouseErrorActivity extends BaseActivity {
}
