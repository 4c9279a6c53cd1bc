/*
 * Carries a single circulation value typed as TwoOpenBean.Circulation.
 */
package com.taltatix.xifang.entity;

public class ErrorTwoBean extends BaseParam {
    public TwoOpenBean.Circulation circulation;//预设置的多部门流程状态
}
