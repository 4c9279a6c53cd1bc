/*
 * Binds message entries to rows that show either a read/unread marker or, in operation mode, a
 * checkbox for multi-selection. Selection is tracked in listPos as a list of item ids, not
 * positions: setSingleSelected toggles one id, setAllSelected fills it with every id, and
 * getSelected returns that same live list. setIsOpter picks the mode, and setIndex picks whether
 * the sender or receiver name is shown. setType's null or non-null value picks which preference
 * flag gates a one-time guide overlay. These three setters do not refresh the list themselves.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ErrorMsgAdapter extends BaseListAdapter {
    public static final int viewtype_normaldata = 0;
    public static final int viewtype_erpdata = 1;
    /**
     * This is the same list handed to the superclass, kept here with its element type because the
     * superclass is used raw.
     */
    private List<ErrorMsgResult.DataBean> datas;
    /**
     * Only whether this is null is read: non-null uses the send guide flag, null the receive guide
     * flag.
     */
    private String currentType = null;
    private boolean isOpter = false;
    /**
     * Ids of the checked rows, matched against each bean's id when a row is bound.
     */
    private List<String> listPos = new ArrayList<>();
    private Context mContext;
    LayoutInflater inflater;
    /**
     * A value of 0 shows sender_name and 1 shows receiver_name; any other value leaves the person
     * text untouched.
     */
    private int index;
    private GuideView guideView;
    private boolean firstUse;

    public ErrorMsgAdapter(Context context, List<ErrorMsgResult.DataBean> datas, int index) {
        super(context, datas);
        this.mContext = context;
        this.datas = datas;
        this.index = index;

        inflater = LayoutInflater.from(context);
    }

    public void setType(String type) {
        currentType = type;
    }

    /**
     * Overlays a guide on the given row: the list_guide image is placed below the target, which is
     * cut out as a rectangle on the shadow background, with refresh_head as the header. guideView
     * is kept in a field so the click callback can hide that same overlay.
     */
    private void setMsgGuide(View v) {
        if (v == null) return;
        ImageView mTextGuideImg;
        mTextGuideImg = new ImageView(mContext);
        mTextGuideImg.setImageResource(R.mipmap.list_guide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextGuideImg.setLayoutParams(params);
        guideView = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(v)
                .setCustomGuideView(mTextGuideImg)
                .setCustomHeadView(inflater.inflate(R.layout.refresh_head, null))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();

        guideView.show();
    }

    /**
     * Replaces the selection with every id in datas, empty or null ids included, then redraws so
     * every checkbox shows as checked.
     */
    public void setAllSelected() {
        listPos.clear();
        for (ErrorMsgResult.DataBean bean : datas) {
            listPos.add(bean.id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal is the receiver of equals, so a null if_read gives type 1 instead of
        // throwing.
        if ("未读".equals(datas.get(position).if_read)) {
            return viewtype_normaldata;
        } else {
            return viewtype_erpdata;
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsOpter(boolean isOpter) {
        this.isOpter = isOpter;
    }

    public List<String> getSelected() {
        return listPos;
    }

    @Override
    public void updateUI(int pagesize) {

    }

    /**
     * Only the upper bound is checked, so a negative position throws. An empty or null id is never
     * added or removed, but the list is still redrawn.
     */
    public void setSingleSelected(int position) {
        if (position > datas.size() - 1) return;
        String id = this.datas.get(position).id;

        if (!TextUtils.isEmpty(id)) {
            // This is a toggle: an id already present is removed (its first occurrence, through
            // remove(Object)), and an absent one is appended.
            if (listPos.contains(id)) {
                listPos.remove(id);
            } else {
                listPos.add(id);
            }
        }
        ErrorMsgAdapter.this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list, null);
            // xUtils fills the holder's annotated fields from the inflated row. The holder is then
            // stored as the tag so recycled rows skip the lookup.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ErrorMsgResult.DataBean dataBean = datas.get(position);
        // A null entry returns the row as it is, so a recycled row keeps whatever the previous
        // item bound.
        if (dataBean == null) return convertView;

        if (!isOpter) {
            viewHolder.llCheched.setVisibility(View.GONE);
            if (currentType != null) {
                // The flag is written at once while the guide is posted 1000 ms later on this row,
                // so each flag triggers the guide at most once even though getView runs for many
                // rows.
                if (!PreferenceUtils.readBoolConfig("first_come_send", mContext)) {
                    final View finalConvertView = convertView;
                    convertView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMsgGuide(finalConvertView);
                        }
                    }, 1000);
                    PreferenceUtils.writeBoolConfig("first_come_send", true, mContext);
                }
            } else {
                if (!PreferenceUtils.readBoolConfig("first_come_receive", mContext)) {
                    final View finalConvertView = convertView;
                    convertView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMsgGuide(finalConvertView);
                        }
                    }, 1000);
                    PreferenceUtils.writeBoolConfig("first_come_receive", true, mContext);
                }
            }

            // Values other than the two read states leave the marker visibility as the recycled
            // row had it.
            if (null != dataBean.if_read) {
                if (dataBean.if_read.equals("已读")) {
                    viewHolder.imgRead.setVisibility(View.INVISIBLE);
                } else if (dataBean.if_read.equals("未读")) {
                    viewHolder.imgRead.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // The listener is set again on every bind so it captures the current position rather
            // than the one the recycled checkbox was first bound to.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSingleSelected(position);
                }
            });


            viewHolder.llCheched.setVisibility(View.VISIBLE);
            viewHolder.imgRead.setVisibility(View.GONE);
            // The checked state is recomputed from listPos on each bind, so recycled views reflect
            // the current selection.
            if (listPos.contains(dataBean.id)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        if (index == 0) {
            if (!TextUtils.isEmpty(dataBean.sender_name)) {
                viewHolder.tvPerson.setText(dataBean.sender_name);
            } else {
                viewHolder.tvPerson.setText("");
            }
        } else if (index == 1) {
            if (!TextUtils.isEmpty(dataBean.receiver_name)) {
                viewHolder.tvPerson.setText(dataBean.receiver_name);
            } else {
                viewHolder.tvPerson.setText("");
            }
        }

        if (!TextUtils.isEmpty(dataBean.created_at)) {
            viewHolder.tvTime.setText(dataBean.created_at);
        } else {
            viewHolder.tvTime.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.content)) {
            viewHolder.tvDetail.setText(dataBean.content);
        } else {
            viewHolder.tvDetail.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_person)
        TextView tvPerson;

        @ViewInject(R.id.txt_time)
        TextView tvTime;

        @ViewInject(R.id.txt_detail)
        TextView tvDetail;

        @ViewInject(R.id.ll_cheched)
        LinearLayout llCheched;

        @ViewInject(R.id.current_checked)
        CheckBox checkBox;

        @ViewInject(R.id.im_notread)
        ImageView imgRead;
    }
}
