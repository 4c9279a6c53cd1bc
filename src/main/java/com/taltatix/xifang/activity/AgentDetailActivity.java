/*
 * Shows one agent's profile, fetched from the server using the id passed in the launching intent,
 * and lets the user lock or unlock that agent or open a message screen with them. onCreate stores
 * the id and starts getAgentDetails. That request's successful callback fills the views through
 * initUI and keeps the returned data in agent. Both the lock and the unlock button confirm in a
 * dialog and then call sdjs with the stored id. A successful sdjs reloads the details, so the two
 * buttons' visibility follows the permission flags the server returns.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AgentDetails;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 经纪人信息界面
 */
public class AgentDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_agent_header)
    private ImageView agentAvar; // 头像
    @ViewInject(R.id.txt_agent_name)
    private TextView agenName; // 经纪人名字
    @ViewInject(R.id.txt_phone_num)
    private TextView agentPhone; // 号码
    @ViewInject(R.id.message)
    private ImageView msg; // 联系
    @ViewInject(R.id.agent_job)
    private TextView agentJob; // 工作
    @ViewInject(R.id.txt_time_work)
    private TextView agentWorkTime; // 工作年限
    @ViewInject(R.id.txt_weixin_num)
    private TextView wxNum; // 微信
    @ViewInject(R.id.txt_agent_work)
    private TextView agenWork; // 职位
    @ViewInject(R.id.agent_store)
    private TextView agentStore; // 店铺
    @ViewInject(R.id.agent_star)
    private TextView agentStar; // 星级数
    @ViewInject(R.id.code_rating)
    private RatingBar agentRatingBar; // 星级进度条
    /**
     * Tapping it opens a confirmation dialog that leads to sdjs. initUI shows it only when
     * permission.lock is true.
     */
    @ViewInject(R.id.suoding)
    private TextView suoding;
    /**
     * Works like suoding: it also calls sdjs after confirmation. It is shown only when
     * permission.unlock is true.
     */
    @ViewInject(R.id.jiesuo)
    private TextView jiesuo;
    @ViewInject(R.id.img_agent_back)
    private ImageView agentImgBack; // 返回
    @ViewInject(R.id.img_agent_message)
    private BGABadgeTextView msgCount;
    /**
     * Replaced with a new OrganizationRequest on every load and every lock/unlock call.
     */
    private OrganizationRequest agentDetialsRequest;
    /**
     * Null until the first successful details load. onClick depends on this to ignore the message
     * button before data arrives.
     */
    private AgentDetails.Data agent;
    /**
     * The agent_id intent extra, or 0 when it is absent. sdjs reuses it, so lock/unlock always
     * target the agent this screen opened with.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentdetail);
        agentImgBack.setOnClickListener(this);
        msg.setOnClickListener(this);
        Intent intent = getIntent();
        // The extra is read twice with the same default, so the field and the first request always
        // use the same value.
        id = intent.getIntExtra("agent_id", 0);
        getAgentDetails(intent.getIntExtra("agent_id", 0));
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // The positive button's callback calls sdjs. The negative button only dismisses the
        // dialog.
        suoding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("锁定后该经纪人不可登录本系统");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sdjs();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        // Only the dialog message differs from suoding. The confirm action is the same sdjs call,
        // which gets no lock/unlock flag.
        jiesuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("解除锁定后该经纪人可登录本系统");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sdjs();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /*
    经纪人锁定/解锁接口
     */
    private void sdjs() {
        showProgressDialog();
        agentDetialsRequest = new OrganizationRequest(mContext);
        // Both buttons use this one request with only the agent id.
        agentDetialsRequest.jssd(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // The server message is toasted only on HTTP 200. Result code 1000 then triggers a
                // reload, which refreshes all fields and the two buttons' visibility. Any other
                // code leaves the screen as it was.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        getAgentDetails(id);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    // 加载经纪人信息
    private void getAgentDetails(int agentId) {
        showProgressDialog("正在加载");
        agentDetialsRequest = new OrganizationRequest(mContext);
        agentDetialsRequest.getAgentDetails(agentId, AgentDetails.class, new OkHttpCallback<AgentDetails>() {
            @Override
            public void onResponse(HttpResponse<AgentDetails> httpResponse) {
                hideProgressDialog();
                // OkHttpUtil.checkCode sees the parsed result before the HTTP status is checked.
                // When it returns false, nothing is shown or logged here.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    initUI(httpResponse.result);
                } else {
                    LogUtil.d("AgentDetail", httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The toast shows the exception text only when it equals this exact network
                // message. Every other failure toasts an empty string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"");
            }
        });
    }

    // 设置UI
    private void initUI(AgentDetails agentDetails) {
        // Stored so that onClick can pass the agent's id, name, role, avatar and org_list to
        // MessageDetailActivity.
        agent = agentDetails.data;
        // 加载头像
        ImageLoader.getInstance().displayImage(agent.avatar, agentAvar);
        // 设置名字
        String name = agent.name;
        agenName.setText(name);
        // 设置手机号
        String mobile = agent.mobile;
        agentPhone.setText(mobile);
        // 设置工作
        String role = agent.role;
        agentJob.setText(role);
        // worked_years is shown as-is with the year suffix. For example, 5 displays as 5年.
        String year = "" + agent.worked_years;
        agentWorkTime.setText(year + "年");
        // 设置工作职位
        String position = agent.position;
        agenWork.setText(position);
        // 设置店铺
        String org = agent.org;
        agentStore.setText(org);
        // 设置星级进度条和进度分数
        String star = agent.star;
        float starNum = setStarNum(star);
        // setStarNum is called a second time here for the label. It returns the same value as
        // starNum, so the label and the bar agree.
        agentStar.setText(setStarNum(star) + "分");
        agentRatingBar.setRating(starNum);
        if (TextUtils.isEmpty(agent.weixin)) {
            wxNum.setText("暂无");
        } else {
            wxNum.setText(agent.weixin);
        }
        // Without a permission object, both buttons are hidden. With one, each button follows its
        // own flag, so both can be visible at once.
        if (agent.permission != null) {
            if (agent.permission.lock) {
                suoding.setVisibility(View.VISIBLE);
            } else {
                suoding.setVisibility(View.GONE);
            }

            if (agent.permission.unlock) {
                jiesuo.setVisibility(View.VISIBLE);
            } else {
                jiesuo.setVisibility(View.GONE);
            }
        } else {
            suoding.setVisibility(View.GONE);
            jiesuo.setVisibility(View.GONE);
        }
    }

    // 设置星级分数
    private float setStarNum(String starNum) {
        float starNu;
        if (starNum != null) {
            // The string must parse as a float, or parseFloat throws NumberFormatException.
            starNu = Float.parseFloat(starNum);
            // Multiplying by 100 and dividing by 10 twice gives back the parsed value. For
            // example, "4.5" becomes 450, then 45, then 4.5.
            float starNu1 = (starNu * 100) / 10;
            return starNu1 / 10;
        } else {
            // A null star string rates as 0, which leaves the bar empty and the label at 0.0分.
            return 0.0f;
        }
    }

    // 设置工作时长
    private int getAgentWorkTime(String agentWorkTime) {
        Time time = new Time();
        time.setToNow(); // 取得系统时间
        // Current year from the device clock.
        int year = time.year;
        // 正则表达式规则
        String regex = "\\d{4}";
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        // 指定为输入的内容
        Matcher matcher = pattern.matcher(agentWorkTime);
        // Only the first run of four digits is used, read as a year. The result is the current
        // year minus that number, and text with no such run gives 0.
        if (matcher.find()) {
            return year - Integer.parseInt(matcher.group());
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_agent_back:
                finish();
                break;
            case R.id.message:
                // Before the first successful load, agent is null, so the tap is ignored.
                if (agent == null) {
                    return;
                }
                intent = new Intent(mContext, MessageDetailActivity.class)
                        .putExtra("agentID", agent.id)
                        .putExtra("agentName", agent.name)
                        .putExtra("agentRole", agent.role)
                        .putExtra("agentAvatar", agent.avatar)
                        .putExtra("agentDepartment", agent.org_list);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
