/*
 * Picture list parameter; is_new is a boxed Boolean, so it may be null rather than false.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class UploadData extends BaseParam {
    public List<Data> pics;

    public static class Data {
        public String category;
        public String link;
        public String name;
        public String agent_id;
        public Boolean is_new;
    }
}
