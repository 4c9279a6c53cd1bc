/*
 * Shows three cascading wheels for district, business area and community in a bottom-sheet dialog.
 * showDialog fills the district wheel from the caller's list, selects its first entry and requests
 * that district's businesses. Each business response selects its first entry and requests that
 * business's communities. When a wheel finishes scrolling, the code records its item, enlarges the
 * matching text and fetches the next level. mDistrict, mBusiness and mCommunity hold the current
 * picks and go to the OnSelectListener on confirm. Business responses carry a request number, so
 * only the newest one is applied.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DistrictSelectorDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener {

    private WheelView wvDistrict;
    private WheelView wvBusiness;
    private WheelView wvCommunity;
    private OnSelectListener onSelectListener;
    private TextView btnSure;
    private TextView btnCancle;
    /**
     * Text sizes passed to TextView.setTextSize: maxsize for the selected item's text, minsize for
     * the rest.
     */
    private int maxsize = 18, minsize = 14;
    private Handler mHandler = new Handler();

    private District mDistrict;
    private Business mBusiness;
    private Community mCommunity;

    private DistrictTextAdapter mDistrictAdapter;
    private BusinessTextAdapter mBusinessAdapter;
    private CommunityTextAdapter mCommunityAdapter;

    private List<District> mDistricts;

    private Context context;

    private CommonRequest mCommonRequest;

    /**
     * Incremented for each business request; a response is applied only if its number still
     * matches.
     */
    private int mBusinessRequestId;

    public DistrictSelectorDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        // Created in the constructor so requests can be made as soon as showDialog runs.
        mCommonRequest = new CommonRequest(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_district_selector);
        wvDistrict = (WheelView) findViewById(R.id.wv_district);
        wvBusiness = (WheelView) findViewById(R.id.wv_business);
        wvCommunity = (WheelView) findViewById(R.id.wv_community);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancle = (TextView) findViewById(R.id.btn_myinfo_cancel);

        // 添加listener
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        wvDistrict.addChangingListener(this);
        wvBusiness.addChangingListener(this);
        wvCommunity.addChangingListener(this);

        // Five rows visible on each wheel.
        wvDistrict.setVisibleItems(5);
        wvBusiness.setVisibleItems(5);
        wvCommunity.setVisibleItems(5);
        wvDistrict.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //选中区域后放大其文字，并加载该区域的商圈
                mDistrict = mDistrictAdapter.getItemObject(wheel.getCurrentItem());
                // The item's display name is matched against the visible text views to choose
                // which one to enlarge.
                String currentText = mDistrict.getName();
                setTextviewSize(currentText,mDistrictAdapter);
                // Starts the cascade: the business response in turn loads the communities of the
                // first business.
                getBusinessList(mDistrict.getId());

            }
        });

        wvBusiness.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //选中商圈后放大其文字，并加载该商圈的小区
                mBusiness  = mBusinessAdapter.getItemObject(wheel.getCurrentItem());
                String currentText = mBusiness.getName();
                setTextviewSize(currentText,mBusinessAdapter);
                getCommunityList(mBusiness.getId());
            }
        });

        wvCommunity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The community is the last level, so its scroll only records the selection and
                // resizes text.
                mCommunity = mCommunityAdapter.getItemObject(wheel.getCurrentItem());
                String currentText = mCommunity.getTitle();
                setTextviewSize(currentText,mCommunityAdapter);
            }
        });

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    public void showDialog(List<District> districtList){
        // Shown first so onCreate has looked up the wheels before the adapter is attached.
        this.show();
        if (mDistrictAdapter == null){
            mDistrictAdapter = new DistrictTextAdapter(getContext(), districtList);
            wvDistrict.setViewAdapter(mDistrictAdapter);
        }else{
            // On later calls the existing adapter takes the new list, keeping the wheel's adapter
            // instance.
            mDistrictAdapter.update(districtList);
        }
        // Always restarts at the first district, whatever was selected before.
        wvDistrict.setCurrentItem(0);
        //初始化时加载第一个区域的商圈
        if (districtList.size() > 0){
            // An empty list leaves mDistrict and the lower wheels as they were, and starts no
            // request.
            mDistrict = districtList.get(0);
            getBusinessList(districtList.get(0).getId());
        }




    }

    /**
     * 获取网络中的区域列表
     */
    private void getDistrictList() {
        // The loading dialog is dismissed in both the response and the failure callback.
        LoadingDialog.showLoadingDialog(context);
        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
        // The city id comes from preferences, with 159 as the default, and is sent as a string.
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid",getContext(),159), token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                LoadingDialog.dismissLoadingDialog();
                // Only HTTP 200 counts as success; any other code shows a toast and leaves the
                // wheel unchanged.
                if (response.response.code() == 200){
                    mDistricts = response.result.getDistrictList();
                    if (mDistrictAdapter == null){
                        mDistrictAdapter = new DistrictTextAdapter(getContext(),response.result.getDistrictList());
                        wvDistrict.setViewAdapter(mDistrictAdapter);
                    }else{
                        mDistrictAdapter.update(response.result.getDistrictList());
                    }
                    // The request for the first district's businesses runs only when the list is
                    // non-empty.
                    wvDistrict.setCurrentItem(0);
                    //获取默认的业务圈列表
                    if (mDistricts.size() > 0){
                        getBusinessList(mDistricts.get(0).getId());
                    }

                }else{
                    Toast.makeText(getContext(),"获取区域列表失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                Toast.makeText(getContext(),"获取区域列表失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getBusinessList(int id){
        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
        // Take a fresh number for this request and capture it for the callback.
        final int requestId = ++mBusinessRequestId;
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                // Drops an out-of-date response. For example, scroll to district 1 and then
                // district 2 before the first reply arrives. The first callback holds 1 while
                // mBusinessRequestId is 2, so it returns.
                if (requestId != mBusinessRequestId){
                    return;
                }
                if (response.response.code() == 200){
                    List<Business> businesses = response.result.getBusinesslist();

                    if (mBusinessAdapter == null){
                        mBusinessAdapter = new BusinessTextAdapter(getContext(),businesses);
                        wvBusiness.setViewAdapter(mBusinessAdapter);
                    }else{
                        mBusinessAdapter.update(businesses);
                    }
                    //获取第一个商圈的小区列表
                    wvBusiness.setCurrentItem(0);
                    // A non-empty list selects its first business and loads its communities. An
                    // empty result clears the business and community selections and the community wheel.
                    if (businesses.size() > 0){
                        mBusiness = businesses.get(0);
                        getCommunityList(businesses.get(0).getId());
                    }else{
                        mBusiness = null;
                        mCommunity = null;
                        if (mCommunityAdapter != null){
                            mCommunityAdapter.update(new ArrayList<Community>());
                        }
                    }
                }else{
                    Toast.makeText(getContext(),"获取商圈列表失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures show the toast without the request-number check.
                Toast.makeText(getContext(),"获取商圈列表失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Community responses are applied in arrival order; there is no request number here.
     */
    private void getCommunityList(int businessId){
        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                if (httpResponse.response.code() == 200){
                    List<Community> communities = httpResponse.result.getCommunitylist();

                    if (mCommunityAdapter == null){
                        mCommunityAdapter = new CommunityTextAdapter(getContext(),communities);
                        wvCommunity.setViewAdapter(mCommunityAdapter);
                    }else{
                        mCommunityAdapter.update(communities);
                    }

                    // Resets to the first community each time a list arrives.
                    wvCommunity.setCurrentItem(0);
                    // An empty list leaves mCommunity at its previous value.
                    if (communities.size() >0 ){
                        mCommunity = communities.get(0);
                    }
                }else{
                    Toast.makeText(getContext(),"获取小区列表失败", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(),"获取小区列表失败", Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Selection is handled in the scroll-finished listeners instead, so change events are ignored.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * Walks the adapter's getTestViews list and compares each view's text with the given text.
     * Matches get maxsize and all others get minsize. For example, selecting "A" gives the view
     * showing "A" size 18 and the rest size 14. Equal names all enlarge. Each view must be a
     * TextView for the cast to succeed.
     */
    public void setTextviewSize(String curriteItemText, ArrayWheelAdapter adapter) {
            ArrayList<View> arrayList = adapter.getTestViews();
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                TextView textvew = (TextView) arrayList.get(i);
                String currentText = textvew.getText().toString();
                if (curriteItemText.equals(currentText)) {
                    textvew.setTextSize(maxsize);
                } else {
                    textvew.setTextSize(minsize);
                }
            }
        }


    public void setSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }



    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (onSelectListener != null) {
                // Business and community can be null if the chosen district or business returned
                // an empty list.
                onSelectListener.onClick(mDistrict,mBusiness,mCommunity);
            }
        }
        if (v == btnCancle) {

            dismiss();
        }
        // Every click ends here, so confirm closes the dialog after notifying.
        dismiss();
    }



    /**
     * Receives the current selections; any of them can be null, for example before any list has
     * loaded.
     */
    public interface OnSelectListener {
        void onClick(District district,Business business,Community community);
    }

    /**
     * Shows district names. The same pattern is repeated for businesses and communities below.
     */
    private class DistrictTextAdapter extends ArrayWheelAdapter<District> {
        public DistrictTextAdapter(Context context, List<District> districts) {
            super(context,districts);
            this.items = districts;
            // Every row uses item_birth_year, with its text in the tempValue view.
            setItemResource(R.layout.item_birth_year);
            setItemTextResource(R.id.tempValue);
        }

        public void update(List<District> districts){
            // Keeps a reference to the caller's list rather than a copy, then notifies so the
            // wheel redraws.
            this.items = districts;
            notifyDataInvalidatedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {

            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Out-of-range indexes give null text instead of throwing.
            if (index >= 0 && index < items.size()) {
                District item = items.get(index);
                return item.getName();
            }
            return null;
        }

        @Override
        protected int getItemIndex(Object item) {
            // indexOf matches by equals and gives -1 when absent; a null or empty list gives 0.
            if (items != null && items.size()>0){
                return items.indexOf(item);
            }
            return 0;
        }
    }

    /**
     * Same as the district adapter, but for Business items shown by name.
     */
    private class BusinessTextAdapter extends ArrayWheelAdapter<Business> {
        public BusinessTextAdapter(Context context, List<Business> businesses) {
            super(context,businesses);
            this.items = businesses;
            setItemResource(R.layout.item_birth_year);
            setItemTextResource(R.id.tempValue);
        }

        public void update(List<Business> businesses){
            // Keeps the caller's list; the empty-result branch of getBusinessList relies on update
            // to clear the wheel's data.
            this.items = businesses;
            notifyDataInvalidatedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {

            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            if (index >= 0 && index < items.size()) {
                Business item = items.get(index);
                return item.getName();
            }
            return null;
        }

        @Override
        protected int getItemIndex(Object item) {
            // Returns -1 for an item that is not present; a null or empty list gives 0.
            if (items != null && items.size()>0){
                return items.indexOf(item);
            }
            return 0;
        }
    }

    /**
     * Same as the district adapter, but for Community items, which display getTitle rather than a
     * name.
     */
    private class CommunityTextAdapter extends ArrayWheelAdapter<Community> {
        public CommunityTextAdapter(Context context, List<Community> communities) {
            super(context,communities);
            this.items = communities;
            setItemResource(R.layout.item_birth_year);
            setItemTextResource(R.id.tempValue);
        }

        public void update(List<Community> communities){
            // getBusinessList passes a new empty list here to clear this wheel when a district has
            // no businesses.
            this.items = communities;
            notifyDataInvalidatedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {

            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            if (index >= 0 && index < items.size()) {
                Community item = items.get(index);
                // Community rows show their title, the same text the scroll listener matches when
                // resizing.
                return item.getTitle();
            }
            return null;
        }

        @Override
        protected int getItemIndex(Object item) {
            // Same rule as the other adapters: -1 if absent, 0 for a null or empty list.
            if (items != null && items.size()>0){
                return items.indexOf(item);
            }
            return 0;
        }
    }


}
