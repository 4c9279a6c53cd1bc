/*
 * Forwards each page title the web view reports to the activity's title bar, after the base class
 * has handled it.
 */
package com.taltatix.xifang.activity

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class NewHouseWebChromeClient(private val activity: NewHouseDetailActivity) : WebChromeClient(){
    override fun onReceivedTitle(p0: WebView?, p1: String?) {
        super.onReceivedTitle(p0, p1)
        activity?.apply {
            setTitleText(p1)
        }

    }
}
