/*
 * Base fragment that runs the init and registerEvents hooks once its activity is created, and
 * gives subclasses centered toasts, a custom dialog, activity launching and phone-number masking.
 * The canToast flag gates every toast method. The host activity's back listener clears the flag,
 * so the next toast request is swallowed. Each toast request then sets it back to true, whether or
 * not it showed, and onResume does the same. hideToast cancels whichever toasts are still held.
 */
package com.taltatix.xifang.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.listener.FragmentBackListner;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;

public class BaseFragment extends Fragment {
	// 全局对话框提示
	protected CustomDialog mDialog;
	public Toast longToast;
	public Toast shorToast;
	public Toast stridToast;
	public String TAG = getClass().toString();
	/**
	 * One-shot gate: false suppresses only the next toast call, which then restores it to true.
	 */
	public boolean canToast = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs in onActivityCreated, so subclasses can rely on getView() and getActivity() inside
		// both hooks.
		init();
		registerEvents();
	}

	/**
	 * 初始化数据
	 */
	protected void init() {

	}

	/**
	 * 注册事件
	 */
	protected void registerEvents() {
		// Tapping empty space in the fragment's root view hides the soft keyboard.
		if (getView() != null) {
			getView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						LogUtil.i(LogUtil.logTag, "onTouch ACTION_DOWN");
						dismissInputMethod();
					}
					// Returning false leaves the touch unconsumed, so child views and normal
					// handling still receive it.
					return false;
				}
			});
		}
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
		BaseActivity mActivity = (BaseActivity)getActivity();
		mActivity.setFragmentBackListner(new FragmentBackListner() {

			@Override
			public void onFraBackListner(boolean isHide) {
				hideToast();//销毁toast
				// Swallows the next toast, so a message triggered while backing out is not shown
				// over the previous screen.
				canToast = false;//控制是否弹出toast
			}
		});
	}

	@Override
	public void onPause() {
		// Cancels pending toasts so they do not linger after the fragment leaves the foreground.
		hideToast();
		super.onPause();
	}

	/**
	 * 销毁toast
	 */
	public void hideToast(){
		if(shorToast  != null){
			shorToast .cancel();
			shorToast = null;
		}
		if(longToast != null){
			longToast.cancel();
			longToast = null;
		}
		// Unlike the other two toasts, stridToast is nulled whether or not it was set.
		if(stridToast!=null){
			stridToast.cancel();
		}
		stridToast=null;
	}

	/**
	 * 弹出短时提示
	 * @param str
	 */
	public void AlertToast(String str){
		// These guards avoid using a null context after the fragment is detached; an empty message
		// is ignored.
		if(!isAdded()){
			return;
		}
		if(this.getContext() == null) {
			return;
		}
		if(str == null || str.length() == 0){
			return;
		}
		// The reference is kept so hideToast can cancel it later.
		shorToast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
		if (shorToast != null) {
			if(canToast) {
				shorToast.setGravity(Gravity.CENTER, 0, 0);
				shorToast.show();
			}
		}
		// Reset even when nothing was shown, which makes a cleared flag last for exactly one call.
		canToast = true;
	}

	/**
	 * Returns null instead of throwing when the fragment is not attached to a context.
	 */
	String getStringFragment(int resource){
		if(!isAdded()){
			return null;
		}
		if(this.getContext() == null) {
			return null;
		}
		return getString(resource);
	}

	/**
	 * 弹出短时提示
	 * @param id
	 */
	public void AlertToast(int id){
		if(!isAdded()){
			return;
		}
		if(this.getContext() == null) {
			return;
		}
		// Zero is treated as "no resource", so nothing is shown.
		if(id == 0){
			return;
		}
		shorToast = Toast.makeText(getContext(), id, Toast.LENGTH_SHORT);
		if (shorToast != null) {
			if(canToast) {
				shorToast.setGravity(Gravity.CENTER, 0, 0);
				shorToast.show();
			}
		}
		canToast = true;
	}

	/**
	 * 弹出长时提示
	 * @param id
	 */
	public void AlertToastLong(int id){
		if(!isAdded()){
			return;
		}
		if(this.getContext() == null) {
			return;
		}
		if(id == 0){
			return;
		}
		longToast = Toast.makeText(getContext(), id, Toast.LENGTH_LONG);
		if (longToast != null) {
			if(canToast) {
				longToast.setGravity(Gravity.CENTER, 0, 0);
				longToast.show();
			}
		}
		canToast = true;
	}

	/**
	 * 弹出长时间提示
	 * @param str
	 */
	public void AlertToastLong(String str){
		if(!isAdded()){
			return;
		}
		if(this.getContext() == null) {
			return;
		}
		if(str == null || str.length() == 0){
			return;
		}
		longToast = Toast.makeText(getContext(), str, Toast.LENGTH_LONG);
		if (longToast != null) {
			if(canToast) {
				longToast.setGravity(Gravity.CENTER, 0, 0);
				longToast.show();
			}
		}
		canToast = true;
	}

	public void AlertHouseNumToast(String num){
		if(!isAdded()){
			return;
		}
		if(this.getContext() == null) {
			return;
		}
		// Custom-layout toast; the text is put into the tipTextView of R.layout.toast rather than
		// into a standard toast.
		stridToast = new Toast(getContext());
		View layout = View.inflate(getContext(), R.layout.toast, null);

		TextView msgTv = (TextView) layout.findViewById(R.id.tipTextView);
		msgTv.setText(num);

		stridToast.setView(layout); // 设置toast的视图
		stridToast.setGravity(Gravity.CENTER, 0, 0); // 设置toast位置
		stridToast.setDuration(Toast.LENGTH_SHORT); // 设置toast显示时间
		if (stridToast != null) {
			if(canToast)
				stridToast.show();
		}
		canToast = true;
	}

	/**
	 * 隐藏软件盘
	 */
	protected void dismissInputMethod() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active and a view with a window
		// token exists.
		if (getView() != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 2);
		}
	}


	@Override
	public void onResume() {
		//强制可以弹toast
		canToast = true;
		super.onResume();
	}

	protected void goActivity(Class<? extends Activity> toActivityClass) {
		Intent intent = new Intent();
		intent.setClass(getContext(), toActivityClass);
		startActivity(intent);
	}

	/**
	 * flag sets whether the dialog can be cancelled; the dialog is kept in mDialog so subclasses
	 * can dismiss it.
	 */
	public void showDialog(String title, String msg, String positiveText,
						   String negativeText, DialogInterface.OnClickListener positiveListener,
						   DialogInterface.OnClickListener negativeListener, boolean flag) {
		if (getActivity() == null) {
			return;
		}

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
		customBuilder.setMessage(msg);
		customBuilder.setTitle(title);
		customBuilder.setPositiveButton(positiveText, positiveListener);
		customBuilder.setNegativeButton(negativeText, negativeListener);
		customBuilder.setCancelable(flag);
		mDialog = customBuilder.create();
		mDialog.show();

	}

	/**
	 * Keeps the first three and last four characters and masks the rest with '*'. For example,
	 * "13812345678" (11 chars) masks indices 3 to 6 and gives "138****5678". Input of seven or
	 * fewer characters comes back unchanged, and null or empty input returns null.
	 */
	public String setXingMobile(String mobile){
		// 号码中间部分用*代替
		if (!TextUtils.isEmpty(mobile)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mobile.length(); i++) {
				char c = mobile.charAt(i);
				// Index i is masked only when 2 < i < length-4.
				if (i > 2 && i < mobile.length() - 4) {
					sb.append('*');
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} else return null;
	}
}
