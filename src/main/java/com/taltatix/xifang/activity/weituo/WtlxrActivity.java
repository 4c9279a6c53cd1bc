/*
 * Shows the contacts passed in the launching Intent under "mobiles", drops those whose mobile
 * field is "0", and lets the user check one row. Tapping a row stores its index in the adapter and
 * redraws the check marks. The submit button reads the chosen item back from the adapter and
 * returns its username to the caller, or shows a toast when nothing is chosen.
 */
package com.taltatix.xifang.activity.weituo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.impl.ListAdapterListener;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择委托联系人
 */
public class WtlxrActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private MyPullUpListView listView;
    @ViewInject(R.id.submit)
    private TextView submit;
    private List<Mobile> showmobiles;
    private ContactListAdapter contactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtlxr);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择");
        // getParcelableArrayListExtra yields null when the extra is absent; the adapter's filter
        // turns a null or empty list into zero rows.
        showmobiles = getIntent().getParcelableArrayListExtra("mobiles");
        contactListAdapter = new ContactListAdapter(mContext, showmobiles);
        listView.setAdapter(contactListAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Only the index is stored here; getView compares it with each row position to
                // pick the checked or unchecked image.
                contactListAdapter.updateUI(pos);
            }
        });



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item is treated as no selection, so the else branch prompts the user
                // instead of returning a result.
                Mobile mobile = contactListAdapter.getPositionItem();
                if (mobile!=null){
                    Intent data = new Intent();
                    data.putExtra("name",mobile.username);
                    // The result code is 1, not RESULT_OK, so the calling screen has to test for 1
                    // to read the "name" extra.
                    setResult(1, data);
                    finish();
                }else {
                    AlertToast("请选择经纪人");
                }
            }
        });
    }

    /**
     * Keeps showData, a filtered copy of the input without entries whose mobile is "0"; getCount,
     * getItem and getView all index into showData, not the list given to the base class.
     */
    class ContactListAdapter extends BaseListAdapter<Mobile> {

        private List<Mobile> showData;
        private ListAdapterListener listener;

        public void setAdapterListener(ListAdapterListener listener) {
            this.listener = listener;
        }

        public ContactListAdapter(Context context, List<Mobile> datas) {
            super(context, datas);
            List<Mobile> mobiles = new ArrayList<>();
            if (datas != null && datas.size() > 0) {
                for (Mobile m : datas) {
                    // The constant-first equals keeps entries with a null mobile. For entries with
                    // mobile "0", null and "123", two rows remain: the null one and "123".
                    if (!"0".equals(m.mobile))
                        mobiles.add(m);
                }
            }
            this.showData = mobiles;
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Mobile getItem(int position) {
            // A position at or past the end of showData yields null rather than an exception.
            if (position >= showData.size())
                return null;
            return showData.get(position);
        }

        @Override
        public void setDataSource(List<Mobile> datas) {
            List<Mobile> mobiles = new ArrayList<Mobile>();
            if (datas != null && datas.size() > 0) {
                for (Mobile m : datas) {
                    if (!"0".equals(m.mobile))
                        mobiles.add(m);
                }
            }
            this.showData = mobiles;
            // The base class receives the unfiltered list, while rows are drawn from the filtered
            // showData built just above.
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wtlxr,
                        null);
                viewHolder = new ViewHolder(convertView);
            } else {
                // A recycled row already carries its ViewHolder as a tag, set in the ViewHolder
                // constructor.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Mobile mobile = showData.get(position);
            viewHolder.sex.setText(mobile.sex);
            viewHolder.name.setText(mobile.username);
            String data = mobile.relation;
            // The third line of the row is relation and number joined by a bar, e.g. "同事" and
            // "123" give "同事|123"; a null relation shows as "null" by string concatenation.
            data += "|" + mobile.mobile;
            viewHolder.data.setText(data);
            // Exactly one row, the one whose index was stored by updateUI, gets the checked image;
            // every other row is reset, which matters because views are recycled.
            if (mPosition == position) {
                viewHolder.imgcheck.setBackgroundResource(R.mipmap.check_ok);
            } else {
                viewHolder.imgcheck.setBackgroundResource(R.mipmap.check_normal);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.sex)
            TextView sex;

            @ViewInject(R.id.name)
            TextView name;

            @ViewInject(R.id.data)
            TextView data;

            @ViewInject(R.id.imgcheck)
            ImageView imgcheck;

            /**
             * Binds the annotated fields from the row view, then stores itself as the view's tag
             * so getView can reuse it.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }
}
