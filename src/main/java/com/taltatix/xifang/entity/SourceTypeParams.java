package com.taltatix.xifang.entity;

import java.util.List;

public class SourceTypeParams extends BaseParam {
    public String title;
    /**
     * Request body in which each Pic sends only its url.
     */
    public List<Pic> pics;

    public static class Pic {
        public String url;
    }
}
