/*
 * Shows a set of titled image groups as a paged, one-image-per-page strip with a row of group
 * chips above it, and lets the user set a cover, delete an image or move it to another group. The
 * groups arrive through the starting Intent. initData flattens them into surveyBeans (one entry
 * per image) and surveyBeanTypes (one chip per distinct non-empty title), linked by the shared pos
 * index. Chip taps scroll the strip, and settled strip scrolls re-check the chip. Edits change
 * only these flat lists and raise a flag; on back, the flagged case rebuilds the groups from
 * surveyBeans and returns them as the activity result.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.adapter.SurveyImageTypeAdapter;
import com.taltatix.xifang.entity.SurveyBean1;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SurveyPictureActivity extends BaseActivity {


    /**
     * Horizontal chip row, one item per entry of surveyBeanTypes.
     */
    @ViewInject(R.id.rv_image_type)
    RecyclerView rvImageType;
    /**
     * Horizontal image strip backed by surveyBeans; a PagerSnapHelper snaps it to one page at a
     * time.
     */
    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;

    private SurveyImageViewAdapter surveyImageViewAdapter;
    private SurveyImageTypeAdapter surveyImageTypeAdapter;

    /**
     * Groups read from the "images" extra; each group's images list is rebuilt from surveyBeans
     * before being returned on back.
     */
    private List<SurveyImage> surveyImages;

    private List<String> surveyTypes;
    /**
     * Groups that have at least one image; an index into this list is the pos value stored in
     * beans and chips.
     */
    private List<SurveyImage> unNullPic = new ArrayList<>();
    /**
     * One bean per image, in group order then image order; pos points into unNullPic and size
     * holds the 1-based index inside the group.
     */
    private List<SurveyBean1> surveyBeans = new ArrayList<>();
    /**
     * Chips, one per distinct non-empty title; total counts the images under that title and
     * isChecked marks the chip of the page in view.
     */
    private List<SurveyBean1> surveyBeanTypes = new ArrayList<>();
    private int defaultParentPosition = 0;
    private int defaultPosition = 0;
    /**
     * Flat index in surveyBeans of the image the activity opens on, computed by initPos.
     */
    private int po1s;
    /**
     * Set by cover, delete and retype edits; any of them true makes back return rebuilt data
     * instead of just finishing.
     */
    private boolean isSetCover = false;
    private boolean isDelete = false;
    private boolean isSetType = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_picture);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源图片");
        // The "images" extra is required: initPos iterates it, so a missing extra would throw
        // there.
        surveyImages = getIntent().getParcelableArrayListExtra("images");
        defaultParentPosition = getIntent().getIntExtra("parentposition", 0);
        defaultPosition = getIntent().getIntExtra("position", 0);
        surveyTypes = getIntent().getStringArrayListExtra("types");
        // initPos must run before initData, which scrolls to and reads po1s; initRecyclerView must
        // create the adapters before initData hands them data.
        initPos();
        initRecyclerView();
        initData();

    }

    /**
     * 计算默认图片在全部图片中的位置
     */
    private void initPos() {
      // Sums the sizes of the non-empty groups before defaultParentPosition, then adds
      // defaultPosition. Example: sizes 3, 0, 2 with parent 2 and position 1 give 3 + 0 + 1 = 4.
      for (int i = 0; i < surveyImages.size(); i++) {
          if (i!=defaultParentPosition){
              if (surveyImages.get(i).images!=null&&surveyImages.get(i).images.size()>0){
                  po1s+=surveyImages.get(i).images.size();
              }
          }else {
              break;
          }
      }
      po1s=po1s+defaultPosition;
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an edit triggers the rebuild; the surveyImages objects are changed in place
                // and then sent back.
                if (isSetCover||isDelete||isSetType) {
                    // Every group is emptied first, so images that were deleted are gone and moved
                    // images appear only under their new title.
                    for (SurveyImage image : surveyImages) {
                        if (image.images != null) {
                            image.images.clear();
                        }
                    }
                    for (SurveyImage image : surveyImages) {
                        for (SurveyBean1 image1 : surveyBeans) {
                            // Images return to a group by matching title, in surveyBeans order; a
                            // bean whose title matches no group is not written back.
                            if (image.title.equals(image1.title)){
                                if (image.images==null){
                                    image.images=new ArrayList<SurveyImage.Image>();
                                }
                                // Only url, name and is_cover are carried back; the other bean
                                // fields come from the group itself.
                                SurveyImage.Image newImage=new SurveyImage.Image();
                                newImage.url=image1.url;
                                newImage.name=image1.name;
                                newImage.is_cover=image1.is_cover;
                                image.images.add(newImage);
                            }
                        }
                    }
                    Intent i = new Intent();
                    i.putParcelableArrayListExtra("datas", (ArrayList<SurveyImage>) surveyImages);
                    // Result code 1 with the rebuilt list under "datas"; without edits no result
                    // is set.
                    setResult(1,i);
                    finish();
                }else {
                    finish();
                }

            }
        });
    }

    private void initRecyclerView() {
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm1);
        surveyImageTypeAdapter = new SurveyImageTypeAdapter(R.layout.adapter_survey_imagetype, surveyBeanTypes);
        rvImageType.setAdapter(surveyImageTypeAdapter);
        surveyImageTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("picdebug","1212213" );
                // Checks every chip sharing the clicked chip's pos and clears the rest; size "1"
                // marks the checked chip, "0" the others.
                if (surveyBeanTypes != null && surveyBeanTypes.size() > 0) {
                    surveyBeans.get(position).setChecked(true);
                    SurveyBean1 item = surveyBeanTypes.get(position);
                    int pos = item.getPos();
                    for (int i = 0; i < surveyBeanTypes.size(); i++) {
                        if (surveyBeanTypes.get(i).getPos() == pos) {
                            surveyBeanTypes.get(i).setChecked(true);
                            surveyBeanTypes.get(i).setSize("1");
                        } else {
                            surveyBeanTypes.get(i).setChecked(false);
                            surveyBeanTypes.get(i).setSize("0");
                        }
                    }
                    surveyImageTypeAdapter.setNewData(surveyBeanTypes);
                    //获取Image的图片说明和位置
                    int rvImagePos = 0;
                    // Finds the first image of the chosen group; it stays 0 if none matches, so
                    // the strip goes back to its start.
                    for (int i = 0; i < surveyBeans.size(); i++) {
                        if (pos == surveyBeans.get(i).getPos()) {
                            rvImagePos = i;
                            break;
                        }
                    }
                    surveyImageTypeAdapter.setNewData(surveyBeanTypes);
                    rvImage.scrollToPosition(rvImagePos);
                }
            }
        });
        rvImage.setHasFixedSize(true);
        final LinearLayoutManager lm0 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvImage.setLayoutManager(lm0);
        pagerSnapHelper.attachToRecyclerView(rvImage);
        surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_survey_image, surveyBeans);
        rvImage.setAdapter(surveyImageViewAdapter);
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so the chips update only once the snap has settled.
                if (newState == 0) {
                    // With page snapping, the first visible item is the page now showing.
                    int position = lm0.findFirstVisibleItemPosition();
                    //获取Image的图片说明和位置
                    if (surveyBeans != null && surveyBeans.size() > 0) {
                        int pos = surveyBeans.get(position).getPos();
                        int chipIndex = -1;
                        // chipIndex remembers the first chip whose title matches the shown image,
                        // so the chip row can be scrolled to bring it into view.
                        for (int i = 0; i < surveyBeanTypes.size(); i++) {
                            if (chipIndex < 0 && TextUtils.equals(surveyBeanTypes.get(i).getTitle(), surveyBeans.get(position).getTitle())) {
                                chipIndex = i;
                            }
                            if (surveyBeanTypes.get(i).getPos() == pos) {
                                surveyBeanTypes.get(i).setChecked(true);
                                // The checked chip takes the image's 1-based index within its
                                // group, for example "2" on the second photo; other chips reset to
                                // "0".
                                surveyBeanTypes.get(i).setSize(surveyBeans.get(position).getSize());
                            } else {
                                surveyBeanTypes.get(i).setChecked(false);
                                surveyBeanTypes.get(i).setSize("0");
                            }
                        }
                        surveyImageTypeAdapter.setNewData(surveyBeanTypes);
                        if (chipIndex >= 0) {
                            rvImageType.smoothScrollToPosition(chipIndex);
                        }

                        surveyBeans.get(position).setChecked(true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }




    private void initData() {
        // All three derived lists are cleared so the lists are built again from scratch on each
        // call.
        unNullPic.clear();
        surveyBeans.clear();
        surveyBeanTypes.clear();
        //获取所有有图片的类型
        for (int i = 0; i < surveyImages.size(); i++) {
            List<SurveyImage.Image> valueList = surveyImages.get(i).images;
            if (valueList != null && valueList.size() > 0) {
                unNullPic.add(surveyImages.get(i));
            }
        }
        // Flattens the groups: group i image j becomes one bean with pos i and size j + 1, copying
        // the group's title, dimensions and summary.
        for (int i = 0; i < unNullPic.size(); i++) {
            List<SurveyImage.Image> valueList = unNullPic.get(i).images;
            for (int j = 0; j < valueList.size(); j++) {
                SurveyBean1 bean = new SurveyBean1();
                bean.setUrl(valueList.get(j).url);
                bean.setPos(i);
                bean.setSize("" + (j + 1));
                bean.setTitle(unNullPic.get(i).title);
                bean.setLeng(unNullPic.get(i).leng);
                bean.setWith(unNullPic.get(i).width);
                bean.setHeight(unNullPic.get(i).height);
                bean.setSummary(unNullPic.get(i).summary);
                bean.setMianji(unNullPic.get(i).square);
                // Only the bean at (defaultParentPosition, defaultPosition) starts checked, with i
                // counted over unNullPic.
                if (i == defaultParentPosition && j == defaultPosition) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                surveyBeans.add(bean);
                // A chip is built for each image of a titled group, but the title check below
                // keeps just the first, so its pos and total come from the first group with that
                // title.
                if (!"".equals(unNullPic.get(i).title)) {
                    SurveyBean1 bean1 = new SurveyBean1();
                    bean1.setPos(i);
                    if (i == defaultParentPosition) {
                        bean1.setChecked(true);
                        bean1.setSize("1");
                    } else {
                        bean1.setChecked(false);
                        bean1.setSize("0");
                    }
                    bean1.setTitle(unNullPic.get(i).title);
                    // total starts at the group size; delete and retype adjust it, and the chip is
                    // removed when it would drop to zero.
                    bean1.setTotal(valueList.size());
                    boolean isHave = false;
                    for (int k = 0; k < surveyBeanTypes.size(); k++) {
                        if (TextUtils.equals(surveyBeanTypes.get(k).getTitle(), unNullPic.get(i).title)) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        surveyBeanTypes.add(bean1);
                    }
                }
            }

        }
        LogUtil.i("picdebug","size="+surveyBeans.size());
        surveyImageViewAdapter.setNewData(surveyBeans);
        int rvImagePos = 0;
        for (int i = 0; i < surveyBeans.size(); i++) {
            if (defaultParentPosition == surveyBeans.get(i).getPos()) {
                rvImagePos = i;
                break;
            }
        }
        rvImagePos += defaultPosition;
        // Opens on the image at po1s, the flat index from initPos.
        rvImage.scrollToPosition(po1s);

        // Chips are checked by the opening image's title rather than by pos.
        String title = surveyBeans.get(po1s).title;
        for (SurveyBean1 image : surveyBeanTypes) {
            if (title.equals(image.title))
                image.isChecked = true;
            else
                image.isChecked = false;
        }
        // size starts past every group pos, so a type added from the popup gets the next unused
        // pos.
        size = unNullPic.size();
        surveyImageTypeAdapter.setNewData(surveyBeanTypes);
    }
    /**
     * Next pos handed to a chip created from the popup, then incremented; starts at
     * unNullPic.size().
     */
    private int size;

    /**
     * Binds one page per bean and runs the cover, retype and delete actions, which edit the
     * activity's lists directly.
     */
    public class SurveyImageViewAdapter extends BaseQuickAdapter<SurveyBean1, BaseQuickViewHolder> {

        private Handler mHandler;

        public SurveyImageViewAdapter(int layoutResId, @Nullable List<SurveyBean1> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseQuickViewHolder helper, SurveyBean1 item) {
            helper.setText(R.id.title, item.getTitle());
            // The "!t1000" suffix is appended to every image URL before loading.
            helper.setPlaceGlideImage(mContext, R.id.iv_house, item.getUrl() + "!t1000", 2);
            // Builds a size line from square, leng, width and height, skipping empty values; with
            // all four empty the info view is cleared with null.
            String info = "";
            if (!TextUtils.isEmpty(item.square)) {
                info += "面积" + item.square + "m²";
            }

            if (!TextUtils.isEmpty(item.leng)) {
                info += " 长" + item.leng + "m";
            }

            if (!TextUtils.isEmpty(item.width)) {
                info += " 宽" + item.width + "m";
            }

            if (!TextUtils.isEmpty(item.height)) {
                info += " 高" + item.height + "m";
            }
            if (!TextUtils.isEmpty(info)) {
                helper.setText(R.id.info, info);
            } else {
                helper.setText(R.id.info, null);
            }

            // At most one bean is the cover: the click clears the flag on every bean and sets it
            // on the tapped one, then rebinds all pages.
            if (item.is_cover) {
                helper.setText(R.id.fengmian, "当前封面");
            } else {
                helper.setText(R.id.fengmian, "设置封面");
                helper.setOnClickListener(R.id.fengmian, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (SurveyBean1 image : surveyBeans) {
                            image.is_cover = false;
                        }
                        isSetCover=true;
                        // getAdapterPosition is read at click time, so it points at the right bean
                        // even after inserts or removals since binding.
                        int position = helper.getAdapterPosition();
                        surveyBeans.get(position).is_cover = true;
                        surveyImageViewAdapter.notifyDataSetChanged();
                    }
                });
            }
            helper.setText(R.id.summary, item.getSummary());
            // The type label is the title followed by "v"; tapping it opens the type popup for
            // this page.
            helper.setText(R.id.type,item.getTitle()+"v");
            helper.setOnClickListener(R.id.type, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageTitleWindow1s(helper.getAdapterPosition());
                }
            });
            // Deleting lowers the total on the checked chip, which the scroll listener keeps
            // matched to the shown page; a chip whose total was 1 is removed.
            helper.setOnClickListener(R.id.shanchu, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SurveyBean1 s=null;
                    for (SurveyBean1 surveyBean1 : surveyBeanTypes) {
                        if (surveyBean1.isChecked) {
                            LogUtil.i("picdebug","total="+surveyBean1.total);
                            if (surveyBean1.total == 1) {
                                s = surveyBean1;
                            } else {
                                surveyBean1.total--;
                            }
                        }
                    }
                    if (s!=null){
                        surveyBeanTypes.remove(s);
                    }
                    int pos=helper.getAdapterPosition();

                    // With a single image left the strip ends up empty, so there is nothing to
                    // scroll to or re-check.
                    if (surveyBeans.size() == 1) {   //只剩下一张图片，删除后不再定位
                        surveyBeans.remove(pos);
                        surveyImageViewAdapter.setNewData(surveyBeans);
                        surveyImageTypeAdapter.setNewData(surveyBeanTypes);
                        isDelete=true;
                    } else {
                        SurveyBean1 sb;
                     // When the last image is removed the strip falls back to the new last one;
                     // otherwise the following image slides into pos.
                     if (pos == surveyBeans.size() - 1) { //如果点击的是最后一张图片
                         surveyBeans.remove(pos);
                         surveyImageViewAdapter.setNewData(surveyBeans);
                         rvImage.scrollToPosition(surveyBeans.size()-1);
                         sb = surveyBeans.get(surveyBeans.size()-1);
                         } else {  //如果点击的不是最后一张
                             surveyBeans.remove(pos);
                             surveyImageViewAdapter.setNewData(surveyBeans);
                             rvImage.scrollToPosition(pos);
                             sb = surveyBeans.get(pos);
                         }
                         // Re-checks chips by the title of the page now shown. Example: beans A1,
                         // A2, B1 with chip A total 2; deleting A2 leaves A total 1 and shows B1,
                         // so chip B is checked.
                         for (SurveyBean1 ss : surveyBeanTypes) {
                              if (sb.title.equals(ss.title))
                              ss.isChecked = true;
                              else
                              ss.isChecked = false;
                         }

                          surveyImageTypeAdapter.setNewData(surveyBeanTypes);

                        isDelete=true;
                        }

                }
            });
        }
    }
    /**
     * Popup views and adapter, created again each time the popup opens.
     */
    ListView mTitleList;
    PopupWindow mTitleWindow;
    ImageTitleAdapter mTitleAdapter;


    /**
     * mCurrentTitle is the tapped image's current type; mSelctTitle is the picked new type and
     * stays null until a different title is chosen.
     */
    private String mCurrentTitle;
    private String mSelctTitle;
    private void showImageTitleWindow1s(final int position) {
         LogUtil.i("picdebug","po="+position);
        mCurrentTitle = surveyBeans.get(position).getTitle();
        View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        // The popup is focusable and spans the screen width.
        mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) view.findViewById(R.id.list_title);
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
                // Saving needs a chosen title; choosing the current title is ignored below, so
                // saving then shows the toast.
                if (!TextUtils.isEmpty(mSelctTitle)) {
                    mTitleWindow.dismiss();
                   SurveyBean1 unselect = null;
                    // Takes the image out of its current chip: total drops by one, a chip at 1 is
                    // removed, and the chip is unchecked.
                    for (SurveyBean1 image : surveyBeanTypes) {
                        if (image.isChecked) {
                            if (image.total == 1) {
                                unselect = image;
                            } else {
                                image.total--;
                            }
                            image.isChecked = false;
                        }
                    }

                    if (unselect != null) {
                        surveyBeanTypes.remove(unselect);
                    }


                    // Adds the image to the target chip, or creates that chip with total 1 and the
                    // next free pos from size.
                    boolean isHasType = false;
                    for (SurveyBean1 image : surveyBeanTypes) {
                        if (mSelctTitle.equals(image.title)) {
                            image.isChecked = true;
                            image.total++;
                            isHasType = true;
                        }
                    }

                    if(!isHasType){
                        SurveyBean1 newType=new SurveyBean1();
                        newType.title=mSelctTitle;
                        newType.total=1;
                        newType.isChecked = true;
                        newType.pos=size;
                        surveyBeanTypes.add(newType);
                        //位置+1
                        size++;
                    }

                    surveyImageTypeAdapter.setNewData(surveyBeanTypes);
                    SurveyBean1 surveyBean1 = surveyBeans.get(position);  //获取所在位置的图片消息
                    LogUtil.i("picdebug","pos="+position+"url="+surveyBean1.url);
                    boolean isHas=false;
                    SurveyBean1 s=null;
                    // If the target title already has images, a copy carrying that group's fields
                    // and the moved image's url, name and is_cover is inserted before its first
                    // image. Example: A1, B1, B2 moving A1 to B gives B', B1, B2 with B' at 0.
                    for (SurveyBean1 surveyImage : surveyBeans) {
                       if (mSelctTitle.equals(surveyImage.title)){
                           LogUtil.i("picdebug","titl="+surveyImage.title);
                           SurveyBean1 newBean=new SurveyBean1();
                           s=newBean;
                           newBean.title=surveyImage.title;
                           newBean.pos=surveyImage.pos;
                           newBean.leng=surveyImage.leng;
                           newBean.width=surveyImage.width;
                           newBean.square=surveyImage.square;
                           newBean.height=surveyImage.height;
                           newBean.summary=surveyImage.summary;
                           newBean.url=surveyBean1.url;
                           newBean.name=surveyBean1.name;
                           newBean.is_cover=surveyBean1.is_cover;
                           int pos = surveyBeans.indexOf(surveyImage);
                           LogUtil.i("picdebug","pos="+pos);
                           surveyBeans.add(pos,newBean);
                           isHas=true;
                           break;
                       }
                    }
                                 // The original bean is removed only after the insert, and indexOf
                                 // then gives the copy's final index to scroll to.
                                 if(isHas){
                                     LogUtil.i("picdebug","wwwwww");
                                     surveyBeans.remove(surveyBean1);
                                     surveyImageViewAdapter.setNewData(surveyBeans);
                                     int in=surveyBeans.indexOf(s);
                                     LogUtil.i("picdebug","in="+in);
                                     rvImage.scrollToPosition(in);
                        }else if(!isHas){
                                     // With no image under the target title yet, the copy takes
                                     // the chip's pos and the fields of a group with that title
                                     // (the last match wins), and goes to the end of the strip.
                                     SurveyBean1 newBean=new SurveyBean1();
                                     for (SurveyBean1 image : surveyBeanTypes) {
                                         if (mSelctTitle.equals(image.title)){
                                             newBean.pos=image.pos;
                                         }
                                     }
                                     for (SurveyImage image : surveyImages) {
                                         if (mSelctTitle.equals(image.title)) {

                                             newBean.title=image.title;
                                             newBean.leng=image.leng;
                                             newBean.width=image.width;
                                             newBean.square=image.square;
                                             newBean.height=image.height;
                                             newBean.summary=image.summary;
                                             newBean.url=surveyBean1.url;
                                             newBean.name=surveyBean1.name;
                                             newBean.is_cover=surveyBean1.is_cover;
                                         }
                                     }

                                     int pos=surveyBeans.size();
                                     surveyBeans.add(pos,newBean);
                                     surveyBeans.remove(surveyBean1);
                                     surveyImageViewAdapter.setNewData(surveyBeans);
                                     rvImage.scrollToPosition(surveyBeans.size()-1);
                        }

                   isSetType=true;
                } else {
                    AlertToast("请选择类型");
                }
            }
        });

        mTitleAdapter = new ImageTitleAdapter(mContext, surveyTypes);
        mTitleList.setAdapter(mTitleAdapter);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // The selection is reset on each opening, so a save without a new pick shows the toast.
        mSelctTitle = null;
        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking the image's current type neither marks a row nor sets mSelctTitle.
                if (mCurrentTitle.equals(mTitleAdapter.getItem(position))) {
                    return;
                }
                mTitleAdapter.updateUI(position);
                mSelctTitle = mTitleAdapter.getItem(position);
            }
        });

        // A background drawable is set because older PopupWindow versions need one before outside
        // touches dismiss the popup.
        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        // Shown at the bottom of the screen, anchored to the window's decor view.
        mTitleWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

}
