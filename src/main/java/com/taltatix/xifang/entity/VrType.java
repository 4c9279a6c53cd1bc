/*
 * A VR type entry made of a title, a path and an isUrl flag.
 */
package com.taltatix.xifang.entity;

public class VrType {
    public String title;
    public String path;
    public boolean isUrl;
}
