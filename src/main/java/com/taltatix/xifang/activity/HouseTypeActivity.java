/*
 * Shows the pictures of one community in a three-column grid and returns the URL of the single
 * picked picture to the caller. onCreate binds the views, requests the pictures for the
 * "CommunityId" extra and loads them into the list the adapter reads. Tapping a picture clears
 * every other mark, so the select list holds at most one item. Confirm sends that item's url under
 * "house_pic" with result code 33.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 房源-选择户型图
 */
public class HouseTypeActivity extends BaseActivity {

    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.txt_notice)
    TextView txtNotice;
    @BindView(R.id.txt_conform)
    TextView txtConform;
    @BindView(R.id.layout_option)
    LinearLayout layoutOption;
    @BindView(R.id.gridview)
    GridView gridview;
    /**
     * Backing data for the grid; each item's isCheck flag decides which tick icon its cell shows.
     */
    private List<HouseTypeBean.DataBean> list = new ArrayList<>();
    private HouseRequest houseRequest;
    private HouseTypeAdapter houseTypeAdapter;
    private DisplayImageOptions mOptions;
    /**
     * Shared by the cell click handler and confirm; it holds zero or one entry, because each tap
     * clears it before adding.
     */
    private List<HouseTypeBean.DataBean> select = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_type);
        ButterKnife.bind(this);
        setTitleText("户型图");
        // The placeholder is shown while loading, for an empty URL and on failure; images are
        // cached in memory and on disk, decoded as RGB_565 and not downscaled
        // (ImageScaleType.NONE).
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R
                .mipmap.icon_placeholder).showImageOnFail(
                R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap
                .Config.RGB_565).build();
        houseRequest = new HouseRequest(this);
        houseTypeAdapter = new HouseTypeAdapter();
        gridview.setAdapter(houseTypeAdapter);
        String communityId = getIntent().getStringExtra("CommunityId");
        houseRequest.getHousePic(communityId, HouseTypeBean.class, new OkHttpCallback<HouseTypeBean>() {
            @Override
            public void onResponse(HttpResponse<HouseTypeBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    List<HouseTypeBean.DataBean> data = httpResponse.result.data;
                    // Every fetched item starts unchecked, so nothing is preselected.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).isCheck = false;
                    }
                    // The list is replaced in place because the adapter reads this same field;
                    // notifyDataSetChanged then redraws the grid.
                    list.clear();
                    list.addAll(data);
                    houseTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }


    @OnClick({R.id.back, R.id.txt_conform})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_conform:
                // Confirm needs one tapped picture; otherwise a toast asks for one and the screen
                // stays open.
                if (select.size() == 0) {
                    AlertToast("请选择一张户型图片");
                    return;
                }
                // Because select holds at most one item, index 0 is the only possible choice.
                setResult(33, new Intent().putExtra("house_pic", select.get(0).url));
                finish();
                break;
        }
    }

    /**
     * Adapter over list; only getView supplies content, binding each cell's tick and image by
     * position.
     */
    class HouseTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            // Only fresh cells are inflated and sized; recycled views keep their holder through
            // the tag and keep their size.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_type_photo_item, parent, false);
                viewHolder.rl_photo = convertView.findViewById(R.id.rl_photo);
                viewHolder.iv_isCheck = convertView.findViewById(R.id.iv_isCheck);
                viewHolder.iv_photo = convertView.findViewById(R.id.iv_photo);
                ViewGroup.LayoutParams layoutParams = viewHolder.rl_photo.getLayoutParams();
                // Cells are square: screen width minus 6dp, divided by 3 and truncated by integer
                // division. For example, a 1080px screen where 6dp is 18px gives (1080 - 18) / 3 =
                // 354px per side.
                layoutParams.width = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(),
                        6)) / 3;
                layoutParams.height = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(),
                        6)) / 3;
                viewHolder.rl_photo.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) (convertView.getTag());
            }
            HouseTypeBean.DataBean houseTypeBean = list.get(position);
            if (houseTypeBean.isCheck) {
                viewHolder.iv_isCheck.setImageResource(R.mipmap.select_pic);
            } else {
                viewHolder.iv_isCheck.setImageResource(R.mipmap.unselect_pic);
            }
            ImageLoader.getInstance().displayImage(houseTypeBean.url, viewHolder.iv_photo, mOptions);
            // A new listener is set on each bind and captures the current position, so a recycled
            // view never selects its old item.
            viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: all flags and select are reset before the tapped item is
                    // marked, so after any tap the notice reads one picture.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isCheck = false;
                    }
                    select.clear();
                    list.get(position).isCheck = true;
                    select.add(list.get(position));
                    txtNotice.setText("已选择" + select.size() + "张");
                    // Redraws every cell so the previously ticked one switches back to the
                    // unselected icon.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Keeps the three child views found at inflation, so reused cells skip findViewById.
         */
        class ViewHolder {
            RelativeLayout rl_photo;
            ImageView iv_isCheck;
            ImageView iv_photo;
        }
    }
}
