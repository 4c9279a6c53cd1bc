/*
 * Hosts the to-do list fragment under a "待办事项" title. It turns the base toolbar's message icon
 * into a search button that opens the fragment's search window and loads its options.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.fragment.ToDoMatterFragment;

public class ToDoMatterActivity extends BaseActivity implements View.OnClickListener {
    private ToDoMatterFragment toDoMatterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todomatter);
    }

    @Override
    public void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        // A tag of 2 hands the fragment a "from" value of 3; any other tag, including the default
        // 0, gives it no arguments.
        int tag = bundle.getInt("tag", 0);
        setTitleText("待办事项");
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.search1);
        toDoMatterFragment = ToDoMatterFragment.newInstance();
        if(tag == 2){
            // Arguments are set before the transaction adds the fragment, so it can read them when
            // it is created.
            Bundle bundle1 = new Bundle();
            bundle1.putInt("from", 3);
            toDoMatterFragment.setArguments(bundle1);
        }
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.layout_container, toDoMatterFragment);
        ft.show(toDoMatterFragment);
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
                toDoMatterFragment.showSearchWindow();
                toDoMatterFragment.getOptions();
                break;
        }
    }
}
