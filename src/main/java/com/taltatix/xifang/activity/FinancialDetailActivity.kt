/*
 * Shows one financial record as a web page in a Tencent WebView and connects that page to native
 * features. The page URL is built from the intent's id plus a token and location read from
 * preferences. A right-hand button switches to the edit page, and back navigation steps through
 * web history, restoring the button from the status extra each time. Links go to the dialer or
 * through openLink, and page scripts reach the activity through the injected JsToJava object. A
 * file request from the page stores its callback and opens a camera or gallery popup;
 * onActivityResult or reSet then answers that callback and clears it, so it is never answered
 * twice.
 */
package com.taltatix.xifang.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.PermissionChecker

import com.google.gson.Gson
import com.taltatix.xifang.R
import com.taltatix.xifang.commons.CommonParameter
import com.taltatix.xifang.entity.FinancialImageBean
import com.taltatix.xifang.utils.PreferenceUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_financial_detail.*

import java.io.File
import java.util.ArrayList

class FinancialDetailActivity : BaseActivity() {
    var popWindow: PopupWindow? = null
    /**
     * Holds the list from the most recent image selector result; it is replaced on each such
     * result and read only inside onActivityResult.
     */
    var paths: ArrayList<String> = ArrayList()
    /**
     * Pending single-Uri callback from openFileChooser; non-null only while a choice is
     * outstanding, and set back to null right after it is answered.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending array callback from onShowFileChooser; when both callbacks are set, onActivityResult
     * answers this one and leaves mUploadMessage untouched.
     */
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Root of both page URLs and the origin openLink compares against: only links with the same
     * scheme and authority stay inside the WebView.
     */
    val baseUrl: String = "https://h5-test.example"
    /**
     * Output path given to the camera; onActivityResult builds the page's Uri from this same
     * field, so it must not change between launching the camera and receiving its result.
     */
    var mCameraPicPath = ""
    /**
     * Read once in onCreate; every place that restores the edit button checks it to choose between
     * visible and gone.
     */
    var status = ""
    /**
     * Set to true before the popup is dismissed for the camera or gallery, so the dismiss listener
     * keeps the file callback pending; the listener resets it to false after every dismissal.
     */
    private var pickerLaunched = false

