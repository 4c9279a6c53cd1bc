// Stand-in for the agency's API (not served): the routes of the jobs of money, HR and admin (jobs.md H, I).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

final class MoneyHrRoutes {

    private MoneyHrRoutes() {
    }

    static void register(ApiServer s) {
        // ---- clock attendance (CalendarFragment, FieldClickActivity, CardApplyActivity; HomeActivity's pop-up) ----
        s.auth("POST", "attendance", c -> clock(s, c));
        s.auth("POST", "attendance/index", c -> dayAttendance(s, c));
        s.auth("POST", "attendance/calendar", c -> calendar(s, c));
        s.auth("POST", "attendance/locate", c -> locate(s, c));
        s.auth("POST", "attendance/{id}/reapply", c -> reapply(s, c));

        // ---- leave and other approvals (StartApplyActivity, ApprovalActivity) ----
        s.auth("GET", "setting/approve", c -> approveSettings(s, c));
        s.auth("POST", "attendance/apply", c -> applyLeave(s, c));
        s.auth("GET", "attendance/common-approve-process", c -> processes(s, c));
        s.auth("POST", "attendance/approve/{id}/save-common", c -> saveCommon(s, c));
        s.auth("PUT", "attendance/approve/{id}/update-common", c -> updateCommon(s, c));

        // ---- approve requests and to-do items (ApproveListActivity, NewAttendanceDetailsActivity1, ApproveSuggestionActivity, ToOtherFragment) ----
        s.auth("GET", "attendance/approve-type", c -> approveTypes(s, c));
        s.auth("POST", "attendance/approve-list", c -> approveList(s, c, false));
        s.auth("POST", "attendance/common-approve", c -> approveList(s, c, true));
        s.auth("GET", "attendance/approve/{id}", c -> approveDetail(s, c));
        s.auth("PUT", "attendance/approve/{id}/far", c -> decide(s, c));
        s.auth("DELETE", "attendance/apply/{id}/delete", c -> withdraw(s, c));
    }

    // =====================================================================================
    // Clock attendance. One "上" (on duty) and one "下" (off duty) record a day and user, in
    // attendances; a later off-duty clock replaces the time of the earlier one. The rules are the
    // caller's attendance_configs record (the one attendance/config sends).
    // =====================================================================================

    private static final String DAY = "yyyy-MM-dd";

    /** The attendance rules of the caller's department, or the company's. */
    static JsonObject clockConfig(ApiServer s, ApiServer.Call c) {
        long org = num(c.user, "org_id");
        JsonObject config = null;
        for (JsonObject r : s.store().where("attendance_configs", r -> ApiServer.sameCompany(c, r))) {
            if (num(r, "org_id") == org || (config == null && num(r, "org_id") == 0)) {
                config = r;
            }
        }
        return config;
    }

    /** The caller's records of a day, on duty first. */
    private static List<JsonObject> clocksOf(ApiServer s, long userId, String day) {
        List<JsonObject> rows = s.store().where("attendances",
                r -> num(r, "user_id") == userId && day.equals(str(r, "clock_date")));
        rows.sort((a, b) -> "上".equals(str(a, "clock_type")) ? -1 : "上".equals(str(b, "clock_type")) ? 1 : 0);
        return rows;
    }

    /**
     * attendance/config, extended: which clock comes next today (clock_type am_in / am_out and its
     * title), and whether the fixed-point clock is still to do (if_clock; false once both are done).
     */
    static void nextClock(ApiServer s, ApiServer.Call c, JsonObject data) {
        List<JsonObject> today = clocksOf(s, c.userId(), today());
        boolean on = false;
        boolean off = false;
        for (JsonObject r : today) {
            if (str(r, "clock_time") != null) {
                on |= "上".equals(str(r, "clock_type"));
                off |= "下".equals(str(r, "clock_type"));
            }
        }
        data.addProperty("clock_type", on ? "am_out" : "am_in");
        data.addProperty("if_clock_title", on ? "下班打卡" : "上班打卡");
        data.addProperty("if_clock", !(on && off) && (!data.has("if_clock") || bool(data, "if_clock")));
    }

