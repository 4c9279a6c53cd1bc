/*
 * Request body wrapping a list of source ids under the field name source_id.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseStringList extends BaseParam {

    List<String> source_id;
    /**
     * Keeps a reference to the given list without copying, so later changes by the caller show in
     * this object.
     */
    public HouseStringList(List<String> sourceId) {
        source_id=sourceId;
    }
}
