/*
 * Paged call record response: meta plus a list of CallInfo1 entries.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class CallRecord extends BaseEntity {

    public Meta meta;
    public List<CallInfo1> data;

}
