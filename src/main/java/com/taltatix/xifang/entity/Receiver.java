package com.taltatix.xifang.entity;

/**
 * A message receiver with a numeric id, a name and a role layer.
 */
public class Receiver {

    public int id;
    public String name;
    public int role_layer;
}
