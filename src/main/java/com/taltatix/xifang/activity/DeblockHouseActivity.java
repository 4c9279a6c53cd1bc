/*
 * Displays the lock details of a sealed house, all passed in as intent extras, and lets the user
 * lift the lock. init splits the lock type string, fills the text views and attaches a photo grid
 * over the urls extra. The unlock button sends the house id through HouseRequest; on server code
 * 1000 the screen sets result 1 and closes. Tapping a photo opens the image viewer with the whole
 * list and the tapped position.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeblockHouseActivity extends BaseActivity {

    @ViewInject(R.id.txt_debolock)
    private TextView debolock;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.dline)
    private LinearLayout dline;
    @ViewInject(R.id.dt)
    private TextView dt;
    @ViewInject(R.id.excuse)
    private TextView excuse;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.beizhu)
    private TextView beizhu;
    @ViewInject(R.id.photolist)
    private NoScrollGridView photoList;
    /**
     * Every value comes from an intent extra in init, and any of them may be null if the caller
     * did not supply it.
     */
    private String houseId, lockway, reason, dec, stime, sperson;
    private List<String> urls;
    private TablePhotoGridAdapter mTableGridAdapter;
    private HouseRequest houseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alreadyfp);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("解除封盘");
        houseRequest = new HouseRequest(mContext);
        houseId = getIntent().getStringExtra("id");
        lockway = getIntent().getStringExtra("lockway");
        reason = getIntent().getStringExtra("reason");
        dec = getIntent().getStringExtra("dec");
        stime = getIntent().getStringExtra("time");
        sperson = getIntent().getStringExtra("person");
        urls = getIntent().getStringArrayListExtra("urls");
        // A comma-separated lock way puts its first part in type and the remaining parts,
        // space-joined, in dt, with dline shown. For example, "A,B,C" gives type "A" and dt "B C
        // ". Without a comma dline is hidden and the whole string goes to type.
        if (!TextUtils.isEmpty(lockway) && lockway.contains(",")) {
            String strs[] = lockway.split(",");
            if (strs != null && strs.length >= 2) {
                dline.setVisibility(View.VISIBLE);
                String str = "";
                for (int i = 0; i < strs.length; i++) {
                    if (i == 0) {
                        type.setText(strs[0]);
                    } else {
                        str += strs[i] + " ";
                    }
                }
                dt.setText(str);
            }
        } else {
            dline.setVisibility(View.GONE);
            type.setText(lockway);
        }
        excuse.setText(reason);
        time.setText(stime);
        person.setText(sperson);
        beizhu.setText(dec);
        // Must follow the read of urls, since the adapter constructor replaces a null list with an
        // empty one.
        mTableGridAdapter = new TablePhotoGridAdapter();
        photoList.setAdapter(mTableGridAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        debolock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deblock();
            }
        });
    }

    private void deblock() {
        // The dialog is hidden in both callbacks, so it cannot outlive the request.
        showProgressDialog();
        houseRequest.deblockhouse(houseId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // A null result only dismisses the dialog. Code 1000 shows the server message,
                // returns result 1 and finishes; any other code only shows the message.
                if (response.result != null) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(response.result.message);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        /**
         * Replacing a null list means getCount returns 0 and the grid stays empty instead of
         * failing.
         */
        public TablePhotoGridAdapter() {
            if (urls == null) {
                urls = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int i) {
            return urls.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated and injected for every position; the recycled view passed in
            // is not reused.
            ViewHolder viewHolder = new ViewHolder();
            View rootView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(viewHolder, rootView);
            Glide.with(DeblockHouseActivity.this).load(urls.get(position)).into(viewHolder.imgPhoto);
            // The delete icon is hidden because this screen only displays photos.
            viewHolder.imgDelete.setVisibility(View.GONE);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    // The cast holds because urls is either the ArrayList returned by
                    // getStringArrayListExtra or the ArrayList made in the constructor.
                    intent.putStringArrayListExtra("url", (ArrayList<String>) urls);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return rootView;
        }

        /**
         * Its fields are bound by x.view().inject using the item layout's ids; txtCover is bound
         * but not set here.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }
}
