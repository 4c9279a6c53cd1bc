/*
 * Shows a bottom-anchored, full-width dialog where the user picks three counts, each on its own
 * numeric wheel, with a disabled one-item label wheel beside each. setValue stores the bounds for
 * each wheel. showDialog must come after setValue, because it builds each numeric adapter only
 * once, from the bounds stored at that moment. onCreate finds the views and attaches the
 * listeners. showDialog opens the dialog, creates the adapters on first use and moves every wheel
 * to its saved index. onChanged keeps each adapter's current index in step with its wheel, and the
 * confirm button saves the positions, reports the adapters' numbers to the OnSelectListener, then
 * dismisses.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;
import com.taltatix.xifang.widget.wheel.adapters.NumericWheelAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeDialog extends Dialog implements View.OnClickListener,
        OnWheelChangedListener {
    /**
     * Default upper bound passed to NumberAdapter for any wheel whose range is not set through
     * setValue.
     */
    private static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private NumberAdapter mRoomAdapter;
    private NumberAdapter mHallAdapter;
    private NumberAdapter mToiletAdapter;
    private Context context;
    private TextView btnSure, btnCancle;
    private WheelView wvRoom;
    private WheelView wvHall;
    private WheelView wvToilet;
    private WheelView wvRoomSuffix;
    private WheelView wvHallSuffix;
    private WheelView wvToiletSuffix;
    /**
     * Saved wheel positions, not values. They change only on confirm, so a scroll followed by
     * cancel is undone: the next showDialog puts the wheel back at the last confirmed index.
     */
    private int mRoomIndex = 0;
    private int mHallIndex = 0;
    private int mToiletIndex = 0;
    /**
     * Each list holds exactly one label and feeds a suffix wheel, so a suffix wheel has a single
     * item and nothing to choose.
     */
    private List<String> mRoomSuffix;
    private List<String> mHallSuffix;
    private List<String> mToiletSuffix;
    private ArrayWheelAdapter<String > mRoomSuffixAdapter;
    private ArrayWheelAdapter<String> mHallSuffixAdapter;
    private ArrayWheelAdapter<String> mToiletSuffixAdapter;

    /**
     * These bounds are read only when showDialog first creates an adapter. Calling setValue after
     * the first showDialog does not change existing adapters.
     */
    private int mMinRoomValue = DEFAULT_MIN_VALUE;
    private int mMaxRoomValue = DEFAULT_MAX_VALUE;
    private int mMinHallValue = DEFAULT_MIN_VALUE;
    private int mMaxHallValue = DEFAULT_MAX_VALUE;
    private int mMinToiletValue = DEFAULT_MIN_VALUE;
    private int mMaxToiletValue = DEFAULT_MAX_VALUE;

    public HouseTypeDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
    }

    /**
     * Stores minimum and maximum for the room, hall and toilet wheels in that order. Call it
     * before the first showDialog for it to take effect.
     */
    public void setValue(int minRoomValue, int maxRoomValue, int minHallValue, int maxHallValue, int minToiletValue, int maxToiletValue) {
        this.mMinRoomValue = minRoomValue;
        mMaxRoomValue = maxRoomValue;
        mMinHallValue = minHallValue;
        mMaxHallValue = maxHallValue;
        mMinToiletValue = minToiletValue;
        mMaxToiletValue = maxToiletValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on its first show(), so these view fields stay null until show()
        // has been called.
        setContentView(R.layout.dialog_house_type);

        wvRoom = (WheelView) findViewById(R.id.wv_room);
        wvHall = (WheelView) findViewById(R.id.wv_hall);
        wvToilet = (WheelView) findViewById(R.id.wv_toilet);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancle = (TextView) findViewById(R.id.btn_myinfo_cancel);
        wvRoomSuffix = (WheelView) findViewById(R.id.wv_room_suffix);
        wvHallSuffix = (WheelView) findViewById(R.id.wv_hall_suffix);
        wvToiletSuffix = (WheelView) findViewById(R.id.wv_toilet_suffix);


        // The suffix wheels are set disabled and get no change listener; they only sit next to the
        // numbers.
        wvRoomSuffix.setEnabled(false);
        wvHallSuffix.setEnabled(false);
        wvToiletSuffix.setEnabled(false);

        wvRoom.addChangingListener(this);
        wvHall.addChangingListener(this);
        wvToilet.addChangingListener(this);
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        wvRoom.setVisibleItems(5);
        wvHall.setVisibleItems(5);
        wvToilet.setVisibleItems(5);

        // The lists are created here rather than at construction, so the suffix adapters built in
        // showDialog depend on onCreate having run first.
        mRoomSuffix = new ArrayList<>(1);
        mHallSuffix = new ArrayList<>(1);
        mToiletSuffix = new ArrayList<>(1);
        mRoomSuffix.add("室");
        mHallSuffix.add("厅");
        mToiletSuffix.add("卫");

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);

        // Writes the screen width from DisplayUtil straight into the window attributes, widening
        // the dialog to the full screen.
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    /**
     * show() runs first because it triggers onCreate, which fills the wheel fields that
     * setViewAdapter needs. Example: confirming room index 2 saves 2, and the next call restores
     * both the room adapter and the room wheel to 2.
     */
    public void showDialog() {
        show();
        if (mRoomAdapter == null) {
            mRoomAdapter = new NumberAdapter(context, mMinRoomValue, mMaxRoomValue);
            wvRoom.setViewAdapter(mRoomAdapter);
        }
        // The adapter gets the index as well as the wheel, so its own current index matches the
        // wheel position.
        mRoomAdapter.setCurrentIndex(mRoomIndex);
        wvRoom.setCurrentItem(mRoomIndex);
        if (mHallAdapter == null) {
            mHallAdapter = new NumberAdapter(context, mMinHallValue, mMaxHallValue);
            wvHall.setViewAdapter(mHallAdapter);
        }
        mHallAdapter.setCurrentIndex(mHallIndex);
        wvHall.setCurrentItem(mHallIndex);

        if (mToiletAdapter == null) {
            mToiletAdapter = new NumberAdapter(context, mMinToiletValue, mMaxToiletValue);
            wvToilet.setViewAdapter(mToiletAdapter);
        }
        mToiletAdapter.setCurrentIndex(mToiletIndex);
        wvToilet.setCurrentItem(mToiletIndex);
        if (mRoomSuffixAdapter == null) {
            mRoomSuffixAdapter = new ArrayWheelAdapter<String>(context, R.layout.house_type_suffix, R.id.tempValue, 0 ,mRoomSuffix);
            wvRoomSuffix.setViewAdapter(mRoomSuffixAdapter);
        }
        if (mHallSuffixAdapter == null) {
            mHallSuffixAdapter = new ArrayWheelAdapter<String>(context, R.layout.house_type_suffix, R.id.tempValue,0, mHallSuffix);
            wvHallSuffix.setViewAdapter(mHallSuffixAdapter);
        }
        if (mToiletSuffixAdapter == null) {
            mToiletSuffixAdapter = new ArrayWheelAdapter<String>(context,R.layout.house_type_suffix, R.id.tempValue, 0 ,mToiletSuffix);
            wvToiletSuffix.setViewAdapter(mToiletSuffixAdapter);
        }

    }

    /**
     * Reached only from the three numeric wheels registered in onCreate. It matches the sender by
     * reference and forwards the new index to that wheel's adapter.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wvRoom) {
            mRoomAdapter.setCurrentIndex(newValue);
        }
        if (wheel == wvHall) {
            mHallAdapter.setCurrentIndex(newValue);
        }
        if (wheel == wvToilet) {
            mToiletAdapter.setCurrentIndex(newValue);
        }
    }

    /**
     * Numeric adapter that renders items from item_house_type with the text in tempValue.
     * setCurrentIndex is overridden to notify a data change after storing the index, so visible
     * rows are redrawn when the selection moves.
     */
    private class NumberAdapter extends NumericWheelAdapter {

        public NumberAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setItemResource(R.layout.item_house_type);
            setItemTextResource(R.id.tempValue);
        }

        /**
         * Replaces the range and notifies the wheel to redraw; the second argument is passed as
         * the maximum value.
         */
        public void update(int intValue, int interval) {
            this.setMinValue(intValue);
            this.setMaxValue(interval);
           notifyDataChangedEvent();
        }

        @Override
        public void setCurrentIndex(int currentItem) {
            super.setCurrentIndex(currentItem);
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

    }


    /**
     * Loops over the views returned by getTestViews and casts each one to TextView. A view whose
     * text equals curriteItemText gets size 18 and every other view gets 14. curriteItemText must
     * not be null, since equals is called on it.
     */
    public void setTextviewSize(String curriteItemText,ArrayWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size =  arrayList.size();
        String currentText;
        for (int i = 0; i <size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(18);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    /**
     * When null, confirm saves the positions and dismisses without reporting anything.
     */
    private OnSelectListener onSelectListener;

    public void setSelectListener(OnSelectListener selectListener) {
        onSelectListener = selectListener;
    }

    /**
     * Receives the room, hall and toilet numbers, in that order.
     */
    public interface OnSelectListener {
        public void onClick(int mainIndex, int secondIndex,int therdIndex);
    }

    /**
     * Both buttons end in dismiss(); only confirm reads and saves the wheel positions. The
     * adapters exist only after showDialog, so confirm depends on the dialog having been opened
     * through showDialog.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            mRoomIndex = wvRoom.getCurrentItem();
            mHallIndex = wvHall.getCurrentItem();
            mToiletIndex = wvToilet.getCurrentItem();
            if (onSelectListener != null) {
                onSelectListener.onClick(mRoomAdapter.getNumber(mRoomIndex),mHallAdapter.getNumber(mHallIndex),mToiletAdapter.getNumber(mToiletIndex));
            }
        }
        dismiss();
    }

}
