/*
 * Inflates the house help layout and declares a RecyclerView and a pull-up list, both annotated
 * for xUtils view injection. No adapter, data or listener is attached to either view.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.widget.MyPullUpListView;

import org.xutils.view.annotation.ViewInject;

public class HomeHouseHelpActivity extends BaseActivity {
    @ViewInject(R.id.rv_house_type)
    private RecyclerView rvHouseType;
    @ViewInject(R.id.list)
    private MyPullUpListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_house_help);
    }
}
