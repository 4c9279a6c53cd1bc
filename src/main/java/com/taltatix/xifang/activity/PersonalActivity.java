/*
 * Shows the signed-in user's profile (name, mobile, masked ID number and avatar) and lets the user
 * replace the avatar. init builds the avatar file path and the request helpers, then getUserInfo
 * fills the views from the server. Tapping the avatar row opens a full-screen popup whose camera
 * or gallery choice checks permissions, then starts a capture or a pick. Each image that comes
 * back is sent through Cut to a system crop activity. onActivityResult chains these steps by
 * request code: the cropped bitmap is shown, written to avatarFile and uploaded by uploadIcon.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.MyInfo;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    private static final int PHOTO_CAMARE = 1;  //拍照
    private static final int PHOTO_GALLERY = 2;  //从相册中选取
    private static final int PHOTO_CUT = 3; //结果


    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to decide which picker to launch after the user answers.
     */
    private static final int BAIDU_READ_CAMERA = 101;  //检查相机权限
    private static final int BAIDU_READ_P = 102;     //检查读取权限


    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ll_avatar)
    private LinearLayout ll_avatar;
    @ViewInject(R.id.ll_tele)
    private LinearLayout ll_tele;
    @ViewInject(R.id.ll_changepwd)
    private LinearLayout ll_changepwd;
    @ViewInject(R.id.tele)
    private TextView tele;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.IDnumber)
    private TextView IDnumber;
    /**
     * Holds the avatar chooser popup while it is showing; dissmissPopWindow sets it back to null,
     * so a new popup is built on every tap of the avatar row.
     */
    private PopupWindow popWindow;
    /**
     * Set only by a successful getUserInfo response and null until then, which the change-password
     * branch checks before reading the mobile number.
     */
    private MyInfo myInfo;
    private CommonRequest commonRequest;
    @ViewInject(R.id.circleavatar)
    private CircleImageView circleavatar;
    private UserRequest userRequest;
    private String avatarFileDir = CommonParameter.AVATAR_DIR;
    private String avatarFileName = "avatar.png";
    /**
     * The single fixed file that saveAvatarBitmap overwrites and uploadIcon sends; it is built in
     * init from the directory and name fields above.
     */
    private File avatarFile;
    private static final int MY_PERMISSIONS_REQUEST_CAMARE = 666;
    /**
     * Used for the avatar upload; the separate commonRequest field is created anew inside
     * getUserAvatar.
     */
    private CommonRequest mCommonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("个人资料");
        // avatarFile must exist as an object before any crop result arrives, since the PHOTO_CUT
        // branch writes to it and checks it.
        avatarFile = new File(avatarFileDir, avatarFileName);
        LogUtil.d("zhouping", "avatarFile:  " + avatarFile.getAbsolutePath());
        mCommonRequest = new CommonRequest(mContext);
        userRequest = new UserRequest(mContext);
        // The profile request is asynchronous; the views are filled later in its callback.
        getUserInfo();
    }

    /**
     * 获取头像
     */

    private void getUserAvatar() {
        commonRequest = new CommonRequest(mContext);
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> httpResponse) {
                // Only HTTP 200 loads the returned avatar URL into circleavatar; any other code is
                // ignored without a message.
                if (httpResponse.response.code() == 200) {
                    String link = httpResponse.result.avatar;
                    Glide.with(mContext)
                            .load(link)
                            .into(circleavatar);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("zhouping", e.getMessage());
                // The toast repeats the exception text only when it is exactly the
                // network-unavailable message; any other failure gives an empty toast text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : "");
            }
        });
    }


    /**
     * Converts dp to pixels with the display density and rounds half up by adding 0.5 before
     * truncating: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px; at density 2.0, 10 dp gives 20.5,
     * truncated to 20.
     */
    public int dpTpPx(float dpValue) {
        DisplayMetrics sDisplayMetrics = this.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, sDisplayMetrics) + 0.5);
    }


    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
        ll_avatar.setOnClickListener(this);
        ll_tele.setOnClickListener(this);
        ll_changepwd.setOnClickListener(this);
        super.registerEvents();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_avatar:
                // Closes any popup still showing so a second tap does not stack two windows.
                dissmissPopWindow();
                View popView = View.inflate(this, R.layout.popwin_avatar, null);
                TextView tv_camera = (TextView) popView.findViewById(R.id.camera);
                tv_camera.setOnClickListener(new View.OnClickListener() {//拍照
                    @Override
                    public void onClick(View view) {
                        // Each choice starts its permission check or picker first, then closes the
                        // popup.
                        showC();
                        dissmissPopWindow();
                    }

                });
                TextView tv_gallery = (TextView) popView.findViewById(R.id.gallery);
                tv_gallery.setOnClickListener(new View.OnClickListener() {    //相册
                    @Override
                    public void onClick(View view) {
                        showP();
                        dissmissPopWindow();
                    }
                });

                TextView tv_cancle = (TextView) popView.findViewById(R.id.cancle);
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                // view_blank is the empty part of the full-screen popup, so tapping outside the
                // three choices closes it.
                View view_blank = popView.findViewById(R.id.view_blank);
                view_blank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                popWindow.setBackgroundDrawable(new ColorDrawable(0));
                // A focusable popup takes key events such as back, and the transparent
                // ColorDrawable(0) background keeps the activity visible behind the empty area.
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimationPop);
                popWindow.setClippingEnabled(false);//覆盖虚拟按键
                popWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_personal, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.ll_changepwd:
                // The mobile number comes from myInfo; if the profile has not loaded or has no
                // mobile, it is fetched again and this tap ends, so the user must tap again once
                // the data arrives.
                if (myInfo == null || myInfo.data.user_info.getMobile() == null) {
                    getUserInfo();
                    return;
                }
                // The change-password screen receives the mobile number as "tele" and "personal"
                // as "from".
                startActivity(new Intent(mContext, ChangeAndResetPwdActivity.class).putExtra("tele", myInfo.data.user_info.getMobile())
                        .putExtra("from", "personal"));//手机号码
                break;
        }
    }

    /**
     * Capture needs CAMERA plus both storage permissions; if any is missing, all three are
     * requested under BAIDU_READ_CAMERA and the capture is launched from
     * onRequestPermissionsResult instead.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, PHOTO_CAMARE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, BAIDU_READ_CAMERA);
        }
    }

    /**
     * The gallery needs only the two storage permissions; when either is missing they are
     * requested under BAIDU_READ_P and the pick starts after the answer.
     */
    public void showP() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_GALLERY);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, BAIDU_READ_P);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("sunhao", "requestcode=" + requestCode);
        // The launch depends on grantResults[0] alone, the first permission of the matching
        // request (CAMERA for the camera, WRITE_EXTERNAL_STORAGE for the gallery); a denial or an
        // empty result leaves the screen as it is.
        switch (requestCode) {
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PHOTO_GALLERY);
                }
                break;
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PHOTO_CAMARE);
                }
                break;
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Sets the activity background back to full opacity (1f) when a popup closes.
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }

    public void getUserInfo() {
        userRequest.getUserInfo(MyInfo.class, new OkHttpCallback<MyInfo>() {
            @Override
            public void onResponse(HttpResponse<MyInfo> httpResponse) {
                // OkHttpUtil.checkCode judges the response body first; if it returns false,
                // nothing is shown and the HTTP code is never looked at.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
                    return;
                if (httpResponse.response.code() == 200) {
                    myInfo = httpResponse.result;
                    name.setText(myInfo.data.user_info.getName());
                    tele.setText(setXingMobile(myInfo.data.user_info.getMobile()));
                    String IDnum = setXingtext(myInfo.data.user_info.getIdCard());
                    // setXingtext returns null for an empty ID number, so this branch writes an
                    // empty text instead.
                    if (!TextUtils.isEmpty(IDnum)) {
                        IDnumber.setText(IDnum);
                    } else {
                        IDnumber.setText("");
                    }
                    Glide.with(mContext)
                            .load(myInfo.data.user_info.avatar)
                            .into(circleavatar);
                } else {
                    LogUtil.d("zhouping", httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : "");
            }
        });
    }

    /**
     * 身份证号
     */

    private String setXingtext(String idCard) {
        // Masks every character except the first and last: "12345" becomes "1***5". Strings of one
        // or two characters come back unchanged, and null or empty input gives null.
        if (TextUtils.isEmpty(idCard)) return null;
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < idCard.length(); i++) {
            char ch = idCard.charAt(i);
            if (i > 0 && i < idCard.length() - 1) {
                buff.append('*');
            } else {
                buff.append(ch);
            }
        }
        return buff.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; a cancelled picker, camera or crop does nothing, and super is
        // called only on this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_GALLERY:    //相册回调


                    // The returned URI is queried for the DATA column, and only a non-null cursor
                    // leads to cropping; any exception drops the result with no message.
                    Uri uri = data.getData();
                    try {
                        String[] pro = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, pro, null, null, null);
                        if (null != cursor) {
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            //将光标移至开头
                            cursor.moveToFirst();
                            Cut(uri);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case PHOTO_CAMARE:  //相机回调
                    // ACTION_IMAGE_CAPTURE was started without an output URI, so the photo
                    // normally arrives as a small Bitmap in the "data" extra; when a URI does come
                    // back, it is cropped directly.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;

                        Uri uri1 = data.getData();
                        if (uri1 != null) {
                            Cut(uri1);
                        } else {
                            Bundle bundle = data.getExtras();
                            if (bundle == null) {
                                return;
                            }
                            Bitmap bitmap1 = (Bitmap) bundle.get("data"); // 拿到图片
                            // The thumbnail is written as a PNG into the cache folder, named from
                            // the current millisecond count, then cropped from that file's URI;
                            // with no bitmap or a failed save the result is dropped.
                            String cacheImgPath = CommonParameter.BASE_IMAGE_CACHE;//应用程序缓存文件夹的路径
                            File dirFile = new File(cacheImgPath);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            String path = cacheImgPath + System.currentTimeMillis() + ".png";//生成图片取名字的时候用当前时间毫秒数
                            boolean isSave = false;
                            if (bitmap1 != null) {
                                isSave = saveImage(bitmap1, path);
                            }
                            if (!isSave) {
                                return;
                            }
                            File file = new File(path);
                            Cut(Uri.fromFile(file));   //裁剪图片
                        }
                    }

                    break;

                case PHOTO_CUT:  //裁剪结果回调
                    if (data != null) {
                        // Cut set return-data, so the cropped image arrives as a Bitmap in the
                        // "data" extra; it is shown at once, before it is saved or uploaded.
                        Bitmap cutbitmap = data.getParcelableExtra("data");
                        circleavatar.setImageBitmap(cutbitmap);
                        saveAvatarBitmap(cutbitmap);
                        // saveAvatarBitmap deletes any earlier file before writing, so the file
                        // exists here only if this crop was written out.
                        if (avatarFile.exists()) {
                            uploadIcon();//上传头像
                        }
                    }

                    break;

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void Cut(Uri uri) {
        // Asks any activity handling the CROP action for a square crop of the given image; its
        // result returns to onActivityResult under PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data the crop activity hands the bitmap back in the result Intent instead of
        // a file, which is what the PHOTO_CUT branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    public void saveAvatarBitmap(Bitmap mBitmap) {
        //先判断是否存在保存的文件，存在则先删除
        if (avatarFile.exists()) {
            // Removing the old file first means a stale avatar cannot survive a failed write,
            // which the existence check before uploadIcon relies on.
            avatarFile.delete();
        }
        // The PNG is written at quality 100. On any failure the file is removed, so no upload
        // runs afterwards.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(avatarFile);
            if (!mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress returned false");
            }
            out.flush();
            out.close();
            Log.d("zhouping", "已经保存");

        } catch (Exception e) {

            e.printStackTrace();
            avatarFile.delete();
        } finally {
            // Closes the stream when an exception skipped the close inside try; after a normal
            // close this second call does nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG over any file at spath (append is false) and returns true once
     * flushed and closed; any exception returns false, which stops the camera branch before
     * cropping.
     */
    public boolean saveImage(Bitmap photo, String spath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void uploadIcon() {
        // The user id is stored as an int preference and sent as text; with nothing stored it
        // defaults to 0, so "0" is sent.
        String userid = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        mCommonRequest.uploadUserIcon(userid, avatarFile, UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadImageResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    AlertToast("上传头像成功");
                    // Result code 1 tells the screen that opened this one that the avatar changed;
                    // the first returned image's avatar URL is cached under "user_icon", and an
                    // empty or missing list leaves the cached value alone.
                    setResult(1);
                    if (httpResponse.result.images != null && httpResponse.result.images.size() > 0) {
                        PreferenceUtils.writeStrConfig("user_icon", httpResponse.result.images.get(0).avatar, mContext);
                    }

                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
                // Unlike the profile calls, any failure other than the network-unavailable text
                // shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    //关闭popwin
    private void dissmissPopWindow() {
        // Nulling the field after dismiss makes repeated calls do nothing and lets the next tap
        // build a fresh popup.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
