/*
 * Common request fields; current_version is read from the application whenever any instance,
 * subclasses included, is constructed.
 */
package com.taltatix.xifang.entity;

import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.utils.AndroidBaseUtils;

/**
 * 基本参数
 */
public class BaseParam {
    public String current_version = AndroidBaseUtils.getAppVersion(ProjectApp.getApplication());
    public String current_system = "Android";
    public String device_category = "Android";
}
