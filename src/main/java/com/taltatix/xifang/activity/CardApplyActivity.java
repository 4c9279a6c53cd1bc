/*
 * Screen for applying to make up a missed clock-in. init reads the date, work time and clock id
 * from the launching intent and shows them. A submit tap runs checkInput first, then sends the
 * clock id and the typed reason through AttendanceRequest.ApplyCard. A server code of 1000 sets
 * result 1 and closes the screen; any other outcome leaves it open with a toast.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ApproveType;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CardApplyActivity extends BaseActivity {

	@ViewInject(R.id.date)
    private TextView txDate;
	@ViewInject(R.id.excuse)
	private TextView  excuse;
	@ViewInject(R.id.submit)
	private TextView submit;
	private String date;
	private String time;
	private int clockId;
	private String approveTypes;
	private String approveId;
	private ApproveType approveType;
	private AttendanceRequest attendanceRequest;
	private CommonRequest mCommonRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_apply);
	}
	
	@Override
	public void init() {
		super.init();
		setTitleText("补卡申请");
		attendanceRequest=new AttendanceRequest(mContext);
		mCommonRequest=new CommonRequest(mContext);
		date=getIntent().getStringExtra("date");
		time=getIntent().getStringExtra("work_time");
		// Falls back to 0 when the launching intent carries no "clock_id".
		clockId=getIntent().getIntExtra("clock_id", 0);
		// The time is cut at its last colon, so "09:00:00" shows as "09:00". The "work_time" extra
		// must be non-null and contain a colon; otherwise lastIndexOf returns -1 and substring
		// throws.
		txDate.setText(date+" "+time.substring(0, time.lastIndexOf(":")));
	}
	
	@Override
	public void registerEvents() {
		super.registerEvents();
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless the reason field passes checkInput.
				if (checkInput()) {
					submit();
				}
			}
		});
	}

	/**
	 * Looks up approval types through CommonRequest. A null response or result returns silently. A
	 * non-200 status or a failed call shows a toast.
	 */
	public void getApproveData() {
		mCommonRequest.getAprove("", ApproveType.class, new OkHttpCallback<ApproveType>() {

			@Override
			public void onResponse(HttpResponse<ApproveType> httpResponse) {
				if(httpResponse==null||httpResponse.result==null ){
					return;
				}
				if (httpResponse.response.code()==200) {
					approveType=httpResponse.result;
					for (ApproveType.Data d : approveType.data) {
						// the matching entry is not used further
						"补卡".equals(d.type);
					}
				}else {
					AlertToast("获取数据失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException error) {
				hideProgressDialog();
				if("网络不可用,请检查网络".equals(error.getMessage())){
					AlertToast(error.getMessage());
				}else{
					AlertToast("获取数据失败");
				}
			}
		});
	}
	 
	private void submit() {
		// The dialog opened here is closed as the first step of both callbacks, so no outcome
		// leaves it showing.
		showProgressDialog();
		String applyCause = excuse.getText().toString();
		attendanceRequest.ApplyCard(clockId, applyCause, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				// Returns with the dialog already hidden and no toast.
				if (httpResponse==null||httpResponse.response==null) {
					return;
				}
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result != null) {
						BaseEntity result = httpResponse.result;
						AlertToast(result.message);
						// The server's message is toasted whatever the code. Only 1000 closes the
						// screen and hands result 1 back to the caller.
						if (result.code == 1000) {
							setResult(1);
							finish();
						}
					}
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException error) {
				hideProgressDialog();
				// The network-unavailable message is shown as it arrives; any other IO error shows
				// the generic network_error string.
				if ("网络不可用,请检查网络".equals(error.getMessage())) {
					AlertToast(error.getMessage());
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}
		});
	}

	private boolean checkInput() {
		String des = excuse.getText().toString();
		// Only empty text is rejected; a reason made only of spaces passes because it is not
		// trimmed.
		if (des == null || "".equals(des)) {
			AlertToast("请输入补卡事由");
			return false;
		}
		return true;
	}


}
