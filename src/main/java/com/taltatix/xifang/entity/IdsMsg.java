/*
 * Holds a list of id strings in a public field that stays null until assigned.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class IdsMsg {
    public List<String> ids;
}
