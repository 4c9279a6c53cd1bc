/*
 * Filter menu laid out vertically as a 44dp tab row, a divider and a FrameLayout that stacks the
 * content view, a mask and a panel holder. setDropDownMenu rebuilds the tabs and this stack; panel
 * i belongs to tab i by child order. A tab click runs its optional extra listener, then
 * switchMenu, then the onTabClicked hook. current_tab_position and selectPositions decide each
 * tab's colour and arrow direction in updateTabColors, which runs after every state change.
 * closeMenu hides the mask and panels and calls the onMenuClosed hook, and subclasses override
 * both hooks.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.utils.DisplayUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 筛选下拉菜单：顶部一排标签，点击标签在内容上方展开对应的筛选面板（带半透明遮罩），
 * 再次点击同一标签或点遮罩时收起。DropDownMenu1/2/3、DropDownMenuBargain 在此基础上加各自的回调。
 */
public class DropDownMenu extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#3F8CE8");
    /**
     * ARGB colour with alpha 0x88, a half-transparent grey laid over the content while a panel is
     * open.
     */
    private static final int COLOR_MASK = Color.parseColor("#88888888");

    /**
     * 顶部标签栏
     */
    public LinearLayout tabMenuView;
    /**
     * Children are stacked in order: content at index 0, then the mask, then the panel holder, so
     * later ones draw on top.
     */
    private FrameLayout containerView;
    /**
     * Holds one panel per tab; switchMenu shows only the child whose index equals the tab's index.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * A tab's list index is its position, which is also used by selectPositions and
     * tabClickListeners.
     */
    private final java.util.ArrayList<TextView> tabs = new java.util.ArrayList<>();
    /**
     * Keyed by tab index. setDropDownMenu does not clear it, so listeners stay across rebuilds.
     */
    private final SparseArray<View.OnClickListener> tabClickListeners = new SparseArray<>();
    /**
     * 有筛选条件的标签（文字高亮）
     */
    private final Set<Integer> selectPositions = new HashSet<>();
    /**
     * 当前展开的标签，-1 为没有展开
     */
    private int current_tab_position = -1;
    /**
     * 最近一次展开的标签（收起后 setTabText 仍写到该标签）
     */
    private int last_tab_position = -1;
    /**
     * When false, tab clicks are ignored entirely, including the extra listener.
     */
    private boolean tabClickable = true;

    public DropDownMenu(Context context) {
        super(context);
        init(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(underLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置标签、各标签的筛选面板（与标签一一对应）和下面的内容 view
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabMenuView.removeAllViews();
        tabs.clear();
        containerView.removeAllViews();
        // Reset directly instead of through closeMenu, so onMenuClosed is not called on a rebuild.
        // selectPositions and last_tab_position are kept.
        current_tab_position = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }
        if (contentView != null) {
            // A view can have only one parent, so it is removed from any earlier parent before
            // being added here.
            detach(contentView);
            // Inserted at index 0 so the mask and panels added afterwards cover it.
            containerView.addView(contentView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        maskView = new View(getContext());
        maskView.setBackgroundColor(COLOR_MASK);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // Clickable so taps on the panel's empty area are consumed instead of reaching the mask
        // and closing the menu.
        popupMenuViews.setClickable(true);
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (popupViews != null) {
            for (View view : popupViews) {
                detach(view);
                // Every panel starts hidden until its tab is opened.
                view.setVisibility(GONE);
                popupMenuViews.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        updateTabColors();
    }

    private void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void addTab(String text, final int index) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setText(text);
        int pad = DisplayUtil.dip2px(getContext(), 5);
        tab.setPadding(pad, 0, pad, 0);
        // Each tab gets its own arrow. Bounds are set because setCompoundDrawables draws nothing
        // without them.
        ArrowDrawable arrow = new ArrowDrawable(DisplayUtil.dip2px(getContext(), 8));
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        tab.setCompoundDrawables(null, null, arrow, null);
        tab.setCompoundDrawablePadding(DisplayUtil.dip2px(getContext(), 4));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tabClickable) {
                    return;
                }
                // Runs before the switch, so the listener still sees the previous
                // getCurrentTabPosition value.
                View.OnClickListener extra = tabClickListeners.get(index);
                if (extra != null) {
                    extra.onClick(v);
                }
                switchMenu(index);
                onTabClicked();
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tabs.add(tab);
    }

    /**
     * 展开或收起某个标签的面板
     */
    private void switchMenu(int index) {
        // Clicking the open tab again closes it.
        if (current_tab_position == index) {
            closeMenu();
            return;
        }
        // Before setDropDownMenu has run there are no panels and the click does nothing.
        if (popupMenuViews == null) {
            return;
        }
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            popupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        // A tab with no matching panel still becomes current and is highlighted, but the mask and
        // panels stay hidden. Example: 4 tabs and 3 panels, so tab 3 opens nothing, and clicking
        // it again calls closeMenu.
        boolean hasPopup = index < popupMenuViews.getChildCount();
        popupMenuViews.setVisibility(hasPopup ? VISIBLE : GONE);
        maskView.setVisibility(hasPopup ? VISIBLE : GONE);
        current_tab_position = index;
        // Kept after closing so setTabText(String) can still label the tab that was last opened.
        last_tab_position = index;
        updateTabColors();
    }

    /**
     * 收起展开的面板
     */
    public void closeMenu() {
        // Doing nothing when already closed means onMenuClosed runs only on a real close.
        if (current_tab_position == -1) {
            return;
        }
        current_tab_position = -1;
        if (popupMenuViews != null) {
            popupMenuViews.setVisibility(GONE);
        }
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
        updateTabColors();
        onMenuClosed();
    }

    /**
     * 当前展开的标签位置，没有展开时为 -1
     */
    public int getCurrentTabPosition() {
        return current_tab_position;
    }

    /**
     * 设置当前（或最近展开的）标签的文字
     */
    public void setTabText(String text) {
        // If no tab has ever been opened, index is -1 and the range check in setTabText(int,
        // String) ignores it.
        int index = current_tab_position != -1 ? current_tab_position : last_tab_position;
        setTabText(index, text);
    }

    public void setTabText(int index, String text) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(text);
        }
    }

    public void setFirstTabText(String text) {
        setTabText(0, text);
    }

    /**
     * 点击某个标签时先回调 listener，再展开/收起面板
     */
    public void setTabClickListener(View.OnClickListener listener, int index) {
        // Replaces any earlier listener for that index; a null listener is skipped at click time.
        tabClickListeners.put(index, listener);
    }

    public void setTabClickable(boolean clickable) {
        this.tabClickable = clickable;
    }

    /**
     * 标记某个标签有筛选条件（文字高亮）
     */
    public void initSelectPosition(int position) {
        // A set, so marking a tab twice does nothing. The int is boxed, and Set.remove also
        // removes by value.
        selectPositions.add(position);
        updateTabColors();
    }

    public void removeSelectPosition(int position) {
        selectPositions.remove(position);
        updateTabColors();
    }

    /**
     * 设置标签是否高亮（有筛选条件）
     */
    public void setTabTextColor(int index, boolean selected) {
        if (selected) {
            selectPositions.add(index);
        } else {
            selectPositions.remove(index);
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean open = i == current_tab_position;
            // A tab is blue while it is open or has a filter set; otherwise it is dark grey.
            int color = open || selectPositions.contains(i) ? COLOR_SELECTED : COLOR_NORMAL;
            tab.setTextColor(color);
            Drawable d = tab.getCompoundDrawables()[2];
            // Only this class's arrows are updated, so a tab whose drawable was replaced keeps its
            // text colour change only.
            if (d instanceof ArrowDrawable) {
                ((ArrowDrawable) d).set(color, open);
            }
        }
    }

    /**
     * 面板收起后调用
     */
    protected void onMenuClosed() {
    }

    /**
     * 标签点击、面板切换完后调用
     */
    protected void onTabClicked() {
    }

    /**
     * 标签右侧的小三角，展开时朝上
     */
    private static class ArrowDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean up;

        ArrowDrawable(int size) {
            this.size = size;
            paint.setColor(COLOR_NORMAL);
        }

        /**
         * invalidateSelf asks the owning tab to redraw with the new colour and direction.
         */
        void set(int color, boolean up) {
            paint.setColor(color);
            this.up = up;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // A new path each draw, built from the current bounds.
            Path path = new Path();
            // The triangle fills the full width and the middle half of the height. Example: 24px
            // bounds give top 6 and bottom 18.
            float top = b.top + b.height() * 0.25f;
            float bottom = b.bottom - b.height() * 0.25f;
            if (up) {
                path.moveTo(b.left, bottom);
                path.lineTo(b.right, bottom);
                path.lineTo(b.exactCenterX(), top);
            } else {
                path.moveTo(b.left, top);
                path.lineTo(b.right, top);
                path.lineTo(b.exactCenterX(), bottom);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the area around the triangle is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
