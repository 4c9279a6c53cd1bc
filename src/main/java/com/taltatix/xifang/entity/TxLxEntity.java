/*
 * Groups Attence entries into six separate lists alongside a type_number string; each list stays
 * null when its key is missing.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TxLxEntity extends BaseEntity {

    public String type_number;

    /**
     * type : bargain_close_date
     * send_hour : 8
     * send_minute : 0
     * remind_days : 7
     */

    public List<Attence> client_schedule;



    public List<Attence> schedule;

    public List<Attence> bargain;
    public List<Attence> battlelog;
    public List<Attence> birthday;
    public List<Attence> ordinary;
}
