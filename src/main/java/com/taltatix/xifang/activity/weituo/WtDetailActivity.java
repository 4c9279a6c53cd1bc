/*
 * Shows one entrust record and lets the user act on it. The record id comes from the intent. init
 * creates the OnlyRequest and calls getEntrustDetail, which stores the result in entrustMoney.
 * initEntrustDetail then fills the text views, splits the attached links into four image grids by
 * type, and lists the logs. The reject and approve buttons and the operation popup (moreOperate
 * with TypeAdapter) lead to showAlertDialog or getXcx, which send the write requests. A result
 * code of 1000 triggers a reload, except delete, which finishes with result 2. Click handlers
 * depend on entrustMoney and the ids copied from it, so they do nothing until the first load
 * succeeds.
 */
package com.taltatix.xifang.activity.weituo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.EntrustMoneyImageAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonData;
import com.taltatix.xifang.entity.EntrustMoney;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WtDetailActivity extends BaseActivity {
    /**
     * Taken from the "id" intent extra; every detail, write and mini program request uses it, and
     * every reload goes through it.
     */
    private String ID;
    /**
     * Null until the first successful detail response. After that, each later successful response
     * replaces it, and the click handlers check it before acting.
     */
    private EntrustMoney entrustMoney;

    /**
     * Created in init. The write methods recreate it if it is null, but getXcx uses it as it is.
     */
    private OnlyRequest onlyRequest;

    @ViewInject(R.id.wtlx)
    private TextView wtlx;//委托类型
    @ViewInject(R.id.wtr)
    private TextView wtr;//委托人
    @ViewInject(R.id.qyfs)
    private TextView qyfs;//签约方式
    @ViewInject(R.id.fy)
    private TextView fy;//房源
    @ViewInject(R.id.bh)
    private TextView bh;//编号
    @ViewInject(R.id.str)
    private TextView str;//所属门店
    @ViewInject(R.id.qyzt)
    private TextView qyzt;//签约状态
    @ViewInject(R.id.wtzq)
    private TextView wtzq;//委托周期
    @ViewInject(R.id.bzj)
    private TextView bzj;//保证金
    @ViewInject(R.id.bz)
    private TextView bz;//备注
    @ViewInject(R.id.data)
    private TextView data;//地址
    @ViewInject(R.id.jylx)
    private TextView jylx;//交易类型
    @ViewInject(R.id.wtgpj)
    private TextView wtgpj;//委托挂牌价
    @ViewInject(R.id.wtbh)
    private TextView wtbh;

    /**
     * Holds the only_link entries whose type is "idcard". It is cleared and refilled on each load,
     * and the adapter wraps this list.
     */
    private List<OnlyLink> yzsfzlist = new ArrayList<>();

    @ViewInject(R.id.grid1)
    private NoScrollGridView yzsfz;

    private EntrustMoneyImageAdapter yzsfzAdatper;

    /**
     * Holds the only_link entries whose type is "ownership". It is rebuilt the same way on every
     * load.
     */
    private List<OnlyLink> fwcqzlist = new ArrayList<>();

    @ViewInject(R.id.grid2)
    private NoScrollGridView fwcqz;

    private EntrustMoneyImageAdapter fycqzAdatper;

    /**
     * Holds the only_link entries whose type is "other".
     */
    private List<OnlyLink> otherlist = new ArrayList<>();

    @ViewInject(R.id.grid3)
    private NoScrollGridView qtzj;

    private EntrustMoneyImageAdapter qtAdatper;

    /**
     * Holds the only_link entries whose type is "agreement".
     */
    private List<OnlyLink> wtxylist = new ArrayList<>();

    @ViewInject(R.id.grid4)
    private NoScrollGridView wtxy;

    private EntrustMoneyImageAdapter wtxyAdatper;


    @ViewInject(R.id.bohui)
    private TextView bohui;
    @ViewInject(R.id.shenhe)
    private TextView shenhe;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottom;

    @ViewInject(R.id.status)
    private TextView status;

    /**
     * String form of entrustMoney.id, set in initEntrustDetail. It is passed to MaWeituoActivity
     * for both the error report and the edit.
     */
    private String onlyId;

    /**
     * Copied from entrustMoney.source on each load and sent as the "houseId" extra when editing.
     */
    private int houseId;

    @ViewInject(R.id.list)
    private NoScrollListView loglist;

    private LogAdapter logAdapter;

    /**
     * The operation menu currently on screen, if any. dissmissOperWindow dismisses it and resets
     * it to null, so at most one menu is open at a time.
     */
    private PopupWindow popWindowOper;

    private TypeAdapter typeAdapter;

    /**
     * The dialog last created by showAlertDialog. Its showing state stops a second dialog from
     * opening over the first.
     */
    private AlertDialog builder;

    /**
     * Copied from entrustMoney.source.uuid and sent as the "uuid" extra when editing.
     */
    private String houseUuid;

    @ViewInject(R.id.txt_operate)
    private TextView operate;

    /**
     * Set to true after any write request that returns code 1000.
     */
    private boolean isDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtdetail);

    }

    @Override
    public void init() {
        super.init();
        right.setText("我要报错");
        setTitleText("委托详情");
        // If the extra is absent this is null, and the null is passed on to every request.
        ID = getIntent().getStringExtra("id");
        onlyRequest = new OnlyRequest(mContext);

        // The views keep their layout defaults until this response arrives.
        getEntrustDetail(ID);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load there are no owners and onlyId is unset, so the tap is
                // ignored.
                if (entrustMoney == null) return;
                // Request code 6 is matched in onActivityResult, which reloads the detail when the
                // screen returns.
                startActivityForResult(new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) entrustMoney.owners).putExtra("onlyId", onlyId).putExtra("index", 1), 6);
            }
        });

        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entrustMoney == null) return;
                moreOperate();
            }
        });
        bohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog requires a loaded record, a permission object and the
                // if_reject flag. Type 0 opens the reason-input dialog for rejection.
                if (entrustMoney != null && entrustMoney.permission != null && entrustMoney.permission.if_reject) {
                    showAlertDialog(0, null, null);
                } else {
                    AlertToast("暂无法操作");
                }

            }
        });
        shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entrustMoney != null && entrustMoney.permission != null && entrustMoney.permission.if_approve) {
                    // Type 2 uses the plain confirm dialog, with a title and message. Confirming
                    // it sends the approve request.
                    showAlertDialog(2, "将要对独家进行审核", "确定审核吗？");
                } else {
                    AlertToast("暂无法操作");
                }

            }
        });
    }

    //type0为驳回,2为审核,3为反审核,1为删除
    private void showAlertDialog(final int type, String titile, String msg) {
        // Returns early while a dialog is still visible, so repeated taps do not stack dialogs or
        // overwrite builder while one is open.
        if (builder != null && builder.isShowing()) {
            return;
        }
        // Showing a dialog on a finishing or destroyed activity fails. isDestroyed only exists
        // from API 17, hence the version check before it.
        if (isFinishing()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        builder = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        LayoutInflater inflater2 = LayoutInflater.from(mContext);
        View view;
        // Types 0 and 3 need a typed reason and share the reject layout. Every other type, which
        // here means 1 or 2, uses the confirm layout.
        if (type == 0 || type == 3) {
            view = inflater2.inflate(R.layout.dialog_reject, null);
            ImageView dismiss = (ImageView) view.findViewById(R.id.dismiss);
            TextView reson = (TextView) view.findViewById(R.id.reson);

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            });
            final Button commit = (Button) view.findViewById(R.id.commit_reject);
            final EditText reason = (EditText) view.findViewById(R.id.reject_reason);
            if (type == 0) {
                reson.setText("驳回理由");
                reason.setHint("请输入驳回原因(必填)");
            } else if (type == 3) {
                reson.setText("反审理由");
                reason.setHint("请输入反审原因(必填)");
            }
            // Only the button background changes here, green when the trimmed text is non-empty
            // and gray otherwise. The click handler below still checks the text itself.
            reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                        commit.setBackgroundResource(R.drawable.wb_green_bg);
                    } else {
                        commit.setBackgroundResource(R.drawable.bg_gray_round_bar);
                    }
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reason of only spaces trims to empty, so it is refused with a toast and
                    // the dialog stays open.
                    if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                        if (type == 0) {
                            putEntrustReject(ID, reason.getText().toString().trim());
                        } else if (type == 3) {
                            putEntrustRepprove(ID, reason.getText().toString().trim());
                        }
                        // The dialog closes as soon as the request is sent. The outcome is
                        // reported by the request callback.
                        if (builder != null && builder.isShowing()) {
                            builder.dismiss();
                        }
                    } else {
                        AlertToast("请输入原因");
                    }
                }
            });
        } else {
            view = inflater2.inflate(R.layout.dialog_alert, null);
            TextView titileView = (TextView) view.findViewById(R.id.dialog_titile);
            // A null title or message keeps the text defined in the layout. Types 1 and 2 both
            // pass their own text.
            if (titile != null) {

                titileView.setText(titile);
            }
            TextView messasgeView = (TextView) view.findViewById(R.id.dialog_message);
            if (msg != null) {
                messasgeView.setText(msg);
            }
            TextView buttonLeft = (TextView) view.findViewById(R.id.button_left);
            TextView buttonRight = (TextView) view.findViewById(R.id.button_right);
            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            });

            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 sends delete. Any other type reaching this branch, in practice 2,
                    // sends approve.
                    if (type == 1) {
                        putEntrustDelete(ID);
                    } else {
                        putEntrustApprove(ID);
                    }
                    if (builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            });
        }
        // The custom view is installed after show(), so it replaces the content of the window the
        // dialog has just created.
        builder.show();
        builder.setContentView(view);

        Window dialogWindow = builder.getWindow();
        // AlertDialog blocks the soft keyboard when it holds no focusable input at creation.
        // Clearing this flag lets the reason EditText bring up the keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialogWindow.setGravity(Gravity.CENTER);
    }


    /**
     * A progress dialog is shown first. Only an HTTP 200 with a non-null body replaces
     * entrustMoney and redraws. Other codes and network failures just hide the progress, keeping
     * whatever was shown before.
     */
    private void getEntrustDetail(String id) {
        showProgressDialog();
        onlyRequest.getEntrustDetail1(id, GetEntrustDetailResult.class, new OkHttpCallback<GetEntrustDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetEntrustDetailResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        entrustMoney = httpResponse.result.entrustMoney;
                        entrustMoney.only_link = httpResponse.result.entrustMoney.only_link;
                        initEntrustDetail();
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
     * Each text field falls back to the "暂无" placeholder when its value is null or empty, so a
     * reload never leaves text from an earlier record.
     */
    private void initEntrustDetail() {
        if (entrustMoney == null) return;
        LogUtil.i("debug", "is=" + entrustMoney.is_can_error);
        fy.setText(entrustMoney.source.title);
        bh.setText("房源编号：" + entrustMoney.source.uuid);
        if (!TextUtils.isEmpty(entrustMoney.address)) {
            data.setText(entrustMoney.address);
        } else {
            data.setText("暂无");
        }
        // The error-report button in the title bar is shown only when the record allows it.
        if (entrustMoney.is_can_error) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entrustMoney.type)) {
            jylx.setText(entrustMoney.type);
        } else {
            jylx.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.uuid)) {
            wtbh.setText(entrustMoney.uuid);
        } else {
            wtbh.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.only_type)) {
            wtlx.setText(entrustMoney.only_type);
        } else {
            wtlx.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.only_name)) {
            wtr.setText(entrustMoney.only_name);
        } else {
            wtr.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.source_price)) {
            wtgpj.setText(entrustMoney.source_price);
        } else {
            wtgpj.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.org_name)) {
            str.setText(entrustMoney.org_name);
        } else {
            str.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.sign_type)) {
            qyfs.setText(entrustMoney.sign_type);
        } else {
            qyfs.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.decorate_status)) {
            qyzt.setText(entrustMoney.decorate_status);
        } else {
            qyzt.setText("暂无");
        }

        // The period is built from sign_date and expire_date. Signed "A" with expiry "B" gives "A
        // 至 B". Signed "A" with no expiry gives "A 至 不限". An empty sign_date gives the
        // placeholder, whatever the expiry.
        String time = entrustMoney.sign_date;
        if (TextUtils.isEmpty(time)) {
            time = null;
        } else if (!TextUtils.isEmpty(entrustMoney.expire_date)) {
            time = time + " 至 " + entrustMoney.expire_date;
        } else {
            time = time + " 至 " + "不限";
        }

        if (!TextUtils.isEmpty(time)) {
            wtzq.setText(time);
        } else {
            wtzq.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.only_money)) {
            bzj.setText(entrustMoney.only_money);
        } else {
            bzj.setText("暂无");
        }

        if (!TextUtils.isEmpty(entrustMoney.note)) {
            bz.setText(entrustMoney.note);
        } else {
            bz.setText("暂无");
        }
        // These ids are refreshed on every load, and the edit and error-report intents read them.
        onlyId = entrustMoney.id + "";
        houseId = entrustMoney.source.id;
        houseUuid = entrustMoney.source.uuid;
        // "未通过" and "已驳回" are both shown as "已驳回", but the background is chosen from the raw
        // status. A status matching none of the branches below keeps the previous background.
        if ("未通过".equals(entrustMoney.status) || "已驳回".equals(entrustMoney.status)) {
            status.setText("已驳回");
        } else {
            status.setText(entrustMoney.status);
        }
        if ("未审核".equals(entrustMoney.status)) {
            status.setBackgroundResource(R.drawable.bg_yellowmy);
        } else if ("已审核".equals(entrustMoney.status)) {
            status.setBackgroundResource(R.drawable.bg_cyan);
        } else if ("未通过".equals(entrustMoney.status) || "已驳回".equals(entrustMoney.status) || "已删除".equals(entrustMoney.status)) {
            status.setBackgroundResource(R.drawable.bg_pink);
        }

        // The button colors follow the same permission flags that the reject and approve click
        // handlers test. With no permission object, both keep their current color.
        if (entrustMoney.permission != null) {
            if (entrustMoney.permission.if_reject) {
                bohui.setBackgroundColor(getResources().getColor(R.color.hint_color));
            } else {
                bohui.setBackgroundColor(getResources().getColor(R.color.grayfont3));
            }

            if (entrustMoney.permission.if_approve) {
                shenhe.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            } else {
                shenhe.setBackgroundColor(getResources().getColor(R.color.grayfont3));
            }
        }

        // Clearing first stops a reload after an action from adding the same links a second time.
        yzsfzlist.clear();
        fwcqzlist.clear();
        otherlist.clear();
        wtxylist.clear();
        // An entry goes into at most one list, matched exactly on its type. Entries with any other
        // type, or a null type, are not shown.
        if (entrustMoney.only_link != null && entrustMoney.only_link.size() > 0) {
            for (OnlyLink onlyLink : entrustMoney.only_link) {

                if ("idcard".equals(onlyLink.type)) {
                    yzsfzlist.add(onlyLink);
                }

                if ("ownership".equals(onlyLink.type)) {
                    fwcqzlist.add(onlyLink);
                }

                if ("other".equals(onlyLink.type)) {
                    otherlist.add(onlyLink);
                }

                if ("agreement".equals(onlyLink.type)) {
                    wtxylist.add(onlyLink);
                }
            }
        }


        // New adapters are built on each load instead of notifying the old ones, so each grid
        // always shows the freshly filled list.
        yzsfzAdatper = new EntrustMoneyImageAdapter(mContext, yzsfzlist);
        yzsfz.setAdapter(yzsfzAdatper);

        fycqzAdatper = new EntrustMoneyImageAdapter(mContext, fwcqzlist);
        fwcqz.setAdapter(fycqzAdatper);

        qtAdatper = new EntrustMoneyImageAdapter(mContext, otherlist);
        qtzj.setAdapter(qtAdatper);

        wtxyAdatper = new EntrustMoneyImageAdapter(mContext, wtxylist);
        wtxy.setAdapter(wtxyAdatper);

        // The logs list is handed to the adapter directly, without copying.
        logAdapter = new LogAdapter(mContext, entrustMoney.logs);
        loglist.setAdapter(logAdapter);
    }


    /**
     * Keeps the first 10 characters of a longer string and returns null, empty or short input
     * unchanged. For example, "abcdefghijkl" becomes "abcdefghij", while "abc" stays "abc".
     */
    private String initDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 10) {
            return date.substring(0, 10);
        }
        return date;
    }

    /**
     * The reason is sent with the record id. On HTTP 200 the server message is toasted whatever
     * its code, and only code 1000 reloads the detail. Any other HTTP status shows a fixed failure
     * toast.
     */
    private void putEntrustReject(String id, String content) {
        showProgressDialog();
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustReject(id, content, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        isDone = true;
                        getEntrustDetail(ID);
                    }
                } else {
                    AlertToast("驳回失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the no-network text. Any
                // other failure shows the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "驳回失败");
            }
        });
    }

    /**
     * Sends approval for the record. On code 1000 the detail is reloaded, otherwise only the
     * server message is shown.
     */
    private void putEntrustApprove(String id) {
        showProgressDialog();
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustApprove(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        isDone = true;
                        getEntrustDetail(ID);
                    } else {
                        AlertToast(httpResponse.result.message);
                    }

                } else {
                    AlertToast("审核失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "审核失败");
            }
        });
    }

    /**
     * On code 1000 this does not reload. It sets result code 2 and closes the screen, so the
     * calling screen learns the record is gone.
     */
    private void putEntrustDelete(String id) {
        showProgressDialog();
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustDelete(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        isDone = true;
                        setResult(2);
                        finish();
                    }
                } else {
                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }
        });
    }

    /**
     * Sends the reversal reason with the id. Like reject, it toasts the server message on HTTP 200
     * and reloads only on code 1000.
     */
    private void putEntrustRepprove(String id, String content) {
        showProgressDialog();
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustRepprove(id, content, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        isDone = true;
                        getEntrustDetail(ID);
                    }

                } else {
                    AlertToast("驳回失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "驳回失败");
            }
        });
    }


    /**
     * Renders entrustMoney.logs rows with item_wtlog_list. As an inner class, it can call the
     * activity's initDate.
     */
    public class LogAdapter extends BaseListAdapter<EntrustMoney.Log> {

        public LogAdapter(Context context, List<EntrustMoney.Log> data) {
            super(context, data);
        }

        /**
         * -1 means nothing is selected. getSelect returns null in that case and otherwise returns
         * the row at the stored position.
         */
        private int mUpdatePos = -1;

        @Override
        public void updateUI(int position) {
            this.mUpdatePos = position;
            this.notifyDataSetChanged();
        }

        public EntrustMoney.Log getSelect() {
            if (mUpdatePos == -1) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Inflates and binds a holder only for new rows. Recycled rows reuse the holder stored
            // in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_wtlog_list, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final EntrustMoney.Log log = mDatas.get(position);

            // The time, status and agent name all pass through initDate, so each is cut to at most
            // 10 characters. The remark is shown in full.
            viewHolder.time.setText(initDate(log.updated_at));
            viewHolder.type.setText(initDate(log.status));
            viewHolder.agent.setText(initDate(log.agent_name));
            viewHolder.log.setText(log.remark);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.store_agent)
            TextView agent;
            @ViewInject(R.id.log)
            TextView log;
        }
    }

    /**
     * Dismisses only a menu that is showing, and only then resets the field, so a later call does
     * nothing.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Callers reach this only with entrustMoney set. The menu items come from permission flags,
     * added in the order edit, delete, reverse approval, confirm. With no permission object, the
     * grid is empty and only cancel remains.
     */
    private void moreOperate() {
        dissmissOperWindow();
        View popView = View.inflate(mContext,
                R.layout.dialog_bargain_op, null);
        GridView view = (GridView) popView.findViewById(R.id.gridview);
        TextView cancle = (TextView) popView.findViewById(R.id.cancle);
        View blank = popView.findViewById(R.id.blank);

        List<BaseObject> baseObjects = new ArrayList<>();
        // TypeAdapter matches on these names to pick icons and actions, so the labels must stay
        // identical to the strings tested there.
        BaseObject edit = new BaseObject(0, "编辑", "");
        BaseObject delete = new BaseObject(0, "删除", "");
        BaseObject faqi = new BaseObject(0, "发起确认", "");
        BaseObject fanshen = new BaseObject(0, "反审", "");
        popView.measure(0, 0);
        if (entrustMoney.permission != null) {
            LogUtil.i("debug", "3333333");
            if (entrustMoney.permission.if_edit) {
                baseObjects.add(edit);
            }
            if (entrustMoney.permission.if_delete) {
                baseObjects.add(delete);
            }
            if (entrustMoney.permission.if_reapprove) {
                baseObjects.add(fanshen);
            }

            if (entrustMoney.permission.if_confirm) {
                baseObjects.add(faqi);
            }
        }
        typeAdapter = new TypeAdapter(mContext, baseObjects);
        view.setAdapter(typeAdapter);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });

        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });


        // The width fills the screen and the height wraps the content. The last argument makes the
        // window focusable, so it takes key events such as back.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        // A non-null background, together with focus, lets a touch outside or the back key dismiss
        // the menu. The blank view and the cancel button dismiss it explicitly.
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        // Anchored to the decor view, so the menu appears at the bottom of the whole window.
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Renders the operation menu entries and runs the action chosen from each entry's name.
     */
    public class TypeAdapter extends BaseListAdapter<BaseObject> {
        public TypeAdapter(Context context, List<BaseObject> data) {
            super(context, data);
        }

        private int mUpdatePos = -1;

        @Override
        public void updateUI(int position) {
            this.mUpdatePos = position;
            this.notifyDataSetChanged();
        }

        public BaseObject getSelect() {
            if (mUpdatePos == -1) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_home_type, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final BaseObject baseObject = mDatas.get(position);
            viewHolder.type.setText(baseObject.name);
            // The icon is picked by exact name. A name with no branch keeps whatever icon the
            // recycled row already had.
            if ("编辑".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bianji);
            } else if ("审核".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.shenhe);
            } else if ("驳回".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bohui);
            } else if ("删除".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.shanchu2);
            } else if ("发起确认".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.queren);

            } else if ("反审".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.tibao);
            }
            // Every tap closes the menu afterwards, whichever action it starts. A name with no
            // matching branch only closes the menu.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("编辑".equals(baseObject.name)) {
                        // Request code 0 sends editing into MaWeituoActivity with isnew set to
                        // false. The detail is reloaded when that screen returns.
                        startActivityForResult(new Intent(mContext, MaWeituoActivity.class).putExtra("onlyId", onlyId).putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) entrustMoney.owners).putExtra("houseId", houseId).putExtra("uuid", houseUuid).putExtra("isnew", false).putExtra("type", entrustMoney.type), 0);

                    } else if ("发起确认".equals(baseObject.name)) {
                        getXcx();
                    } else if ("反审".equals(baseObject.name)) {
                        showAlertDialog(3, null, null);
                    } else if ("删除".equals(baseObject.name)) {
                        showAlertDialog(1, "确定要删除吗？", "删除后,该操作不可以恢复,请谨慎操作");
                    }
                    dissmissOperWindow();

                }
            });


            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.scheduleBadge)
            TextView scheduleBadge;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            getEntrustDetail(ID);
        } else if (requestCode == 6) {
            getEntrustDetail(ID);
        }
    }

    /**
     * Asks the server for an id for the record. On HTTP 200 with code 1000, it opens a WeChat mini
     * program page carrying that id. Any other outcome only hides the progress dialog.
     */
    private void getXcx() {
        showProgressDialog();
        onlyRequest.getXcx(ID, CommonData.class, new OkHttpCallback<CommonData>() {
            @Override
            public void onResponse(HttpResponse<CommonData> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        final String id = httpResponse.result.data;
                        String originId = "YOUR_MINI_PROGRAM_ORIGIN_ID";
                        String appId = "YOUR_WECHAT_APP_ID";
                        // 通过 WXAPIFactory 工厂，获取IWXAPI的实例
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = originId; // 填小程序原始id
                        // The id returned by the server is appended as a query parameter. For
                        // example, data "42" gives "pages/entrustAuth/index?id=42".
                        req.path = "pages/entrustAuth/index?id=" + id;
                        LogUtil.i("debug", "path=" + req.path);
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
                        // Hands the launch request to WeChat through the SDK. The result is not
                        // checked here.
                        api.sendReq(req);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
}
