/*
 * Shows a full-width dialog at the bottom of the screen listing caller-supplied order options,
 * with one option drawn in the checked colour. The highlight lives in map, from position to flag;
 * it starts all false except position 0, and convert colours each row from it. A tap always
 * reports the position to the listener, then moves the highlight unless that row already has it.
 * The reset text clears every highlight, and builder() must run before show().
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
import com.taltatix.xifang.entity.CallRecordBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortSelectDialog extends Dialog implements View.OnClickListener {

    private RecyclerView rvSelection;
    private TextView tvReset;
    private MyOnClickListener listener;
    private Context context;
    /**
     * Must be non-null at construction, since resetSelectMap reads its size there.
     */
    private List<CallRecordBean.DataBean.OrderBean> selectionList;
    private Display display;
    private BaseQuickAdapter<CallRecordBean.DataBean.OrderBean, BaseViewHolder> adapter;
    /**
     * Needs an entry for every bound position because convert unboxes map.get(position); a row
     * added after construction has no entry and unboxing null would throw.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    Window dialogWindow;

    public SortSelectDialog(Context context, int themeResId) {
        // themeResId is ignored in favour of R.style.color_dialog, and this constructor leaves
        // context unset.
        super(context, R.style.color_dialog);
    }

    public SortSelectDialog(Context context, List<CallRecordBean.DataBean.OrderBean> selectionList) {
        this(context, 0);
        this.context = context;
        this.selectionList = selectionList;
        // All flags are cleared first, then position 0 is set, so the first option is highlighted
        // on opening; with an empty list the map still holds 0 as true.
        resetSelectMap();
        map.put(0, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SortSelectDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_selection, null);
        rvSelection = (RecyclerView) view.findViewById(R.id.rv_selection);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        initRv();
        setContentView(view);
        setCanceledOnTouchOutside(true);
        dialogWindow = getWindow();
        // Bottom gravity with zero offsets and a width equal to the display width makes the dialog
        // a full-width bottom sheet.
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
        adapter = new BaseQuickAdapter<CallRecordBean.DataBean.OrderBean, BaseViewHolder>(R.layout.item_sort_selection, selectionList) {
            @Override
            protected void convert(BaseViewHolder helper, CallRecordBean.DataBean.OrderBean item) {
                // Position is captured at bind time for the click handler below.
                final int position = helper.getLayoutPosition();
                helper.setText(R.id.tv_selection, item.getTitle());
                helper.setTextColor(R.id.tv_selection, map.get(position) ? context.getResources().getColor(R.color.color_house_check) : context.getResources().getColor(R.color.color_house_uncheck));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the early return, so tapping the already
                        // highlighted row is still reported.
                        if (listener != null) {
                            listener.select(position);
                        }
                        // Tapping the highlighted row changes nothing and skips the redraw.
                        if(map.get(position)){
                            return;
                        }
                        resetSelectMap();
                        map.put(position, true);
                        // Rebinds every row so the old highlight loses its colour and the new one
                        // gains it.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rvSelection.setAdapter(adapter);
    }

    /**
     * Writes false for keys 0 to size minus 1, overwriting earlier values, so no row is
     * highlighted afterwards.
     */
    private void resetSelectMap() {
        for (int i = 0; i < selectionList.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reset text is registered with this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.tv_reset:
                // Clears every highlight without telling the listener, so the caller keeps
                // whatever position it last received.
                resetSelectMap();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Replaces any earlier listener; without one, taps still move the highlight but nobody is
     * told.
     */
    public void OnClick(MyOnClickListener listener) {
        this.listener = listener;
    }

    public interface MyOnClickListener {
        void select(int posotion);
    }
}
