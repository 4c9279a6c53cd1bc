/*
 * Loads one announcement by the "id" extra, lets the user edit it, and sends the edited copy back
 * to the server. init starts two independent requests: the category and visibility-layer options,
 * and the announcement detail. Whichever of them answers second fills the visibility label, with
 * needShow recording that this has been done. Field edits go to the views; type and role_layer_id
 * go to updateAnnouncement as soon as they are known. submit reads the views into
 * updateAnnouncement and sends it.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AnnouncementDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetAnnouncementOptionsResult;
import com.taltatix.xifang.entity.GetUpdateAnnouncementDetailResult;
import com.taltatix.xifang.entity.RoleLayers;
import com.taltatix.xifang.entity.UpdateAnnouncement;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UpdateAnnouncementActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener {
    private AnnouncementRequest announcementRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Read once from the launching intent, with 0 if the extra is absent. It is used for the
     * detail fetch and is sent both as the request argument and as the body id.
     */
    private int ID;
    @ViewInject(R.id.isPop)
    private CheckBox isPop;
    @ViewInject(R.id.isTop)
    private CheckBox isTop;
    @ViewInject(R.id.Title)
    private TextView Title;
    @ViewInject(R.id.category)
    private TextView category;
    @ViewInject(R.id.org)
    private TextView org;
    @ViewInject(R.id.detail)
    private EditText detail;
    @ViewInject(R.id.ll_detail)
    private LinearLayout ll_detail;
    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * Set only by the text watchers, and used only by checkInputEnable to pick the button colour.
     */
    private boolean detailEnable;
    private boolean TitleEnable;
    /**
     * Both lists stay null until an options response with HTTP 200 arrives. onclick treats null as
     * "not loaded yet" and fetches them first.
     */
    private List<String> announcementOptions;
    private List<RoleLayers> roleLayerOptions;
    private AnnouncementDetail announcementDetail;
    /**
     * Accumulates the outgoing body: type and role_layer_id come from the loaded detail or from
     * onSelect, and every other field is written in submit.
     */
    private UpdateAnnouncement updateAnnouncement;
    @ViewInject(R.id.rl_content)
    private RelativeLayout content;
    /**
     * Stays true until one callback has tried to fill the visibility label, so the second callback
     * to arrive does not fill it again.
     */
    private boolean needShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateannouncement);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑公告");
        ID = getIntent().getIntExtra("id", 0);
        announcementRequest = new AnnouncementRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // A null view means no progress dialog and no selector afterwards; this only preloads the
        // lists.
        getAnnouncementOptions(null);
        getUpdateAnnouncementDetail(true);
        updateAnnouncement = new UpdateAnnouncement();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        Title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title counts as valid only at 1 to 20 characters after trimming. For
                // example, "   " trims to 0 and disables it, and 21 letters disable it too.
                if (s.toString().trim().length() == 0 || s.toString().trim().length() > 20) {
                    TitleEnable = false;
                } else {
                    TitleEnable = true;
                }
                checkInputEnable();
            }
        });
        detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text enables the detail; there is no upper limit here.
                if (s.toString().trim().length() == 0) {
                    detailEnable = false;
                } else {
                    detailEnable = true;
                }
                checkInputEnable();
            }
        });
    }

    private void getUpdateAnnouncementDetail(boolean ifShowProgress) {
        // When true, the form is hidden until a detail arrives, so half-filled fields are never
        // shown. A failed load leaves the form hidden.
        if (ifShowProgress) {
            content.setVisibility(View.GONE);
            showProgressDialog();
        }
        announcementRequest.getUpdateAnnouncementDetail(ID, GetUpdateAnnouncementDetailResult.class, new OkHttpCallback<GetUpdateAnnouncementDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetUpdateAnnouncementDetailResult> httpResponse) {
                hideProgressDialog();
                // A 200 status alone is not enough: a missing body or a missing data field is
                // handled as a network error.
                if (httpResponse.response.code() == 200 && null != httpResponse.result && null != httpResponse.result.data) {
                    announcementDetail = httpResponse.result.data;
                    content.setVisibility(View.VISIBLE);
                    initAnnouncementDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals this offline message; any other
                // failure gets the generic network-error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * The org label can be resolved only once roleLayerOptions is loaded. If the options are still
     * pending, needShow stays true and the options callback fills the org label.
     */
    private void initAnnouncementDetail() {
        isPop.setChecked(announcementDetail.is_popup);
        // is_top holds a timestamp string, not a flag, so any non-empty value means the
        // announcement is pinned.
        isTop.setChecked(TextUtils.isEmpty(announcementDetail.is_top) ? false : true);
        Title.setText(announcementDetail.title);
        category.setText(announcementDetail.type);
        updateAnnouncement.type = announcementDetail.type;
        // The stored description is HTML. It is turned into plain text for editing, and submit
        // turns it back into HTML with Html.toHtml.
        detail.setText(Html.fromHtml(announcementDetail.description).toString().trim());
        if (!TextUtils.isEmpty(announcementDetail.role_layer_id)) {
            // An empty id leaves role_layer_id unset. A non-numeric id would make parseInt throw.
            updateAnnouncement.role_layer_id = Integer.parseInt(announcementDetail.role_layer_id);
        }
        if (null != roleLayerOptions) {
            needShow = false;
            for (RoleLayers rl : roleLayerOptions) {
                if (rl.id.equals(announcementDetail.role_layer_id)) {
                    org.setText(rl.name);
                }
            }
        }

    }

    @Event({R.id.category, R.id.org, R.id.submit, R.id.ll_detail})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.category:
                if (null == announcementOptions) {
                    getAnnouncementOptions(view);
                } else {
                    showOptions(view);
                }
                break;
            case R.id.ll_detail:
                // Tapping anywhere in the detail area moves the cursor to the end of the text.
                detail.setSelection(detail.getText().toString().length());
                break;
            case R.id.org:
                if (null == roleLayerOptions) {
                    getAnnouncementOptions(view);
                } else {
                    showOptions(view);
                }
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void getAnnouncementOptions(final View v) {
        // Only a fetch started by a tap shows the progress dialog, yet every response hides it.
        if (null != v) {
            showProgressDialog();
        }
        announcementRequest.getAnnouncementOptions(GetAnnouncementOptionsResult.class, new OkHttpCallback<GetAnnouncementOptionsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAnnouncementOptionsResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && null != httpResponse.result) {
                    // Both lists are replaced from the same response, so either one can end up
                    // null if the server leaves it out.
                    announcementOptions = httpResponse.result.announcement;
                    roleLayerOptions = httpResponse.result.role_layers;
                    if (null != v)
                        showOptions(v);
                    // Trace: if the detail arrived first, roleLayerOptions was null, so needShow
                    // is still true and this fills the label. If the options arrive first,
                    // announcementDetail is null here, and initAnnouncementDetail fills the label
                    // later instead.
                    if (needShow && null != announcementDetail && null != roleLayerOptions) {
                        needShow = false;
                        for (RoleLayers rl : roleLayerOptions) {
                            if (rl.id.equals(announcementDetail.role_layer_id)) {
                                org.setText(rl.name);
                            }
                        }
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Option lists shaped for the selector. They are built once, on the first showOptions for each
     * row.
     */
    private List<BaseObject> announcementTypes = new ArrayList<BaseObject>();
    private List<BaseObject> orgTypes = new ArrayList<>();

    private void showOptions(View v) {
        switch (v.getId()) {
            case R.id.category:
                // They are rebuilt only while empty, so later option responses do not change a
                // list that has already been built.
                if (announcementTypes.size() == 0 && null != announcementOptions) {
                    for (String alias : announcementOptions) {
                        // Each category string becomes both the display name and the alias, so
                        // onSelect can copy the alias straight into type.
                        announcementTypes.add(new BaseObject(0, alias, alias));
                    }
                }
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle("公告类别");
                mSelectorDialog.setOptionData(announcementTypes, v);
                break;
            case R.id.org:
                if (orgTypes.size() == 0 && null != roleLayerOptions) {
                    for (RoleLayers rl : roleLayerOptions) {
                        // The layer name is shown, and the id is kept as the alias, which onSelect
                        // parses back into role_layer_id.
                        orgTypes.add(new BaseObject(0, rl.name, rl.id));
                    }
                }
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle("查看权限");
                mSelectorDialog.setOptionData(orgTypes, v);
                break;
        }
    }

    /**
     * Validation repeats the text watchers' rules, because the button's colour alone does not
     * block taps. type and role_layer_id start from the loaded detail and onSelect replaces them.
     */
    private void submit() {
        if (Title.getText().toString().trim().length() == 0) {
            AlertToast("请输入公告标题");
            return;
        }
        // Same 20-character limit as the title watcher. For example, 21 trimmed characters are
        // rejected here.
        if (Title.getText().toString().trim().length() > 20) {
            AlertToast("标题不能超过20个字符!");
            return;
        }
        if (detail.getText().toString().trim().length() == 0) {
            AlertToast("请输入公告内容");
            return;
        }
        updateAnnouncement.id = ID;
        updateAnnouncement.is_popup = isPop.isChecked();
        if (isTop.isChecked()) {
            // Pinning sends the current local time in the pattern yyyy-MM-dd HH:mm:ss, so
            // re-saving a pinned announcement refreshes its timestamp. Unchecking sends null.
            updateAnnouncement.is_top = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } else {
            updateAnnouncement.is_top = null;
        }
        updateAnnouncement.title = Title.getText().toString().trim();
        updateAnnouncement.description = Html.toHtml(detail.getText());
        // The org and user ids come from the saved login object. If none is stored, org_id,
        // agent_id and user_id keep whatever they held before.
        UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        if (null != userInfo) {
            updateAnnouncement.org_id = new ArrayList<>();
            updateAnnouncement.org_id.add(userInfo.org_id);
            updateAnnouncement.agent_id = userInfo.getId();
            updateAnnouncement.user_id = userInfo.getId();
        }
        updateAnnouncement();
    }

    private void updateAnnouncement() {
        // The dialog is hidden on every response and on every failure, so it cannot stay on
        // screen.
        showProgressDialog();
        announcementRequest.updateAnnouncement(ID, updateAnnouncement, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // For any HTTP 200 with a parsed body the server message is toasted. Only code
                // 1000 also returns result 2 and finishes.
                if (httpResponse.response.code() == 200 && null != httpResponse.result) {
                    if (httpResponse.result.code == 1000) {
                        // Result code 2 tells the caller that the edit was saved.
                        setResult(2);
                        finish();
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result == null || result.size() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.category:
                updateAnnouncement.type = result.get(0).alias;
                break;
            case R.id.org:
                // The alias here is the layer id string that showOptions stored.
                updateAnnouncement.role_layer_id = Integer.parseInt(result.get(0).alias);
                break;
        }
        ((TextView) v).setText(result.get(0).name);
    }

    private void checkInputEnable() {
        // Only the background changes here: green when both watcher flags are true, grey
        // otherwise. submit still runs its own checks on every tap.
        if (TitleEnable && detailEnable) {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green));
        } else {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray));
        }
    }
}
