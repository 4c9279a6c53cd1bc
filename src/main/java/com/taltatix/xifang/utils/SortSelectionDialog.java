/*
 * Shows a full-width bottom dialog listing HouseSortBean options by title, with one row in the
 * checked colour. The highlighted row is tracked in map, keyed by position; it starts all false
 * and then sets position 0. convert reads map for each row's colour. A tap always notifies the
 * listener and then moves the highlight unless that row already has it, and the reset text clears
 * all highlights. builder() must be called before show() because it inflates the view and creates
 * the adapter.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseSortBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortSelectionDialog extends Dialog implements View.OnClickListener {

    private RecyclerView rvSelection;
    private TextView tvReset;
    private MyOnClickListener listener;
    private Context context;
    /**
     * Must not be null when the constructor runs, because resetSelectMap reads its size.
     */
    private List<HouseSortBean> selectionList;
    private Display display;
    private BaseQuickAdapter<HouseSortBean, BaseViewHolder> adapter;
    /**
     * convert unboxes map.get(position), so each position the list can show needs an entry; items
     * added after construction have none and unboxing null would throw.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    Window dialogWindow;

    public SortSelectionDialog(Context context, int themeResId) {
        // The theme argument is not used and the dialog always gets R.style.color_dialog; context
        // stays unset here.
        super(context, R.style.color_dialog);
    }

    public SortSelectionDialog(Context context, List<HouseSortBean> selectionList) {
        this(context, 0);
        this.context = context;
        this.selectionList = selectionList;
        // Clearing and then marking position 0 highlights the first option when the dialog opens;
        // key 0 is set even for an empty list.
        resetSelectMap();
        map.put(0, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SortSelectionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_selection, null);
        rvSelection = (RecyclerView) view.findViewById(R.id.rv_selection);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        initRv();
        setContentView(view);
        setCanceledOnTouchOutside(true);
        dialogWindow = getWindow();
        // Bottom gravity, zero offsets and the display's width pin the window across the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        return this;
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelection.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<HouseSortBean, BaseViewHolder>(R.layout.item_sort_selection, selectionList) {
            @Override
            protected void convert(BaseViewHolder helper, HouseSortBean item) {
                // Captured when the row is bound and read later by the click handler.
                final int position = helper.getLayoutPosition();
                helper.setText(R.id.tv_selection, item.title);
                helper.setTextColor(R.id.tv_selection, map.get(position) ? context.getResources().getColor(R.color.color_house_check) : context.getResources().getColor(R.color.color_house_uncheck));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs before the already-highlighted check, so a repeat tap on the same
                        // row is still passed on.
                        if (listener != null) {
                            listener.select(position);
                        }
                        // Repeat tap on the highlighted row: nothing to move, so the redraw is
                        // skipped.
                        if(map.get(position)){
                            return;
                        }
                        resetSelectMap();
                        map.put(position, true);
                        // Rebinding all rows recolours both the old and the new highlighted row.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rvSelection.setAdapter(adapter);
    }

    /**
     * Every key from 0 to size minus 1 becomes false, leaving no row highlighted.
     */
    private void resetSelectMap() {
        for (int i = 0; i < selectionList.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_reset is the only view registered here.
        switch (v.getId()) {
            case R.id.tv_reset:
                // Drops every highlight without a listener call, so the caller's last received
                // position stays as it was.
                resetSelectMap();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A new listener replaces the old one; without any, taps still move the highlight.
     */
    public void OnClick(MyOnClickListener listener) {
        this.listener = listener;
    }

    public interface MyOnClickListener {
        void select(int posotion);
    }
}
