/*
 * Lists a listing's contact phone entries, with each row masking the contact's name and showing or
 * hiding call, view, edit, delete and green-call controls from per-entry flags. The adapter keeps
 * a filtered copy of the supplied list that leaves out entries whose number is the string "0".
 * Count, item lookup and binding all read that copy rather than the base list. Taps on the
 * controls go to an optional ListAdapterListener with the row's position in the filtered copy and
 * the tapped view's id.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.impl.ListAdapterListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源联系人adapter
 */
public class HouseContactListAdapter extends BaseListAdapter<Mobile> {
    /**
     * Optional. When it is null, taps on row controls change nothing beyond the green-call icon.
     */
    private ListAdapterListener listener;
    /**
     * Filtered copy that every position in this adapter refers to; the constructor and
     * setDataSource each rebuild it from scratch.
     */
    private List<Mobile> showData;

    public HouseContactListAdapter(Context context, List<Mobile> datas, HouseButton buttons) {
        super(context, datas);
        List<Mobile> mobiles = new ArrayList<>();
        // Entries whose mobile equals "0" are dropped, and a null mobile is kept because
        // "0".equals(null) is false. A null or empty list yields an empty copy, so getCount
        // returns 0 instead of failing.
        if (datas != null && datas.size() > 0) {
            for (Mobile m : datas) {
                if (!"0".equals(m.mobile)) {
                    mobiles.add(m);
                }
            }
        }
        showData = mobiles;
    }

    public void setAdapterListener(ListAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateUI(int position) {

    }

    /**
     * 过滤电话号码为0的
     */
    @Override
    public int getCount() {
        return showData.size();
    }

    @Override
    public Mobile getItem(int position) {
        // Positions past the end of the filtered list give null rather than throwing.
        if (position >= showData.size())
            return null;
        return showData.get(position);
    }

    @Override
    public void setDataSource(List<Mobile> datas) {
        List<Mobile> mobiles = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (Mobile m : datas) {
                if (!"0".equals(m.mobile)) {
                    mobiles.add(m);
                }
            }
        }
        showData = mobiles;
        // The unfiltered list still goes to the base adapter, but the rows shown come only from
        // the filtered copy built above.
        super.setDataSource(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_house_contact_list, null);
            // The holder injects its views and tags itself on the row, which the else branch
            // relies on when a row is recycled.
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Mobile mobile = showData.get(position);
        if (!TextUtils.isEmpty(mobile.username)) {
            // Only the first character of the name is shown, followed by two asterisks. For
            // example, relation "Owner" and username "Abc" show "Owner:A**", and an empty or null
            // name shows three asterisks instead.
            viewHolder.contact_name.setText(mobile.relation + ":" + mobile.username.substring(0, 1) + "**");
        } else {
            viewHolder.contact_name.setText(mobile.relation + ":***");
        }
        // The check icon mirrors if_green_call, while the toggle itself is visible only when the
        // entry is editable.
        if (mobile.if_green_call) {
            viewHolder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok, 0, 0, 0);
        } else {
            viewHolder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal, 0, 0, 0);
        }
        if (mobile.if_edit) {
            viewHolder.callable.setVisibility(View.VISIBLE);
        } else {
            viewHolder.callable.setVisibility(View.GONE);
        }

        // The sex field is compared with the localized string for man, so any other value,
        // including null, shows the woman icon.
        if (mContext.getResources().getString(R.string.man).equals(mobile.sex)) {
            viewHolder.gender.setImageResource(R.mipmap.man);
        } else {
            viewHolder.gender.setImageResource(R.mipmap.woman);
        }

        // The main number never shows a delete button, even when if_delete is set. Only the main
        // number gets a call button.
        if (mobile.if_delete && !mobile.main_num) {
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.GONE);
        }
        if (mobile.if_edit) {
            viewHolder.edit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.edit.setVisibility(View.GONE);
        }
        if (mobile.if_view_mobile) {
            viewHolder.see.setVisibility(View.VISIBLE);
        } else {
            viewHolder.see.setVisibility(View.GONE);
        }
        if (mobile.main_num) {
            viewHolder.call.setVisibility(View.VISIBLE);
        } else {
            viewHolder.call.setVisibility(View.GONE);
        }

        // A new listener is built on each bind so it captures this row's position and entry. It is
        // then set on all five controls, replacing the one from the row's previous use.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.see:
                    case R.id.call:
                    case R.id.edit:
                    case R.id.delete:
                        if (listener != null) {
                            listener.onClickEvent(position, v.getId());
                        }
                        break;
                    case R.id.callable:
                        // The icon is flipped from the entry's current flag, not from the icon on
                        // screen, and the flag itself is not changed here. The listener receives
                        // the new value (false becomes true), and the row stays in step only if
                        // the entry is updated and the list redrawn.
                        if (mobile.if_green_call) {
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal, 0, 0, 0);
                        } else {
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok, 0, 0, 0);
                        }
                        if (listener != null) {
                            listener.onCheckEvent(position, v.getId(), !mobile.if_green_call);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        viewHolder.see.setOnClickListener(clickListener);
        viewHolder.call.setOnClickListener(clickListener);
        viewHolder.edit.setOnClickListener(clickListener);
        viewHolder.delete.setOnClickListener(clickListener);
        viewHolder.callable.setOnClickListener(clickListener);
        return convertView;
    }


    class ViewHolder {
        //性别标志iv
        @ViewInject(R.id.gender)
        ImageView gender;
        //联系人姓名
        @ViewInject(R.id.contact_name)
        TextView contact_name;
        //房客电话
        @ViewInject(R.id.contact_mobile)
        TextView contact_mobile;
        //绿色电话
        @ViewInject(R.id.callable)
        TextView callable;
        //删除
        @ViewInject(R.id.delete)
        ImageView delete;
        //查看
        @ViewInject(R.id.see)
        ImageView see;
        //拨号
        @ViewInject(R.id.call)
        ImageView call;
        //编辑
        @ViewInject(R.id.edit)
        ImageView edit;

        public ViewHolder(View view) {
            x.view().inject(this, view);
            view.setTag(this);
        }
    }
}
