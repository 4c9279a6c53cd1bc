/*
 * Hosts a web page loaded from baseUrl with the stored token and location in its query string, and
 * connects that page to native screens. The WebViewClient keeps http or https links whose host is
 * the base host or one of its subdomains inside the web view, sends tel: links to the dialer and
 * passes every other link to an external app. When the page asks for a file, the chrome client
 * stores its callback and shows a bottom popup offering the camera or the gallery.
 * onActivityResult answers the stored callback with file URIs and clears it, while reSet answers
 * it with null when the choice is abandoned. A JavaScript interface named "android" lets the page
 * open an image viewer or close this activity with a result code.
 */
package com.taltatix.xifang.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.PermissionChecker

import com.google.gson.Gson
import com.taltatix.xifang.R
import com.taltatix.xifang.commons.CommonParameter
import com.taltatix.xifang.entity.FinancialImageBean
import com.taltatix.xifang.utils.LogUtil
import com.taltatix.xifang.utils.PreferenceUtils
import com.taltatix.xifang.utils.X5WebView
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_add_financial.*

import java.io.File

/**
 * Description: 融资H5页面
 */
class AddFinancialActivity : BaseActivity() {
    /**
     * Request codes for the camera and the gallery picker; onActivityResult tells the two results
     * apart only by these values, so they must stay distinct.
     */
    private val PHOTO_CAMARE = 3
    private val IMAGE_SELECTOR = 5
    /**
     * Pending chooser callbacks. openFileChooser sets the single-Uri one and onShowFileChooser
     * sets the array one. Each stored callback is answered once, either with URIs or with null
     * through reSet, and is then set back to null.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    var popWindow: PopupWindow? = null
    /**
     * Set just before the camera is launched and read back in onActivityResult, which rebuilds the
     * output Uri from it instead of reading the result intent.
     */
    var mCameraPicPath = ""
    /**
     * The gallery selection from the latest IMAGE_SELECTOR result, replaced on each result.
     */
    var paths = ArrayList<String>()
    /**
     * Set to true right before the popup is dismissed to launch a picker, so the dismiss listener
     * skips reSet while the picker is still open. The listener clears the flag after every
     * dismissal.
     */
    private var launchingPicker = false
    /**
     * Its host drives both the start URL and the in-app test in isAppPageUrl, so changing it
     * changes which links stay in the web view.
     */
    val baseUrl = "https://h5.app.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so page inputs are not
        // covered. STATE_HIDDEN keeps the keyboard closed when the screen opens.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        setContentView(R.layout.activity_add_financial)
        // Registered before the first loadUrl below, because an injected interface becomes visible
        // to a page only from the next page load onward. The page reaches it as window.android.
        wv_financial!!.addJavascriptInterface(JsToJava(), "android")

        // Both values fall back to an empty string when nothing is stored, which gives a start URL
        // ending in token=&location=.
        val token: String = PreferenceUtils.readStrConfig(
            "token",
            mContext,
            ""
        )
        val location: String = PreferenceUtils.readStrConfig(
            "location",
            mContext,
            ""
        )

