package com.taltatix.xifang.entity;

import java.util.List;

public class ApproveType extends BaseEntity {
    public List<Data> data;


    /**
     * Non-static inner class, so creating one directly needs an enclosing ApproveType instance.
     */
    public class Data {
        //        id string my 否
        public String id;

        //        type	string	my	否	类型：lend 借支（暂时不用）, proce领款
        public String type;

        //        name	string	my	否	名称
        public String name;

        //        restrain	string	my	否	约束：其他用null
        public String restrain;
    }
}
