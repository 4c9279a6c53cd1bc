package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Refund data holding a description, the amount as text, and a list of pictures given by link and
 * name.
 */
public class RefundBean extends BaseEntity {

    public String description;
    public String refund_amount;
    public List<RefundPics> refund_pics;

    public static class RefundPics {
        public String link;
        public String name;
    }
}
