/*
 * Lists the edit pictures of one house passed in as the "house_info" Parcelable extra. init sets
 * the title to the community name, falling back to "图片详情" (picture details) when it is empty, and
 * hands editPics to a HousePicListAdapter; the back icon calls onBackPressed.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HousePicListAdapter;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.utils.LogUtil;

import org.xutils.view.annotation.ViewInject;

/**
 *房源详情图片
 */

public class HousePictureActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.list_pics)
    ListView mPicList;
    HousePicListAdapter mPicListAdapter;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.back)
    private ImageView back;
    HouseInfo mHouseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_picture);
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }
    @Override
    public void init() {
        super.init();

        mHouseInfo = getIntent().getParcelableExtra("house_info");
       LogUtil.d("zhaoliu",new Gson().toJson(mHouseInfo));
        // With no "house_info" extra the title and list stay as the layout defines them, and with
        // editPics null only the title is set.
        if (mHouseInfo != null) {

            if (!TextUtils.isEmpty(mHouseInfo.communityName)) {
                title.setText(mHouseInfo.communityName);
            } else {
                title.setText("图片详情");
            }
            if (mHouseInfo.editPics != null) {
                HousePicListAdapter picListAdapter = new HousePicListAdapter(mContext, mHouseInfo.editPics);
                mPicList.setAdapter(picListAdapter);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
