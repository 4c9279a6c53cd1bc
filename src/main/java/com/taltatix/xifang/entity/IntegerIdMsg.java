/*
 * Carries a list of integer ids; elements are boxed, so a JSON null entry becomes a null Integer.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class IntegerIdMsg {

    public List<Integer> ids;
}
