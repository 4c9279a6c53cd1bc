/*
 * Declares an empty activity that inherits all behavior from BaseActivity.
 */
package com.taltatix.xifang.activity;

public class ClientReportErrorActivity extends BaseActivity {
}
