/*
 * Request body with a title, content text and a list of source ids.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class KfdParam {

    public List<String> source_ids;
    public String title;
    public String content;
}
