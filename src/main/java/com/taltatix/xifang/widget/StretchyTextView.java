/*
 * A vertical LinearLayout holding the content TextView with a clickable operate TextView beneath
 * it. When the content takes more lines than maxLineCount, it is cut to that many lines with an
 * end ellipsis, and the operate text switches between the full and the cut view. The line count is
 * known only after layout, so setContent first shows the full text and lets a posted applyState
 * decide. Clicks and the posted call both go through applyState, which uses only expanded and the
 * current line count.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文字：内容超过 maxLineCount 行时收起，并在下方显示 "展开全文"/"收起" 操作文字
 */
public class StretchyTextView extends LinearLayout {
    private final TextView contentText;
    private final TextView operateText;
    /**
     * Default 3. A new value takes effect only at the next setContent or operate click, because
     * nothing reapplies it here.
     */
    private int maxLineCount = 3;
    private boolean expanded = false;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#666666"));
        addView(contentText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        operateText = new TextView(context);
        operateText.setGravity(Gravity.END);
        operateText.setTextColor(Color.parseColor("#3F8CE8"));
        // Stays hidden until applyState finds more lines than the limit.
        operateText.setVisibility(GONE);
        operateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyState();
            }
        });
        addView(operateText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        contentText.setText(content);
        // New text always starts collapsed.
        expanded = false;
        // Removes any earlier limit so the posted check counts every line of the new text.
        contentText.setMaxLines(Integer.MAX_VALUE);
        // Posting waits until after layout; before layout, getLineCount returns 0 and the operate
        // text would be hidden.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setContentTextSize(int size) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setOperTextColor(int color) {
        operateText.setTextColor(color);
    }

    public void setOperTextSize(int size) {
        operateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void applyState() {
        // With maxLineCount 3, two collapsed lines hide the operate text, while five collapsed
        // lines are cut to 3 and show "展开全文". Once expanded, the operate text stays visible as
        // "收起" whatever the count.
        if (contentText.getLineCount() <= maxLineCount && !expanded) {
            operateText.setVisibility(GONE);
            contentText.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        operateText.setVisibility(VISIBLE);
        if (expanded) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            operateText.setText("收起");
        } else {
            contentText.setMaxLines(maxLineCount);
            contentText.setEllipsize(android.text.TextUtils.TruncateAt.END);
            operateText.setText("展开全文");
        }
    }
}
