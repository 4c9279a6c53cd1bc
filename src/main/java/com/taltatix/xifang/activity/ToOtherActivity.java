/*
 * Hosts the approval fragment under a "审批" title, reusing the to-do layout and its container. It
 * makes the toolbar message icon a search button that opens the fragment's search window and loads
 * its options.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.fragment.ToOtherFragment;

public class ToOtherActivity extends BaseActivity implements View.OnClickListener {
    private ToOtherFragment toOtherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todomatter);
    }

    @Override
    public void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        // Tag 2 maps to a "from" argument of 3 and tag 1 maps to 2; any other tag, including the
        // default 0, leaves the fragment without arguments.
        int tag = bundle.getInt("tag", 0);
        Boolean isPermisson = bundle.getBoolean("permisson");
        setTitleText("审批");
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.search1);
        toOtherFragment = ToOtherFragment.newInstance();
        if(tag == 2){
            Bundle bundle1 = new Bundle();
            bundle1.putInt("from", 3);
            toOtherFragment.setArguments(bundle1);
        }
        if(tag == 1){
            Bundle bundle1 = new Bundle();
            bundle1.putInt("from", 2);
            toOtherFragment.setArguments(bundle1);
        }
        // The fragment is added only after its arguments are set, so it sees them when it is
        // created.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.layout_container, toOtherFragment);
        ft.show(toOtherFragment);
        ft.commit();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                toOtherFragment.showSearchWindow();
                toOtherFragment.getOptions();
                break;
        }
    }
}
