/*
 * Loads one record by the id passed in the intent, shows its fields with placeholder text for
 * empty values, and offers phone-number popups, a confirm-then-request action and an edit screen.
 * init reads the id and calls getDetail, whose callback stores the reply in the shared data field
 * and calls initData to fill the views. showmm, the edit button and the image grid all read that
 * field, so they depend on a detail load having finished first. When the request in shenhe returns
 * code 1000, or the edit screen returns result 1, the activity sets its own result to 1 and
 * reloads the detail. Which buttons appear is decided by flags on the loaded record.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.RgDetailEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseRgDetailActivity extends BaseActivity {
    @ViewInject(R.id.fwmp)
    private TextView fwmp;
    @ViewInject(R.id.fwmj)
    private TextView fwmj;
    @ViewInject(R.id.xxly)
    private TextView xxly;
    @ViewInject(R.id.bbr)
    private TextView bbr;
    @ViewInject(R.id.khxm)
    private TextView khxm;
    @ViewInject(R.id.khbh)
    private TextView khbh;
    @ViewInject(R.id.khdh)
    private TextView khdh;
    @ViewInject(R.id.bydh)
    private TextView bydh;
    @ViewInject(R.id.cjsj)
    private TextView cjsj;
    @ViewInject(R.id.cjr)
    private TextView cjr;
    @ViewInject(R.id.dgrq)
    private TextView dgrq;
    @ViewInject(R.id.cqrq)
    private TextView cqrq;
    @ViewInject(R.id.dgdj)
    private TextView dgdj;
    @ViewInject(R.id.cqdj)
    private TextView cqdj;
    @ViewInject(R.id.dgzj)
    private TextView dgzj;
    @ViewInject(R.id.cqzj)
    private TextView cqzj;
    @ViewInject(R.id.wqrq)
    private TextView wqrq;
    @ViewInject(R.id.fkfs)
    private TextView fkfs;
    @ViewInject(R.id.wqdj)
    private TextView wqdj;
    @ViewInject(R.id.ysje)
    private TextView ysje;
    @ViewInject(R.id.wqzj)
    private TextView wqzj;
    @ViewInject(R.id.kprq)
    private TextView kprq;
    @ViewInject(R.id.fkrq)
    private TextView fkrq;
    @ViewInject(R.id.zcry)
    private TextView zcry;
    @ViewInject(R.id.qyry)
    private TextView qyry;
    @ViewInject(R.id.qyrdh)
    private TextView qyrdh;
    @ViewInject(R.id.txtbz)
    private TextView txtbz;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridView;
    @ViewInject(R.id.nphoto)
    private ImageView nphoto;
    @ViewInject(R.id.sh)
    private TextView sh;
    @ViewInject(R.id.qxsh)
    private TextView qxsh;
    @ViewInject(R.id.bj)
    private TextView bj;
    @ViewInject(R.id.imgmm)
    private ImageView imgmm;
    @ViewInject(R.id.imgmm1)
    private ImageView imgmm1;
    /**
     * Created in init and shared by getDetail and shenhe, so neither can run before init.
     */
    private NewHouseRequest newHouseRequest;
    /**
     * Read once from the "id" extra in init; sent with both requests and forwarded to the edit
     * screen.
     */
    private String id;
    /**
     * Latest loaded record; stays null until the first 200 reply and is replaced on every reload.
     */
    private RgDetailEntity.Data data;
    /**
     * Rebuilt by initData whenever the loaded record has at least one link.
     */
    private ImagAdapter imagAdapter;
    /**
     * Holds the one phone popup that may be open; showmm closes any previous one before building a
     * new one.
     */
    private PopupWindow popWindow1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view fields refer to ids in this layout.
        setContentView(R.layout.activity_rg_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("详情");
        newHouseRequest = new NewHouseRequest(mContext);
        id = getIntent().getStringExtra("id");
        // Loading starts here; the action buttons keep their layout visibility until initData
        // applies the record's flags.
        getDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Both icons open the same popup: argument 1 shows the client number, any other value the
        // standby number.
        imgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmm(1);
            }
        });
        imgmm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmm(2);
            }
        });
        sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog("确定要审核吗?", "", 1);
            }
        });
        qxsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog("确定要取消审核吗?", "", 2);
            }
        });
        bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets the whole loaded record plus the id; request code 1 is the
                // one onActivityResult checks.
                Intent datas = new Intent(NewHouseRgDetailActivity.this, NewHouseEditRgActivity.class);
                datas.putExtra("data", data);
                datas.putExtra("id", id);
                startActivityForResult(datas, 1);
            }
        });
    }

    private void showmm(int i) {
        dissmissPopWindow1();
        View view = View.inflate(this, R.layout.phone_dialog, null);
        TextView mima = view.findViewById(R.id.text);
        // The popup shows the full number, while the list rows show the versions returned by
        // setXingMobile.
        if (i == 1) {
            mima.setText(data.client_mobile);
        } else {
            mima.setText(data.standby_mobile);
        }
        TextView know = view.findViewById(R.id.know);
        // Both blank areas and the confirm button close the popup, so a tap anywhere outside the
        // text dismisses it.
        view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow1();
            }
        });
        view.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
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
        // A full-screen window with a transparent background drawable; together with
        // setFocusable(true) this lets the back key close it.
        popWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow1.setBackgroundDrawable(new ColorDrawable(0));
        popWindow1.setFocusable(true);
        popWindow1.setAnimationStyle(R.style.AnimationPop);
        // With clipping off the popup may extend past the screen bounds, so MATCH_PARENT can cover
        // the whole display.
        popWindow1.setClippingEnabled(false);
        View layout = getLayoutInflater().inflate(R.layout.activity_vr, null);
        popWindow1.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * The guard lets this be called when no popup exists or it is already closed; nulling the
     * field makes a second call do nothing.
     */
    private void dissmissPopWindow1() {
        if (popWindow1 != null && popWindow1.isShowing()) {
            popWindow1.dismiss();
            popWindow1 = null;
        }
    }

    /**
     * Kept so a second tap while a dialog is showing returns early instead of stacking another
     * dialog.
     */
    private AlertDialog builder;

    private void showAlertDialog(String titile, String msg, int i) {
        if (builder != null && builder.isShowing()) {
            return;
        }
        // Showing a dialog for a finishing or destroyed activity throws a window token error;
        // isDestroyed exists only from API 17, hence the version check.
        if (NewHouseRgDetailActivity.this.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (NewHouseRgDetailActivity.this.isDestroyed()) {
                return;
            }
        }
        // create() builds the dialog without showing it; the custom view is attached after show
        // below.
        builder = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        TextView titileView = (TextView) view.findViewById(R.id.dialog_titile);
        // A null title or message leaves the layout's own text; an empty message string blanks the
        // message view.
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
        // The request is started before the dialog closes; dismissal does not wait for the reply.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shenhe();
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
        // setContentView comes after show so the custom view replaces the layout AlertDialog
        // installs when first shown.
        builder.show();
        builder.setContentView(view);
        Window dialogWindow = builder.getWindow();
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window; clearing it lets the window
        // take input-method focus.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Sends only the stored id; the progress dialog stays up until either callback hides it.
     */
    private void shenhe() {
        showProgressDialog();
        newHouseRequest.shRg(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // The server message is shown for any HTTP 200 reply. Only business code 1000
                // counts as success and triggers a result and reload. A network failure hides the
                // progress dialog and shows a failure message.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        getDetail();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("审核失败,请检查网络");
            }
        });
    }


    /**
     * Only request code 1 with result 1 is handled; the activity then passes result 1 to its own
     * caller and reloads to show the edited values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            getDetail();
        }
    }

    /**
     * Each call shows the progress dialog again; a non-200 reply or network failure leaves the
     * current views and data untouched, and failure shows no message.
     */
    private void getDetail() {
        showProgressDialog();
        newHouseRequest.getNewHouseRgDetail(id, RgDetailEntity.class, new OkHttpCallback<RgDetailEntity>() {
            @Override
            public void onResponse(HttpResponse<RgDetailEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The field is replaced even when the reply carries no data; initData then
                    // returns early, so the views keep their earlier values.
                    data = response.result.data;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each text field gets either its value, with a unit appended for sizes and amounts, or the
     * placeholder text; for example an arch_square of "89.5" shows as "89.5m²".
     */
    private void initData() {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.door_name)) {
            fwmp.setText(data.door_name);
        } else {
            fwmp.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.arch_square)) {
            fwmj.setText(data.arch_square + "m²");
        } else {
            fwmj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.server_name)) {
            xxly.setText(data.server_name);
        } else {
            xxly.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.report_name)) {
            bbr.setText(data.report_name);
        } else {
            bbr.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.client_name)) {
            khxm.setText(data.client_name);
        } else {
            khxm.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.client_uuid)) {
            khbh.setText(data.client_uuid);
        } else {
            khbh.setText("暂无");
        }
        khdh.setText(setXingMobile(data.client_mobile));
        if (!TextUtils.isEmpty(data.standby_mobile)) {
            bydh.setText(setXingMobile(data.standby_mobile));
        } else {
            bydh.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.created_at)) {
            // Date fields go through initDate, so a 19-character timestamp is cut to its first 10
            // characters.
            cjsj.setText(initDate(data.created_at));
        } else {
            cjsj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.create_name)) {
            cjr.setText(data.create_name);
        } else {
            cjr.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.confirmed_at)) {
            dgrq.setText(initDate(data.confirmed_at));
        } else {
            dgrq.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.initial_signed_at)) {
            cqrq.setText(initDate(data.initial_signed_at));
        } else {
            cqrq.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.confirm_unit_price)) {
            dgdj.setText(data.confirm_unit_price + "元/m²");
        } else {
            dgdj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.initial_sign_unit_price)) {
            cqdj.setText(data.initial_sign_unit_price + "元/m²");
        } else {
            cqdj.setText("暂无");
        }
        // Prices are shown exactly as the server sends them, with only the unit appended and no
        // number formatting.
        if (!TextUtils.isEmpty(data.confirm_price)) {
            dgzj.setText(data.confirm_price + "元");
        } else {
            dgzj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.initial_sign_price)) {
            cqzj.setText(data.initial_sign_price + "元");
        } else {
            cqzj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.network_signed_at)) {
            wqrq.setText(initDate(data.network_signed_at));
        } else {
            wqrq.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.pay_way)) {
            fkfs.setText(data.pay_way);
        } else {
            fkfs.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.network_sign_unit_price)) {
            wqdj.setText(data.network_sign_unit_price + "元/m²");
        } else {
            wqdj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.receivable_commission)) {
            ysje.setText(data.receivable_commission + "元");
        } else {
            ysje.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.network_sign_price)) {
            wqzj.setText(data.network_sign_price + "元");
        } else {
            wqzj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.invoiced_at)) {
            kprq.setText(initDate(data.invoiced_at));
        } else {
            kprq.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.mortgaged_at)) {
            fkrq.setText(initDate(data.mortgaged_at));
        } else {
            fkrq.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.agent_name)) {
            zcry.setText(data.agent_name);
        } else {
            zcry.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.sign_name)) {
            qyry.setText(data.sign_name);
        } else {
            qyry.setText("暂无");
        }
        // Unlike the client and standby numbers, this number is shown in full, not passed through
        // setXingMobile.
        if (!TextUtils.isEmpty(data.sign_mobile)) {
            qyrdh.setText(data.sign_mobile);
        } else {
            qyrdh.setText("暂无");
        }
        // Remarks use a placeholder of their own instead of the one used by the other fields.
        if (!TextUtils.isEmpty(data.remarks)) {
            txtbz.setText(data.remarks);
        } else {
            txtbz.setText("暂无备注");
        }
        // Each server flag switches one action on or off; both phone icons share the can_mobile
        // flag.
        if (data.can_approve) {
            sh.setVisibility(View.VISIBLE);
        } else {
            sh.setVisibility(View.GONE);
        }
        if (data.can_cancel_approve) {
            qxsh.setVisibility(View.VISIBLE);
        } else {
            qxsh.setVisibility(View.GONE);
        }
        if (data.can_edit) {
            bj.setVisibility(View.VISIBLE);
        } else {
            bj.setVisibility(View.GONE);
        }
        if (data.can_mobile) {
            imgmm.setVisibility(View.VISIBLE);
            imgmm1.setVisibility(View.VISIBLE);
        } else {
            imgmm.setVisibility(View.GONE);
            imgmm1.setVisibility(View.GONE);
        }
        // A null or empty link list hides the grid and shows the nphoto image instead; otherwise a
        // fresh adapter replaces any earlier one.
        if (data.links == null || data.links.size() == 0) {
            gridView.setVisibility(View.GONE);
            nphoto.setVisibility(View.VISIBLE);
        } else {
            imagAdapter = new ImagAdapter(mContext, data.links);
            gridView.setAdapter(imagAdapter);
            gridView.setVisibility(View.VISIBLE);
            nphoto.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only image grid: the delete icon of each item is hidden, and tapping an image opens
     * KeyImgActivty with all image links and the tapped position.
     */
    class ImagAdapter extends BaseListAdapter<RgDetailEntity.Data.Link> {

        public ImagAdapter(Context context, List<RgDetailEntity.Data.Link> m) {
            super(context, m);
        }

        @Override
        public void updateUI(int poition) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.deleteImg.setVisibility(View.GONE);
            // Glide ties the load to this activity's lifecycle and shows icon_placeholder if the
            // link fails to load.
            Glide.with(NewHouseRgDetailActivity.this).load(mDatas.get(position).link).error(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    // The list is rebuilt from data.links at tap time in the same order as the
                    // grid, so "pos" indexes the tapped image in "url".
                    List<String> pics = new ArrayList<>();
                    for (RgDetailEntity.Data.Link item : data.links) {
                        pics.add(item.link);
                    }
                    intent.putStringArrayListExtra("url", (ArrayList<String>) pics);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Looks up the photo and delete views of one inflated item layout.
         */
        class ViewHolder {
            public ImageView imgPhoto;
            public ImageView deleteImg;

            public ViewHolder(View view) {
                deleteImg = view.findViewById(R.id.delete);
                imgPhoto = view.findViewById(R.id.imgView_photo);
            }
        }
    }

    /**
     * A null or empty string and any string of up to 10 characters come back unchanged; a longer
     * one is cut to its first 10, so "abcdefghijkl" becomes "abcdefghij".
     */
    private String initDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        if (date.length() <= 10) {
            return date;
        }
        return date.substring(0, 10);
    }
}
