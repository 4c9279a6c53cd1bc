// Stand-in for the agency's API (not served): the routes of the jobs of money, HR and admin.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

final class MoneyHrRoutes {

    private MoneyHrRoutes() {
    }

    static void register(ApiServer s) {
        // ---- clock attendance (CalendarFragment, StatisticsFragment, FieldClickActivity, CardApplyActivity; HomeActivity's pop-up) ----
        s.auth("POST", "attendance", c -> clock(s, c));
        s.auth("POST", "attendance/index", c -> dayAttendance(s, c));
        s.auth("POST", "attendance/calendar", c -> calendar(s, c));
        s.auth("POST", "attendance/locate", c -> locate(s, c));
        s.auth("POST", "attendance/statistics", c -> statistics(s, c));
        s.auth("POST", "attendance/{id}/reapply", c -> reapply(s, c));

        // ---- leave and other approvals (StartApplyActivity, ApprovalActivity) ----
        s.auth("GET", "setting/approve", c -> approveSettings(s, c));
        // the same settings, asked for under this name by the company of location "lianzhong" (ToOtherFragment's search)
        s.auth("GET", "setting/approve-leader", c -> approveSettings(s, c));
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

        // ---- daily work reports (WorkTableActivity, WriteReportActivity, ReportDetailActivity, ReportDetailModifyActivity) ----
        s.auth("GET", "setting/work-daily", c -> reportSetting(s, c));
        s.auth("POST", "management/work-daily/write", c -> reportForm(s, c));
        s.auth("POST", "management/work-daily", c -> writeReport(s, c));
        s.auth("POST", "management/work-daily/index", c -> reportList(s, c));
        s.auth("GET", "management/work-daily/{id}", c -> reportDetail(s, c));
        s.auth("GET", "management/work-daily/{id}/edit", c -> reportDetail(s, c));
        s.auth("PUT", "management/work-daily/{id}/update", c -> updateReport(s, c));
        s.auth("DELETE", "management/work-daily/{id}", c -> deleteReport(s, c));

        // ---- business expansion records (TzjlListActivity, TzjlAddMActivity, TzjlDetailActivity, TzjlSettingActivity) ----
        s.auth("GET", "n-management/expand/getSetting", c -> expandSetting(s, c));
        s.auth("POST", "n-management/expand/index", c -> expandList(s, c));
        s.auth("POST", "n-management/expand/storeData", c -> addExpand(s, c));
        s.auth("GET", "n-management/expand/{id}", c -> expandDetail(s, c));
        s.auth("PUT", "n-management/expand/{id}/update", c -> updateExpand(s, c));
        s.auth("PUT", "n-management/expand/{id}/approve", c -> decideExpand(s, c, "已审核"));
        s.auth("PUT", "n-management/expand/{id}/rebut", c -> decideExpand(s, c, "已驳回"));
        s.auth("DELETE", "n-management/expand/{id}/delete", c -> deleteExpand(s, c));

        // ---- deposits / intention money (IntentPayActivity, IntentPayDetailActivity, ModifyIntentPayActivity, RefundActivity, RejectActivity, LookIntentPayLogActivity) ----
        s.auth("GET", "setting/deposit", c -> depositSetting(s, c));
        s.auth("POST", "tracking/deposit/index", c -> depositList(s, c));
        s.auth("GET", "tracking/deposit/{id}", c -> depositDetail(s, c));
        s.auth("PUT", "tracking/deposit/{id}/update", c -> updateDeposit(s, c));
        s.auth("DELETE", "tracking/deposit/{id}", c -> deleteDeposit(s, c));
        s.auth("PUT", "tracking/deposit/{id}/accept", c -> depositStep(s, c, "accept"));
        s.auth("PUT", "tracking/deposit/{id}/arrival", c -> depositStep(s, c, "arrival"));
        s.auth("PUT", "tracking/deposit/{id}/rebut", c -> depositStep(s, c, "rebut"));
        s.auth("PUT", "tracking/deposit/{id}/refund", c -> depositStep(s, c, "refund"));
        s.auth("GET", "tracking/deposit/{id}/log", c -> depositLog(s, c));

        // ---- collect payments, online QR (RmbActivity, RmbApplyActivity, RmbOnlineActivity, RmbDetailActivity, RmbModifyActivity, RmbPjActivity) ----
        s.auth("POST", "payment/store", c -> applyPayment(s, c));
        s.auth("GET", "payment/get-qrcode/{id}", c -> paymentCode(s, c));
        s.open("GET", "/payment/qrcode/{uuid}.png", c -> paymentCodeImage(s, c));
        s.auth("GET", "payment/get-tickets/{id}", c -> paymentTickets(s, c));
        s.auth("POST", "payment/index", c -> paymentList(s, c));
        s.auth("GET", "payment/show/{id}", c -> paymentDetail(s, c));
        s.auth("PUT", "payment/update/{id}", c -> updatePayment(s, c));
        s.auth("DELETE", "payment/delete/{id}", c -> deletePayment(s, c));
        s.auth("PUT", "payment/action/{id}", c -> paymentAction(s, c));

        // ---- invoices (BillActivity, BillApplyActivity, BillApplyActivity1, BillDetailActivity, BillModifyActivity, BillOpenActivity) ----
        s.auth("POST", "invoice/store", c -> applyInvoice(s, c));
        s.auth("POST", "invoice/index", c -> invoiceList(s, c));
        s.auth("GET", "invoice/show/{id}", c -> invoiceDetail(s, c));
        s.auth("PUT", "invoice/update/{id}", c -> updateInvoice(s, c));
        s.auth("DELETE", "invoice/delete/{id}", c -> deleteInvoice(s, c));
        s.auth("PUT", "invoice/action/{id}", c -> invoiceAction(s, c));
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

    /** A past work day's missing clock is kept as a "缺卡" record, which a re-punch request can mend. */
    private static void keepMissedClocks(ApiServer s, ApiServer.Call c, String day) {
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
    }

    /**
     * attendance/index: the caller's clock records and leave of clock_date (today when not sent).
     */
    private static JsonObject dayAttendance(ApiServer s, ApiServer.Call c) {
        String day = empty(c.param("clock_date")) ? today() : c.param("clock_date");
        keepMissedClocks(s, c, day);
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

    /**
     * attendance/calendar: the days (of the month) of date's month that have records, each with its
     * status word: 正常 when its clocks are, else the status of the first that is not (缺卡, 迟到, 外勤, ...);
     * a past work day's missing clock counts as 缺卡, as attendance/index keeps it.
     */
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
            keepMissedClocks(s, c, day);
            String status = "正常";
            for (JsonObject r : clocksOf(s, c.userId(), day)) {
                String st = str(r, "new_clock_status");
                if ("正常".equals(status) && st != null) {
                    status = st;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", data.size() + 1);
            d.addProperty("day", day.substring(8));
            d.addProperty("status", status);
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /**
     * attendance/statistics: the caller's month (type month, attendance_date yyyy-MM) or day (type
     * day, yyyy-MM-dd) up to today, in groups by kind (GetStatistticsResult): days at work, rest
     * days, late and early clocks, missing clocks, days absent, leave. Counted from the caller's
     * first clock on (before it one did not clock with the app).
     */
    private static JsonObject statistics(ApiServer s, ApiServer.Call c) {
        boolean byDay = "day".equals(c.param("type"));
        Date from = parseDate(c.param("attendance_date"), byDay ? DAY : "yyyy-MM");
        if (from == null) {
            return ApiServer.refuse("日期格式错误");
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        Calendar end = (Calendar) cal.clone();
        if (!byDay) {
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        String first = null;
        for (JsonObject r : s.store().where("attendances", r -> num(r, "user_id") == c.userId())) {
            if (first == null || str(r, "clock_date").compareTo(first) < 0) {
                first = str(r, "clock_date");
            }
        }
        List<JsonObject> leaves = s.store().where("approvals", a -> num(a, "user_id") == c.userId()
                && "请假".equals(str(a, "type")) && "已完结".equals(str(a, "status")) && str(a, "start_time") != null);
        JsonArray workDays = new JsonArray();
        JsonArray restDays = new JsonArray();
        JsonArray late = new JsonArray();
        JsonArray early = new JsonArray();
        JsonArray missing = new JsonArray();
        JsonArray absent = new JsonArray();
        int lateCount = 0;
        int earlyCount = 0;
        String today = today();
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        for (; !cal.after(end); cal.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = f.format(cal.getTime());
            if (first == null || day.compareTo(first) < 0 || day.compareTo(today) > 0) {
                continue;
            }
            JsonObject on = null;
            JsonObject off = null;
            for (JsonObject r : clocksOf(s, c.userId(), day)) {
                if (!"缺卡".equals(str(r, "new_clock_status"))) {
                    if ("上".equals(str(r, "clock_type"))) {
                        on = r;
                    } else {
                        off = r;
                    }
                }
            }
            if (!isWorkDay(day)) {
                if (on == null && off == null) {
                    restDays.add(statDate(day, "all", null));
                } else { // came in on a rest day
                    workDays.add(statDate(day, on != null && off != null ? "all" : on != null ? "am" : "pm", null));
                }
                continue;
            }
            boolean onLeave = false;
            for (JsonObject a : leaves) {
                onLeave |= str(a, "start_time").substring(0, 10).compareTo(day) <= 0
                        && str(a, "end_time").substring(0, 10).compareTo(day) >= 0;
            }
            if (on == null && off == null) {
                if (!onLeave && day.compareTo(today) < 0) {
                    absent.add(statDate(day, null, null));
                }
                continue;
            }
            workDays.add(statDate(day, on != null && off != null ? "all" : on != null ? "am" : "pm", null));
            if (on != null && "迟到".equals(str(on, "new_clock_status"))) {
                late.add(statDate(day, null, on));
                lateCount++;
            }
            if (off != null && "早退".equals(str(off, "new_clock_status"))) {
                early.add(statDate(day, null, off));
                earlyCount++;
            }
            if ((on == null || off == null) && day.compareTo(today) < 0) {
                missing.add(statDate(day, null, null));
            }
        }
        String start = f.format(from);
        String last = f.format(end.getTime());
        JsonArray leaveDetail = new JsonArray();
        double leaveDays = 0;
        for (JsonObject a : leaves) {
            if (str(a, "start_time").substring(0, 10).compareTo(last) <= 0 && str(a, "end_time").substring(0, 10).compareTo(start) >= 0) {
                JsonObject d = new JsonObject();
                d.addProperty("id", str(a, "id"));
                d.addProperty("type", str(a, "approve_setting_name"));
                d.addProperty("days", str(a, "apply_days"));
                d.addProperty("period", str(a, "start_time") + " ~ " + str(a, "end_time"));
                leaveDetail.add(d);
                leaveDays += parse(str(a, "apply_days"));
            }
        }
        JsonArray data = new JsonArray();
        if (first != null && last.compareTo(first) >= 0 && start.compareTo(today) <= 0) {
            data.add(statGroup("work_day", "出勤天数", String.valueOf(workDays.size()), "dates", workDays));
            data.add(statGroup("rest_day", "休息天数", String.valueOf(restDays.size()), "dates", restDays));
            data.add(statGroup("come_late", "迟到", String.valueOf(lateCount), "dates", late));
            data.add(statGroup("leave_early", "早退", String.valueOf(earlyCount), "dates", early));
            data.add(statGroup("not_clock", "缺卡", String.valueOf(missing.size()), "dates", missing));
            data.add(statGroup("neglect_work", "旷工", String.valueOf(absent.size()), "dates", absent));
            data.add(statGroup("ask_for_leave", "请假", leaveDays == (long) leaveDays ? String.valueOf((long) leaveDays)
                    : String.valueOf(leaveDays), "detail", leaveDetail));
        }
        return ApiServer.ok(data);
    }

    /** A day of a statistics group: half (all / am / pm) for days, the clock for late / early ones. */
    private static JsonObject statDate(String day, String half, JsonObject clock) {
        JsonObject d = new JsonObject();
        d.addProperty("date", day);
        d.addProperty("clock", half);
        JsonArray info = new JsonArray();
        if (clock != null) {
            JsonObject i = new JsonObject();
            i.addProperty("clock_time", str(clock, "clock_time"));
            i.addProperty("sub_title", str(clock, "sub_title"));
            info.add(i);
        }
        d.add("clock_info", info);
        return d;
    }

    private static JsonObject statGroup(String type, String name, String day, String listName, JsonArray list) {
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        g.addProperty("name", name);
        g.addProperty("day", day);
        g.add(listName, list);
        return g;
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
        return ApiServer.ok(data);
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
        return ApiServer.ok(data);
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

    private static boolean decidedBy(ApiServer.Call c, JsonObject a) {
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
        String min = matter1 ? c.param("start_at") : c.param("min_date");
        String max = matter1 ? c.param("end_at") : c.param("max_date");
        // ToOtherFragment's pages: doing (waiting for the caller), done (decided by the caller), my (applied for)
        String tab = matter1 ? String.valueOf(c.param("tab")) : "";
        List<JsonObject> rows = s.store().where("approvals", a -> ApiServer.sameCompany(c, a) && concerns(c, a)
                && (empty(mine) || num(a, "user_id") == c.userId())
                && (!"doing".equals(tab) || ("审批中".equals(str(a, "status")) && num(a, "checker_id") == c.userId()))
                && (!"done".equals(tab) || decidedBy(c, a))
                && (!"my".equals(tab) || num(a, "user_id") == c.userId())
                && (status.isEmpty() || status.contains(str(a, "status"))
                    || (status.contains("待处理") && "审批中".equals(str(a, "status")) && num(a, "checker_id") == c.userId()))
                && (empty(type) || type.equals(str(a, "approve_setting_name")) || (matter1 ? type.equals(str(a, "approve_setting_id"))
                    : "1".equals(type) || "2".equals(type)))
                && (orgs.isEmpty() || orgs.contains(str(a, "org_id")))
                && (empty(agent) || agent.equals(str(a, "user_id")))
                && (empty(min) || String.valueOf(str(a, "created_at")).compareTo(min) >= 0)
                && (empty(max) || String.valueOf(str(a, "created_at")).substring(0, 10).compareTo(max) <= 0));
        List<JsonObject> matters = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject m = new JsonObject();
            m.addProperty("id", num(a, "id"));
            m.addProperty("approve_id", num(a, "id"));
            // ToOtherAdapter1 (Matter1) adds "的" + the type + "审批" to the title itself
            m.addProperty("title", matter1 ? str(a, "agent_name") : str(a, "agent_name") + "的" + settingName(a));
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
        return ApiServer.ok(data);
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
    // Daily work reports: one report a day and agent (work_reports), written from the company's
    // report items (work_report_items: name, description, and types whose num counts the agent's
    // records of the day in a collection), read by the agent's manager, who scores it.
    // =====================================================================================

    // the statuses WorkTableActivity and ReportDetailActivity show in colour
    private static final String REPORT_WAITING = "待审核";
    private static final String REPORT_DONE = "已审核";

    /** setting/work-daily: what the caller may write and see (WorkReportSetting). */
    private static JsonObject reportSetting(ApiServer s, ApiServer.Call c) {
        boolean manager = bool(c.user, "if_manager");
        JsonObject org = s.store().find("orgs", num(c.user, "org_id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("add", bool(c.user, "is_agent") || !manager);
        out.addProperty("agent_position", !manager);
        out.addProperty("select_agent", manager);
        out.addProperty("select_department", manager);
        out.addProperty("view_agent", true);
        out.addProperty("view_department", true);
        JsonObject viewOrg = new JsonObject();
        viewOrg.addProperty("if_agent", !manager);
        JsonArray ids = new JsonArray();
        for (long id : s.orgTree(num(c.user, "org_id"))) {
            ids.add(String.valueOf(id));
        }
        viewOrg.add("org_ids", ids);
        viewOrg.addProperty("org_name", str(org, "name"));
        out.add("view_org", viewOrg);
        JsonArray status = new JsonArray();
        for (String st : new String[]{REPORT_WAITING, REPORT_DONE}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", st);
            o.addProperty("type", st);
            status.add(o);
        }
        out.add("status", status);
        JsonArray dateType = new JsonArray();
        String[] names = {"本周", "上周", "本月", "上月", "自定义"};
        for (int i = 0; i < names.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", names[i]);
            o.addProperty("type", String.valueOf(i));
            dateType.add(o);
        }
        out.add("date_type", dateType);
        out.add("config", new JsonArray());
        out.add("content", new JsonArray());
        out.addProperty("view", manager ? "org" : "agent");
        return out;
    }

    private static JsonObject reportOf(ApiServer s, long userId, String day) {
        List<JsonObject> rows = s.store().where("work_reports",
                r -> num(r, "user_id") == userId && day.equals(str(r, "reported_at")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** management/work-daily/write: the form of report_date's report, its counts worked out from the day's records. */
    private static JsonObject reportForm(ApiServer s, ApiServer.Call c) {
        String day = c.param("report_date");
        if (parseDate(day, DAY) == null) {
            return reportRefused("请选择报告日期");
        }
        if (day.compareTo(today()) > 0) {
            return reportRefused("不能填写未来日期的报告");
        }
        if (reportOf(s, c.userId(), day) != null) {
            return reportRefused("该日期的报告已提交");
        }
        JsonArray datas = new JsonArray();
        for (JsonObject item : s.store().where("work_report_items", r -> ApiServer.sameCompany(c, r))) {
            JsonObject d = new JsonObject();
            d.addProperty("name", str(item, "name"));
            d.addProperty("description", str(item, "description"));
            d.addProperty("poster_message", "");
            JsonArray types = new JsonArray();
            for (JsonElement e : arr(item, "types")) {
                JsonObject t = e.getAsJsonObject();
                String field = str(t, "owner_field");
                int count = s.store().count(str(t, "collection"), r -> num(r, field == null ? "user_id" : field) == c.userId()
                        && String.valueOf(str(r, "created_at")).startsWith(day));
                JsonObject type = new JsonObject();
                type.addProperty("name", str(t, "name"));
                type.addProperty("num", String.valueOf(count));
                types.add(type);
            }
            d.add("types", types);
            datas.add(d);
        }
        JsonObject user = new JsonObject();
        user.addProperty("name", str(c.user, "name"));
        user.addProperty("position", bool(c.user, "if_manager") ? "店长" : "经纪人");
        JsonObject out = ApiServer.ok();
        out.add("user", user);
        out.add("datas", datas);
        return out;
    }

    /** The form screen reads status_code 1001 as "cannot write". */
    private static JsonObject reportRefused(String message) {
        JsonObject out = ApiServer.refuse(message);
        out.addProperty("status_code", 1001);
        return out;
    }

    /** management/work-daily: the caller's report of report_date (WriteReportParam). */
    private static JsonObject writeReport(ApiServer s, ApiServer.Call c) {
        String day = c.param("report_date");
        if (parseDate(day, DAY) == null) {
            return ApiServer.refuse("请选择报告日期");
        }
        if (reportOf(s, c.userId(), day) != null) {
            return ApiServer.refuse("该日期的报告已提交");
        }
        JsonArray items = arr(c.params, "items");
        boolean written = false;
        for (JsonElement e : items) {
            written |= !empty(str(e.getAsJsonObject(), "poster_message"));
        }
        if (!written) {
            return ApiServer.refuse("请填写报告内容");
        }
        JsonObject org = s.store().find("orgs", num(c.user, "org_id"));
        JsonObject approver = approverOf(s, c.user);
        JsonObject r = new JsonObject();
        r.addProperty("user_id", c.userId());
        r.addProperty("agent_name", str(c.user, "name"));
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("org_id", num(c.user, "org_id"));
        r.addProperty("org_name", str(org, "name"));
        r.addProperty("position_name", bool(c.user, "if_manager") ? "店长" : "经纪人");
        r.addProperty("reported_at", day);
        r.addProperty("posted_at", ApiServer.now());
        r.addProperty("status", REPORT_WAITING);
        r.addProperty("scores", 0);
        r.addProperty("approver_id", num(approver, "id"));
        r.addProperty("approver_name", str(approver, "name"));
        r.add("items", items.deepCopy());
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("work_reports", r);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "提交成功");
        return out;
    }

    /** Whether the caller may read the report: its writer, or its approver / a manager over its department. */
    private static boolean canRead(ApiServer s, ApiServer.Call c, JsonObject r) {
        return num(r, "user_id") == c.userId() || num(r, "approver_id") == c.userId()
                || (bool(c.user, "if_manager") && s.inMyOrgs(c, r));
    }

    /** management/work-daily/index: the reports the caller may read, by department, agent, status and dates. */
    private static JsonObject reportList(ApiServer s, ApiServer.Call c) {
        List<String> orgs = strings(c.params.get("org_id"));
        String agent = c.param("agent_id");
        String status = c.param("status");
        String[] range = dateRange(c.param("date_type"), c.param("start_at"), c.param("end_at"));
        List<JsonObject> rows = s.store().where("work_reports", r -> ApiServer.sameCompany(c, r) && canRead(s, c, r)
                && (orgs.isEmpty() || orgs.contains(str(r, "org_id")))
                && (empty(agent) || agent.equals(str(r, "user_id")))
                && (empty(status) || status.equals(str(r, "status")))
                && (range[0] == null || str(r, "reported_at").compareTo(range[0]) >= 0)
                && (range[1] == null || str(r, "reported_at").compareTo(range[1]) <= 0));
        rows.sort((a, b) -> str(b, "reported_at").compareTo(str(a, "reported_at")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject d = new JsonObject();
            for (String f : new String[]{"id", "org_name", "reported_at", "approve_at", "approver_name", "scores", "status", "position_name", "agent_name"}) {
                if (r.has(f)) {
                    d.add(f, r.get(f).deepCopy());
                }
            }
            out.add(d);
        }
        return s.page(c, out, "data");
    }

    /** The first and last day of a date_type (0 this week, 1 last week, 2 this month, 3 last month, 4 custom). */
    private static String[] dateRange(String type, String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        if ("0".equals(type) || "1".equals(type)) {
            from.setFirstDayOfWeek(Calendar.MONDAY);
            from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if ("1".equals(type)) {
                from.add(Calendar.DAY_OF_MONTH, -7);
            }
            to.setTime(from.getTime());
            to.add(Calendar.DAY_OF_MONTH, 6);
        } else if ("2".equals(type) || "3".equals(type)) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            if ("3".equals(type)) {
                from.add(Calendar.MONTH, -1);
            }
            to.setTime(from.getTime());
            to.add(Calendar.MONTH, 1);
            to.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            return new String[]{empty(start) ? null : start.substring(0, Math.min(10, start.length())),
                    empty(end) ? null : end.substring(0, Math.min(10, end.length()))};
        }
        return new String[]{f.format(from.getTime()), f.format(to.getTime())};
    }

    /** management/work-daily/{id} (and /edit): the report, with what the caller may do with it. */
    private static JsonObject reportDetail(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("work_reports", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r) || !canRead(s, c, r)) {
            return ApiServer.refuse("报告不存在");
        }
        boolean mine = num(r, "user_id") == c.userId();
        boolean approver = num(r, "approver_id") == c.userId();
        boolean waiting = REPORT_WAITING.equals(str(r, "status"));
        JsonObject data = r.deepCopy();
        data.remove("user_id");
        data.remove("company_id");
        JsonObject p = new JsonObject();
        p.addProperty("if_edit", (mine || approver) && waiting);
        p.addProperty("if_edit_content", mine && waiting);
        p.addProperty("if_delete", mine && waiting);
        p.addProperty("if_approve", approver && waiting);
        p.addProperty("if_edit_score", approver && waiting);
        p.addProperty("if_edit_feedback", approver && waiting);
        data.add("permissions", p);
        return ApiServer.ok(data);
    }

    /**
     * management/work-daily/{id}/update (ModifyReportParam): the writer changes the content while
     * it waits; the approver gives scores and feedback, which closes it (已审核).
     */
    private static JsonObject updateReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("work_reports", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r) || !canRead(s, c, r)) {
            return ApiServer.refuse("报告不存在");
        }
        if (!REPORT_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该报告已审核，不能修改");
        }
        boolean mine = num(r, "user_id") == c.userId();
        boolean approver = num(r, "approver_id") == c.userId();
        if (!mine && !approver) {
            return ApiServer.refuse("没有修改该报告的权限");
        }
        JsonArray items = arr(r, "items").deepCopy();
        JsonArray sent = arr(c.params, "items");
        for (int i = 0; i < Math.min(items.size(), sent.size()); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            JsonObject in = sent.get(i).getAsJsonObject();
            if (mine && in.has("poster_message")) {
                item.add("poster_message", in.get("poster_message"));
            }
            if (approver) {
                if (in.has("approvter_message")) {
                    item.add("approvter_message", in.get("approvter_message"));
                }
                if (in.has("scores")) {
                    item.add("scores", in.get("scores"));
                }
            }
        }
        JsonObject changes = new JsonObject();
        changes.add("items", items);
        if (approver) {
            if (c.params.has("scores") && !c.params.get("scores").isJsonNull()) {
                changes.addProperty("scores", c.num("scores", 0));
            }
            // the review screen sends the status back as it loaded it: the approver's submission is the review
            if (REPORT_DONE.equals(c.param("status")) || !mine) {
                changes.addProperty("status", REPORT_DONE);
                changes.addProperty("approve_at", ApiServer.now());
            }
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("work_reports", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        out.add("data", s.store().find("work_reports", num(r, "id")).deepCopy());
        return out;
    }

    /** management/work-daily/{id} DELETE: the writer removes a report not yet read. */
    private static JsonObject deleteReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("work_reports", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("报告不存在");
        }
        if (!REPORT_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该报告已审核，不能删除");
        }
        s.store().remove("work_reports", num(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    // =====================================================================================
    // Business expansion records (expands): a manager records, for a day, which of the company's
    // expansion items (expand_items: key, displayName, score) an agent of his departments did;
    // the record's score is the sum of theirs. A manager over the agent's department approves or
    // rebuts it; its writer may change or delete it until then.
    // =====================================================================================

    private static final String EXPAND_WAITING = "未审核";

    private static List<JsonObject> expandItems(ApiServer s, ApiServer.Call c) {
        return s.store().where("expand_items", r -> ApiServer.sameCompany(c, r));
    }

    /** n-management/expand/getSetting: the company's expansion items (TztjSetEntity). */
    private static JsonObject expandSetting(ApiServer s, ApiServer.Call c) {
        JsonArray columns = new JsonArray();
        for (JsonObject r : expandItems(s, c)) {
            JsonObject col = new JsonObject();
            col.addProperty("key", str(r, "key"));
            col.addProperty("displayName", str(r, "displayName"));
            columns.add(col);
        }
        JsonObject out = ApiServer.ok();
        out.add("columns", columns);
        return out;
    }

    /** Whether the caller manages the department the record is about. */
    private static boolean managesExpand(ApiServer s, ApiServer.Call c, JsonObject r) {
        return bool(c.user, "if_manager") && s.inMyOrgs(c, r);
    }

    private static boolean seesExpand(ApiServer s, ApiServer.Call c, JsonObject r) {
        return ApiServer.sameCompany(c, r) && (num(r, "agent_id") == c.userId() || num(r, "user_id") == c.userId()
                || managesExpand(s, c, r));
    }

    /** n-management/expand/index: the records the caller may see, by department, agent, dates and status; 15 a page. */
    private static JsonObject expandList(ApiServer s, ApiServer.Call c) {
        List<String> orgs = strings(c.params.get("org_id"));
        String agent = c.param("agent_id");
        String start = c.param("start_at");
        String end = c.param("end_at");
        String status = c.param("approve_status");
        String agentStatus = c.param("agent_status");
        List<JsonObject> rows = s.store().where("expands", r -> seesExpand(s, c, r)
                && (orgs.isEmpty() || orgs.contains(str(r, "org_id")))
                && (empty(agent) || agent.equals(str(r, "agent_id")))
                && (empty(start) || str(r, "score_at").compareTo(start) >= 0)
                && (empty(end) || str(r, "score_at").compareTo(end) <= 0)
                && (empty(status) || status.equals(str(r, "status")))
                && (empty(agentStatus) || agentStatus.equals(str(r, "agent_status"))));
        rows.sort((a, b) -> str(b, "score_at").compareTo(str(a, "score_at")));
        int page = (int) Math.max(1, c.num("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 15; i < Math.min(rows.size(), page * 15); i++) {
            JsonObject r = rows.get(i);
            JsonObject d = new JsonObject();
            for (String f : new String[]{"id", "agent_name", "approve_name", "org_name", "position_name", "score_at", "scores", "status"}) {
                d.addProperty(f, str(r, f));
            }
            data.add(d);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("is_add", bool(c.user, "if_manager"));
        out.add("data", data);
        return out;
    }

    /** The checks of a record's fields (AddParam); null when they pass. Fills in the agent's names and the score. */
    private static String checkExpand(ApiServer s, ApiServer.Call c, JsonObject r) {
        if (empty(c.param("score_at")) || parseDate(c.param("score_at"), DAY) == null) {
            return "请选择拓展日期";
        }
        if (c.param("score_at").compareTo(today()) > 0) {
            return "拓展日期不能晚于今天";
        }
        JsonObject agent = s.store().find("users", c.num("agent_id", -1));
        if (empty(c.param("org_id"))) {
            return "请选择部门";
        }
        if (agent == null || num(agent, "company_id") != num(c.user, "company_id")) {
            return "请选择人员";
        }
        if (num(agent, "org_id") != c.num("org_id", -1)) {
            return "人员不属于所选部门";
        }
        List<String> actions = strings(c.params.get("actions"));
        if (actions.isEmpty()) {
            return "请选择拓展项";
        }
        long scores = 0;
        for (String key : actions) {
            JsonObject item = null;
            for (JsonObject i : expandItems(s, c)) {
                if (key.equals(str(i, "key"))) {
                    item = i;
                }
            }
            if (item == null) {
                return "拓展项不存在";
            }
            scores += num(item, "score");
        }
        JsonObject org = s.store().find("orgs", num(agent, "org_id"));
        r.addProperty("score_at", c.param("score_at"));
        r.addProperty("org_id", str(agent, "org_id"));
        r.addProperty("org_name", str(org, "name"));
        r.addProperty("agent_id", str(agent, "id"));
        r.addProperty("agent_name", str(agent, "name"));
        r.addProperty("position_name", bool(agent, "if_manager") ? "店长" : "经纪人");
        JsonArray keys = new JsonArray();
        actions.forEach(keys::add);
        r.add("actions", keys);
        r.addProperty("scores", String.valueOf(scores));
        r.addProperty("content", c.param("content"));
        r.add("attachments", c.params.has("attachments") && c.params.get("attachments").isJsonArray()
                ? c.params.get("attachments") : new JsonArray());
        return null;
    }

    /** n-management/expand/storeData: a manager's new record about an agent of his departments. */
    private static JsonObject addExpand(ApiServer s, ApiServer.Call c) {
        if (!bool(c.user, "if_manager")) {
            return ApiServer.refuse("没有添加拓展记录的权限");
        }
        JsonObject r = new JsonObject();
        String wrong = checkExpand(s, c, r);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        if (!managesExpand(s, c, r)) {
            return ApiServer.refuse("只能记录本部门人员的拓展");
        }
        r.addProperty("user_id", c.userId());
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("status", EXPAND_WAITING);
        r.addProperty("agent_status", "在职");
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("expands", r);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "添加成功");
        return out;
    }

    /** n-management/expand/{id}: TzjlDetail (at the top level), every item marked is_join or not, and what the caller may do. */
    private static JsonObject expandDetail(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("expands", c.idVar());
        if (r == null || !seesExpand(s, c, r)) {
            return ApiServer.refuse("拓展记录不存在");
        }
        boolean waiting = EXPAND_WAITING.equals(str(r, "status"));
        JsonObject out = ApiServer.ok();
        for (String f : new String[]{"id", "agent_id", "status", "org_id", "agent_name", "org_name", "scores",
                "position_name", "content", "score_at", "approve_name", "created_at", "agent_status"}) {
            out.addProperty(f, str(r, f));
        }
        out.add("attachments", arr(r, "attachments").deepCopy());
        JsonArray setting = new JsonArray();
        for (JsonObject item : expandItems(s, c)) {
            JsonObject d = new JsonObject();
            d.addProperty("key", str(item, "key"));
            d.addProperty("displayName", str(item, "displayName"));
            d.addProperty("is_join", Store.has(r, "actions", str(item, "key")));
            setting.add(d);
        }
        out.add("settingData", setting);
        out.addProperty("is_approve", waiting && managesExpand(s, c, r));
        out.addProperty("is_rebut", waiting && managesExpand(s, c, r));
        out.addProperty("is_update", waiting && num(r, "user_id") == c.userId());
        out.addProperty("is_delete", waiting && num(r, "user_id") == c.userId());
        return out;
    }

    /** n-management/expand/{id}/update: its writer changes a record still waiting. */
    private static JsonObject updateExpand(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("expands", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("拓展记录不存在");
        }
        if (!EXPAND_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该记录已审核，不能修改");
        }
        JsonObject changes = new JsonObject();
        String wrong = checkExpand(s, c, changes);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("expands", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /** n-management/expand/{id}/approve and /rebut: a manager over the agent's department decides. */
    private static JsonObject decideExpand(ApiServer s, ApiServer.Call c, String status) {
        JsonObject r = s.store().find("expands", c.idVar());
        if (r == null || !seesExpand(s, c, r)) {
            return ApiServer.refuse("拓展记录不存在");
        }
        if (!managesExpand(s, c, r)) {
            return ApiServer.refuse("没有审核该记录的权限");
        }
        if (!EXPAND_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该记录已审核");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", status);
        changes.addProperty("approve_name", str(c.user, "name"));
        changes.addProperty("approved_at", ApiServer.now());
        s.store().update("expands", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "已审核".equals(status) ? "审核成功" : "驳回成功");
        return out;
    }

    /** n-management/expand/{id}/delete: its writer removes a record still waiting. */
    private static JsonObject deleteExpand(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("expands", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("拓展记录不存在");
        }
        if (!EXPAND_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该记录已审核，不能删除");
        }
        s.store().remove("expands", num(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    // =====================================================================================
    // Deposits (intention money): taken by an agent from a client for a listing (deposits);
    // a manager over the agent's department accepts or rebuts it, then confirms its arrival;
    // an arrived deposit may be refunded, up to its amount. Each step is kept in deposit_logs.
    // =====================================================================================

    private static final String DEP_WAITING = "未审核";
    private static final String DEP_ACCEPTED = "已审核";
    private static final String DEP_ARRIVED = "已到账";
    private static final String DEP_REBUTTED = "已驳回";
    private static final String DEP_REFUNDED = "已退款";

    /** setting/deposit: what the caller may see of deposits, and the payment methods (EarnestOptions). */
    private static JsonObject depositSetting(ApiServer s, ApiServer.Call c) {
        JsonObject out = reportSetting(s, c);
        out.remove("add");
        out.remove("status");
        out.remove("date_type");
        out.remove("config");
        out.remove("content");
        JsonObject set = null;
        for (JsonObject r : s.store().where("deposit_settings", r -> ApiServer.sameCompany(c, r))) {
            set = r;
        }
        out.add("payment_method", arr(set, "payment_method").deepCopy());
        return out;
    }

    private static boolean managesDeposit(ApiServer s, ApiServer.Call c, JsonObject d) {
        return bool(c.user, "if_manager") && s.inMyOrgs(c, d);
    }

    private static boolean seesDeposit(ApiServer s, ApiServer.Call c, JsonObject d) {
        return ApiServer.sameCompany(c, d) && (num(d, "agent_id") == c.userId() || managesDeposit(s, c, d));
    }

    /** What the caller may do with the deposit now (IntentPayInfo's permission). */
    private static JsonObject depositPermission(ApiServer s, ApiServer.Call c, JsonObject d) {
        String st = str(d, "status");
        boolean mine = num(d, "agent_id") == c.userId();
        boolean manager = managesDeposit(s, c, d);
        JsonObject p = new JsonObject();
        p.addProperty("if_edit", (mine || manager) && (DEP_WAITING.equals(st) || DEP_REBUTTED.equals(st)));
        p.addProperty("if_delete", mine && (DEP_WAITING.equals(st) || DEP_REBUTTED.equals(st)));
        p.addProperty("if_approve", manager && DEP_WAITING.equals(st));
        p.addProperty("if_reject", manager && DEP_WAITING.equals(st));
        p.addProperty("if_rebut", manager && DEP_WAITING.equals(st));
        p.addProperty("if_arrival", manager && DEP_ACCEPTED.equals(st));
        p.addProperty("if_refund", manager && DEP_ARRIVED.equals(st));
        p.addProperty("if_log", true);
        return p;
    }

    /** The deposit as the screens read it: client, listing and agents as objects, and the caller's permission. */
    private static JsonObject depositView(ApiServer s, ApiServer.Call c, JsonObject d) {
        JsonObject v = d.deepCopy();
        JsonObject client = s.store().find("clients", num(d, "client_id"));
        JsonObject cl = new JsonObject();
        if (client != null) {
            cl.addProperty("id", num(client, "id"));
            cl.addProperty("name", str(client, "name"));
            cl.addProperty("uuid", str(client, "uuid"));
            cl.addProperty("type", str(client, "category"));
        }
        v.add("client", cl);
        JsonObject source = s.store().find("sources", num(d, "source_id"));
        JsonObject so = new JsonObject();
        if (source != null) {
            so.addProperty("id", num(source, "id"));
            so.addProperty("uuid", str(source, "uuid"));
            so.addProperty("category", str(source, "category"));
            so.addProperty("title", str(source, "title"));
            so.addProperty("name", str(source, "community_name"));
        }
        v.add("source", so);
        v.addProperty("address", str(source, "title"));
        JsonObject org = s.store().find("orgs", num(d, "org_id"));
        v.addProperty("org_name", str(org, "name"));
        v.addProperty("org_id", str(d, "org_id"));
        for (String[] agent : new String[][]{{"approvedAgent", "approved_by"}, {"arrivalAgent", "arrival_by"}}) {
            JsonObject u = s.store().find("users", num(d, agent[1]));
            JsonObject a = new JsonObject();
            if (u != null) {
                a.addProperty("id", str(u, "id"));
                a.addProperty("name", str(u, "name"));
            }
            v.add(agent[0], a);
        }
        if (!v.has("links")) {
            v.add("links", new JsonArray());
        }
        v.add("permission", depositPermission(s, c, d));
        return v;
    }

    /** tracking/deposit/index: the deposits the caller may see, filtered as PaySearchParam asks. */
    private static JsonObject depositList(ApiServer s, ApiServer.Call c) {
        List<String> orgs = strings(c.params.get("org_id"));
        String agent = c.param("agent_id");
        String method = c.param("payment_method");
        String status = c.param("status");
        String type = c.param("type");
        String code = c.param("code");
        String uuid = c.param("uuid");
        String start = c.param("start_date");
        String end = c.param("end_date");
        String dateField = "审核日期".equals(c.param("date_type")) ? "approved_at"
                : "到账日期".equals(c.param("date_type")) ? "arrival_at" : "created_at";
        List<JsonObject> rows = s.store().where("deposits", d -> seesDeposit(s, c, d)
                && (orgs.isEmpty() || orgs.contains(str(d, "org_id")))
                && (empty(agent) || agent.equals(str(d, "agent_id")))
                && (empty(method) || method.equals(str(d, "payment_method")))
                && (empty(status) || status.equals(str(d, "status")))
                && (empty(type) || type.equals(str(d, "type")))
                && (empty(uuid) || matchesCode(s, d, code, uuid))
                && (empty(start) || String.valueOf(str(d, dateField)).compareTo(start) >= 0)
                && (empty(end) || String.valueOf(str(d, dateField)).substring(0, Math.min(10, String.valueOf(str(d, dateField)).length())).compareTo(end) <= 0));
        List<JsonObject> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(depositView(s, c, rows.get(i)));
        }
        return s.page(c, out, "data");
    }

    /** The search box: the client's or the listing's number or the bill number (the code type chosen, else any) holding the text. */
    private static boolean matchesCode(ApiServer s, JsonObject d, String code, String text) {
        String client = str(s.store().find("clients", num(d, "client_id")), "uuid");
        String source = str(s.store().find("sources", num(d, "source_id")), "uuid");
        String bill = str(d, "bill_no");
        String[] candidates = "客源编号".equals(code) ? new String[]{client} : "房源编号".equals(code) ? new String[]{source}
                : "票据号".equals(code) ? new String[]{bill} : new String[]{client, source, bill};
        for (String v : candidates) {
            if (v != null && v.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject depositDetail(ApiServer s, ApiServer.Call c) {
        JsonObject d = s.store().find("deposits", c.idVar());
        if (d == null || !seesDeposit(s, c, d)) {
            return ApiServer.refuse("意向金不存在");
        }
        return ApiServer.ok(depositView(s, c, d));
    }

    private static void logDeposit(ApiServer s, ApiServer.Call c, JsonObject d, String type, String description, JsonArray pics) {
        JsonObject log = new JsonObject();
        log.addProperty("deposit_id", num(d, "id"));
        log.addProperty("deal_at", ApiServer.now());
        log.addProperty("deal_type", type);
        log.addProperty("agent_name", str(c.user, "name"));
        log.addProperty("description", description);
        log.add("refund_pics", pics == null ? new JsonArray() : pics);
        s.store().insert("deposit_logs", log);
    }

    /** tracking/deposit/{id}/update (ModifyIntentPayInfo): amounts, dates, method, note, bill number, listing, client, agent and store, while not yet accepted. */
    private static JsonObject updateDeposit(ApiServer s, ApiServer.Call c) {
        JsonObject d = s.store().find("deposits", c.idVar());
        if (d == null || !seesDeposit(s, c, d)) {
            return ApiServer.refuse("意向金不存在");
        }
        if (!bool(depositPermission(s, c, d), "if_edit")) {
            return ApiServer.refuse("该意向金不能修改");
        }
        if (parse(c.param("deposit")) <= 0) {
            return ApiServer.refuse("请填写意向金金额");
        }
        if (empty(c.param("payment_method"))) {
            return ApiServer.refuse("请选择付款方式");
        }
        JsonObject changes = new JsonObject();
        for (String f : new String[]{"payment_method", "type", "deposit", "price", "fixed_at", "proposal_at", "description", "bill_no",
                "source_id", "client_id", "agent_id"}) {
            if (c.params.has(f)) {
                changes.add(f, c.params.get(f));
            }
        }
        List<String> org = strings(c.params.get("org_id"));
        if (!org.isEmpty()) {
            changes.addProperty("org_id", org.get(0));
        }
        if (c.params.has("links")) {
            changes.add("links", c.params.get("links"));
        }
        if (DEP_REBUTTED.equals(str(d, "status"))) {
            changes.addProperty("status", DEP_WAITING);
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("deposits", num(d, "id"), changes);
        logDeposit(s, c, d, "修改", c.param("description"), null);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    private static JsonObject deleteDeposit(ApiServer s, ApiServer.Call c) {
        JsonObject d = s.store().find("deposits", c.idVar());
        if (d == null || !seesDeposit(s, c, d)) {
            return ApiServer.refuse("意向金不存在");
        }
        if (!bool(depositPermission(s, c, d), "if_delete")) {
            return ApiServer.refuse("该意向金不能删除");
        }
        s.store().remove("deposits", num(d, "id"));
        return ApiServer.ok();
    }

    /** accept / arrival / rebut / refund: the manager's steps, each from the status before it. */
    private static JsonObject depositStep(ApiServer s, ApiServer.Call c, String step) {
        JsonObject d = s.store().find("deposits", c.idVar());
        if (d == null || !seesDeposit(s, c, d)) {
            return ApiServer.refuse("意向金不存在");
        }
        JsonObject p = depositPermission(s, c, d);
        JsonObject changes = new JsonObject();
        String logType;
        String description = c.param("content");
        JsonArray pics = null;
        switch (step) {
            case "accept":
                if (!bool(p, "if_approve")) {
                    return ApiServer.refuse("该意向金不能审核");
                }
                changes.addProperty("status", DEP_ACCEPTED);
                changes.addProperty("approved_at", ApiServer.now());
                changes.addProperty("approved_by", c.userId());
                logType = "审核通过";
                break;
            case "arrival":
                if (!bool(p, "if_arrival")) {
                    return ApiServer.refuse("该意向金不能确认到账");
                }
                changes.addProperty("status", DEP_ARRIVED);
                changes.addProperty("arrival_at", ApiServer.now());
                changes.addProperty("arrival_by", c.userId());
                logType = "到账";
                break;
            case "rebut":
                if (!bool(p, "if_rebut")) {
                    return ApiServer.refuse("该意向金不能驳回");
                }
                description = c.param("description"); // RejectActivity sends its reason under this name
                if (empty(description)) {
                    return ApiServer.refuse("请填写驳回原因");
                }
                changes.addProperty("status", DEP_REBUTTED);
                logType = "驳回";
                break;
            default:
                if (!bool(p, "if_refund")) {
                    return ApiServer.refuse("该意向金不能退款");
                }
                double amount = parse(c.param("refund_amount"));
                if (amount <= 0) {
                    return ApiServer.refuse("请填写退款金额");
                }
                if (amount > parse(str(d, "deposit"))) {
                    return ApiServer.refuse("退款金额不能大于意向金金额");
                }
                description = c.param("description");
                if (empty(description)) {
                    return ApiServer.refuse("请填写退款原因");
                }
                changes.addProperty("status", DEP_REFUNDED);
                changes.addProperty("refund_amount", c.param("refund_amount"));
                changes.addProperty("refund_at", ApiServer.now());
                pics = arr(c.params, "refund_pics").deepCopy();
                logType = "退款";
        }
        s.store().update("deposits", num(d, "id"), changes);
        logDeposit(s, c, d, logType, description, pics);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "操作成功");
        return out;
    }

    /** tracking/deposit/{id}/log: the deposit's steps, newest first. */
    private static JsonObject depositLog(ApiServer s, ApiServer.Call c) {
        JsonObject d = s.store().find("deposits", c.idVar());
        if (d == null || !seesDeposit(s, c, d)) {
            return ApiServer.refuse("意向金不存在");
        }
        List<JsonObject> rows = s.store().where("deposit_logs", l -> num(l, "deposit_id") == num(d, "id"));
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    // =====================================================================================
    // Collect payments: an agent records a payment to collect (payments), with its way from the
    // company's options (drop_downs data.payment.param_ways; those marked online can be paid by
    // scanning a code); the collecting agent (accepter) or a manager confirms it (approve), it
    // may be cancelled while not confirmed, and refunded once confirmed.
    // =====================================================================================

    // the statuses RmbActivity colours and RmbDetailActivity tests for ("已到账" offers the tickets)
    private static final String PAY_WAITING = "未付款";
    private static final String PAY_DONE = "已到账";
    private static final String PAY_REFUNDED = "已退款";

    /** The company's payment options (drop_downs' data.payment). */
    private static JsonObject paymentOptions(ApiServer s, ApiServer.Call c) {
        for (JsonObject r : s.store().where("drop_downs", r -> ApiServer.sameCompany(c, r))) {
            return obj(obj(r, "data"), "payment");
        }
        return new JsonObject();
    }

    private static JsonObject option(JsonObject options, String list, String id) {
        for (JsonElement e : arr(options, list)) {
            if (e.isJsonObject() && String.valueOf(id).equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The checks of a payment's fields (ApplyRmbParam); null when they pass. Fills in the names. */
    private static String checkPayment(ApiServer s, ApiServer.Call c, JsonObject r) {
        JsonObject options = paymentOptions(s, c);
        if (empty(c.param("trade_type")) || !Store.has(options, "trade_types", c.param("trade_type"))) {
            return "请选择交易类型";
        }
        JsonObject type = option(options, "param_types", c.param("param_type"));
        if (type == null) {
            return "请选择收款性质";
        }
        if (empty(c.param("payer_name"))) {
            return "请填写付款人";
        }
        if (empty(c.param("payer_mobile")) || !c.param("payer_mobile").matches("1\\d{10}")) {
            return "请填写正确的联系电话";
        }
        JsonObject way = option(options, "param_ways", c.param("param_way"));
        if (way == null) {
            return "请填写收款方式";
        }
        if (parseDate(c.param("paid_at"), DAY) == null) {
            return "请填写收款日期";
        }
        if (parse(c.param("amount")) <= 0) {
            return "收款金额必须大于0";
        }
        JsonObject accepter = s.store().find("users", c.num("accepter_id", -1));
        if (accepter == null || num(accepter, "company_id") != num(c.user, "company_id")) {
            return "请填写收款人";
        }
        for (String f : new String[]{"trade_type", "payer_name", "payer_mobile", "payer_email", "paid_at", "amount", "note", "accessory"}) {
            r.addProperty(f, c.param(f));
        }
        r.addProperty("param_type_id", str(type, "id"));
        r.addProperty("param_type", str(type, "content"));
        r.addProperty("param_way_id", str(way, "id"));
        r.addProperty("param_way", str(way, "content"));
        r.addProperty("online", bool(way, "online"));
        r.addProperty("accepter_id", str(accepter, "id"));
        r.addProperty("accepter_agent", str(accepter, "name"));
        return null;
    }

    /** payment/store: a payment to collect (AddRmbEntity: its id under payment). */
    private static JsonObject applyPayment(ApiServer s, ApiServer.Call c) {
        JsonObject r = new JsonObject();
        String wrong = checkPayment(s, c, r);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("org_id", num(c.user, "org_id"));
        r.addProperty("agent_id", c.userId());
        r.addProperty("apply_agent", str(c.user, "name"));
        r.addProperty("status", PAY_WAITING);
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("payments", r);
        r.addProperty("uuid", String.format("SK%s%04d", today().replace("-", ""), num(r, "id")));
        JsonObject payment = new JsonObject();
        payment.addProperty("id", str(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "保存成功");
        out.add("payment", payment);
        return out;
    }

    private static boolean seesPayment(ApiServer s, ApiServer.Call c, JsonObject r) {
        return ApiServer.sameCompany(c, r) && (num(r, "agent_id") == c.userId() || num(r, "accepter_id") == c.userId()
                || (bool(c.user, "if_manager") && s.inMyOrgs(c, r)));
    }

    /** payment/get-qrcode/{id}: the code to scan for a payment waiting by an online way; none for other ways. */
    private static JsonObject paymentCode(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || !seesPayment(s, c, r)) {
            return ApiServer.refuse("收款记录不存在");
        }
        JsonObject out = ApiServer.ok();
        boolean online = bool(r, "online") && PAY_WAITING.equals(str(r, "status"));
        out.addProperty("image_url", online ? c.root() + "payment/qrcode/" + str(r, "uuid") + ".png" : "");
        return out;
    }

    /** The image that get-qrcode names: a plain placeholder square while the payment waits by an online way. */
    private static JsonObject paymentCodeImage(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().findBy("payments", "uuid", c.vars.get("uuid"));
        if (r == null || !bool(r, "online") || !PAY_WAITING.equals(str(r, "status"))) {
            JsonObject out = ApiServer.refuse("图片不存在");
            out.addProperty("_status", 404);
            return out;
        }
        return ApiServer.png(240, 240, "#333333");
    }

    /** payment/index: the payments the caller may see, filtered by status, trade type, way and nature (BillParam). */
    private static JsonObject paymentList(ApiServer s, ApiServer.Call c) {
        return billList(s, c, "payments", r -> seesPayment(s, c, r));
    }

    /** The records of collection the caller sees, by status, trade type, nature and way (BillParam), newest first. */
    private static JsonObject billList(ApiServer s, ApiServer.Call c, String collection, Predicate<JsonObject> sees) {
        String status = c.param("status");
        String trade = c.param("trade_type");
        String type = c.param("param_type");
        String way = c.param("param_way");
        List<JsonObject> rows = s.store().where(collection, r -> sees.test(r)
                && (empty(status) || status.equals(str(r, "status")))
                && (empty(trade) || trade.equals(str(r, "trade_type")))
                && (empty(type) || type.equals(str(r, "param_type_id")) || type.equals(str(r, "param_type")))
                && (empty(way) || way.equals(str(r, "param_way_id")) || way.equals(str(r, "param_way"))));
        List<JsonObject> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i).deepCopy());
        }
        return s.page(c, out, "data");
    }

    /** payment/show/{id}: RmbDetail, with what the caller may do with it now. */
    private static JsonObject paymentDetail(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || !seesPayment(s, c, r)) {
            return ApiServer.refuse("收款记录不存在");
        }
        String st = str(r, "status");
        boolean mine = num(r, "agent_id") == c.userId();
        boolean confirms = num(r, "accepter_id") == c.userId() || (bool(c.user, "if_manager") && s.inMyOrgs(c, r));
        JsonObject p = r.deepCopy();
        p.addProperty("agent", str(r, "apply_agent"));
        p.addProperty("payer", str(r, "payer_name"));
        p.addProperty("payment_type", str(r, "param_type")); // the names RmbDetailActivity shows,
        p.addProperty("payment_way", str(r, "param_way"));
        p.addProperty("param_type", str(r, "param_type_id")); // the ids RmbModifyActivity sends back
        p.addProperty("param_way", str(r, "param_way_id"));
        p.addProperty("can_view", true);
        p.addProperty("can_edit", mine && PAY_WAITING.equals(st));
        p.addProperty("can_delete", mine && PAY_WAITING.equals(st));
        p.addProperty("can_online", bool(r, "online") && PAY_WAITING.equals(st));
        p.addProperty("can_approve", confirms && PAY_WAITING.equals(st));
        p.addProperty("can_cancel", confirms && PAY_DONE.equals(st));
        p.addProperty("can_refund", confirms && PAY_DONE.equals(st));
        p.addProperty("can_apply", mine && PAY_DONE.equals(st) && invoiceOf(s, r) == null);
        p.addProperty("can_transfer", false);
        JsonObject out = ApiServer.ok();
        out.add("payment", p);
        return out;
    }

    private static JsonObject updatePayment(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("收款记录不存在");
        }
        if (!PAY_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该收款已处理，不能修改");
        }
        JsonObject changes = new JsonObject();
        String wrong = checkPayment(s, c, changes);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("payments", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        JsonObject payment = new JsonObject();
        payment.addProperty("id", str(r, "id"));
        out.add("payment", payment);
        return out;
    }

    private static JsonObject deletePayment(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("收款记录不存在");
        }
        if (!PAY_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该收款已处理，不能删除");
        }
        s.store().remove("payments", num(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    /** payment/action/{id}: online (paid by the code), approve (received, on finished_at), cancel, refund. */
    private static JsonObject paymentAction(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || !seesPayment(s, c, r)) {
            return ApiServer.refuse("收款记录不存在");
        }
        boolean confirms = num(r, "accepter_id") == c.userId() || (bool(c.user, "if_manager") && s.inMyOrgs(c, r));
        String st = str(r, "status");
        JsonObject changes = new JsonObject();
        switch (String.valueOf(c.param("action"))) {
            case "approve":
                if (!confirms || !PAY_WAITING.equals(st)) {
                    return ApiServer.refuse("该收款不能确认");
                }
                if (parseDate(c.param("finished_at"), DAY) == null && parseDate(c.param("finished_at"), "yyyy-MM-dd HH:mm") == null) {
                    return ApiServer.refuse("请选择到账日期");
                }
                changes.addProperty("status", PAY_DONE);
                changes.addProperty("finished_at", c.param("finished_at"));
                changes.addProperty("approve_agent", str(c.user, "name"));
                break;
            case "online":
                // the payer scanned the code and paid: the agent who collects it says so
                if (!bool(r, "online") || !PAY_WAITING.equals(st)) {
                    return ApiServer.refuse("该收款不能在线收款");
                }
                changes.addProperty("status", PAY_DONE);
                changes.addProperty("finished_at", ApiServer.now());
                break;
            case "cancel":
                // reversed: received no more, to be confirmed again
                if (!confirms || !PAY_DONE.equals(st)) {
                    return ApiServer.refuse("该收款不能反审");
                }
                changes.addProperty("status", PAY_WAITING);
                changes.add("finished_at", JsonNull.INSTANCE);
                break;
            case "refund":
                if (!confirms || !PAY_DONE.equals(st)) {
                    return ApiServer.refuse("该收款不能退款");
                }
                changes.addProperty("status", PAY_REFUNDED);
                // its invoice is voided with it
                JsonObject invoice = invoiceOf(s, r);
                if (invoice != null) {
                    JsonObject voided = new JsonObject();
                    voided.addProperty("status", INV_VOID);
                    s.store().update("invoices", num(invoice, "id"), voided);
                }
                break;
            default:
                return ApiServer.refuse("操作不正确");
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("payments", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "操作成功");
        return out;
    }

    /** The live (not voided) invoice applied for from a payment, if any. */
    private static JsonObject invoiceOf(ApiServer s, JsonObject payment) {
        for (JsonObject i : s.store().where("invoices", i -> str(payment, "id").equals(str(i, "payment_id")))) {
            if (!INV_VOID.equals(str(i, "status"))) {
                return i;
            }
        }
        return null;
    }

    /** payment/get-tickets/{id}: RmbPjEntity, the invoice applied for from the payment (the flow into receipts: none). */
    private static JsonObject paymentTickets(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("payments", c.idVar());
        if (r == null || !seesPayment(s, c, r)) {
            return ApiServer.refuse("收款记录不存在");
        }
        JsonObject out = ApiServer.ok();
        JsonObject invoice = invoiceOf(s, r);
        if (invoice != null) {
            JsonObject t = new JsonObject();
            t.addProperty("agent_name", str(invoice, "apply_name"));
            t.addProperty("created_at", str(invoice, "created_at"));
            t.addProperty("handled_at", str(invoice, "issued_at"));
            t.addProperty("handle_agent", str(invoice, "apply_pusher"));
            t.addProperty("status", str(invoice, "status"));
            t.addProperty("type", str(invoice, "category"));
            JsonArray images = new JsonArray();
            if (!empty(str(invoice, "accessory"))) {
                JsonObject url = new JsonObject();
                url.addProperty("url", str(invoice, "accessory"));
                images.add(url);
            }
            t.add("images_urls", images);
            out.add("invoice", t);
        }
        return out;
    }

    // =====================================================================================
    // Invoices: an agent applies for an invoice to a payer (invoices), with its options from the
    // company's (drop_downs data.invoice); a manager over the agent's department issues it
    // (create / recreate, with the invoice's file as accessory), adjusts or voids (remove) it.
    // =====================================================================================

    private static final String INV_WAITING = "待开票";
    private static final String INV_ISSUED = "已开票";
    private static final String INV_VOID = "已作废";

    private static JsonObject invoiceOptions(ApiServer s, ApiServer.Call c) {
        for (JsonObject r : s.store().where("drop_downs", r -> ApiServer.sameCompany(c, r))) {
            return obj(obj(r, "data"), "invoice");
        }
        return new JsonObject();
    }

    /** The checks of an application's fields (ApplyBillParam); null when they pass. Fills in the names. */
    private static String checkInvoice(ApiServer s, ApiServer.Call c, JsonObject r) {
        JsonObject options = invoiceOptions(s, c);
        if (empty(c.param("bargain_uuid")) && empty(c.param("payment_id"))) { // a payment's may have none
            return "请填写合同编号";
        }
        if (!Store.has(options, "trade_types", c.param("trade_type"))) {
            return "请选择交易类型";
        }
        JsonObject type = option(options, "param_types", c.param("param_type"));
        if (type == null) {
            return "请选择付款性质";
        }
        if (empty(c.param("payer_name"))) {
            return "请填写付款人";
        }
        if (empty(c.param("payer_mobile")) || !c.param("payer_mobile").matches("1\\d{10}")) {
            return "请填写正确的联系电话";
        }
        JsonObject way = option(options, "param_ways", c.param("param_way"));
        if (way == null) {
            return "请填写付款方式";
        }
        if (parseDate(c.param("paid_at"), DAY) == null) {
            return "请填写付款日期";
        }
        if (!Store.has(options, "category_types", c.param("category"))) {
            return "请填写发票类型";
        }
        JsonObject content = option(options, "param_contents", c.param("param_content"));
        if (content == null) {
            return "请填写发票内容";
        }
        if (parse(c.param("amount")) <= 0) {
            return "开票金额必须大于0";
        }
        if (!Store.has(options, "tax_types", c.param("tax_type"))) {
            return "请填写抬头类型";
        }
        if ("单位".equals(c.param("tax_type")) && (empty(c.param("tax_company")) || empty(c.param("tax_no")))) {
            return empty(c.param("tax_company")) ? "请填写单位名称" : "请填写单位税号";
        }
        for (String f : new String[]{"bargain_uuid", "trade_type", "payer_name", "payer_mobile", "payer_email", "address",
                "paid_at", "category", "amount", "tax_type", "note", "tax_company", "tax_no", "tax_address", "tax_mobile",
                "tax_bank_name", "tax_bank_no", "payment_id"}) {
            r.addProperty(f, c.param(f));
        }
        r.addProperty("param_type_id", str(type, "id"));
        r.addProperty("param_type", str(type, "content"));
        r.addProperty("param_way_id", str(way, "id"));
        r.addProperty("param_way", str(way, "content"));
        r.addProperty("param_content_id", str(content, "id"));
        r.addProperty("param_content", str(content, "content"));
        return null;
    }

    private static JsonObject applyInvoice(ApiServer s, ApiServer.Call c) {
        JsonObject r = new JsonObject();
        String wrong = checkInvoice(s, c, r);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        if (!empty(c.param("payment_id"))) {
            // from a payment's tickets (BillApplyActivity1): one invoice for a received payment
            JsonObject payment = s.store().find("payments", c.num("payment_id", -1));
            if (payment == null || num(payment, "agent_id") != c.userId() || !PAY_DONE.equals(str(payment, "status"))) {
                return ApiServer.refuse("该收款不能申请开票");
            }
            if (invoiceOf(s, payment) != null) {
                return ApiServer.refuse("该收款已申请开票");
            }
        }
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("org_id", num(c.user, "org_id"));
        r.addProperty("agent_id", c.userId());
        r.addProperty("apply_name", str(c.user, "name"));
        r.addProperty("apply_agent", str(c.user, "name"));
        r.addProperty("status", INV_WAITING);
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("invoices", r);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "申请成功");
        return out;
    }

    private static boolean issuesInvoice(ApiServer s, ApiServer.Call c, JsonObject r) {
        return bool(c.user, "if_manager") && s.inMyOrgs(c, r);
    }

    private static boolean seesInvoice(ApiServer s, ApiServer.Call c, JsonObject r) {
        return ApiServer.sameCompany(c, r) && (num(r, "agent_id") == c.userId() || issuesInvoice(s, c, r));
    }

    /** invoice/index: the applications the caller may see, by status, trade type, nature and way (BillParam). */
    private static JsonObject invoiceList(ApiServer s, ApiServer.Call c) {
        return billList(s, c, "invoices", r -> seesInvoice(s, c, r));
    }

    /** invoice/show/{id}: BillDetail, with what the caller may do with it now. */
    private static JsonObject invoiceDetail(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("invoices", c.idVar());
        if (r == null || !seesInvoice(s, c, r)) {
            return ApiServer.refuse("发票申请不存在");
        }
        String st = str(r, "status");
        boolean issues = issuesInvoice(s, c, r);
        JsonObject v = r.deepCopy();
        v.addProperty("agent", str(r, "apply_name"));
        v.addProperty("payer", str(r, "payer_name"));
        // the names BillDetailActivity shows (invoice_type: the payment's nature), the ids BillModifyActivity sends back
        v.addProperty("invoice_type", str(r, "param_type"));
        v.addProperty("invoice_way", str(r, "param_way"));
        v.addProperty("invoice_content", str(r, "param_content"));
        v.addProperty("param_type", str(r, "param_type_id"));
        v.addProperty("param_way", str(r, "param_way_id"));
        v.addProperty("param_content", str(r, "param_content_id"));
        v.addProperty("can_view", true);
        v.addProperty("can_create", issues && INV_WAITING.equals(st));
        v.addProperty("can_recreate", issues && INV_ISSUED.equals(st));
        v.addProperty("can_adjust", num(r, "agent_id") == c.userId() && INV_WAITING.equals(st));
        v.addProperty("can_remove", issues && !INV_VOID.equals(st));
        JsonObject out = ApiServer.ok();
        out.add("invoice", v);
        return out;
    }

    private static JsonObject updateInvoice(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("invoices", c.idVar());
        if (r == null || num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("发票申请不存在");
        }
        if (!INV_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该发票已开具，不能修改");
        }
        JsonObject changes = new JsonObject();
        String wrong = checkInvoice(s, c, changes);
        if (wrong != null) {
            return ApiServer.refuse(wrong);
        }
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("invoices", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    private static JsonObject deleteInvoice(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("invoices", c.idVar());
        if (r == null || num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("发票申请不存在");
        }
        if (!INV_WAITING.equals(str(r, "status"))) {
            return ApiServer.refuse("该发票已开具，不能删除");
        }
        s.store().remove("invoices", num(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    /** invoice/action/{id}: create / recreate (issued, its file as accessory), remove (void). */
    private static JsonObject invoiceAction(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("invoices", c.idVar());
        if (r == null || !seesInvoice(s, c, r)) {
            return ApiServer.refuse("发票申请不存在");
        }
        if (!issuesInvoice(s, c, r)) {
            return ApiServer.refuse("没有开票的权限");
        }
        String st = str(r, "status");
        JsonObject changes = new JsonObject();
        String action = String.valueOf(c.param("action"));
        if ("create".equals(action) || "recreate".equals(action)) {
            if (!("create".equals(action) ? INV_WAITING : INV_ISSUED).equals(st)) {
                return ApiServer.refuse("该发票不能开具");
            }
            if (empty(c.param("accessory"))) {
                return ApiServer.refuse("请上传发票");
            }
            changes.addProperty("status", INV_ISSUED);
            changes.addProperty("accessory", c.param("accessory"));
            changes.addProperty("issued_at", ApiServer.now());
            changes.addProperty("apply_pusher", str(c.user, "name"));
        } else if ("remove".equals(action)) {
            if (INV_VOID.equals(st)) {
                return ApiServer.refuse("该发票已作废");
            }
            changes.addProperty("status", INV_VOID);
        } else {
            return ApiServer.refuse("操作不正确");
        }
        s.store().update("invoices", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "操作成功");
        return out;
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
