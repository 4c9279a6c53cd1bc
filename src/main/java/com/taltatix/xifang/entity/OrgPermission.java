/*
 * Describes what a member may view, module by module. Every permission field except
 * trace_permission wraps a PermissionList of boolean scope flags and a ViewOrg that names the
 * available and default departments. Trace permission keeps two flag sets instead, each with its
 * own ViewOrg. All of these classes are Serializable, so the whole tree serializes as one object.
 * Any module field, its list or its view_org may be null when absent, so reads need null checks at
 * each level.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 组织权限: 每个模块的查看范围(本人/部门/选择部门/选择经纪人)与默认部门
 */
public class OrgPermission implements Serializable {
    public String org_id;
    public String current_org_name;

    public SourcePermission source_permission;
    public ClientPermission client_permission;
    public TracePermission trace_permission;
    /**
     * The key, sk and warrant modules share the KeyPermission type and so have the same shape.
     */
    public KeyPermission key_permission;
    public KeyPermission sk_permission;
    public KeyPermission warrant_permission;
    public SchedulePermission schedule_permission;
    public AttendancePermission attendance_apply_permission;
    public OnlyPermission only_permission;
    public ReportErrorMessagePermission report_error_message_permission;
    public SourceDoingPermission source_doing_permission;
    public StatisticRadarPermission statistic_radar_permission;
    public SubscribePermission subscribe_permission;
    public TrailPermission trail_permission;
    public ContactPermission contact_permission;
    public TrackingCallPermission tracking_call_permission;

    /**
     * 默认查看的部门
     */
    public static class ViewOrg implements Serializable {
        public boolean if_agent;
        /**
         * org_ids and default_org_ids are independent lists; nothing here checks that the defaults
         * fall within org_ids.
         */
        public List<String> org_ids;
        public List<String> default_org_ids;
        public String org_name;
    }

    /**
     * 查看范围
     */
    public static class PermissionList implements Serializable {
        /**
         * Each flag is a primitive that defaults to false when not set, so a missing key reads as
         * false rather than null.
         */
        public boolean agent_position;
        public boolean select_agent;
        public boolean select_department;
        public boolean view_agent;
        public boolean view_department;
        public ViewOrg view_org;
    }

    /**
     * This wrapper and the ones after it up to TrackingCallPermission each hold only a
     * PermissionList named list; they differ by type name alone.
     */
    public static class SourcePermission implements Serializable {
        public PermissionList list;
    }

    public static class ClientPermission implements Serializable {
        public PermissionList list;
    }

    public static class KeyPermission implements Serializable {
        public PermissionList list;
    }

    public static class SchedulePermission implements Serializable {
        public PermissionList list;
    }

    public static class AttendancePermission implements Serializable {
        public PermissionList list;
    }

    public static class OnlyPermission implements Serializable {
        public PermissionList list;
    }

    public static class ReportErrorMessagePermission implements Serializable {
        public PermissionList list;
    }

    public static class SourceDoingPermission implements Serializable {
        public PermissionList list;
    }

    public static class StatisticRadarPermission implements Serializable {
        public PermissionList list;
    }

    public static class SubscribePermission implements Serializable {
        public PermissionList list;
    }

    public static class TrailPermission implements Serializable {
        public PermissionList list;
    }

    public static class ContactPermission implements Serializable {
        public PermissionList list;
    }

    public static class TrackingCallPermission implements Serializable {
        public PermissionList list;
    }

    /**
     * 跟进权限: 房源跟进与客源跟进分开
     */
    public static class TracePermission implements Serializable {
        public TraceList list;

        /**
         * The unprefixed flags match PermissionList's five; the client_ prefix marks a second copy
         * of the same five flags.
         */
        public static class TraceList implements Serializable {
            public boolean agent_position;
            public boolean select_agent;
            public boolean select_department;
            public boolean view_agent;
            public boolean view_department;
            public boolean client_agent_position;
            public boolean client_select_agent;
            public boolean client_select_department;
            public boolean client_view_agent;
            public boolean client_view_department;
            public TraceViewOrg view_org;
        }

        /**
         * Holds one ViewOrg for each side, source and client, reusing the top-level ViewOrg type.
         */
        public static class TraceViewOrg implements Serializable {
            public ViewOrg source;
            public ViewOrg client;
        }
    }
}
