/*
 * Shows one key record fetched by the "id" intent extra and offers the actions the server's
 * permission flags allow: edit, lend, return, return to owner, approve, reject, unapprove, delete
 * and viewing the password. init stores the id and calls getKeyDetails; on HTTP 200 the response
 * data is kept in details and initKeyData fills every view and sets which buttons are visible from
 * the permission flags and the status strings. Edit and the lend/return actions open other screens
 * with request code 0, and onActivityResult reloads on result 0 or 1. Approve, reject and
 * unapprove go through approvetdKey, which reloads in place; a successful delete sets result 1 and
 * finishes. The click handlers read the fields of the last loaded details.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetKeyDetails;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class KeyDetailActivity extends BaseActivity {
    @ViewInject(R.id.htitle)
    private TextView htitle;//源标题
    @ViewInject(R.id.fbh)
    private TextView fbh;//房源编号
    @ViewInject(R.id.hdata)
    private TextView hdata;//房源信息
    @ViewInject(R.id.keyType)
    private TextView keyType;//钥匙类型
    @ViewInject(R.id.keynum)
    private TextView keynum;//钥匙编号
    @ViewInject(R.id.keymima)
    private TextView keymima;//密码类
    @ViewInject(R.id.num)
    private TextView num;//密码类Num
    @ViewInject(R.id.keygbh)
    private TextView keygbh;//钥匙柜编号数据
    @ViewInject(R.id.store)
    private TextView store;//所在门店数据
    @ViewInject(R.id.keyperson)
    private TextView keyperson;//寄存人数据
    @ViewInject(R.id.time)
    private TextView time;//寄存时间数据
    @ViewInject(R.id.bz)
    private TextView bz;//备注数据
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.txt_operate)
    private TextView txt_operate;
    @ViewInject(R.id.thyz)
    private TextView thyz;
    @ViewInject(R.id.jc)
    private TextView jc;
    @ViewInject(R.id.shenhe)
    private TextView shenhe;
    @ViewInject(R.id.imgmm)
    private ImageView imgmm;
    @ViewInject(R.id.ll_keygbh)
    private LinearLayout llkeygh;
    @ViewInject(R.id.ll_keymm)
    private LinearLayout llkeymm;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.delete)
    private TextView delete;
    /**
     * Read once in init and sent with the detail, password-log, approve and key-operation
     * requests.
     */
    private String keyId;
    private PopupWindow popWindowOper;
    /**
     * Replaced on every successful load; initKeyData and every click handler read from it.
     */
    private GetKeyDetails.Data details;
    private KeyRequest mKeyRequest;
    private ImagAdapter imagAdapter;
    private KeyLogAdapter keyLogAdapter;
    @ViewInject(R.id.linebottom)
    private LinearLayout linebottom;
    @ViewInject(R.id.guihuan)
    private TextView guihuan;
    /**
     * One list object shared by the grid adapter and the image viewer intent, so grid positions
     * and viewer positions match.
     */
    private ArrayList<String> picsList = new ArrayList<>();
    /**
     * Delete confirmation dialog; kept so a second tap while it is showing returns early instead
     * of stacking another dialog.
     */
    private AlertDialog builder;
    /**
     * Reject/unapprove reason dialog, guarded against duplicates the same way as builder.
     */
    private AlertDialog builder1;
    /**
     * Password popup; null whenever it is not showing, so dissmissPopWindow1 can be called at any
     * time.
     */
    private PopupWindow popWindow1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("钥匙详情");
        mKeyRequest = new KeyRequest(mContext);
        // getStringExtra returns null when the extra is absent, and that null is passed on to
        // every request.
        keyId = getIntent().getStringExtra("id");
        getKeyDetails(keyId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult here uses request code 0. Result 0 is
        // Activity.RESULT_CANCELED, so leaving the child screen with back also reloads; RESULT_OK
        // (-1) does not match either value.
        if (requestCode == 0) {
            if (resultCode == 1 || resultCode == 0)
                getKeyDetails(keyId);
        }
    }

    /**
     * Success is judged only by the HTTP status; the body's own code is not checked before its
     * data is shown.
     */
    private void getKeyDetails(String keyId) {
        showProgressDialog();
        mKeyRequest.getKeyDetails(keyId, GetKeyDetails.class, new OkHttpCallback<GetKeyDetails>() {
            @Override
            public void onResponse(HttpResponse<GetKeyDetails> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    details = httpResponse.result.data;
                    initKeyData();

                } else {
                    // A non-200 answer shows the HTTP reason phrase and keeps whatever was
                    // displayed before.
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the exact no-network message;
                // any other failure gets the generic load-failed text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * Each text view is either set from its field or cleared to "", so a reload after an action
     * never leaves text from the previous record.
     */
    private void initKeyData() {
        if (details == null) return;
        if (details.source != null) {
            if (!TextUtils.isEmpty(details.source.title)) {
                htitle.setText(details.source.title);
            } else
                htitle.setText("");
            if (!TextUtils.isEmpty(details.source.uuid)) {
                fbh.setText("房源编号：" + details.source.uuid);
            } else
                fbh.setText("");
            if (!TextUtils.isEmpty(details.source.source_info)) {
                hdata.setText(details.source.source_info);
            } else
                hdata.setText("");
        } else {
            htitle.setText("");
            fbh.setText("");
            hdata.setText("");
        }
        if (!TextUtils.isEmpty(details.key_type)) {
            keyType.setText(details.key_type);
        } else
            keyType.setText("");
        // Only the mechanical-lock type shows the cabinet-number row; every other type, including
        // an empty one, shows the password row instead.
        if ("机械锁".equals(details.key_type)) {
            llkeygh.setVisibility(View.VISIBLE);
            llkeymm.setVisibility(View.GONE);
        } else {
            llkeygh.setVisibility(View.GONE);
            llkeymm.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(details.uuid)) {
            keynum.setText(details.uuid);
        } else
            keynum.setText("");
        if (!TextUtils.isEmpty(details.cupboard_number)) {
            keygbh.setText(details.cupboard_number);
        } else
            keygbh.setText("");
        // The same key_info value feeds both keymima and num.
        if (!TextUtils.isEmpty(details.key_info)) {
            keymima.setText(details.key_info);
            num.setText(details.key_info);
        } else {
            keymima.setText("");
            num.setText("");
        }
        if (!TextUtils.isEmpty(details.agent_name)) {
            keyperson.setText(details.agent_name);
        } else
            keyperson.setText("");
        if (!TextUtils.isEmpty(details.key_date)) {
            time.setText(details.key_date);
        } else
            time.setText("");
        if (!TextUtils.isEmpty(details.org_store)) {
            store.setText(details.org_store);
        } else
            store.setText("");
        if (!TextUtils.isEmpty(details.note)) {
            bz.setText(details.note);
        } else
            bz.setText("");
        // picsList is cleared on every load and refilled from the response's pictures. Entries with
        // an empty URL are skipped, so grid positions index picsList directly, and the image
        // viewer relies on this.
        picsList.clear();
        // Pictures with an empty URL are dropped, so a response with three pictures of which one
        // is blank gives a grid of two.
        if (details.pics != null && details.pics.size() > 0) {
            for (GetKeyDetails.Data.Pics pics : details.pics) {
                if (!TextUtils.isEmpty(pics.img_url)) {
                    picsList.add(pics.img_url);
                }
            }
        }
        // A new adapter is made on every load rather than refreshing the old one, which rebuilds
        // the grid from the refilled list.
        imagAdapter = new ImagAdapter(this, picsList);
        gridview.setAdapter(imagAdapter);
        if (details.log != null && details.log.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            keyLogAdapter = new KeyLogAdapter(this, details.log);
            listview.setAdapter(keyLogAdapter);
        } else {
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        // right is the title-bar button from the base class, reused here as the edit entry.
        if (details.permission.if_edit) {
            right.setVisibility(View.VISIBLE);
            right.setText("修改");
        } else
            right.setVisibility(View.GONE);
        // imgmm is the icon that opens the password popup, so hiding it removes the only path to
        // showmm.
        if (details.permission.key_password_view) {
            imgmm.setVisibility(View.VISIBLE);
        } else
            imgmm.setVisibility(View.GONE);
        if (details.permission.if_approve) {
            shenhe.setVisibility(View.VISIBLE);
        } else {
            shenhe.setVisibility(View.GONE);
        }
        //大的删除控制
        if (details.permission.if_delete) {
            // The standalone delete button needs both the delete permission and the rejected
            // approval status; the delete inside the more-operations sheet covers the
            // not-yet-reviewed status instead.
            if ("已驳回".equals(details.approve_status)) {
                delete.setVisibility(View.VISIBLE);
            } else
                delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
        }
        // With operate permission, the normal status offers return-to-owner and lend, the lent
        // status offers only return, and any other status offers none.
        if (details.permission.if_operate) {
            if ("正常".equals(details.status)) {
                thyz.setVisibility(View.VISIBLE);
                jc.setVisibility(View.VISIBLE);
                guihuan.setVisibility(View.GONE);
            } else if ("借出".equals(details.status)) {
                guihuan.setVisibility(View.VISIBLE);
                thyz.setVisibility(View.GONE);
                jc.setVisibility(View.GONE);
            } else {
                thyz.setVisibility(View.GONE);
                jc.setVisibility(View.GONE);
                guihuan.setVisibility(View.GONE);
            }
        } else {
            thyz.setVisibility(View.GONE);
            jc.setVisibility(View.GONE);
            guihuan.setVisibility(View.GONE);
        }
        // The more-operations entry shows whenever unapprove or reject is allowed. With only the
        // delete permission it shows just for the not-yet-reviewed status, because that is the
        // only case where its sheet would contain an item; for example delete-only with status
        // rejected hides it and the standalone delete button is used instead.
        if (details.permission.if_unapprove || details.permission.if_reject || details.permission.if_delete) {
            if (!details.permission.if_unapprove && !details.permission.if_reject && details.permission.if_delete) {
                if ("未审核".equals(details.approve_status)) {
                    txt_operate.setVisibility(View.VISIBLE);
                } else
                    txt_operate.setVisibility(View.GONE);
            } else {
                txt_operate.setVisibility(View.VISIBLE);
            }
        } else
            txt_operate.setVisibility(View.GONE);
        // A deleted record hides the whole bottom action bar whatever the individual buttons were
        // set to.
        if ("已删除".equals(details.approve_status)) {
            linebottom.setVisibility(View.GONE);
        } else {
            linebottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded details object is handed to the edit screen, with the password-view
                // flag passed separately; an edit result of 0 or 1 triggers a reload.
                Intent intent = new Intent(KeyDetailActivity.this, KeyEditActivity.class);
                intent.putExtra("data", details);
                if (details.permission != null)
                    intent.putExtra("view", details.permission.key_password_view);
                startActivityForResult(intent, 0);
            }
        });
        guihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key-operation screen receives the key id and the action as a status string;
                // the same activity serves return, lend and return-to-owner.
                Intent intent = new Intent(KeyDetailActivity.this, KeyOpActivity.class);
                intent.putExtra("id", keyId);
                intent.putExtra("status", "归还");
                startActivityForResult(intent, 0);
                // Closes the more-operations sheet if it is open; when none is showing this does
                // nothing.
                dissmissOperWindow();
            }
        });
        //借出
        jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyDetailActivity.this, KeyOpActivity.class);
                intent.putExtra("id", keyId);
                intent.putExtra("status", "借出");
                startActivityForResult(intent, 0);
            }
        });
        //退回业主
        thyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyDetailActivity.this, KeyOpActivity.class);
                intent.putExtra("id", keyId);
                intent.putExtra("status", "退回业主");
                startActivityForResult(intent, 0);
            }
        });
        shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApprove();
            }
        });
        //更多操作
        txt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOperate();
            }
        });
        imgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not shown directly: the log request runs first and the popup
                // opens only after it answers HTTP 200.
                getKeyLog();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and message go into the two-string overload, which deletes on confirm.
                showAlertDialog("确定要删除吗?", "删除后,该操作不可恢复,请谨慎操作");
            }
        });
    }

    /**
     * Any non-200 answer or failure only hides the progress dialog, so the user gets no popup and
     * no message.
     */
    private void getKeyLog() {
        showProgressDialog();
        mKeyRequest.getKeyEyeLog(keyId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    showmm();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 显示钥匙密码
     */
    private void showmm() {
        // An existing popup is closed first so only one password popup exists at a time.
        dissmissPopWindow1();
        View contentViewOper = View.inflate(this, R.layout.keymm_dialog, null);
        TextView mima = (TextView) contentViewOper.findViewById(R.id.text);
        // Shows key_view_info, which initKeyData never places in the page itself.
        mima.setText(details.key_view_info);
        TextView know = (TextView) contentViewOper.findViewById(R.id.know);
        // Both blank areas and the acknowledge button close the popup, so a tap anywhere around
        // the content dismisses it.
        contentViewOper.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow1();
            }
        });
        contentViewOper.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow1();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow1();
            }
        });
        // The popup fills the whole window with a transparent background, so the blank areas of
        // the layout cover the page behind it.
        popWindow1 = new PopupWindow(contentViewOper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow1.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow1.setFocusable(true);
        popWindow1.setAnimationStyle(R.style.AnimationPop);
        // Lets the popup window extend past the screen edges instead of being clipped to them.
        popWindow1.setClippingEnabled(false);
        popWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void dissmissPopWindow1() {
        if (popWindow1 != null && popWindow1.isShowing()) {
            popWindow1.dismiss();
            // Clearing the reference after dismissing lets showmm and later calls tell that no
            // popup is open.
            popWindow1 = null;
        }
    }

    /**
     * Builds the bottom sheet of less common actions, showing unapprove, reject and delete from
     * the same permission flags initKeyData used to decide whether this entry is visible.
     */
    private void moreOperate() {
        dissmissOperWindow();
        View contentViewOper = View.inflate(this, R.layout.dialog_key_op, null);
        TextView fanshen = (TextView) contentViewOper.findViewById(R.id.fanshen);
        TextView bohui = (TextView) contentViewOper.findViewById(R.id.bohui);
        TextView delete = (TextView) contentViewOper.findViewById(R.id.delete);
        TextView cancel = (TextView) contentViewOper.findViewById(R.id.cancle);
        View black = contentViewOper.findViewById(R.id.blank);
        contentViewOper.measure(0, 0);
        contentViewOper.getMeasuredWidth();
        contentViewOper.getMeasuredHeight();
        if (details.permission.if_unapprove) {
            fanshen.setVisibility(View.VISIBLE);
        } else
            fanshen.setVisibility(View.GONE);
        if (details.permission.if_reject) {
            bohui.setVisibility(View.VISIBLE);
        } else
            bohui.setVisibility(View.GONE);
        LogUtil.i("keydetail", "de=" + details.status + " 11=" + details.permission.if_delete);
        // Delete in this sheet needs the delete permission and the not-yet-reviewed status, the
        // counterpart of the standalone delete button shown for rejected records.
        if (details.permission.if_delete) {
            if ("未审核".equals(details.approve_status)) {
                delete.setVisibility(View.VISIBLE);
            } else
                delete.setVisibility(View.GONE);
        } else
            delete.setVisibility(View.GONE);
        // Replaces the return listener set in registerEvents with one that behaves the same way.
        guihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyDetailActivity.this, KeyOpActivity.class);
                intent.putExtra("id", keyId);
                intent.putExtra("status", "归还");
                startActivityForResult(intent, 0);
                dissmissOperWindow();
            }
        });
        fanshen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                // Type 3 selects the unapprove wording and the "unapproved" request in the reason
                // dialog.
                showAlertDialog(3, null, null);
            }
        });
        bohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                // Type 0 selects the reject wording and the "reject" request.
                showAlertDialog(0, null, null);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                showAlertDialog("确定要删除吗?", "删除后,该操作不可恢复,请谨慎操作");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        // The third argument makes the popup focusable, so it takes key input such as back while
        // it is shown.
        popWindowOper = new PopupWindow(contentViewOper, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        // Anchored to the decor view at the bottom, horizontally centred, with no offset.
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //0=驳回，3=反审
    private void showAlertDialog(final int type, String titile, String msg) {
        if (builder1 != null && builder1.isShowing())
            return;
        // A finishing activity cannot show a dialog, so the call is skipped.
        if (KeyDetailActivity.this.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so the destroyed check runs only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (KeyDetailActivity.this.isDestroyed()) {
                return;
            }
        }
        builder1 = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (type == 0 || type == 3) {
            //拒绝弹窗
            v = inflater.inflate(R.layout.dialog_reject, null);
            ImageView dismis = (ImageView) v.findViewById(R.id.dismiss);
            TextView reson = (TextView) v.findViewById(R.id.reson);
            dismis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder1 != null && builder1.isShowing()) {
                        builder1.dismiss();
                    }
                }
            });
            final Button commit = (Button) v.findViewById(R.id.commit_reject);
            final EditText reason = (EditText) v.findViewById(R.id.reject_reason);
            // Only the title and hint differ between the two types; the layout and buttons are the
            // same.
            if (type == 0) {
                reson.setText("驳回理由");
                reason.setHint("请输入驳回原因(必填)");
            } else if (type == 3) {
                reson.setText("反审理由");
                reason.setHint("请输入反审原因(必填)");
            }
            reason.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // The button colour only signals readiness; the commit listener checks the trimmed
                // text again, so whitespace alone still counts as empty.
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
                    if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                        if (type == 0) {
                            // The reason is sent trimmed and the dialog closes right after the
                            // request starts, before its answer arrives; the result appears later
                            // as a toast.
                            approvetdKey("reject", reason.getText().toString().trim());//驳回
                        } else if (type == 3) {
                            approvetdKey("unapproved", reason.getText().toString().trim());
                        }
                        if (builder1 != null && builder1.isShowing()) {
                            builder1.dismiss();
                        }
                    } else {
                        AlertToast("请输入原因");
                    }
                }
            });
        }
        // The custom view is set after show, once the dialog window exists, replacing the default
        // AlertDialog content.
        builder1.show();
        builder1.setContentView(v);
        Window dialogWindow = builder1.getWindow();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own; clearing it
        // lets the soft keyboard open for the EditText in the custom view.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            // Nulled after dismissing, so a later call finds nothing showing and does nothing.
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Delete confirmation dialog with a cancel button on the left and a confirm button on the
     * right that starts deletedKey.
     */
    private void showAlertDialog(String titile, String msg) {
        if (builder != null && builder.isShowing())
            return;
        if (KeyDetailActivity.this.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (KeyDetailActivity.this.isDestroyed()) {
                return;
            }
        }
        builder = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        v = inflater.inflate(R.layout.dialog_alert, null);
        TextView mtitile = (TextView) v.findViewById(R.id.dialog_titile);
        // A null title or message keeps the text already in the layout.
        if (titile != null)
            mtitile.setText(titile);
        TextView mmasage = (TextView) v.findViewById(R.id.dialog_message);
        if (msg != null)
            mmasage.setText(msg);
        TextView mleft = (TextView) v.findViewById(R.id.button_left);
        TextView mright = (TextView) v.findViewById(R.id.button_right);
        mleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
        mright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details != null) {
                    // The key id given to the delete request is taken from the loaded details
                    // rather than from the intent. When details is null nothing is sent, but the
                    // dialog still closes.
                    deletedKey(details.source != null ? details.source.id + "" : "", details.id + "");
                }
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
        builder.show();
        builder.setContentView(v);
        Window dialogWindow = builder.getWindow();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * The keyId parameter shadows the field, so the request uses the value passed in, which is
     * details.id from the confirm button.
     */
    private void deletedKey(String sourceId, String keyId) {
        showProgressDialog();
        // Without a network connection the progress dialog is hidden again and no request is made.
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        mKeyRequest.deletedKey(keyId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Deletion counts as done only with HTTP 200 and body code 1000; result 1
                    // tells the opening screen to refresh, then this screen closes because the
                    // record no longer exists.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        setResult(1);
                        finish();
                    } else {
                        // Any other body code shows the server's message and the screen stays
                        // open.
                        AlertToast(httpResponse.result.message);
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
     * Confirmation before approval; only the confirm button sends the request, with an empty
     * reason.
     */
    private void showApprove() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定审核该钥匙吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                approvetdKey("approved", "");
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends approve, reject or unapprove for the field keyId; status is the action word and
     * reject_reason the reason text, empty for approval.
     */
    private void approvetdKey(String status, String reject_reason) {
        showProgressDialog();
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        mKeyRequest.approveKey(keyId, status, reject_reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        // Result 1 marks that something changed for the opening screen, and the
                        // reload resets the buttons for the new approval status while the screen
                        // stays open.
                        setResult(1);
                        getKeyDetails(keyId);
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(httpResponse.response.message());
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
     * Read-only picture grid: each cell loads its URL with Glide and opens the image viewer at
     * that position.
     */
    class ImagAdapter extends BaseListAdapter<String> {

        public ImagAdapter(Context mContext, List<String> datas) {
            super(mContext, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is never reused, so each cell
            // is built from scratch.
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder vh = new ViewHolder(convertView);
            // The shared grid-cell layout includes a delete icon, hidden here because pictures
            // cannot be changed on this screen.
            vh.deleteImg.setVisibility(View.GONE);
            Glide
                    .with(KeyDetailActivity.this)
                    .load(mDatas.get(position))
                    .error(R.mipmap.icon_placeholder)
                    .into(vh.imgPhoto);
            vh.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    // url is the same list object as picsList, so the viewer gets every picture
                    // and pos picks the one tapped.
                    ArrayList<String> url = picsList;
                    intent.putStringArrayListExtra("url", url);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView deleteImg;
            public ImageView imgPhoto;

            public ViewHolder(View convertView) {
                deleteImg = (ImageView) convertView.findViewById(R.id.delete);
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
            }
        }
    }

    /**
     * Lists the key's log entries as a timeline, with each row showing date, action, the people
     * involved, remark and content.
     */
    public class KeyLogAdapter extends BaseListAdapter<GetKeyDetails.Data.Log> {
        public KeyLogAdapter(Context mContext, List<GetKeyDetails.Data.Log> dates) {
            super(mContext, dates);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the view tag, so every field below is set on each call,
            // including the empty cases.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_log1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetKeyDetails.Data.Log log = mDatas.get(position);
            // Only the first row hides line1; because rows are recycled, the other rows must set
            // it back to visible.
            if (position == 0) {
                holder.line1.setVisibility(View.INVISIBLE);
            } else
                holder.line1.setVisibility(View.VISIBLE);
            // initDate trims the timestamp to its first ten characters.
            holder.time.setText(initDate(log.updated_at));
            holder.type.setText(log.status);
            // The person label is built from the status text plus a fixed suffix, so it changes
            // with each row's action.
            holder.ren.setText(log.status + "人：");
            if (log.agent != null) {
                if (!TextUtils.isEmpty(log.agent.name)) {
                    holder.cz_agent.setText(log.agent.name);
                } else
                    holder.cz_agent.setText("");
            } else
                holder.cz_agent.setText("");
            if (log.use_agent != null) {
                if (!TextUtils.isEmpty(log.use_agent.name)) {
                    holder.gj_agent.setText(log.use_agent.name);
                } else
                    holder.gj_agent.setText("");
            } else
                holder.gj_agent.setText("");
            if (!TextUtils.isEmpty(log.remark)) {
                holder.bz.setText(log.remark);
            } else
                holder.bz.setText("暂无备注");
            if (!TextUtils.isEmpty(log.content)) {
                holder.content.setText(log.content);
            } else
                holder.content.setText("");
            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public TextView time;
            public TextView type;
            public TextView gj_agent;
            public TextView cz_agent;
            public TextView bz;
            public View line1;
            public TextView ren;
            public TextView content;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.ren = (TextView) rootView.findViewById(R.id.ren);
                this.line1 = rootView.findViewById(R.id.line1);
                this.time = (TextView) rootView.findViewById(R.id.time);
                this.type = (TextView) rootView.findViewById(R.id.type);
                this.gj_agent = (TextView) rootView.findViewById(R.id.gj_agent);
                this.cz_agent = (TextView) rootView.findViewById(R.id.cz_agent);
                this.bz = (TextView) rootView.findViewById(R.id.bz);
                this.content = (TextView) rootView.findViewById(R.id.content);
            }
        }
    }

    /**
     * Returns the first ten characters when the string has at least eleven, otherwise the whole
     * string; null and empty give "". For example, a nineteen-character "yyyy-MM-dd HH:mm:ss"
     * value becomes "yyyy-MM-dd", and a ten-character value is returned unchanged.
     */
    private String initDate(String date) {
        if (date == null) return "";
        if (!TextUtils.isEmpty(date)) {
            if (date.length() >= 11) {
                return date.substring(0, 10);
            } else {
                return date;
            }
        } else
            return "";
    }
}
