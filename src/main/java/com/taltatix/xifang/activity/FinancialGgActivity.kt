/*
 * Shows a web page in a Tencent X5 web view. The page URL carries the stored token and location in
 * its query. Links are handled in one place: tel: links open the dialer, links with baseUrl's
 * scheme and host stay in the view, and all others go to another app. When the page asks for a
 * file, its callback is stored and a bottom popup offers camera or gallery. onActivityResult turns
 * the chosen image into a file Uri and answers the stored callback, while reSet answers null. Both
 * paths clear the callback so the next chooser starts fresh.
 */
package com.taltatix.xifang.activity

import android.Manifest
import android.annotation.SuppressLint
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
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.PermissionChecker

import com.google.gson.Gson
import com.taltatix.xifang.R
import com.taltatix.xifang.commons.CommonParameter
import com.taltatix.xifang.entity.FinancialImageBean
import com.taltatix.xifang.utils.PreferenceUtils
import com.taltatix.xifang.utils.X5WebView
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_financial_gg.*

import java.io.File

class FinancialGgActivity: BaseActivity() {
    /**
     * Single-Uri callback from the older openFileChooser path. It is cleared once answered in
     * onActivityResult or reSet.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Array callback from onShowFileChooser. onActivityResult answers it first when both callbacks
     * are set.
     */
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Built on the first showSelectImageWindow call and reused afterwards, so its click listeners
     * are wired only once.
     */
    var popWindow:PopupWindow ?=null
    /**
     * Path the camera app is told to write to. It must keep its value between
     * startActivityForResult and onActivityResult, which reads it back.
     */
    var mCameraPicPath=""
    /**
     * The request codes let onActivityResult tell a camera result from a gallery result.
     */
    private val PHOTO_CAMARE = 3 //相机拍照返回码
    private val IMAGE_SELECTOR = 5 //本地相册返回码
    /**
     * Used both as the prefix of the page URL and as the scheme and host that loadInWebView keeps
     * inside the view.
     */
    val baseUrl="https://h5.example"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_financial_gg)

        // Exposes JsToJava to page scripts under the name "android", so the page can call
        // androidOpen.
        wv_financial.addJavascriptInterface(JsToJava(), "android");

        // Token and location are put into the query string as they are, without escaping.
        val token = PreferenceUtils.readStrConfig("token",mContext,"")
        val location = PreferenceUtils.readStrConfig("location",mContext,"")
        PreferenceUtils.readStrConfig("city", mContext)
        PreferenceUtils.readIntConfig("cityid", mContext,159)
        // Both shouldOverrideUrlLoading overloads below run the same logic, one for plain URL
        // strings and one for request objects. Each returns true, so the view never navigates on
        // its own.
        wv_financial.setWebViewClient(object :WebViewClient(){
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // Any URL starting with "tel:" goes to the dialer. A URL also containing
                // "null", such as "tel:null", only shows a toast.
                if(url.toString().startsWith("tel:")){
                    if(url.toString().contains("null")){
                        AlertToast("暂无电话！")
                        return true
                    }
                    val uri=Uri.parse(url.toString())
                    val intent=Intent(Intent.ACTION_DIAL,uri);
                    startActivity(intent);
                    return true
                }
                // loadInWebView decides whether the link loads here or leaves the app.
                loadInWebView(webView, url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(p0: WebView?, p1: WebResourceRequest?): Boolean {
                if(p1?.url.toString().startsWith("tel:")){
                    if(p1?.url.toString().contains("null")){
                        AlertToast("暂无电话！")
                        return true
                    }
                    val uri=Uri.parse(p1?.url.toString())
                    val intent=Intent(Intent.ACTION_DIAL,uri);
                    startActivity(intent);
                    return true
                }
                loadInWebView(p0, p1?.url.toString())
                return true
            }
            // The title is set here and in onReceivedTitle, so the header follows the page
            // whichever event arrives.
            override fun onPageFinished(p0: WebView?, p1: String?) {
                super.onPageFinished(p0, p1)
                setTitleText(p0?.title)
            }
        })

        wv_financial.setWebChromeClient(object :WebChromeClient(){
            override fun onReceivedTitle(p0: WebView?, p1: String?) {
                super.onReceivedTitle(p0, p1)
                setTitleText(p1)
            }
            // Returning true tells the view that a chooser is handled and the answer will come
            // through filePathCallback.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                mValueCallback = filePathCallback
                showSelectImageWindow()
                Log.e("xxx","111")
                return true
            }
            // Older single-Uri chooser entry. It shares the same popup, and the result is routed
            // by whichever callback is non-null.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                Log.e("xxx","222")
                mUploadMessage = uploadMsg
                showSelectImageWindow()
            }
        })

        if (wv_financial!=null){
            wv_financial.loadUrl("$baseUrl/erp/h5/financial-detail?token=${token}&location=${location}")
        }

        // Steps back through web history first and closes the screen only when there is none.
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(wv_financial.canGoBack()) wv_financial.goBack() else finish()
            }
        })

    }
    override fun onResume() {
        super.onResume()
        wv_financial?.onResume()
    }
    override fun onPause() {
        super.onPause()
        wv_financial?.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        wv_financial?.destroy()
    }
    /**
     * Any key first dismisses an open popup and answers null, because the popup is not focusable
     * and keys reach the activity. Back then walks web history before the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (popWindow != null&&popWindow!!.isShowing) { popWindow!!.dismiss();reSet() }
        if (keyCode == KeyEvent.KEYCODE_BACK) { if (wv_financial.canGoBack()) { wv_financial.goBack(); return true } }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Lazily builds the camera/gallery/cancel popup on first use, then shows it full screen
     * anchored at the bottom.
     */
    private fun showSelectImageWindow() {
        if (popWindow == null) {
            val view = View.inflate(this, R.layout.popwin_select_image, null)
            val camera = view.findViewById<View>(R.id.camera) as TextView
            camera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Permissions are only checked, not requested. A refusal shows a toast and
                    // leaves the popup open and the callback pending until cancel or a key press.
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限"); return
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限"); return
                    }
                    // The cache directory must exist before the camera can write there. If it
                    // cannot be created, nothing happens.
                    val mBaseDir = File(CommonParameter.BASE_IMAGE_CACHE)
                    if (!mBaseDir.exists() && !mBaseDir.mkdirs()) {
                        return
                    }
                    // The file name comes from the current millisecond count, e.g. 123456 gives
                    // BASE_IMAGE_CACHE + "123456.jpg".
                    mCameraPicPath =CommonParameter.BASE_IMAGE_CACHE+System.currentTimeMillis()+".jpg"
                    val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraPicPath)))
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                    startActivityForResult(cameraIntent, PHOTO_CAMARE)
                    // Dismissed without reSet, since the callback must wait for the camera result.
                    if (popWindow != null && popWindow!!.isShowing) { popWindow!!.dismiss() }
                }
            })
            val gallery = view.findViewById<View>(R.id.gallery) as TextView
            gallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限"); return
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限"); return
                    }
                    // Asks the selector for exactly one image. Its paths come back under
                    // "select_result".
                    val intent = Intent(mContext, ImageSelectActivity::class.java)
                    intent.putExtra("show_camera", true)
                    intent.putExtra("max_select_count", 1)
                    intent.putExtra("select_count_mode", 1)
                    startActivityForResult(intent, IMAGE_SELECTOR)
                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss()
                    }
                }
            })
            // Cancel answers the page with null so the web view's chooser is released.
            val cancle = view.findViewById<View>(R.id.cancle) as TextView
            cancle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (popWindow != null && popWindow!!.isShowing) {
                        popWindow!!.dismiss(); reSet()
                    }
                }
            })
            popWindow = PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            popWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not focusable and not touchable outside, so taps beside the content do not close it.
            // Only the buttons or a key press do.
            popWindow!!.setFocusable(false)
            popWindow!!.setOutsideTouchable(false)
            popWindow!!.setAnimationStyle(R.style.AnimationPop)
        }
        popWindow!!.showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }
    /**
     * Before Android M, permissions are granted at install time, so the result stays true.
     */
    private fun selfPermissionGranted(context: Context, permission: String): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
        }
        return result
    }
    private fun loadInWebView(webView: WebView?, url: String) {
        val uri = Uri.parse(url)
        val baseUri = Uri.parse(baseUrl)
        if (uri.scheme == baseUri.scheme && uri.host != null && uri.host.equals(baseUri.host, ignoreCase = true)) {
            webView?.loadUrl(url)
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Log.e("xxx", "no activity for $url")
        }
    }
    /**
     * Returns early when no chooser is waiting. A cancelled result or an unknown request code ends
     * in reSet, which answers null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mUploadMessage == null && mValueCallback == null) return
        var result: Uri? = null
        if (requestCode == PHOTO_CAMARE && resultCode == RESULT_OK) {
            result = Uri.fromFile(File(mCameraPicPath))
        } else if (requestCode == IMAGE_SELECTOR && resultCode == RESULT_OK) {
            // Only the first selected path is used, matching the max_select_count of 1 sent
            // earlier.
            val mResultList = data?.getStringArrayListExtra("select_result")
            val imagePath = mResultList!![0]
            result = Uri.fromFile(File(imagePath))
        } else {
            reSet()
            return
        }
        // The answered callback is cleared right away so a later result cannot answer it twice.
        if (mValueCallback != null) {
            val results = arrayOf(result!!)
            mValueCallback!!.onReceiveValue(results)
            mValueCallback = null
            return
        } else if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
            return
        }
        AlertToast("无法获取数据")
    }
    /**
     * Answers every pending callback with null, meaning no file was chosen, and clears it.
     */
    private fun reSet() {
        if (mValueCallback != null) { mValueCallback!!.onReceiveValue(null); mValueCallback = null }
        if (mUploadMessage != null) { mUploadMessage!!.onReceiveValue(null); mUploadMessage = null }
    }

    inner class JsToJava{
        @JavascriptInterface
        fun androidOpen(viewImg: String){
            // The page passes JSON. Its picture_urls list and currentIndex become the image list
            // and start position for HousePicDetailActivity, along with a fixed "from" value of
            // 10.
            val imageBean=Gson().fromJson(viewImg,FinancialImageBean::class.java)
            val intent=Intent(mContext, HousePicDetailActivity::class.java)
            intent.putStringArrayListExtra("images", imageBean.picture_urls as ArrayList<String>)
            intent.putExtra("position", imageBean.currentIndex)
            intent.putExtra("from",10)
            startActivity(intent)
        }
    }
}
