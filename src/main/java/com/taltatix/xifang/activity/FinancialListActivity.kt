/*
 * Shows a web page in wv_financial and connects it to the phone's dialer, camera and gallery. The
 * page URL carries the stored token and location; the WebViewClient keeps every navigation inside
 * the view, except tel: links, which open the dialer, and it shows the progress dialog while a
 * page loads. When the page asks for a file, the chrome client keeps the page's callback in
 * mValueCallback or mUploadMessage and opens a bottom popup to pick the camera or the gallery.
 * onActivityResult turns the returned file paths into file URIs for the pending callback, while
 * cancelling passes null through reSet, and each callback is cleared once answered. The page can
 * close the activity through the "android" JavaScript object.
 */
package com.taltatix.xifang.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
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
import com.taltatix.xifang.utils.X5WebView
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_financial_list.*

import java.io.File
import java.util.ArrayList

class FinancialListActivity : BaseActivity() {
    /**
     * Multi-file callback from onShowFileChooser; non-null means the page is waiting for an
     * answer, and it is nulled after onActivityResult, reSet or the popup's cancel handlers answer
     * it.
     */
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback from openFileChooser; from the gallery it only ever receives the first
     * selected image.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Built once on the first showSelectImageWindow call and reused afterwards, together with its
     * click and dismiss listeners.
     */
    var popWindow: PopupWindow? = null
    val baseUrl = "http://finance.example/"
    val RCODE = 8

    /**
     * Read from preferences in onCreate, with an empty default, and placed into the page URL's
     * query string.
     */
    var token: String = ""
    var location: String = ""
    /**
     * Set just before the camera is launched and read again in onActivityResult, because the photo
     * is written to this file rather than returned in the result intent.
     */
    var mCameraPicPath: String = ""
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private val PHOTO_CAMARE = 3
    private val IMAGE_SELECTOR = 5
    /**
     * Set to true when the camera or gallery is launched so that dismissing the popup does not
     * call reSet; the callback must stay pending until onActivityResult answers it.
     */
    private var imageActionStarted = false
    /**
     * Replaced by each gallery result; its size picks the branch that builds the URI array.
     */
    var paths = ArrayList<String>()

