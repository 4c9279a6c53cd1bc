/*
 * Shows a full-width dialog at the bottom of the screen for picking strings, either from a
 * scrolling wheel (single choice) or from a tappable list with check marks (multiple choice). A
 * caller sets the mode and title, then calls setOptionData. That call shows the dialog, seeds the
 * working selection from the String list stored as the target view's tag, and fills whichever
 * adapter the mode needs. Both adapters read mTempResult, and list taps edit it directly. On
 * confirm, the chosen strings are written back into the target view's tag as a new list and passed
 * to the OnSelectListener; cancel or an outside touch just closes the dialog.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	public static final int MULTIPLE_CHOICE = 1;
	public static final int SINGLE_CHOICE = 2;
	private OptionTextAdapter mOptionAdapter;
	private MultiTextAdapter mMultiTextAdapter;
	private WheelView mWheelOption;
	private ListView mListOption;
	/**
	 * Read by onStart and setOptionData, so it must be set before setOptionData, which calls
	 * show() first; otherwise the wrong panel is shown.
	 */
	private int mChoiceMode = MULTIPLE_CHOICE;
	private TextView btnSure, btnCancle, txtTitle;
	private OnSelectListener mOnSelectListener;
	/**
	 * The view whose tag holds the last confirmed selection; setOptionData sets it and confirm
	 * overwrites the tag.
	 */
	private View mUpdateView;
	private Context context;
	private String mTitle;
	/**
	 * Working selection for the current opening: seeded from the tag, toggled by list taps, and
	 * copied out on confirm in multiple-choice mode. In single-choice mode only its first entry is
	 * used, to position the wheel.
	 */
	private List<String> mTempResult = new ArrayList<String>();

	private Handler mHandler = new Handler();

	public OptionsDialog(Context context) {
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

		// Wheel moves feed onChanged, which keeps the wheel adapter's highlighted index in step
		// with the wheel.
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
		// Width is the full screen width taken from DisplayUtil; with bottom gravity this makes
		// the dialog a full-width bottom sheet.
		getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so a mode change between openings switches panels; the title is only
		// replaced when non-empty, otherwise the layout's own text stays.
		View singleView = findViewById(R.id.layout_single_choice);
		View multiView = findViewById(R.id.layout_multi_choice);
		if (mChoiceMode == SINGLE_CHOICE) {
			singleView.setVisibility(View.VISIBLE);
			multiView.setVisibility(View.GONE);
		} else {
			singleView.setVisibility(View.GONE);
			multiView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(mTitle))
			txtTitle.setText(mTitle);
	}

	/**
	 * Applied in onStart, so it takes effect on the next show.
	 */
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
	 * 设置筛选数据源(数据类型为字符串)
	 * 
	 * @param dataSource
	 */
	public void setOptionData(List<String> dataSource, View updateView) {
		// show() comes first because on the first call it runs onCreate, which finds the wheel and
		// list views the code below needs. A null dataSource leaves the dialog open with whatever
		// data it had.
		show();
		if (null == dataSource)
			return;
		if (mUpdateView != updateView) {
			mUpdateView = updateView;
		}
		// 获取当前结果
		mTempResult.clear();
		// The tag is cast unchecked to List<String>; a null tag means no previous selection.
		List<String> lastResult = (List<String>) updateView.getTag();
		if (lastResult != null) {
			// 去掉不存在的选项
			for (int i = 0; i < lastResult.size(); i++) {
				if (!dataSource.contains(lastResult.get(i))) {
					lastResult.remove(i);
					i--;
				}
			}
			mTempResult.addAll(lastResult);
		}

		if (mChoiceMode == MULTIPLE_CHOICE) {
			// Adapters are built once and reused; later calls only swap in the new data.
			if (null == mMultiTextAdapter) {
				mMultiTextAdapter = new MultiTextAdapter(context, dataSource);
				mListOption.setAdapter(mMultiTextAdapter);
			} else
				mMultiTextAdapter.setDataSource(dataSource);
		} else if (mChoiceMode == SINGLE_CHOICE) {
			if (null == mOptionAdapter) {
				mOptionAdapter = new OptionTextAdapter(context, dataSource, 0);
				mWheelOption.setViewAdapter(mOptionAdapter);
			} else {
				mOptionAdapter.update(dataSource);
			}

			// The wheel starts on the previously chosen string, or on item 0 when there is none or
			// it is missing; for example, data [A, B, C] with previous [C] puts the wheel on index
			// 2.
			int currItem = 0;
			if (mTempResult.size() > 0)
				currItem = mOptionAdapter.getItemIndex(mTempResult.get(0));
			mWheelOption.setCurrentItem(currItem);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mOptionAdapter.setCurrentIndex(newValue);
	}

	/**
	 * Wheel adapter over a String list, rendering each entry with the item_birth_year layout and
	 * its tempValue text view.
	 */
	private class OptionTextAdapter extends AbstractWheelTextAdapter {
		List<String> list;

		protected OptionTextAdapter(Context context, List<String> allDatas,
				int currentItem) {
			super(context, R.layout.item_birth_year, 0, currentItem);
			this.list = allDatas;
			setItemTextResource(R.id.tempValue);
		}

		/**
		 * Replacing the list and sending an invalidation makes the wheel rebuild its items for the
		 * new data.
		 */
		public void update(List<String> allDatas) {
			this.list = allDatas;
			notifyDataInvalidatedEvent();
		}

		@Override
		public void setCurrentIndex(int currentIndex) {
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
			// A null or empty list yields an empty string instead of an index error.
			if (list == null || list.size() <= 0)
				return "";
			return list.get(index);
		}

		protected Object getItemObject(int index) {
			if (list == null || list.size() <= 0)
				return null;
			return list.get(index);
		}

		/**
		 * Returns 0 for a null list or an unknown value, so callers always get a usable wheel
		 * position.
		 */
		protected int getItemIndex(Object object) {
			if (list == null || !list.contains(object))
				return 0;
			return list.indexOf(object);
		}
	}

	/**
	 * Gives 18sp text to each view from adapter.getTestViews() whose text equals the given string,
	 * and 14sp to the rest.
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
		/**
		 * 
		 * @param selectResult
		 *            选中的结果
		 * @param updateView
		 *            需要更新数据的view
		 * @param mode
		 *            选择模式(多选/单选)
		 */
		void onSelect(List<String> selectResult, View updateView, int mode);
	}

	public void setSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so the listener runs with the dialog already closed.
		if (v == btnSure) {
			this.dismiss();
			if (mOnSelectListener != null) {
				if (mChoiceMode == SINGLE_CHOICE) {
					// 更新数据源
					List<String> lastResult = new ArrayList<String>();
					lastResult.add(mOptionAdapter.getItemText(
							mWheelOption.getCurrentItem()).toString());
					mUpdateView.setTag(lastResult);
					mOnSelectListener.onSelect(lastResult, mUpdateView,
							mChoiceMode);
				} else {
					// 更新数据源
					List<String> lastResult = new ArrayList<String>();
					lastResult.addAll(mTempResult);
					mUpdateView.setTag(lastResult);
					mOnSelectListener.onSelect(lastResult, mUpdateView,
							mChoiceMode);
				}
			}
		}
		// Cancel only closes; the tag keeps its previous selection.
		if (v == btnCancle) {
			this.dismiss();
		}
	}

	/**
	 * List adapter for multiple choice; checked state lives in mTempResult, not in the adapter.
	 */
	private class MultiTextAdapter extends BaseListAdapter<String> {
		Drawable checkedDrawable = mContext.getResources().getDrawable(
				R.mipmap.checked);
		Drawable normalDrawable = mContext.getResources().getDrawable(
				R.mipmap.check_normal);

		public MultiTextAdapter(Context context, List<String> datas) {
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
			// A fresh TextView is built for every row, ignoring convertView, so each row's click
			// listener is bound to its own string.
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int pad = DisplayUtil.dip2px(mContext, 10);
			textView.setPadding(pad, pad, pad, pad);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(18);
			textView.setTextColor(mContext.getResources().getColor(
					R.color.neirong));
			final String str = mDatas.get(position);
			textView.setText(str);
			// Only checked rows show a drawable, at the right edge.
			if (mTempResult.contains(str)) {
				textView.setCompoundDrawables(null, null, checkedDrawable, null);
			} else
				textView.setCompoundDrawables(null, null, null, null);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles membership in mTempResult and the row's check mark together; nothing
					// is reported until confirm.
					if (mTempResult.contains(str)) {
						textView.setCompoundDrawables(null, null, null, null);
						mTempResult.remove(str);
					} else {
						textView.setCompoundDrawables(null, null,
								checkedDrawable, null);
						mTempResult.add(str);
					}
				}
			});
			return textView;
		}
	}
}
