package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Reminder setting options: repetition types and lead times as key-value lists, and positions with
 * an id, name and type, where the id is a string.
 */
public class RemindGetSetting extends BaseEntity{

    public List<relationType> repetitionType;
    public List<BeforeTime> beforeTime;
    public List<Position> position;

    public class BeforeTime{
        public String key;
        public String value;
    }

    public class relationType{
        public String key;
        public String value;
    }

    public class Position{
        public String id;
        public String name;
        public String type;
    }
}
