package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.GetLookHouseRidgepoleResult;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.PriceTrend;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.CkdhTraceDialog;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

/**
 * Detail screen for one house listing. It draws the price-trend chart and lists the assigned
 * agents. It also forces the agent to enter follow-up notes for phone numbers or room numbers
 * already viewed, and it refreshes itself when screens it opened return results.
 */
public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {

    @ViewInject(R.id.price_chart)
    LineChartView mPriceChart;

    @ViewInject(R.id.agentlistview)
    NoScrollListView agentListView;

    @ViewInject(R.id.txt_type_select)
    TextView mTypeSelectTxt;

    @ViewInject(R.id.seeRidgepoleInfo)
    ImageView seeRidgepoleInfo;

    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.txt_house_num)
    TextView mHouseNumTxt;


    private String mCategory;
    private HouseInfo mHouseInfo;

    private HouseRequest mHouseRequest;
    private TrackRequest mTrackRequest;
    private OptionsDialog mOptionsDialog;
    private AgentAdapter agentAdapter;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    private void checkCkdhAndCkfy() {
        if (mHouseInfo == null) {
            return;
        }
        // Pending phone-view (CKDH) follow-ups always come before the room-view (CKFY) one. The
        // CKFY dialog is reached from here only when no CKDH entry is waiting; otherwise it is
        // reached after the CKDH queue empties.
        if (mHouseInfo.if_ckdh_trace_config && (mHouseInfo.unckdh_uuids != null && mHouseInfo.unckdh_uuids.size() > 0)) {
            showCkdhDialog();
        } else if (mHouseInfo.if_ckfy_trace_config && mHouseInfo.unckfy_uuids != null) {
            showCKFYDialog();
        }
    }

    private void showCkdhDialog() {
        // Precondition: unckdh_uuids is non-empty. Each dialog handles only the head of the queue,
        // and the success path removes it before showing the next one.
        final HouseInfo.Unckdh unckdh = mHouseInfo.unckdh_uuids.get(0);
        String message = "请补充录入跟进\n房源编号:" + unckdh.uuid + "\n跟进类型:查看电话\n查看时间:" + unckdh.last_log_at;
        // The dialog cannot be cancelled. It closes only after a successful submit, so a failed
        // request leaves it open for a retry.
        CkdhTraceDialog.Builder ckdhTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false)
                .setTitle(null)
                .setMessage(message)
                .setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String desc = ((CkdhTraceDialog) dialog).getInputTxt();
                        // Phone-view notes need at least 8 characters. Room-view notes need only
                        // 3.
                        if (desc.length() < 8) {
                            AlertToast("备注内容至少为8个字");
                            return;
                        }
                        AddFollow addFollow = new AddFollow();
                        addFollow.description = desc;
                        addFollow.type = "CKDH";
                        // The int id is turned into a string here. The room-view entry's id is
                        // assigned directly.
                        addFollow.trackable_id = Integer.toString(unckdh.id);
                        addFollow.trackable_type = "sources";
                        addFollow.inviterable_id = "";
                        addFollow.inviterable_type = "clients";
                        showProgressDialog();
                        mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                            @Override
                            public void onResponse(HttpResponse<GjEntity> response) {
                                hideProgressDialog();
                                if (response.response.code() == 200) {
                                    AlertToast("提交跟进成功");
                                    dialog.dismiss();
                                    // The handled entry is dropped only after a 200 reply. If the
                                    // request fails, the same entry stays at the head and is
                                    // offered again.
                                    mHouseInfo.unckdh_uuids.remove(0);
                                    // The dialogs chain one after another. Each success opens the
                                    // next pending CKDH entry, and after the last one the CKFY
                                    // dialog, if that is configured.
                                    if (mHouseInfo.unckdh_uuids.size() > 0) {
                                        showCkdhDialog();
                                        return;
                                    } else if (mHouseInfo.if_ckfy_trace_config && mHouseInfo.unckfy_uuids != null) {
                                        showCKFYDialog();
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                                // Reached only for non-200 replies. The dialog stays open.
                                AlertToast(getString(R.string.network_error));
                            }

                            @Override
                            public void onFailure(Call arg0, IOException arg1) {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }
                        });
                    }
                });


        ckdhTraceDialog.create().show();
    }

    public void showCKFYDialog() {
        final HouseInfo.Unckfy unckfy = mHouseInfo.unckfy_uuids;
        String message = "请补充录入跟进\n房源编号:" + unckfy.uuid + "\n跟进类型:查看房间号";
        if (unckfy.door_detail != null) {
            message += "\n查看楼栋:" + unckfy.door_detail.ridgepole_name + "-" + unckfy.door_detail.unity_name + "-" + unckfy.door_detail.floor_name + "-" + unckfy.door_detail.door_name;
        }
        message += "\n查看时间:" + unckfy.last_log_at;
        CkdhTraceDialog.Builder ckfyTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false).setTitle(null).setHint("输入备注内容(至少3个字)").setMessage(message).setTips(unckfy.tips).setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String desc = ((CkdhTraceDialog) dialog).getInputTxt();

                if (desc.length() < 3) {
                    AlertToast("备注内容至少为3个字");
                    return;
                }
                showProgressDialog();
                AddFollow addFollow = new AddFollow();
                addFollow.description = desc;
                addFollow.type = "CKFY";
                addFollow.trackable_id = unckfy.id;
                addFollow.trackable_type = "sources";
                addFollow.inviterable_id = "";
                addFollow.inviterable_type = "clients";
                mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                    @Override
                    public void onResponse(HttpResponse<GjEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // The server's message is shown for every 200 reply. Code 1001 keeps
                            // the dialog open so the agent can submit again; any other code closes
                            // it.
                            AlertToast(response.result.message);
                            if (response.result.code == 1001) {//弹出后继续弹出
                                return;
                            }
                            dialog.dismiss();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
            }
        });

        ckfyTraceDialog.create().show();
    }

    public void showCKFYDialog2(String tips) {
        // This variant follows up the house itself, using its own uuid and id, instead of an entry
        // taken from the pending CKFY record.
        String message = mHouseInfo.getUuid() + "\n" + "类型：查看房源\n" + mHouseInfo.door_detail_info;
        CkdhTraceDialog.Builder ckfyTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false).setTitle(null).setHint("输入备注内容(至少3个字)").setMessage(message).setTips(tips).setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String desc = ((CkdhTraceDialog) dialog).getInputTxt();

                if (desc.length() < 3) {
                    AlertToast("备注内容至少为3个字");
                    return;
                }
                showProgressDialog();

                AddFollow addFollow = new AddFollow();
                addFollow.description = desc;
                addFollow.type = "CKFY";
                addFollow.trackable_id = Integer.toString(mHouseInfo.getId());
                addFollow.trackable_type = "sources";
                addFollow.inviterable_id = "";
                addFollow.inviterable_type = "clients";

                mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                    @Override
                    public void onResponse(HttpResponse<GjEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.code == 1001) {//弹出后继续弹出
                                AlertToast(response.result.message);
                                return;
                            }
                            AlertToast(response.result.message);
                            dialog.dismiss();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
            }
        });

        ckfyTraceDialog.create().show();
    }

    public void lookHouseRidgepole() {
        if (mHouseInfo == null) {
            return;
        }
        showProgressDialog();
        mHouseRequest.lookHouseRidgepole(mHouseInfo.getId(), GetLookHouseRidgepoleResult.class, new OkHttpCallback<GetLookHouseRidgepoleResult>() {
            @Override
            public void onResponse(HttpResponse<GetLookHouseRidgepoleResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {

                    // A follow-up is demanded only when the reply code is 1000 and if_trace is 0.
                    // Otherwise any tips text is just toasted.
                    if (response.result.code == 1000 && response.result.data != null && response.result.data.if_trace == 0) {
                        showCKFYDialog2(response.result.data.tips);
                    } else if (response.result.data != null && !TextUtils.isEmpty(response.result.data.tips)) {
                        AlertToast(response.result.data.tips);
                    }
                    // On every 200 reply the room number is revealed and the reveal icon is
                    // hidden, whether or not a follow-up dialog was opened.
                    mHouseNumTxt.setText(HouseDetailActivity2.this.mHouseInfo.door_detail_info);
                    seeRidgepoleInfo.setVisibility(View.GONE);
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    private void initPriceChart(PriceTrend priceTrend) {
        if (priceTrend == null) {
            return;
        }
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisXValues = new ArrayList<>();
        // Only this series adds x-axis labels. The cjPrice points reuse the same x positions
        // without labels of their own.
        if (priceTrend.wtPrice != null) {
            List<PointValue> values = new ArrayList<PointValue>();
            // If mCategory matches neither literal, or the matching list is null, the series stays
            // empty. The line is still added, just with no points.
            if ("出售".equals(mCategory) && priceTrend.wtPrice.sales != null) {
                int size = priceTrend.wtPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.wtPrice.sales.get(i).price;
                    String x = priceTrend.wtPrice.sales.get(i).dateValue;
                    // dateValue must parse as a number, for example "5" gives x = 5.0 with the
                    // label "5月". A non-numeric value throws NumberFormatException.
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values.add(pointValue);
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            } else if ("出租".equals(mCategory) && priceTrend.wtPrice.rents != null) {
                int size = priceTrend.wtPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    String x = priceTrend.wtPrice.rents.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), priceTrend.wtPrice.rents.get(i).price);
                    values.add(pointValue);
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            }

            if (values.size() == 1) {//当只有一个数据时修正其范围
                float x = values.get(0).getX();
                float y = values.get(0).getY();
                // A lone point gives the chart a zero-width x range. A twin point 0.001 to the
                // right, for example at 5.001, widens that range without visibly moving the point.
                values.add(new PointValue(x + 0.001f, y));
            }

            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.wt_price)).setPointColor(getResources().getColor(R.color.wt_price)).setPointRadius(4).setFilled(false).setStrokeWidth(2);

            // The same values are added a second time as point-only white dots of radius 1, drawn
            // over the radius-4 coloured points of the first line.
            Line line2 = new Line(values);
            line2.setColor(getResources().getColor(R.color.wt_price)).setPointColor(getResources().getColor(R.color.white)).setPointRadius(1).setFilled(false).setStrokeWidth(2).setHasLines(false);

            lines.add(line);
            lines.add(line2);
        }

        if (priceTrend.cjPrice != null) {
            List<PointValue> values2 = new ArrayList<PointValue>();
            if ("出售".equals(mCategory) && priceTrend.cjPrice.sales != null) {
                int size = priceTrend.cjPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.cjPrice.sales.get(i).price;
                    String x = priceTrend.cjPrice.sales.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values2.add(pointValue);
                }
            } else if ("出租".equals(mCategory) && priceTrend.cjPrice.rents != null) {
                int size = priceTrend.cjPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.cjPrice.rents.get(i).price;
                    String x = priceTrend.cjPrice.rents.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values2.add(pointValue);
                }
            }

            if (values2.size() == 1) {//当只有一个数据时修正其范围
                float x = values2.get(0).getX();
                float y = values2.get(0).getY();
                values2.add(new PointValue(x + 0.001f, y));
            }
            Line line3 = new Line(values2);
            line3.setColor(getResources().getColor(R.color.cj_price)).setPointColor(getResources().getColor(R.color.cj_price)).setPointRadius(4).setShape(ValueShape.CIRCLE).setFilled(false).setStrokeWidth(2);

            Line line4 = new Line(values2);
            line4.setColor(getResources().getColor(R.color.cj_price)).setPointColor(getResources().getColor(R.color.white)).setPointRadius(1).setFilled(false).setStrokeWidth(2).setHasLines(false);

            lines.add(line3);
            lines.add(line4);
        }

        LineChartData lineData = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false).setMaxLabelChars(1).setAutoGenerated(true).setHasSeparationLine(false).setValues(axisXValues);
        Axis axisY = new Axis().setMaxLabelChars(5).setAutoGenerated(true).setHasLines(true).setHasSeparationLine(false);

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        mPriceChart.setInteractive(false);
        mPriceChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        // The data must be set before the maximum viewport is read, because that viewport is
        // computed from these points.
        mPriceChart.setLineChartData(lineData);

        Viewport v = new Viewport(mPriceChart.getMaximumViewport());
        // This adds vertical headroom. For example, prices from 30000 to 60000 are shown from
        // 20000 to 80000.
        v.bottom = v.bottom * 2f / 3;
        v.top = v.top * 4f / 3;
        // With one label, the x span is only the 0.001 from the twin point, so one extra unit is
        // added on the right. For example, 5..5.001 becomes 5..6.001.
        if (axisXValues.size() == 1) {
            v.right += 1;
        }


        // Both viewports are set so the whole stretched range is visible, since user interaction
        // is turned off above.
        mPriceChart.setMaximumViewport(v);
        mPriceChart.setCurrentViewport(v);
    }

    @Override
    public void onResume() {
        // The call-state listener is registered only while the screen is in the foreground.
        // onPause removes it with LISTEN_NONE.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case 66:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 10:
                if (resultCode == 11 || resultCode == 12) {
                    getHouseInfo();
                }
                break;
            case 12:
                if (resultCode == 0) {
                    getHouseInfo();
                }
                break;
            case 20:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                // falls through
            case 0:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 1:
                if (resultCode == 2) {
                    if (data != null) {
                        String category = data.getStringExtra("category");
                        if (category != null) {
                            // A returned category replaces mCategory when the house has none or a
                            // different one. A null extra leaves mCategory unchanged.
                            if (!TextUtils.isEmpty(mHouseInfo.category) && !mHouseInfo.category.equals(category)) {
                                mCategory = category;
                            }
                        }
                        if (category != null) {
                            if (TextUtils.isEmpty(mHouseInfo.category)) {
                                mCategory = category;
                            }
                        }
                    }
                    getHouseInfo();
                    // The result code is passed on to this screen's own caller.
                    setResult(resultCode, new Intent());
                }
                break;
            case 2:
                if (resultCode == 2) {
                    getHouseInfo();
                }
                break;
            case 3:
                if (resultCode == 2) {
                    getHouseInfo();
                }
                break;
            case 68:
                if (resultCode == 1) {
                    // The caller is told the data changed, using result code 2.
                    setResult(2);
                    getHouseInfo();

                }
                break;
            case 14:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 666:
                getHouseInfo();
                // falls through
            case 16:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
        }
    }


    private void showHouseTypeOption() {
        List<String> houseType = new ArrayList<>();
        houseType.add("一室一厅");
        houseType.add("二室一厅");
        houseType.add("二室二厅");
        houseType.add("三室一厅");
        houseType.add("三室二厅");
        // These five layouts are the only choices offered. The picked value is written into
        // mTypeSelectTxt.
        mOptionsDialog.setChoiceMode(2);
        mOptionsDialog.setOptionData(houseType, mTypeSelectTxt);
    }

    private void initAgent(HouseInfo houseInfo) {
        if (houseInfo == null) {
            return;
        }
        // A new adapter is built on every call, so the list always mirrors the latest assigners.
        agentAdapter = new AgentAdapter(this, houseInfo.assigners);
        agentListView.setAdapter(agentAdapter);
    }

    // Keeps only the date part (first 10 characters) of a date-time string
    private String initTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Only strings of 11 or more characters are cut. For example, a 19-character "yyyy-MM-dd
        // HH:mm:ss" value keeps its first 10 characters, while strings of up to 10 characters come
        // back unchanged.
        if (date.length() >= 11) {
            return date.substring(0, 10);
        }
        return date;
    }
}
