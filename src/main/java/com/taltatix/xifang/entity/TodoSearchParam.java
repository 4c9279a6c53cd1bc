/*
 * Search filter for the to-do views; clone lets a caller copy a filter before changing its fields.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TodoSearchParam extends BaseParam implements Cloneable {
    public String agent_id;
    public String type;
    public String tab;//视图切换:待办事项（todo）、我阅评（read）、抄送（copy）、办结（transact）、日历（calendar）
    public boolean if_me;
    public List<String> org_id;
    public String setting_name;//配置项名称

    public String start_at;
    public String end_at;
    public String status;//事项状态   1待办 2阅评 3抄送 4办结
    public String transact;//未办结:incomplete/已办结:completed

    /**
     * If super.clone throws, this prints the stack trace and returns null, so a caller has to
     * handle a null result.
     */
    @Override
    public Object clone() {
        TodoSearchParam param = null;
        try {
            param = (TodoSearchParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }
}
