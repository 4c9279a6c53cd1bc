/*
 * Displays a property's basic location details (community, building, unit, floor, door number,
 * total floors) in read-only text views. init reads six strings from the nested "bundle" extra of
 * the launching intent into fields, then initData copies each into its matching TextView.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;

import org.xutils.view.annotation.ViewInject;

//房源基本信息界面
public class BasicInfoActivity extends BaseActivity {

    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.tv_community)
    private TextView tv_community; //社区

    @ViewInject(R.id.ll_ridgepole)
    private LinearLayout ll_ridgepole;
    @ViewInject(R.id.tv_ridgepole)
    private TextView tv_ridgepole; //栋

    @ViewInject(R.id.ll_unity)
    private LinearLayout ll_unity;
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity; //单元

    @ViewInject(R.id.ll_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor; //层

    @ViewInject(R.id.ll_door)
    private LinearLayout ll_door;
    @ViewInject(R.id.tv_door)
    private TextView tv_door; //门牌

    @ViewInject(R.id.ll_totalFloor)
    private LinearLayout ll_totalFloor;
    @ViewInject(R.id.tv_totalFloor)
    private TextView tv_totalFloor; //总层高

    /**
     * Filled only in init and read only by initData; nothing writes them back to the intent or the
     * edit fields.
     */
    private String communityName; //社区
    private String ridgepoleName; //栋
    private String unityName; //单元
    private String floorName; //层
    private String doorName; //门牌
    private String totalFloor; //总层高

    @ViewInject(R.id.et_ridgepole)
    private EditText et_ridgepole; //栋
    @ViewInject(R.id.et_unity)
    private EditText et_unity; //单元
    @ViewInject(R.id.et_floor)
    private EditText et_floor; //层
    @ViewInject(R.id.et_door)
    private EditText et_door; //门牌
    @ViewInject(R.id.et_totalFloor)
    private EditText et_totalFloor; //总楼层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basicinfo);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源基本信息");
        // Values come from the Bundle stored under the "bundle" extra key, not from the intent's
        // top-level extras.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            communityName = bundle.getString("communityName");
            ridgepoleName = bundle.getString("ridgepoleName");
            unityName = bundle.getString("unityName");
            floorName = bundle.getString("floorName");
            doorName = bundle.getString("doorName");
            totalFloor = bundle.getString("totalFloor");
            // Must run after the fields are filled, since it reads them directly rather than the
            // bundle.
            initData();
        }
    }

    private void initData(){
        // A key missing from the bundle gives null, which a TextView shows as empty text.
        tv_community.setText(communityName);
        tv_ridgepole.setText(ridgepoleName);
        tv_unity.setText(unityName);
        tv_floor.setText(floorName);
        tv_door.setText(doorName);
        tv_totalFloor.setText(totalFloor);
    }
}
