/*
 * Shows a grid of poster templates loaded from the server, and sends a tap either to the matching
 * detail screen or to the membership screen. init() fetches the templates once through getNewHb(),
 * which copies four server lists into FxUrlBean lists. onResume() calls getPay() every time to
 * refresh agentVip. Tab and sub-tab listeners set index and put a fresh PhotoGridAdapter1 on
 * gridview together, and the item listener reads index to pick the list and the detail activity.
 * Templates with isVip 1 open only for members, and taps are ignored until getPay() has stored
 * agentVip.
 */
package com.taltatix.xifang.activity.fenxianghaibao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.FxImgBean;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分享海报首页
 */
public class FxhbActivity extends BaseActivity {


  @ViewInject(R.id.mingpian)
  private TextView mingpian;
  @ViewInject(R.id.haibao)
  private TextView haibao;
  @ViewInject(R.id.vwdtg)
  private View vwdtg;
  @ViewInject(R.id.tyxhb)
  private TextView tyxhb;
  @ViewInject(R.id.vyxhb)
  private View vyxhb;
  @ViewInject(R.id.wenhou)
  private TextView wenhou;
  @ViewInject(R.id.jieri)
  private TextView jieri;
  @ViewInject(R.id.wquanbu)
  private TextView wquanbu;
  @ViewInject(R.id.lineyxhb)
  private LinearLayout lineyxhb;
  @ViewInject(R.id.linewdtg)
  private LinearLayout linewdtg;
  @ViewInject(R.id.twdtg)
  private TextView twdtg;

  @ViewInject(R.id.yquanbu)
  private TextView yquanbu;
  @ViewInject(R.id.zzjs)
  private TextView zzjs;

  @ViewInject(R.id.gridview)
  private GridView gridview;
  private PhotoGridAdapter photoGridAdapter;

  private PhotoGridAdapter1 photoGridAdapter1;

  @ViewInject(R.id.tfytg)
  private TextView tfytg;
  @ViewInject(R.id.vfytg)
  private View vfytg;

  @ViewInject(R.id.dantao)
  private TextView dantao;
  @ViewInject(R.id.duotao)
  private TextView duotao;

  private List<String> strings;

  @ViewInject(R.id.linefytg)
  private LinearLayout linefytg;
  /**
   * Grid sources filled by getNewHb(): singleBeanList from source_single, mutiBeanList from
   * source_more, wdBeanList from new_net_store and jrBeanList from marketing. They start empty,
   * are only appended to, and each is passed whole to its detail screen.
   */
  private List<FxUrlBean> singleBeanList = new ArrayList<>();
  private List<FxUrlBean> mutiBeanList = new ArrayList<>();
  private List<FxUrlBean> wdBeanList = new ArrayList<>();
  private List<FxUrlBean> jrBeanList = new ArrayList<>();

  /**
   * Selects both the list shown in the grid and the detail screen a tap opens: 1 single, 2 muti, 3
   * jr, 4 wd. Every place that changes it also installs the matching adapter, so
   * photoGridAdapter1.getItem(position) reads from the same list the branch below sends on.
   */
  private int index = 0;

  @ViewInject(R.id.ljkt)
  private TextView ljkt;
  @ViewInject(R.id.vipdata)
  private TextView vipdata;

  private PayRequest payRequest;
  /**
   * Intent extra read in init(). When it is non-empty, the first load opens the jr tab (index 3)
   * instead of the single list (index 1).
   */
  private String party;

