package com.taltatix.xifang.entity;

/**
 * The amounts are strings and need parsing before arithmetic; qishu is an int, 0 when unset.
 */
public class ComputeItemParam {
    public String benjin;//本金
    public String lixi;//利息
    public int qishu;//期数
    public String yuegong;//月供
}
