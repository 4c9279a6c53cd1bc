/*
 * Shows a centred dialog that lists two fixed choices taken from name. Tapping a choice marks it
 * checked, passes its position (0 or 1) to the listener set through OnClick, and closes the
 * dialog. The constructor builds the list with the first entry checked. builder() must run before
 * show() because it inflates the view and creates the adapter that resetSelectItem later uses.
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
import com.taltatix.xifang.entity.BaseCheckObject;

import java.util.ArrayList;
import java.util.List;

public class SelectIdDialog extends Dialog {

    private RecyclerView rvSelection;
    private MyOnClickListener listener;
    private Context context;
    private List<BaseCheckObject> selectionList;
    private Display display;
    /**
     * Index order fixes the positions reported to the listener: 0 for the first label, 1 for the
     * second.
     */
    private String[] name = {"录入房源", "录入客源"};
    private TextView tv_cancel;//取消
    private BaseQuickAdapter<BaseCheckObject, BaseViewHolder> adapter;

    /**
     * themeResId is ignored; the dialog always uses R.style.color_dialog, and context is not
     * stored here, only in the one-argument constructor.
     */
    public SelectIdDialog(Context context, int themeResId) {
        super(context, R.style.color_dialog);
    }

    public SelectIdDialog(Context context) {
        this(context, 0);
        this.context = context;
        selectionList = new ArrayList<>();
        // Builds one entry per label, so the list always holds two items with only index 0
        // checked.
        for (int i = 0; i < 2; i++) {
            BaseCheckObject baseCheckObject = new BaseCheckObject();
            baseCheckObject.value = name[i];
            if (i == 0) {
                baseCheckObject.isCheck = true;
            } else {
                baseCheckObject.isCheck = false;
            }
            selectionList.add(baseCheckObject);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so construction, builder() and show() can chain.
     */
    public SelectIdDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_id, null);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        rvSelection = (RecyclerView) view.findViewById(R.id.rv_selection);
        // The cancel text closes the dialog without calling the listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initRv();
        setContentView(view);
        // A tap outside the window also dismisses without a selection.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelection.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<BaseCheckObject, BaseViewHolder>(R.layout.item_sort_selection, selectionList) {
            @Override
            protected void convert(BaseViewHolder helper,BaseCheckObject item) {
                // Position is captured when the row is bound and read later by the click handler.
                final  int position = helper.getLayoutPosition();
                helper.setText(R.id.tv_selection, item.value);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row is marked before the listener runs.
                        resetSelectItem(position);
                        // With no listener set, a tap only moves the check mark and the dialog
                        // stays open.
                        if (listener != null) {
                            listener.select(position);
                            dismiss();
                        }

                    }
                });
            }
        };
        rvSelection.setAdapter(adapter);
    }

    /**
     * Sets isCheck true for the given position and false for every other item, so exactly one item
     * stays checked if position is in range.
     */
    private void resetSelectItem(int position) {
        for (int i = 0; i < selectionList.size(); i++) {
            if (i == position) {
                selectionList.get(i).isCheck = true;
            } else {
                selectionList.get(i).isCheck = false;
            }
        }
        // Hands the list back to the adapter so the rows redraw.
        adapter.replaceData(selectionList);
    }

    /**
     * Replaces any earlier listener; passing null stops taps from closing the dialog.
     */
    public void OnClick(MyOnClickListener listener) {
        this.listener = listener;
    }

    public interface MyOnClickListener {
        void select(int posotion);
    }
}
