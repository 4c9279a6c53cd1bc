/*
 * Collects a photography booking for one house and submits it. init copies house details from the
 * "bundle" extra into the views and sets source_id on sheysScParam. The user then fills
 * sheysScParam in order: a photographer from SheysAgentActivity, which loads pslxs and clears
 * earlier picks; a type from pslxs through the selector dialog; and a time slot from
 * SheysTimeActivity. tj runs checkinput and then scdd, which on code 1000 opens SheysListActivity
 * and closes this screen.
 */
package com.taltatix.xifang.activity.sheyingshi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.sheyingshi.entity.SheysScParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SheysSqActivity extends BaseActivity {

    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.fybh)
    private TextView fybh;
    @ViewInject(R.id.fyxx)
    private TextView fyxx;
    @ViewInject(R.id.sys)
    private TextView sys;
    @ViewInject(R.id.pslx)
    private TextView pslx;
    @ViewInject(R.id.yysd)
    private TextView yysd;
    @ViewInject(R.id.ysxx)
    private TextView ysxx;
    @ViewInject(R.id.xqmc)
    private TextView xqmc;
    @ViewInject(R.id.tj)
    private TextView tj;

    private String houseID;
    private ValuePairSelectorDialog mSelectorDialog;
    private HouseRequest houseRequest;
    /**
     * One request object, filled as the user picks; content is copied in only at submit time.
     */
    private SheysScParam sheysScParam;
    private String mHouseUuid;
    private String info;
    private String key;
    private String name;//小区名称
    private int userid;
    /**
     * Type choices for the selector; rebuilt on every photographer result, so it stays empty until
     * a photographer with types is picked.
     */
    private List<BaseObject> pslxs = new ArrayList<>();
    /**
     * A non-empty value makes the type picker refuse "VR全景".
     */
    private String purl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyshey);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("预约摄影");
        // Defaults to 0 when no user id is stored, which is then sent as the string "0".
        userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        sheysScParam = new SheysScParam();
        houseRequest = new HouseRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // The launching intent must carry a "bundle" extra; any key missing from it leaves the
        // matching field and view empty.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        houseID = bundle.getString("houseId");
        key = bundle.getString("key");
        purl = bundle.getString("url");
        sheysScParam.source_id = houseID;
        mHouseUuid = bundle.getString("houseUuid");
        info = bundle.getString("info");
        name = bundle.getString("cname");
        xqmc.setText(name);
        fybh.setText(mHouseUuid);
        fyxx.setText(info);
        ysxx.setText(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                // After a photographer change, checkinput rejects submission until a type and a
                // slot are chosen again.
                sheysScParam.photographer_id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                sys.setText(name);
                sheysScParam.photo_type = null;
                pslx.setText(null);
                sheysScParam.order_date = null;
                sheysScParam.interval = null;
                sheysScParam.name = null;
                yysd.setText(null);
                // The photographer's types replace pslxs. A missing or empty list leaves no types.
                // The photo_type and time slot chosen earlier are cleared.
                List<String> cs = data.getStringArrayListExtra("cs");
                pslxs.clear();
                if (cs != null && cs.size() > 0) {
                    for (String s : cs) {
                        BaseObject baseObject = new BaseObject();
                        baseObject.name = s;
                        pslxs.add(baseObject);
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                String date = data.getStringExtra("date");
                String time = data.getStringExtra("time");
                String day = data.getStringExtra("day");
                // The date and time are joined by one space for display; day is kept only in the
                // parameters.
                yysd.setText(date + " " + time);
                sheysScParam.order_date = date;
                sheysScParam.interval = time;
                sheysScParam.name = day;
            }
        }

    }

    /**
     * Single choice; the tapped view is passed so onSelect can tell which field it fills. The call
     * does nothing if the dialog was never created.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput()) {
                    scdd();
                }
            }
        });
        sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(mContext, SheysAgentActivity.class);
                // The current user id is passed as the agent id so SheysAgentActivity can pick a
                // photographer for it.
                data.putExtra("aid", userid + "");
                startActivityForResult(data, 1);
            }
        });
        pslx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty until a photographer result brings types, so the toast shows before
                // any photographer is chosen.
                if (pslxs.size() == 0) {
                    AlertToast("当前所选摄影师暂无拍摄类型");
                } else {
                    showSelectorDialog("选择拍摄类型", pslxs, pslx);
                }
            }
        });
        yysd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot depends on the photographer, so one must be chosen first; index 1 is
                // passed to SheysTimeActivity with the photographer id.
                if (TextUtils.isEmpty(sheysScParam.photographer_id)) {
                    AlertToast("请先选择摄影师");
                    return;
                }
                Intent intent = new Intent(mContext, SheysTimeActivity.class);
                intent.putExtra("pid", sheysScParam.photographer_id);
                intent.putExtra("index", 1);
                startActivityForResult(intent, 2);
            }
        });
        // The chosen name is written to the tapped view first, and result.get(0) assumes at least
        // one item is selected. For pslx with a VR panorama already present, picking VR全景 clears
        // the text and the photo_type in the parameters. Only pslx updates
        // photo_type.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                ((TextView) v).setText(result.get(0).name);
                //如果房源已经有vr全景图 选择VR全景拍摄类型提示错误
                if (v.getId() == R.id.pslx) {
                    if (!TextUtils.isEmpty(purl)) {
                        if ("VR全景".equals(result.get(0).name)) {
                            ((TextView) v).setText(null);
                            sheysScParam.photo_type = null;
                            AlertToast("此房源已有VR全景图");
                        } else {
                            sheysScParam.photo_type = result.get(0).name;
                        }
                    } else {
                        sheysScParam.photo_type = result.get(0).name;
                    }
                }
            }
        });
    }

    /**
     * 提交摄影订单
     */
    private void scdd() {
        showProgressDialog();
        // The note is trimmed at submit time and not validated, so it may be empty.
        sheysScParam.content = bz.getText().toString().trim();
        houseRequest.scdd(sheysScParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 is handled; the server message is shown whatever its code.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        Intent intentsydd = new Intent();
                        intentsydd.setClass(mContext, SheysListActivity.class);
                        startActivity(intentsydd);
                        // Finishing removes the form, so going back from the list does not return
                        // to it.
                        finish();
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
     * 检验输入
     */
    private boolean checkinput() {
        // Checks run in this order and the first missing field stops the rest; interval is set
        // along with order_date and is not checked on its own.
        if (TextUtils.isEmpty(sheysScParam.photographer_id)) {
            AlertToast("请选择摄影师");
            return false;
        }
        // photo_type is null after a photographer change or after a rejected "VR全景" pick.
        if (TextUtils.isEmpty(sheysScParam.photo_type)) {
            AlertToast("请选择拍摄类型");
            return false;
        }
        if (TextUtils.isEmpty(sheysScParam.order_date)) {
            AlertToast("请选择拍摄时段");
            return false;
        }
        return true;
    }
}
