/*
 * Lets the user pick a community and returns it to the caller. The user either drills through
 * three lists (district, business area, community) or types a name into the search box. init loads
 * the district list for the city id stored in preferences. Choosing a district loads its business
 * areas, choosing an area loads its communities, and choosing a community returns it with result
 * code 1 and finishes. Search results replace the drill-down lists by hiding the district and
 * business lists, and clearing the box shows them again. Each adapter is created on its list's
 * first successful response, and later responses are fed to it through setDataSource.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommunityPickerActivity extends BaseActivity {
    @ViewInject(R.id.edt_words)
    EditText mWordsEdt;
    @ViewInject(R.id.list_district)
    ListView mDistrictList;
    @ViewInject(R.id.list_business)
    ListView mBusinessList;
    @ViewInject(R.id.list_community)
    ListView mCommunityList;

    /**
     * These stay null until their list's first successful load, which is why the text watcher
     * checks mCommunityAdapter before clearing it.
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    CommunityPickerAdapter mCommunityAdapter;

    CommonRequest mCommonRequest;
    CommunityRequest mCommunityRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community_picker);
    }

    @Override
    public void init() {
        super.init();

        setTitleText("小区名称");

        mCommonRequest = new CommonRequest(mContext);
        mCommunityRequest = new CommunityRequest(mContext);

        getDistrictList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当前选中与已选中点击，不处理
                if (position == mDistrictAdapter.getSelectedPosition()) {
                    return;
                }

                // The business request is sent before the highlight moves, and the old business
                // items stay on screen until the response arrives.
                District district = mDistrictAdapter.getItem(position);
                getBusinessList(district.getId());

                mDistrictAdapter.updateUI(position);
            }
        });

        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当前选中与已选中点击，不处理
                if (position == mBusinessAdapter.getSelectedPosition()) {
                    return;
                }

                // The same pattern one level down: request the area's communities, then highlight
                // the tapped area.
                Business business = mBusinessAdapter.getItem(position);
                getCommunityList(business.getId());

                mBusinessAdapter.updateUI(position);
            }
        });

        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的始终更新
                mCommunityAdapter.updateUI(position);

                // The chosen Community is returned under the "community" extra with result code 1,
                // and the picker closes.
                Community community = mCommunityAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("community", community);
                setResult(1, intent);
                finish();
            }
        });

        mWordsEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and a blank query shows a prompt
                // instead of sending a request. Returning false leaves the event unconsumed, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = mWordsEdt.getText().toString().trim();
                    if (!TextUtils.isEmpty(word)) {
                        searchCommunity(word);
                    } else {
                        AlertToast("请输入小区名字");
                    }
                }
                return false;
            }
        });

        mWordsEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String word = editable.toString().trim();
                // Emptying the box restores the district and business lists and clears any search
                // results held by the community adapter.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    mDistrictList.setVisibility(View.VISIBLE);
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter != null) {
                        mCommunityAdapter.setDataSource(null);
                    }
                }
                // Every non-empty edit sends a request with no delay. Responses can return out of
                // order, and searchCommunity drops any whose query no longer matches the box.
                if (!TextUtils.isEmpty(word)) {
                    searchCommunity(word);
                }
            }
        });
    }

    /**
     * xUtils binds this to the cancel text; it finishes without setting a result.
     */
    @Event(value = R.id.txt_cancel, type = View.OnClickListener.class)
    private void onClick(View event) {
        switch (event.getId()) {
            case R.id.txt_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void getDistrictList() {
        showProgressDialog();
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // The city id comes from preferences with a default of 159 and is sent as a string,
        // together with the stored token.
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", mContext, 159) + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                hideProgressDialog();
                // checkCode screens the result before the HTTP status is examined; a false return
                // ends handling here, with no toast from this method.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // On the first load the adapter is created and attached; a later reload only
                    // swaps its data.
                    if (mDistrictAdapter == null) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(mContext, response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                    // 商圈、小区默认隐藏
                    mBusinessList.setVisibility(View.GONE);
                    mCommunityList.setVisibility(View.GONE);
                } else {
                    AlertToast("获取区域列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The same message rule as the other loaders: the exception text is shown only
                // when it is the network-unavailable message; otherwise a fixed district-list
                // failure message is shown.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():
                    "获取区域列表失败");
            }
        });
    }

    private void getBusinessList(int districtId) {
        showProgressDialog();
        String token = PreferenceUtils.readStrConfig("token", mContext, "");

        mCommonRequest.getBusinessList(Integer.toString(districtId), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                hideProgressDialog();
                // A successful load shows the area list and hides the community list, so
                // communities from a previously picked area disappear until a new area is chosen.
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(mContext, response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                    mBusinessList.setVisibility(View.VISIBLE);
                    mCommunityList.setVisibility(View.GONE);
                } else {
                    AlertToast("获取商圈列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():
                    "获取商圈列表失败");
            }
        });
    }

    private void getCommunityList(int businessId) {
        showProgressDialog();
        String token = PreferenceUtils.readStrConfig("token", mContext, "");

        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                hideProgressDialog();
                // Shows the community list, then either attaches a new adapter on the first load
                // or replaces the existing adapter's data.
                if (response.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new CommunityPickerAdapter(mContext, response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }
                    mCommunityList.setVisibility(View.VISIBLE);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():
                        getString(R.string.network_error));
            }
        });
    }

    /**
     * Search shows no progress dialog and reports failures only to the log, so no toast or dialog
     * appears while the user types.
     */
    private void searchCommunity(final String words) {
        mCommunityRequest.searchCommunity(words, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                    // 由于搜索栏的变化是实时的，请求返回的时候有可能内容是滞后了，这里在判断一次，已经不是当前内容，就不处理
                    if (!words.equals(mWordsEdt.getText().toString().trim())) {
                        return;
                    }

                    // A current result switches the screen to search results: the district and
                    // business lists hide, and the community list shows the matches.
                    mDistrictList.setVisibility(View.GONE);
                    mBusinessList.setVisibility(View.GONE);
                    mCommunityList.setVisibility(View.VISIBLE);

                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new CommunityPickerAdapter(mContext, response.result.communities);
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.communities);
                    }
                } else {
                    // A non-200 response leaves the screen unchanged and only logs the status
                    // message and code.
                    LogUtil.i("onResponse", response.response.message()
                            + "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }
}
