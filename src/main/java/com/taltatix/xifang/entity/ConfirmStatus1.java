/*
 * Same four flag names as ConfirmStatus, but each held as a String.
 */
package com.taltatix.xifang.entity;

public class ConfirmStatus1 {
   public String client_update_info;
   public String source_update_info;
   public String is_source;
   public String is_client;
}
