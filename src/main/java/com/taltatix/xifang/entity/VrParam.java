/*
 * Pairs a source_id with a list of VrFirstImage.Data entries, reusing that response's item type.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrParam {
    public List<VrFirstImage.Data> datas;
    public String source_id;
}
