/*
 * Lists OpenMobile records, each showing a category, a user name and either a call control or a
 * phone number, and sends taps on the call control to a registered EventCallBack. Rows come from
 * the adapter's own mobileList, which the constructor and setData fill; getCount and getView read
 * only that list. Each row view holds a ViewHolder whose fields xUtils fills through the
 * ViewInject annotations.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.OpenMobile;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenMobileListAdapter extends BaseListAdapter<OpenMobile> {

    /**
     * Declared here and set in the constructor, so getView's inflater uses this field rather than
     * the inherited field of the same name.
     */
    protected Context mContext;
    protected int mPosition = -1;
    private List<OpenMobile> mobileList;
    EventCallBack eventCallBack;

    public OpenMobileListAdapter(Context context, List<OpenMobile> mobileList) {
        super(context, mobileList);
        this.mContext = context;
        this.mobileList = mobileList;
    }
    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
    @Override
	public void updateUI(int position) {

	}

    /**
     * Replaces only mobileList and redraws; getCount and getView take their rows from this field.
     */
    public void setData(List<OpenMobile> mobileList) {
        this.mobileList = mobileList;
        notifyDataSetChanged();
    }

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return mobileList == null ? 0 : mobileList.size();
	}

	public OpenMobile getPositionItem() {

        return (mPosition >= 0 && mPosition < mobileList.size()) ? mobileList.get(mPosition) : null;

    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated and injected once, and its holder is stored as the view tag;
		// recycled rows fetch the holder from the tag instead of looking the views up again.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_open_mobile, null);
			x.view().inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final OpenMobile mobile = mobileList.get(position);
		// When if_call is true the call control is shown and the number hidden; otherwise the
		// number is filled in and shown. Both visibilities are set each time because recycled rows
		// keep their last state.
		if (mobile.if_call){
		    mHolder.open_call.setVisibility(View.VISIBLE);
		    mHolder.tv_phoneNum.setVisibility(View.GONE);
        }else {
            mHolder.tv_phoneNum.setText(mobile.mobile);
            mHolder.tv_phoneNum.setVisibility(View.VISIBLE);
            mHolder.open_call.setVisibility(View.GONE);
        }
		
		mHolder.tv_category.setText(mobile.category);
		mHolder.tv_username.setText(mobile.username);
		// The listener is replaced on every bind, so a recycled row reports its current position,
		// not the one it had when it was created.
		mHolder.open_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCallBack!=null){
                    LogUtil.e("xxx","xxxx");
                    // Sends the row position and the tapped view's id; nothing is sent while no
                    // callback is registered.
                    eventCallBack.callbackOpen(position,v.getId());
                }

            }
        });
		LogUtil.e("xxxx","00000");
		return convertView;
	}

	/**
	 * View references for one row, filled by x.view().inject from the matching ids in the inflated
	 * layout.
	 */
	class ViewHolder {
		@ViewInject(R.id.open_call)
        LinearLayout open_call;

		@ViewInject(R.id.tv_category)
		TextView tv_category;

		@ViewInject(R.id.tv_username)
		TextView tv_username;

		@ViewInject(R.id.tv_phoneNum)
        TextView tv_phoneNum;

	}

	/**
	 * Receives the row index and the id of the clicked view from the call control's click
	 * listener.
	 */
	public interface EventCallBack{
        void callbackOpen(int position,int source);
    }
 }
