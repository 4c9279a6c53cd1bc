/*
 * Shows a full-width dialog at the bottom of the screen for picking BaseObject items by name,
 * either on a scrolling wheel (single choice) or in a list with check marks (multiple choice).
 * setOptionData shows the dialog, reloads the working selection mResult from the list stored as
 * the target view's tag, and fills the adapter for the current mode. List taps toggle objects in
 * mResult directly, while the wheel's position is read only on confirm. Confirm stores a copy of
 * the selection in the target view's tag, passes the selection to the OnSelectListener, and closes
 * the dialog. Optional button colors and the title are applied each time the dialog starts.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ValuePairSelectorDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	public static final int MULTIPLE_CHOICE = 1;
	public static final int SINGLE_CHOICE = 2;
	private OptionTextAdapter mOptionAdapter;
	private MultiTextAdapter mMultiTextAdapter;
	private WheelView mWheelOption;
	private ListView mListOption;
	/**
	 * Read in onStart and setOptionData; set it before setOptionData, since that call shows the
	 * dialog first.
	 */
	private int mChoiceMode = MULTIPLE_CHOICE;
	private TextView btnSure, btnCancle, txtTitle;
	private OnSelectListener mOnSelectListener;
	private View mUpdateView;
	private Context context;
	private String mTitle;
	/**
	 * Working selection, shared by both adapters and onClick. Multiple-choice rows check
	 * membership with contains, which relies on BaseObject's equals, while the wheel locates the
	 * first entry by id.
	 */
	private List<BaseObject> mResult = new ArrayList<BaseObject>();
	/**
	 * 0 means keep the layout's own color, so a color value of exactly 0 cannot be applied.
	 */
	private int mConfirmTxtColor = 0, mCancelTxtColor = 0;

	public ValuePairSelectorDialog(Context context) {
		super(context, R.style.WheelDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_options);
		mWheelOption = (WheelView) findViewById(R.id.wheel_option);
		mListOption = (ListView) findViewById(R.id.list_option);
		btnSure = (TextView) findViewById(R.id.btn_sure);
		btnCancle = (TextView) findViewById(R.id.btn_cancel);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnSure.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		mWheelOption.addChangingListener(this);
		// 设置可见条目数量
		mWheelOption.setVisibleItems(5);
		mWheelOption.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full screen width plus bottom gravity gives a full-width bottom sheet.
		getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
	}

	@Override
	protected void onStart() {
		super.onStart();
		View singleView = findViewById(R.id.layout_single_choice);
		View multiView = findViewById(R.id.layout_multi_choice);
		// Panel choice, colors and title are applied on every start, so setters called between
		// openings take effect on the next show.
		if (mChoiceMode == SINGLE_CHOICE) {
			singleView.setVisibility(View.VISIBLE);
			multiView.setVisibility(View.GONE);
		} else {
			singleView.setVisibility(View.GONE);
			multiView.setVisibility(View.VISIBLE);
		}
		if (mConfirmTxtColor != 0)
			btnSure.setTextColor(mConfirmTxtColor);
		if (mCancelTxtColor != 0)
			btnCancle.setTextColor(mCancelTxtColor);
		if (!TextUtils.isEmpty(mTitle))
			txtTitle.setText(mTitle);
	}

	public void setConfirmTxtColor(int color) {
		mConfirmTxtColor = color;
	}

	public void setCancelTxtColor(int color) {
		mCancelTxtColor = color;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * 设置选择模式 </p>默认为多选模式
	 * 
	 * @param choiceMode
	 */
	public void setChoiceMode(int choiceMode) {
		mChoiceMode = choiceMode;
	}

	/**
	 * 设置筛选数据源(数据类型为BaseObject)
	 * 
	 * @param dataSource
	 */
	public void setOptionData(List<? extends BaseObject> dataSource,
			View updateView) {
		// show() must come first: on the first call it runs onCreate, which finds the views used
		// below.
		show();
		// The selection is reloaded from the tag on every open, so toggles made before a cancel
		// are dropped. Entries missing from dataSource are not filtered out here.
		if (mUpdateView != updateView || updateView != null) {
			mUpdateView = updateView;
			// 获取当前结果
			mResult.clear();
			// The tag is cast unchecked to a BaseObject list; a null tag leaves mResult empty.
			List<? extends BaseObject> lastResult = (List<? extends BaseObject>) updateView
					.getTag();
			if (lastResult != null) {

				mResult.addAll(lastResult);
			}
		}

		if (mChoiceMode == MULTIPLE_CHOICE) {
			// Adapters are created once and reused; the data list is cast to List<BaseObject> for
			// the list adapter.
			if (null == mMultiTextAdapter) {
				mMultiTextAdapter = new MultiTextAdapter(context,
						(List<BaseObject>) dataSource);
				mListOption.setAdapter(mMultiTextAdapter);
			} else
				mMultiTextAdapter
						.setDataSource((List<BaseObject>) dataSource);
		} else if (mChoiceMode == SINGLE_CHOICE) {
			if (null == mOptionAdapter) {
				mOptionAdapter = new OptionTextAdapter(context, dataSource, 0);
				mWheelOption.setViewAdapter(mOptionAdapter);
			} else {
				mOptionAdapter.update(dataSource);
			}

			// The wheel starts at the first selected object's position, found by id, or at 0 when
			// nothing is selected or the id is absent.
			int currItem = 0;
			if (mResult.size() > 0)
				currItem = mOptionAdapter.getItemIndex(mResult.get(0));
			mWheelOption.setCurrentItem(currItem);
			// The adapter's current index is also set directly, not only through the wheel's
			// change callback, so its highlight matches the starting position.
			mOptionAdapter.setCurrentIndex(currItem);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mOptionAdapter.setCurrentIndex(newValue);
	}

	/**
	 * Resets the wheel and its highlight to the first item; single-choice data must have been set
	 * first, since this uses the wheel adapter.
	 */
	public void scrollToFirst() {
		mWheelOption.setCurrentItem(0);
		mOptionAdapter.setCurrentIndex(0);
	}

	/**
	 * Wheel adapter that shows each BaseObject's name field in the tempValue view of the
	 * item_birth_year layout.
	 */
	private class OptionTextAdapter extends AbstractWheelTextAdapter {
		List<? extends BaseObject> list;

		protected OptionTextAdapter(Context context,
				List<? extends BaseObject> allDatas, int currentItem) {
			super(context, R.layout.item_birth_year, 0, currentItem);
			this.list = allDatas;
			setItemTextResource(R.id.tempValue);
		}

		public void update(List<? extends BaseObject> allDatas) {
			this.list = allDatas;
			notifyDataInvalidatedEvent();
		}

		@Override
		public void setCurrentIndex(int currentIndex) {
			// Notifies a data change so the wheel redraws with the new current index.
			super.setCurrentIndex(currentIndex);
			notifyDataChangedEvent();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// A null or empty list gives an empty string here; getItemObject gives null in the
			// same case.
			if (list == null || list.size() <= 0)
				return "";
			return list.get(index).name;
		}

		protected BaseObject getItemObject(int index) {
			if (list == null || list.size() <= 0)
				return null;
			return list.get(index);
		}

		/**
		 * Matches by comparing id fields with == and returns the first hit's position, or 0 when
		 * there is no match; for example, ids [7, 9, 4] and a selected object with id 4 give index
		 * 2.
		 */
		protected int getItemIndex(Object object) {
			BaseObject baseObject = (BaseObject) object;
			if (list == null || list.size() <= 0)
				return 0;
			for (BaseObject item : list) {
				if (item.id == baseObject.id)
					return list.indexOf(item);
			}
			return 0;
		}
	}

	/**
	 * Sets 18sp on each view from adapter.getTestViews() whose text equals the given string, and
	 * 14sp on the rest.
	 */
	public void setTextviewSize(String curriteItemText,
			OptionTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(18);
			} else {
				textvew.setTextSize(14);
			}
		}
	}

	public interface OnSelectListener {
		void onSelect(List<BaseObject> selectResult, View updateView, int mode);
	}

	public void setSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Nothing is stored or reported when no listener is set.
		if (v == btnSure) {
			if (mOnSelectListener != null) {
				if (mChoiceMode == SINGLE_CHOICE) {
					// 更新数据源
					mResult.clear();
					BaseObject baseObject = mOptionAdapter.getItemObject(mWheelOption
							.getCurrentItem());
					if (baseObject != null)
						mResult.add(baseObject);

				}
				// The tag receives a copy, while the listener gets mResult itself, which later
				// openings clear and refill.
				List<BaseObject> lastResult = new ArrayList<BaseObject>();
				lastResult.addAll(mResult);
				mUpdateView.setTag(lastResult);
				mOnSelectListener
						.onSelect(mResult, mUpdateView, mChoiceMode);
			}
		}
		if (v == btnCancle) {
			this.dismiss();
		}
		// Reached for every click, so confirm closes the dialog after the listener has returned.
		this.dismiss();
	}

	/**
	 * List adapter for multiple choice; each row's checked state comes from mResult.
	 */
	private class MultiTextAdapter extends BaseListAdapter<BaseObject> {
		Drawable checkedDrawable = mContext.getResources().getDrawable(
				R.mipmap.check_ok);
		Drawable normalDrawable = mContext.getResources().getDrawable(
				R.mipmap.check_normal);

		public MultiTextAdapter(Context context, List<BaseObject> datas) {
			super(context, datas);
			checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(),
					checkedDrawable.getMinimumHeight());
			normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(),
					normalDrawable.getMinimumHeight());
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built per row, ignoring convertView, so each listener captures its
			// own row's object.
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int pad = DisplayUtil.dip2px(mContext, 10);
			textView.setPadding(pad, pad, pad, pad);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(15);
			final BaseObject object = mDatas.get(position);
			textView.setText(object.name);
			// Unchecked rows show normalDrawable rather than no icon, so every row has a box on
			// the right.
			if (mResult.contains(object)) {
				textView.setCompoundDrawables(null, null, checkedDrawable, null);
			} else
				textView.setCompoundDrawables(null, null, normalDrawable, null);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the object in mResult and swaps the icon; the change is only
					// reported when confirm is pressed.
					if (mResult.contains(object)) {
						textView.setCompoundDrawables(null, null,
								normalDrawable, null);
						mResult.remove(object);
					} else {
						textView.setCompoundDrawables(null, null,
								checkedDrawable, null);
						mResult.add(object);
					}
				}
			});
			return textView;
		}
	}
}
