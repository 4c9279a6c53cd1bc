/*
 * Paged list of client share records. from and current_page carry the paging (the sample has from
 * -2 on page 1), and next_page_url points onward. Each Serializable ClientShare holds a profile
 * and visit and share totals as strings.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class ClientShareList extends BaseEntity {
    /**
     * from : -2
     * current_page : 1
     */

    public int from;
    public String next_page_url;
    public int current_page;
    public List<ClientShare> data;

    /**
     * camelCase and snake_case variants both exist, such as nickName and nick_name. Gson fills
     * each only from its own exact key, so they can differ.
     */
    public static class ClientShare implements Serializable {
        /**
         * nick_name : ***
         * total_visit_num : 0
         * total_share_num : 2
         */
        public String avatarUrl;
        public String gender;
        public String nickName;
        public String id;
        public String city;
        /**
         * Totals are strings, for example 0 visits and 2 shares in the sample.
         */
        public String total_visit_num;
        public String head_img_url;
        public String total_share_num;
        public String nick_name;
        public String useCreated_at;
        public String useUpdated_at;
        public String province;
    }
}
