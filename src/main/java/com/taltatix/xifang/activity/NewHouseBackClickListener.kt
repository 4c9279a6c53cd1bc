/*
 * Handles a back click on the new-house detail screen by checking the activity's web view. On the
 * root detail page it closes the activity. Otherwise the web view steps back through its history,
 * and the activity closes once no history is left. The web view is looked up by id on each click,
 * so the activity's layout must contain wv_newhouse.
 */
package com.taltatix.xifang.activity

import android.view.View
import com.taltatix.xifang.R
import com.taltatix.xifang.utils.LogUtil
import com.taltatix.xifang.utils.X5WebView

class NewHouseBackClickListener(private val activity: NewHouseDetailActivity) : View.OnClickListener{
    override fun onClick(p0: View?) {
        LogUtil.i("devlog", "title=" + activity.findViewById<X5WebView>(R.id.wv_newhouse).title)
        // On the root detail page back closes the activity. The method returns here, so
        // the history check below is skipped.
        if (activity.findViewById<X5WebView>(R.id.wv_newhouse).title == "新房详情") {
            activity?.apply {
                finish()
            }
            return

        }
        LogUtil.i(
            "devlog",
            "title=" + activity.findViewById<X5WebView>(R.id.wv_newhouse).title + "goback=" + activity.findViewById<X5WebView>(
                R.id.wv_newhouse
            ).canGoBack()
        )
        // canGoBack is false on the first page loaded, so the else branch closes the activity
        // instead of leaving it on that page.
        if (activity.findViewById<X5WebView>(R.id.wv_newhouse).canGoBack()) {
            activity?.apply {
                findViewById<X5WebView>(R.id.wv_newhouse).goBack()
            }

        } else {
            activity?.apply {
                finish()
            }
        }
    }
}
