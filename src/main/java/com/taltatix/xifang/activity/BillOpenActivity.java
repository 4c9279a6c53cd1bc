/*
 * Lets the user pick one gallery image as an invoice, uploads it through SurveyRequest, and then
 * submits the returned image url with the launch id and action through InvoiceRequest.openBill. A
 * picked Uri is resolved to a file path in onActivityResult and sent as a one-element list to
 * uploadSurveyImage1. A successful upload stores the url and previews it with Glide. Submitting is
 * refused until an upload has stored a url, and a 200 reply to openBill sets result code 1 and
 * closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BillOpenActivity extends BaseActivity {

    /**
     * Request code shared by the picker launch in registerEvents and the check in
     * onActivityResult, so only this picker's result is handled.
     */
    private static final int IMAGE_SELECTOR2 = 10;
    /**
     * Filesystem path of the most recently picked image; each new pick overwrites it.
     */
    String picturePath;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.upload)
    private TextView upload;

    /**
     * Taken from the launch intent and passed unchanged to openBill.
     */
    private String id;

    private String action;

    /**
     * Set only by a successful upload response and empty until then; the submit button checks it
     * before calling openBill.
     */
    private String url;

    private SurveyRequest surveyRequest;

    private InvoiceRequest invoiceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_open);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("上传发票");
        id = getIntent().getStringExtra("id");
        action=getIntent().getStringExtra("action");
        surveyRequest = new SurveyRequest(mContext);
        invoiceRequest=new InvoiceRequest(mContext);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored, so no upload starts.
        if (requestCode == IMAGE_SELECTOR2 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // A Uri with an authority, such as a content Uri, is resolved through the MediaStore
            // DATA column; a Uri without one is used as a plain path.
            if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                Cursor cursor = getContentResolver().query(selectedImage,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    AlertToast("图片没找到");
                    return;
                }
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // An empty cursor or a missing DATA column both end the pick with a toast, and the
                // cursor is closed before returning.
                if (!cursor.moveToFirst() || index < 0) {
                    cursor.close();
                    AlertToast("图片没找到");
                    return;
                }
                picturePath = cursor.getString(index);
                cursor.close();
            } else {
                picturePath = selectedImage.getPath();
            }
            // The upload API takes a list, so the single path is wrapped in one.
            List<String> paths = new ArrayList();
            paths.add(picturePath);
            uploadSurveyImage1(paths);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_SELECTOR2);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(url)) {
                    AlertToast("请上传发票");
                    return;
                }
                submitBill();
            }
        });
    }

    private void submitBill() {
        showProgressDialog();
        // On a 200 reply the server message is shown and result code 1 is set for the caller
        // before finishing; any other code only hides the dialog and keeps the screen open.
        invoiceRequest.openBill(id, action, url, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only clears the progress dialog and shows no message.
                hideProgressDialog();
            }
        });
    }

    private void uploadSurveyImage1(List<String> paths) {
        showProgressDialog();
        LogUtil.i("devtag", "nihao");
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                // Each returned image overwrites url and reloads the preview, so if the server
                // returns several images, the last one is the one submitted.
                if (httpResponse.response.code() == 200 && httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                    for (SourceImageResult.SourceImage image : httpResponse.result.sourceImages) {
                        SurveyImage.Image image1 = new SurveyImage.Image();
                        url = image.url;
                        Glide.with(BillOpenActivity.this).load(url).into(img);
                        LogUtil.i("devtag", "url=" + url);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure leaves any url from an earlier upload in place.
                hideProgressDialog();
            }
        });
    }
}
