/*
 * Empty subclass that inherits all of its behaviour from JPush's JCommonService.
 */
package com.taltatix.xifang.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
