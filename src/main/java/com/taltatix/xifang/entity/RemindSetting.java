package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Has the same option lists as RemindGetSetting, but Position ids are ints here. A non-numeric id
 * in the JSON therefore makes Gson fail to parse.
 */
public class RemindSetting extends BaseEntity{

    public List<RepetitionType> repetitionType;
    public List<BeforeTime> beforeTime;
    public List<Position> position;

    public class BeforeTime{
        public String key;
        public String value;
    }

    public class RepetitionType{
        public String key;
        public String value;
    }

    public class Position{
        public int id;
        public String name;
        public String type;
    }
}
