package com.taltatix.xifang.entity;

/**
 * A request holding a uuid and an agent id, on top of BaseParam.
 */
public class ScanCodeParam extends BaseParam {
    public String uuid;//房源uuid
    public String agent_id;
}
