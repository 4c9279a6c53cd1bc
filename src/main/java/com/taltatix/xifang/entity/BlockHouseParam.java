/*
 * Request body adding locking and closing details to BaseParam's common fields, with images typed
 * as UploadBargainImageResult.Image.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BlockHouseParam  extends  BaseParam{
    public Hidden hidden_info;

    public List<UploadBargainImageResult.Image> locked_pic;
    public String locked_way;
    public String locked_end;
    public String locked_description;
    public String action_type;
    public String close_reason;

    /**
     * Four flags, named by their comments, all false until set.
     */
    public static class Hidden{
        //隐藏单元名称
        public boolean hidden_unity_name;
        //隐藏楼栋名称
        public boolean hidden_ridgepole_name;
        //隐藏楼层名称
        public boolean hidden_floor_name;
        //隐藏门牌号
        public boolean hidden_door_name;
    }
}
