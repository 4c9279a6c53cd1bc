/*
 * Lets the user pick one of two mutually exclusive camera modes, stored as the boolean preferences
 * "vrliguang" and "vr360". init copies the stored values into the two checkboxes. A tap on either
 * row flips that row's preference and writes the opposite value to the other, so after any tap
 * exactly one is true. Example: with both false, tapping the first row sets vrliguang true and
 * vr360 false; tapping it again swaps them.
 */
package com.taltatix.xifang.activity.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.xutils.view.annotation.ViewInject;

public class CameraSettingActivity extends BaseActivity {
    @ViewInject(R.id.rliguang)
    private RelativeLayout rliguang;
    @ViewInject(R.id.r360)
    private RelativeLayout r360;
    @ViewInject(R.id.liguang)
    private CheckBox liguang;
    @ViewInject(R.id.in360)
    private CheckBox in360;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("相机设置");
        // Checkboxes only mirror the stored preferences; clicks are handled on the surrounding
        // rows.
        if(PreferenceUtils.readBoolConfig("vrliguang", mContext)){
            liguang.setChecked(true);
        }else {
            liguang.setChecked(false);
        }
        if(PreferenceUtils.readBoolConfig("vr360", mContext)){
            in360.setChecked(true);
        }else {
            in360.setChecked(false);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        rliguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the stored preference, not from the checkbox state, so the
                // preference stays the source of truth.
                if(PreferenceUtils.readBoolConfig("vrliguang", mContext)){
                    liguang.setChecked(false);
                    in360.setChecked(true);
                    PreferenceUtils.writeBoolConfig("vrliguang", false, mContext);
                    PreferenceUtils.writeBoolConfig("vr360", true, mContext);
                }else {
                    liguang.setChecked(true);
                    in360.setChecked(false);
                    PreferenceUtils.writeBoolConfig("vrliguang", true, mContext);
                    PreferenceUtils.writeBoolConfig("vr360", false, mContext);
                }
            }
        });
        r360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first row's handler, with the two keys swapped.
                if(PreferenceUtils.readBoolConfig("vr360", mContext)){
                    in360.setChecked(false);
                    liguang.setChecked(true);
                    PreferenceUtils.writeBoolConfig("vr360", false, mContext);
                    PreferenceUtils.writeBoolConfig("vrliguang", true, mContext);
                }else {
                    in360.setChecked(true);
                    liguang.setChecked(false);
                    PreferenceUtils.writeBoolConfig("vr360", true, mContext);
                    PreferenceUtils.writeBoolConfig("vrliguang", false, mContext);
                }
            }
        });
    }
}