        wv_financial!!.setWebViewClient(object : WebViewClient() {
            // This String overload and the WebResourceRequest overload below apply the same
            // routing. Returning true stops the web view's own navigation, so in-app pages are
            // loaded again explicitly through loadUrl.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // Only tel: URLs go to the dialer. A tel: URL that also contains "null" shows a
                // toast instead of dialing.
                if ("$url".startsWith("tel:", ignoreCase = true)) {
                    if ("$url".contains("null")) {
                        AlertToast("\u6682\u65e0\u7535\u8bdd\uff01")
                        return true
                    }
                    val uri = Uri.parse(url)
                    val it = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(it)
                    return true
                }
                // Example: a link on a subdomain of the base host stays in this web view, while a
                // link to any other host goes to openInBrowser.
                if (isAppPageUrl(url)) {
                    view?.loadUrl("$url")
                } else {
                    openInBrowser(url)
                }
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // When request is null the template produces the text "null", which fails the tel:
                // test and falls through to the routing below.
                if ("${request?.url}".startsWith("tel:", ignoreCase = true)) {
                    if ("${request?.url}".contains("null")) {
                        AlertToast("\u6682\u65e0\u7535\u8bdd\uff01")
                        return true
                    }
                    val uri = Uri.parse("${request?.url}")
                    val it = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(it)
                    return true
                }
                // A null request gives a null requestUrl. isAppPageUrl then returns false and
                // openInBrowser returns at once, so nothing is opened.
                val requestUrl = request?.url?.toString()
                if (isAppPageUrl(requestUrl)) {
                    view?.loadUrl("${request?.url}")
                } else {
                    openInBrowser(requestUrl)
                }
                return true
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                // The title bar is updated both here and in onReceivedTitle, so it follows
                // whichever of the two reports the title.
                setTitleText(view?.title)
            }
        })
        wv_financial!!.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(
                view: WebView?,
                title: String?
            ) {
                super.onReceivedTitle(view, title)
                setTitleText(title)
            }

            // Returning true tells the web view that the app handles the chooser. The stored
            // callback is answered later in onActivityResult or reSet.
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mValueCallback = filePathCallback;
                showSelectImageWindow();
                Log.e("xxx", "111")
                return true;
            }

            // Older entry point with a single-Uri callback. It shares the same popup and result
            // path as the array callback.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                Log.e("xxx", "222")
                mUploadMessage = uploadMsg;
                showSelectImageWindow();
            }
        })
        PreferenceUtils.readStrConfig(
            "city",
            mContext
        )
        PreferenceUtils.readIntConfig(
            "cityid",
            mContext,
            159
        )
        if (wv_financial != null) {
            // Example: with token abc and location xy, this loads baseUrl followed by
            // /erp/h5/financial?token=abc&location=xy.
            wv_financial.loadUrl("$baseUrl/erp/h5/financial?token=$token&location=$location")
            LogUtil.e("xxx", "$baseUrl/erp/h5/financial-list?location=$location")
        }

        // The on-screen back button mirrors the hardware back key: it steps back through the page
        // history and closes the activity only when there is none.
        back.setOnClickListener {
            if (wv_financial.canGoBack()) {
                wv_financial.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (wv_financial != null) {
            // Forwarding lifecycle calls lets the web view pause and resume its own work together
            // with the activity.
            wv_financial.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (wv_financial != null) {
            wv_financial.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wv_financial != null) {
            // Releases the web view once the activity is destroyed. It must not be used after this
            // call.
            wv_financial.destroy()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when the page has history. Otherwise it falls through to
        // the default behaviour, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_financial!!.canGoBack()) {
            wv_financial!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Declared inner so the page-facing methods can call startActivity, setResult and finish on
     * this activity.
     */
    inner class JsToJava {
        @JavascriptInterface
        fun androidOpen(viewImg: String) {
            val gson = Gson()
            // The page sends JSON. picture_urls becomes the "images" list and currentIndex becomes
            // the starting "position" for HousePicDetailActivity, which also receives a fixed
            // "from" value of 10.
            val bean = gson.fromJson(viewImg, FinancialImageBean::class.java)
            var i = Intent(mContext, HousePicDetailActivity::class.java)
            i.putStringArrayListExtra(
                "images",
                bean.picture_urls as java.util.ArrayList<String>?
            )
            i.putExtra("position", bean.currentIndex)
            i.putExtra("from", 10)
            startActivity(i)
        }

        @JavascriptInterface
        fun androidConfirm() {
            // Hands result code 8 to whichever activity started this one, then closes this screen.
            setResult(8)
            finish()
        }
    }

    /**
     * The popup and its listeners are built once and reused. Later calls only show it again, and
     * the listeners read the fields when they run, so they always see the current callbacks.
     */
    private fun showSelectImageWindow() {
        if (popWindow == null) {
            val view: View = View.inflate(this, R.layout.popwin_select_image, null)
            val camera: TextView = view.findViewById(R.id.camera)
            camera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The camera needs both the camera and storage permissions. If either is
                    // missing, the code shows a toast and returns with the popup still open and
                    // the callback still pending; no permission is requested here.
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("\u8bf7\u5f00\u542f\u672c\u5e94\u7528\u7684\u62cd\u7167\u6743\u9650")
                        return
                    }
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        AlertToast("\u8bf7\u5f00\u542f\u672c\u5e94\u7528\u7684\u5b58\u50a8\u6743\u9650")
                        return
                    }
                    // If the cache directory cannot be created, the click does nothing and the
                    // popup stays open.
                    val dir = File(CommonParameter.BASE_IMAGE_CACHE)
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            return
                        }
                    }
                    // The file name comes from the current time in milliseconds, for example 12345
                    // gives BASE_IMAGE_CACHE followed by 12345.jpg, so each capture gets a new
                    // file.
                    mCameraPicPath =
                        CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg"
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The camera writes the full image to this file Uri through EXTRA_OUTPUT. That
                    // is why onActivityResult ignores the result intent on the camera path.
                    val uri = Uri.fromFile(File(mCameraPicPath))
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 9)
                    startActivityForResult(cameraIntent, PHOTO_CAMARE)
                    // The picker starts first, then the flag is set before dismiss, so the dismiss
                    // listener sees it and keeps the callback pending.
                    if (popWindow != null && popWindow!!.isShowing()) {
                        launchingPicker = true
                        popWindow!!.dismiss()
                    }
                }
            })
            val gallery: TextView = view.findViewById(R.id.gallery)
            gallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // The gallery path checks the same two permissions as the camera path, in
                        // the opposite order.
                        AlertToast("\u8bf7\u5f00\u542f\u672c\u5e94\u7528\u7684\u5b58\u50a8\u6743\u9650")
                        return
                    }

                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("\u8bf7\u5f00\u542f\u672c\u5e94\u7528\u7684\u62cd\u7167\u6743\u9650")
                        return
                    }
                    // The extras configure ImageSelectActivity, and the chosen paths come back
                    // under "select_result" in onActivityResult.
                    val intent = Intent(mContext, ImageSelectActivity::class.java)
                    // whether show camera
                    intent.putExtra("show_camera", true)
                    // max select image amount
                    intent.putExtra("max_select_count", Int.MAX_VALUE)
                    // select mode
                    intent.putExtra(
                        "select_count_mode",
                        1
                    )
                    startActivityForResult(intent, IMAGE_SELECTOR)
                    if (popWindow != null && popWindow!!.isShowing()) {
                        launchingPicker = true
                        popWindow!!.dismiss()
                    }
                }
            })
            val cancle: TextView = view.findViewById(R.id.cancle)
            cancle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismissing here also fires the dismiss listener, which calls reSet again.
                    // That second call does nothing, because the first one already set both
                    // callbacks to null.
                    if (popWindow != null && popWindow!!.isShowing()) {
                        popWindow!!.dismiss()
                        reSet()
                    }
                }
            })
            // Full-screen popup. The transparent background lets the layout draw its own dimmed
            // area.
            popWindow = PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            popWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景透明，去除自带黑色背景
            // Any dismissal not caused by launching a picker, such as the back key, answers the
            // pending callback with null, so the page is not left waiting.
            popWindow!!.setOnDismissListener {
                if (!launchingPicker) {
                    reSet()
                }
                launchingPicker = false
            }
            // A focusable popup receives the back key, which dismisses it. Touches outside the
            // popup do not dismiss it.
            popWindow!!.setFocusable(true)
            popWindow!!.setOutsideTouchable(false)
            popWindow!!.setAnimationStyle(R.style.AnimationPop)
            popWindow!!.showAtLocation(this.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } else {
            popWindow!!.showAtLocation(this.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    /**
     * Accepts only http or https URLs whose host equals the base host or ends with a dot and the
     * base host, ignoring case. With base host H, sub.H passes, while otherH fails because the dot
     * is required. Null, scheme-less and host-less URLs return false.
     */
    private fun isAppPageUrl(url: String?): Boolean {
        if (url == null) return false
        val target = Uri.parse(url)
        val scheme = target.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) {
            return false
        }
        val host = target.host ?: return false
        val baseHost = Uri.parse(baseUrl).host ?: return false
        return host.equals(baseHost, ignoreCase = true) || host.endsWith(".$baseHost", ignoreCase = true)
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW. If no app can, the exception is caught
     * and logged, and nothing else happens.
     */
    private fun openInBrowser(url: String?) {
        if (url == null) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.e("xxx", "no activity for $url")
        }
    }

    /**
     * Answers each pending callback with null and clears it. Calling it again when nothing is
     * pending does nothing.
     */
    private fun reSet() {
        if (mValueCallback != null) {
            mValueCallback!!.onReceiveValue(null);
            mValueCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private fun selfPermissionGranted(context: Context, permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true
        // From Android M onward, the runtime grant state decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(
                context,
                permission
            ) == PermissionChecker.PERMISSION_GRANTED
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no pending callback there is nothing to answer, so the result is ignored.
        if (mUploadMessage == null && mValueCallback == null) {
            return
        }
        var results: Array<Uri>? = null
        var uri: Uri? = null
        var uri1: Uri? = null
        var uri2: Uri? = null
        var uri3: Uri? = null
        var uri4: Uri? = null
        var uri5: Uri? = null
        var uri6: Uri? = null
        var uri7: Uri? = null
        var uri8: Uri? = null
        // Only RESULT_OK reaches this branch. A cancelled camera falls through to the final else,
        // where reSet answers null.
        if (requestCode == PHOTO_CAMARE && resultCode == RESULT_OK) { // 相机
            // On RESULT_OK the camera branch hands back the URI built from mCameraPicPath.
            val cropUri = Uri.fromFile(File(mCameraPicPath)) // 拍照保存的URI
            // When both callbacks are set, the array callback is answered first and the single-Uri
            // callback is left pending.
            if (mValueCallback != null) {
                results = arrayOf(cropUri)
                mValueCallback!!.onReceiveValue(results)
                mValueCallback = null
            } else if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(cropUri)
                mUploadMessage = null
            }
        } else if (requestCode == IMAGE_SELECTOR && resultCode == RESULT_OK) { // 相册
            // On RESULT_OK, the result intent must carry "select_result"; if the intent or the
            // list is missing, the !! operators throw.
            paths =
                data!!.getStringArrayListExtra("select_result")!!
            // Fills uri through uri8 in selection order for one to nine paths. With zero or more
            // than nine paths, all stay null, and the next block handles those sizes separately.
            when (paths.size) {
                1 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                }
                2 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                }
                3 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                }
                4 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                }
                5 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                    uri4 = Uri.fromFile(File(paths.get(4)))
                }
                6 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                    uri4 = Uri.fromFile(File(paths.get(4)))
                    uri5 = Uri.fromFile(File(paths.get(5)))
                }
                7 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                    uri4 = Uri.fromFile(File(paths.get(4)))
                    uri5 = Uri.fromFile(File(paths.get(5)))
                    uri6 = Uri.fromFile(File(paths.get(6)))
                }
                8 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                    uri4 = Uri.fromFile(File(paths.get(4)))
                    uri5 = Uri.fromFile(File(paths.get(5)))
                    uri6 = Uri.fromFile(File(paths.get(6)))
                    uri7 = Uri.fromFile(File(paths.get(7)))
                }
                9 -> {
                    uri = Uri.fromFile(File(paths.get(0)))
                    uri1 = Uri.fromFile(File(paths.get(1)))
                    uri2 = Uri.fromFile(File(paths.get(2)))
                    uri3 = Uri.fromFile(File(paths.get(3)))
                    uri4 = Uri.fromFile(File(paths.get(4)))
                    uri5 = Uri.fromFile(File(paths.get(5)))
                    uri6 = Uri.fromFile(File(paths.get(6)))
                    uri7 = Uri.fromFile(File(paths.get(7)))
                    uri8 = Uri.fromFile(File(paths.get(8)))
                }
            }
            // Newer pages get every selected image's URI in selection order. When zero paths
            // were picked, they get null, which still completes the pending chooser.
            if (mValueCallback != null) {
                val results66: Array<Uri>
                // Example: three paths p0, p1 and p2 take branch 3 and send [p0, p1, p2] as file
                // Uris; twelve paths reach else, which maps all twelve in order.
                when (paths.size) {
                    0 -> mValueCallback!!.onReceiveValue(null)
                    1 -> {
                        results66 = arrayOf(uri!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    2 -> {
                        results66 = arrayOf(uri!!, uri1!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    3 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    4 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    5 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    6 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    7 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    8 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!, uri7!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    9 -> {
                        results66 = arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!, uri7!!, uri8!!)
                        mValueCallback!!.onReceiveValue(results66)
                    }
                    else -> mValueCallback!!.onReceiveValue(paths.map { Uri.fromFile(File(it)) }.toTypedArray())
                }
                mValueCallback = null
            } else if (mUploadMessage != null) {
                // The single-Uri callback only ever receives the first selected image. It gets
                // null when none were picked.
                mUploadMessage!!.onReceiveValue(paths.firstOrNull()?.let { Uri.fromFile(File(it)) })
                mUploadMessage = null
            }
        } else {
            // Any other request code, or a cancelled camera or gallery pick, answers the pending
            // callback with null.
            reSet()
        }
    }
}
