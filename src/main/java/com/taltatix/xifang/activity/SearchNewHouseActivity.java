/*
 * Lets the user search new-house projects by keyword and returns either the chosen project or the
 * typed keyword to the caller as an activity result. The intent's initial name and each later edit
 * of the search box go through getList, which sends a request through NewHouseRequest and puts the
 * rows of the latest response into a new ListAdapter. Tapping a row only marks it selected inside
 * ListAdapter. The right title button then reads that selection and finishes. The ishas flag
 * records whether the last handled response had rows, and hiding the keyboard uses it to warn when
 * nothing matched and an index extra was passed.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.NewHouseParam1;
import com.taltatix.xifang.entity.NhlistSearchEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.KeyBoardShowListener;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchNewHouseActivity extends BaseActivity{

    @ViewInject(R.id.edsearch)
    private ClearEditText edSearch;

    @ViewInject(R.id.slistview)
    private ListView listView;

    private NewHouseRequest newHouseRequest;
    private ListAdapter listAdapter;
    /**
     * Reused for every search. keywords is overwritten on each call, but city_id is written only
     * when a city id was passed, so it keeps that value across searches.
     */
    private NewHouseParam1 newHouseParam;
    /**
     * Any non-empty value turns on the wider search hint, the no-match dialog and the resetting of
     * ishas on empty results.
     */
    private String index;
    /**
     * Becomes true once a response with at least one row is handled. It is reset to false on an
     * empty response only when index is non-empty.
     */
    private boolean ishas=false;
    private String name;
    private String cityId;
    /**
     * Counter stamped on each request so that responses to superseded searches can be recognised
     * and dropped.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_newhouse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("搜索");
        index=getIntent().getStringExtra("index");
        cityId=getIntent().getStringExtra("cityid");
        if(!TextUtils.isEmpty(index)){
            edSearch.setHint("请输入楼盘，客户姓名或手机号");
        }else {
            edSearch.setHint("请输入楼盘");
        }
        // The right title button is the confirm action; its click handler is set in
        // registerEvents.
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        newHouseParam=new NewHouseParam1();
        newHouseRequest=new NewHouseRequest(mContext);
        // The passed name fills the box and also starts an initial search, even when it is null or
        // empty.
        name=getIntent().getStringExtra("name");
        edSearch.setText(name);
        getList(name);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        KeyBoardShowListener keyBoardShowListener=new KeyBoardShowListener(this);
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Only the keyboard being hidden is handled; showing it does nothing.
                if(!visible){
                    LogUtil.i("lihua","hththt");
                    // The warning appears when an index was passed and the last handled search
                    // found nothing. Because ishas starts false, this also covers the state before
                    // any response has arrived.
                    if(!TextUtils.isEmpty(index)&&!ishas){
                        showCustomDialog(false, SearchNewHouseActivity.this, "未找到匹配信息，点击右上角“确定”按钮可按关键词进行查找", new DialogCallBack() {
                            @Override
                            public void callBack(String note, Dialog dialog) {
                            }
                        });
                    }
                }
            }
        },SearchNewHouseActivity.this);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no adapter yet (no response handled) or no selected row, the typed text is
                // returned under name. Otherwise the selected row's title and id are returned.
                // Every branch sets result code 1 and finishes.
                if(listAdapter==null){
                    Intent intent=new Intent();
                    intent.putExtra("name",edSearch.getText().toString());
                    setResult(1,intent);
                    finish();
                }else{
                    NhlistSearchEntity.Data data=listAdapter.getSelect();
                    if(data==null){
                        Intent intent=new Intent();
                        intent.putExtra("name",edSearch.getText().toString());
                        setResult(1,intent);
                        finish();
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("name",data.title);
                        intent.putExtra("id",data.id);
                        setResult(1,intent);
                        finish();
                    }
                }

                // finish() only requests closing and does not end this handler, so the input
                // method is still dismissed.
                dismissInputMethod();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the tapped position and redraws. Nothing is returned until the
                // confirm button is pressed.
                listAdapter.updateUI(position);
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text=s.toString().trim();
                // Blank or whitespace-only text starts no search, so the list keeps the previous
                // results.
                if(!TextUtils.isEmpty(text)){
                    getList(text);
                }
            }
        });
    }


    /**
     * Sends a search for text, narrowed to cityId when one is known, and shows the response in a
     * freshly built ListAdapter. Because the adapter is replaced, getSelect afterwards reads the
     * new adapter, not a selection made in the old one.
     */
    private void getList(String text){
        newHouseParam.keywords=text;
        if(!TextUtils.isEmpty(cityId)) {
            newHouseParam.city_id = cityId;
        }
        // Example: typing two characters sends requests 1 and 2. If request 1 answers after
        // request 2 was sent, its seq of 1 differs from requestSeq 2 and that response is ignored.
        final int seq=++requestSeq;
        newHouseRequest.getNewHouseSearchList(newHouseParam, NhlistSearchEntity.class, new OkHttpCallback<NhlistSearchEntity>() {
            // A failed request leaves the list and ishas as they were.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<NhlistSearchEntity> httpResponse) throws IOException {
                if(seq!=requestSeq){
                    return;
                }
                // A response with any status other than 200 changes nothing.
                if(httpResponse.response.code()==200){
                    // An empty or missing data list still replaces the adapter, so rows from the
                    // previous search disappear from view.
                    if(httpResponse.result.data==null||httpResponse.result.data.size()==0){
                        listAdapter=new ListAdapter(mContext,httpResponse.result.data);
                        listView.setAdapter(listAdapter);
                        if(!TextUtils.isEmpty(index)){
                            ishas=false;
                        }
                    }else {
                        ishas=true;
                        listAdapter=new ListAdapter(mContext,httpResponse.result.data);
                        listView.setAdapter(listAdapter);
                    }
                }
            }
        });
    }

    /**
     * Adapter for result rows that keeps one selected position, mPosition, held in BaseListAdapter
     * together with mDatas and mContext.
     */
    class ListAdapter extends BaseListAdapter<NhlistSearchEntity.Data> {

        /**
         * Holds the views of the row most recently bound; reassigned on every getView call.
         */
        ViewHolder viewHolder;

        @Override
        public void updateUI(int position) {
            mPosition=position;
            notifyDataSetChanged();
        }

        public ListAdapter(Context context, List<NhlistSearchEntity.Data> data) {
            super(context, data);
        }

        /**
         * Returns null when mPosition is -1, otherwise the row at mPosition in the current data.
         */
        public NhlistSearchEntity.Data getSelect() {
            if (mPosition == -1)
                return null;
            return mDatas.get(mPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its views injected once. Recycled rows read the holder
            // back from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Empty title and address are written explicitly as "" so a recycled row does not keep
            // the text of the row it showed before.
            if(!TextUtils.isEmpty(mDatas.get(position).title)) {
                viewHolder.name.setText(mDatas.get(position).title);
            }else {
                viewHolder.name.setText("");
            }

            if(!TextUtils.isEmpty(mDatas.get(position).address)) {
                viewHolder.address.setText(mDatas.get(position).address);
            }else {
                viewHolder.address.setText("");
            }

            // The selected row gets the background colour and every other row gets white, so after
            // updateUI only the tapped row stands out.
            if(position==mPosition){
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.background));
            }else {
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }



            return convertView;

        }

        /**
         * Views of one row, filled by xUtils injection in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.name)
            TextView name;

            @ViewInject(R.id.address)
            TextView address;

            @ViewInject(R.id.line)
            LinearLayout line;

        }
    }
}
