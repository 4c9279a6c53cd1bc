/*
 * Hosts a web page for new housing listings in a com.tencent.smtt WebView and bridges it to native
 * dialing, image picking and closing. onCreate configures the view, wires URL and file-chooser
 * handling, and loads the page with the stored token, location and city. When the page asks for a
 * file, the pending WebView callback is stored in one of two fields and a bottom popup offers
 * camera or gallery. onActivityResult turns the returned file paths into file Uris and passes them
 * to that callback. The callback is then cleared, and dismissing the popup without picking clears
 * it too, so the page can ask for files again.
 */
package com.taltatix.xifang.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.PermissionChecker

import com.taltatix.xifang.R
import com.taltatix.xifang.commons.CommonParameter
import com.taltatix.xifang.utils.LogUtil
import com.taltatix.xifang.utils.PreferenceUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.new_house_activity.*

import java.io.File

class NewHouseActivity :BaseActivity() {
    /**
     * Pending single-file callback from openFileChooser. It is set before the popup shows,
     * answered with one Uri or null, then cleared.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending multi-file callback from onShowFileChooser. It is answered with the picked Uris or
     * null, then cleared, and takes precedence over mUploadMessage whenever both are checked.
     */
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    var popWindow: PopupWindow? = null
   val baseUrl = "http://h5.newhouse.example/"

