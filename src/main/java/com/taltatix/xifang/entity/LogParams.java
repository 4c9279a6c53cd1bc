/*
 * Diagnostic values sent for a clock-related action: type, gap, GPS, location permission, network,
 * location and device. The booleans default to false.
 */
package com.taltatix.xifang.entity;

public class LogParams extends BaseParam {
    public String action_type;
    public String clock_type;
    public String gap;
    public boolean gps_status;
    public boolean is_authorized_location;
    public boolean is_allowed_clock;
    public boolean is_opened_netwoek;
    public String current_location;
    public String mobile_device;
}
