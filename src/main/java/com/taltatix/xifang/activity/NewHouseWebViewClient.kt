/*
 * Decides how the detail web view handles navigation. A tel link with no number shows a toast, any
 * other tel link opens the dialer through the activity, and every other link loads in the same web
 * view. Both shouldOverrideUrlLoading overloads follow these rules, one for a URL string and one
 * for a request. After each page loads, its title goes to the activity, and an SSL error cancels
 * the load.
 */
package com.taltatix.xifang.activity

import android.content.Intent
import android.net.Uri
import com.taltatix.xifang.utils.LogUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.jvm.internal.Ref

class NewHouseWebViewClient(private val activity: NewHouseDetailActivity, private val urlRef: Ref.ObjectRef<String>) : WebViewClient(){
    override fun shouldOverrideUrlLoading(
        webView: WebView?,
        s: String?
    ): Boolean {
        val tel = "tel"
        // tel links open the dialer; a link containing "null" has no number
        if (s.toString().startsWith("$tel:")){
            if (s.toString().contains("null")){
                activity?.apply {
                    AlertToast("暂无电话！")
                }
                return true
            }else {
                val uri =
                    Uri.parse(s)
                val intent =
                    Intent(Intent.ACTION_DIAL, uri)
                activity?.apply {
                    startActivity(intent)
                }

                return true
            }

        }else {
            LogUtil.i("devlog", "url=$s")
            // Returning true after loadUrl means this client performs the navigation itself, so
            // links never go to an outside browser.
            webView?.loadUrl(s.toString())
            return true
        }
    }


    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val tel = "tel"
        if (request?.url.toString().startsWith("$tel:")){
            if (request?.url.toString().contains("null")){
                activity?.apply {
                    AlertToast("暂无电话！")
                }
                return true
            }else {
                val uri =
                    Uri.parse(request?.url.toString())
                val intent =
                    Intent(Intent.ACTION_DIAL, uri)
                activity?.apply {
                    startActivity(intent)
                }

                return true
            }

        }else {
            // This logs the URL held in urlRef, not the request URL loaded on the next line.
            LogUtil.i("devlog", "url=" + urlRef.element.toString())
            view?.loadUrl(request?.url.toString())
            return true
        }

    }

    override fun onPageFinished(webView: WebView?, s: String?) {
        super.onPageFinished(webView, s)
        activity?.apply {
            // The title is read from the web view, not from the url argument s.
            setTitleText(webView?.title)
        }

    }

    override fun onReceivedSslError(
        webView: WebView?,
        sslErrorHandler: SslErrorHandler?,
        sslError: SslError?
    ) {
        // cancel() stops the load that hit the certificate error before the base class handler
        // runs.
        sslErrorHandler?.cancel()
        super.onReceivedSslError(webView, sslErrorHandler, sslError)
    }
}
