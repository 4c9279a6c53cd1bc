/*
 * Binds Attence items into a BaseQuickAdapter row with a "title(count)" header and three
 * alternative sections. The index picks the section: 1, 2, 4 and 6 use line1 with content1; 5 uses
 * line2 with creator and appointment number; 3 uses line3 with a round avatar. For each listed
 * index, the chosen section gets setGone true and the other two false.
 */
package com.taltatix.xifang.adapter;

import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Attence;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class HtspViewAdapter extends BaseQuickAdapter<Attence, BaseQuickViewHolder> {
    private Handler mHandler;

    public HtspViewAdapter(int layoutResId, List<Attence> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, Attence item) {
        // For example, title "A" and count 3 give "A(3)".
        helper.setText(R.id.title, item.title + "(" + item.count + ")");
        // Index values outside 1 to 6 set no section or content, so a recycled row keeps whatever
        // it showed before.
        if (item.index == 1 || item.index == 2 || item.index == 4 || item.index == 6) {
            helper.setGone(R.id.line1, true);
            helper.setGone(R.id.line2, false);
            helper.setGone(R.id.line3, false);
            helper.setText(R.id.content1, item.content);
        } else if (item.index == 5) {
            helper.setGone(R.id.line1, false);
            helper.setGone(R.id.line2, true);
            helper.setGone(R.id.line3, false);
            helper.setText(R.id.cjr, "创建人：" + item.agent_name);
            helper.setText(R.id.yybh, "预约编号：" + item.uuid);
            helper.setText(R.id.content2, item.content);
        } else if (item.index == 3) {
            helper.setGone(R.id.line1, false);
            helper.setGone(R.id.line2, false);
            helper.setGone(R.id.line3, true);
            LogUtil.i("devtag", "avator=" + item.avatar);
            // The avatar is loaded as a circle through the holder's Glide helper using the
            // adapter's context.
            helper.setGlideCirlceImage(mContext, R.id.avator, item.avatar);
            helper.setText(R.id.content3, item.content);
        }
    }

}