    /** attendance: a clock-in (field clock when field_clock_type is sent), checked against the rules. */
    private static JsonObject clock(ApiServer s, ApiServer.Call c) {
        JsonObject config = clockConfig(s, c);
        if (config == null) {
            return ApiServer.refuse("未设置考勤规则，无法打卡");
        }
        String lat = c.param("sponsor_pos_cox");
        String lng = c.param("sponsor_pos_coy");
        if (empty(lat) || empty(lng)) {
            return ApiServer.refuse("定位获取失败，无法打卡");
        }
        String fieldType = c.param("field_clock_type");
        boolean field = !empty(fieldType);
        JsonObject fieldRules = obj(config, "field_clock");
        if (field) {
            if (!bool(fieldRules, "if_field_clock")) {
                return ApiServer.refuse("未开启外勤打卡");
            }
            if (!Store.has(fieldRules, "field_clock_type", fieldType)) {
                return ApiServer.refuse("请选择打卡类型");
            }
        } else if (bool(config, "clock_used_range")) {
            double d = distance(parse(lat), parse(lng), parse(str(config, "pos_cox")), parse(str(config, "pos_coy")));
            if (d > num(config, "clock_range")) {
                return ApiServer.refuse("您当前位置不在打卡范围");
            }
        }

        String now = ApiServer.now();
        String day = now.substring(0, 10);
        String time = now.substring(11);
        String onTime = clockTime(config, "attendance_clock_time", "09:00");
        String offTime = clockTime(config, "attendance_off_time", "18:00");
        JsonObject on = null;
        JsonObject off = null;
        for (JsonObject r : clocksOf(s, c.userId(), day)) {
            if ("上".equals(str(r, "clock_type"))) {
                on = r;
            } else {
                off = r;
            }
        }
        String type = on == null ? "上" : "下";
        String status;
        if (field) {
            status = "外勤";
        } else if ("上".equals(type)) {
            status = time.compareTo(onTime) > 0 ? "迟到" : "正常";
        } else {
            status = time.compareTo(offTime) < 0 ? "早退" : "正常";
        }
        JsonObject r = new JsonObject();
        r.addProperty("clock_time", time);
        r.addProperty("clock_status", status);
        r.addProperty("new_clock_status", status);
        r.addProperty("clock_address", c.param("clock_address"));
        r.addProperty("sponsor_pos_cox", lat);
        r.addProperty("sponsor_pos_coy", lng);
        r.addProperty("bssid", c.param("bssid"));
        r.addProperty("wifi_name", c.param("wifi_name"));
        if (field) {
            r.addProperty("field_clock_type", fieldType);
            r.add("pic_url", c.params.has("pic_url") ? c.params.get("pic_url") : new JsonArray());
        }
        r.addProperty("updated_at", now);
        if ("下".equals(type) && off != null) {
            s.store().update("attendances", num(off, "id"), r);
        } else {
            r.addProperty("user_id", c.userId());
            r.addProperty("company_id", num(c.user, "company_id"));
            r.addProperty("org_id", num(c.user, "org_id"));
            r.addProperty("clock_date", day);
            r.addProperty("clock_type", type);
            r.addProperty("if_show_clock", true);
            String workTime = "上".equals(type) ? onTime : offTime;
            r.addProperty("on_and_off_time", workTime);
            r.addProperty("title", type + "班打卡:" + workTime);
            r.addProperty("sub_title", workTime.substring(0, 5) + ("上".equals(type) ? "以前上班" : "以后下班"));
            r.addProperty("created_at", now);
            s.store().insert("attendances", r);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", ("上".equals(type) ? "上班" : "下班") + "打卡成功");
        return out;
    }

    /**
     * attendance/index: the caller's clock records and leave of clock_date (today when not sent).
     * A past work day's missing clock is kept as a "缺卡" record, which a re-punch request can mend.
     */
    private static JsonObject dayAttendance(ApiServer s, ApiServer.Call c) {
        String day = empty(c.param("clock_date")) ? today() : c.param("clock_date");
        JsonObject config = clockConfig(s, c);
        if (config != null && day.compareTo(today()) < 0 && isWorkDay(day)) {
            List<JsonObject> rows = clocksOf(s, c.userId(), day);
            for (String type : new String[]{"上", "下"}) {
                boolean found = false;
                for (JsonObject r : rows) {
                    found |= type.equals(str(r, "clock_type"));
                }
                if (!found) {
                    String workTime = clockTime(config, "上".equals(type) ? "attendance_clock_time" : "attendance_off_time",
                            "上".equals(type) ? "09:00" : "18:00");
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", c.userId());
                    r.addProperty("company_id", num(c.user, "company_id"));
                    r.addProperty("org_id", num(c.user, "org_id"));
                    r.addProperty("clock_date", day);
                    r.addProperty("clock_type", type);
                    r.addProperty("if_show_clock", true);
                    r.addProperty("clock_status", "缺卡");
                    r.addProperty("new_clock_status", "缺卡");
                    r.addProperty("on_and_off_time", workTime);
                    r.addProperty("title", type + "班打卡:" + workTime);
                    r.addProperty("sub_title", workTime.substring(0, 5) + ("上".equals(type) ? "以前上班" : "以后下班"));
                    JsonObject tags = new JsonObject();
                    tags.addProperty("can_reclock", true);
                    r.add("tags", tags);
                    r.addProperty("created_at", ApiServer.now());
                    s.store().insert("attendances", r);
                }
            }
        }
        JsonArray clock = new JsonArray();
        for (JsonObject r : clocksOf(s, c.userId(), day)) {
            clock.add(r.deepCopy());
        }
        JsonArray approve = new JsonArray();
        for (JsonObject a : s.store().where("approvals", a -> num(a, "user_id") == c.userId()
                && "请假".equals(str(a, "type")) && !"已撤销".equals(str(a, "status"))
                && str(a, "start_time") != null && str(a, "start_time").substring(0, 10).compareTo(day) <= 0
                && str(a, "end_time").substring(0, 10).compareTo(day) >= 0)) {
            JsonObject row = new JsonObject();
            row.addProperty("status", str(a, "status"));
            row.addProperty("start_time", str(a, "start_time"));
            row.addProperty("end_time", str(a, "end_time"));
            row.addProperty("apply_days", parse(str(a, "apply_days")));
            row.addProperty("approve_setting_name", str(a, "approve_setting_name"));
            row.addProperty("approve_id", str(a, "id"));
            approve.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("clock", clock);
        data.add("approve", approve);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "");
        out.add("data", data);
        return out;
    }

    /** attendance/calendar: the days of date's month that have records; status 1 where one is not normal. */
    private static JsonObject calendar(ApiServer s, ApiServer.Call c) {
        Date date = parseDate(c.param("date"), "yyyy-M-d");
        if (date == null) {
            return ApiServer.refuse("日期格式错误");
        }
        String month = new SimpleDateFormat("yyyy-MM").format(date);
        JsonArray data = new JsonArray();
        List<String> days = new ArrayList<>();
        for (JsonObject r : s.store().where("attendances", r -> num(r, "user_id") == c.userId()
                && String.valueOf(str(r, "clock_date")).startsWith(month))) {
            if (!days.contains(str(r, "clock_date"))) {
                days.add(str(r, "clock_date"));
            }
        }
        days.sort(null);
        for (String day : days) {
            boolean unusual = false;
            for (JsonObject r : clocksOf(s, c.userId(), day)) {
                String st = str(r, "new_clock_status");
                unusual |= !"正常".equals(st) && !"外勤".equals(st);
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", data.size() + 1);
            d.addProperty("day", day);
            d.addProperty("status", unusual ? "1" : "0");
            data.add(d);
        }
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
    }

    /** attendance/locate: what the clock screens saw (location, permission, button), kept as a log. */
    private static JsonObject locate(ApiServer s, ApiServer.Call c) {
        JsonObject r = c.fields();
        r.addProperty("user_id", c.userId());
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("attendance_logs", r);
        return ApiServer.ok();
    }

    /** attendance/{clockid}/reapply: a re-punch request for a missing clock, to the caller's approver. */
    private static JsonObject reapply(ApiServer s, ApiServer.Call c) {
        JsonObject clock = s.store().find("attendances", c.idVar());
        if (clock == null || num(clock, "user_id") != c.userId()) {
            return ApiServer.refuse("打卡记录不存在");
        }
        if (!bool(obj(clock, "tags"), "can_reclock")) {
            return ApiServer.refuse("该记录不能申请补卡");
        }
        if (empty(c.param("apply_content"))) {
            return ApiServer.refuse("请输入补卡事由");
        }
        JsonObject checker = approverOf(s, c.user);
        if (checker == null) {
            return ApiServer.refuse("没有可用的审批人");
        }
        JsonObject setting = s.store().findBy("approve_settings", "type", "补卡");
        JsonObject a = newApproval(s, c, checker, "补卡");
        a.addProperty("approve_setting_id", str(setting, "id"));
        a.addProperty("approve_setting_name", setting == null ? "补卡" : str(setting, "name"));
        a.addProperty("clock_id", num(clock, "id"));
        a.addProperty("start_time", str(clock, "clock_date") + " " + str(clock, "on_and_off_time"));
        a.addProperty("end_time", str(clock, "clock_date") + " " + str(clock, "on_and_off_time"));
        a.addProperty("apply_content", c.param("apply_content"));
        a.addProperty("reason", c.param("apply_content"));
        s.store().insert("approvals", a);

        JsonObject tags = new JsonObject();
        tags.addProperty("can_reclock", false);
        tags.addProperty("approve_status", "审批中");
        JsonObject approve = new JsonObject();
        approve.addProperty("approve_id", str(a, "id"));
        approve.addProperty("status", "审批中");
        approve.addProperty("created_at", str(a, "created_at"));
        JsonObject changes = new JsonObject();
        changes.add("tags", tags);
        changes.add("approve", approve);
        s.store().update("attendances", num(clock, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "补卡申请已提交");
        return out;
    }

    // =====================================================================================
    // Leave and other approvals. An application is an approvals record (user_id the applicant,
    // checker_id the approver, checked once decided; status 审批中 / 已通过 / 已拒绝 / 已撤销).
    // =====================================================================================

    /** setting/approve: the company's approval types (ApproveType), of one type when sent. */
    private static JsonObject approveSettings(ApiServer s, ApiServer.Call c) {
        String type = c.param("type");
        JsonArray data = new JsonArray();
        for (JsonObject r : s.store().where("approve_settings",
                r -> ApiServer.sameCompany(c, r) && (empty(type) || type.equals(str(r, "type"))))) {
            data.add(r.deepCopy());
        }
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
    }

    /** attendance/apply: a leave application (ApplyTime), checked and sent to the applicant's approver. */
    private static JsonObject applyLeave(ApiServer s, ApiServer.Call c) {
        JsonObject setting = s.store().find("approve_settings", c.num("approve_setting_id", -1));
        if (setting == null || !ApiServer.sameCompany(c, setting) || "补卡".equals(str(setting, "type"))) {
            return ApiServer.refuse("请选择请假类型");
        }
        String start = c.param("start_time");
        String end = c.param("end_time");
        if (parseDate(start, "yyyy-MM-dd HH:mm:ss") == null) {
            return ApiServer.refuse("请选择开始时间");
        }
        if (parseDate(end, "yyyy-MM-dd HH:mm:ss") == null) {
            return ApiServer.refuse("请选择结束时间");
        }
        if (start.compareTo(end) > 0) {
            return ApiServer.refuse("开始时间大于结束时间");
        }
        if (empty(c.param("apply_content"))) {
            return ApiServer.refuse("请写入请假事由");
        }
        if (parse(c.param("apply_days")) <= 0) {
            return ApiServer.refuse("请假天数不正确");
        }
        boolean overlaps = s.store().count("approvals", a -> num(a, "user_id") == c.userId()
                && "请假".equals(str(a, "type")) && ("审批中".equals(str(a, "status")) || "已通过".equals(str(a, "status")))
                && str(a, "start_time") != null && str(a, "start_time").compareTo(end) <= 0
                && str(a, "end_time").compareTo(start) >= 0) > 0;
        if (overlaps) {
            return ApiServer.refuse("该时间段已有请假申请");
        }
        JsonObject checker = approverOf(s, c.user);
        if (checker == null) {
            return ApiServer.refuse("没有可用的审批人");
        }
        JsonObject a = newApproval(s, c, checker, "请假");
        a.addProperty("approve_setting_id", str(setting, "id"));
        a.addProperty("approve_setting_name", str(setting, "name"));
        a.addProperty("start_time", start);
        a.addProperty("end_time", end);
        a.addProperty("apply_days", c.param("apply_days"));
        a.addProperty("apply_content", c.param("apply_content"));
        a.addProperty("reason", c.param("apply_content"));
        s.store().insert("approvals", a);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "提交成功");
        return out;
    }

    /** attendance/common-approve-process: what the caller may start: leave, then the company's other processes. */
    private static JsonObject processes(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        JsonObject leave = new JsonObject();
        leave.addProperty("id", "leave");
        leave.addProperty("name", "请假");
        leave.addProperty("can_add", true);
        data.add(leave);
        for (JsonObject r : s.store().where("approve_settings",
                r -> ApiServer.sameCompany(c, r) && "common".equals(str(r, "type")))) {
            JsonObject p = new JsonObject();
            p.addProperty("id", str(r, "id"));
            p.addProperty("name", str(r, "name"));
            p.addProperty("can_add", canStart(c, r));
            data.add(p);
        }
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
    }

    /** A process only managers may start (managers_only) is closed to agents. */
    private static boolean canStart(ApiServer.Call c, JsonObject setting) {
        return !bool(setting, "managers_only") || bool(c.user, "if_manager");
    }

    /** The checks of a common approval's fields (ApprovalBean); null when they pass. */
    private static String checkCommon(ApiServer.Call c) {
        if (empty(c.param("started_at")) || empty(c.param("ended_at"))) {
            return "请填写开始和结束时间";
        }
        if (empty(c.param("note"))) {
            return "请填写审批内容";
        }
        if (c.param("started_at").compareTo(c.param("ended_at")) > 0) {
            return "开始时间大于结束时间";
        }
        return null;
    }

    /** attendance/approve/{setting id}/save-common: a common approval (ApprovalBean) to the caller's approver. */
    private static JsonObject saveCommon(ApiServer s, ApiServer.Call c) {
        JsonObject setting = s.store().find("approve_settings", c.idVar());
        if (setting == null || !ApiServer.sameCompany(c, setting) || !"common".equals(str(setting, "type"))) {
            return ApiServer.refuse("审批类型不存在");
        }
        if (!canStart(c, setting)) {
            return ApiServer.refuse("您没有发起该审批的权限");
        }
        String wrong = checkCommon(c);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        JsonObject checker = approverOf(s, c.user);
        if (checker == null) {
            return ApiServer.refuse("没有可用的审批人");
        }
        JsonObject a = newApproval(s, c, checker, str(setting, "name"));
        a.addProperty("approve_setting_id", str(setting, "id"));
        a.addProperty("approve_setting_name", str(setting, "name"));
        a.addProperty("start_time", c.param("started_at"));
        a.addProperty("end_time", c.param("ended_at"));
        a.addProperty("note", c.param("note"));
        a.addProperty("reason", c.param("reason"));
        a.add("files", c.params.has("files") ? c.params.get("files") : new JsonArray());
        s.store().insert("approvals", a);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "提交成功");
        return out;
    }

    /** attendance/approve/{id}/update-common: the applicant edits a common approval still waiting. */
    private static JsonObject updateCommon(ApiServer s, ApiServer.Call c) {
        JsonObject a = s.store().find("approvals", c.idVar());
        if (a == null || num(a, "user_id") != c.userId()) {
            return ApiServer.refuse("审批不存在");
        }
        if (!"审批中".equals(str(a, "status"))) {
            return ApiServer.refuse("该审批已处理，不能编辑");
        }
        String wrong = checkCommon(c);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("start_time", c.param("started_at"));
        changes.addProperty("end_time", c.param("ended_at"));
        changes.addProperty("note", c.param("note"));
        changes.addProperty("reason", c.param("reason"));
        if (c.params.has("files")) {
            changes.add("files", c.params.get("files"));
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("approvals", num(a, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    private static final String[] APPROVE_STATUS = {"待处理", "审批中", "已拒绝", "已完结"};

    /** attendance/approve-type: the statuses and types the approval list filters by. */
    private static JsonObject approveTypes(ApiServer s, ApiServer.Call c) {
        JsonArray status = new JsonArray();
        for (String st : APPROVE_STATUS) {
            status.add(st);
        }
        JsonArray type = new JsonArray();
        for (JsonObject r : s.store().where("approve_settings", r -> ApiServer.sameCompany(c, r))) {
            type.add(str(r, "name"));
        }
        JsonObject out = ApiServer.ok();
        out.add("status", status);
        out.add("type", type);
        return out;
    }

    /** Whether the caller is or was an approver of a, or its applicant. */
    private static boolean concerns(ApiServer.Call c, JsonObject a) {
        if (num(a, "user_id") == c.userId() || num(a, "checker_id") == c.userId()) {
            return true;
        }
        for (JsonElement e : arr(a, "steps")) {
            if (num(e.getAsJsonObject(), "operator_id") == c.userId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * attendance/approve-list and attendance/common-approve: the approvals that concern the caller
     * (Matter / Matter1 rows), filtered by status (待处理 = waiting for the caller), type, mine,
     * department, agent and the dates of application.
     */
    private static JsonObject approveList(ApiServer s, ApiServer.Call c, boolean matter1) {
        List<String> status = strings(c.params.get("status"));
        List<String> orgs = strings(c.params.get("org_id"));
        String type = c.param("type");
        String mine = c.param("mine");
        String agent = c.param("agent_id");
        String min = c.param("min_date");
        String max = c.param("max_date");
        List<JsonObject> rows = s.store().where("approvals", a -> ApiServer.sameCompany(c, a) && concerns(c, a)
                && (empty(mine) || num(a, "user_id") == c.userId())
                && (status.isEmpty() || status.contains(str(a, "status"))
                    || (status.contains("待处理") && "审批中".equals(str(a, "status")) && num(a, "checker_id") == c.userId()))
                && (empty(type) || type.equals(str(a, "approve_setting_name")) || "1".equals(type) || "2".equals(type))
                && (orgs.isEmpty() || orgs.contains(str(a, "org_id")))
                && (empty(agent) || agent.equals(str(a, "user_id")))
                && (empty(min) || String.valueOf(str(a, "created_at")).compareTo(min) >= 0)
                && (empty(max) || String.valueOf(str(a, "created_at")).substring(0, 10).compareTo(max) <= 0));
        List<JsonObject> matters = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject m = new JsonObject();
            m.addProperty("id", num(a, "id"));
            m.addProperty("approve_id", num(a, "id"));
            m.addProperty("title", str(a, "agent_name") + "的" + settingName(a));
            m.addProperty("org_name", str(a, "agent_org"));
            m.addProperty("agent_name", str(a, "agent_name"));
            JsonObject u = s.store().find("users", num(a, "user_id"));
            m.addProperty("avatar", str(u, "avatar"));
            m.addProperty("status", str(a, "status"));
            m.addProperty(matter1 ? "start_time" : "started_at", str(a, "start_time"));
            m.addProperty(matter1 ? "end_time" : "ended_at", str(a, "end_time"));
            m.addProperty("reason", str(a, "reason"));
            m.addProperty("created_at", str(a, "created_at"));
            m.addProperty("approve_setting_name", settingName(a));
            m.addProperty("note", str(a, "note"));
            m.addProperty("is_attendance", isAttendance(a));
            matters.add(m);
        }
        return s.page(c, matters, "data");
    }

    private static String settingName(JsonObject a) {
        return str(a, "approve_setting_name") != null ? str(a, "approve_setting_name") : str(a, "type");
    }

    private static boolean isAttendance(JsonObject a) {
        return "请假".equals(str(a, "type")) || "补卡".equals(str(a, "type"));
    }

    /** attendance/approve/{id}: AttendanceDetails, with what the caller may do with it now. */
    private static JsonObject approveDetail(ApiServer s, ApiServer.Call c) {
        JsonObject a = s.store().find("approvals", c.idVar());
        if (a == null || !ApiServer.sameCompany(c, a) || !concerns(c, a)) {
            return ApiServer.refuse("审批不存在");
        }
        boolean waiting = "审批中".equals(str(a, "status"));
        boolean applicant = num(a, "user_id") == c.userId();
        boolean checker = num(a, "checker_id") == c.userId();
        JsonObject u = s.store().find("users", num(a, "user_id"));
        JsonObject approve = new JsonObject();
        approve.addProperty("id", str(a, "id"));
        approve.addProperty("apply_id", str(a, "id"));
        approve.addProperty("agent_id", num(a, "user_id"));
        approve.addProperty("agent_name", str(a, "agent_name"));
        approve.addProperty("agent_avatar", str(u, "avatar"));
        approve.addProperty("agent_org", str(a, "agent_org"));
        approve.addProperty("approve_setting_id", str(a, "approve_setting_id"));
        approve.addProperty("approve_setting_name", settingName(a));
        approve.addProperty("status", str(a, "status"));
        approve.addProperty("type", str(a, "type"));
        approve.addProperty("from_time", str(a, "start_time"));
        approve.addProperty("end_time", str(a, "end_time"));
        approve.addProperty("start_at", str(a, "start_time"));
        approve.addProperty("end_at", str(a, "end_time"));
        approve.addProperty("apply_content", str(a, "apply_content"));
        approve.addProperty("apply_days", str(a, "apply_days"));
        approve.addProperty("note", str(a, "note"));
        approve.addProperty("created_at", str(a, "created_at"));
        approve.addProperty("finished_at", str(a, "finished_at"));
        JsonObject params = new JsonObject();
        params.addProperty("reason", str(a, "reason"));
        params.addProperty("started_at", str(a, "start_time"));
        params.addProperty("ended_at", str(a, "end_time"));
        JsonArray files = new JsonArray();
        for (JsonElement f : arr(a, "files")) {
            String url = f.isJsonPrimitive() ? f.getAsString() : str(f.getAsJsonObject(), "url");
            JsonObject file = new JsonObject();
            String ext = url == null || url.lastIndexOf('.') < 0 ? "" : url.substring(url.lastIndexOf('.') + 1);
            file.addProperty("title", url == null ? "" : url.substring(url.lastIndexOf('/') + 1));
            file.addProperty("ext", ext);
            file.addProperty("url", url);
            file.addProperty("cover", url);
            file.addProperty("is_image", ext.matches("(?i)png|jpe?g|gif|bmp|webp"));
            files.add(file);
        }
        params.add("files", files);
        approve.add("data_params", params);

        JsonArray steps = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("node_name", "提交申请");
        first.addProperty("operator_name", str(a, "agent_name"));
        first.addProperty("agent_org", str(a, "agent_org"));
        first.addProperty("status", "提交");
        first.addProperty("content", str(a, "reason"));
        first.addProperty("created_at", str(a, "created_at"));
        steps.add(first);
        for (JsonElement e : arr(a, "steps")) {
            steps.add(e.deepCopy());
        }
        if (waiting) {
            JsonObject next = new JsonObject();
            next.addProperty("node_name", "审批");
            next.addProperty("operator_name", str(a, "checker_name"));
            next.addProperty("status", "待处理");
            steps.add(next);
        }
        JsonObject data = new JsonObject();
        data.add("approve", approve);
        data.add("steps", steps);
        data.addProperty("can_edit", waiting && applicant && !isAttendance(a));
        data.addProperty("if_delete", waiting && applicant);
        data.addProperty("if_agree", waiting && checker);
        data.addProperty("if_reject", waiting && checker);
        data.addProperty("if_finish", waiting && checker);
        data.addProperty("if_finish_status", "同意");
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
    }

    /**
     * attendance/approve/{id}/far: the current approver's decision. 同意 passes the application to
     * the manager above (finishes it when there is none), 完结 finishes it, 拒绝 (with a reason)
     * refuses it. A finished re-punch request makes its missed clock normal.
     */
    private static JsonObject decide(ApiServer s, ApiServer.Call c) {
        JsonObject a = s.store().find("approvals", c.idVar());
        if (a == null || !ApiServer.sameCompany(c, a)) {
            return ApiServer.refuse("审批不存在");
        }
        if (!"审批中".equals(str(a, "status"))) {
            return ApiServer.refuse("该审批已处理");
        }
        if (num(a, "checker_id") != c.userId()) {
            return ApiServer.refuse("您不是当前审批人");
        }
        String decision = c.param("status");
        if (!"同意".equals(decision) && !"完结".equals(decision) && !"拒绝".equals(decision)) {
            return ApiServer.refuse("审批操作不正确");
        }
        if ("拒绝".equals(decision) && empty(c.param("content"))) {
            return ApiServer.refuse("请填写拒绝理由");
        }
        JsonObject org = s.store().find("orgs", num(c.user, "org_id"));
        JsonObject step = new JsonObject();
        step.addProperty("node_name", "审批");
        step.addProperty("operator_id", c.userId());
        step.addProperty("operator_name", str(c.user, "name"));
        step.addProperty("agent_org", str(org, "name"));
        step.addProperty("status", decision);
        step.addProperty("content", c.param("content"));
        step.addProperty("created_at", ApiServer.now());
        JsonArray steps = arr(a, "steps").deepCopy();
        steps.add(step);
        JsonObject changes = new JsonObject();
        changes.add("steps", steps);
        JsonObject next = "同意".equals(decision) ? approverOf(s, c.user) : null;
        if (next != null && num(next, "id") != num(a, "user_id")) {
            changes.addProperty("checker_id", num(next, "id"));
            changes.addProperty("checker_name", str(next, "name"));
        } else {
            String status = "拒绝".equals(decision) ? "已拒绝" : "已完结";
            changes.addProperty("status", status);
            changes.addProperty("checked", true);
            changes.addProperty("finished_at", ApiServer.now());
            if ("补卡".equals(str(a, "type"))) {
                JsonObject clock = s.store().find("attendances", num(a, "clock_id"));
                if (clock != null) {
                    JsonObject tags = new JsonObject();
                    tags.addProperty("can_reclock", false);
                    tags.addProperty("approve_status", "已完结".equals(status) ? "改为正常" : "已拒绝");
                    JsonObject approve = obj(clock, "approve").deepCopy();
                    approve.addProperty("status", status);
                    JsonObject cc = new JsonObject();
                    cc.add("tags", tags);
                    cc.add("approve", approve);
                    if ("已完结".equals(status)) {
                        cc.addProperty("new_clock_status", "正常");
                    }
                    s.store().update("attendances", num(clock, "id"), cc);
                }
            }
        }
        s.store().update("approvals", num(a, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "审批成功");
        return out;
    }

    /** attendance/apply/{id}/delete: the applicant withdraws an application still waiting. */
    private static JsonObject withdraw(ApiServer s, ApiServer.Call c) {
        JsonObject a = s.store().find("approvals", c.idVar());
        if (a == null || num(a, "user_id") != c.userId()) {
            return ApiServer.refuse("审批不存在");
        }
        if (!"审批中".equals(str(a, "status"))) {
            return ApiServer.refuse("该审批已处理，不能删除");
        }
        s.store().remove("approvals", num(a, "id"));
        if ("补卡".equals(str(a, "type"))) {
            JsonObject tags = new JsonObject();
            tags.addProperty("can_reclock", true);
            JsonObject cc = new JsonObject();
            cc.add("tags", tags);
            cc.add("approve", JsonNull.INSTANCE);
            s.store().update("attendances", num(a, "clock_id"), cc);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    private static JsonObject newApproval(ApiServer s, ApiServer.Call c, JsonObject checker, String type) {
        JsonObject org = s.store().find("orgs", num(c.user, "org_id"));
        JsonObject a = new JsonObject();
        a.addProperty("user_id", c.userId());
        a.addProperty("agent_id", c.userId());
        a.addProperty("agent_name", str(c.user, "name"));
        a.addProperty("agent_org", str(org, "name"));
        a.addProperty("company_id", num(c.user, "company_id"));
        a.addProperty("org_id", num(c.user, "org_id"));
        a.addProperty("checker_id", num(checker, "id"));
        a.addProperty("checker_name", str(checker, "name"));
        a.addProperty("checked", false);
        a.addProperty("type", type);
        a.addProperty("status", "审批中");
        a.addProperty("created_at", ApiServer.now());
        return a;
    }

    /** The nearest manager above the user: of the user's department, then of each one above it. */
    static JsonObject approverOf(ApiServer s, JsonObject user) {
        long org = num(user, "org_id");
        while (org != 0) {
            long o = org;
            for (JsonObject u : s.store().where("users", u -> num(u, "org_id") == o && bool(u, "if_manager")
                    && num(u, "id") != num(user, "id") && num(u, "company_id") == num(user, "company_id"))) {
                return u;
            }
            org = num(s.store().find("orgs", org), "parent_id");
        }
        return null;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** A JSON array (or one value) of the request as strings; empty when absent. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        } else if (!e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date parseDate(String v, String format) {
        if (empty(v)) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(format);
        f.setLenient(false);
        try {
            return f.parse(v.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat(DAY).format(new Date());
    }

    private static boolean isWorkDay(String day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(day, DAY));
        int d = cal.get(Calendar.DAY_OF_WEEK);
        return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
    }

    /** A config time "HH:mm" as "HH:mm:ss". */
    private static String clockTime(JsonObject config, String field, String dflt) {
        String t = empty(str(config, field)) ? dflt : str(config, field);
        return t.length() == 5 ? t + ":00" : t;
    }

    /** Metres between two points (degrees), on a sphere. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
