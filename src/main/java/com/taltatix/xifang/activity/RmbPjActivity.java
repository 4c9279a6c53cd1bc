/*
 * Shows the invoice and flow records tied to one payment id: init reads the id and a payment
 * object from the launching Intent, then getList fetches an RmbPjEntity through PaymentRequest and
 * fills two sections, each with a date, type, status and a grid of images. The right title button
 * appears only when the payment allows applying. Tapping it opens BillApplyActivity1 with request
 * code 0. If that screen returns result code 1, this screen passes 1 back to its own caller and
 * closes. ImageAdapter turns each section's list of URLs into image cells loaded by Glide.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.RmbDetail;
import com.taltatix.xifang.entity.RmbPjEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PaymentRequest;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RmbPjActivity extends BaseActivity{
    @ViewInject(R.id.gridview1)
    private NoScrollGridView gridView1;
    @ViewInject(R.id.gridview2)
    private NoScrollGridView gridView2;
    /**
     * Each adapter is created only when a response brings a non-empty image list for its section,
     * so either can stay null.
     */
    private ImageAdapter imageAdapter1,imageAdapter2;
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.linemain)
    private LinearLayout linemain;
    @ViewInject(R.id.linemain1)
    private LinearLayout linemain1;
    @ViewInject(R.id.linemain2)
    private LinearLayout linemain2;
    @ViewInject(R.id.time1)
    private TextView time1;
    @ViewInject(R.id.type1)
    private TextView type1;
    @ViewInject(R.id.status1)
    private TextView status1;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.empty)
    private ImageView empty;

    private PaymentRequest paymentRequest;
    /**
     * The id and payment come from the Intent extras "id" and "data" and are forwarded unchanged
     * to BillApplyActivity1 when the right button is clicked.
     */
    private String id;
    private RmbDetail.Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmb_pj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("开票");
        // Created before getList runs, because getList calls through it.
        paymentRequest = new PaymentRequest(mContext);
        id = getIntent().getStringExtra("id");
        payment = (RmbDetail.Payment) getIntent().getSerializableExtra("data");
        // Without a "data" extra, payment stays null and this code leaves the right button's
        // visibility untouched.
        if(payment!=null){
            if(payment.can_apply){
                right.setVisibility(View.VISIBLE);
                right.setText("申请");
            }else{
                right.setVisibility(View.GONE);
            }
        }
        getList();
    }
    private void getList(){
        // The dialog shown here is hidden in both callbacks, so a failed call does not leave it on
        // screen.
        showProgressDialog();
        paymentRequest.getPjList(id, RmbPjEntity.class, new OkHttpCallback<RmbPjEntity>() {
            @Override
            public void onResponse(HttpResponse<RmbPjEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // A non-200 code changes no views. Only the progress dialog has been hidden.
                if (httpResponse.response.code() == 200) {
                    // A 200 response without a body returns early and leaves every section as it
                    // was.
                    if(httpResponse.result==null){
                        return;
                    }
                    // The empty image is shown only when both sections are missing. For example,
                    // an invoice with a null flow shows linemain and linemain1 and hides
                    // linemain2.
                    if(httpResponse.result.invoice==null&&httpResponse.result.flow==null){
                        linemain.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }else{
                        linemain.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        if(httpResponse.result.invoice!=null){
                            linemain1.setVisibility(View.VISIBLE);
                            // INVISIBLE hides line1 but keeps its layout space, unlike GONE. It is
                            // only touched when an invoice exists.
                            line1.setVisibility(View.INVISIBLE);
                            // TextUtils.isEmpty is true for both null and "", so a missing field
                            // shows as blank text instead of failing in setText.
                            if(!TextUtils.isEmpty(httpResponse.result.invoice.created_at)){
                                time.setText(httpResponse.result.invoice.created_at);
                            }else{
                                time.setText("");
                            }
                            if(!TextUtils.isEmpty(httpResponse.result.invoice.type)){
                                type.setText(httpResponse.result.invoice.type);
                            }else{
                                type.setText("");
                            }
                            if(!TextUtils.isEmpty(httpResponse.result.invoice.status)){
                                status.setText(httpResponse.result.invoice.status);
                            }else{
                                status.setText("");
                            }
                            // With a null or empty list no adapter is set, so the grid keeps the
                            // adapter it already had, which is none on the first load.
                            if(httpResponse.result.invoice.images_urls!=null&&httpResponse.result.invoice.images_urls.size()>0){
                                List<String> imgs = new ArrayList<>();
                                // The URLs are copied in response order, so the grid shows the
                                // images in the same order the server sent them.
                                for(RmbPjEntity.Invoice.ImageUrl imageUrl:httpResponse.result.invoice.images_urls){
                                    imgs.add(imageUrl.url);
                                }
                                imageAdapter1 = new ImageAdapter(RmbPjActivity.this, imgs);
                                gridView1.setAdapter(imageAdapter1);
                            }
                        }else{
                            linemain1.setVisibility(View.GONE);
                        }
                        if(httpResponse.result.flow!=null){
                            linemain2.setVisibility(View.VISIBLE);
                            // The flow section fills its own time1/type1/status1 views with the
                            // same blank-on-empty rule as the invoice section.
                            if(!TextUtils.isEmpty(httpResponse.result.flow.created_at)){
                                time1.setText(httpResponse.result.flow.created_at);
                            }else{
                                time1.setText("");
                            }
                            if(!TextUtils.isEmpty(httpResponse.result.flow.type)){
                                type1.setText(httpResponse.result.flow.type);
                            }else{
                                type1.setText("");
                            }
                            if(!TextUtils.isEmpty(httpResponse.result.flow.status)){
                                status1.setText(httpResponse.result.flow.status);
                            }else{
                                status1.setText("");
                            }
                            if(httpResponse.result.flow.images_urls!=null&&httpResponse.result.flow.images_urls.size()>0){
                                List<String> imgs = new ArrayList<>();
                                for(RmbPjEntity.Flow.ImageUrl imageUrl:httpResponse.result.flow.images_urls){
                                    imgs.add(imageUrl.url);
                                }
                                imageAdapter2 = new ImageAdapter(RmbPjActivity.this, imgs);
                                gridView2.setAdapter(imageAdapter2);
                            }
                        }else{
                            linemain2.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in registerEvents. Any other
        // result code from the apply screen keeps this screen open.
        if(requestCode==0&&resultCode==1){
            setResult(1);
            finish();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The click sends the current id and payment, which may be null when the screen was opened
        // without a "data" extra.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RmbPjActivity.this,BillApplyActivity1.class);
                intent.putExtra("id",id);
                intent.putExtra("data",payment);
                startActivityForResult(intent,0);
            }
        });
    }

    private void getDetail(){
        showProgressDialog();
        paymentRequest.getDetail(id, RmbDetail.class, new OkHttpCallback<RmbDetail>() {
            @Override
            public void onResponse(HttpResponse<RmbDetail> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    payment = httpResponse.result.payment;
                    if(payment.can_apply){
                        right.setVisibility(View.VISIBLE);
                    }else{
                        right.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Adapts a list of image URLs into grid cells. It is an inner class so getView can pass the
     * activity to Glide.
     */
    public class ImageAdapter extends BaseListAdapter<String> {
        /**
         * A value of -1 means no selection. setDataSource resets it to -1, updateUI stores a
         * position and redraws, and getSelectPosition returns the stored value.
         */
        private int mPosition = -1;
        public ImageAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public void setDataSource(List<String> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        public int getSelectPosition() {
            return mPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag. Only a new row is inflated and
            // injected, which avoids repeated view lookups while scrolling.
            if (convertView == null) {
                holder = new ViewHolder();
                // The item layout is inflated with a null parent, so the grid supplies the layout
                // params when it adds the row.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rmb_imge, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String s = mDatas.get(position);
            // The same drawable is shown while the URL loads and when loading fails, so a broken
            // URL never leaves the cell blank.
            Glide.with(RmbPjActivity.this).load(s).placeholder(R.mipmap.zanwu).error(R.mipmap.zanwu).into(holder.img);
            return convertView;
        }

        //用x.view().inject(this,view);注入后，使用@ViewInject(R.id.xxx)方式获取view控件
        class ViewHolder {
            /**
             * This field is filled by x.view().inject in getView, and is only valid after that
             * call.
             */
            @ViewInject(R.id.img)
            ImageView img;
        }
    }
}
