/*
 * Collects the address part of a house listing level by level: community, ridgepole, unity, floor,
 * total floor and door. It returns the result as a HouseSource. Community comes from
 * CommunityPickerActivity through onActivityResult. Each deeper level is fetched through
 * CommonRequest and offered in one shared single-choice ValuePairSelectorDialog; the pick comes
 * back through setValues, which clears the levels below it. When a fetched list is empty and the
 * server config allows it, that level and some below it swap their TextView for an EditText, and
 * checkInput reads whichever half is visible. The title-bar right button validates, returns the
 * HouseSource under "house" with result code 1 and finishes; a HouseSource passed in under the
 * same key is restored by initData.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.DataConfig;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.TotalFlor;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 房源基本信息的填写
 *
 */

public class AddBasicInfoActivity extends BaseActivity {
    /**
     * Created in init. Every list lookup except total floor goes through it.
     */
    private CommonRequest commonRequest;
    /**
     * Current entity for each level, or null when nothing is picked. setValues and
     * onActivityResult null the levels below a new pick, so children of an earlier parent are not
     * submitted with a new one.
     */
    private Community community;
    private Ridgepole ridgepole;
    private Unit unit;
    private Floor floor;
    private Door door;
    /**
     * Never fetched from the server. getTotalFloor builds it locally from maxLayer, or initData
     * rebuilds it from a saved house.
     */
    private TotalFlor totalFlor;
    /**
     * 小区
     */
    @ViewInject(R.id.tv_community)
    private TextView tv_community;

    /**
     * 楼栋号
     */
    @ViewInject(R.id.tv_ridgepole)
    private TextView tv_ridgepole;
    /**
     * Each level has a TextView for picker mode and an EditText for manual entry. Every place in
     * this class that changes one sets the other to the opposite state, so the visible half is the
     * mode flag that onClick, checkInput and the fetch callbacks rely on.
     */
    @ViewInject(R.id.et_ridgepole)
    private EditText et_ridgepole;

    /**
     * 单元号
     */
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;
    @ViewInject(R.id.et_unity)
    private EditText et_unity;

