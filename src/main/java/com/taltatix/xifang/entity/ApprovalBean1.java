package com.taltatix.xifang.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交审批
 */

public class ApprovalBean1 {

    //    approve_setting_id	string	my	是	审批类型 ID
    public String approve_setting_id;

    //    started_at            string my 是 提交其他审批需要填写
    public String started_at;

    //    ended_at              string my 是 提交其他审批需要填写
    public String ended_at;

    //    note                  string my 是 提交其他审批需要填写
    public String note;


    //    reason                string my 否
    public String reason;

    //    files                 array my 否 图片上传
    public List<String> files = new ArrayList<>();


    /**
     * Describes one uploaded file. The enclosing files list holds plain Strings, not this type.
     * is_image is a primitive, so it reads false when absent.
     */
    public static class ApprovalFileTtype extends BaseEntity{
//        title	string	my	是	标题
        public String title;
//        ext	string	my	是	类型
        public String ext;
//        url	string	my	是	地址
        public String url;
//        cover	string	my	是	封面
        public String cover;
//        is_image	boolean	my	是	是否图片
        public boolean is_image;
    }
}
