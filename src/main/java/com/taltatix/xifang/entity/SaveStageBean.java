package com.taltatix.xifang.entity;

import java.util.List;

/**
 * A request carrying a list of named stages, each with an is_light flag.
 */
public class SaveStageBean extends BaseParam {

    public List<StagesBean> stages;

    public static class StagesBean {

        public boolean is_light;
        public String name;
    }
}
