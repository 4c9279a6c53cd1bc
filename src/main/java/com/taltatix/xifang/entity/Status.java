package com.taltatix.xifang.entity;

public class Status extends BaseParam {
    public String status;

    /**
     * There is no no-arg constructor, so callers must always pass the status value.
     */
    public Status(String status) {
        this.status = status;
    }
}
