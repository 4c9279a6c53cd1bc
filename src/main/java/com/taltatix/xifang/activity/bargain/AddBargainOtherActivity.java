/*
 * Edits the description and attachment images of a bargain record, then saves them in one of three
 * ways. init picks a mode from the intent extras: an existing record in "data" (edit), an
 * electronic-contract detail in "data1" (a new record seeded from that contract), or neither (a
 * blank new record). In each mode it fills three image groups, keyed by the categories client,
 * owner and other. Each group has its own grid adapter whose trailing add tile checks storage
 * permission and opens the image picker; the picked paths are uploaded and the returned images are
 * appended to that group. On save, checkinput runs first, then the same precedence as init chooses
 * modifyBargain, elBargain or addBargain, each flattening the groups into the shared
 * AddBargainParam before the request.
 */
package com.taltatix.xifang.activity.bargain;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainListActivity;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.ElContractDetailActivity;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.entity.AddBargainParam;
import com.taltatix.xifang.entity.AddContract;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.ElcontractImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state lives in the three ElcontractImage groups and in addBargainParam. The adapters, the
 * picker and upload flow, and the save methods all read and write these same objects, so an image
 * added or removed in a grid is exactly what the next save sends.
 */
public class AddBargainOtherActivity extends BaseActivity {

    /**
     * Per-group image caps used both by the grid add tile and, less the group's images, by the
     * picker's max_select_count.
     */
    private static final int MAX_MFFJ_PHOTO_NUM = 12;

    private static final int MAX_MAIFFJ_PHOTO_NUM = 12;


    private static final int MAX_QTFJ_PHOTO_NUM = 12;

    private static final int MAX_TABLE_PHOTO_NUM = 6;

    /**
     * Used only for the create and modify calls; image uploads go through surveyRequest instead.
     */
    private BarginRequest barginRequest;
    private SurveyRequest surveyRequest;

    /**
     * Its text is copied into addBargainParam.description on every change by the watcher set in
     * registerEvents, so the save methods never read this field directly.
     */
    @ViewInject(R.id.des)
    private EditText des;

    ///////////////////
    @ViewInject(R.id.gridmffj)
    private NoScrollGridView gridmffj;

    /**
     * Grid for the seller group (category owner); the buyer group (client) and the other group
     * each have their own grid and adapter.
     */
    @ViewInject(R.id.gridmaiffj)
    private NoScrollGridView gridmaiffj;

    @ViewInject(R.id.gridqtfj)
    private NoScrollGridView gridqtfj;


    /**
     * Clicking it runs checkinput and then one of the three save paths.
     */
    @ViewInject(R.id.save)
    private TextView save;

    /**
     * Non-null only when an existing record is being edited; it wins over elData both in init and
     * in the save dispatch, so both places agree on the mode.
     */
    private BarginDetail barginDetail;

    /**
     * Electronic-contract detail used to seed a new record's images; it is only consulted when
     * barginDetail is null.
     */
    private ElContractDetail.Data elData;

    /**
     * Request body handed in by the previous screen and mutated here. init and the watcher assume
     * the "param" extra is present, and each save overwrites its pics list before sending.
     */
    private AddBargainParam addBargainParam;

    /**
     * Seller images, sent with category owner. After init this group and the other two are always
     * non-null with a non-null images list, because every branch of init creates any group still
     * missing.
     */
    private ElcontractImage maiffj;

    /**
     * Buyer images, loaded from and sent back with category client.
     */
    private ElcontractImage mffj;

    /**
     * Images loaded from and sent back with category other.
     */
    private ElcontractImage qtfj;

    /**
     * The three adapters are created in every branch of init and are refreshed by uploadMffjImage
     * after an upload to their group.
     */
    private MffjGridAdapter mffjGridAdapter;

    private MaiffjGridAdapter maiffjGridAdapter;

    private QtfjGridAdapter qtfjGridAdapter;

    /**
     * Section names from the "name" extra; checkinput looks for the contract-attachment entry
     * here, so the list must be non-null.
     */
    private List<String> requireField;


    /**
     * Read from preferences with a default of 0. It is used as agent_id for images that have none,
     * so a missing preference sends "0".
     */
    private int userid;

