/*
 * Drives a form that builds a contract from a server-supplied template and submits it through
 * TrackRequest.addContract. The user picks a template name, a house record and a client record,
 * fills the template's parameter rows in a list, and attaches images in three grids; house, client
 * and agent picks return through onActivityResult and are then fetched to fill matching rows by
 * key. Shared state is the addContract request object, the chosen template contractSetting1s, and
 * selectPosition, which records the row that opened a picker so that later callbacks write back to
 * that row. Rows exist only after a template is chosen, so house and client data picked earlier
 * are fetched again when the template is set. Edits to amount rows are debounced and converted
 * through getRmb2 into a paired row.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AddContract;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ContractSetting1;
import com.taltatix.xifang.entity.EClientEntity;
import com.taltatix.xifang.entity.EHouseEntity;
import com.taltatix.xifang.entity.ElcontractImage;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.JbrEntity;
import com.taltatix.xifang.entity.Node;
import com.taltatix.xifang.entity.Param;
import com.taltatix.xifang.entity.Rmb;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.RemarksDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity whose state accumulates in addContract across several pickers and network callbacks
 * until the user chooses a signing mode, which triggers validation and submission.
 */
public class AddElcontractActivity extends BaseActivity {

    @ViewInject(R.id.housenum)
    private TextView housenum;
    @ViewInject(R.id.clientnum)
    private TextView clientnum;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.moban)
    private TextView moban;
    @ViewInject(R.id.add)
    private TextView add;

    /**
     * Read from preferences in init with a default of 0 and copied into agent_id of every attached
     * picture at submit time.
     */
    private int userid;

    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
    /**
     * Template names for the template dialog, one entry per setting returned by getSetting; it
     * stays empty until that response arrives.
     */
    private List<BaseObject> selects;
    /**
     * The two fixed signing options; the add handler sets online to true only when the chosen name
     * equals the first option's text.
     */
    private List<BaseObject> selectOnline;

    /**
     * One dialog serves the template, signing mode and select-row pickers, so its listener tells
     * them apart by the id of the view passed in.
     */
    private ValuePairSelectorDialog mSelectorDialog;

    /**
     * Request body built up by the pickers; client_id is required before submit, and params, pics
     * and finalNode are filled along the way.
     */
    private AddContract addContract;
    /**
     * Null until a template is chosen; house and client callbacks check for that, and several
     * other paths assume a template was chosen first.
     */
    private ContractEditListAdapter contractEditListAdapter;
    private TrackRequest trackRequest;
    /**
     * Every template from the last getSetting response; the selector listener looks templates up
     * in it by name.
     */
    private List<ContractSetting1.Setting> setting;
    /**
     * Template currently chosen; addContract refuses to submit while this is null and rebuilds its
     * params from this template's list.
     */
    private ContractSetting1.Setting contractSetting1s;

    /**
     * Index of the row whose value1 was tapped last; agent results, generic date picks and option
     * results all write into this row.
     */
    private int selectPosition;
    private SurveyRequest surveyRequest;
    /**
     * Last accepted start date, yyyy-MM-dd, checked against endtime so that a start later than the
     * end is rejected.
     */
    private String starttime;
    /**
     * Last accepted end date in the same format; either bound may be empty, and then the other is
     * accepted without comparison.
     */
    private String endtime;
    private OptionsDialog mOptionsDialog;
    private Param pcjxx;
    private Param pcjdx;
    @ViewInject(R.id.yline1)
    private LinearLayout yline1;
    @ViewInject(R.id.yline2)
    private LinearLayout yline2;
    @ViewInject(R.id.line)
    private LinearLayout line;
    @ViewInject(R.id.cjxx)
    private EditText cjxx;
    @ViewInject(R.id.cjdx)
    private EditText cjdx;
    /**
     * Set to true when the chosen template contains CJXX or YZJXX; no shown code sets these flags
     * back to false after a later template change.
     */
    private boolean bcjxx = false;
    /**
     * When true, text typed into cjxx is converted through getRmb1s and written into cjdx.
     */
    private boolean bcjdx = false;
    /**
     * Holds the text most recently returned by getRmb or getRmb2; each response overwrites it.
     */
    private String rmb;
    /**
     * The HTBH row of the chosen template, kept out of the editable list and appended to params
     * only at submit.
     */
    private Param htbhParam;
    /**
     * HTBH is removed from a template's own list the first time that template is chosen, so this
     * map holds it by template; choosing the same template again finds it here instead of in
     * params.
     */
    private Map<ContractSetting1.Setting, Param> htbhParams = new HashMap<>();
    /**
     * Created with the Activity, so delayed conversions run on that thread, where it is safe to
     * touch the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Reads selType and selString when it runs rather than when it is posted, so only the values
     * from the latest edit are converted.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            getRmb2(selType, selString);
        }
    };
    private String selType;
    private String selString;
    private String agreeno;
    private String bid;
    private String price;
    private String type;
    @ViewInject(R.id.gridmaiffj)
    private NoScrollGridView gridmaiffj;
    @ViewInject(R.id.gridmffj)
    private NoScrollGridView gridmffj;
    @ViewInject(R.id.gridqtfj)
    private NoScrollGridView gridqtfj;
    private PopupWindow popWindowOper1;
    private PopupWindow popWindowOper;
    private SettingNetRequest settingNetRequest;
    private List<String> selectCq;
    /**
     * Each grid allows at most 12 images; the adapter shows one extra cell as the upload tile.
     */
    private final static int MAX_MAIFFJ_PHOTO_NUM = 12;
    private final static int MAX_MFFJ_PHOTO_NUM = 12;
    private final static int MAX_QTFJ_PHOTO_NUM = 12;
    private MaiffjGridAdapter maiffjGridAdapter;
    private MffjGridAdapter mffjGridAdapter;
    private ElcontractImage mffj;
    private ElcontractImage maiffj;
    private QtfjGridAdapter qtfjGridAdapter;
    private ElcontractImage qtfj;
    /**
     * Request codes for the image picker; they differ from codes 1, 2, 8 and 66 so that
     * onActivityResult can route each result to one grid.
     */
    private static final int IMAGE_MAIFFJ = 13;
    private static final int IMAGE_MFFJ = 12;
    private static final int IMAGE_QTFJ = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_elcontract);

    }

    /**
     * Sets up requests, dialogs, intent extras and the three empty image sets, then starts the two
     * lookups that do not depend on user input.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("生成合同");

        // A missing key yields 0, which is then stamped on every picture.
        userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        addContract = new AddContract();
        trackRequest = new TrackRequest(mContext);
        surveyRequest = new SurveyRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        agreeno = getIntent().getStringExtra("agreeno");
        bid = getIntent().getStringExtra("bid");
        // price feeds getRmb and type selects which templates getSetting asks for.
        price = getIntent().getStringExtra("price");
        type = getIntent().getStringExtra("type");

        selects = new ArrayList<>();
        selectCq = new ArrayList<>();
        selectOnline = new ArrayList<>();
        BaseObject bj1 = new BaseObject(1, "线上签约", "");
        BaseObject bj2 = new BaseObject(2, "线下签约", "");
        selectOnline.add(bj1);
        selectOnline.add(bj2);

        // Each image set needs a non-null list before its grid adapter is attached, because the
        // adapter's getCount calls images.size() at once.
        mffj = new ElcontractImage();
        mffj.name = "买方附件";
        mffj.images = new ArrayList<ElcontractImage.Image>();
        mffjGridAdapter = new MffjGridAdapter();
        gridmffj.setAdapter(mffjGridAdapter);

        maiffj = new ElcontractImage();
        maiffj.name = "卖方附件";
        maiffj.images = new ArrayList<ElcontractImage.Image>();
        maiffjGridAdapter = new MaiffjGridAdapter();
        gridmaiffj.setAdapter(maiffjGridAdapter);

        qtfj = new ElcontractImage();
        qtfj.name = "其它附件";
        qtfj.images = new ArrayList<ElcontractImage.Image>();
        qtfjGridAdapter = new QtfjGridAdapter();
        gridqtfj.setAdapter(qtfjGridAdapter);
        // Both calls return asynchronously; if the template dialog is opened before getSetting
        // answers, it shows an empty list.
        getRmb();
        getSetting();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the house picker opened by showHouseDialog; a missing intent, bundle or
        // house_info parcel ends handling without changes.
        if (requestCode == 1) {//选择房源
            if (data == null) {
                return;
            }
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle == null) {
                return;
            }
            String name = bundle.getString("name");
            if (contractEditListAdapter != null) {
                contractEditListAdapter.notifyDataSetChanged();
            }

            GetHouseListResult.HouseInfo houseInfo = bundle.getParcelable("house_info");
            if (houseInfo == null) {
                return;
            }
            // Shows the house uuid and stores both id and uuid on the request, then fetches the
            // house so that matching rows are filled if a template is already chosen.
            housenum.setText(houseInfo.getUuid());
            addContract.source_id = "" + houseInfo.getId();
            addContract.source_uuid = houseInfo.getUuid();
            getSource("" + houseInfo.getId());

        } else if (requestCode == 2) {//选择客源
            if (data == null) {
                return;
            }
            String uuid = data.getStringExtra("uuid");
            clientnum.setText(uuid);
            addContract.client_uuid = uuid;

            String id = data.getStringExtra("id");
            addContract.client_id = id;

            String name = data.getStringExtra("name");
            if (contractEditListAdapter != null) {
                contractEditListAdapter.notifyDataSetChanged();
            }
            // Fills the KHDH and KHXM rows when a template exists; otherwise template selection
            // calls getClient later with the stored id.
            getClient(id);
        } else if (requestCode == 8) {
            if (data == null) {
                return;
            }
            String agent_name = data.getStringExtra("name");
            String agent_id = data.getStringExtra("agent_id");
            String orgname = data.getStringExtra("orgname");
            List<String> orgid = data.getStringArrayListExtra("org_id");

            Param param = contractEditListAdapter.getItem(selectPosition);
            param.val = agent_name;
            contractEditListAdapter.notifyDataSetChanged();
            // Works as an upsert keyed by param key: an existing Node with the same key is
            // overwritten in place, otherwise a new Node is appended, so each key keeps at most
            // one Node.
            boolean ishas=false;
            if (addContract.finalNode == null) {
                addContract.finalNode = new ArrayList<>();
            }
            if (addContract.finalNode.size() > 0) {
                for (Node node : addContract.finalNode) {
                    if (node.key.equals(param.key)) {
                       // Only the first org id of the returned list is kept; an empty or missing
                       // list leaves orgId unchanged.
                       if(orgid!=null&&orgid.size()>0){
                           node.orgId = orgid.get(0);
                       }
                       node.agentId=agent_id;
                       node.agentName=agent_name;
                       node.orgName=orgname;
                       ishas=true;
                       break;
                    }
                }
            }
            if(!ishas) {
                Node node = new Node();
                node.agentId = agent_id;
                node.agentName=agent_name;
                node.orgName=orgname;
                if(orgid!=null&&orgid.size()>0){
                    node.orgId = orgid.get(0);
                }
                node.key = param.key;
                addContract.finalNode.add(node);
            }

            // Only the JBR row pulls the agent's details, which then fill the JBRDH, JBRSFZH,
            // JBRSSZ, JBRSSQ, JBRSSD and JBRCYZH rows.
            if("JBR".equals(param.key)){
                getCAgent(agent_id);
            }

        } else if (requestCode == IMAGE_MFFJ) {
            if (data == null) {
                return;
            }
            List<String> paths = data.getStringArrayListExtra("select_result");
            // The second argument picks the target set: 1 for mffj, 2 for maiffj, 3 for qtfj.
            uploadMffjImage(paths, 1);

        } else if (requestCode == IMAGE_MAIFFJ) {
            if (data == null) {
                return;
            }
            List<String> paths = data.getStringArrayListExtra("select_result");
            uploadMffjImage(paths, 2);

        } else if (requestCode == IMAGE_QTFJ) {
            if (data == null) {
                return;
            }
            List<String> paths = data.getStringArrayListExtra("select_result");
            uploadMffjImage(paths, 3);

        } else if (requestCode == 66 && resultCode == 1) {
            if (data == null) {
                return;
            }

            mffj = (ElcontractImage) data.getSerializableExtra("mffj");
            maiffj = (ElcontractImage) data.getSerializableExtra("maiffj");
            qtfj = (ElcontractImage) data.getSerializableExtra("qtfj");

            // The adapters read the mffj, maiffj and qtfj fields on every call, so notifying them
            // is enough to show the replaced sets.
            mffjGridAdapter.notifyDataSetChanged();
            maiffjGridAdapter.notifyDataSetChanged();
            qtfjGridAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Copies client fields into rows by key: KHDH gets the full mobile in real_val and the masked
     * one in val, KHXM gets the name. Non-200 responses and failures change nothing.
     */
    private void getClient(String id) {
        trackRequest.getClient(id, EClientEntity.class, new OkHttpCallback<EClientEntity>() {
            @Override
            public void onResponse(HttpResponse<EClientEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200 && contractEditListAdapter != null) {
                    List<Param> params = contractEditListAdapter.getDataSource();
                    for (Param param : params) {
                        if("KHDH".equals(param.key)){
                            param.real_val=httpResponse.result.data.client_mobile;
                            param.val=httpResponse.result.data.hidden_mobile;
                        }
                        if("KHXM".equals(param.key)){
                            param.val=httpResponse.result.data.client_name;
                        }
                    }
                    contractEditListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Copies house fields into rows by key and, for the two price rows, also starts getRmb2, whose
     * own callback later fills the paired ZFKDX or YZJDX row.
     */
    private void getSource(String id) {
        trackRequest.getHouse(id, EHouseEntity.class, new OkHttpCallback<EHouseEntity>() {
            @Override
            public void onResponse(HttpResponse<EHouseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200 && contractEditListAdapter != null) {
                    List<Param> params = contractEditListAdapter.getDataSource();
                    for (Param param : params) {
                        if("YZDH".equals(param.key)){
                            param.real_val=httpResponse.result.data.owner_mobile;
                            param.val=httpResponse.result.data.hidden_mobile;
                        }
                        if("YZXM".equals(param.key)){
                            param.val=httpResponse.result.data.owner_name;
                        }
                        if("FWZL".equals(param.key)){
                            param.val=httpResponse.result.data.address;
                        }
                        if("FWJZMJ".equals(param.key)){
                            param.val=httpResponse.result.data.area;
                        }
                        if("FWSZLC".equals(param.key)){
                            param.val=httpResponse.result.data.floor_name;
                        }
                        if("ZFKXX".equals(param.key)){
                            param.val=httpResponse.result.data.sale_price;
                            getRmb2("ZFKXX",param.val);
                        }
                        if("YZJXX".equals(param.key)){
                            param.val=httpResponse.result.data.lease_price;
                            getRmb2("YZJXX",param.val);
                        }
                    }
                    contractEditListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Reached only from the agent result, which already needs an adapter, so this callback uses it
     * without a null check.
     */
    private void getCAgent(String agentid) {
        trackRequest.getCAgent(agentid, JbrEntity.class, new OkHttpCallback<JbrEntity>() {
            @Override
            public void onResponse(HttpResponse<JbrEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    List<Param> params = contractEditListAdapter.getDataSource();
                    for (Param param : params) {
                        if("JBRDH".equals(param.key)){
                            param.val=httpResponse.result.data.mobile;
                        }
                        if("JBRSFZH".equals(param.key)){
                            param.val=httpResponse.result.data.id_card;
                        }
                        if("JBRSSZ".equals(param.key)){
                            param.val=httpResponse.result.data.group_name;
                        }
                        if("JBRSSQ".equals(param.key)){
                            param.val=httpResponse.result.data.area_name;
                        }
                        if("JBRSSD".equals(param.key)){
                            param.val=httpResponse.result.data.store_name;
                        }
                        if("JBRCYZH".equals(param.key)){
                            param.val=httpResponse.result.data.info_card_number;
                        }
                    }
                    contractEditListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Uploads the picked local paths as one batch with the progress dialog shown; both outcomes
     * hide it. Each returned url and name is appended to the set chosen by index, and an empty
     * result adds nothing.
     */
    private void uploadMffjImage(List<String> paths, final int index) {
        showProgressDialog();
        LogUtil.i("elcontract","nihao");
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        if(index==1){
                            for (SourceImageResult.SourceImage sourceImage : httpResponse.result.sourceImages) {
                                ElcontractImage.Image image=new ElcontractImage.Image();
                                image.url=sourceImage.url;
                                image.name=sourceImage.name;
                                mffj.images.add(image);
                            }
                            mffjGridAdapter.notifyDataSetChanged();
                        }else if(index==2){
                            for (SourceImageResult.SourceImage sourceImage : httpResponse.result.sourceImages) {
                                ElcontractImage.Image image=new ElcontractImage.Image();
                                image.url=sourceImage.url;
                                image.name=sourceImage.name;
                                maiffj.images.add(image);
                            }
                            maiffjGridAdapter.notifyDataSetChanged();
                        }else if(index==3){
                            for (SourceImageResult.SourceImage sourceImage : httpResponse.result.sourceImages) {
                                ElcontractImage.Image image=new ElcontractImage.Image();
                                image.url=sourceImage.url;
                                image.name=sourceImage.name;
                                qtfj.images.add(image);
                            }
                            qtfjGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
               hideProgressDialog();
            }
        });
    }

    /**
     * Converts the price passed in the intent; the result is kept only in the rmb field and fills
     * no row.
     */
    private void getRmb() {
        trackRequest.getRmb(price, Rmb.class, new OkHttpCallback<Rmb>() {
            @Override
            public void onResponse(HttpResponse<Rmb> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    rmb = httpResponse.result.rmb;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Stores every template and lists their names for the template dialog; templates are later
     * matched by name, so the first template with a given name is the one chosen.
     */
    private void getSetting() {
        settingNetRequest.getContractSetting(type, ContractSetting1.class, new OkHttpCallback<ContractSetting1>() {
            @Override
            public void onResponse(HttpResponse<ContractSetting1> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    setting = httpResponse.result.data;
                    if (setting != null) {
                        for (ContractSetting1.Setting data : httpResponse.result.data) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = data.name;
                            selects.add(baseObject);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Results from the multi-choice options dialog opened by select rows are stored on the row
        // at selectPosition.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    setOptionsValues(v, result);
                }
            }
        });

        // Converts cjxx into cjdx on every non-blank change, without the delay used for list rows,
        // and only when the chosen template set bcjdx.
        cjxx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || "".equals(s.toString().trim())) {
                    return;
                }
                if (bcjdx) {
                    getRmb1s(s.toString().trim());
                }
            }
        });

        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHouseDialog();
            }
        });

        clientnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClientDialog();
            }
        });
        // Branches on the view that opened the dialog: moban chooses a template, add chooses the
        // signing mode and submits, and value1 stores choices on a select row.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v.getId() == R.id.moban) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        tv.setText(result.get(0).name);
                    }
                    String results = result.get(0).name;
                    // First pass sets the bcjxx and bcjdx flags from any template whose name
                    // matches; the second pass then installs the first matching template.
                    for (ContractSetting1.Setting setting : setting) {
                        if (results.equals(setting.name)) {
                            for (Param param : setting.params) {

                                if ("CJXX".equals(param.key)||"YZJXX".equals(param.key)) {
                                    bcjxx = true;
                                }
                                if ("CJDX".equals(param.key)||"YZJDX".equals(param.key)) {
                                    bcjdx = true;
                                }
                            }
                        }
                    }
                    for (ContractSetting1.Setting setting : setting) {
                        if (results.equals(setting.name)) {
                            contractSetting1s = setting;
                            addContract.contract_setting_id = setting.id;
                            line.setVisibility(View.VISIBLE);
                            // Removes ZWM from the template's list so that it is neither shown nor
                            // submitted; the break is needed because removing inside a for-each
                            // and then continuing would throw ConcurrentModificationException.
                            for(Param param:contractSetting1s.params){
                                if("ZWM".equals(param.key)){
                                    setting.params.remove(param);
                                    break;
                                }
                            }
                            // Same removal for HTBH, but the row is first saved under its template
                            // so that it can be re-attached at submit.
                            for(Param param:contractSetting1s.params){
                                if("HTBH".equals(param.key)){
                                    htbhParams.put(setting, param);
                                    setting.params.remove(param);
                                    break;
                                }
                            }
                            // On a repeat choice of the same template, HTBH is no longer in
                            // params, so this lookup is what still finds it.
                            htbhParam = htbhParams.get(setting);
                            // The list adapter works on the template's own params list, so row
                            // edits change the template objects that addContract later copies.
                            contractEditListAdapter = new ContractEditListAdapter(AddElcontractActivity.this, setting.params,
                                    setting.category);
                            listview.setAdapter(contractEditListAdapter);
                            // A client or house picked before the template fills the new rows.
                            if (!TextUtils.isEmpty(addContract.client_id)) {
                                getClient(addContract.client_id);
                            }
                            if (!TextUtils.isEmpty(addContract.source_id)) {
                                getSource(addContract.source_id);
                            }
                            break;
                        }
                    }
                } else if (v.getId() == R.id.add) {
                    // Records the signing mode and submits at once; every rule is checked inside
                    // addContract, not here.
                    String results = result.get(0).name;
                    if ("线上签约".equals(results)) {
                        addContract.online = true;
                    } else {
                        addContract.online = false;
                    }
                    addContract();
                } else if (v.getId() == R.id.value1) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        String ts = "";
                        LogUtil.i("elcontract","result="+result.size());
                        for (BaseObject baseObject : result) {
                            ts += baseObject.name + " ";
                        }
                        tv.setText(ts);
                    }
                    Param param = contractEditListAdapter.getItem(selectPosition);
                    param.selected = new ArrayList<>();
                    for (BaseObject baseObject : result) {
                        param.selected.add(baseObject.name);
                    }
                }
            }
        });


        moban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared dialog in single-choice mode with the template names; an empty
                // list is shown while getSetting is still pending.
                showSelectorDialog("类型", selects, view);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog("签约方式", selectOnline, view);
            }
        });


    }

    /**
     * Dismisses and clears the client popup only if it is showing; a popup that exists but is not
     * showing keeps its reference.
     */
    private void dissmissOperWindow1() {
        if (popWindowOper1 != null) {
            if (popWindowOper1.isShowing()) {
                popWindowOper1.dismiss();
                popWindowOper1 = null;
            }
        }
    }

    /**
     * Bottom popup with two ways to pick a client; both start ClientActivity with request code 2
     * and differ only in the from value, 10 or 11.
     */
    private void showClientDialog() {
        dissmissOperWindow1();
        View popView = View.inflate(this, R.layout.popwindow_client_select, null);
        TextView cs = (TextView) popView.findViewById(R.id.cs);
        TextView fyb = (TextView) popView.findViewById(R.id.fyb);
        LinearLayout linefxt = (LinearLayout) popView.findViewById(R.id.linefxt);
        linefxt.setVisibility(View.GONE);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow1();
                Intent intent = new Intent(AddElcontractActivity.this, ClientActivity.class);
                intent.putExtra("from", 10);
                intent.putExtra("index", "true");
                startActivityForResult(intent, 2);
            }
        });
        fyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow1();
                Intent intent = new Intent(AddElcontractActivity.this, ClientActivity.class);
                intent.putExtra("from", 11);
                intent.putExtra("index", "true");
                startActivityForResult(intent, 2);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow1();
            }
        });

        // Built focusable, full width and content height, then anchored to the bottom centre of
        // the window's decor view.
        popWindowOper1 = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popWindowOper1.setAnimationStyle(R.style.AnimationPop);
        popWindowOper1.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper1.setFocusable(true);
        popWindowOper1.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Bottom popup for picking a house; both choices start HouseActivity1 in single-select mode
     * with from 4 and request code 1, differing only in the fyb flag.
     */
    private void showHouseDialog() {
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_house_select, null);
        TextView cs = (TextView) popView.findViewById(R.id.cs);
        TextView fyb = (TextView) popView.findViewById(R.id.fyb);
        LinearLayout linefxt = (LinearLayout) popView.findViewById(R.id.linefxt);
        linefxt.setVisibility(View.GONE);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(AddElcontractActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", false);
                startActivityForResult(intent, 1);
            }
        });
        fyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(AddElcontractActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", true);
                startActivityForResult(intent, 1);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });

        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Same show-state check as for the client popup, applied to the house popup.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null) {
            if (popWindowOper.isShowing()) {
                popWindowOper.dismiss();
                popWindowOper = null;
            }
        }
    }

    /**
     * Validates in a fixed order: template chosen, client chosen, then each required row; the
     * first failure shows a toast and stops. A house is not required by this check.
     */
    private void addContract() {
        if (contractSetting1s == null) {
            AlertToast("请选择类型");
            return;
        }
        if(TextUtils.isEmpty(addContract.client_id)){
            AlertToast("请选择客源");
            return;
        }

        // Rebuilt from the template on each attempt, so a failed or repeated submit never adds
        // HTBH twice.
        addContract.params = new ArrayList<>();
        addContract.params.addAll(contractSetting1s.params);
        for (Param param : addContract.params) {
            // A required select row needs at least one selected entry, and any other required row
            // needs non-empty val; for example a required empty text row labelled X shows "X不能为空".
            if (param.require == 1) {
                if ("select".equals(param.type)) {
                    if (param.selected == null || param.selected.size() == 0) {
                        AlertToast(param.value + "不能为空");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(param.val)) {
                        AlertToast(param.value + "不能为空");
                        return;
                    }
                }
            }
        }
        if(htbhParam!=null){
            addContract.params.add(htbhParam);
        }

        // Reset first, so pics stays null when all three image sets are empty and no earlier list
        // is resent.
        addContract.pics = null;
        if (mffj.images.size() > 0) {
            if (addContract.pics == null) {
                addContract.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : mffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                pic.agent_id = userid + "";
                // Each set gets a fixed category when flattened: mffj as client, maiffj as owner,
                // qtfj as other, in that order.
                pic.category = "client";
                addContract.pics.add(pic);
            }
        }

        if (maiffj.images.size() > 0) {
            if (addContract.pics == null) {
                addContract.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : maiffj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                pic.agent_id = userid + "";
                pic.category = "owner";
                addContract.pics.add(pic);
            }
        }
        if (qtfj.images.size() > 0) {
            if (addContract.pics == null) {
                addContract.pics = new ArrayList<>();
            }
            for (ElcontractImage.Image image : qtfj.images) {
                AddContract.Pic pic = new AddContract.Pic();
                pic.name = image.name;
                pic.link = image.url;
                pic.agent_id = userid + "";
                pic.category = "other";
                addContract.pics.add(pic);
            }
        }

        showProgressDialog();
        // On 200 the screen returns result code 1 and closes; other codes show a timeout toast,
        // and a transport failure only hides the progress dialog.
        trackRequest.addContract(addContract, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("生成成功");
                    setResult(1);
                    finish();
                } else {
                    AlertToast("请求超时");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Single-choice mode, used for the template and signing mode pickers.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null)
            return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * Same as showSelectorDialog but in multiple-choice mode.
     */
    private void showSelectorDialogM(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null)
            return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.MULTIPLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * Only value1 results are kept; the chosen strings replace the row's selected list.
     */
    private void setOptionsValues(View v, List<String> result) {
        if (v.getId() == R.id.value1) {
            Param param = contractEditListAdapter.getItem(selectPosition);
            param.selected = new ArrayList<>();
            for (String string : result) {
                param.selected.add(string);
            }
            contractEditListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts content and writes the result into the row paired with type: ZFKXX to ZFKDX, YZJXX
     * to YZJDX, ZJHJXX to ZJHJDX, YJXX to YJDX, SKJEXX to SKJEDX. Any other type updates rmb but
     * no row.
     */
    private void getRmb2(final String type, String content) {
        LogUtil.i("elcontract","type="+type+" content="+content);
        trackRequest.getRmb(content, Rmb.class, new OkHttpCallback<Rmb>() {
            @Override
            public void onResponse(HttpResponse<Rmb> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    rmb = httpResponse.result.rmb;
                    List<Param> params = contractEditListAdapter.getDataSource();
                    if ("ZFKXX".equals(type)) {
                        for (Param param : params) {
                            if ("ZFKDX".equals(param.key)) {
                                param.val = rmb;
                                break;
                            }
                        }
                    } else if ("YZJXX".equals(type)) {
                        for (Param param : params) {
                            if ("YZJDX".equals(param.key)) {
                                param.val = rmb;
                                break;
                            }
                        }
                    }else if ("ZJHJXX".equals(type)) {
                        for (Param param : params) {
                            if ("ZJHJDX".equals(param.key)) {
                                param.val = rmb;
                                break;
                            }
                        }
                    }else if ("YJXX".equals(type)) {
                        for (Param param : params) {
                            if ("YJDX".equals(param.key)) {
                                param.val = rmb;
                                break;
                            }
                        }
                    }else if ("SKJEXX".equals(type)) {
                        for (Param param : params) {
                            if ("SKJEDX".equals(param.key)) {
                                param.val = rmb;
                                break;
                            }
                        }
                    }
                    contractEditListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {


            }
        });
    }

    /**
     * Date-only picker limited to seventy years back and ten years ahead; index 1 edits the ZLQZR
     * row, index 2 the ZLJZR row, and index 3 the row at selectPosition.
     */
    private void showTimePicker(final View v, final int index) {

        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        List<Param> datas = contractEditListAdapter.getDataSource();
                        if (index == 1) {
                            String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            // A new start is refused only when an end exists and the start falls
                            // after it; picking a start one day after the stored end shows the
                            // toast and leaves every value unchanged.
                            if(!TextUtils.isEmpty(endtime)) {
                                if (isDate2Bigger(startTime, endtime)) {
                                    starttime = startTime;
                                } else {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else{
                                starttime = startTime;
                            }
                            TextView tv = (TextView) v;
                            tv.setText(starttime);

                            // The date is stored on the first ZLQZR row, whatever row opened the
                            // picker.
                            for(Param param:datas){
                                if("ZLQZR".equals(param.key)){
                                    param.val=starttime;
                                    break;
                                }
                            }
                            contractEditListAdapter.notifyDataSetChanged();
                        } else if (index == 2) {
                            String endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            // Mirror of the start check: a new end earlier than the stored start
                            // is refused, while an equal day is accepted.
                            if(!TextUtils.isEmpty(starttime)) {
                                if(isDate2Bigger(starttime, endTime)){
                                    endtime = endTime;
                                }else{
                                    Toast.makeText(mContext,"结束时间必须大于等于开始时间",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else{
                                endtime = endTime;
                            }
                            TextView tv = (TextView) v;
                            tv.setText(endtime);
                            for(Param param:datas){
                                if("ZLJZR".equals(param.key)){
                                    param.val=endtime;
                                    break;
                                }
                            }
                            contractEditListAdapter.notifyDataSetChanged();
                        } else if (index == 3) {
                            String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            TextView tv = (TextView) v;
                            tv.setText(time);
                            // Generic date rows have no fixed key, so the tapped row is found
                            // through selectPosition.
                            Param param = datas.get(selectPosition);
                            param.val = time;
                            contractEditListAdapter.notifyDataSetChanged();
                        }

                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * 判断date2是否不早于date1
     *
     * @param date1 参照时间，格式yyyy-MM-dd
     * @param date2 待比较时间，格式yyyy-MM-dd
     * @return true表示date2大于等于date1，false表示date2早于date1
     */
    public static boolean isDate2Bigger(String date1, String date2) {
        boolean isBigger = false;
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal times fall into the second branch, so the same day on both sides returns true.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * Writes the converted text straight into cjdx; the local rmb hides the field of the same
     * name, which is left unchanged.
     */
    private void getRmb1s(String prices) {

        trackRequest.getRmb(prices, Rmb.class, new OkHttpCallback<Rmb>() {
            @Override
            public void onResponse(HttpResponse<Rmb> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    String rmb = httpResponse.result.rmb;
                    cjdx.setText(rmb);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * Renders each template param as a row; the row's type decides between the editable value
     * field and the tappable value1 field.
     */
    class ContractEditListAdapter extends BaseListAdapter<Param> {
        private Drawable checkedDrawable;
        private boolean isSure = true;
        ViewHolder viewHolder;

        public ContractEditListAdapter(Context context, List<Param> mDatas, String category) {
            super(context, mDatas);


        }

        public void updateUI(int position) {

        }

        @Override
        public Param getItem(int i) {
            return super.getItem(i);
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call instead of reusing convertView, so each
            // EditText carries exactly one TextWatcher and each listener captures its own
            // position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edit_contract, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.type.setText(mDatas.get(position).value);
            viewHolder.unit.setVisibility(View.GONE);
            // Text rows edit in place; FWMJ shows a square-metre unit, and CJXX and YZJXX show the
            // currency unit.
            if ("text".equals(mDatas.get(position).type)) {
                viewHolder.value.setVisibility(View.VISIBLE);
                viewHolder.value1.setVisibility(View.GONE);
                if ("FWMJ".equals(mDatas.get(position).key)) {
                    viewHolder.unit.setVisibility(View.VISIBLE);
                    viewHolder.unit.setText("m²");
                }else if("CJXX".equals(mDatas.get(position).key)||"YZJXX".equals(mDatas.get(position).key)){
                    viewHolder.unit.setVisibility(View.VISIBLE);
                    viewHolder.unit.setText("元");
                }
                viewHolder.value.setText(mDatas.get(position).val);
            } else if ("select".equals(mDatas.get(position).type)) {
                viewHolder.value.setVisibility(View.GONE);
                viewHolder.value1.setVisibility(View.VISIBLE);
                String ts = "";
                for (String string : mDatas.get(position).selected) {
                    ts += string + " ";
                }
                viewHolder.value1.setText(ts);
            } else {
                viewHolder.value.setVisibility(View.GONE);
                viewHolder.value1.setVisibility(View.VISIBLE);
                viewHolder.value1.setText(mDatas.get(position).val);
            }
            // Rows with require equal to 1 show the required marker; the same rule is enforced in
            // addContract.
            if (mDatas.get(position).require == 1) {
                viewHolder.xing.setVisibility(View.VISIBLE);
            } else {
                viewHolder.xing.setVisibility(View.GONE);
            }
            // The help icon appears only when the row has a description, which it then shows in a
            // dialog.
            if (!TextUtils.isEmpty(mDatas.get(position).description)) {
                viewHolder.rl_help.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rl_help.setVisibility(View.GONE);
            }

            viewHolder.rl_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final RemarksDialog.Builder remarksDialog = new RemarksDialog.Builder(AddElcontractActivity.this);
                    remarksDialog.setMessage(mDatas.get(position).description);
                    remarksDialog.setTitle("说明");
                    remarksDialog.setCancelable(true);
                    final RemarksDialog remarksDialog1 = remarksDialog.create();
                    remarksDialog.setNegativeButton("",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    remarksDialog1.dismiss();
                                }
                            });

                    remarksDialog1.show();
                }
            });

            // Stores the position before opening any picker, because the picker results come back
            // asynchronously and use selectPosition to find the row.
            viewHolder.value1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    if ("time".equals(mDatas.get(position).type)) {
                        if("ZLQZR".equals(mDatas.get(position).key)){
                            showTimePicker(viewHolder.value1, 1);
                        }else if("ZLJZR".equals(mDatas.get(position).key)) {
                            showTimePicker(viewHolder.value1, 2);
                        }else{
                            showTimePicker(viewHolder.value1, 3);
                        }

                    } else if ("select".equals(mDatas.get(position).type)) {
                        // Options come from the row's comma-separated select string, for example
                        // "a,b,c" gives three choices, refilling selectCq each time before the
                        // multi-choice dialog opens.
                        if ("FCYT".equals(mDatas.get(position).key)) {
                            String cqs = mDatas.get(position).select;
                            String[] cq = cqs.split(",");
                            selectCq.clear();
                            for (String string : cq) {
                                BaseObject baseObject = new BaseObject();
                                baseObject.name = string;
                                selectCq.add(string);
                            }
                            mOptionsDialog.setTitle("类型");
                            mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                            mOptionsDialog.setOptionData(selectCq, view);
                        } else {
                            String cqs = mDatas.get(position).select;
                            String[] cq = cqs.split(",");
                            selectCq.clear();
                            for (String string : cq) {
                                BaseObject baseObject = new BaseObject();
                                baseObject.name = string;
                                selectCq.add(string);
                            }
                            mOptionsDialog.setTitle("类型");
                            mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                            mOptionsDialog.setOptionData(selectCq, view);
                        }
                    } else if ("org".equals(mDatas.get(position).type)) {
                        // Opens the agent picker; its result arrives as request code 8 and is
                        // applied to the row at selectPosition.
                        startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class)
                                .putExtra("from", "选择经纪人"), 8);
                    }


                }
            });
            viewHolder.value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank text is ignored, so clearing a field leaves the row's last non-blank
                    // val in place.
                    if (s == null || "".equals(s.toString().trim())) {
                        return;
                    }
                    Param param = mDatas.get(position);
                    param.val = s.toString();
                    // Debounce: each change cancels the pending conversion and posts a new one for
                    // three seconds later. Typing 1, 12 and 120 within three seconds sends one
                    // request for 120, three seconds after the last keystroke.
                    if ("ZFKXX".equals(param.key)) {
                        if (delayRun != null) {
                            //每次editText有变化的时候，则移除上次发出的延迟线程
                            handler.removeCallbacks(delayRun);
                        }
                        selString = param.val;
                        selType = "ZFKXX";
                        LogUtil.i("elcontract", "seldddd");
                        handler.postDelayed(delayRun, 3000);
                    } else if ("YZJXX".equals(param.key)) {
                        if (delayRun != null) {
                            //每次editText有变化的时候，则移除上次发出的延迟线程
                            handler.removeCallbacks(delayRun);
                        }
                        selString = param.val;
                        selType = "YZJXX";
                        handler.postDelayed(delayRun, 3000);
                    }else if ("ZJHJXX".equals(param.key)) {
                        if (delayRun != null) {
                            //每次editText有变化的时候，则移除上次发出的延迟线程
                            handler.removeCallbacks(delayRun);
                        }
                        selString = param.val;
                        selType = "ZJHJXX";
                        handler.postDelayed(delayRun, 3000);
                    }else if ("YJXX".equals(param.key)) {
                        if (delayRun != null) {
                            //每次editText有变化的时候，则移除上次发出的延迟线程
                            handler.removeCallbacks(delayRun);
                        }
                        selString = param.val;
                        selType = "YJXX";
                        handler.postDelayed(delayRun, 3000);
                    }else if ("SKJEXX".equals(param.key)) {
                        if (delayRun != null) {
                            //每次editText有变化的时候，则移除上次发出的延迟线程
                            handler.removeCallbacks(delayRun);
                        }
                        selString = param.val;
                        selType = "SKJEXX";
                        handler.postDelayed(delayRun, 3000);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.line)
            LinearLayout line;
            @ViewInject(R.id.rl_help)
            RelativeLayout rl_help;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.value)
            EditText value;
            @ViewInject(R.id.unit)
            TextView unit;
            @ViewInject(R.id.value1)
            TextView value1;
            @ViewInject(R.id.xing)
            TextView xing;

        }

    }

    /**
     * Opens the picker for mffj images, without camera, for up to 12 images, when both storage
     * permissions are held; otherwise it requests both under code 101, and the picker is opened
     * from the permission callback.
     */
    public void showP1() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_MFFJ);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE1);

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE1);
        }
    }

    /**
     * Same flow for maiffj images, with permission request code 102 and picker result code
     * IMAGE_MAIFFJ.
     */
    public void showP2() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", MAX_MAIFFJ_PHOTO_NUM);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_MAIFFJ);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE2);

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE2);
        }
    }

    /**
     * Same flow for qtfj images, with permission request code 103 and picker result code
     * IMAGE_QTFJ.
     */
    public void showP3() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", MAX_QTFJ_PHOTO_NUM);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_QTFJ);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE3);

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE3);
        }

    }

    /**
     * Each permission code maps to one grid, so the callback knows which picker to open once
     * access is granted.
     */
    private static final int BAIDU_READ_PHONE_STATE1 = 101;
    private static final int BAIDU_READ_PHONE_STATE2 = 102;
    private static final int BAIDU_READ_PHONE_STATE3 = 103;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("elcontract", "requestcode=" + requestCode);
        // Only grantResults[0], the first of the two requested permissions, decides whether the
        // picker opens.
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_MFFJ);
                }
                break;
            case BAIDU_READ_PHONE_STATE2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_MAIFFJ);
                }
                break;
            case BAIDU_READ_PHONE_STATE3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_QTFJ);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Grid of mffj images followed by one upload tile. With three images it reports four cells and
     * position 3 is the tile; with twelve it reports thirteen and the tile only shows the limit
     * toast.
     */
    class MffjGridAdapter extends BaseAdapter {

        public MffjGridAdapter() {
        }

        @Override
        public int getCount() {
            if (mffj.images.size() >= MAX_MFFJ_PHOTO_NUM) {
                return MAX_MFFJ_PHOTO_NUM + 1;
            }
            return mffj.images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The upload tile has no backing image, so its position yields null.
            if (position > mffj.images.size() - 1) {
                return null;
            }
            return mffj.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MffjGridAdapter.ViewHolder viewHolder = new MffjGridAdapter.ViewHolder();
            View v = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, v);
            // The cell right after the last image is the upload tile, which hides the cover text
            // and shows the upload icon.
            if (position == mffj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the 12-image limit the tile shows the limit message instead of
                        // opening the picker.
                        if (mffj.images.size() == MAX_MFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MFFJ_PHOTO_NUM));
                            return;
                        }
                        showP1();

                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
                final ElcontractImage.Image image = mffj.images.get(position);
                Picasso.with(mContext)
                        .load(image.url)
                        .placeholder(R.drawable.mis_default_error)
                        .into(viewHolder.imgPhoto);

                // Passes all three sets and the grid index to the detail screen; its result under
                // code 66 replaces all three sets at once.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddElcontractActivity.this, HousePicDetailActivity3.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("mffj", mffj);
                        intent.putExtra("maiffj", maiffj);
                        intent.putExtra("qtfj", qtfj);
                        intent.putExtra("index", 1);
                        startActivityForResult(intent, 66);
                    }
                });
            }


            return v;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }


    /**
     * Same layout and limit as the mffj grid, backed by maiffj, whose images are submitted with
     * the owner category.
     */
    class MaiffjGridAdapter extends BaseAdapter {

        public MaiffjGridAdapter() {
        }

        @Override
        public int getCount() {
            if (maiffj.images.size() >= MAX_MAIFFJ_PHOTO_NUM) {
                return MAX_MAIFFJ_PHOTO_NUM + 1;
            }
            return maiffj.images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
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
            MaiffjGridAdapter.ViewHolder viewHolder = new MaiffjGridAdapter.ViewHolder();
            View v = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, v);
            // Upload tile for this grid; under the limit it goes through showP2 and the permission
            // check.
            if (position == maiffj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (maiffj.images.size() == MAX_MAIFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MAIFFJ_PHOTO_NUM));
                            return;
                        }
                        showP2();
                    }


                });
                v.setTag(viewHolder);
            } else {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
                final ElcontractImage.Image image = maiffj.images.get(position);
                Picasso.with(mContext)
                        .load(image.url)
                        .placeholder(R.drawable.mis_default_error)
                        .into(viewHolder.imgPhoto);

                // Opens the shared detail screen with index 2 so that it starts on this grid's
                // images.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddElcontractActivity.this, HousePicDetailActivity3.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("mffj", mffj);
                        intent.putExtra("maiffj", maiffj);
                        intent.putExtra("qtfj", qtfj);
                        intent.putExtra("index", 2);
                        startActivityForResult(intent, 66);
                    }
                });
            }


            return v;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Same layout and limit again, backed by qtfj, whose images are submitted with the other
     * category.
     */
    class QtfjGridAdapter extends BaseAdapter {

        public QtfjGridAdapter() {
        }

        @Override
        public int getCount() {
            if (qtfj.images.size() >= MAX_QTFJ_PHOTO_NUM) {
                return MAX_QTFJ_PHOTO_NUM + 1;
            }
            return qtfj.images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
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
            QtfjGridAdapter.ViewHolder viewHolder = new QtfjGridAdapter.ViewHolder();
            View v = getLayoutInflater().inflate(R.layout.item_elcontract_image, null);
            x.view().inject(viewHolder, v);
            // Upload tile for this grid; under the limit it goes through showP3.
            if (position == qtfj.images.size()) {
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qtfj.images.size() == MAX_QTFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_QTFJ_PHOTO_NUM));
                            return;
                        }
                        showP3();
                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
                final ElcontractImage.Image image = qtfj.images.get(position);
                Picasso.with(mContext)
                        .load(image.url)
                        .placeholder(R.drawable.mis_default_error)
                        .into(viewHolder.imgPhoto);

                // Opens the shared detail screen with index 3; the returned sets come back under
                // request code 66 like the other grids.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddElcontractActivity.this, HousePicDetailActivity3.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("mffj", mffj);
                        intent.putExtra("maiffj", maiffj);
                        intent.putExtra("qtfj", qtfj);
                        intent.putExtra("index", 3);
                        startActivityForResult(intent, 66);
                    }
                });
            }


            return v;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }
}
