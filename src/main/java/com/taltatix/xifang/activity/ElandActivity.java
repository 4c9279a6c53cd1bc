package com.taltatix.xifang.activity;

/**
 * 电子合同签署页：在 WebView 中打开签署地址 "url"（与 TcActivity 相同），返回后合同详情刷新
 */
public class ElandActivity extends TcActivity {

    @Override
    public void init() {
        super.init();
        setTitleText("合同签署");
    }
}
