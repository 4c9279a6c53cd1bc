/*
 * One album group: a name and the image url strings under it.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新房相册分组: 名称与图片地址
 */
public class NewHouseImage implements Serializable {
    public String name;
    public List<String> items;
}
