package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Required-field switches for sources and clients, each given as a list of keys with boolean
 * values. The two entry classes have the same shape.
 */
public class RequireOptions extends BaseEntity {

    public List<SourceBean> source;
    public List<ClientBean> client;


    public static class SourceBean {

        public String key;
        public boolean value;
    }

    public static class ClientBean {

        public String key;
        public boolean value;
    }
}