    /**
     * The JS bridge and both clients are installed before loadUrl, so the first page already has
     * window.android and its navigation and file requests are handled here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_financial_list)

        /*------------------------------设置全面屏状态栏颜色-----------------------------*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.statusBarColor = resources.getColor(R.color.themeColor)
        }

        // Only JsToJava methods annotated with @JavascriptInterface are callable from the page as
        // android.<method>().
        wv_financial.addJavascriptInterface(JsToJava(), "android")

        //检索token与定位
        token = PreferenceUtils.readStrConfig("token", mContext, "")
        location = PreferenceUtils.readStrConfig("location", mContext, "")

        wv_financial.webViewClient = object : WebViewClient() {
            // Returning true means the app handles every URL itself: non-tel URLs are reloaded
            // into the same view, and a tel: URL containing "null" anywhere, such as "tel:null",
            // shows a toast instead of dialing.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                if (url.toString().startsWith("tel:")) {
                    if (url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                    } else {
                        val uri = Uri.parse(url)
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        startActivity(intent)
                    }
                } else {
                    if (webView != null) {
                        webView.loadUrl(url.toString())
                    }
                }
                return true
            }

            // Overload that receives a WebResourceRequest; it applies the same tel:/reload rules
            // to the request's URL.
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                if (webResourceRequest?.url.toString().startsWith("tel:")) {
                    if (webResourceRequest?.url.toString().contains("null")) {
                        AlertToast("暂无电话！")
                    } else {
                        val uri = Uri.parse(webResourceRequest?.url.toString())
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        startActivity(intent)
                    }
                } else {
                    if (webView != null) {
                        webView.loadUrl(webResourceRequest?.url.toString())
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Switches the view to a hardware layer once each page has finished loading.
                wv_financial.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                LogUtil.i("webdebug", "po=" + view?.getTitle())
                LogUtil.i("webdebug", "po=" + view?.getUrl())
                // Closes the dialog that onPageStarted opened, so each page start is paired with
                // one finish.
                hideProgressDialog()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressDialog()
            }
        }

        wv_financial.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            // Returning true tells the web view the app will answer filePathCallback later;
            // fileChooserParams are not read, so the page's accept types do not limit the picker.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                mValueCallback = filePathCallback
                showSelectImageWindow()
                return true
            }

            // Older single-file entry point; it shares the same popup, and its answer goes to
            // mUploadMessage.
            override fun openFileChooser(uploadMsg: com.tencent.smtt.sdk.ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                mUploadMessage = uploadMsg
                showSelectImageWindow()
            }
        }

        if (wv_financial != null) {
            // The token and location are sent as query parameters before the "#/" fragment, so the
            // page starts at its root route; the logged URL leaves out the token.
            wv_financial.loadUrl("$baseUrl/erp/jr?token=$token&location=$location#/")
            LogUtil.e("xxx", "$baseUrl/erp/jr?location=$location#/")
        }
    }

    override fun onResume() {
        super.onResume()
        // The web view is paused and resumed together with the activity.
        wv_financial?.onResume()
    }

    override fun onPause() {
        super.onPause()
        wv_financial?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view when the activity is destroyed.
        wv_financial?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // With no callback pending there is nothing to answer, so the result is ignored.
        if (mUploadMessage == null && mValueCallback == null) {
            return
        }
        var uri: Uri? = null
        var uri1: Uri? = null
        var uri2: Uri? = null
        var uri3: Uri? = null
        var uri4: Uri? = null
        var uri5: Uri? = null
        var uri6: Uri? = null
        var uri7: Uri? = null
        var uri8: Uri? = null

        // Camera branch: the URI is built from mCameraPicPath and goes to whichever callback is
        // set, the multi-file one first.
        if (requestCode == PHOTO_CAMARE && resultCode == RESULT_OK) {
            // 从相机返回的数据
            val fileUri = Uri.fromFile(File(mCameraPicPath))
            if (mValueCallback != null) {
                mValueCallback!!.onReceiveValue(arrayOf(fileUri))
                mValueCallback = null
            } else if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(fileUri)
                mUploadMessage = null
            }
        } else if (requestCode == IMAGE_SELECTOR && resultCode == RESULT_OK) {
            //从图库返回
            paths = intent?.getStringArrayListExtra("select_result")!!
            // Fills uri..uri8 in order from paths, for one to nine entries, matching the
            // max_select_count of 9 sent to ImageSelectActivity; for example, 3 paths set uri,
            // uri1 and uri2 and leave the rest null; any other size leaves all of them null.
            when (paths.size) {
                1 -> uri = Uri.fromFile(File(paths[0]))
                2 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                }
                3 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                }
                4 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                }
                5 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                    uri4 = Uri.fromFile(File(paths[4]))
                }
                6 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                    uri4 = Uri.fromFile(File(paths[4]))
                    uri5 = Uri.fromFile(File(paths[5]))
                }
                7 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                    uri4 = Uri.fromFile(File(paths[4]))
                    uri5 = Uri.fromFile(File(paths[5]))
                    uri6 = Uri.fromFile(File(paths[6]))
                }
                8 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                    uri4 = Uri.fromFile(File(paths[4]))
                    uri5 = Uri.fromFile(File(paths[5]))
                    uri6 = Uri.fromFile(File(paths[6]))
                    uri7 = Uri.fromFile(File(paths[7]))
                }
                9 -> {
                    uri = Uri.fromFile(File(paths[0]))
                    uri1 = Uri.fromFile(File(paths[1]))
                    uri2 = Uri.fromFile(File(paths[2]))
                    uri3 = Uri.fromFile(File(paths[3]))
                    uri4 = Uri.fromFile(File(paths[4]))
                    uri5 = Uri.fromFile(File(paths[5]))
                    uri6 = Uri.fromFile(File(paths[6]))
                    uri7 = Uri.fromFile(File(paths[7]))
                    uri8 = Uri.fromFile(File(paths[8]))
                }
            }

            if (mValueCallback != null) {
                // The array holds as many URIs as there are paths, e.g. 2 paths give arrayOf(uri,
                // uri1); an empty list or more than nine paths yields null, which the page treats
                // as no selection.
                when {
                    paths.size == 0 -> mValueCallback?.onReceiveValue(null)
                    paths.size == 1 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!))
                    paths.size == 2 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!))
                    paths.size == 3 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!))
                    paths.size == 4 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!))
                    paths.size == 5 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!))
                    paths.size == 6 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!))
                    paths.size == 7 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!))
                    paths.size == 8 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!, uri7!!))
                    paths.size == 9 -> if (mValueCallback != null) mValueCallback!!.onReceiveValue(arrayOf(uri!!, uri1!!, uri2!!, uri3!!, uri4!!, uri5!!, uri6!!, uri7!!, uri8!!))
                    else -> mValueCallback?.onReceiveValue(null)
                }
                mValueCallback = null
            } else if (mUploadMessage != null) {
                // The single-Uri callback gets only the first path's URI, or null when nothing was
                // selected.
                mUploadMessage?.onReceiveValue(uri)
                mUploadMessage = null
            }
        } else {
            // Cancelled camera or gallery results, and results for other request codes, answer
            // pending callbacks with null.
            reSet()
        }
    }

    /**
     * Exposed to the page as window.android; androidBack lets the page close this activity.
     */
    inner class JsToJava {
        @JavascriptInterface
        fun androidBack() {
            finish()
        }
    }

