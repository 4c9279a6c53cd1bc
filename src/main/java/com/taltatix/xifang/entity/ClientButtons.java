package com.taltatix.xifang.entity;

/**
 * 客源按钮
 */

public class ClientButtons {

    /**
     * if_create_sk : true
     * if_edit_stage : true
     * if_view_mobile : true
     * if_view_mobile_message :
     * if_edit_mobile : true
     * if_edit_mobile_message :
     * if_add_mobile : true
     * if_add_mobile_message :
     * if_view_client_name : false
     * if_edit_client_name : false
     * if_edit_client_name_message :
     * if_edit_status : true
     * if_edit_status_message :
     * if_edit : true
     * if_edit_message :
     * if_mobile : true
     * if_mobile_message :
     * if_trace : true
     * if_trace_message :
     * if_schedule : true
     * if_schedule_message :
     * if_save : true
     * if_save_message :
     * if_view_trace : false
     * if_view_trace_message :
     * if_c_sharer_add : true
     * if_c_sharer_del : true
     * if_edit_agent : true
     * if_source_client_return : true
     */

    public boolean if_create_sk;
    /**
     * All flags are primitive booleans, so a key missing from the response reads as false, the
     * same as an explicit false.
     */
    public boolean if_edit_stage;
    public boolean if_view_mobile;
    /**
     * Each _message string pairs with the flag above it. The sample sends them empty.
     */
    public String if_view_mobile_message;
    public boolean if_edit_mobile;
    public String if_edit_mobile_message;
    public boolean if_add_mobile;
    public String if_add_mobile_message;
    public boolean if_view_client_name;

    public boolean if_edit_client_name;
    public String if_edit_client_name_message;
    public boolean if_edit_status;
    public String if_edit_status_message;
    public boolean if_edit;
    public String if_edit_message;
    public boolean if_mobile;
    public String if_mobile_message;
    public boolean if_trace;
    public String if_trace_message;
    public boolean if_schedule;
    public String if_schedule_message;
    public boolean if_save;
    public String if_save_message;
    /**
     * if_view_trace is false in the sample while if_trace is true, so viewing and adding traces
     * are gated separately.
     */
    public boolean if_view_trace;
    public String if_view_trace_message;
    public boolean if_c_sharer_add;
    public boolean if_c_sharer_del;
    public boolean if_edit_agent;
    public boolean if_source_client_return;
}
