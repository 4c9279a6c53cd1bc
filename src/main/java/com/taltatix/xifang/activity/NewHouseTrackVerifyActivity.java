/*
 * Runs one review action on a new-house viewing record, chosen by the "from" extra and sent with
 * the typed remark. init sets the title from that value, and the submit click dispatches on it:
 * VERIFY and CANCLEVERIFY share one request, while INVALID and CANCLE each have their own. Every
 * request shows a progress dialog; HTTP 200 with result code 1000 sets result 1 and closes, other
 * result codes show the server message, and non-200 responses or failures show a network error.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.NewHouseTrackConfirm;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 看房单据审核
 *
 */
public class NewHouseTrackVerifyActivity extends BaseActivity {

    /**
     * Accepted values of the "from" extra. Any other value leaves the default title, and the
     * submit button then does nothing.
     */
    static final int VERIFY = 0x0003;  //有效
    static final int CANCLE = 0x0006; //取消确认
    static final int CANCLEVERIFY = 0x0007; //反审
    static final int INVALID = 0x0008; //无效

    @ViewInject(R.id.remake)
    EditText remake;

    @ViewInject(R.id.submit)
    Button submit;

    private int from;
    private int id;
    private NewSourceRequest newSourceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_verify);
    }

    @Override
    public void init() {
        super.init();
        // Defaults to 0 when absent, which matches none of the cases.
        from = getIntent().getIntExtra("from", 0);
        id = getIntent().getIntExtra("id", 0);

        newSourceRequest = new NewSourceRequest(mContext);

        switch (from) {
            case CANCLE:
                setTitleText("取消确认");
                break;
            case CANCLEVERIFY:
                setTitleText("反审");
                break;
            case INVALID:
                setTitleText("无效");
                break;
            case VERIFY:
                setTitleText("有效");
                break;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VERIFY and CANCLEVERIFY fall through to the same call, which sends only id and
                // remark, so nothing in this request tells the two apart.
                switch (from){
                    case VERIFY:
                    case CANCLEVERIFY:
                        vertifyOrCancleVerify();
                    break;
                    case INVALID:
                        invalid();
                        break;
                    case CANCLE:
                        cancle();
                        break;

                }
            }
        });
    }

    private void invalid() {
        showProgressDialog();
        // The trimmed remark may be empty. It is sent as a plain string, whereas cancle wraps it
        // in a NewHouseTrackConfirm.
        newSourceRequest.invalidVerifyNewHouseTrack(id, remake.getText().toString().trim(), BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000){
                        AlertToast(httpResponse.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it is exactly the no-network message;
                // otherwise the generic network error string is used.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    private void vertifyOrCancleVerify() {
        showProgressDialog();
        newSourceRequest.verifyOrCancleVerifyNewHouseTrack(id, remake.getText().toString().trim(), BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000){
                        AlertToast(httpResponse.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    private void cancle() {
        showProgressDialog();
        // The confirm request takes a body object rather than a bare string, so the remark goes
        // into its remark field.
        NewHouseTrackConfirm param = new NewHouseTrackConfirm();
        param.remark = remake.getText().toString().trim();

        newSourceRequest.confirmOrCancleConfirmNewHouseTrack(id, param, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000){
                        // On success a fixed text is shown instead of the server's message.
                        AlertToast("取消确认成功");
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }
}
