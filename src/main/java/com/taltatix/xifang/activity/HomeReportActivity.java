/*
 * Reuses StatisticalActivity unchanged except for the title, which is set after super.init() so it
 * takes precedence.
 */
package com.taltatix.xifang.activity;

/**
 * 首页报表：与 StatisticalActivity 相同，显示服务端生成的统计图（common/bar）
 */
public class HomeReportActivity extends StatisticalActivity {

    @Override
    public void init() {
        super.init();
        setTitleText("报表");
    }
}
