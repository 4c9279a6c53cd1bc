package com.taltatix.xifang.entity;

import java.util.List;

public class ContractSetting1 extends BaseEntity {


    /**
     * Param in Setting is the package-level class, not ContractListResult.Data.Param.
     */
    public List<Setting> data;

    public class Setting {
        //id: 86
        public String id;
        //name: "签约门店"
        public String name;
        //category: "content"
        public String category;
        //  params (array): 表单值,
        public List<Param> params;
    }
}
