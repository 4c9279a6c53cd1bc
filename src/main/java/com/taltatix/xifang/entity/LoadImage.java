/*
 * Pairs an image id and source type with a load string. The no-arg constructor leaves type at 0,
 * which equals TYPE_LOCAL.
 */
package com.taltatix.xifang.entity;

public class LoadImage {
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_INTERNET = 1;

    public int id;
    public int type;//1、id为pic_id,0表示为pictemp
    public String load;

    public LoadImage() {
    }

    public LoadImage(int id, int type, String load) {
        this.id = id;
        this.type = type;
        this.load = load;
    }


}
