package com.taltatix.xifang.entity;

/**
 * Wraps one path string that is set only through the constructor and read through getPath. The
 * empty constructor leaves it null.
 */
public class PathBean {
    private String path;
    public PathBean(){

    }

    public PathBean(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