  @ViewInject(R.id.linewdtg1)
  private LinearLayout linewdtg1;
  @ViewInject(R.id.linefytg1)
  private LinearLayout linefytg1;
  @ViewInject(R.id.lineyxhb1)
  private LinearLayout lineyxhb1;
  private HbPicEntity.Data pData;
  /**
   * Membership state set by getPay(). It stays null until the first 200 response, and the grid's
   * item listener returns early while it is null.
   */
  private MoneyTypeBean.AgentVip agentVip;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fxhb);
  }

  @Override
  public void init() {
    super.init();
    // setStatusBarColor exists only from API 21 (LOLLIPOP), hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));//修改状态栏颜色
    }
    party = getIntent().getStringExtra("party");
    // Templates are loaded once here, while membership is fetched separately on every onResume().
    getNewHb();

  }

  /**
   * 获取新的海报
   */
  private void getNewHb() {
    // A new PayRequest replaces the field on each call. getPay() does the same, so the field holds
    // whichever request was created last.
    payRequest = new PayRequest(mContext);
    payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
      @Override
      public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
        // Only HTTP 200 is handled. Other codes and onFailure leave the lists empty and set no
        // adapter, so the grid stays blank.
        if (response.response.code() == 200) {
           pData = response.result.data;
          if (pData != null) {

            List<HbPicEntity.Data.PicCommon> marketing = pData.marketing;
            // Each server entry becomes an FxUrlBean carrying isVip and both image URLs; the grid
            // thumbnail later uses hasinfourl.
            for (HbPicEntity.Data.PicCommon common : marketing) {
              FxUrlBean fxUrlBeanjr = new FxUrlBean();
              fxUrlBeanjr.isVip = common.isVip;
              fxUrlBeanjr.hasinfourl = common.info_url.has_info;
              fxUrlBeanjr.noinfourl = common.info_url.no_info;
              jrBeanList.add(fxUrlBeanjr);
            }
            List<HbPicEntity.Data.PicCommon1> webs = pData.new_net_store;
            // new_net_store is skipped when null, which leaves wdBeanList empty. Unlike the other
            // lists, its entries also copy words_info into words.
            if(webs != null){
              for (HbPicEntity.Data.PicCommon1 common : webs) {
                FxUrlBean fxUrlBeanwd = new FxUrlBean();
                fxUrlBeanwd.isVip = common.isVip;
                fxUrlBeanwd.hasinfourl = common.info_url.has_info;
                fxUrlBeanwd.noinfourl = common.info_url.no_info;
                fxUrlBeanwd.words = common.info_url.words_info;
                wdBeanList.add(fxUrlBeanwd);
              }
            }

            List<HbPicEntity.Data.PicCommon> single = pData.source_single;
            for (HbPicEntity.Data.PicCommon common : single) {
              FxUrlBean fxUrlBeans = new FxUrlBean();
              fxUrlBeans.isVip = common.isVip;
              fxUrlBeans.hasinfourl = common.info_url.has_info;
              fxUrlBeans.noinfourl = common.info_url.no_info;
              singleBeanList.add(fxUrlBeans);
            }
            List<HbPicEntity.Data.PicCommon> mutis = pData.source_more;
            for (HbPicEntity.Data.PicCommon common : mutis) {
              FxUrlBean fxUrlBeanm = new FxUrlBean();
              fxUrlBeanm.isVip = common.isVip;
              fxUrlBeanm.hasinfourl = common.info_url.has_info;
              fxUrlBeanm.noinfourl = common.info_url.no_info;
              mutiBeanList.add(fxUrlBeanm);
            }
              // A non-empty party selects the jr tab with the same styling as the lineyxhb
              // handler, but without its gridview/zzjs visibility calls. Otherwise index 1 shows
              // singleBeanList and tab styling is left as laid out.
              if (!TextUtils.isEmpty(party)) {
                linefytg1.setVisibility(View.GONE);
                vfytg.setVisibility(View.INVISIBLE);
                tfytg.setTextColor(getResources().getColor(R.color.txtcolor));
                vwdtg.setVisibility(View.INVISIBLE);
                twdtg.setTextColor(getResources().getColor(R.color.txtcolor));
                vyxhb.setVisibility(View.VISIBLE);
                tyxhb.setTextColor(getResources().getColor(R.color.colorAccent));

                index = 3;
                photoGridAdapter1 = new PhotoGridAdapter1(mContext, jrBeanList);
                gridview.setAdapter(photoGridAdapter1);
              } else {
                index = 1;
                photoGridAdapter1 = new PhotoGridAdapter1(mContext, singleBeanList);
                gridview.setAdapter(photoGridAdapter1);
              }
          }
        }
      }

      @Override
      public void onFailure(Call call, IOException exception) {
      }
    });
  }


  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.i("tester", "onresume0000000");
    // Runs on every resume, so coming back from KtfxhbActivity refreshes the button label, the
    // expiry line and the agentVip that taps depend on.
    getPay();
  }

  private void getPay() {
    payRequest = new PayRequest(mContext);
    payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
      @Override
      public void onResponse(HttpResponse<MoneyTypeBean> response) throws IOException {
        if (response.response.code() == 200) {
           agentVip = response.result.agentVip;
          // Members get the renew label and an expiry trimmed by initTime(); non-members get the
          // open label and an unlock prompt.
          if (agentVip.isVip) {
            ljkt.setText("我要续费");
            vipdata.setText("到期时间：" + initTime(agentVip.end_at));
          } else {
            ljkt.setText("立即开通");
            vipdata.setText("开通会员解锁全量海报模板");
          }
        }
      }

      @Override
      public void onFailure(Call call, IOException exception) {
      }
    });
  }

  /**
   * Trims a timestamp string for display. Null or empty gives "", and a string of 10 characters or
   * fewer is returned unchanged.
   */
  public String initTime(String start) {
    if (TextUtils.isEmpty(start)) {
      return "";
    }
    String dd = "";
    // For longer input only characters 0 to 9 are kept. For example, a 19-character value returns
    // its first 10 characters, and an 11-character value loses just its last one.
    if (start.length() >= 11) {
      dd = start.substring(0, 10);

    } else {
      return start;
    }

    return dd;

  }

  @Override
  public void registerEvents() {
    super.registerEvents();
    // Tab for jrBeanList. It hides the single/muti sub-row linefytg1, highlights only tyxhb and
    // vyxhb, and switches to index 3 with a new adapter.
    lineyxhb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        linefytg1.setVisibility(View.GONE);
        vfytg.setVisibility(View.INVISIBLE);
        tfytg.setTextColor(getResources().getColor(R.color.txtcolor));
        vwdtg.setVisibility(View.INVISIBLE);
        twdtg.setTextColor(getResources().getColor(R.color.txtcolor));
        vyxhb.setVisibility(View.VISIBLE);
        tyxhb.setTextColor(getResources().getColor(R.color.colorAccent));

        index = 3;

        photoGridAdapter1 = new PhotoGridAdapter1(mContext, jrBeanList);
        gridview.setAdapter(photoGridAdapter1);


        //设置其他界面状态


        gridview.setVisibility(View.VISIBLE);
        // Every tab handler shows gridview and hides zzjs, so whichever tab is chosen last decides
        // both.
        zzjs.setVisibility(View.GONE);

      }
    });
    // Tab for wdBeanList (index 4). The styling mirrors the other tabs, with vwdtg and twdtg
    // highlighted.
    linewdtg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        linefytg1.setVisibility(View.GONE);
        vfytg.setVisibility(View.INVISIBLE);
        tfytg.setTextColor(getResources().getColor(R.color.txtcolor));

        vwdtg.setVisibility(View.VISIBLE);
        twdtg.setTextColor(getResources().getColor(R.color.colorAccent));
        vyxhb.setVisibility(View.INVISIBLE);
        tyxhb.setTextColor(getResources().getColor(R.color.txtcolor));


        //设置其他界面状态

        gridview.setVisibility(View.VISIBLE);
        zzjs.setVisibility(View.GONE);
        index = 4;
        photoGridAdapter1 = new PhotoGridAdapter1(mContext, wdBeanList);
        gridview.setAdapter(photoGridAdapter1);
      }
    });
    // Tab for the single/muti pair. It shows the sub-row linefytg1 and always resets to the single
    // sub-tab, so index is 1 when the branch below runs and singleBeanList is installed.
    linefytg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //设置这个框显示
        linefytg1.setVisibility(View.VISIBLE);

        vfytg.setVisibility(View.VISIBLE);
        tfytg.setTextColor(getResources().getColor(R.color.colorAccent));
        vwdtg.setVisibility(View.INVISIBLE);
        twdtg.setTextColor(getResources().getColor(R.color.txtcolor));

        vyxhb.setVisibility(View.INVISIBLE);
        tyxhb.setTextColor(getResources().getColor(R.color.txtcolor));


        index = 1;
        // Sets the sub-tab colors to match index 1, so dantao looks selected whenever this tab is
        // opened.
        dantao.setTextColor(getResources().getColor(R.color.txtcolor));
        duotao.setTextColor(getResources().getColor(R.color.grayfont2));
        if (index == 1) {
          photoGridAdapter1 = new PhotoGridAdapter1(mContext, singleBeanList);
          gridview.setAdapter(photoGridAdapter1);
        } else if (index == 2) {
          photoGridAdapter1 = new PhotoGridAdapter1(mContext, mutiBeanList);
          gridview.setAdapter(photoGridAdapter1);
        }

        //设置其他界面状态

        gridview.setVisibility(View.VISIBLE);
        zzjs.setVisibility(View.GONE);
      }
    });
    ljkt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the membership purchase or renewal screen; on return, onResume() refreshes
        // agentVip and the labels.
        Intent intent = new Intent(mContext, KtfxhbActivity.class);
        startActivity(intent);
      }
    });
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Taps are ignored until getPay() has stored agentVip, because every branch below reads
        // agentVip.isVip.
        if (agentVip == null) {
          return;
        }
        // All four branches follow one pattern: the whole list goes along as a Serializable extra
        // together with the tapped position. A template with isVip 1 opens only for members, with
        // vip set to true, and non-members get a dialog instead.
        if (index == 1) {
          FxUrlBean item = photoGridAdapter1.getItem(postion);
          if (item.isVip == 1) {
            if (agentVip.isVip) {
              Intent intent = new Intent(mContext, FxhbSingleDetailActivity.class);
              intent.putExtra("index", postion);
              intent.putExtra("pics", (Serializable) singleBeanList);
              intent.putExtra("vip", true);
              startActivity(intent);

            } else {
              // Confirming the dialog opens KtfxhbActivity; cancelling only closes it.
              showCustomDialog1(FxhbActivity.this, "您现在还不是VIP会员哦~开通会员，更多模板任意使用，海量模板持续更新中......?", new DialogCallBack() {
                @Override
                public void callBack(String note, Dialog dialog) {
                  Intent intent = new Intent(mContext, KtfxhbActivity.class);
                  startActivity(intent);
                }
              });
            }
          } else {
            // A free template opens for everyone, and the detail screen receives the actual
            // membership flag.
            boolean vip = agentVip.isVip;
            Intent intent = new Intent(mContext, FxhbSingleDetailActivity.class);
            intent.putExtra("index", postion);
            intent.putExtra("pics", (Serializable) singleBeanList);
            intent.putExtra("vip", vip);
            startActivity(intent);
          }

        } else if (index == 2) {
          FxUrlBean item = photoGridAdapter1.getItem(postion);
          if (item.isVip == 1) {
            if (agentVip.isVip) {
              Intent intent = new Intent(mContext, FxhbMutiDetailActivity.class);
              intent.putExtra("index", postion);
              intent.putExtra("pics", (Serializable) mutiBeanList);
              intent.putExtra("vip", true);
              startActivity(intent);
            } else {
              showCustomDialog1(FxhbActivity.this, "您现在还不是VIP会员哦~开通会员，更多模板任意使用，海量模板持续更新中......?", new DialogCallBack() {
                @Override
                public void callBack(String note, Dialog dialog) {
                  Intent intent = new Intent(mContext, KtfxhbActivity.class);
                  startActivity(intent);
                }
              });
            }
          } else {
            boolean vip = agentVip.isVip;
            Intent intent = new Intent(mContext, FxhbMutiDetailActivity.class);
            intent.putExtra("index", postion);
            intent.putExtra("pics", (Serializable) mutiBeanList);
            intent.putExtra("vip", vip);
            startActivity(intent);
          }

        } else if (index == 3) {
          FxUrlBean item = photoGridAdapter1.getItem(postion);
          if (item.isVip == 1) {
            if (agentVip.isVip) {
              Intent intent = new Intent(mContext, FxhbJrDetailActivity.class);

              intent.putExtra("index", postion);
              // Marks the tapped entry before the list is sent. This class only ever sets isSelect
              // to true, so entries tapped earlier keep the flag.
              jrBeanList.get(postion).isSelect = true;
              intent.putExtra("pics", (Serializable) jrBeanList);
              intent.putExtra("vip", true);
              startActivity(intent);

            } else {
              showCustomDialog1(FxhbActivity.this, "您现在还不是VIP会员哦~开通会员，更多模板任意使用，海量模板持续更新中......?", new DialogCallBack() {
                @Override
                public void callBack(String note, Dialog dialog) {
                  Intent intent = new Intent(mContext, KtfxhbActivity.class);
                  startActivity(intent);
                }
              });
            }
          } else {
            boolean vip = agentVip.isVip;
            Intent intent = new Intent(mContext, FxhbJrDetailActivity.class);
            intent.putExtra("index", postion);
            jrBeanList.get(postion).isSelect = true;
            intent.putExtra("pics", (Serializable) jrBeanList);
            intent.putExtra("vip", vip);
            startActivity(intent);
          }
        } else if (index == 4) {
          FxUrlBean item = photoGridAdapter1.getItem(postion);
          if (item.isVip == 1) {
            if (agentVip.isVip) {
              Intent intent = new Intent(mContext, FxhbWdDetailActivity.class);

              intent.putExtra("index", postion);
              // Same marking as in the jr branch, applied to wdBeanList.
              wdBeanList.get(postion).isSelect = true;
              intent.putExtra("pics", (Serializable) wdBeanList);
              intent.putExtra("vip", true);
              startActivity(intent);

            } else {
              showCustomDialog1(FxhbActivity.this, "您现在还不是VIP会员哦~开通会员，更多模板任意使用，海量模板持续更新中......?", new DialogCallBack() {
                @Override
                public void callBack(String note, Dialog dialog) {
                  Intent intent = new Intent(mContext, KtfxhbActivity.class);
                  startActivity(intent);
                }
              });
            }
          } else {
            boolean vip = agentVip.isVip;
            Intent intent = new Intent(mContext, FxhbWdDetailActivity.class);
            intent.putExtra("index", postion);
            wdBeanList.get(postion).isSelect = true;
            intent.putExtra("pics", (Serializable) wdBeanList);
            intent.putExtra("vip", vip);
            startActivity(intent);
          }
        }
      }
    });
    // Sub-tab that switches the grid to singleBeanList (index 1) and highlights dantao.
    dantao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        index = 1;
        dantao.setTextColor(getResources().getColor(R.color.txtcolor));
        duotao.setTextColor(getResources().getColor(R.color.grayfont2));
        photoGridAdapter1 = new PhotoGridAdapter1(mContext, singleBeanList);
        gridview.setAdapter(photoGridAdapter1);


      }
    });
    // Sub-tab that switches the grid to mutiBeanList (index 2) and highlights duotao.
    duotao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        index = 2;
        dantao.setTextColor(getResources().getColor(R.color.grayfont2));
        duotao.setTextColor(getResources().getColor(R.color.txtcolor));
        photoGridAdapter1 = new PhotoGridAdapter1(mContext, mutiBeanList);
        gridview.setAdapter(photoGridAdapter1);


      }
    });

  }


  /**
   * Grid adapter over FxUrlBean lists. Each tab handler builds a new one over the list it shows,
   * so getItem() always follows the current tab.
   */
  class PhotoGridAdapter1 extends BaseListAdapter<FxUrlBean> {
    private boolean isNormalBG = false;
    private List<String> mSelectedOptions = new ArrayList<>();

    public PhotoGridAdapter1(Context context, List<FxUrlBean> datas) {
      super(context, datas);
    }

    @Override
    public void updateUI(int position) {
      // Stores the position in the base class's mPosition; getView() here does not read it.
      mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      // Inflates item_yxhb only when no recycled view is passed in, and caches the xUtils-injected
      // views in the tag. Recycled views reuse that holder.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yxhb, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }


      final FxUrlBean option = mDatas.get(position);
      // Loads hasinfourl with Glide, showing zhanweitu1 while loading and on error.
      Glide.with(mContext).load(option.hasinfourl).placeholder(R.mipmap.zhanweitu1).error(R.mipmap.zhanweitu1).into(viewHolder.tupian);
      // Both branches set visibility because a recycled view keeps the badge state of the item it
      // showed last.
      if (option.isVip == 1) {
        viewHolder.vip.setVisibility(View.VISIBLE);
      } else {
        viewHolder.vip.setVisibility(View.GONE);
      }


      return convertView;
    }


    class ViewHolder {
      @ViewInject(R.id.tupian)
      ImageView tupian;
      @ViewInject(R.id.vip)
      ImageView vip;

    }
  }


  /**
   * Same layout and badge logic as PhotoGridAdapter1, but for FxImgBean items, which show a
   * drawable resource id and use a boolean isVip.
   */
  class PhotoGridAdapter extends BaseListAdapter<FxImgBean> {
    private boolean isNormalBG = false;
    private List<String> mSelectedOptions = new ArrayList<>();

    public PhotoGridAdapter(Context context, List<FxImgBean> datas) {
      super(context, datas);
    }

    @Override
    public void updateUI(int position) {
      mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yxhb, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }


      final FxImgBean option = mDatas.get(position);
      viewHolder.tupian.setImageResource(option.rid);
      if (option.isVip) {
        viewHolder.vip.setVisibility(View.VISIBLE);
      } else {
        viewHolder.vip.setVisibility(View.GONE);
      }


      return convertView;
    }

    class ViewHolder {
      @ViewInject(R.id.tupian)
      ImageView tupian;
      @ViewInject(R.id.vip)
      ImageView vip;

    }
  }


  /**
   * Shows a cancelable dialog with the given message and a positive button. Only that button calls
   * mDialogCallback, after dismissing, and it passes an empty note and a null dialog.
   */
  public void showCustomDialog1(Context mContext, String content, DialogCallBack mDialogCallback) {
    AlertDialog.Builder submitDialog = new AlertDialog.Builder(mContext);
    submitDialog.setCancelable(true);
    final AlertDialog dialog = submitDialog.create();
    dialog.setCanceledOnTouchOutside(true);
    // show() comes before win.setContentView so that the AlertDialog's own layout, installed when
    // it is first shown, does not replace dialog_picture.
    dialog.show();
    Window win = dialog.getWindow();
    win.setContentView(R.layout.dialog_picture);
    win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
    TextView tvContent = (TextView) win.findViewById(R.id.message1);
    Button btnCancel = (Button) win.findViewById(R.id.negativeButton);
    Button btnOK = (Button) win.findViewById(R.id.positiveButton);
    btnOK.setText("去开通");
    tvContent.setText(content);
    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        mDialogCallback.callBack("", null);
      }
    });
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel only dismisses, and the callback is not invoked.
        dialog.dismiss();
      }
    });
  }

}
