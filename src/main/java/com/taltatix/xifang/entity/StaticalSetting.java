package com.taltatix.xifang.entity;

import java.util.List;

public class StaticalSetting extends BaseEntity {

    /**
     * Grades, positions and search options all share the same id and key shape.
     */
    public List<Grade> grades;
    public List<Position> positions;
    public List<SearchData> search_data;

    public class Grade {
        public String id;
        public String key;
    }

    public class Position {
        public String id;
        public String key;
    }

    public class SearchData {
        public String id;
        public String key;
    }

}