    /**
     * 楼层号
     */
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.et_floor)
    private EditText et_floor;

    /**
     * 总层数
     */
    @ViewInject(R.id.tv_totalFloor)
    private TextView tv_totalFloor;
    @ViewInject(R.id.et_totalFloor)
    private EditText et_totalFloor;
    /**
     * 房间号
     */
    @ViewInject(R.id.tv_door)
    private TextView tv_door;
    @ViewInject(R.id.et_door)
    private EditText et_door;

    /**
     * The clickable rows. Their ids also serve as the View handed to show and then to setValues,
     * which switches on them to learn which level a selection belongs to.
     */
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.ll_ridgepole)
    private LinearLayout ll_ridgepole;
    @ViewInject(R.id.ll_unity)
    private LinearLayout ll_unity;
    @ViewInject(R.id.ll_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.ll_totalFloor)
    private LinearLayout ll_totalFloor;
    @ViewInject(R.id.ll_door)
    private LinearLayout ll_door;
    /**
     * Set from the picked unit in setValues. getTotalFloor offers it as the only total-floor
     * option, and switches that row to manual entry while it is null or empty. initData does not
     * set it, so after a saved house is restored, tapping the total-floor row turns it into manual
     * entry.
     */
    private String maxLayer;
    /**
     * First holds the house passed in by the caller. checkInput then replaces it with a new object
     * on each call, and that object is returned on completion.
     */
    private HouseSource houseSource;

    /**
     * A row tap is ignored while that row is in manual mode. Otherwise the parent level's
     * displayed text must be non-empty, and the options are then fetched with fromSelf true so the
     * selector opens. Total floor hangs off the unit, not the floor, so it can be picked as soon
     * as a unit is.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.ll_community, R.id.ll_ridgepole, R.id.ll_unity,
            R.id.ll_floor, R.id.ll_totalFloor, R.id.ll_door, R.id.right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_community:
                // Request code 1 is the only one onActivityResult handles.
                Intent intent = new Intent(this, CommunityPickerActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.ll_ridgepole:
                // The EditText is showing, so there is nothing to pick; the user types instead.
                if (et_ridgepole.getVisibility() == View.VISIBLE) return;
                if (TextUtils.isEmpty(tv_community.getText().toString().trim())) {
                    AlertToast("请选择小区");
                    return;
                }
                // The guard above checks displayed text, but the request needs the entity. If the
                // text is set while the entity is null, nothing is requested and only a debug line
                // is logged.
                if (community != null) {
                    getRidgepoleList(community.getId() + "", true);
                } else {
                    LogUtil.d("devuser", "NONoNo");
                }
                break;
            case R.id.ll_unity:
                if (et_unity.getVisibility() == View.VISIBLE) return;
                if (TextUtils.isEmpty(tv_ridgepole.getText().toString().trim())) {
                    AlertToast("请选择楼栋");
                    return;
                }
                if (ridgepole != null) {
                    getUnitList(ridgepole.id + "", true);
                } else {
                    LogUtil.d("devuser", "NONoNo");
                }

                break;
            case R.id.ll_floor:
                if (et_floor.getVisibility() == View.VISIBLE) return;
                if (TextUtils.isEmpty(tv_unity.getText().toString().trim())) {
                    AlertToast("请选择单元");
                    return;
                }

                if (unit != null) {
                    getFloorList(unit.id + "", true);
                } else {
                    LogUtil.d("devuser", "NONoNo");
                }
                break;
            case R.id.ll_totalFloor:
                if (et_totalFloor.getVisibility() == View.VISIBLE) return;
                // Checks the unit text, not the floor, matching the unit-based source of the total
                // floor.
                if (TextUtils.isEmpty(tv_unity.getText().toString().trim())) {
                    AlertToast("请选择单元");
                    return;
                }

                if (unit != null) {
                    // No request is made here. getTotalFloor uses only the maxLayer stored when
                    // the unit was picked.
                    getTotalFloor(unit.id + "", true);
                } else {
                    LogUtil.d("devuser", "NONoNo");
                }
                break;
            case R.id.ll_door:
                if (et_door.getVisibility() == View.VISIBLE) return;
                if (TextUtils.isEmpty(tv_floor.getText().toString().trim())) {
                    AlertToast("请选择楼层");
                    return;
                }
                if (floor != null) {
                    getDoorList(floor.id + "", true);
                } else {
                    LogUtil.d("devuser", "NONoNo");
                }
                break;
            case R.id.right:
                // checkInput fills houseSource as a side effect. Only on success is that object
                // handed back and the screen closed.
                if (checkInput()) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("house", houseSource);
                    setResult(1, intent2);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. The dialog, request helper and prefilling are done in init.
        setContentView(R.layout.activity_addbasicinfo);

    }

    /**
     * Creates the request helper and the shared selector dialog. When the launching Intent carries
     * a HouseSource under "house", it prefills every level through initData.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("房源基本信息");
        right.setText("完成");
        right.setVisibility(View.VISIBLE);
        commonRequest = new CommonRequest(mContext);
        mValuePairDialog = new ValuePairSelectorDialog(mContext);
        if (getIntent() != null && getIntent().getSerializableExtra("house") != null) {
            houseSource = (HouseSource) getIntent().getSerializableExtra("house");
            initData(houseSource);
        }
    }


    /**
     * Routes every pick from the shared dialog to setValues, along with the row View that show
     * handed over. It dereferences mValuePairDialog, so init must already have run.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                setValues(result, v);
            }
        });
    }

    /**
     * A single instance reused for all five levels. show retitles it and replaces its options each
     * time.
     */
    private ValuePairSelectorDialog mValuePairDialog;

    /**
     * Handles the community picker. The result code is not checked; a non-null data Intent is
     * enough. A new community clears every deeper entity and both texts of each pair, puts all
     * rows in picker mode, then queries ridgepoles with fromSelf false. That settles the mode for
     * the new community without opening any dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    community = (Community) data.getSerializableExtra("community");
                    ridgepole = null;
                    unit = null;
                    floor = null;
                    door = null;
                    totalFlor = null;
                    // The community is read from the "community" extra, and its title is shown at
                    // once.
                    tv_community.setText(community.getTitle());
                    tv_ridgepole.setText("");
                    et_ridgepole.setText("");
                    tv_unity.setText("");
                    et_unity.setText("");
                    tv_floor.setText("");
                    et_floor.setText("");
                    tv_totalFloor.setText("");
                    et_totalFloor.setText("");
                    tv_door.setText("");
                    et_door.setText("");
                    // All rows go back to picker mode. getRidgepoleList below may switch them to
                    // manual again if the new community has no ridgepoles.
                    tv_ridgepole.setVisibility(View.VISIBLE);
                    et_ridgepole.setVisibility(View.GONE);
                    tv_unity.setVisibility(View.VISIBLE);
                    et_unity.setVisibility(View.GONE);
                    tv_floor.setVisibility(View.VISIBLE);
                    et_floor.setVisibility(View.GONE);
                    tv_totalFloor.setVisibility(View.VISIBLE);
                    et_totalFloor.setVisibility(View.GONE);
                    tv_door.setVisibility(View.VISIBLE);
                    et_door.setVisibility(View.GONE);

                    // With fromSelf false, only visibility is adjusted; no list and no config
                    // message is shown.
                    getRidgepoleList(community.getId() + "", false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Loads a community's ridgepoles and sets the mode for ridgepole and every level below it. A
     * non-empty list puts all five rows in picker mode, and opens the selector when fromSelf is
     * true. A null or empty list defers to result.config. If if_manual is set, all five rows
     * switch to manual entry. Otherwise the server's if_manual_message is shown, only when
     * fromSelf is true, and visibility is left as it was.
     */
    private void getRidgepoleList(final String communityId, final boolean fromSelf) {
        // Both callback paths, response and failure, hide this progress dialog as their first
        // step.
        showProgressDialog();
        commonRequest.getRidgepoleList(communityId, RidgepoleList.class,
                new OkHttpCallback<RidgepoleList>() {

                    @Override
                    public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                        hideProgressDialog();
                        // Only HTTP 200 counts as success. Any other code toasts the message
                        // carried in the parsed result.
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result != null) {
                                if (httpResponse.result.ridgepoleList != null && httpResponse.result.ridgepoleList.size() > 0) {
                                    // Re-entering picker mode here undoes a manual mode left by an
                                    // earlier community.
                                    tv_ridgepole.setVisibility(View.VISIBLE);
                                    et_ridgepole.setVisibility(View.GONE);
                                    tv_unity.setVisibility(View.VISIBLE);
                                    et_unity.setVisibility(View.GONE);
                                    tv_floor.setVisibility(View.VISIBLE);
                                    et_floor.setVisibility(View.GONE);
                                    tv_totalFloor.setVisibility(View.VISIBLE);
                                    et_totalFloor.setVisibility(View.GONE);
                                    tv_door.setVisibility(View.VISIBLE);
                                    et_door.setVisibility(View.GONE);
                                    if (fromSelf) show(httpResponse.result.ridgepoleList, ll_ridgepole);
                                } else {
                                    // Reached when the list is null or has size 0. The config then
                                    // decides between manual entry and an explanatory message.
                                    DataConfig dataConfig = httpResponse.result.config;
                                    // Manual entry cascades down: a community without ridgepoles
                                    // cannot offer picks for unity, floor, total floor or door
                                    // either.
                                    if (dataConfig.if_manual) {
                                        tv_ridgepole.setVisibility(View.GONE);
                                        et_ridgepole.setVisibility(View.VISIBLE);
                                        tv_unity.setVisibility(View.GONE);
                                        et_unity.setVisibility(View.VISIBLE);
                                        tv_floor.setVisibility(View.GONE);
                                        et_floor.setVisibility(View.VISIBLE);
                                        tv_totalFloor.setVisibility(View.GONE);
                                        et_totalFloor.setVisibility(View.VISIBLE);
                                        tv_door.setVisibility(View.GONE);
                                        et_door.setVisibility(View.VISIBLE);
                                    } else {
                                        if (fromSelf) {
                                            String message = dataConfig.if_manual_message;
                                            // A missing message becomes "" so the dialog still
                                            // opens. Its only button is the confirm one, which
                                            // just dismisses it.
                                            showDialog("提示", TextUtils.isEmpty(message) ? "" : message,
                                                    getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, null);
                                        }
                                    }
                                }
                            } else {
                                // A 200 response whose body did not parse into a result.
                                AlertToast("获取楼栋列表失败");
                            }

                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        String message = e.getMessage();
                        // Shows the exception text only when it equals the network-unavailable
                        // text. Any other IO error gets this list's fixed failure message.
                        AlertToast("网络不可用,请检查网络".equals(message) ? e.getMessage() : "获取楼栋列表失败");
                    }
                });
    }


    /**
     * Same flow as getRidgepoleList, one level down. The mode change covers unity, floor, total
     * floor and door, and leaves the ridgepole row as it is.
     */
    private void getUnitList(final String ridgepoleId, final boolean fromSelf) {
        showProgressDialog();
        commonRequest.getUnitList(ridgepoleId, UnitList.class,
                new OkHttpCallback<UnitList>() {

                    @Override
                    public void onResponse(HttpResponse<UnitList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result != null) {
                                if (httpResponse.result.unitList != null && httpResponse.result.unitList.size() > 0) {
                                    tv_unity.setVisibility(View.VISIBLE);
                                    et_unity.setVisibility(View.GONE);
                                    tv_floor.setVisibility(View.VISIBLE);
                                    et_floor.setVisibility(View.GONE);
                                    tv_totalFloor.setVisibility(View.VISIBLE);
                                    et_totalFloor.setVisibility(View.GONE);
                                    tv_door.setVisibility(View.VISIBLE);
                                    et_door.setVisibility(View.GONE);
                                    // The selector opens only for a user tap. Silent calls would
                                    // only set visibility, though this method is called only from
                                    // onClick.
                                    if (fromSelf) show(httpResponse.result.unitList, ll_unity);
                                } else {
                                    DataConfig dataConfig = httpResponse.result.config;
                                    // A ridgepole with no units puts every level below it into
                                    // manual entry. The ridgepole itself stays picked.
                                    if (dataConfig.if_manual) {
                                        tv_unity.setVisibility(View.GONE);
                                        et_unity.setVisibility(View.VISIBLE);
                                        tv_floor.setVisibility(View.GONE);
                                        et_floor.setVisibility(View.VISIBLE);
                                        tv_totalFloor.setVisibility(View.GONE);
                                        et_totalFloor.setVisibility(View.VISIBLE);
                                        tv_door.setVisibility(View.GONE);
                                        et_door.setVisibility(View.VISIBLE);
                                    } else {
                                        if (fromSelf) {
                                            String message = dataConfig.if_manual_message;
                                            showDialog("提示", TextUtils.isEmpty(message) ? "" : message,
                                                    getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, null);
                                        }
                                    }
                                }
                            } else {
                                AlertToast("获取单元列表失败");
                            }
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        String message = e.getMessage();
                        // Same failure handling as the ridgepole list, with the unit-list message.
                        AlertToast("网络不可用,请检查网络".equals(message) ? e.getMessage() : "获取单元列表失败");
                    }
                });
    }

    /**
     * Same flow for floors, but the mode change covers only floor and door. Total floor depends on
     * the unit and keeps the mode it already has.
     */
    private void getFloorList(final String unityId, final boolean fromSelf) {
        showProgressDialog();
        commonRequest.getFloorList(unityId, FloorList.class,
                new OkHttpCallback<FloorList>() {

                    @Override
                    public void onResponse(HttpResponse<FloorList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse != null && httpResponse.result != null) {
                                if (httpResponse.result.floorList != null && httpResponse.result.floorList.size() > 0) {
                                    tv_floor.setVisibility(View.VISIBLE);
                                    et_floor.setVisibility(View.GONE);
                                    tv_door.setVisibility(View.VISIBLE);
                                    et_door.setVisibility(View.GONE);
                                    if (fromSelf) show(httpResponse.result.floorList, ll_floor);
                                } else {
                                    DataConfig dataConfig = httpResponse.result.config;
                                    // Only floor and door switch to manual here. The total-floor
                                    // row is left in picker mode if the unit's maxLayer is set.
                                    if (dataConfig.if_manual) {
                                        tv_floor.setVisibility(View.GONE);
                                        et_floor.setVisibility(View.VISIBLE);
                                        tv_door.setVisibility(View.GONE);
                                        et_door.setVisibility(View.VISIBLE);
                                    } else {
                                        if (fromSelf) {
                                            String message = dataConfig.if_manual_message;
                                            showDialog("提示", TextUtils.isEmpty(message) ? "" : message,
                                                    getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, null);
                                        }
                                    }
                                }
                            } else {
                                AlertToast("获取楼层列表失败");
                            }
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        String message = e.getMessage();
                        // Same failure handling, with the floor-list message.
                        AlertToast("网络不可用,请检查网络".equals(message) ? e.getMessage() : "获取楼层列表失败");
                    }
                });
    }


    /**
     * Works from local state only, with no request and no progress dialog. A non-empty maxLayer
     * keeps picker mode and, when fromSelf is true, shows a one-item list. For example, maxLayer
     * "18" yields a single TotalFlor with id 0 and name "18". A null or empty maxLayer switches
     * the row to manual entry.
     */
    private void getTotalFloor(final String unityId, final boolean fromSelf) {
        if (!TextUtils.isEmpty(maxLayer)) {
            tv_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setVisibility(View.GONE);
            if (fromSelf) {
                List<TotalFlor> totalFlorList = new ArrayList<>();
                // checkInput later stores id 0 as totalFloorId "0". That string is non-empty, so
                // initData restores it in picker mode.
                totalFlorList.add(new TotalFlor(0, maxLayer, "SB"));
                show(totalFlorList, ll_totalFloor);
            }
        } else {
            tv_totalFloor.setVisibility(View.GONE);
            et_totalFloor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow for doors. Door is the last level, so the mode change touches only the door row.
     */
    private void getDoorList(final String floorId, final boolean fromSelf) {
        showProgressDialog();
        commonRequest.getDoorList(floorId, DoorList.class,
                new OkHttpCallback<DoorList>() {

                    @Override
                    public void onResponse(HttpResponse<DoorList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result != null) {
                                if (httpResponse.result.doorList != null && httpResponse.result.doorList.size() > 0) {
                                    tv_door.setVisibility(View.VISIBLE);
                                    et_door.setVisibility(View.GONE);
                                    if (fromSelf) show(httpResponse.result.doorList, ll_door);
                                } else {
                                    DataConfig dataConfig = httpResponse.result.config;
                                    // Only the door row switches to manual. The floor stays
                                    // picked.
                                    if (dataConfig.if_manual) {
                                        tv_door.setVisibility(View.GONE);
                                        et_door.setVisibility(View.VISIBLE);
                                    } else {
                                        if (fromSelf) {
                                            String message = dataConfig.if_manual_message;
                                            showDialog("提示", TextUtils.isEmpty(message) ? "" : message,
                                                    getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, null);
                                        }
                                    }
                                }
                            } else {
                                // A 200 response whose body did not parse, toasted with the
                                // door-list message.
                                AlertToast("获取住户列表失败");
                            }

                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        String message = e.getMessage();
                        AlertToast("网络不可用,请检查网络".equals(message) ? e.getMessage() : "获取住户列表失败");
                    }
                });
    }


    /**
     * Applies a pick from the dialog, using the row View that show passed along to find the level.
     * Single-choice mode makes the first item the selection, so the list must hold at least one
     * item. Each case nulls the entities and blanks both texts of every level below the pick, so
     * those must be chosen again. Ridgepole and unit picks clear total floor, but floor picks do
     * not.
     */
    private void setValues(List<BaseObject> result, View v) {
        BaseObject baseObject = result.get(0);
        switch (v.getId()) {
            // 选择楼栋
            case R.id.ll_ridgepole:
                // The cast matches the element type of the list that show was given for this row.
                ridgepole = (Ridgepole) baseObject;
                unit = null;
                floor = null;
                totalFlor = null;
                door = null;
                tv_ridgepole.setText(ridgepole.name);
                // Both halves of each pair are blanked, so whichever half becomes visible later
                // starts empty.
                et_ridgepole.setText("");
                tv_unity.setText("");
                et_unity.setText("");
                tv_floor.setText("");
                et_floor.setText("");
                tv_totalFloor.setText("");
                et_totalFloor.setText("");
                tv_door.setText("");
                et_door.setText("");
                break;

            // 选择单元
            case R.id.ll_unity:
                unit = (Unit) baseObject;
                floor = null;
                totalFlor = null;
                door = null;
                tv_unity.setText(unit.name);
                et_unity.setText("");
                tv_floor.setText("");
                et_floor.setText("");
                tv_totalFloor.setText("");
                et_totalFloor.setText("");
                tv_door.setText("");
                et_door.setText("");
                // Stores the unit's maxLayer for getTotalFloor. For example, a maxLayer of 18
                // becomes the string "18".
                maxLayer = String.valueOf(unit.maxLayer);
                break;

            // 选择楼层
            case R.id.ll_floor:
                // A floor pick resets only the door, since total floor comes from the unit.
                floor = (Floor) baseObject;
                door = null;
                tv_floor.setText(floor.name);
                et_floor.setText("");
                tv_door.setText("");
                et_door.setText("");
                break;

            case R.id.ll_totalFloor:
                // Nothing is cleared; no other level depends on the total floor.
                totalFlor = (TotalFlor) baseObject;
                tv_totalFloor.setText(totalFlor.name);
                et_totalFloor.setText("");
                break;
            // 选择房间号
            case R.id.ll_door:
                // Door is the deepest level, so no other state changes.
                door = (Door) baseObject;
                tv_door.setText(door.name);
                et_door.setText("");
                break;

            default:
                break;
        }
    }


    /**
     * Builds a new HouseSource and validates it in two passes. On the first problem it toasts and
     * returns false. The first pass visits the levels in order and reads each from the visible
     * half of its pair. Picker mode needs the entity and stores its id and name; manual mode needs
     * non-blank text and stores the trimmed name with no id. If neither half is visible, the level
     * is skipped here and caught by the second pass.
     */
    private boolean checkInput() {
        // Overwritten on every call, even when validation then fails, so the house received in
        // init is not kept past the first attempt.
        houseSource = new HouseSource();
        if (community != null) {
            // Ids are stored as strings. For example, id 12 becomes "12", which initData turns
            // back into 12 with Integer.parseInt.
            houseSource.setCommunityId(community.getId() + "");
            houseSource.communityName = community.getTitle();
        } else {
            AlertToast("请选择小区");
            return false;
        }

        if (tv_ridgepole.getVisibility() == View.VISIBLE) {
            if (ridgepole != null) {
                houseSource.setRidgepoleId(ridgepole.id + "");
                houseSource.setRidgepoleName(ridgepole.name);
            } else {
                AlertToast("请选择楼栋号");
                return false;
            }
        } else if (et_ridgepole.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_ridgepole.getText().toString().trim())) {
                AlertToast("请输入楼栋号");
                return false;
            } else {
                houseSource.setRidgepoleName(et_ridgepole.getText().toString().trim());
            }

        }

        if (tv_unity.getVisibility() == View.VISIBLE) {
            if (unit != null) {
                houseSource.setUnityId(unit.id + "");
                houseSource.setUnityName(unit.name);
            } else {
                AlertToast("请选择单元号");
                return false;
            }
        } else if (et_unity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_unity.getText().toString().trim())) {
                AlertToast("请输入单元号");
                return false;
            } else {
                houseSource.setUnityName(et_unity.getText().toString().trim());
            }
        }

        if (tv_floor.getVisibility() == View.VISIBLE) {
            if (floor != null) {
                houseSource.setFloorId(floor.id + "");
                houseSource.setFloorName(floor.name);
            } else {
                AlertToast("请选择楼层");
                return false;
            }
        } else if (et_floor.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_floor.getText().toString().trim())) {
                AlertToast("请输入楼层");
                return false;
            } else {
                houseSource.setFloorName(et_floor.getText().toString().trim());
            }
        }

        // Total floor follows the same rule. Picker mode stores the locally built id, 0 for the
        // one-item list, and the maxLayer text as the name.
        if (tv_totalFloor.getVisibility() == View.VISIBLE) {
            if (totalFlor != null) {
                houseSource.totalFloorId = totalFlor.id + "";
                houseSource.total_floor = totalFlor.name;
            } else {
                AlertToast("请选择总层数");
                return false;
            }
        } else if (et_totalFloor.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_totalFloor.getText().toString().trim())) {
                AlertToast("请输入总层数");
                return false;
            } else {
                houseSource.total_floor = et_totalFloor.getText().toString().trim();
            }
        }

        if (tv_door.getVisibility() == View.VISIBLE) {
            if (door != null) {
                houseSource.setDoorId(door.id + "");
                houseSource.setDoorName(door.name);
            } else {
                AlertToast("请选择房间号");
                return false;
            }
        } else if (et_door.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_door.getText().toString().trim())) {
                AlertToast("请输入房间号");
                return false;
            } else {
                houseSource.setDoorName(et_door.getText().toString().trim());
            }
        }

        // Second pass. It catches what the first pass let through, such as a picked ridgepole
        // whose name is "": that passes the null check above but fails here.
        if (TextUtils.isEmpty(houseSource.getCommunityId())) {
            AlertToast("请完善小区");
            return false;
        }

        if (TextUtils.isEmpty(houseSource.getRidgepoleName())) {
            AlertToast("请完善楼栋号");
            return false;
        }

        if (TextUtils.isEmpty(houseSource.getUnityName())) {
            AlertToast("请完善单元号");
            return false;
        }

        if (TextUtils.isEmpty(houseSource.getFloorName())) {
            AlertToast("请完善楼层");
            return false;
        }

        if (TextUtils.isEmpty(houseSource.total_floor)) {
            AlertToast("请完善总层数");
            return false;
        }

        if (TextUtils.isEmpty(houseSource.getDoorName())) {
            AlertToast("请完善房间号");
            return false;
        }
        // houseSource now carries a community id and a non-empty name for every level.
        return true;
    }


    /**
     * Retitles the shared dialog for the given row, forces single choice and hands over the
     * options with the row View. The View given here is the one setValues switches on once a pick
     * comes back. An unknown row keeps the previous title.
     */
    private void show(List<? extends BaseObject> list, View v) {
        switch (v.getId()) {
            // 选择楼栋
            case R.id.ll_ridgepole:
                mValuePairDialog.setTitle("请选择楼栋号");
                break;

            // 选择单元
            case R.id.ll_unity:
                mValuePairDialog.setTitle("请选择单元号");
                break;
            // 选择楼层
            case R.id.ll_floor:
                mValuePairDialog.setTitle("请选择楼层");
                break;

            case R.id.ll_totalFloor:
                mValuePairDialog.setTitle("请选择总层数");
                break;
            // 选择房间号
            case R.id.ll_door:
                mValuePairDialog.setTitle("请选择房间号");
                break;
            default:
                break;
        }
        // setValues reads only result.get(0), which fits single choice.
        mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mValuePairDialog.setOptionData(list, v);
    }


    /**
     * Rebuilds the selection state from a saved HouseSource so the form can be edited again. For
     * each level, an empty id means the value was typed, so the EditText is shown and filled with
     * the name. Otherwise a stub entity holding only the parsed id and name is made, and the
     * TextView shows that name. No other entity fields are restored, so maxLayer stays unset.
     */
    private void initData(HouseSource h) {
        community = new Community();
        community.setTitle(h.communityName);
        // Parsed without an emptiness check. The saved community id must be a decimal integer
        // string, or Integer.parseInt throws NumberFormatException.
        community.setId(Integer.parseInt(h.getCommunityId()));
        tv_community.setText(community.getTitle());

        if (TextUtils.isEmpty(h.getRidgepoleId())) {
            tv_ridgepole.setVisibility(View.GONE);
            et_ridgepole.setVisibility(View.VISIBLE);
            et_ridgepole.setText(h.getRidgepoleName());
        } else {
            ridgepole = new Ridgepole();
            // Parsed only when non-empty. For example, "12" becomes id 12, which is the form
            // checkInput wrote it in.
            ridgepole.id = Integer.parseInt(h.getRidgepoleId());
            ridgepole.name = h.getRidgepoleName();
            tv_ridgepole.setVisibility(View.VISIBLE);
            et_ridgepole.setVisibility(View.GONE);
            tv_ridgepole.setText(ridgepole.name);
        }

        if (TextUtils.isEmpty(h.getUnityId())) {
            tv_unity.setVisibility(View.GONE);
            et_unity.setVisibility(View.VISIBLE);
            et_unity.setText(h.getUnityName());
        } else {
            unit = new Unit();
            unit.id = Integer.parseInt(h.getUnityId());
            unit.name = h.getUnityName();
            tv_unity.setVisibility(View.VISIBLE);
            et_unity.setVisibility(View.GONE);
            tv_unity.setText(unit.name);
        }

        if (TextUtils.isEmpty(h.getFloorId())) {
            tv_floor.setVisibility(View.GONE);
            et_floor.setVisibility(View.VISIBLE);
            et_floor.setText(h.getFloorName());
        } else {
            floor = new Floor();
            floor.id = Integer.parseInt(h.getFloorId());
            floor.name = h.getFloorName();
            tv_floor.setVisibility(View.VISIBLE);
            et_floor.setVisibility(View.GONE);
            tv_floor.setText(floor.name);
        }

        // Door is restored before total floor. Each level is handled independently, so the order
        // has no effect.
        if (TextUtils.isEmpty(h.getDoorId())) {
            tv_door.setVisibility(View.GONE);
            et_door.setVisibility(View.VISIBLE);
            et_door.setText(h.getDoorName());
        } else {
            door = new Door();
            door.id = Integer.parseInt(h.getDoorId());
            door.name = h.getDoorName();
            tv_door.setVisibility(View.VISIBLE);
            et_door.setVisibility(View.GONE);
            tv_door.setText(door.name);
        }

        // A totalFloorId of "0" from the one-item list is non-empty, so it comes back in picker
        // mode with total_floor as the shown text.
        if (TextUtils.isEmpty(h.totalFloorId)) {
            tv_totalFloor.setVisibility(View.GONE);
            et_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setText(h.total_floor);
        } else {
            totalFlor = new TotalFlor();
            totalFlor.id = Integer.parseInt(h.totalFloorId);
            totalFlor.name = h.total_floor;
            tv_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setVisibility(View.GONE);
            tv_totalFloor.setText(totalFlor.name);
        }

    }
}
