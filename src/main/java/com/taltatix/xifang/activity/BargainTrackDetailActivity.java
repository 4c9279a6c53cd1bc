/*
 * Shows one follow-up record: who made it, its note, its attached photos, an optional call
 * recording and the house it targets. init reads everything from the launching Intent's extras and
 * fills the fixed rows at once. It creates the MediaPlayer only when the record has a link. It
 * then asks TrackRequest for the target house, which initTargetHouse draws once the reply arrives.
 * The photo grid and the house and client rows open other activities on tap. The player is shared
 * by the click, seek and completion listeners and is released on back press or destroy.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BargainTrackListBean;
import com.taltatix.xifang.entity.TargetHouses;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BargainTrackDetailActivity extends BaseActivity {

  @ViewInject(R.id.tv_kehu)
  TextView tv_kehu;
  @ViewInject(R.id.tv_kehu_type)
  TextView tv_kehu_type;
  @ViewInject(R.id.time)
  private TextView time;
  @ViewInject(R.id.recordtime)
  private TextView recordtime;
  @ViewInject(R.id.ll_recodtime)
  private LinearLayout llrecordtime;
  @ViewInject(R.id.des)
  private TextView des;
  @ViewInject(R.id.gv_fujian)
  private NoScrollGridView gv_fujian;
  @ViewInject(R.id.ll_fujian)
  private LinearLayout ll_fujian;
  @ViewInject(R.id.ll_comeFrom)
  private LinearLayout ll_comeFrom;
  @ViewInject(R.id.more)
  private ImageView more;
  @ViewInject(R.id.ll_type)
  private LinearLayout ll_type;
  @ViewInject(R.id.less)
  private ImageView less;
  @ViewInject(R.id.ll_status)
  private LinearLayout ll_status;
  @ViewInject(R.id.ll_ssurvey_pic)
  private LinearLayout ll_ssurvey_pic;

  @ViewInject(R.id.agent) private TextView agent;
  @ViewInject(R.id.agentstatus)
  TextView agentStatus;
  @ViewInject(R.id.comeFrom) private ImageView comeFrom;
  @ViewInject(R.id.ll_pic)
  LinearLayout ll_pic;
  @ViewInject(R.id.ll_kehu)
  LinearLayout ll_kehu;
  @ViewInject(R.id.ll_house)
  private LinearLayout ll_house;
  @ViewInject(R.id.houseTitle)
  TextView houseTitle;
  @ViewInject(R.id.houseDetailLayout)
  LinearLayout houseDetailLayout;
  @ViewInject(R.id.housePrice)
  TextView housePrice;
  @ViewInject(R.id.houseTraceDate)
  TextView houseTraceDate;
  @ViewInject(R.id.houseDetail)
  TextView houseDetail;
  @ViewInject(R.id.houseUnitPriceOrArea)
  TextView houseUnitPriceOrArea;
  @ViewInject(R.id.otherHouseText)
  TextView otherHouseText;
  @ViewInject(R.id.houseAgent)
  TextView houseAgent;
  @ViewInject(R.id.housePriceUnit)
  TextView housePriceUnit;
  @ViewInject(R.id.isKey)
  ImageView isKey;
  @ViewInject(R.id.isSingle)
  ImageView isSingle;
  @ViewInject(R.id.isIntrust)
  ImageView isIntrust;
  @ViewInject(R.id.isSubway)
  ImageView isSubway;
  @ViewInject(R.id.isSchoolDistrict)
  ImageView isSchoolDistrict;
  @ViewInject(R.id.isImg) ImageView isImg;
  @ViewInject(R.id.houseTagsLayout)
  LinearLayout houseTagsLayout;
  @ViewInject(R.id.houseRentAgent)
  TextView houseRentAgent;
  @ViewInject(R.id.houseSaleAgent)
  TextView houseSaleAgent;

  @ViewInject(R.id.record_start) ImageView record_start;
  @ViewInject(R.id.record_pause) ImageView record_pause;
  @ViewInject(R.id.record_resume) ImageView record_resume;
  @ViewInject(R.id.record_seekbar) SeekBar record_seekbar;
  @ViewInject(R.id.record_currenttime)
  TextView record_currenttime;
  @ViewInject(R.id.record_totaltime) TextView record_totaltime;
  @ViewInject(R.id.ll_record)
  LinearLayout ll_record;

  /**
   * Images from the "img" extra; they are replaced with an empty list when that extra is missing,
   * so the grid adapter can always call size().
   */
  List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();
  PopupWindow popWindow;
  /**
   * Record from the "houseInfo" extra; when null, the agent, recording, source and time rows are
   * left as laid out.
   */
  BargainTrackListBean.DataBean house;
  BargainTrackPhotoGridAdapter mBargainGridAdapter;
  private TrackRequest mTrackRequest;
  private CommonRequest commonRequest;
  /**
   * Source from the "source" extra; only its id is used, as the one id sent in the target-house
   * request.
   */
  BargainTrackListBean.DataBean.SourceBean houseinfo;
  private DisplayImageOptions mImageOptions;
  private String currentTime;
  private MediaPlayer mediaPlayer;
  /**
   * Formats millisecond positions as minutes and seconds; init sets the UTC zone, so 125000 ms
   * prints "02:05" and not a local-offset time.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
  /**
   * True from onPrepared until completion, back press or destroy; the progress loop stops posting
   * itself once this is false.
   */
  private boolean isPlaying = false;
  private String totalTime;
  /**
   * Non-empty clientId selects the client source icon and shows the client row, while cliId is the
   * value parsed as the id opened on tap.
   */
  String clientId;
  String type;
  String clientName;
  String clientType;
  String houseId;
  private String sbz;

  String price;

  /**
   * Reply of the target-house request; null until onResponse gets code 200, and the house row's
   * click handler does nothing until then.
   */
  private TargetHouses targetHouses;
  String cliId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trackdetail);
  }

  /**
   * Extras are read after the views are injected by super.init(). getExtras() must be non-null, or
   * every getParcelable/getString call here throws.
   */
  @Override public void init() {
    super.init();
    mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
        .showImageForEmptyUri(R.mipmap.icon_placeholder)
        .showImageOnFail(R.mipmap.icon_placeholder)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.NONE)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    mTrackRequest = new TrackRequest(mContext);
    // Positions are formatted as Dates from epoch zero, so UTC keeps hours out; 3725000 ms (1h 2m
    // 5s) still prints "02:05", as the pattern has no hour field.
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    more.setVisibility(View.GONE);
    ll_pic.setVisibility(View.GONE);
    less.setVisibility(View.GONE);
    ll_ssurvey_pic.setVisibility(View.GONE);
    title.setText("跟进详情");
    house = getIntent().getExtras().getParcelable("houseInfo");
    houseinfo = getIntent().getExtras().getParcelable("source");
    clientId  = getIntent().getExtras().getString("client");
    houseId  = getIntent().getExtras().getString("house");
    clientName=getIntent().getExtras().getString("clientName");
    clientType=getIntent().getExtras().getString("clientType");
    cliId = getIntent().getExtras().getString("clientId");
    type = getIntent().getExtras().getString("type");
    sbz = getIntent().getExtras().getString("bz");
    // && binds tighter than ||, so the attachment row shows for type "手动录入" alone, or for "查看电话"
    // with a non-empty clientId.
    if (TextUtils.equals("手动录入",type)||TextUtils.equals("查看电话",type)&&!TextUtils.isEmpty(clientId)){
      ll_fujian.setVisibility(View.VISIBLE);
    }
    sk_pic = getIntent().getExtras().getParcelableArrayList("img");
    ll_type.setVisibility(View.GONE);
    ll_status.setVisibility(View.GONE);
    if (house!=null){
      agent.setText(house.getAgent_info());
        if ("离职".equals(house.agent_status)){
          agentStatus.setVisibility(View.VISIBLE);
          agentStatus.setText("[离职]");
        }else {
          agentStatus.setVisibility(View.GONE);
        }
      // The recording player is built only when a link exists; other player code checks
      // mediaPlayer for null because of this.
      if (!TextUtils.isEmpty(house.getLink())){
        ll_record.setVisibility(View.VISIBLE);
        llrecordtime.setVisibility(View.GONE);
        recordtime.setText(house.getCall_time()+"s");
        initRecordInfo();
      }else {
        ll_record.setVisibility(View.GONE);
        llrecordtime.setVisibility(View.GONE);
      }
      // clientId wins over houseId; with neither set, the source icon row is hidden.
      if(!TextUtils.isEmpty(clientId)){
        ll_comeFrom.setVisibility(View.VISIBLE);
        comeFrom.setImageResource(R.mipmap.client_record);
        ll_kehu.setVisibility(View.VISIBLE);
        // Both branches start with the same label; an empty name leaves just that label.
        tv_kehu.setText(!TextUtils.isEmpty(clientName)?"客户: "+clientName:"客户: "+"");
        tv_kehu_type.setText(clientType);

      }else if(!TextUtils.isEmpty(houseId)){
        ll_comeFrom.setVisibility(View.VISIBLE);
        comeFrom.setImageResource(R.mipmap.house_record);

      }else{
        ll_comeFrom.setVisibility(View.GONE);
      }
      time.setText(house.getUpdated_at());
    }
    des.setText(sbz);
    // Runs asynchronously; the house row fills in later through initTargetHouse.
    getTargetHouses();
    mBargainGridAdapter = new BargainTrackPhotoGridAdapter();
    gv_fujian.setAdapter(mBargainGridAdapter);
  }

  /**
   * The player is stopped and released here as well as in onDestroy; nulling the field keeps
   * onDestroy from releasing it twice and makes a pending progress tick stop.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    isPlaying = false;
  }

  @Override protected void onDestroy() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    isPlaying = false;
    super.onDestroy();
  }

  /**
   * Each press of start resets the player and prepares the link again, so playback always begins
   * from zero.
   */
  private void initRecordInfo() {
    mediaPlayer = new MediaPlayer();
    View.OnClickListener listener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          case R.id.record_start:
            try {
              // reset returns the player to the idle state, which setDataSource needs on a second
              // start, for example after completion.
              mediaPlayer.reset();
              mediaPlayer.setDataSource(house.getLink());
              mediaPlayer.prepareAsync();
              mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                  mp.start();
                  isPlaying = true;
                  record_start.setVisibility(View.GONE);
                  record_pause.setVisibility(View.VISIBLE);
                  record_resume.setVisibility(View.GONE);
                  // Seek bar units are milliseconds, matching the seekTo(progress) call in
                  // onProgressChanged.
                  record_seekbar.setMax(mp.getDuration());
                  totalTime = sdf.format(new Date(mp.getDuration()));
                  record_totaltime.setText(totalTime);
                  // Handler is bound to the main thread's looper here, so the progress runnable
                  // may touch views. The loop checks only isPlaying, which pause does not clear,
                  // so ticks go on while paused and show the position where playback stopped.
                  final Handler handler = new Handler();
                  // refresh the progress every second while playing
                  handler.postDelayed(new Runnable() {

                    @Override public void run() {
                      if (mediaPlayer != null && isPlaying) {
                        record_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                        currentTime = sdf.format(new Date(mediaPlayer.getCurrentPosition()));
                        record_currenttime.setText(currentTime);
                        handler.postDelayed(this, 1000);
                      }
                    }
                  }, 1000);
                }
              });
            } catch (Exception e) {
              // Covers setDataSource and prepareAsync failures, such as a bad link or a wrong
              // player state; the user gets a short toast and the buttons stay as they were.
              e.printStackTrace();
              Toast.makeText(mContext, "录音播放失败", Toast.LENGTH_SHORT).show();
            }
            break;

          case R.id.record_pause:
            if (mediaPlayer != null) {
              mediaPlayer.pause();
              record_start.setVisibility(View.GONE);
              record_pause.setVisibility(View.GONE);
              record_resume.setVisibility(View.VISIBLE);
            }
            break;

          case R.id.record_resume:
            if (mediaPlayer != null) {
              mediaPlayer.start();
              record_start.setVisibility(View.GONE);
              record_pause.setVisibility(View.VISIBLE);
              record_resume.setVisibility(View.GONE);
            }
            break;

          default:
            break;
        }
      }
    };
    record_start.setOnClickListener(listener);
    record_pause.setOnClickListener(listener);
    record_resume.setOnClickListener(listener);

    record_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so the loop's own setProgress calls do not feed back into seekTo.
        if (fromUser && mediaPlayer != null) {
          mediaPlayer.seekTo(progress);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Restores the idle look: start button visible, progress and current time back to zero, and
    // isPlaying cleared so the progress loop ends.
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mediaPlayer) {
        record_start.setVisibility(View.VISIBLE);
        record_pause.setVisibility(View.GONE);
        record_resume.setVisibility(View.GONE);
        record_seekbar.setProgress(0);
        record_currenttime.setText("00:00");
        isPlaying = false;
      }
    });
  }

  /**
   * The back button goes through onBackPressed so the player is released the same way as with the
   * system back key.
   */
  @Override public void registerEvents() {
    super.registerEvents();
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    ll_kehu.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View view) {
        if(TextUtils.isEmpty(cliId)){
          return;
        }
        // cliId must be a decimal integer string; Integer.parseInt throws NumberFormatException on
        // anything else.
        startActivity(new Intent(mContext, ClientDetailActivity1.class)
            .putExtra("id",Integer.parseInt(cliId)));
      }

    });
    ll_house.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Does nothing until a successful reply with at least one house has arrived; only the
        // first house is opened.
        if (targetHouses== null || targetHouses.data == null || targetHouses.data.size() == 0) {
          return;
        }
          // The category passed on is "出租" for that value and "出售" for any other category, null
          // included.
          if ("出租".equals(targetHouses.data.get(0).category)){
            startActivity(
                new Intent(mContext, HouseDetailActivity2.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category","出租"));
          }else {
            startActivity(
                new Intent(mContext, HouseDetailActivity2.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category","出售"));
          }

      }
    });
  }
 /**
  * Without a source there is no request, so the house row keeps its layout state.
  */
 private void getTargetHouses() {
    if(houseinfo==null){
      return;
    }
    String id = houseinfo.getId();
    List<String> ids = new ArrayList<>();
    ids.add(id);
    mTrackRequest.bargainTargetHouses(0, ids, TargetHouses.class, new OkHttpCallback<TargetHouses>() {
      @Override public void onResponse(HttpResponse<TargetHouses> response) {
        // Any non-200 code is logged with its message; the failure callback is empty, so a network
        // error leaves the row untouched as well.
        if (response.response.code() == 200) {
          targetHouses = response.result;
          initTargetHouse();
        } else {
          LogUtil.d("tracklog", response.response.code() + "  " + response.response.message());
        }
      }

      @Override public void onFailure(Call call, IOException exception) {

      }
    });
  }
  private void initTargetHouse() {
    // Only the first returned house is drawn; an empty or missing list leaves the row hidden by
    // default.
    if (targetHouses == null || targetHouses.data == null || targetHouses.data.size() == 0) {
      return;
    }
    ll_house.setVisibility(View.VISIBLE);
    TargetHouses.DataBean houseinfo = targetHouses.data.get(0);
    // Title falls back to the community name when the title is empty.
    houseTitle.setText(TextUtils.isEmpty(houseinfo.title) ? houseinfo.community_name : houseinfo.title);
    String price;
    // Both branches format the price the same way and use size 24; only the unit text size
    // differs, 12 for "出租" and 15 otherwise.
    if ("出租".equals(houseinfo.category)) {
      price = getValueWithoutZero(houseinfo.price);
      housePrice.setTextSize(24);
      housePriceUnit.setTextSize(12);
    } else {
      price = getValueWithoutZero(houseinfo.price);
      housePrice.setTextSize(24);
      housePriceUnit.setTextSize(15);
    }
    // Zero, empty or unknown prices show a placeholder with no unit; "0.00" parses and prints as
    // "0", so it also lands here.
    if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
      housePrice.setText("价格待定");
      housePrice.setTextSize(20);
      housePriceUnit.setVisibility(View.GONE);
    } else {
      housePrice.setText(price);
      housePriceUnit.setVisibility(View.VISIBLE);
      housePriceUnit.setText(houseinfo.price_unit);
    }

    String area = getValueWithoutZero(houseinfo.arch_square);
    String unitPrice = getValueWithoutZero(houseinfo.price_pre_m2);
    if (mContext.getString(R.string.let).equals(houseinfo.category)) {
      houseUnitPriceOrArea.setText(TextUtils.isEmpty(area)?"":area+"㎡");
    } else {
      if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
        houseUnitPriceOrArea.setText("");
      } else {
        houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
      }
    }
    // Builds a dot-separated summary, for example district · room type · 89.5㎡ · floor/total层.
    // Area and floor parts are skipped when empty, and floor needs both floor_name and
    // total_floor.
    String houseDetailInfo = houseinfo.district + " · " + houseinfo.room_type;
    if (!TextUtils.isEmpty(area)) {
      houseDetailInfo += " · " + area + "㎡";
    }
    if (!TextUtils.isEmpty(houseinfo.floor_name) && !TextUtils.isEmpty(houseinfo.total_floor)) {
      houseDetailInfo += " · " + houseinfo.floor_name + "/" + houseinfo.total_floor + "层";
    }
    houseDetail.setText(houseDetailInfo);
    String rentAgent = "";
    String saleAgent = "";
    if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
      // Later assigners of the same category overwrite earlier ones, so the last non-empty
      // org_full for each of "lease_open" and "sale_open" is shown.
      for (TargetHouses.DataBean.Assigners agents : houseinfo.assigners) {
        if ("lease_open".equals(agents.category) && !TextUtils.isEmpty(agents.org_full)) {
          rentAgent = agents.org_full;
        }
        if ("sale_open".equals(agents.category) && !TextUtils.isEmpty(agents.org_full)) {
          saleAgent = agents.org_full;
        }
      }
    }
    houseRentAgent.setText("出租开盘人: " + rentAgent);
    houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);
    houseSaleAgent.setText("出售开盘人: " + saleAgent);
    houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);
    // houseAgent shows only when neither opener name was found, and hides as soon as either is
    // present.
    houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

    String traceDate = "";
    // followed_at is cut to its first 10 characters, so a 19-character timestamp keeps only its
    // leading 10; shorter values are shown whole and an empty value leaves the label blank.
    if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() <= 10) {
      traceDate = "跟进: " + houseinfo.followed_at;
    } else if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() > 10) {
      traceDate = "跟进: " + houseinfo.followed_at.substring(0, 10);
    }
    houseTraceDate.setText(traceDate);
    // Each tag flag toggles its own icon; tags is dereferenced without a null check, so the reply
    // must carry a tags object.
    TargetHouses.DataBean.TagsBean tagsInfo = houseinfo.tags;
    isImg.setVisibility(tagsInfo.if_pic ? View.VISIBLE : View.GONE);
    isKey.setVisibility(tagsInfo.is_key ? View.VISIBLE : View.GONE);
    isSingle.setVisibility(tagsInfo.is_only ? View.VISIBLE : View.GONE);
    isIntrust.setVisibility(tagsInfo.is_intrust ? View.VISIBLE : View.GONE);
    isSubway.setVisibility(tagsInfo.is_subway ? View.VISIBLE : View.GONE);
    isSchoolDistrict.setVisibility(tagsInfo.is_school ? View.VISIBLE : View.GONE);
  }

  /**
   * Fills title, detail and trace date from the intent's source when it is present.
   */
  private void initHouse() {
    if (houseinfo!=null){
      houseTraceDate.setText("跟进:"+houseinfo.getUpdated_at());
      houseTitle.setText(houseinfo.getTitle());
      houseDetail.setText(houseinfo.getTitle());
    }
  }
  /**
   * Parses as float and formats with the US-locale NumberFormat, which keeps at most three fraction
   * digits, then strips ',' grouping. "3200.00" gives "3200" and "1,5" style input fails the
   * parse. Null or unparseable input is returned unchanged, so null stays null.
   */
  private String getValueWithoutZero(String value) {
    try {
      float fValue = Float.parseFloat(value);
      NumberFormat format = NumberFormat.getInstance(Locale.US);
      return format.format(fValue).replace(",", "");
    } catch (Exception e) {
      return value;
    }
  }
  class BargainTrackPhotoGridAdapter extends BaseAdapter {

    /**
     * A null list from the intent becomes an empty list, so getCount returns 0 and the grid stays
     * empty.
     */
    public BargainTrackPhotoGridAdapter() {
      if(sk_pic==null){
        sk_pic = new ArrayList<UploadBargainImageResult.Image>();
      }
    }

    @Override public int getCount() {
      return sk_pic.size();
    }

    @Override public Object getItem(int position) {
      return sk_pic.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Each call inflates a fresh row and injects a new holder, ignoring convertView. The delete
     * icon is hidden because these photos are read-only here.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = new ViewHolder();
      convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
      x.view().inject(holder, convertView);
      UploadBargainImageResult.Image photo = sk_pic.get(position);
      ImageLoader.getInstance().displayImage(photo.link, holder.imgPhoto, mImageOptions);
      holder.imgDelete.setVisibility(View.GONE);
      holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The viewer gets every image link plus the tapped position, so it can open on that
          // photo and page through the rest.
          ArrayList<String> urlList = new ArrayList<>();
          for (UploadBargainImageResult.Image image : sk_pic
            ) {
            urlList.add(image.link);
          }
          Intent intent = new Intent(mContext, HousePicDetailActivity.class);
          intent.putExtra("images", urlList);
          intent.putExtra("position", position);
          intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
          startActivity(intent);
        }
      });
      return convertView;
    }

    /**
     * Fields are filled by x.view().inject from the row layout's ids; txtCover is injected but not
     * set in getView.
     */
    class ViewHolder {
      @ViewInject(R.id.imgView_photo) public ImageView imgPhoto;
      @ViewInject(R.id.delete) public ImageView imgDelete;
      @ViewInject(R.id.txt_cover) public TextView txtCover;
    }
  }
}
