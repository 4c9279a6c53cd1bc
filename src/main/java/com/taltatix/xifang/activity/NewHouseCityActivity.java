/*
 * Lets the user pick a city from a list fetched from the server and hands the choice back to the
 * calling screen. init creates the request helper and starts getCity. A 200 response copies the
 * data into cityList, and initData turns each entry into a CityInfo, sorts cityInfos and binds it
 * to CitySortAdapter. cityInfos is shared by the adapter, the row-click handler and the side
 * letter bar, so a position means the same row in all three. Choosing a row returns its id and
 * name with result code 1 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.City;
import com.taltatix.xifang.entity.CityInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.SlideBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseCityActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.sidebar)
    private SlideBar sidebar;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.ll_slidebar)
    private LinearLayout ll_slidebar;
    @ViewInject(R.id.root_view)
    private View root_view;
    private CitySortAdapter citySortAdapter;
    /**
     * Sorted display list. initData appends to it, and the same instance is given to the adapter,
     * so adapter rows, click positions and sidebar lookups all index this one list.
     */
    private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
    private CommonRequest commonRequest;
    /**
     * Raw server entries from the latest 200 response; replaced on each such response and read
     * only by initData.
     */
    private List<City.Data> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_city);
    }

    /**
     * Removes the pull-up list's footer so no load-more row appears, then fires the single city
     * request; the list stays empty until that request returns 200.
     */
    public void init() {
        super.init();
        setTitleText("城市选择");
        commonRequest = new CommonRequest(mContext);
        listview.removefooterView();
        getCity();
    }

    public void registerEvents() {
        super.registerEvents();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The numeric id is turned into a String by concatenation, so the caller must read
                // the "id" extra as a String, not an int.
                intent.putExtra("id", cityInfos.get(position).id+"");
                intent.putExtra("name", cityInfos.get(position).getName());
                // Result code 1 marks a chosen city for the caller.
                setResult(1, intent);
                finish();
            }
        });
        sidebar.setOnSelectListener(new SlideBar.OnSelectListener() {
            @Override
            public void onSelect(String letter) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(letter);
                // Linear scan for the first city whose first letter matches, ignoring case. With
                // letters [a, a, b, c], selecting "B" jumps to row 2. If no city starts with the
                // letter, the list does not move, but the hint still shows the letter.
                for (int i = 0, size = cityInfos.size(); i < size; i++) {
                    if (letter.equalsIgnoreCase(cityInfos.get(i).getFirstLetter())) {
                        listview.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onMoveUp(String letter) {
                // Hides the large letter hint once the finger lifts off the bar.
                hint.setVisibility(View.GONE);
            }
        });
    }

    private void getCity() {
        commonRequest.getCity(City.class, new OkHttpCallback<City>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<City> response) throws IOException {
                // Only HTTP 200 is handled; any other code leaves the list as it is.
                if (response.response.code() == 200) {
                    cityList = new ArrayList<City.Data>();
                    cityList.addAll(response.result.data);
                    initData();
                }
            }
        });
    }

    /**
     * Builds CityInfo rows from cityList and sorts them with CityInfo's own ordering. It then
     * creates the adapter on first use, or else refreshes it with isSearching false so the letter
     * headers stay on.
     */
    private void initData() {
        for (City.Data data:cityList) {
            CityInfo cityInfo = new CityInfo(data.id, data.name, data.pinyin);
            cityInfos.add(cityInfo);
        }
        Collections.sort(cityInfos);
        if (citySortAdapter == null) {
            citySortAdapter = new CitySortAdapter(mContext, cityInfos);
            listview.setAdapter(citySortAdapter);
        } else {
            citySortAdapter.updateListview(false, cityInfos);
        }
    }

    /**
     * Draws one city per row and shows a letter header above the first row of each first-letter
     * group; headers are hidden for every row while isSearching is true.
     */
    class CitySortAdapter extends BaseListAdapter<CityInfo> {
        private List<CityInfo> list = null;
        private DisplayImageOptions mOptions;
        private boolean isSearching = false;
        private CustomDialog.Builder builder;
        private int agentId;

        public CitySortAdapter(Context mContext, List<CityInfo> list) {
            super(mContext, list);
            this.list = list;
            // The same avatar resource serves all three placeholder cases. RGB_565 uses two bytes
            // per pixel, half of ARGB_8888.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.contacts_avatar) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.mipmap.contacts_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.contacts_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Reads the int preference "userid", falling back to 0 when it is absent.
            agentId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        }

        /**
         * Swaps in the new list reference and search flag, then asks the list to redraw; the new
         * list replaces the old one rather than merging with it.
         */
        public void updateListview(boolean isSearching, List<CityInfo> list) {
            this.isSearching = isSearching;
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public CityInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final CityInfo cityInfo = list.get(position);
            // Inflates and caches the child views on first use. Recycled rows reuse the tagged
            // ViewHolder, so every bound field must be set on each call.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_city, null);
                viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
                viewHolder.role = (TextView) view.findViewById(R.id.role);
                viewHolder.department = (TextView) view.findViewById(R.id.department);
                viewHolder.talk = (ImageView) view.findViewById(R.id.talk);
                viewHolder.call = (ImageView) view.findViewById(R.id.call);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 如果是搜索的话  catalog就应该隐藏
            String catalog = list.get(position).getFirstLetter();
            if (!isSearching) {
                //获取该首字母第一次出现的位置
                int section = getPositionForSection(catalog);
                //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (position == section) {
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    // The header text is upper-cased; a first letter "b" is shown as "B".
                    viewHolder.catalog.setText(cityInfo.getFirstLetter().toUpperCase());
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
            viewHolder.name.setText(cityInfo.getName());
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.talk:

                            break;
                        case R.id.call:

                            break;
                    }
                }
            };
            viewHolder.name.setOnClickListener(onClickListener);
            viewHolder.name.setClickable(false);
            return view;
        }

        /**
         * Returns the first index whose first letter equals catalog, ignoring case, or -1 if there
         * is none. For letters [a, a, b], "b" gives 2, so only row 2 shows the "B" header. Each
         * call scans from the start, so the header check costs O(n) per row drawn.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getFirstLetter();
                if (catalog.equalsIgnoreCase(sortStr)) {
                    return i;
                }
            }
            return -1;
        }

        final class ViewHolder {
            TextView catalog;// 目录
            TextView name;
            ImageView avatar;
            TextView role;
            TextView department;
            ImageView talk;
            ImageView call;

        }
    }
}