    /**
     * 选择文件取消时，向回调传入空值并清空回调
     */
    private fun reSet() {
        // Passing null answers a pending chooser with no files; each callback is then cleared so
        // the page can open the chooser again. Used for cancelled results and for a popup
        // dismissed without a launched action.
        if (mValueCallback != null) {
            mValueCallback!!.onReceiveValue(null)
            mValueCallback = null
        }
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(null)
            mUploadMessage = null
        }
    }

    /***
     * 页面底部popuwindow、选择照相或者相册
     */
    private fun showSelectImageWindow() {
        // The lambdas below read popWindow and the callback fields when they run, so reusing this
        // one popup on later shows still acts on the current request.
        if (popWindow == null) {
            val popView = View.inflate(this, R.layout.popwin_select_image, null)

            val tv_camera = popView.findViewById(R.id.camera) as TextView
            tv_camera.setOnClickListener {
                //先检查权限
                if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                    AlertToast("请开启本应用的拍照权限")
                    return@setOnClickListener
                }
                if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertToast("请开启本应用的存储权限")
                    return@setOnClickListener
                }
                // If the cache directory cannot be created, the click does nothing more and the
                // popup stays open.
                val cameraTemp = File(CommonParameter.BASE_IMAGE_CACHE)
                if (!cameraTemp.exists()) {
                    val makeSuccess = cameraTemp.mkdirs()
                    if (!makeSuccess) {
                        return@setOnClickListener
                    }
                }
                // File name is the current millisecond count plus ".jpg", so each capture gets a
                // new file under BASE_IMAGE_CACHE.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg"
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // EXTRA_OUTPUT makes the camera app write the full image to this file: URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraPicPath)))
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                // Set before dismiss() so the dismiss listener leaves the callback for
                // onActivityResult.
                imageActionStarted = true
                startActivityForResult(intent, PHOTO_CAMARE)

                if (popWindow != null && popWindow!!.isShowing) {
                    popWindow?.dismiss()
                }
            }

            val tv_gallery = popView.findViewById(R.id.gallery) as TextView
            // Gallery path checks the same two permissions in the opposite order before starting
            // ImageSelectActivity.
            tv_gallery.setOnClickListener {
                if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertToast("请开启本应用的存储权限")
                    return@setOnClickListener
                }
                if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                    AlertToast("请开启本应用的拍照权限")
                    return@setOnClickListener
                }
                // 加载图库
                val intent = Intent(mContext, ImageSelectActivity::class.java)
                intent.putExtra("show_camera", true)
                // The limit of 9 matches the largest branch in onActivityResult's when blocks.
                intent.putExtra("max_select_count", 9)
                intent.putExtra("select_count_mode", 1)
                imageActionStarted = true
                startActivityForResult(intent, IMAGE_SELECTOR)
                if (popWindow != null && popWindow!!.isShowing) {
                    popWindow?.dismiss()
                }
            }

            val tv_cancle = popView.findViewById(R.id.cancle) as TextView
            tv_cancle.setOnClickListener {
                // dismiss() runs the dismiss listener, which calls reSet because
                // imageActionStarted is still false; the checks below then answer any callback
                // that is still set.
                if (popWindow != null && popWindow!!.isShowing) {
                    popWindow?.dismiss()
                    if (mValueCallback != null) {
                        mValueCallback?.onReceiveValue(null)
                        mValueCallback = null
                    } else if (mUploadMessage != null) {
                        mUploadMessage?.onReceiveValue(null)
                        mUploadMessage = null
                    }
                }
            }

            val view_blank = popView.findViewById<View>(R.id.view_blank)
            // Tapping the blank area outside the menu works the same way as cancel.
            view_blank.setOnClickListener {
                if (popWindow != null && popWindow!!.isShowing) {
                    popWindow?.dismiss()
                    if (mValueCallback != null) {
                        mValueCallback?.onReceiveValue(null)
                        mValueCallback = null
                    } else if (mUploadMessage != null) {
                        mUploadMessage?.onReceiveValue(null)
                        mUploadMessage = null
                    }
                }
            }

            // A full-screen, transparent popup lets view_blank cover the rest of the screen; being
            // focusable lets the back key dismiss it.
            popWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popWindow?.isFocusable = true
            // Covers any dismissal that launched nothing, such as the back key, so the page is
            // never left waiting on a chooser.
            popWindow?.setOnDismissListener {
                if (!imageActionStarted) {
                    reSet()
                }
            }
            //为查看页面的popWindow添加动画效果
            popWindow?.animationStyle = R.style.AnimationPop // 设置一个动画效果
        }
        // Cleared on every show so a launch from an earlier popup does not stop reSet this time.
        imageActionStarted = false
        // Anchored to the decor view at the bottom center, with no offset.
        popWindow?.showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * 检测用户是否授权
     *
     * @param context    上下文
     * @param permission 权限
     * @return true:已经获取权限   false：未获取权限
     */
    private fun selfPermissionGranted(context: Context, permission: String): Boolean {
        // 对权限进行检查
        var result = true
        // Below API 23 permissions are granted at install time, so the method returns true there;
        // from API 23 the runtime check decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = (PermissionChecker.checkSelfPermission(context, permission)
                      == PermissionChecker.PERMISSION_GRANTED)
        }
        return result
    }
}
