/*
 * Wraps a list of WdBitmap entries; the list is null until it is assigned.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WdBitmaps {
    public List<WdBitmap> datas;
}
