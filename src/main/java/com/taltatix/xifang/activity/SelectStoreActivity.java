/*
 * Lets the user pick a store department and passes it back to the caller. Tapping the field opens
 * DepartmentStoreActivity; the returned org_name is shown and org_id is kept. Submit returns them
 * as "department" and "key_store_id" with result code 1.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.entity.SuperArea;

import org.xutils.view.annotation.ViewInject;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener {

    private SuperArea superArea;
    private SubArea subArea;
    private Store store;
    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;

    private String org;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("店铺");
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                Intent intent = new Intent();
                // Nothing is checked before submitting: if no pick was made, orgId is null and
                // "department" is whatever text the field holds.
                intent.putExtra("key_store_id", orgId);
                intent.putExtra("department", mOrgTxt.getText().toString().trim());
                setResult(1, intent);
                finish();
                break;
            case R.id.txt_org:
                superArea=null;
                subArea=null;
                store=null;
                // The cached area and store objects are reset before the picker opens again.
                org="";
                startActivityForResult(new Intent(this, DepartmentStoreActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the earlier pick in place. The request code is not checked,
        // so any result that carries data updates the field.
        if (data == null)
            return;
        mOrgTxt.setText(null);
        String orgName = data.getStringExtra("org_name");
        mOrgTxt.setText(orgName);
        orgId = data.getStringExtra("org_id");
    }
}
