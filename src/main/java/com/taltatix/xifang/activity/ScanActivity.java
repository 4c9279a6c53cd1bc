package com.taltatix.xifang.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码（首页扫一扫）
 * IntentIntegrator.setCaptureActivity(ScanActivity.class) 使用的扫码页，扫描结果经 IntentIntegrator 返回调用方。
 */
public class ScanActivity extends CaptureActivity {
}
