/*
 * Renders a message's reply thread as chat rows, each showing the reply's human-readable time and
 * its content. A reply goes on the right in a green bubble when its sender id equals the user id
 * read from preferences at construction, and otherwise on the left in a white bubble. When isShare
 * is set, content from the first 点 to the end is coloured green, and tapping the content opens a
 * WeChat mini program through the WeChat open SDK. Rows are recycled through an xUtils-injected
 * ViewHolder, so both arms of each branch set the same properties and a reused row keeps nothing
 * from its last use.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ErrorMsgDetail;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgErrorDetailAdapter extends BaseListAdapter {

    private Context mContext;
    /**
     * The same list handed to the base class; getView reads each reply from it by position.
     */
    private List<ErrorMsgDetail.InnerMessageRepliesBean> dates;
    private boolean isShare;
    /**
     * The current user's id, read once from the "userid" preference with 0 as the default. A login
     * change after construction is not seen by this adapter.
     */
    private int id;

    public MsgErrorDetailAdapter(Context context, List<ErrorMsgDetail.InnerMessageRepliesBean> datas, boolean isShare) {
        super(context, datas);
        mContext = context;
        this.dates = datas;
        this.isShare = isShare;
        id = PreferenceUtils.readIntConfig("userid", context, 0);
    }

    @Override
    public void updateUI(int position) {

    }
    /**
     * Even positions get one type code and odd positions the other. getView does not read the type
     * and inflates the same layout for every row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position%2==0 ){
            return 100;
        }else {
            return 200;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
         if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.error_item_answer01, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ErrorMsgDetail.InnerMessageRepliesBean dataBean = dates.get(position);
        // An empty time is cleared explicitly so that a recycled row does not keep the previous
        // reply's time.
        if (!TextUtils.isEmpty(dataBean.created_at_for_humans)) {
            viewHolder.tvTime01.setText(dataBean.created_at_for_humans);
        } else {
            viewHolder.tvTime01.setText("");
        }
        LogUtil.i("tester","content="+dataBean.content);
        if (!TextUtils.isEmpty(dataBean.content)) {
            // Outside share mode the content is parsed as HTML, so markup in a reply is rendered
            // rather than shown as text.
            if (!isShare) {
                viewHolder.tvContent01.setText(Html.fromHtml(dataBean.content));
            }else {
                // In share mode, content that contains 点 is shown as plain text with a colour span
                // rather than parsed as HTML, so any tags in it appear literally.
                if (dataBean.content.contains("点")){
                    //部分字变色
                    int i = dataBean.content.indexOf( "点");
                    SpannableString spannableString = new SpannableString(dataBean.content);
                    // The span runs from the first 点 to the end of the text. For content 请点击这里 the
                    // index is 1 and the length is 5, so 点击这里 turns green.
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_green)), i,dataBean.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.tvContent01.setText(spannableString);
                }else {
                    viewHolder.tvContent01.setText(Html.fromHtml(dataBean.content));
                }

            }
        } else {
            viewHolder.tvContent01.setText("");
        }
        // isShare is fixed for the adapter, so the listener is either attached to every row or to
        // none, and recycled rows never need it cleared.
        if (isShare) {
            //跳转小程序
            viewHolder.tvContent01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appId = "YOUR_WECHAT_APP_ID"; // 填写微信小程序在微信开放平台申请的AppId
                    // Each tap creates a new IWXAPI and sends one launch request for the given
                    // mini program page path.
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; //小程序原始id
                    req.path = "pages/customer/index/index";//路径
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
        }
        );

        }
        // A reply with no sender is shown on the left, like a reply from anyone else.

        if (dataBean.sender==null || id != dataBean.sender.id) {
            // Left side: a right margin of wb_margin_68 keeps the bubble away from the right edge.
            // leftMargin is reset to 0 because a recycled row may still hold the right-side
            // margin.
            viewHolder.tvContent01.setBackgroundResource(R.mipmap.wb_bgwhite);
            viewHolder.tvContent01.setTextColor(mContext.getResources().getColor(R.color.wb_text_color_black));
            // The cast requires the content view's parent in error_item_answer01 to be a
            // LinearLayout. The params are changed and then set back so the new layout takes
            // effect.
            LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) viewHolder.tvContent01.getLayoutParams();
            paramTest.rightMargin = (int) mContext.getResources().getDimension(R.dimen.wb_margin_68);
            paramTest.leftMargin = 0;
            paramTest.gravity = Gravity.LEFT;
            viewHolder.tvContent01.setLayoutParams(paramTest);
        } else {
            // This mirrors the left-side branch: the bubble is green with white text, and the
            // margins and gravity are swapped.
            viewHolder.tvContent01.setBackgroundResource(R.mipmap.wb_bggreen);
            viewHolder.tvContent01.setTextColor(mContext.getResources().getColor(R.color.white));
            LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) viewHolder.tvContent01.getLayoutParams();
            paramTest.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_margin_68);
            paramTest.rightMargin = 0;
            paramTest.gravity = Gravity.RIGHT;
            viewHolder.tvContent01.setLayoutParams(paramTest);
        }
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.txt_content01)
        TextView tvContent01;
        @ViewInject(R.id.txt_time01)
        TextView tvTime01;
    }

}