    /**
     * Only sets the layout; the extras and the view state are prepared in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bargainother);
    }

    /**
     * Reads the extras and builds the three image groups for the current mode. In edit mode
     * barginDetail.data.pics are split by category; with a contract the same split runs over
     * elData.pics; otherwise three empty groups are made. Each branch ends with all groups and
     * adapters non-null.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("其它");

        // Record being edited, if any; its presence selects edit mode below and again at save
        // time.
        barginDetail = (BarginDetail) getIntent().getSerializableExtra("data");
        elData = (ElContractDetail.Data) getIntent().getSerializableExtra("data1");
        // Needed before any save, because it fills agent_id for images that have none.
        userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        requireField = getIntent().getStringArrayListExtra("name");
        addBargainParam = (AddBargainParam) getIntent().getSerializableExtra("param");
        barginRequest = new BarginRequest(mContext);
        surveyRequest = new SurveyRequest(mContext);
        // Edit mode. The description seeds both the request body and the text box, so a save
        // without typing still sends the stored text.
        if (barginDetail != null) {
            addBargainParam.description = barginDetail.data.description;
            des.setText(barginDetail.data.description);

            // Example: pics with categories owner, client, owner give two seller images and one
            // buyer image. A pic whose category is none of the three strings is dropped.
            if (barginDetail.data.pics != null && barginDetail.data.pics.size() > 0) {
                for (BarginDetail.DataBean.Pic pic : barginDetail.data.pics) {
                    // A group is created lazily on its first matching pic; later pics of the same
                    // category only append to its list.
                    if ("owner".equals(pic.category)) { // 卖方附件
                        if (maiffj == null) {
                            maiffj = new ElcontractImage();
                            maiffj.name = "卖方附件";
                            maiffj.images = new ArrayList<>();
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            // agent_id is carried over so that elBargain and modifyBargain can
                            // send the original value instead of the current user id.
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            maiffj.images.add(image);
                        } else {
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            maiffj.images.add(image);
                        }
                    } else if ("client".equals(pic.category)) { //买方附件
                        if (mffj == null) {
                            mffj = new ElcontractImage();
                            mffj.name = "买方附件";
                            mffj.images = new ArrayList<>();
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            mffj.images.add(image);
                        } else {
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            mffj.images.add(image);
                        }

                    } else if ("other".equals(pic.category)) {            //其它附件
                        if (qtfj == null) {
                            qtfj = new ElcontractImage();
                            qtfj.name = "买方附件";
                            qtfj.images = new ArrayList<>();
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            qtfj.images.add(image);
                        } else {
                            ElcontractImage.Image image = new ElcontractImage.Image();
                            image.url = pic.link;
                            image.name = pic.name;
                            image.agent_id = pic.agent_id;
                            qtfj.images.add(image);
                        }
                    }
                }
            }

            // Any group with no matching pic still gets an empty list, so size() calls in the
            // adapters, checkinput and the save methods never meet null.
            if (mffj == null) {
                mffj = new ElcontractImage();
                mffj.name = "买方附件";
                mffj.images = new ArrayList<>();
            }
            if (maiffj == null) {
                maiffj = new ElcontractImage();
                maiffj.name = "卖方附件";
                maiffj.images = new ArrayList<>();
            }
            if (qtfj == null) {
                qtfj = new ElcontractImage();
                qtfj.name = "其它附件";
                qtfj.images = new ArrayList<>();
            }

            // Adapters are attached only after the groups exist, because getCount reads the group
            // lists right away.
            mffjGridAdapter = new MffjGridAdapter();
            gridmffj.setAdapter(mffjGridAdapter);
            maiffjGridAdapter = new MaiffjGridAdapter();
            gridmaiffj.setAdapter(maiffjGridAdapter);
            qtfjGridAdapter = new QtfjGridAdapter();
            gridqtfj.setAdapter(qtfjGridAdapter);

        } else {
            // Contract mode. This repeats the edit-mode split over elData.pics, but the
            // description is not seeded from it.
            if (elData != null) {
                if (elData.pics != null && elData.pics.size() > 0) {
                    // Each contract pic keeps its link, name and agent_id, exactly as in edit
                    // mode.
                    for (ElContractDetail.Data.Pic pic : elData.pics) {
                        if ("owner".equals(pic.category)) { // 卖方附件
                            if (maiffj == null) {
                                maiffj = new ElcontractImage();
                                maiffj.name = "卖方附件";
                                maiffj.images = new ArrayList<>();
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                maiffj.images.add(image);
                            } else {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                maiffj.images.add(image);
                            }
                        } else if ("client".equals(pic.category)) { //买方附件
                            if (mffj == null) {
                                mffj = new ElcontractImage();
                                mffj.name = "买方附件";
                                mffj.images = new ArrayList<>();
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                mffj.images.add(image);
                            } else {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                mffj.images.add(image);
                            }

                        } else if ("other".equals(pic.category)) {            //其它附件
                            if (qtfj == null) {
                                qtfj = new ElcontractImage();
                                qtfj.name = "买方附件";
                                qtfj.images = new ArrayList<>();
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                qtfj.images.add(image);
                            } else {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = pic.link;
                                image.name = pic.name;
                                image.agent_id = pic.agent_id;
                                qtfj.images.add(image);
                            }
                        }
                    }
                }

                // The same default filling as in edit mode, so empty categories still get a usable
                // list.
                if (mffj == null) {
                    mffj = new ElcontractImage();
                    mffj.name = "买方附件";
                    mffj.images = new ArrayList<>();
                }
                if (maiffj == null) {
                    maiffj = new ElcontractImage();
                    maiffj.name = "卖方附件";
                    maiffj.images = new ArrayList<>();
                }
                if (qtfj == null) {
                    qtfj = new ElcontractImage();
                    qtfj.name = "其它附件";
                    qtfj.images = new ArrayList<>();
                }

                // The grids are bound here as in the edit branch.
                mffjGridAdapter = new MffjGridAdapter();
                gridmffj.setAdapter(mffjGridAdapter);
                maiffjGridAdapter = new MaiffjGridAdapter();
                gridmaiffj.setAdapter(maiffjGridAdapter);
                qtfjGridAdapter = new QtfjGridAdapter();
                gridqtfj.setAdapter(qtfjGridAdapter);
            } else {
                mffj = new ElcontractImage();
                mffj.name = "买方附件";
                mffj.images = new ArrayList<>();
                mffjGridAdapter = new MffjGridAdapter();
                gridmffj.setAdapter(mffjGridAdapter);
                maiffj = new ElcontractImage();
                maiffj.name = "卖方附件";
                maiffj.images = new ArrayList<>();
                maiffjGridAdapter = new MaiffjGridAdapter();
                gridmaiffj.setAdapter(maiffjGridAdapter);
                qtfj = new ElcontractImage();
                qtfj.name = "其它附件";
                qtfj.images = new ArrayList<>();
                qtfjGridAdapter = new QtfjGridAdapter();
                gridqtfj.setAdapter(qtfjGridAdapter);
            }
        }
        initXing();
    }

    private void initXing() {
        requireField.contains("合同附件");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // The save flow is asynchronous. The chosen method shows a progress dialog and sends the
        // request, and the callbacks close the screen only on success.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkinput can block the save with a toast. Otherwise the mode is chosen with
                // the same precedence as in init: edit first, then contract, then blank.
                if (checkinput()) {
                    if (barginDetail != null) {
                        modifyBargain();
                    } else if (elData != null) {
                        elBargain();
                    } else {
                        addBargain();
                    }
                }
            }
        });

        // Only afterTextChanged does any work; the other two callbacks are empty.
        des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the request body in step with the text box on every keystroke, including
                // when the text is cleared to "".
                addBargainParam.description = s.toString();
            }
        });
    }

    /**
     * Submits as a new record built from an electronic contract. Images from all three groups are
     * appended to addBargainParam.pics, and the list is created afresh on each save only when a
     * group has images. If every group is empty, pics is null.
     */
    private void elBargain() {
        // Cleared first so that a repeated save, for example after a failed request, rebuilds the
        // list instead of adding the same images again.
        addBargainParam.pics = null;
        // Groups are appended in the order buyer (client), seller (owner), other. For example, 2
        // buyer, 0 seller and 1 other image give client, client, other.
        if(mffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            // Each image becomes an AddContract.Pic carrying its name, URL as link, an agent id
            // and the group's category.
            for(ElcontractImage.Image image : mffj.images){
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                // Images loaded from the contract keep their agent_id. Uploaded images have none
                // and take the current user id, so a userid of 57 sends "57".
                if(!TextUtils.isEmpty(image.agent_id)){
                    pic.agent_id = image.agent_id + "";
                }else {
                    pic.agent_id = userid + "";
                }
                pic.category = "client";
                addBargainParam.pics.add(pic);
            }
        }
        // Seller images follow the buyer ones and are tagged owner.
        if (maiffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : maiffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                if (!TextUtils.isEmpty(image.agent_id)) {
                    pic.agent_id = image.agent_id + "";
                } else {
                    pic.agent_id = userid + "";
                }
                pic.category = "owner";
                addBargainParam.pics.add(pic);
            }
        }
        // Other images come last and are tagged other.
        if (qtfj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : qtfj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                if (!TextUtils.isEmpty(image.agent_id)) {
                    pic.agent_id = image.agent_id + "";
                } else {
                    pic.agent_id = userid + "";
                }
                pic.category = "other";
                addBargainParam.pics.add(pic);
            }
        }
        // The dialog is hidden in both callbacks, so it closes on success, on a server error and
        // on an I/O failure alike.
        showProgressDialog();
        // A contract-based record is created through the same addBargain call as a blank one; only
        // the preparation of pics and the screen opened on success differ.
        barginRequest.addBargain(addBargainParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // The server message is toasted for any HTTP 200 reply, but only result code 1000
                // counts as success. A non-200 reply just closes the dialog and leaves the screen
                // open for another try.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        // finish() only schedules the close, so the startActivity that follows
                        // still runs. It opens the contract detail screen for
                        // addBargainParam.contract_id.
                        finish();
                        startActivity(new Intent(AddBargainOtherActivity.this, ElContractDetailActivity.class).putExtra("id", addBargainParam.contract_id));
                        ProjectApp.getApplication().finishOtherActivity(ElContractDetailActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Saves changes to the existing record with id barginDetail.data.id. pics is rebuilt from the
     * three groups in the same order and with the same agent_id rule as elBargain, and success
     * returns to the bargain list.
     */
    private void modifyBargain() {
        // Reset so that each image is sent once, however many times save is pressed.
        addBargainParam.pics = null;
        if (mffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : mffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                // An image that came from the loaded record keeps its stored agent_id; one
                // uploaded in this session falls back to the current user id.
                if (!TextUtils.isEmpty(image.agent_id)) {
                    pic.agent_id = image.agent_id + "";
                } else {
                    pic.agent_id = userid + "";
                }
                pic.category = "client";
                addBargainParam.pics.add(pic);
            }
        }
        if (maiffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : maiffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                if (!TextUtils.isEmpty(image.agent_id)) {
                    pic.agent_id = image.agent_id + "";
                } else {
                    pic.agent_id = userid + "";
                }
                pic.category = "owner";
                addBargainParam.pics.add(pic);
            }
        }

        // Other images are appended after buyer and seller images, matching the order used by the
        // other two save paths.
        if (qtfj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : qtfj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                if (!TextUtils.isEmpty(image.agent_id)) {
                    pic.agent_id = image.agent_id + "";
                } else {
                    pic.agent_id = userid + "";
                }
                pic.category = "other";
                addBargainParam.pics.add(pic);
            }
        }
        showProgressDialog();
        // The record id comes from the loaded detail; the save dispatch only calls this method
        // when barginDetail is non-null.
        barginRequest.modifyBargain(barginDetail.data.id, addBargainParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    // On code 1000 this screen closes and the bargain list is opened.
                    if (response.result.code == 1000) {
                        finish();
                        startActivity(new Intent(AddBargainOtherActivity.this, BargainListActivity.class));
                        ProjectApp.getApplication().finishOtherActivity(BargainListActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Creates a blank new record. Unlike the other save paths, every image is sent with the
     * current user id as agent_id, because in this mode the groups only ever hold images uploaded
     * here.
     */
    private void addBargain() {
        // Reset so a repeated save sends each image once; if all groups stay empty, pics is sent
        // as null.
        addBargainParam.pics = null;
        if (mffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : mffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                // No agent_id check is made here; e.g. userid 57 tags every image "57".
                pic.agent_id = userid + "";
                pic.category = "client";
                addBargainParam.pics.add(pic);
            }
        }
        if (maiffj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : maiffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                pic.agent_id = userid + "";
                pic.category = "owner";
                addBargainParam.pics.add(pic);
            }
        }
        if (qtfj.images.size() > 0) {
            if (addBargainParam.pics == null) {
                addBargainParam.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : qtfj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                pic.agent_id = userid + "";
                pic.category = "other";
                addBargainParam.pics.add(pic);
            }
        }
        // The same response handling as modifyBargain: toast on HTTP 200, and close and open the
        // bargain list only on code 1000.
        showProgressDialog();
        barginRequest.addBargain(addBargainParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        finish();
                        startActivity(new Intent(AddBargainOtherActivity.this, BargainListActivity.class));
                        ProjectApp.getApplication().finishOtherActivity(BargainListActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Returns false and toasts when the contract-attachment section (合同附件) is required and all
     * three groups are empty. For example, sizes 0, 0, 1 pass. When the section is not required,
     * an empty save is allowed and pics goes out as null.
     */
    private boolean checkinput() {
        if (requireField.contains("合同附件")) {
            if (maiffj.images.size() == 0 && mffj.images.size() == 0 && qtfj.images.size() == 0) {
                AlertToast("合同附件不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Grid of buyer images followed by one add tile. Positions below mffj.images.size() show an
     * image with a delete button, and position size() is the add tile.
     */
    class MffjGridAdapter extends BaseAdapter {

        public MffjGridAdapter() {
        }

        @Override
        public int getCount() {
            // With 3 images this returns 4, and the last cell is the add tile. At 12 it returns 13
            // and position 12 is still the add tile, whose click then shows the limit toast.
            if (mffj.images.size() >= MAX_MFFJ_PHOTO_NUM) {
                return MAX_MFFJ_PHOTO_NUM + 1;
            } else {
                return mffj.images.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no item behind it: with 0 images, position 0 is greater than -1, so
            // null is returned.
            if (position > mffj.images.size() - 1) {
                return null;
            }

            return mffj.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated and injected for every call, so each cell's listeners are bound
         * to the position being drawn now.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, convertView);
            // The cell at index size() is the add tile: it shows the upload icon, has no delete
            // button, and opens the picker on click.
            if (position == mffj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A full group shows the max-count message instead of opening the picker.
                        if (mffj.images.size() == MAX_MFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MFFJ_PHOTO_NUM));
                            return;
                        }
                        // May open the picker at once or first ask for storage permission.
                        showP1();

                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder.txtCover.setVisibility(View.GONE);
                ElcontractImage.Image image = mffj.images.get(position);
                viewHolder.delete.setVisibility(View.VISIBLE);
                // Images load from their URL through Glide, with a placeholder drawable shown
                // meanwhile.
                Glide.with(mContext).load(image.url).placeholder(R.drawable.mis_default_error).into(viewHolder.imgPhoto);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("lihua", "pos=11" + position);
                        // Removes by the position captured when this cell was bound.
                        // notifyDataSetChanged rebuilds every cell, so the remaining positions
                        // shift down with the list.
                        mffj.images.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * The fields are filled by the xUtils injector from item_elcontract_image.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView delete;

        }
    }

    /**
     * Seller-group grid; it follows the same add-tile and delete rules as the buyer grid, but
     * works on maiffj.
     */
    class MaiffjGridAdapter extends BaseAdapter {

        public MaiffjGridAdapter() {
        }

        @Override
        public int getCount() {
            // Count is images plus one, held at 13 once the group reaches 12.
            if (maiffj.images.size() >= MAX_MAIFFJ_PHOTO_NUM) {
                return MAX_MAIFFJ_PHOTO_NUM + 1;
            } else {
                return maiffj.images.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the last image, that is the add tile, have no item.
            if (position > maiffj.images.size() - 1) {
                return null;
            }

            return maiffj.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, convertView);
            // The add tile sits at index maiffj.images.size().
            if (position == maiffj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A full seller group shows the limit message instead of calling showP2.
                        if (maiffj.images.size() == MAX_MAIFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MAIFFJ_PHOTO_NUM));
                            return;
                        }

                        showP2();
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder.delete.setVisibility(View.VISIBLE);
                viewHolder.txtCover.setVisibility(View.GONE);
                ElcontractImage.Image image = maiffj.images.get(position);
                Glide.with(mContext).load(image.url).placeholder(R.drawable.mis_default_error).into(viewHolder.imgPhoto);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured position matches the list, because every data change
                        // redraws all cells.
                        maiffj.images.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Filled by injection in getView, the same as the buyer holder.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    /**
     * Grid for the other group; the same add-tile and delete rules apply, working on qtfj.
     */
    class QtfjGridAdapter extends BaseAdapter {

        public QtfjGridAdapter() {
        }

        @Override
        public int getCount() {
            // For example, 0 images give 1 cell (only the add tile), and 12 give 13.
            if (qtfj.images.size() >= MAX_QTFJ_PHOTO_NUM) {
                return MAX_QTFJ_PHOTO_NUM + 1;
            } else {
                return qtfj.images.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add tile.
            if (position > qtfj.images.size() - 1) {
                return null;
            }

            return qtfj.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, convertView);
            // Add tile for the other group; its click goes through showP3.
            if (position == qtfj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the 12-image cap the picker is not opened.
                        if (qtfj.images.size() == MAX_QTFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_QTFJ_PHOTO_NUM));
                            return;
                        }

                        showP3();
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder.delete.setVisibility(View.VISIBLE);
                viewHolder.txtCover.setVisibility(View.GONE);
                ElcontractImage.Image image = qtfj.images.get(position);
                Glide.with(mContext).load(image.url).placeholder(R.drawable.mis_default_error).into(viewHolder.imgPhoto);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting redraws the grid, so the add tile reappears if the group drops
                        // below its cap.
                        qtfj.images.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Filled by injection in getView, the same as the other holders.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    // select photo_begin code
    private static final int IMAGE_MFFJ = 12;
    /**
     * Picker request codes: IMAGE_MFFJ (12) is the buyer group, 13 the seller group and 16 the
     * other group. onActivityResult maps them to upload indexes 1, 2 and 3.
     */
    private static final int IMAGE_MAIFFJ = 13;
    private static final int IMAGE_QTFJ = 16;
    /**
     * Permission request codes 101, 102 and 103 tie a permission answer back to the buyer, seller
     * or other group.
     */
    private static final int BAIDU_READ_PHONE_STATE1 = 101;//存储权限请求
    private static final int BAIDU_READ_PHONE_STATE2 = 102;//存储权限请求
    private static final int BAIDU_READ_PHONE_STATE3 = 103;//存储权限请求

    /**
     * Uploads the picked local paths and appends the returned images to one group, chosen by
     * index: 1 buyer, 2 seller, 3 other. New images get only url and name, so the save methods
     * later give them the current user id. A null or empty sourceImages list, or a non-200 reply,
     * leaves the groups unchanged.
     */
    private void uploadMffjImage(List<String> paths, final int index) {
        showProgressDialog();
        LogUtil.i("lihua", "nihao");
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // For example, uploading 3 paths that return 3 source images into a buyer
                    // group holding 5 makes it 8.
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        if (index == 1) {
                            for (SourceImageResult.SourceImage sourceImage : response.result.sourceImages) {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = sourceImage.url;
                                image.name = sourceImage.name;
                                mffj.images.add(image);
                            }
                            // Only the affected grid is refreshed; its count grows and the add
                            // tile moves to the new end.
                            mffjGridAdapter.notifyDataSetChanged();
                        } else if (index == 2) {
                            for (SourceImageResult.SourceImage sourceImage : response.result.sourceImages) {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = sourceImage.url;
                                image.name = sourceImage.name;
                                maiffj.images.add(image);
                            }
                            maiffjGridAdapter.notifyDataSetChanged();
                        } else if (index == 3) {
                            for (SourceImageResult.SourceImage sourceImage : response.result.sourceImages) {
                                ElcontractImage.Image image = new ElcontractImage.Image();
                                image.url = sourceImage.url;
                                image.name = sourceImage.name;
                                qtfj.images.add(image);
                            }
                            qtfjGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Opens the picker for the buyer group when both storage permissions are held. Otherwise it
     * requests them with code 101, and onRequestPermissionsResult opens the picker after a grant.
     */
    public void showP1() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The picker is told the room left in the group, so 5 existing buyer images allow 7
            // more; the camera is hidden.
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            //是否显示拍摄图片
            intent.putExtra("show_camera", false);
            //最大可选择图片数量
            intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM - mffj.images.size());
            //选择模式
            intent.putExtra("select_count_mode", 1);
            // The result comes back through onActivityResult under the buyer request code.
            startActivityForResult(intent, IMAGE_MFFJ);
        } else {
            // Both storage permissions are requested together; the answer is handled under code
            // 101.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE1);
        }
    }

    /**
     * Seller-group version of showP1, using the seller cap, request code 13 and permission code
     * 102.
     */
    public void showP2() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            //是否显示拍摄图片
            intent.putExtra("show_camera", false);
            //最大可选择图片数量
            intent.putExtra("max_select_count", MAX_MAIFFJ_PHOTO_NUM - maiffj.images.size());
            //选择模式
            intent.putExtra("select_count_mode", 1);
            // The result is routed to upload index 2.
            startActivityForResult(intent, IMAGE_MAIFFJ);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE2);
        }
    }


    /**
     * Other-group version of showP1, using request code 16 and permission code 103.
     */
    public void showP3() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            //是否显示拍摄图片
            intent.putExtra("show_camera", false);
            //最大可选择图片数量
            intent.putExtra("max_select_count", MAX_QTFJ_PHOTO_NUM - qtfj.images.size());
            //选择模式
            intent.putExtra("select_count_mode", 1);
            // The result is routed to upload index 3.
            startActivityForResult(intent, IMAGE_QTFJ);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE3);
        }
    }

    /**
     * Opens the picker for the group whose permission request code came back. Only the first
     * result, the write permission, is checked, and a denial does nothing. The cap is worked out
     * again from the group's size at this moment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("lihua", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE1:
                // An empty grantResults array, which can come back when the request is
                // interrupted, also skips the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    //是否显示拍摄图片
                    intent.putExtra("show_camera", false);
                    //最大可选择图片数量
                    intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM - mffj.images.size());
                    //选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_MFFJ);
                }
                break;
            case BAIDU_READ_PHONE_STATE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    //是否显示拍摄图片
                    intent.putExtra("show_camera", false);
                    //最大可选择图片数量
                    intent.putExtra("max_select_count", MAX_MAIFFJ_PHOTO_NUM - maiffj.images.size());
                    //选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_MAIFFJ);
                }
                break;
            case BAIDU_READ_PHONE_STATE3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    //是否显示拍摄图片
                    intent.putExtra("show_camera", false);
                    //最大可选择图片数量
                    intent.putExtra("max_select_count", MAX_QTFJ_PHOTO_NUM - qtfj.images.size());
                    //选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_QTFJ);
                }
                break;
        }
    }

    /**
     * Maps the picker request codes to upload indexes: buyer 12 to 1, seller 13 to 2, other 16 to
     * 3. A null intent stops here; otherwise the select_result paths go straight to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_MFFJ:
                // No data intent means no selection to upload.
                if (data == null) {
                    return;
                }
                List<String> selectList = data.getStringArrayListExtra("select_result");
                // Index 1 makes uploadMffjImage append to mffj and refresh the buyer grid.
                uploadMffjImage(selectList, 1);
                break;
            case IMAGE_MAIFFJ:
                if (data == null) {
                    return;
                }
                List<String> selectList1 = data.getStringArrayListExtra("select_result");
                // Index 2 sends the upload to the seller group.
                uploadMffjImage(selectList1, 2);
                break;
            case IMAGE_QTFJ:
                if (data == null) {
                    return;
                }
                List<String> selectList2 = data.getStringArrayListExtra("select_result");
                // Index 3 sends the upload to the other group.
                uploadMffjImage(selectList2, 3);
                break;
        }
    }
}
