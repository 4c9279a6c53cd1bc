/*
 * Shows the activity_sk_error_detail layout on creation and adds nothing beyond what BaseActivity
 * provides.
 */
package com.taltatix.xifang.activity

import android.os.Bundle
import com.taltatix.xifang.R

class SkErrorDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sk_error_detail)
    }
}
