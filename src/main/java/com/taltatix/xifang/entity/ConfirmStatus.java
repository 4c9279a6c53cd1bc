/*
 * Holds four public boolean flags with snake_case names and no logic.
 */
package com.taltatix.xifang.entity;

public class ConfirmStatus {
    public boolean client_update_info;
    public boolean source_update_info;
    public boolean is_source;
    public boolean is_client;
}
