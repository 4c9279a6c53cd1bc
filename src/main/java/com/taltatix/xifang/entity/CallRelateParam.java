/*
 * Request parameters that relate a call, given by its uuid, to a target id and target type.
 */
package com.taltatix.xifang.entity;

public class CallRelateParam extends BaseParam {
    public String uuid;
    public String toId;
    public String toType;
}