    val buttonView = listOf(
        "新房列表", "报备列表", "统计", "认购管理列表", "我的报备"
    )
    var token = ""
    var location = ""//  定位的
    /**
     * Target file for the camera intent, written just before launch and read back in
     * onActivityResult because the captured image is taken from this path rather than from the
     * result intent.
     */
    var mCameraPicPath = ""
    /**
     * Request code that routes the camera result in onActivityResult.
     */
    private val PHOTO_CAMARE = 3
    /**
     * Set just before a picker activity starts, so that the popup's dismiss listener can tell a
     * hand-off apart from a plain dismissal and will not clear the pending callback.
     */
    private var pickerLaunched = false
    /**
     * Request code that routes the gallery selector result in onActivityResult.
     */
    private val IMAGE_SELECTOR = 5
    /**
     * Holds the paths from the selector's latest result. Its size picks both the Uri-building
     * branch and the callback branch.
     */
    var paths: ArrayList<String> = ArrayList()
    var isCloseJs = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_house_activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.themeColor)
        }
        // Exposes JsToJava to page scripts under the name "android", so the page can call
        // android.androidSave().
        wv_newhouse.addJavascriptInterface(JsToJava(), "android")
        // Token and location are read once here and only used to build the start URL, so values
        // changed later take effect only on the next onCreate.
        token = PreferenceUtils.readStrConfig("token", mContext, "")
        location = PreferenceUtils.readStrConfig("location", mContext, "")
        wv_newhouse.isVerticalScrollBarEnabled = false
        wv_newhouse.isHorizontalScrollBarEnabled = false
        wv_newhouse.refreshPlugins(true)
        wv_newhouse.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // Links starting with "tel:" go to the phone. Any other URL is loaded in this same
                // view and true is returned, so navigation never leaves the app.
                return if (url.toString().startsWith("tel:")) {
                    // A tel link containing "null" is treated as having no number: a toast is
                    // shown and nothing is dialed.
                    if (url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                        return true
                    } else {
                        val uri = Uri.parse(url)
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        var intent = Intent(Intent.ACTION_DIAL, uri)
                        startActivity(intent)
                        return true
                    }
                } else {
                    LogUtil.i("wangbo", "string=" + url)
                    view?.loadUrl(url.toString())
                    true
                }

            }

            // Same routing as the String overload, but it reads the URL from the request object.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return if (request?.url.toString().startsWith("tel:")) {
                    if (request?.url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                        return true
                    } else {
                        val uri = Uri.parse(request?.url.toString())
                        var intent = Intent(Intent.ACTION_DIAL, uri)
                        startActivity(intent)
                        return true
                    }
                } else {
                    LogUtil.i("wangbo", "string=" + request?.url.toString())
                    view?.loadUrl(request?.url.toString())
                    true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Switches the WebView to a hardware layer once each page has finished loading.
                wv_newhouse.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                LogUtil.i("wangbo", "po=" + view?.title)
                LogUtil.i("wangbo", "po=" + view?.url)
                // Pairs with showProgressDialog in onPageStarted, so the dialog spans each page
                // load.
                hideProgressDialog()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                showProgressDialog()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                LogUtil.i("wangbo", "sslerror")
                // Cancelling makes the view refuse every page with a certificate error; only a log
                // line records it.
                handler?.cancel()
            }
        })
        wv_newhouse.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, s: String?) {
                super.onReceivedTitle(webView, s)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<out Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stores the callback and returns true, which tells the view that the app will
                // answer it. It must later be answered exactly once, through onActivityResult, a
                // popup button or reSet.
                mValueCallback = filePathCallback as ValueCallback<Array<Uri>>?
                showSelectImageWindow()
                return true
            }
            override fun openFileChooser(
                uploadMsg: com.tencent.smtt.sdk.ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                // Older single-file path. Only the first picked file is ever returned to this
                // callback.
                mUploadMessage = uploadMsg
                showSelectImageWindow()
            }
        })
        var city = PreferenceUtils.readStrConfig("city", mContext)
        // Falls back to 159 when no city id is stored.
        var city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159)
        if (wv_newhouse != null){
            // The token, location, city and city_id are added to the query without encoding, and
            // the "#/" fragment is appended after them.
            wv_newhouse.loadUrl(
                baseUrl + "/erp/new-source?token="+token+"&location="+location+"&city="+city+"&city_id="+city_id+"#/"
            )
            // The logged URL leaves out the token.
            LogUtil.e("xx",baseUrl + "/erp/new-source?location="+location+"&city="+city+"&city_id="+city_id+"#/")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive with no pending callback are ignored.
        if (mUploadMessage == null && mValueCallback == null) return

        var uri: Uri? = null
        var uri_one: Uri? = null
        var uri_two: Uri? = null
        var uri_three: Uri? = null
        var uri_four: Uri? = null
        var uri_five: Uri? = null
        var uri_six: Uri? = null
        var uri_seven: Uri? = null
        var uri_eight: Uri? = null
        // The camera branch needs RESULT_OK. A cancelled camera or selector falls through to reSet
        // in the last branch, which answers the callback with null.
        if (requestCode === PHOTO_CAMARE && resultCode === Activity.RESULT_OK) {
            var imageFile: File? = File(mCameraPicPath)
            uri = Uri.fromFile(imageFile)
            if (null != mValueCallback) {
                // The file Uri is built from mCameraPicPath whether or not the camera actually
                // wrote the file.
                mValueCallback!!.onReceiveValue(arrayOf(uri!!))
                mValueCallback = null
            } else if (null != mUploadMessage) {
                mUploadMessage!!.onReceiveValue(uri)
                mUploadMessage = null
            }
        } else if (requestCode === IMAGE_SELECTOR && resultCode === Activity.RESULT_OK) {
            // The selector must return an Intent with a "select_result" string list. A missing
            // Intent or list throws here.
            paths = data!!.getStringArrayListExtra("select_result")!!
            // Converts up to nine paths into separate Uri variables. For example, three paths fill
            // uri, uri_one and uri_two, and the rest stay null. A count of zero or above nine
            // fills none of them.
            when (paths.size) {
                1 -> {
                    uri = Uri.fromFile(File(paths[0]))
                }
                2 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                }
                3 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                }
                4 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                }
                5 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                    uri_four = Uri.fromFile(File(paths[4]))
                }
                6 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                    uri_four = Uri.fromFile(File(paths[4]))
                    uri_five = Uri.fromFile(File(paths[5]))
                }
                7 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                    uri_four = Uri.fromFile(File(paths[4]))
                    uri_five = Uri.fromFile(File(paths[5]))
                    uri_six = Uri.fromFile(File(paths[6]))
                }
                8 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                    uri_four = Uri.fromFile(File(paths[4]))
                    uri_five = Uri.fromFile(File(paths[5]))
                    uri_six = Uri.fromFile(File(paths[6]))
                    uri_seven = Uri.fromFile(File(paths[7]))
                }
                9 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri_one = Uri.fromFile(File(paths[1]))
                    uri_two = Uri.fromFile(File(paths[2]))
                    uri_three = Uri.fromFile(File(paths[3]))
                    uri_four = Uri.fromFile(File(paths[4]))
                    uri_five = Uri.fromFile(File(paths[5]))
                    uri_six = Uri.fromFile(File(paths[6]))
                    uri_seven = Uri.fromFile(File(paths[7]))
                    uri_eight = Uri.fromFile(File(paths[8]))
                }
            }
            // Sends exactly as many Uris as paths were selected. For example, with size 2 the
            // callback gets arrayOf(uri, uri_one). The nine-case limit matches the
            // max_select_count of 9 sent to the selector.
            if (null != mValueCallback) {
                when (paths.size) {
                    1 -> {
                        mValueCallback!!.onReceiveValue(arrayOf(uri!!))
                    }
                    2 -> {
                        mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri_one!!))
                    }
                    3 -> {
                        mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri_one!!, uri_two!!))
                    }
                    4 -> {
                        mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri_one!!, uri_two!!, uri_three!!))
                    }
                    5 -> {
                        mValueCallback!!.onReceiveValue(
                            arrayOf(
                                uri!!,
                                uri_one!!,
                                uri_two!!,
                                uri_three!!,
                                uri_four!!
                            )
                        )
                    }
                    6 -> {
                        mValueCallback!!.onReceiveValue(
                            arrayOf(
                                uri!!,
                                uri_one!!,
                                uri_two!!,
                                uri_three!!,
                                uri_four!!,
                                uri_five!!
                            )
                        )
                    }
                    7 -> {
                        mValueCallback!!.onReceiveValue(
                            arrayOf(
                                uri!!,
                                uri_one!!,
                                uri_two!!,
                                uri_three!!,
                                uri_four!!,
                                uri_five!!,
                                uri_six!!
                            )
                        )
                    }
                    8 -> {
                        mValueCallback!!.onReceiveValue(
                            arrayOf(
                                uri!!,
                                uri_one!!,
                                uri_two!!,
                                uri_three!!,
                                uri_four!!,
                                uri_five!!,
                                uri_six!!,
                                uri_seven!!
                            )
                        )
                    }
                    9 -> {
                        mValueCallback!!.onReceiveValue(
                            arrayOf(
                                uri!!,
                                uri_one!!,
                                uri_two!!,
                                uri_three!!,
                                uri_four!!,
                                uri_five!!,
                                uri_six!!,
                                uri_seven!!,
                                uri_eight!!
                            )
                        )
                    }
                    else -> {
                        // Zero or more than nine paths answer the page with null, the same result
                        // as a cancelled pick.
                        mValueCallback!!.onReceiveValue(null)
                    }
                }

                mValueCallback = null
            } else if (null != mUploadMessage) {
                // The single-Uri callback gets only the first path, or null if the selection was
                // empty.
                mUploadMessage!!.onReceiveValue(uri)
                mUploadMessage = null
            }
        } else {
            reSet()
        }
    }

    /**
     * 恢复
     *
     *
     * 如果不做任何选择，或者操作有误需要把之前的请求设置为null，这样才能再次调用WebView的文件选择器
     */
    private fun reSet() {
        // Each callback is answered with null before its field is cleared, so the WebView is
        // released from its pending request and can open the chooser again.
        if (null != mValueCallback) {
            mValueCallback!!.onReceiveValue(null)
            mValueCallback = null
        }
        if (null != mUploadMessage) {
            mUploadMessage!!.onReceiveValue(null)
            mUploadMessage = null
        }
    }

    /**
     * 显示选择图片方式对话框。
     */
    private fun showSelectImageWindow() {
        // The popup and its listeners are built only on the first call and reused afterwards.
        // Because the listeners read the callback fields at click time, they always act on the
        // request that is current then.
        if (popWindow == null) {
            val view = View.inflate(this, R.layout.popwin_select_image, null)
            val camera = view.findViewById<TextView>(R.id.camera)
            camera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Permissions are only checked, not requested. If one is missing, a toast is
                    // shown and the popup stays open with the callback still pending.
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        AlertToast("请开启本应用的拍照权限")
                        return
                    }
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        AlertToast("请开启本应用的存储权限")
                        return
                    }
                    // If the cache directory cannot be created, the method returns silently and
                    // the popup stays open.
                    val dir = File(CommonParameter.BASE_IMAGE_CACHE)
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            return
                        }
                    }
                    // The file name comes from the current time in milliseconds, giving
                    // BASE_IMAGE_CACHE + "<millis>.jpg", so each capture gets its own file.
                    mCameraPicPath =
                        CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg"
                    val takeIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    takeIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(File(mCameraPicPath))
                    )
                    takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                    // Must be set before dismiss() below. Otherwise the dismiss listener would
                    // call reSet and drop the callback that the camera result is meant to answer.
                    pickerLaunched = true
                    this@NewHouseActivity.startActivityForResult(takeIntent, PHOTO_CAMARE)

                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss()

                    }
                }
            })
            val gallery = view.findViewById<TextView>(R.id.gallery)
            gallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Both the storage and camera permissions are required here too, checked in
                    // the reverse order from the camera button.
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        AlertToast("请开启本应用的存储权限")
                        return
                    }
                    if (!selfPermissionGranted(
                            mContext,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        AlertToast("请开启本应用的拍照权限")
                        return
                    }
                    val intent = Intent(mContext, ImageSelectActivity::class.java)
                    intent.putExtra("show_camera", true)
                    // The nine-file cap keeps results within the nine cases that onActivityResult
                    // handles.
                    intent.putExtra("max_select_count", 9)
                    intent.putExtra("select_count_mode", 1)
                    // Set before dismissal for the same reason as in the camera button, so the
                    // callback survives until onActivityResult.
                    pickerLaunched = true
                    this@NewHouseActivity.startActivityForResult(intent, IMAGE_SELECTOR)
                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss()
                    }
                }
            })
            val cancle = view.findViewById<TextView>(R.id.cancle)
            cancle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Cancelling only takes effect while the popup is showing. The null checks
                    // stop the callback from being answered twice if the dismiss listener has
                    // already cleared it through reSet.
                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss()
                        if (mValueCallback != null) {
                            mValueCallback!!.onReceiveValue(null)
                            mValueCallback = null
                        } else if (mUploadMessage != null) {
                            mUploadMessage!!.onReceiveValue(null)
                            mUploadMessage = null
                        }
                    }
                }
            })
            // Tapping the blank area outside the sheet behaves exactly like cancel.
            val blank = view.findViewById<View>(R.id.view_blank)
            blank.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss()
                        if (mValueCallback != null) {
                            mValueCallback!!.onReceiveValue(null)
                            mValueCallback = null
                        } else if (mUploadMessage != null) {
                            mUploadMessage!!.onReceiveValue(null)
                            mUploadMessage = null
                        }
                    }
                }
            })
            // A full-screen popup, so the blank view can catch taps around the selection sheet.
            popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A transparent background, so the page remains visible behind the blank area.
            popWindow!!.setBackgroundDrawable(ColorDrawable(0))
            // Being focusable lets the back key dismiss the popup, and that dismissal then reaches
            // the listener below.
            popWindow!!.isFocusable = true
            popWindow!!.setOnDismissListener {
                // A dismissal without a picker launch, such as the back key, answers the callback
                // with null. The flag is then reset so the next dismissal is judged on its own.
                if (!pickerLaunched) {
                    reSet()
                }
                pickerLaunched = false
            }
            popWindow!!.animationStyle = R.style.AnimationPop
        }
        // Shown at the bottom centre of the window's decor view each time the page asks for a
        // file.
        popWindow!!.showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * Returns whether the app currently holds the given permission. On Android M and above the
     * answer comes from PermissionChecker.
     */
    private fun selfPermissionGranted(context: Context, permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
        }

        return result
    }

    override fun onResume() {
        super.onResume()
        // Forwards the activity lifecycle to the WebView so the page pauses and resumes with the
        // activity. The safe call tolerates an absent view.
        wv_newhouse?.onResume()

    }

    override fun onPause() {
        super.onPause()
        wv_newhouse?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView once the activity is destroyed. Nothing may call into wv_newhouse
        // after this.
        wv_newhouse?.destroy()
    }
    inner class JsToJava{
        @JavascriptInterface
        fun androidSave() {
            // Lets the page close this activity, returning the user to the previous screen.
            finish()
        }
    }

    private fun closePop() {
        LogUtil.e("xxx", "111")
        runOnUiThread (object : Runnable  {
            override fun run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    wv_newhouse.evaluateJavascript(
                        "javascript:toClose()",
                        object : ValueCallback<String?>, com.tencent.smtt.sdk.ValueCallback<String?> {
                            override fun onReceiveValue(value: String?) {
                                LogUtil.e("xxx", value + "111")
                            }
                        })
                } else {
                    wv_newhouse.loadUrl("javascript:toClose()")
                }
                isCloseJs = false
            }
        })
    }

}