    /**
     * Request codes matched in onActivityResult; a result with any other code falls through to
     * reSet.
     */
    private val PHOTO_CAMARE = 3
    private val IMAGE_SELECTOR = 5
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_financial_detail)

        // The status extra is required, because !! throws if the launching intent lacks it. Both
        // branches set the same text, and only the visibility differs.
        status = intent.getStringExtra("status")!!
        if (status == "新增") {
            right.text = "编辑"
            right.visibility = View.VISIBLE
        } else {
            right.text = "编辑"
            right.visibility = View.GONE
        }

        // Binds JsToJava to the page's window as android, so scripts can call androidOpen and
        // androidConfirm; it is registered before loadUrl so the first page can already use it.
        wv_financial.addJavascriptInterface(JsToJava(), "android")
        // Read once here and captured by both page URLs, so a later change in preferences takes
        // effect only when the activity is created again.
        var token = PreferenceUtils.readStrConfig("token", mContext, "")
        var location = PreferenceUtils.readStrConfig("location", mContext, "")
        wv_financial.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean { //重写此方法表明点击网页里面本站的链接还是在当前的webView里跳转，其它站点的链接交给浏览器打开
                // Any URL with the tel: scheme goes to the dialer. If the text also contains
                // "null", the page had no number, so a toast is shown instead.
                if (url.toString().startsWith("tel:")) {
                    if (url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                        return true
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    val uri: Uri = Uri.parse(url)
                    val intent: Intent = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(intent)
                    return true
                }
                // Every URL that is not tel: goes through openLink. True is returned even when
                // openLink ignores a null URL, so the WebView never loads a URL by itself from
                // this callback.
                openLink(view, url)
                return true
            }

            // Request-based overload with the same rules as the string version. If request is
            // null, request?.url.toString() yields the text null, which fails the tel: test, and
            // openLink then receives null and does nothing.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request?.url.toString().startsWith("tel:")) {
                    if (request?.url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                        return true
                    }
                    val uri: Uri =
                        Uri.parse(request?.url.toString())
                    val intent: Intent = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(intent)
                    return true
                }
                openLink(view, request?.url?.toString())
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The title is also set from onReceivedTitle, so the header shows whichever title
                // arrives last.
                setTitleText(view?.title)
            }
        })
        wv_financial.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)
                setTitleText(title)
            }

            // Returning true tells the WebView the app will answer filePathCallback later, either
            // from onActivityResult or from reSet. fileChooserParams are not read, so every
            // request opens the same camera or gallery popup.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                mValueCallback = filePathCallback
                showSelectImageWindow()
                return true
            }

            // Older single-file entry point; onActivityResult gives its callback only the camera
            // file or the first selected image.
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                mUploadMessage = uploadMsg
                showSelectImageWindow()
            }
        })

        // id defaults to 0 when the extra is absent. With id 12, the view page gets the query
        // id=12&token=…&location=…, and token and location are inserted without encoding.
        val id = intent.getIntExtra("id", 0)
        val url = "$baseUrl/erp/h5/financial-view?id=$id&token=$token&location=$location"
        if (wv_financial != null) {
            wv_financial.loadUrl(url)
        }
        // Steps back through web history if there is any and otherwise closes the activity. After
        // goBack the edit button is restored from status, because opening the edit page hid it.
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (wv_financial.canGoBack()) {
                    wv_financial.goBack()
                    if (status == "新增") {
                        right.text = "编辑"
                        right.visibility = View.VISIBLE
                    } else {
                        right.text = "编辑"
                        right.visibility = View.GONE
                    }
                } else {
                    finish()
                }
            }

        })
        right.setOnClickListener {
            // Same query as the view page but with the financial path, which opens the edit page
            // for the same id.
            val url = "${baseUrl}/erp/h5/financial?id=$id&token=$token&location=${location}"
            if (wv_financial != null) {
                wv_financial.loadUrl(url)
                // Hidden while editing so it cannot be pressed twice; going back through history,
                // or androidConfirm, makes it visible again when status allows.
                right.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (wv_financial != null) {
            // Forwards the activity lifecycle to the WebView so its page resumes with the
            // activity.
            wv_financial.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (wv_financial != null) {
            // Pauses the WebView together with the activity.
            wv_financial.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wv_financial != null) {
            // Runs after super.onDestroy; the WebView must not be used after this call.
            wv_financial.destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when there is web history. Otherwise it reaches
        // super.onKeyDown and gets the default behaviour.
        return if (keyCode == KeyEvent.KEYCODE_BACK && wv_financial.canGoBack()) {
            wv_financial.goBack()
            if (status == "新增") {
                right.text = "编辑"
                right.visibility = View.VISIBLE
            } else {
                right.text = "编辑"
                right.visibility = View.GONE
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    inner class JsToJava() {
        @JavascriptInterface
        fun androidOpen(viewImg: String) {
            val gson = Gson()
            // viewImg must be JSON matching FinancialImageBean. picture_urls is then cast to
            // ArrayList<String>, and that cast throws if the value is null or some other list
            // type.
            val bean = gson.fromJson(viewImg, FinancialImageBean::class.java)
            var intent = Intent(mContext, HousePicDetailActivity::class.java).apply {
                val arr = bean.picture_urls as ArrayList<String>
                putStringArrayListExtra("images", arr)
                // currentIndex is passed as position, together with the full URL list and a fixed
                // from value of 10.
                putExtra("position", bean.currentIndex)
                putExtra("from", 10)
            }
            startActivity(intent)
        }

        @JavascriptInterface
        fun androidConfirm() {
            // Posting to the WebView runs the history change and the button updates on the UI
            // thread, whatever thread the script call arrived on.
            wv_financial.post(object : Runnable {
                override fun run() {
                    // When there is no history there is nothing to go back to, so only a log line
                    // is written and the page stays as it is.
                    if (wv_financial.canGoBack()) {
                        Log.e("xxx", "xx2")
                        wv_financial.goBack()
                        if (status == "新增") {
                            right.text = "编辑"
                            right.visibility = View.VISIBLE
                        } else {
                            right.text = "编辑"
                            right.visibility = View.GONE
                        }
                    } else {
                        Log.e("xxx", "xx3")
                    }
                }

            })
        }
    }

    /**
     * Shows the picker popup for a file request that is already stored in mValueCallback or
     * mUploadMessage. The popup is built on the first call and reused afterwards.
     */
    private fun showSelectImageWindow() {
        if (popWindow == null) {
            val contentView = View.inflate(this, R.layout.popwin_select_image, null)
            val camera = contentView.findViewById<TextView>(R.id.camera)
            camera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If a permission is missing, a toast appears and the popup stays open, so the
                    // callback remains pending until the user cancels or picks again.
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限")
                        return
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限")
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
                    // Each shot gets a fresh name; for example, a time of 1234 ms gives
                    // BASE_IMAGE_CACHE followed by 1234.jpg.
                    mCameraPicPath =
                        CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg"
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(File(mCameraPicPath))
                    )
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                    // pickerLaunched must be set before dismiss, because the dismiss listener
                    // reads it right away; otherwise reSet would answer the page with null while
                    // the camera is still open.
                    startActivityForResult(intent, PHOTO_CAMARE)
                    pickerLaunched = true
                    if (popWindow != null && popWindow?.isShowing!!) {
                        popWindow?.dismiss()
                    }
                }
            })
            val gallery = contentView.findViewById<TextView>(R.id.gallery)
            gallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The gallery checks storage first and then the camera, the reverse of the
                    // camera button, so the first toast shown differs between the two buttons.
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        AlertToast("请开启本应用的存储权限")
                        return
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限")
                        return
                    }
                    // max_select_count of 9 matches the nine cases onActivityResult can turn into
                    // URIs.
                    var i = Intent(mContext, ImageSelectActivity::class.java).apply {
                        putExtra("show_camera", true)
                        putExtra(
                            "max_select_count",
                            9
                        );
                        putExtra(
                            "select_count_mode",
                            1
                        )
                    }
                    startActivityForResult(i, IMAGE_SELECTOR)
                    pickerLaunched = true
                    if (popWindow != null && popWindow?.isShowing!!) {
                        popWindow?.dismiss()
                    }
                }
            })
            // Cancel answers the pending callback with null. The dismiss listener then calls reSet
            // again, which does nothing because both callbacks are already null.
            val cancle = contentView.findViewById<TextView>(R.id.cancle)
            cancle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (popWindow != null && popWindow?.isShowing!!) {
                        popWindow?.dismiss()
                        reSet()
                    }
                }
            })

            // Full-screen popup with a transparent background; the choices appear at the bottom
            // through showAtLocation.
            popWindow = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            //设置弹出窗体的背景
            popWindow?.setBackgroundDrawable(ColorDrawable(0))
            // A focusable popup receives the back key, which dismisses it. The dismiss listener
            // then cancels the pending callback through reSet, since no picker was launched.
            popWindow?.isFocusable = true
            popWindow?.isOutsideTouchable = false
            popWindow?.animationStyle = R.style.AnimationPop
            // The one place that decides whether a dismissal cancels the request: only a dismissal
            // not caused by the camera or gallery calls reSet.
            popWindow?.setOnDismissListener {
                if (!pickerLaunched) {
                    reSet()
                }
                pickerLaunched = false
            }
        }
        popWindow?.showAtLocation(
            window.decorView,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )
    }
    /**
     * A link with the same scheme and host as baseUrl, for example another path on that host,
     * loads in place. A different host, or http instead of https, goes to an external app through
     * ACTION_VIEW.
     */
    private fun openLink(view: WebView?, url: String?) {
        if (url == null) return
        val target = Uri.parse(url)
        val base = Uri.parse(baseUrl)
        if (target.scheme == base.scheme && target.encodedAuthority == base.encodedAuthority) {
            view?.loadUrl(url)
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, target))
            } catch (e: ActivityNotFoundException) {
                Log.e("FinancialDetail", "no activity for $url")
            }
        }
    }
    /**
     * Before Android M, permissions were granted at install, so the result stays true. From M on,
     * it reflects the runtime grant state.
     */
    private fun selfPermissionGranted(context: Context, permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
        }
        return result
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while no callback is pending are ignored entirely, so reSet is not
        // reached either.
        if (mUploadMessage == null && mValueCallback == null) return
        var results1: Uri? = null
        var results2: Uri? = null
        var results3: Uri? = null
        var results4: Uri? = null
        var results5: Uri? = null
        var results6: Uri? = null
        var results7: Uri? = null
        var results8: Uri? = null
        var results9: Uri? = null
        // The camera writes to mCameraPicPath, so data is not read; the file Uri of that path goes
        // to whichever callback is pending.
        if (requestCode == PHOTO_CAMARE && resultCode == Activity.RESULT_OK) {

            val uri = Uri.fromFile(File(mCameraPicPath))
            if (mValueCallback != null) {
                mValueCallback?.onReceiveValue(arrayOf(uri))
                mValueCallback = null
            } else if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(uri)
                mUploadMessage = null
            }

        } else if (requestCode == IMAGE_SELECTOR && resultCode == Activity.RESULT_OK) {
            // The selector must return its select_result list: the !! assertion throws if data or
            // the list is missing. A selector result with no pending callback never gets here,
            // because of the early return.
            val selectedImages = data?.getStringArrayListExtra(
                "select_result"
            )!!
            paths = selectedImages
            // Fills results1 to resultsN from the first N paths. For example, 3 paths set results1
            // to results3 and leave the rest null; 0 or more than 9 paths set none.
            when (paths.size) {
                1 -> results1 = Uri.fromFile(File(paths[0]))
                2 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                }
                3 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                }
                4 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                }
                5 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                    results5 = Uri.fromFile(File(paths[4]))
                }
                6 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                    results5 = Uri.fromFile(File(paths[4]))
                    results6 = Uri.fromFile(File(paths[5]))
                }
                7 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                    results5 = Uri.fromFile(File(paths[4]))
                    results6 = Uri.fromFile(File(paths[5]))
                    results7 = Uri.fromFile(File(paths[6]))
                }
                8 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                    results5 = Uri.fromFile(File(paths[4]))
                    results6 = Uri.fromFile(File(paths[5]))
                    results7 = Uri.fromFile(File(paths[6]))
                    results8 = Uri.fromFile(File(paths[7]))
                }
                9 -> {
                    results1 = Uri.fromFile(File(paths[0]))
                    results2 = Uri.fromFile(File(paths[1]))
                    results3 = Uri.fromFile(File(paths[2]))
                    results4 = Uri.fromFile(File(paths[3]))
                    results5 = Uri.fromFile(File(paths[4]))
                    results6 = Uri.fromFile(File(paths[5]))
                    results7 = Uri.fromFile(File(paths[6]))
                    results8 = Uri.fromFile(File(paths[7]))
                    results9 = Uri.fromFile(File(paths[8]))
                }
            }
            // Sends the same N URIs as an array, so 3 paths give an array of 3. An empty list, or
            // more than 9, answers null, which the WebView treats as a cancelled choice.
            if (mValueCallback != null) {
                when (paths.size) {
                    0 -> mValueCallback?.onReceiveValue(null)
                    1 -> mValueCallback?.onReceiveValue(arrayOf(results1!!))
                    2 -> mValueCallback?.onReceiveValue(arrayOf(results1!!, results2!!))
                    3 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!
                        )
                    )
                    4 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!
                        )
                    )
                    5 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!,
                            results5!!
                        )
                    )
                    6 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!,
                            results5!!,
                            results6!!
                        )
                    )
                    7 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!,
                            results5!!,
                            results6!!,
                            results7!!
                        )
                    )
                    8 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!,
                            results5!!,
                            results6!!,
                            results7!!,
                            results8!!
                        )
                    )
                    9 -> mValueCallback?.onReceiveValue(
                        arrayOf(
                            results1!!,
                            results2!!,
                            results3!!,
                            results4!!,
                            results5!!,
                            results6!!,
                            results7!!,
                            results8!!,
                            results9!!
                        )
                    )
                    else -> mValueCallback?.onReceiveValue(null)
                }
                mValueCallback = null
            } else if (mUploadMessage != null) {
                // The single-Uri callback gets only the first image, or null when the list was
                // empty.
                mUploadMessage?.onReceiveValue(results1)
                mUploadMessage = null
            }

        } else {
            // Any other request, or a cancelled camera or selector result, answers the pending callbacks
            // with null.
            reSet()
        }
    }

    /**
     * Cancels whichever file requests are pending by answering them with null and clearing them,
     * so the page is never left waiting. Calling it again does nothing.
     */
    private fun reSet() {
        if (mValueCallback != null) {
            mValueCallback?.onReceiveValue(null)
            mValueCallback = null
        }
        if (mUploadMessage != null) {
            mUploadMessage?.onReceiveValue(null)
            mUploadMessage = null
        }
    }

}
