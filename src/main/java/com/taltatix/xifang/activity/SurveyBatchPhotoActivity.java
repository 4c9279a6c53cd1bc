/*
 * Lets the user sort survey photos into titled groups in batch and hand the result back to the
 * caller. init builds surveyImages with a locally created default group first, seeded from the
 * "weishezhidata" extra, followed by the groups from the "images" extra. It also keeps clones in
 * copySurveyImages as a baseline. The horizontal group strip picks which group the grid shows, and
 * selectTitle tracks that choice. Grid selections drive batch delete and batch retitling through a
 * popup of titles from the "types" extra. Photos picked in ImageSelectActivity are uploaded and
 * appended to the default group. Save drops the default group, ensures a cover image and returns
 * result 1; back compares against the baseline before leaving.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ImageGridAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.adapter.SurveyBatchTypeAdapter;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SurveyBatchPhotoActivity extends BaseActivity {


    @ViewInject(R.id.gv_image)
    private GridView gridView;
    @ViewInject(R.id.rv_image_type)
    private RecyclerView rvImageType;
    @ViewInject(R.id.batch_delete)
    private TextView batchDelete;
    @ViewInject(R.id.batch_set_type)
    private TextView batchSetType;

    /**
     * Wraps the same surveyImages list object, so every in-place edit to the groups is followed by
     * setNewData(surveyImages) to refresh the strip.
     */
    private SurveyBatchTypeAdapter surveyImageTypeAdapter;
    /**
     * Working list of groups; index 0 is always the default group built in init, and every batch
     * action mutates these objects directly.
     */
    private List<SurveyImage> surveyImages;
    /**
     * Baseline clones taken in init before any edit; the back handler compares surveyImages
     * against it, title by title, to decide whether to ask before leaving.
     */
    private List<SurveyImage> copySurveyImages;
    private ImageGridAdapter imageGridAdapter;
    ListView mTitleList;
    ImageTitleAdapter mTitleAdapter;
    PopupWindow mTitleWindow;
    /**
     * mSelctTitle holds the target title picked in the popup; it is reset to null each time the
     * popup opens, so save needs a fresh pick.
     */
    private String mCurrentTitle, mSelctTitle;
    /**
     * Title of the group the grid currently shows; starts as the default group's title and tells
     * delete and retitle which group to remove images from.
     */
    private String selectTitle;
    /**
     * Titles offered in the retitle popup, read from the "types" extra.
     */
    private List<String> surveyTypes;
    private SurveyRequest surveyRequest;
    /**
     * Parcelable from the "weishezhidata" extra; its images seed the default group.
     */
    private SurveyImage wszsurveyImage;
    private boolean isDelete = false;
    private boolean isSet = false;

    /**
     * Only request code handled in onActivityResult; shared by showC and the permission callback.
     */
    private static final int IMAGE_SELECTOR = 0X006;
    /**
     * Permission request code sent by showC and matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_CAMERA = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_photo_batch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return carrying data is treated as a selection.
        switch (requestCode) {
            case IMAGE_SELECTOR:
                // A null Intent means the selector returned nothing, so there is nothing to
                // upload.
                if (data == null) {
                    return;
                }
                List<String> path1s = data.getStringArrayListExtra("select_result");
                uploadSurveyImage(path1s);
                break;
        }
    }

    /**
     * Uploads the picked paths through SurveyRequest. On HTTP 200 with a non-empty sourceImages
     * list, each returned name/url becomes a new Image appended to the default group. For example,
     * 2 existing images plus 3 returned gives 5 in that group. The grid is then pointed at the
     * default group and the strip refreshed.
     */
    private void uploadSurveyImage(List<String> paths) {
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        SurveyImage svImage = null;
                        // No break, so the last group carrying the default title wins; only init
                        // creates one.
                        for (SurveyImage surveyImage : surveyImages) {
                            if ("\u672a\u8bbe\u7f6e".equals(surveyImage.title)) {
                                svImage = surveyImage;
                            }
                        }
                        // init only allocates the default group's list when the extra had images,
                        // so it may still be null on the first upload.
                        if (svImage.images == null) {
                            svImage.images = new ArrayList<>();
                        }
                        for (SourceImageResult.SourceImage sourceImage : httpResponse.result.sourceImages) {
                            SurveyImage.Image image = new SurveyImage.Image();
                            image.name = sourceImage.name;
                            image.url = sourceImage.url;
                            svImage.images.add(image);
                        }
                        // Uploads start only from the camera cell, which the strip handler turns
                        // on only for the default group, so this normally re-shows the group
                        // already on screen.
                        imageGridAdapter.setData(svImage.images);
                        surveyImageTypeAdapter.setNewData(surveyImages);
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
            }
        });
    }

    @Override
    public void init() {
        // Order matters: surveyImages must be filled before initRecyclerView wraps it, and the
        // baseline must be cloned before any edit.
        super.init();
        setTitleText("\u6279\u91cf\u7ba1\u7406");
        right.setVisibility(View.VISIBLE);
        right.setText("\u4fdd\u5b58");
        surveyRequest = new SurveyRequest(this);
        surveyTypes = getIntent().getStringArrayListExtra("types");
        wszsurveyImage = getIntent().getParcelableExtra("weishezhidata");
        surveyImages = new ArrayList<>();
        SurveyImage surveyImage = new SurveyImage();
        surveyImage.title = "\u672a\u8bbe\u7f6e";
        surveyImage.isChecked = true;
        // The images go into a new list, so adding and removing here does not change the list
        // inside wszsurveyImage; the Image objects themselves are shared.
        if (wszsurveyImage != null && wszsurveyImage.images.size() > 0) {
            surveyImage.images = new ArrayList<>();
            surveyImage.images.addAll(wszsurveyImage.images);
        }
        // The default group starts both checked and selected, matching what the grid shows below.
        selectTitle = "\u672a\u8bbe\u7f6e";
        surveyImages.add(surveyImage);

        // Incoming groups are appended after the default group, keeping it at index 0.
        List<SurveyImage> surveyImages1 = getIntent().getParcelableArrayListExtra("images");
        if (surveyImages1 != null && surveyImages1.size() > 0) {
            surveyImages.addAll(surveyImages1);
        }

        copySurveyImages = new ArrayList<>();

        // One clone per group, taken before any user action, forms the baseline for the back
        // check.
        for (SurveyImage surveyImage1 : surveyImages) {
            copySurveyImages.add(surveyImage1.clone());
        }
        // Logs the baseline as JSON for debugging.
        Gson goon = new Gson();
        LogUtil.i("survey_dbg", "ss=" + goon.toJson(copySurveyImages));

        initRecyclerView();

        imageGridAdapter = new ImageGridAdapter(this, true, 3);
        gridView.setAdapter(imageGridAdapter);
        // At first the grid shows the extra's own list rather than the default group's copy; a
        // strip click or a batch action switches it to a group's list.
        if (wszsurveyImage != null) {
            imageGridAdapter.setData(wszsurveyImage.images);
        }

        // Turns on selection marks so that grid taps toggle images into getSelectedImages().
        imageGridAdapter.showSelectIndicator(true);
    }

    /**
     * Sets up the horizontal group strip. A tap makes the tapped group the selected one: it
     * records its title in selectTitle, checks only groups with that title and unchecks the rest,
     * then loads its images into the grid. The camera cell is shown only when the default group is
     * picked.
     */
    private void initRecyclerView() {
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm1);
        surveyImageTypeAdapter = new SurveyBatchTypeAdapter(R.layout.adapter_survey_imagetype, surveyImages);

        rvImageType.setAdapter(surveyImageTypeAdapter);

        surveyImageTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("survey_dbg", "1212213");
                if (surveyImages != null && surveyImages.size() > 0) {
                    SurveyImage bean = surveyImages.get(position);
                    String title = bean.title;
                    selectTitle = title;
                    LogUtil.i("survey_dbg", "title=" + title + " position=" + position + "ben=" + bean.images);
                    for (int i = 0; i < surveyImages.size(); i++) {
                        // Matching is by title rather than position, so every group sharing the
                        // tapped title would be checked.
                        if (surveyImages.get(i).title.equals(title)) {
                            surveyImages.get(i).isChecked = true;
                        } else {
                            surveyImages.get(i).isChecked = false;
                        }
                    }
                    surveyImageTypeAdapter.setNewData(surveyImages);

                    if (!"\u672a\u8bbe\u7f6e".equals(bean.title)) {
                        imageGridAdapter.setShowCamera(false);
                        imageGridAdapter.setData(bean.images);
                    } else {
                        imageGridAdapter.setShowCamera(true);
                        imageGridAdapter.setData(bean.images);
                    }


                }
            }
        });
    }

    /**
     * Checks camera, write-storage and read-storage permissions. If any is missing, it requests
     * all three and returns, and the selector is opened later from onRequestPermissionsResult.
     * Otherwise it opens ImageSelectActivity with the camera on and at most 16 picks, and the
     * result arrives in onActivityResult under IMAGE_SELECTOR.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        } else {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 16);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("survey_dbg", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                // Only the camera permission result is checked
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission granted: open the image selector
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    // Same extras as in showC, so both paths open an identical selector.
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 16);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the camera cell only while the adapter shows it; otherwise it is
                // an ordinary image and toggles selection like any other position.
                if (position == 0) {
                    if (imageGridAdapter.isShowCamera()) {
                        showC();
                    } else {
                        SurveyImage.Image image = imageGridAdapter.getItem(position);
                        imageGridAdapter.select(image);
                    }
                } else {
                    SurveyImage.Image image = imageGridAdapter.getItem(position);
                    imageGridAdapter.select(image);
                }

            }
        });

        batchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Images are taken from the grid's selection, so only the group currently shown is
                // affected.
                final List<SurveyImage.Image> images = imageGridAdapter.getSelectedImages();
                if (images == null || images.size() == 0) {
                    AlertToast("\u6ca1\u6709\u9009\u62e9\u56fe\u7247");

                } else {
                    showDialog1("\u662f\u5426\u786e\u5b9a\u6279\u91cf\u5220\u9664\u6240\u9009\u56fe\u7247?\u5df2\u9009" + images.size() + "\u5f20", "\u56fe\u7247\u5220\u9664\u540e\u4e0d\u53ef\u6062\u590d\u8bf7\u8c28\u614e\u64cd\u4f5c", "\u786e\u5b9a", "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            for (SurveyImage surveyImage : surveyImages) {
                                if (selectTitle.equals(surveyImage.title)) {
                                    // removeAll matches by Image.equals, so the selected objects
                                    // must equal those held in the group's list.
                                    surveyImage.images.removeAll(images);
                                    imageGridAdapter.setData(surveyImage.images);
                                }
                            }
                            // Refreshes the strip so the shrunken group is redrawn.
                            surveyImageTypeAdapter.setNewData(surveyImages);
                            isDelete = true;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
        batchSetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection this does nothing, unlike batch delete, which shows a toast.
                List<SurveyImage.Image> images = imageGridAdapter.getSelectedImages();
                if (images != null && images.size() > 0) {
                    showImageTitleWindow1s(images);
                }

            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save acts only when a group with the default title is found; the return below
                // stops after the first one, and with none the click does nothing.
                for (SurveyImage surveyImage : surveyImages) {
                    if ("\u672a\u8bbe\u7f6e".equals(surveyImage.title)) {
                        if (surveyImage.images != null && surveyImage.images.size() > 0) {
                            int size = surveyImage.images.size();
                            // With images still in the default group, the first button only closes
                            // the dialog so the user can keep sorting, and the second saves
                            // anyway.
                            showDialog1("\u5f53\u524d\u8fd8\u6709" + size + "\u5f20\u56fe\u7247\u672a\u8bbe\u7f6e\u623f\u95f4\u7c7b\u522b\u662f\u5426\u7acb\u5373\u8fd4\u56de\u4e0a\u4e00\u7ea7", "\u53ef\u70b9\u51fb\u6279\u91cf\u8bbe\u7f6e,\u7ee7\u7eed\u4e3a\u56fe\u7247\u8bbe\u7f6e\u623f\u95f4\u7c7b\u522b", "\u7ee7\u7eed\u8bbe\u7f6e\u7c7b\u522b", "\u7acb\u5373\u4fdd\u5b58", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    SurveyImage surveyImage = null;
                                    for (SurveyImage surveyImage1 : surveyImages) {
                                        if ("\u672a\u8bbe\u7f6e".equals(surveyImage1.title)) {
                                            surveyImage = surveyImage1;
                                            // Removing inside the for-each is immediately followed
                                            // by break, so the iterator is never advanced after
                                            // the change.
                                            surveyImages.remove(surveyImage1);
                                            break;
                                        }
                                    }
                                    // initCover runs after the default group is removed, so a
                                    // cover is only ever chosen from the sorted groups.
                                    initCover();
                                    Intent intent = new Intent();
                                    // Leftover images travel back separately under
                                    // "weishezhidata", while "datas" holds only the sorted groups.
                                    intent.putExtra("weishezhidata", surveyImage);
                                    // The cast holds because init creates surveyImages as an
                                    // ArrayList.
                                    intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) surveyImages);
                                    // Result code 1 is returned instead of RESULT_OK, so the
                                    // caller must check for 1.
                                    setResult(1, intent);
                                    finish();
                                }
                            });
                        } else {
                            // The default group is empty here, so it is dropped and no
                            // "weishezhidata" extra is added.
                            for (SurveyImage surveyImage1 : surveyImages) {
                                if ("\u672a\u8bbe\u7f6e".equals(surveyImage1.title)) {
                                    surveyImages.remove(surveyImage1);
                                    break;
                                }
                            }
                            initCover();
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) surveyImages);
                            setResult(1, intent);
                            finish();
                        }
                        return;
                    }
                }


            }
        });
        // For each baseline group, finds current groups with the same title and treats them as
        // changed if the sizes differ, if the current list holds an image missing from the
        // baseline, or if one side is null while the other is non-empty. Any change opens
        // showBackDialog; otherwise the screen finishes with no result. For example, a baseline
        // group of 3 with one image deleted has size 2, and the dialog appears.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups created in the popup have no baseline entry, but moving images into them
                // shrinks the source group, which the size check catches.
                for (SurveyImage surveyImage : copySurveyImages) {
                    for (SurveyImage surveyImage1 : surveyImages) {
                        if (surveyImage.title.equals(surveyImage1.title)) {
                            LogUtil.i("survey_dbg", "tit=" + surveyImage.title + "tit1=" + surveyImage1.title);
                            if (surveyImage1.images != null && surveyImage.images != null) {
                                LogUtil.i("survey_dbg", "111111=" + surveyImage1.images.size() + " " + surveyImage.images.size());
                                if (surveyImage1.images.size() != surveyImage.images.size()) {
                                    showBackDialog();
                                    return;
                                }
                                for (SurveyImage.Image image : surveyImage1.images) {
                                    // contains relies on Image.equals to match the current images
                                    // against the baseline ones.
                                    if (surveyImage.images != null && !surveyImage.images.contains(image)) {
                                        showBackDialog();
                                        return;
                                    }
                                }
                            } else {
                                if (surveyImage1.images != null && surveyImage.images == null) {
                                    LogUtil.i("survey_dbg", "22222=" + surveyImage1.images.size());
                                    if (surveyImage1.images.size() > 0) {
                                        showBackDialog();
                                        return;
                                    }
                                } else {
                                    if (surveyImage1.images == null && surveyImage.images != null) {
                                        LogUtil.i("survey_dbg", "33333" + surveyImage.images.size());
                                        if (surveyImage.images.size() > 0) {
                                            showBackDialog();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }


                }
                finish();
            }
        });
    }

    /**
     * Ensures at least one image is marked as cover. If no image in any group has is_cover, the
     * first image of the first non-empty group gets it. For example, groups [A: none, B: x, y]
     * with no cover make x the cover. Existing covers are left as they are.
     */
    private void initCover() {
        boolean cover = false;
        for (SurveyImage surveyImage : surveyImages) {
            if (surveyImage.images != null && surveyImage.images.size() > 0) {
                for (SurveyImage.Image image : surveyImage.images) {
                    if (image.is_cover) {
                        cover = true;
                        break;
                    }
                }
            }
        }
        if (!cover) {
            for (SurveyImage surveyImage : surveyImages) {
                if (surveyImage.images != null && surveyImage.images.size() > 0) {
                    surveyImage.images.get(0).is_cover = true;
                    break;
                }
            }
        }
    }

    /**
     * Confirms leaving with unsaved changes; the second button finishes without setting a result,
     * and the first only closes the dialog.
     */
    private void showBackDialog() {
        showDialog1("\u662f\u5426\u7acb\u5373\u8fd4\u56de\u4e0a\u4e00\u7ea7?", "\u56fe\u7247\u6682\u672a\u4fdd\u5b58,\u8fd4\u56de\u4e0a\u4e00\u9875\u56fe\u7247\u5c06\u4f1a\u4e22\u5931", "\u53d6\u6d88", "\u8fd4\u56de\u4e0a\u4e00\u7ea7", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Builds the title popup on first use and reuses it after that. On save, the passed images are
     * added to every group whose title equals the picked target, or a new group is created when
     * none matches. They are then removed from the group named by selectTitle, and the grid and
     * strip are refreshed. For example, moving 2 of 5 default images to a title holding 1 leaves 3
     * and 3.
     */
    private void showImageTitleWindow1s(final List<SurveyImage.Image> images) {
        LogUtil.i("survey_dbg","images="+images);
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
            mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mTitleList = view.findViewById(R.id.list_title);
            TextView cancle = view.findViewById(R.id.cancel);
            TextView save = view.findViewById(R.id.save);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save requires a target title picked since the popup opened, because
                    // mSelctTitle is reset on every show.
                    if (TextUtils.isEmpty(mSelctTitle)) {
                        AlertToast("\u8bf7\u9009\u62e9\u7c7b\u578b");
                    } else {
                        mTitleWindow.dismiss();

                        boolean found = false;
                        for (SurveyImage surveyImage : surveyImages) {
                            if (mSelctTitle.equals(surveyImage.title)) {
                                found = true;
                                if (surveyImage.images == null) {
                                    surveyImage.images = new ArrayList<>();
                                }
                                LogUtil.i("survey_dbg","mSel="+mSelctTitle+"images="+String.valueOf(images));

                                surveyImage.images.addAll(images);
                            }
                        }
                        // A title from "types" with no group yet becomes a new group appended to
                        // the strip.
                        if (!found) {
                            SurveyImage newGroup = new SurveyImage();
                            newGroup.title = mSelctTitle;
                            newGroup.images = new ArrayList<>(images);
                            surveyImages.add(newGroup);
                        }

                        for (SurveyImage surveyImage : surveyImages) {
                            if (selectTitle.equals(surveyImage.title)) {
                                // Removes the moved images from the source group and shows what
                                // remains.
                                surveyImage.images.removeAll(images);
                                imageGridAdapter.setData(surveyImage.images);
                            }
                        }
                        surveyImageTypeAdapter.setNewData(surveyImages);
                        isSet = true;
                    }
                }
            });
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The title of the group being shown cannot be the target, so tapping it
                    // leaves mSelctTitle unchanged.
                    if (selectTitle.equals(mTitleAdapter.getItem(position))) {
                        // The current type cannot be picked as the target
                    } else {
                        mTitleAdapter.updateUI(position);
                        mSelctTitle = mTitleAdapter.getItem(position);
                    }
                }
            });
            // Gives the window a non-null background; on older Android versions a PopupWindow
            // needed one to close on an outside touch or the back key.
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // The adapter is created on the first show and refreshed with surveyTypes after that.
        if (mTitleAdapter == null) {
            mTitleAdapter = new ImageTitleAdapter(mContext, surveyTypes);
            mTitleList.setAdapter(mTitleAdapter);
        } else {
            mTitleAdapter.setDataSource(surveyTypes);
        }
        // Clears any earlier target pick so each opening starts without one.
        mSelctTitle = null;
    }
}
