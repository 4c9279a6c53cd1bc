// Stand-in for the agency's API (not served): the routes of the jobs of communication and statistics.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.str;

final class MessageStatsRoutes {

    private final ApiServer s;
    private final Store store;

    private MessageStatsRoutes(ApiServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void register(ApiServer s) {
        MessageStatsRoutes r = new MessageStatsRoutes(s);
        // ---- messages / inbox (inner_messages: from_user_id, to_user_id, type = badge kind) ----
        s.auth("POST", "inner-message/list", r::messageList);
        // approval notices (AttendanceNoticeParam carries if_attendance) or deal notices (BargainMsg)
        s.auth("POST", "inner-message/index", c -> r.messageList(c, c.params.has("if_attendance") ? "attendance" : "bargarin"));
        s.auth("PUT", "inner-message/all-read", r::readAll);
        s.auth("PUT", "inner-message/all-delete", r::deleteAll);
        s.auth("PUT", "inner-message/warning/{id}/read", r::readWarning);
        s.auth("GET", "inner-message/{id}", r::messageDetail);
        s.auth("PUT", "inner-message/{id}/read", r::readMessage);
        s.auth("POST", "inner-message/{id}/reply", r::reply);
        s.auth("POST", "inner-message", r::sendMessage);

        // ---- company announcements ----
        s.auth("POST", "setting/announcement", r::announcementOptions);
        s.auth("POST", "n-announcement/index", r::announcementList);
        s.auth("GET", "n-announcement/{id}", r::announcementDetail);
        s.auth("GET", "announcement/{id}/edit", r::announcementDetail);
        s.auth("PUT", "announcement/{id}/up", c -> r.stick(c, true));
        s.auth("PUT", "announcement/{id}/down", c -> r.stick(c, false));
        s.auth("PUT", "announcement/{id}/delete", r::deleteAnnouncement);
        s.auth("PUT", "announcement/{id}/update", r::updateAnnouncement);

        // ---- staff directory ----
        s.auth("POST", "organization/agent/index", r::agentList);
        s.auth("GET", "organization/agent/{id}", r::agentDetail);
        s.auth("PUT", "organization/agent/{id}/putLock", r::lockAgent);

        // ---- web entrustments (net_entrusts: left by the public on the company's site) ----
        s.auth("POST", "entrustment/index", r::netEntrustList);
        s.auth("PUT", "entrustment/{id}/accept", r::acceptNetEntrust);

        // ---- industry news (news; the types are the company's drop-down help_news_type) ----
        s.auth("GET", "home/getAppNewsInformation", r::newsList);

        // ---- online training and live courses (trainings, lives; who watched: training_browses) ----
        s.auth("GET", "training/categories", c -> r.categories(c, "training"));
        s.auth("GET", "live/categories", c -> r.categories(c, "live"));
        s.auth("POST", "training/index", c -> r.courses(c, "trainings"));
        s.auth("POST", "live/index", c -> r.courses(c, "lives"));
        s.auth("GET", "training/show/{id}", c -> r.watch(c, "trainings"));
        s.auth("GET", "live/show/{id}", c -> r.watch(c, "lives"));
        s.auth("POST", "training/browses-list", c -> r.watchers(c, "trainings", "training_id"));
        s.auth("POST", "live/browses-list", c -> r.watchers(c, "lives", "live_id"));

        // ---- business statistics (counted from the records of the other jobs; targets: work_plans) ----
        s.auth("POST", "management/task", r::taskStatistics);
        s.auth("GET", "common/radar", r::radar);
        s.auth("GET", "common/bar", r::bar);

        // ---- house and client statistics (HouseClientStaticalActivity, -1): the work of each agent or
        // store of a period, counted from the records the other jobs store, scored by the company's rules ----
        s.auth("POST", "management/get-doing-logs", r::doingLogs);
        s.auth("GET", "setting/get-doing-drop-down", r::doingDropDown);
        s.auth("GET", "setting/jifen-config", r::scoreRules);

        // ---- share statistics (share_visits: what WeChat users did on the listings agents shared) ----
        s.auth("POST", "share/visit", r::shareVisits);
        s.auth("POST", "share/wechat", r::wechatVisitors);
        s.auth("POST", "share/wechat-trail", r::wechatTrail);
        s.auth("POST", "share/wechat-visit", r::wechatListings);

        // ---- early warnings (warning_plans: the company's targets and limits) ----
        s.auth("POST", "warning/index", r::warningList);
        s.auth("POST", "warning/detail", r::warningDetail);
    }

    // =====================================================================================
    // Messages
    // =====================================================================================

    /** Badge kind (BuddleCount.new_data) of the app's message type names. */
    private static final String[][] KINDS = {
            {"报备提醒", "report"}, {"审批提醒", "attendance"}, {"成交提醒", "bargarin"},
            {"分享房源", "share"}, {"预警提醒", "warning"}, {"日程提醒", "schedule"}, {"消息", "received"}};

    private static String kindOf(String typeName) {
        for (String[] k : KINDS) {
            if (k[0].equals(typeName)) {
                return k[1];
            }
        }
        return "received";
    }

    private static String typeName(JsonObject m) {
        if (str(m, "type_name") != null) {
            return str(m, "type_name");
        }
        for (String[] k : KINDS) {
            if (k[1].equals(str(m, "type"))) {
                return k[0];
            }
        }
        return "消息";
    }

    private String userName(long id) {
        JsonObject u = store.find("users", id);
        return u == null ? "系统" : str(u, "name");
    }

    /** ErrorMsgResult.DataBean of a message. */
    private JsonObject messageRow(JsonObject m) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(m, "id"));
        v.addProperty("created_at", str(m, "created_at"));
        String content = str(m, "content");
        if (str(m, "title") != null) {
            content = str(m, "title") + (content == null ? "" : "：" + content);
        }
        v.addProperty("content", content);
        v.addProperty("if_read", bool(m, "if_read") ? "已读" : "未读");
        v.addProperty("relation_id", num(m, "relation_id"));
        v.addProperty("relation_type", str(m, "relation_type"));
        v.addProperty("type", typeName(m));
        v.addProperty("sender_name", userName(num(m, "from_user_id")));
        v.addProperty("receiver_name", userName(num(m, "to_user_id")));
        if (m.has("report")) {
            v.add("report", m.get("report").deepCopy());
        }
        return v;
    }

    /** inner-message/list and /index: the caller's received (or sent) box, filtered by the query the app sends. */
    private JsonObject messageList(ApiServer.Call c) {
        return messageList(c, null);
    }

    private JsonObject messageList(ApiServer.Call c, String kind) {
        long me = c.userId();
        boolean sent = "sent".equals(c.param("box_type"));
        String type = c.param("type");
        String status = c.param("status");
        String keyword = c.param("keyword") != null ? c.param("keyword") : c.param("report_keywords");
        String from = c.param("start_at");
        String to = c.param("end_at");
        List<JsonObject> rows = store.where("inner_messages", m -> {
            if (sent ? num(m, "from_user_id") != me || bool(m, "sender_deleted")
                    : num(m, "to_user_id") != me || bool(m, "receiver_deleted")) {
                return false;
            }
            if (type != null && !type.isEmpty() && !type.equals(typeName(m))) {
                return false;
            }
            if (kind != null && !kind.equals(str(m, "type"))) {
                return false;
            }
            if ("read".equals(status) || "已读".equals(status)) {
                if (!bool(m, "if_read")) {
                    return false;
                }
            } else if ("unread".equals(status) || "未读".equals(status)) {
                if (bool(m, "if_read")) {
                    return false;
                }
            }
            String created = String.valueOf(str(m, "created_at"));
            if (from != null && !from.isEmpty() && created.compareTo(from) < 0) {
                return false;
            }
            if (to != null && !to.isEmpty() && created.substring(0, Math.min(10, created.length())).compareTo(to) > 0) {
                return false;
            }
            return keyword == null || keyword.isEmpty() || m.toString().contains(keyword);
        });
        Collections.reverse(rows);
        rows.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject m : rows) {
            view.add(messageRow(m));
        }
        return s.page(c, view, "data");
    }

    private List<Long> ids(ApiServer.Call c) {
        List<Long> out = new ArrayList<>();
        JsonElement e = c.params.get("ids");
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                try {
                    out.add(Long.parseLong(id.getAsString().trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    /** Marks the chosen messages of the caller's inbox read. */
    private JsonObject readAll(ApiServer.Call c) {
        List<Long> ids = ids(c);
        if (ids.isEmpty()) {
            return ApiServer.refuse("请选择消息");
        }
        for (long id : ids) {
            JsonObject m = store.find("inner_messages", id);
            if (m != null && num(m, "to_user_id") == c.userId()) {
                m.addProperty("if_read", true);
            }
        }
        return ApiServer.ok();
    }

    /** Deletes the chosen messages from the caller's box (the other side keeps its copy). */
    private JsonObject deleteAll(ApiServer.Call c) {
        List<Long> ids = ids(c);
        if (ids.isEmpty()) {
            return ApiServer.refuse("请选择消息");
        }
        for (long id : ids) {
            JsonObject m = store.find("inner_messages", id);
            if (m == null) {
                continue;
            }
            if (num(m, "to_user_id") == c.userId()) {
                m.addProperty("receiver_deleted", true);
            }
            if (num(m, "from_user_id") == c.userId()) {
                m.addProperty("sender_deleted", true);
            }
            if (bool(m, "receiver_deleted") && (bool(m, "sender_deleted") || num(m, "from_user_id") == 0)) {
                store.remove("inner_messages", id);
            }
        }
        return ApiServer.ok();
    }

    private JsonObject mine(ApiServer.Call c) {
        JsonObject m = store.find("inner_messages", c.idVar());
        if (m == null || (num(m, "to_user_id") != c.userId() && num(m, "from_user_id") != c.userId())) {
            return null;
        }
        return m;
    }

    private JsonObject replyRow(long id, long senderId, String content, String createdAt) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("content", content);
        r.addProperty("created_at", createdAt);
        r.addProperty("created_at_for_humans", createdAt);
        JsonObject sender = new JsonObject();
        JsonObject u = store.find("users", senderId);
        sender.addProperty("id", senderId);
        sender.addProperty("name", u == null ? "系统" : str(u, "name"));
        sender.addProperty("avatar", u == null ? "" : str(u, "avatar"));
        JsonObject role = new JsonObject();
        role.addProperty("name", u == null ? "" : (bool(u, "if_manager") ? "店长" : "经纪人"));
        sender.add("role", role);
        r.add("sender", sender);
        return r;
    }

    /** ErrorMsgDetail: the message and its replies, oldest first. */
    private JsonArray thread(JsonObject m) {
        JsonArray out = new JsonArray();
        String first = str(m, "content");
        if (str(m, "title") != null) {
            first = str(m, "title") + (first == null ? "" : "\n" + first);
        }
        out.add(replyRow(0, num(m, "from_user_id"), first, str(m, "created_at")));
        for (JsonElement e : arr(m, "replies")) {
            JsonObject r = e.getAsJsonObject();
            out.add(replyRow(num(r, "id"), num(r, "user_id"), str(r, "content"), str(r, "created_at")));
        }
        return out;
    }

    private JsonObject messageDetail(ApiServer.Call c) {
        JsonObject m = mine(c);
        if (m == null) {
            return ApiServer.refuse("消息不存在");
        }
        JsonObject out = ApiServer.ok();
        out.add("inner_message_replies", thread(m));
        return out;
    }

    private JsonObject readMessage(ApiServer.Call c) {
        JsonObject m = mine(c);
        if (m == null) {
            return ApiServer.refuse("消息不存在");
        }
        if (num(m, "to_user_id") == c.userId()) {
            m.addProperty("if_read", true);
        }
        return ApiServer.ok();
    }

    /** A reply to a message: kept in its thread; the other side sees it unread. */
    private JsonObject reply(ApiServer.Call c) {
        JsonObject m = mine(c);
        if (m == null) {
            return ApiServer.refuse("消息不存在");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return ApiServer.refuse("回复内容不能为空");
        }
        JsonArray replies = arr(m, "replies");
        JsonObject r = new JsonObject();
        r.addProperty("id", replies.size() + 1);
        r.addProperty("user_id", c.userId());
        r.addProperty("content", content);
        r.addProperty("created_at", ApiServer.now());
        replies.add(r);
        m.add("replies", replies);
        if (num(m, "from_user_id") == c.userId()) {
            m.addProperty("if_read", false);
            m.addProperty("receiver_deleted", false);
        } else {
            m.addProperty("sender_deleted", false);
        }
        JsonObject out = ApiServer.ok();
        out.add("inner_message_replies", thread(m));
        return out;
    }

    /** A new message to a colleague of the same company. */
    private JsonObject sendMessage(ApiServer.Call c) {
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return ApiServer.refuse("发送内容不能为空");
        }
        JsonObject to = store.find("users", c.num("receiver_id", 0));
        if (to == null || num(to, "company_id") != num(c.user, "company_id")) {
            return ApiServer.refuse("接收人不存在");
        }
        if (num(to, "id") == c.userId()) {
            return ApiServer.refuse("不能给自己发送站内信");
        }
        JsonObject m = new JsonObject();
        m.addProperty("from_user_id", c.userId());
        m.addProperty("to_user_id", num(to, "id"));
        String typeName = c.param("type") == null ? "消息" : c.param("type");
        m.addProperty("type", kindOf(typeName));
        m.addProperty("type_name", typeName);
        m.addProperty("content", content);
        m.addProperty("relation_id", c.num("relation_id", 0));
        m.addProperty("relation_type", c.param("relation_type"));
        m.addProperty("if_read", false);
        m.addProperty("created_at", ApiServer.now());
        store.insert("inner_messages", m);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "发送成功");
        return out;
    }

    /** A warning message read (EarlyWarningMsgDetailActivity). */
    private JsonObject readWarning(ApiServer.Call c) {
        JsonObject m = store.find("inner_messages", c.idVar());
        if (m == null || num(m, "to_user_id") != c.userId()) {
            return ApiServer.refuse("消息不存在");
        }
        m.addProperty("if_read", true);
        return ApiServer.ok();
    }

    // =====================================================================================
    // Announcements (announcements: company_id, user_id, title, content, type, is_top, ...)
    // =====================================================================================

    private boolean mayManage(ApiServer.Call c, JsonObject a) {
        return bool(c.user, "if_manager") || num(a, "user_id") == c.userId();
    }

    private JsonObject announcementView(ApiServer.Call c, JsonObject a) {
        JsonObject v = new JsonObject();
        v.addProperty("id", num(a, "id"));
        v.addProperty("title", str(a, "title"));
        v.addProperty("keywords", str(a, "keywords"));
        v.addProperty("description", str(a, "description") != null ? str(a, "description") : str(a, "content"));
        v.add("accessories", arr(a, "accessories").deepCopy());
        v.addProperty("created_at", str(a, "created_at"));
        JsonObject publisher = store.find("users", num(a, "user_id"));
        JsonObject org = store.find("orgs", num(publisher, "org_id"));
        v.addProperty("org_name", org == null ? "" : str(org, "name") + " " + str(publisher, "name"));
        v.addProperty("mobile", str(publisher, "mobile"));
        v.addProperty("is_top", str(a, "is_top"));
        v.add("commission_info", arr(a, "commission_info").deepCopy());
        v.addProperty("role_layer_id", str(a, "role_layer_id"));
        v.addProperty("is_popup", bool(a, "is_popup"));
        v.addProperty("type", str(a, "type"));
        JsonObject p = new JsonObject();
        boolean manage = mayManage(c, a);
        boolean top = str(a, "is_top") != null && !str(a, "is_top").isEmpty();
        p.addProperty("if_top", manage && !top);
        p.addProperty("if_cancel_top", manage && top);
        v.add("permissions", p);
        return v;
    }

    /** GetAnnouncementOptionsResult: the company's announcement types and viewer layers. */
    private JsonObject announcementOptions(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        JsonArray types = new JsonArray();
        for (JsonObject t : store.where("announcement_types", r -> ApiServer.sameCompany(c, r))) {
            types.add(str(t, "name"));
        }
        out.add("announcement", types);
        JsonArray layers = new JsonArray();
        for (JsonObject l : store.where("role_layers", r -> ApiServer.sameCompany(c, r))) {
            JsonObject v = l.deepCopy();
            v.addProperty("id", str(l, "id"));
            v.remove("company_id");
            layers.add(v);
        }
        out.add("role_layers", layers);
        return out;
    }

    /** The company's announcements: pinned first, then newest; filtered by type, keywords, publisher. */
    private JsonObject announcementList(ApiServer.Call c) {
        String type = c.param("type");
        String keywords = c.param("keywords");
        String publisher = c.param("publisher");
        List<JsonObject> rows = store.where("announcements", a -> {
            if (!ApiServer.sameCompany(c, a)) {
                return false;
            }
            if (type != null && !type.isEmpty() && !type.equals(str(a, "type"))) {
                return false;
            }
            if (keywords != null && !keywords.isEmpty()
                    && !String.valueOf(str(a, "title")).contains(keywords)
                    && !String.valueOf(str(a, "keywords")).contains(keywords)) {
                return false;
            }
            return publisher == null || publisher.isEmpty()
                    || String.valueOf(str(store.find("users", num(a, "user_id")), "name")).contains(publisher);
        });
        Collections.reverse(rows);
        rows.sort((a, b) -> String.valueOf(str(b, "is_top") == null ? "" : str(b, "is_top"))
                .compareTo(str(a, "is_top") == null ? "" : str(a, "is_top")));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject a : rows) {
            view.add(announcementView(c, a));
        }
        return s.page(c, view, "data");
    }

    private JsonObject announcement(ApiServer.Call c) {
        JsonObject a = store.find("announcements", c.idVar());
        return a != null && ApiServer.sameCompany(c, a) ? a : null;
    }

    private JsonObject announcementDetail(ApiServer.Call c) {
        JsonObject a = announcement(c);
        if (a == null) {
            return ApiServer.refuse("公告不存在");
        }
        return ApiServer.ok(announcementView(c, a));
    }

    private JsonObject stick(ApiServer.Call c, boolean up) {
        JsonObject a = announcement(c);
        if (a == null) {
            return ApiServer.refuse("公告不存在");
        }
        if (!mayManage(c, a)) {
            return ApiServer.refuse("没有权限");
        }
        if (up) {
            a.addProperty("is_top", ApiServer.now());
        } else {
            a.add("is_top", null);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", up ? "置顶成功" : "已取消置顶");
        return out;
    }

    private JsonObject deleteAnnouncement(ApiServer.Call c) {
        JsonObject a = announcement(c);
        if (a == null) {
            return ApiServer.refuse("公告不存在");
        }
        if (!mayManage(c, a)) {
            return ApiServer.refuse("没有权限");
        }
        store.remove("announcements", num(a, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    private JsonObject updateAnnouncement(ApiServer.Call c) {
        JsonObject a = announcement(c);
        if (a == null) {
            return ApiServer.refuse("公告不存在");
        }
        if (!mayManage(c, a)) {
            return ApiServer.refuse("没有权限");
        }
        String title = c.param("title");
        if (title == null || title.trim().isEmpty()) {
            return ApiServer.refuse("请输入公告标题");
        }
        if (title.trim().length() > 20) {
            return ApiServer.refuse("标题不能超过20个字符!");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return ApiServer.refuse("请输入公告内容");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("title", title.trim());
        changes.addProperty("description", description);
        for (String f : new String[]{"type", "keywords", "role_layer_id"}) {
            if (c.params.has(f)) {
                changes.add(f, c.params.get(f).deepCopy());
            }
        }
        // the app sends the whole form: no is_top means not pinned
        changes.addProperty("is_top", c.param("is_top"));
        changes.addProperty("is_popup", bool(c.params, "is_popup"));
        if (c.params.has("org_id")) {
            changes.add("org_id", c.params.get("org_id").deepCopy());
        }
        changes.addProperty("updated_at", ApiServer.now());
        store.update("announcements", num(a, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    // =====================================================================================
    // Staff directory (setting/org-permission, which the screen asks first, is ClientRoutes')
    // =====================================================================================

    /** The departments the caller may see: managers the whole company, others their own tree. */
    private Set<Long> viewOrgs(ApiServer.Call c) {
        if (bool(c.user, "if_manager")) {
            long root = num(c.user, "org_id");
            for (JsonObject o : store.where("orgs", o -> ApiServer.sameCompany(c, o) && num(o, "parent_id") == 0)) {
                root = num(o, "id");
            }
            return s.orgTree(root);
        }
        return s.orgTree(num(c.user, "org_id"));
    }

    private String orgName(long orgId) {
        return str(store.find("orgs", orgId), "name");
    }

    /** Agent of GetAgentsResult: a user without its password. */
    private JsonObject agentRow(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.addProperty("org_id", str(u, "org_id"));
        v.addProperty("org", orgName(num(u, "org_id")));
        v.addProperty("org_list", orgName(num(u, "org_id")));
        v.addProperty("role", bool(u, "if_manager") ? "店长" : "经纪人");
        v.addProperty("position", bool(u, "if_manager") ? "店长" : "经纪人");
        v.addProperty("position_name", bool(u, "if_manager") ? "店长" : "经纪人");
        v.addProperty("status", bool(u, "disabled") ? "锁定" : "在职");
        return v;
    }

    /** The company's staff in the departments asked for (or those the caller may see), by name or mobile. */
    private JsonObject agentList(ApiServer.Call c) {
        Set<Long> allowed = viewOrgs(c);
        List<String> wanted = new ArrayList<>();
        for (JsonElement e : arr(c.params, "org_id")) {
            wanted.add(e.getAsString());
        }
        String keyword = c.param("keyword") != null ? c.param("keyword") : c.param("name");
        List<JsonObject> rows = store.where("users", u -> ApiServer.sameCompany(c, u)
                && (wanted.isEmpty() ? allowed.contains(num(u, "org_id")) : isUnder(wanted, num(u, "org_id")))
                && (keyword == null || keyword.isEmpty() || String.valueOf(str(u, "name")).contains(keyword)
                || String.valueOf(str(u, "mobile")).contains(keyword)));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject u : rows) {
            view.add(agentRow(u));
        }
        return s.page(c, view, "data");
    }

    private boolean isUnder(List<String> orgIds, long org) {
        for (String id : orgIds) {
            try {
                if (s.orgTree(Long.parseLong(id.trim())).contains(org)) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return false;
    }

    private JsonObject colleague(ApiServer.Call c) {
        JsonObject u = store.find("users", c.idVar());
        return u != null && ApiServer.sameCompany(c, u) ? u : null;
    }

    /** AgentDetails */
    private JsonObject agentDetail(ApiServer.Call c) {
        JsonObject u = colleague(c);
        if (u == null) {
            return ApiServer.refuse("经纪人不存在");
        }
        JsonObject d = agentRow(u);
        JsonObject p = new JsonObject();
        boolean manager = bool(c.user, "if_manager") && num(u, "id") != c.userId();
        p.addProperty("lock", manager && !bool(u, "disabled"));
        p.addProperty("unlock", manager && bool(u, "disabled"));
        d.add("permission", p);
        return ApiServer.ok(d);
    }

    /** Locks an agent's account (managers only): signed out and refused at login; or unlocks a locked one. */
    private JsonObject lockAgent(ApiServer.Call c) {
        JsonObject u = colleague(c);
        if (u == null) {
            return ApiServer.refuse("经纪人不存在");
        }
        if (!bool(c.user, "if_manager") || num(u, "id") == c.userId()) {
            return ApiServer.refuse("没有权限");
        }
        boolean lock = !bool(u, "disabled");
        u.addProperty("disabled", lock);
        if (lock) {
            store.removeWhere("tokens", t -> num(t, "user_id") == num(u, "id"));
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", lock ? "锁定成功" : "解锁成功");
        return out;
    }

    // =====================================================================================
    // Web entrustments
    // =====================================================================================

    /** EntrustmentParams.type alias -> the entrustment's type. */
    private static final String[][] ENTRUST_TYPES = {{"rent", "求租"}, {"buy", "求购"}, {"lease", "出租"}, {"sale", "出售"}};

    /** GetNetEntrustListResult: the company's web entrustments, newest first, by type, status and date. */
    private JsonObject netEntrustList(ApiServer.Call c) {
        String type = c.param("type");
        for (String[] t : ENTRUST_TYPES) {
            if (t[0].equals(type)) {
                type = t[1];
            }
        }
        String wantType = type;
        String status = c.param("status");
        String from = c.param("start_at");
        String to = c.param("end_at");
        List<JsonObject> rows = store.where("net_entrusts", e -> {
            String day = String.valueOf(str(e, "released_at"));
            day = day.substring(0, Math.min(10, day.length()));
            return ApiServer.sameCompany(c, e)
                    && (wantType == null || wantType.isEmpty() || wantType.equals(str(e, "type")))
                    && (status == null || status.isEmpty() || status.equals(str(e, "status")))
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
        });
        rows.sort((a, b) -> String.valueOf(str(b, "released_at")).compareTo(String.valueOf(str(a, "released_at"))));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject e : rows) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"id", "status", "released_at", "type", "price", "arch_square", "door",
                    "payment_first", "user_district", "user_name"}) {
                v.add(f, e.has(f) ? e.get(f).deepCopy() : null);
            }
            view.add(v);
        }
        return s.page(c, view, "data");
    }

    /** The caller takes on an entrustment still waiting ("ready"). */
    private JsonObject acceptNetEntrust(ApiServer.Call c) {
        JsonObject e = store.find("net_entrusts", c.idVar());
        if (e == null || !ApiServer.sameCompany(c, e)) {
            return ApiServer.refuse("委托不存在");
        }
        if (!"ready".equals(str(e, "status"))) {
            return ApiServer.refuse("该委托已被受理");
        }
        e.addProperty("status", "delegated");
        e.addProperty("agent_id", c.userId());
        e.addProperty("accepted_at", ApiServer.now());
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "受理成功");
        return out;
    }

    // =====================================================================================
    // Industry news
    // =====================================================================================

    /** NewEntity: the company's news of one type (all when empty), newest first. */
    private JsonObject newsList(ApiServer.Call c) {
        String type = c.param("type");
        List<JsonObject> rows = store.where("news", n -> ApiServer.sameCompany(c, n)
                && (type == null || type.isEmpty() || type.equals(str(n, "type"))));
        rows.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        JsonArray data = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject v = n.deepCopy();
            v.remove("company_id");
            data.add(v);
        }
        return ApiServer.ok(data);
    }

    // =====================================================================================
    // Online training and live courses
    // =====================================================================================

    /** VedieoCategory: the company's category names of trainings or of lives. */
    private JsonObject categories(ApiServer.Call c, String kind) {
        JsonArray data = new JsonArray();
        for (JsonObject k : store.where("training_categories", k -> ApiServer.sameCompany(c, k) && kind.equals(str(k, "kind")))) {
            data.add(str(k, "name"));
        }
        return ApiServer.ok(data);
    }

    /** TrainListBean / LiveListBean: the company's courses of a category (all when none), newest first. */
    private JsonObject courses(ApiServer.Call c, String collection) {
        String category = c.param("category");
        List<JsonObject> rows = store.where(collection, t -> ApiServer.sameCompany(c, t)
                && (category == null || category.isEmpty() || category.equals(str(t, "category"))));
        rows.sort((a, b) -> String.valueOf(str(b, "created_at") != null ? str(b, "created_at") : str(b, "started_at"))
                .compareTo(String.valueOf(str(a, "created_at") != null ? str(a, "created_at") : str(a, "started_at"))));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject v = new JsonObject();
            v.addProperty("id", str(t, "id"));
            v.addProperty("title", str(t, "title"));
            v.addProperty("cover", str(t, "cover"));
            v.addProperty("browses_times", str(t, "browses_times"));
            if (t.has("started_at")) {
                v.addProperty("started_at", str(t, "started_at"));
            } else {
                JsonObject created = new JsonObject();
                created.addProperty("date", str(t, "created_at"));
                v.add("created_at", created);
            }
            view.add(v);
        }
        return s.page(c, view, "data");
    }

    /** TrainVedioEntity / LiveVedioEntity: a course opened to watch; the watch is counted. */
    private JsonObject watch(ApiServer.Call c, String collection) {
        JsonObject t = store.find(collection, c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return ApiServer.refuse("课程不存在");
        }
        t.addProperty("browses_times", num(t, "browses_times") + 1);
        JsonObject seen = null;
        for (JsonObject b : store.where("training_browses", b -> collection.equals(str(b, "kind"))
                && num(b, "item_id") == num(t, "id") && num(b, "user_id") == c.userId())) {
            seen = b;
        }
        if (seen == null) {
            seen = new JsonObject();
            seen.addProperty("kind", collection);
            seen.addProperty("item_id", num(t, "id"));
            seen.addProperty("user_id", c.userId());
            seen.addProperty("times", 0);
            store.insert("training_browses", seen);
        }
        seen.addProperty("times", num(seen, "times") + 1);
        seen.addProperty("last_seen_at", ApiServer.now());
        JsonObject data = new JsonObject();
        for (String f : new String[]{"title", "cover", "content", "video_url", "flv_url", "m3u8_url", "alias_status", "scope_time"}) {
            if (t.has(f)) {
                data.add(f, t.get(f).deepCopy());
            }
        }
        data.addProperty("browse_times", str(t, "browses_times"));
        return ApiServer.ok(data);
    }

    /** BrowseAgentEntity: who of the company watched a course, how often and when last. */
    private JsonObject watchers(ApiServer.Call c, String collection, String idField) {
        long id = c.num(idField, 0);
        JsonObject t = store.find(collection, id);
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return ApiServer.refuse("课程不存在");
        }
        List<JsonObject> rows = store.where("training_browses",
                b -> collection.equals(str(b, "kind")) && num(b, "item_id") == id);
        rows.sort((a, b) -> String.valueOf(str(b, "last_seen_at")).compareTo(String.valueOf(str(a, "last_seen_at"))));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject b : rows) {
            JsonObject u = store.find("users", num(b, "user_id"));
            JsonObject v = new JsonObject();
            v.addProperty("agent_avatar", str(u, "avatar"));
            v.addProperty("agent_name", str(u, "name"));
            v.addProperty("org_name", orgName(num(u, "org_id")));
            v.addProperty("times", str(b, "times"));
            v.addProperty("last_seen_at", str(b, "last_seen_at"));
            view.add(v);
        }
        return s.page(c, view, "data");
    }

    // =====================================================================================
    // Business statistics
    // =====================================================================================

    /** GetCartogramResult keys -> what is counted: collection, and the follow-up type for traces. */
    private static final String[][] TASKS = {
            {"clients", "clients", null}, {"traces", "traces", null}, {"dk", "traces", "DK"},
            {"fk", "traces", "FK"}, {"cs", "traces", "CS"}, {"deposits", "deposits", null}, {"cj", "bargains", null}};

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** "sale" or "lease": the business a record belongs to, from its own category or the listing/client it names. */
    private String business(JsonObject r) {
        String category = str(r, "category");
        if (category == null) {
            JsonObject of = null;
            if (num(r, "source_id") > 0) {
                of = store.find("sources", num(r, "source_id"));
            } else if (num(r, "client_id") > 0) {
                of = store.find("clients", num(r, "client_id"));
            } else if (num(r, "trackable_id") > 0) {
                of = store.find("sources".equals(str(r, "trackable_type")) ? "sources" : "clients", num(r, "trackable_id"));
            }
            category = str(of, "category");
        }
        return "出租".equals(category) || "求租".equals(category) ? "lease" : "sale";
    }

    private static long agentOf(JsonObject r) {
        return num(r, "agent_id") > 0 ? num(r, "agent_id") : num(r, "user_id");
    }

    /** The first and last day asked for: a named period (date_type) or start_at..end_at. */
    private static String[] period(ApiServer.Call c) {
        Calendar now = Calendar.getInstance();
        String today = DAY.format(now.getTime());
        String type = c.param("date_type");
        Calendar from = (Calendar) now.clone();
        if ("current_week".equals(type)) {
            from.setFirstDayOfWeek(Calendar.MONDAY);
            from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if ("current_month".equals(type)) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if ("current_quater".equals(type)) {
            from.set(Calendar.MONTH, now.get(Calendar.MONTH) / 3 * 3);
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!"current_day".equals(type)) {
            String start = c.param("start_at");
            String end = c.param("end_at");
            return new String[]{start == null || start.isEmpty() ? today : start, end == null || end.isEmpty() ? today : end};
        }
        return new String[]{DAY.format(from.getTime()), today};
    }

    /**
     * GetCartogramResult: for the agent asked for, or the staff of the departments asked for (the
     * caller's own by default), what was done in the period against the company's daily targets,
     * in total and by day and by week, for the sale or the lease business.
     */
    private JsonObject taskStatistics(ApiServer.Call c) {
        String[] range = period(c);
        if (range[0].compareTo(range[1]) > 0) {
            return ApiServer.refuse("开始日期应该小于等于结束日期");
        }
        String business = "lease_source".equals(c.param("taskType")) ? "lease" : "sale";
        List<JsonObject> staff;
        String scopeName;
        long agent = c.num("agent_id", 0);
        if (agent > 0) {
            JsonObject u = colleague(agent, c);
            if (u == null) {
                return ApiServer.refuse("经纪人不存在");
            }
            staff = Collections.singletonList(u);
            scopeName = orgName(num(u, "org_id")) + " " + str(u, "name");
        } else {
            List<String> orgIds = new ArrayList<>();
            for (JsonElement e : arr(c.params, "org_id")) {
                orgIds.add(e.getAsString());
            }
            if (orgIds.isEmpty()) {
                orgIds.add(str(c.user, "org_id"));
            }
            staff = store.where("users", u -> ApiServer.sameCompany(c, u) && isUnder(orgIds, num(u, "org_id")));
            StringBuilder names = new StringBuilder();
            for (String id : orgIds) {
                names.append(names.length() == 0 ? "" : "、").append(orgName(Long.parseLong(id.trim())));
            }
            scopeName = names.toString();
        }
        Set<Long> ids = new java.util.HashSet<>();
        for (JsonObject u : staff) {
            ids.add(num(u, "id"));
        }
        JsonObject plan = null;
        for (JsonObject p : store.where("work_plans", p -> ApiServer.sameCompany(c, p))) {
            if ((business + "_source").equals(str(p, "task_type"))) {
                plan = p;
            }
        }
        // the days of the period
        List<String> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(DAY.parse(range[0]));
            Calendar last = Calendar.getInstance();
            last.setTime(DAY.parse(range[1]));
            while (!day.after(last) && days.size() < 400) {
                days.add(DAY.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (java.text.ParseException e) {
            return ApiServer.refuse("日期格式不正确");
        }
        JsonObject top = new JsonObject();
        JsonObject data = new JsonObject();
        for (String[] task : TASKS) {
            double daily = plan == null || str(plan, task[0]) == null ? 0 : Double.parseDouble(str(plan, task[0]));
            double dayPlan = daily * ids.size();
            java.util.Map<String, Integer> perDay = new java.util.LinkedHashMap<>();
            for (String d : days) {
                perDay.put(d, 0);
            }
            for (JsonObject r : store.where(task[1], r -> ids.contains(agentOf(r))
                    && (task[2] == null || task[2].equals(str(r, "type")))
                    && business.equals(business(r)))) {
                String d = String.valueOf(str(r, "created_at"));
                d = d.substring(0, Math.min(10, d.length()));
                if (perDay.containsKey(d)) {
                    perDay.merge(d, 1, Integer::sum);
                }
            }
            int total = 0;
            JsonArray dayRows = new JsonArray();
            JsonArray weekRows = new JsonArray();
            int weekDoing = 0;
            int weekDays = 0;
            int weekNo = 1;
            int i = 0;
            for (java.util.Map.Entry<String, Integer> e : perDay.entrySet()) {
                total += e.getValue();
                dayRows.add(point(e.getKey(), i + 1, e.getValue(), dayPlan));
                weekDoing += e.getValue();
                weekDays++;
                i++;
                if (weekDays == 7 || i == perDay.size()) {
                    weekRows.add(point("第" + weekNo + "周", weekNo, weekDoing, dayPlan * weekDays));
                    weekNo++;
                    weekDoing = 0;
                    weekDays = 0;
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("doing", total);
            t.addProperty("plan", round(dayPlan * days.size()));
            top.add(task[0], t);
            JsonObject series = new JsonObject();
            series.add("day", dayRows);
            series.add("week", weekRows);
            data.add(task[0], series);
        }
        JsonObject x = new JsonObject();
        x.addProperty("org", scopeName);
        x.addProperty("date", range[0] + " 至 " + range[1]);
        x.add("top", top);
        x.add("data", data);
        return ApiServer.ok(x);
    }

    private static JsonObject point(String date, int n, int doing, double plan) {
        JsonObject detail = new JsonObject();
        detail.addProperty("doing", doing);
        detail.addProperty("plan", round(plan));
        JsonObject p = new JsonObject();
        p.addProperty("date", date);
        p.addProperty("week", n);
        p.add("detail", detail);
        return p;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private JsonObject colleague(long id, ApiServer.Call c) {
        JsonObject u = store.find("users", id);
        return u != null && ApiServer.sameCompany(c, u) ? u : null;
    }

    // =====================================================================================
    // Share statistics
    // =====================================================================================

    private static String day(JsonObject r) {
        String d = String.valueOf(str(r, "created_at"));
        return d.substring(0, Math.min(10, d.length()));
    }

    private static boolean inRange(JsonObject r, String from, String to) {
        String d = day(r);
        return (from == null || from.isEmpty() || d.compareTo(from) >= 0) && (to == null || to.isEmpty() || d.compareTo(to) <= 0);
    }

    /** The sharers the caller asks about: an agent, a department's staff, or by default the caller. */
    private Set<Long> sharers(ApiServer.Call c) {
        Set<Long> ids = new java.util.HashSet<>();
        long agent = c.num("agent_id", 0);
        String org = c.param("org_id");
        if (agent > 0) {
            ids.add(agent);
        } else if (org != null && !org.isEmpty()) {
            for (JsonObject u : store.where("users", u -> ApiServer.sameCompany(c, u)
                    && isUnder(Collections.singletonList(org), num(u, "org_id")))) {
                ids.add(num(u, "id"));
            }
        } else {
            ids.add(c.userId());
        }
        return ids;
    }

    /** LookVisitList: the views (or re-shares) of the listings the sharers shared. */
    private JsonObject shareVisits(ApiServer.Call c) {
        Set<Long> sharers = sharers(c);
        String action = c.param("user_type") == null ? "view" : c.param("user_type");
        String community = c.param("community_title");
        long communityId = c.num("community_id", 0);
        String keyword = c.param("keyword");
        List<JsonObject> rows = store.where("share_visits", v -> ApiServer.sameCompany(c, v)
                && sharers.contains(num(v, "agent_id")) && action.equals(str(v, "action"))
                && inRange(v, c.param("start_at"), c.param("end_at")));
        rows.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject v : rows) {
            JsonObject src = store.find("sources", num(v, "source_id"));
            JsonObject who = store.find("wechat_users", num(v, "wechat_user_id"));
            JsonObject agent = store.find("users", num(v, "agent_id"));
            if (communityId > 0 && num(src, "community_id") != communityId
                    || community != null && !community.isEmpty() && !String.valueOf(str(src, "community_name")).contains(community)
                    || keyword != null && !keyword.isEmpty() && !String.valueOf(str(who, "nick_name")).contains(keyword)
                    && !String.valueOf(str(src, "title")).contains(keyword)) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("Sid", num(v, "source_id"));
            r.addProperty("source_id", num(v, "source_id"));
            r.addProperty("created_at", str(v, "created_at"));
            r.addProperty("useCreated_at", str(v, "created_at"));
            r.addProperty("city", str(who, "city"));
            r.addProperty("city_name", str(who, "city"));
            r.addProperty("community_name", str(src, "community_name"));
            r.addProperty("category", str(src, "category"));
            r.addProperty("price", str(src, "price"));
            r.addProperty("lease_price", str(src, "lease_price"));
            r.addProperty("agent_full_name", str(agent, "name"));
            r.addProperty("nickName", str(who, "nick_name"));
            r.addProperty("read_name", str(who, "nick_name"));
            r.addProperty("share_name", str(agent, "name"));
            JsonObject info = new JsonObject();
            info.addProperty("agent_full_name", str(agent, "name"));
            info.addProperty("community_title", str(src, "community_name"));
            info.addProperty("read_city_name", str(who, "city"));
            info.addProperty("read_province_name", str(who, "province"));
            r.add("info", info);
            JsonObject source = new JsonObject();
            source.addProperty("category", str(src, "category"));
            source.addProperty("lease_price", str(src, "lease_price"));
            source.addProperty("high_price", str(src, "price"));
            r.add("source", source);
            view.add(r);
        }
        return s.page(c, view, "data");
    }

    /** ClientShareList: the WeChat users who came through the caller's shares, with their totals. */
    private JsonObject wechatVisitors(ApiServer.Call c) {
        long me = c.userId();
        String nick = c.param("nick_name");
        String sex = c.param("sex");
        // date_type: which date the range applies to, the first visit (created_at) or the latest (updated_at)
        String dateType = c.param("date_type");
        String from = c.param("start_at");
        String to = c.param("end_at");
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject w : store.where("wechat_users", w -> ApiServer.sameCompany(c, w)
                && (nick == null || nick.isEmpty() || String.valueOf(str(w, "nick_name")).contains(nick))
                && (sex == null || sex.isEmpty() || sex.equals(str(w, "gender"))))) {
            List<JsonObject> visits = store.where("share_visits", v -> num(v, "agent_id") == me
                    && num(v, "wechat_user_id") == num(w, "id"));
            if (visits.isEmpty()) {
                continue;
            }
            visits.sort((a, b) -> String.valueOf(str(a, "created_at")).compareTo(String.valueOf(str(b, "created_at"))));
            if ("created_at".equals(dateType) && !inRange(visits.get(0), from, to)
                    || "updated_at".equals(dateType) && !inRange(visits.get(visits.size() - 1), from, to)) {
                continue;
            }
            int views = 0;
            int shares = 0;
            for (JsonObject v : visits) {
                if ("share".equals(str(v, "action"))) {
                    shares++;
                } else {
                    views++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", str(w, "id"));
            r.addProperty("nickName", str(w, "nick_name"));
            r.addProperty("nick_name", str(w, "nick_name"));
            r.addProperty("avatarUrl", str(w, "avatar"));
            r.addProperty("head_img_url", str(w, "avatar"));
            r.addProperty("gender", str(w, "gender"));
            r.addProperty("province", str(w, "province"));
            r.addProperty("city", str(w, "city"));
            r.addProperty("total_visit_num", String.valueOf(views));
            r.addProperty("total_share_num", String.valueOf(shares));
            r.addProperty("useCreated_at", str(visits.get(0), "created_at"));
            r.addProperty("useUpdated_at", str(visits.get(visits.size() - 1), "created_at"));
            view.add(r);
        }
        view.sort((a, b) -> String.valueOf(str(b, "useUpdated_at")).compareTo(String.valueOf(str(a, "useUpdated_at"))));
        return s.page(c, view, "data");
    }

    /** WechatTrail: one WeChat user's visits on the caller's shares, listing by listing. */
    private JsonObject wechatTrail(ApiServer.Call c) {
        JsonObject w = store.find("wechat_users", c.num("user_id", 0));
        if (w == null || !ApiServer.sameCompany(c, w)) {
            return ApiServer.refuse("访客不存在");
        }
        java.util.Map<Long, JsonObject> bySource = new java.util.LinkedHashMap<>();
        List<JsonObject> visits = store.where("share_visits", v -> num(v, "agent_id") == c.userId()
                && num(v, "wechat_user_id") == num(w, "id"));
        visits.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        for (JsonObject v : visits) {
            JsonObject group = bySource.computeIfAbsent(num(v, "source_id"), id -> {
                JsonObject g = new JsonObject();
                g.addProperty("id", String.valueOf(id));
                g.addProperty("name", str(store.find("sources", id), "title"));
                g.add("trail", new JsonArray());
                return g;
            });
            JsonObject t = new JsonObject();
            t.addProperty("id", str(v, "id"));
            t.addProperty("created_at", str(v, "created_at"));
            t.addProperty("nick_name", str(w, "nick_name") + ("share".equals(str(v, "action")) ? " 转发了房源" : " 浏览了房源"));
            group.getAsJsonArray("trail").add(t);
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : bySource.values()) {
            data.add(g);
        }
        return ApiServer.ok(data);
    }

    /** WechatHouseList: the listings a WeChat user looked at through the caller's shares. */
    private JsonObject wechatListings(ApiServer.Call c) {
        long who = c.num("wechat_user_id", 0);
        String keywords = c.param("keywords");
        java.util.Map<Long, int[]> counts = new java.util.LinkedHashMap<>();
        for (JsonObject v : store.where("share_visits", v -> num(v, "agent_id") == c.userId()
                && num(v, "wechat_user_id") == who)) {
            int[] n = counts.computeIfAbsent(num(v, "source_id"), id -> new int[2]);
            n["share".equals(str(v, "action")) ? 1 : 0]++;
        }
        List<JsonObject> view = new ArrayList<>();
        for (java.util.Map.Entry<Long, int[]> e : counts.entrySet()) {
            JsonObject src = store.find("sources", e.getKey());
            if (src == null || keywords != null && !keywords.isEmpty()
                    && !String.valueOf(str(src, "community_name")).contains(keywords)
                    && !String.valueOf(str(src, "title")).contains(keywords)) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("community_title", str(src, "community_name"));
            r.addProperty("room_name", str(src, "room_type"));
            r.addProperty("arch_square", str(src, "arch_square"));
            r.addProperty("business_name", str(src, "business"));
            r.addProperty("price", str(src, "price"));
            r.addProperty("img_url", str(src, "img_url"));
            r.addProperty("visit_num", String.valueOf(e.getValue()[0]));
            r.addProperty("share_num", String.valueOf(e.getValue()[1]));
            view.add(r);
        }
        return s.page(c, view, "data");
    }

    // =====================================================================================
    // Early warnings
    // =====================================================================================

    /** The staff whose work the caller watches: managers their departments', agents their own. */
    private Set<Long> watched(ApiServer.Call c) {
        Set<Long> ids = new java.util.HashSet<>();
        if (bool(c.user, "if_manager")) {
            Set<Long> orgs = viewOrgs(c);
            for (JsonObject u : store.where("users", u -> ApiServer.sameCompany(c, u) && orgs.contains(num(u, "org_id")))) {
                ids.add(num(u, "id"));
            }
        } else {
            ids.add(c.userId());
        }
        return ids;
    }

    /** How many records of a task (TASKS key) the staff did in the business between two days. */
    private int done(Set<Long> staff, String business, String key, String from, String to) {
        for (String[] task : TASKS) {
            if (task[0].equals(key)) {
                return store.count(task[1], r -> staff.contains(agentOf(r))
                        && (task[2] == null || task[2].equals(str(r, "type")))
                        && business.equals(business(r)) && inRange(r, from, to));
            }
        }
        return 0;
    }

    private static String[] thisMonth() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{DAY.format(first.getTime()), DAY.format(last.getTime())};
    }

    /** Days since the record was last followed up (or, never followed, since it was entered). */
    private long idleDays(JsonObject r, String trackableType) {
        String last = str(r, "created_at");
        for (JsonObject t : store.where("traces", t -> trackableType.equals(str(t, "trackable_type"))
                && num(t, "trackable_id") == num(r, "id"))) {
            if (last == null || String.valueOf(str(t, "created_at")).compareTo(last) > 0) {
                last = str(t, "created_at");
            }
        }
        try {
            long then = DAY.parse(String.valueOf(last).substring(0, 10)).getTime();
            long today = DAY.parse(DAY.format(new java.util.Date())).getTime();
            return (today - then) / 86_400_000L;
        } catch (java.text.ParseException | StringIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /** The listings (or clients) of the watched staff close to going public: at most 3 days left of the limit. */
    private List<JsonObject> goingPublic(ApiServer.Call c, String collection, long limitDays) {
        Set<Long> staff = watched(c);
        String type = "sources".equals(collection) ? "sources" : "clients";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.where(collection, r -> ApiServer.sameCompany(c, r) && staff.contains(num(r, "agent_id")))) {
            long left = limitDays - idleDays(r, type);
            if (left <= 3) {
                JsonObject v = r.deepCopy();
                v.addProperty("remaining_tracking_days", String.valueOf(Math.max(0, left)));
                out.add(v);
            }
        }
        out.sort((a, b) -> Long.compare(num(a, "remaining_tracking_days"), num(b, "remaining_tracking_days")));
        return out;
    }

    private JsonObject warningPlan(ApiServer.Call c, String typeClass, String key) {
        for (JsonObject p : store.where("warning_plans", p -> ApiServer.sameCompany(c, p) && typeClass.equals(str(p, "type_class")))) {
            if (key == null || key.equals(str(p, "key"))) {
                return p;
            }
        }
        return null;
    }

    /** GetEarlyWarningResult: the company's warnings of one class, each with its state for the caller. */
    private JsonObject warningList(ApiServer.Call c) {
        String typeClass = String.valueOf(c.param("type_class"));
        List<JsonObject> plans = store.where("warning_plans", p -> ApiServer.sameCompany(c, p) && typeClass.equals(str(p, "type_class")));
        JsonObject out = ApiServer.ok();
        if (plans.isEmpty()) {
            return out; // no warnings of this class: the screen hides the section
        }
        JsonArray data = new JsonArray();
        String[] month = thisMonth();
        for (JsonObject p : plans) {
            boolean warn;
            if (typeClass.endsWith("Task")) {
                String business = typeClass.startsWith("Lease") ? "lease" : "sale";
                warn = done(watched(c), business, str(p, "key"), month[0], month[1]) < num(p, "plan");
            } else if ("source".equals(typeClass) || "client".equals(typeClass)) {
                warn = !goingPublic(c, "source".equals(typeClass) ? "sources" : "clients", num(p, "plan")).isEmpty();
            } else if ("community".equals(typeClass)) {
                warn = !belowLimit(c, str(p, "key"), num(p, "plan")).isEmpty();
            } else if ("trace".equals(typeClass)) {
                int[] v = traceValidity(c);
                warn = v[0] > 0 && v[1] * 100L < num(p, "plan") * v[0];
            } else {
                warn = false;
            }
            JsonObject v = new JsonObject();
            v.addProperty("key", str(p, "key"));
            v.addProperty("value", str(p, "value"));
            v.addProperty("plan", str(p, "plan"));
            v.addProperty("status", warn ? "预警" : "正常");
            data.add(v);
        }
        out.add("data", data);
        return out;
    }

    /** The detail of one warning: a task's progress this month, or the records a limit is about to catch. */
    private JsonObject warningDetail(ApiServer.Call c) {
        String typeClass = String.valueOf(c.param("type_class"));
        JsonObject p = warningPlan(c, typeClass, c.param("type"));
        if (p == null) {
            return ApiServer.refuse("预警不存在");
        }
        JsonObject out = ApiServer.ok();
        if (typeClass.endsWith("Task")) {
            String[] month = thisMonth();
            String business = typeClass.startsWith("Lease") ? "lease" : "sale";
            int now = done(watched(c), business, str(p, "key"), month[0], month[1]);
            long plan = num(p, "plan");
            JsonObject d = new JsonObject();
            d.addProperty("start_at", month[0]);
            d.addProperty("end_at", month[1]);
            d.addProperty("limit", "月");
            d.addProperty("plan", String.valueOf(plan));
            d.addProperty("now", String.valueOf(now));
            d.addProperty("remain", String.valueOf(Math.max(0, plan - now)));
            d.addProperty("complete_rate", plan == 0 ? "100%" : Math.min(100, now * 100 / plan) + "%");
            JsonArray data = new JsonArray();
            data.add(d);
            out.add("data", data);
            return out;
        }
        if ("source".equals(typeClass) || "client".equals(typeClass)) {
            List<JsonObject> rows = goingPublic(c, "source".equals(typeClass) ? "sources" : "clients", num(p, "plan"));
            List<JsonObject> view = new ArrayList<>();
            for (JsonObject r : rows) {
                if ("client".equals(typeClass)) {
                    r.addProperty("last_follow_time", str(r, "created_at"));
                    r.addProperty("type", str(r, "category"));
                } else {
                    r.addProperty("high_price", str(r, "price"));
                }
                r.addProperty("public_tip", "剩余" + str(r, "remaining_tracking_days") + "天入公盘");
                view.add(r);
            }
            JsonObject pageOut = s.page(c, view, "data");
            JsonObject d = new JsonObject();
            for (String f : new String[]{"data", "total", "per_page", "current_page", "next_page_url"}) {
                d.add(f, pageOut.get(f));
            }
            d.addProperty("from", view.isEmpty() ? 0 : (num(d, "current_page") - 1) * num(d, "per_page") + 1);
            d.addProperty("to", (num(d, "current_page") - 1) * num(d, "per_page") + d.getAsJsonArray("data").size());
            d.addProperty("path", c.root() + c.path);
            out.add("data", d);
            return out;
        }
        if ("community".equals(typeClass)) {
            JsonObject pageOut = s.page(c, belowLimit(c, str(p, "key"), num(p, "plan")), "data");
            JsonObject d = new JsonObject();
            for (String f : new String[]{"data", "total", "per_page", "current_page", "next_page_url"}) {
                d.add(f, pageOut.get(f));
            }
            d.addProperty("path", c.root() + c.path);
            out.add("data", d);
            return out;
        }
        if ("trace".equals(typeClass)) {
            String[] month = thisMonth();
            int[] v = traceValidity(c);
            JsonObject d = new JsonObject();
            d.addProperty("start_at", month[0]);
            d.addProperty("end_at", month[1]);
            d.addProperty("name", bool(c.user, "if_manager") ? orgName(num(c.user, "org_id")) : str(c.user, "name"));
            d.addProperty("all_value", String.valueOf(v[0]));
            d.addProperty("now_value", String.valueOf(v[1]));
            d.addProperty("limit", num(p, "plan") + "%");
            d.addProperty("now", (v[0] == 0 ? 0 : Math.round(v[1] * 100.0 / v[0])) + "%");
            out.add("data", d);
            return out;
        }
        return ApiServer.refuse("预警不存在");
    }

    /** This month's follow-ups of the watched staff: {all, approved}. */
    private int[] traceValidity(ApiServer.Call c) {
        Set<Long> staff = watched(c);
        String[] month = thisMonth();
        int all = 0;
        int valid = 0;
        for (JsonObject t : store.where("traces", t -> staff.contains(agentOf(t)) && inRange(t, month[0], month[1]))) {
            all++;
            if ("finished".equals(str(t, "status"))) {
                valid++;
            }
        }
        return new int[]{all, valid};
    }

    /**
     * The company's communities (with doors on record) whose rate is below limit percent: permeate =
     * its listings per door, sale_circulate / lease_circulate = its circulating sale / rent listings
     * per door. As Community reads them, rates as "12%".
     */
    private List<JsonObject> belowLimit(ApiServer.Call c, String key, long limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.where("communities", m -> ApiServer.sameCompany(c, m))) {
            long id = num(m, "id");
            Set<Long> ridgepoles = ids("ridgepoles", r -> num(r, "community_id") == id);
            Set<Long> unities = ids("unities", r -> ridgepoles.contains(num(r, "ridgepole_id")));
            Set<Long> floors = ids("floors", r -> unities.contains(num(r, "unity_id")));
            int doors = store.count("doors", r -> floors.contains(num(r, "floor_id")));
            if (doors == 0) {
                continue;
            }
            List<JsonObject> listings = store.where("sources", r -> num(r, "community_id") == id && ApiServer.sameCompany(c, r));
            int sale = 0;
            int lease = 0;
            for (JsonObject r : listings) {
                if ("流通".equals(str(r, "source_status"))) {
                    if ("出租".equals(str(r, "category"))) {
                        lease++;
                    } else {
                        sale++;
                    }
                }
            }
            long[] rates = {Math.round(listings.size() * 100.0 / doors), Math.round(sale * 100.0 / doors), Math.round(lease * 100.0 / doors)};
            long rate = "sale_circulate".equals(key) ? rates[1] : "lease_circulate".equals(key) ? rates[2] : rates[0];
            if (rate >= limit) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("title", str(m, "title"));
            v.addProperty("permeate", rates[0] + "%");
            v.addProperty("sale_circulate", rates[1] + "%");
            v.addProperty("lease_circulate", rates[2] + "%");
            v.addProperty("ridgepole_count", String.valueOf(ridgepoles.size()));
            v.addProperty("door_count", doors);
            rows.add(v);
        }
        return rows;
    }

    private Set<Long> ids(String collection, java.util.function.Predicate<JsonObject> which) {
        Set<Long> out = new java.util.HashSet<>();
        for (JsonObject r : store.where(collection, which)) {
            out.add(num(r, "id"));
        }
        return out;
    }

    // =====================================================================================
    // House and client statistics (doing_scores: the company's score of each kind of work)
    // =====================================================================================

    /** JifenEntity's lists, by the kind of score a rule counts into. */
    private static final String[] SCORE_KINDS = {"房源积分", "客源积分", "拓展积分", "新房积分"};

    private List<JsonObject> scoreRules(ApiServer.Call c, String kind) {
        return store.where("doing_scores", r -> ApiServer.sameCompany(c, r) && (kind == null || kind.equals(str(r, "kind"))));
    }

    /** JifenEntity: each kind's rules as lines ("新增房源：2分/条；"). */
    private JsonObject scoreRules(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        for (String kind : SCORE_KINDS) {
            JsonArray lines = new JsonArray();
            for (JsonObject r : scoreRules(c, kind)) {
                lines.add(str(r, "name") + "：" + str(r, "score") + "分/条；");
            }
            out.add(kind, lines);
        }
        return out;
    }

    /** StaticalSetting: the ways to count (by agent, by store), and the company's positions and grades. */
    private JsonObject doingDropDown(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        JsonArray ways = new JsonArray();
        for (String[] w : new String[][]{{"agent", "人"}, {"store", "店"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", w[0]);
            o.addProperty("key", w[1]);
            ways.add(o);
        }
        out.add("search_data", ways);
        JsonArray positions = new JsonArray();
        JsonArray grades = new JsonArray();
        for (JsonObject u : store.where("users", u -> ApiServer.sameCompany(c, u))) {
            String position = bool(u, "if_manager") ? "店长" : "经纪人";
            if (!holdsKey(positions, position)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", position);
                o.addProperty("key", position);
                positions.add(o);
            }
            String grade = str(u, "star") == null ? null : str(u, "star") + "星";
            if (grade != null && !holdsKey(grades, grade)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(u, "star"));
                o.addProperty("key", grade);
                grades.add(o);
            }
        }
        out.add("positions", positions);
        out.add("grades", grades);
        return out;
    }

    private static boolean holdsKey(JsonArray options, String key) {
        for (JsonElement e : options) {
            if (key.equals(str(e.getAsJsonObject(), "key"))) {
                return true;
            }
        }
        return false;
    }

    /** The work of a group of staff over a period, by business (sale, lease, all). */
    private final class Doing {
        final Set<Long> staff;
        final String from;
        final String to;

        Doing(Set<Long> staff, String from, String to) {
            this.staff = staff;
            this.from = from;
            this.to = to;
        }

        /** The staff's records of collection in the period, of the business ("all": any), passing more. */
        int count(String collection, String business, java.util.function.Predicate<JsonObject> more) {
            return store.count(collection, r -> staff.contains(agentOf(r)) && inRange(r, from, to)
                    && ("all".equals(business) || business.equals(business(r))) && more.test(r));
        }

        int traces(String on, String business, String type, boolean validOnly) {
            return count("traces", business, t -> on.equals(str(t, "trackable_type"))
                    && (type == null || type.equals(str(t, "type")))
                    && (!validOnly || "finished".equals(str(t, "status"))));
        }

        /** The listings shown on the staff's viewings. */
        int shown(String business) {
            int n = 0;
            for (JsonObject t : store.where("traces", t -> staff.contains(agentOf(t)) && inRange(t, from, to)
                    && "DK".equals(str(t, "type")) && "clients".equals(str(t, "trackable_type"))
                    && ("all".equals(business) || business.equals(business(t))))) {
                n += arr(t, "sources").size();
            }
            return n;
        }

        int money(String business) {
            double sum = 0;
            for (JsonObject d : store.where("deposits", d -> staff.contains(agentOf(d)) && inRange(d, from, to)
                    && ("all".equals(business) || business.equals(business(d))))) {
                try {
                    sum += Double.parseDouble(String.valueOf(str(d, "deposit")));
                } catch (NumberFormatException ignored) {
                    // no amount
                }
            }
            return (int) Math.round(sum);
        }
    }

    /** How many of each kind of work a rule (doing_scores.item) scores. */
    private int counted(Doing d, String item) {
        switch (item) {
            case "source": return d.count("sources", "all", r -> true);
            case "source_trace": return d.traces("sources", "all", null, false);
            case "vaild_source_trace": return d.traces("sources", "all", null, true);
            case "key": return d.count("keys", "all", r -> true);
            case "sk": return d.count("surveys", "all", r -> true);
            case "client": return d.count("clients", "all", r -> true);
            case "client_trace": return d.traces("clients", "all", null, false);
            case "dk": return d.traces("clients", "all", "DK", false);
            case "expand": return d.count("expands", "all", r -> true);
            default: return 0;
        }
    }

    private static String rate(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    /** HcStaticalEntity.Data1 of a group of staff. */
    private JsonObject doingData(ApiServer.Call c, Doing d) {
        JsonObject x = new JsonObject();
        int[] scores = new int[SCORE_KINDS.length];
        for (int k = 0; k < SCORE_KINDS.length; k++) {
            for (JsonObject rule : scoreRules(c, SCORE_KINDS[k])) {
                scores[k] += counted(d, String.valueOf(str(rule, "item"))) * (int) num(rule, "score");
            }
        }
        x.addProperty("source_scores", String.valueOf(scores[0]));
        x.addProperty("client_scores", String.valueOf(scores[1]));
        x.addProperty("expand_scores", String.valueOf(scores[2]));
        x.addProperty("total_scores", String.valueOf(scores[0] + scores[1] + scores[2] + scores[3]));
        for (String b : new String[]{"sale", "lease", "all"}) {
            String p = "all".equals(b) ? "all_" : b + "_";
            // listings: follow-ups (approved ones valid), new listings, surveys, exclusives, entrustments
            x.addProperty(b + "_trace", String.valueOf(d.traces("sources", b, null, false)));
            x.addProperty("vaild_" + b + "_trace", String.valueOf(d.traces("sources", b, null, true)));
            x.addProperty(b + "_other", String.valueOf(d.count("sources", b, r -> true)));
            // clients: new, follow-ups, viewings, listings shown, negotiations, deals, intention money
            int clients = d.count("clients", b, r -> true);
            int dk = d.traces("clients", b, "DK", false);
            int cj = d.count("bargains", b, r -> true);
            x.addProperty("all".equals(b) ? "all" : b, String.valueOf(clients));
            x.addProperty(p + "dk", String.valueOf(dk));
            x.addProperty(p + "dk_more", String.valueOf(d.shown(b)));
            x.addProperty(p + "cs", String.valueOf(d.traces("clients", b, "CS", false)));
            x.addProperty(p + "cj", String.valueOf(cj));
            x.addProperty(p + "money", String.valueOf(d.money(b)));
            x.addProperty(p + "dk_rate", rate(dk, clients));
            x.addProperty(p + "dk_cj_rate", rate(cj, dk));
            x.addProperty(p + "review", String.valueOf(d.traces("clients", b, "FK", false)));
            x.addProperty(p + "second_view", String.valueOf(d.traces("clients", b, "EK", false)));
        }
        // the client screen's follow-up counts are those of clients
        if ("client_doing".equals(c.param("type"))) {
            for (String b : new String[]{"sale", "lease"}) {
                x.addProperty(b + "_trace", String.valueOf(d.traces("clients", b, null, false)));
                x.addProperty("vaild_" + b + "_trace", String.valueOf(d.traces("clients", b, null, true)));
            }
        }
        x.addProperty("other_trace", x.get("all_trace").getAsString());
        x.addProperty("vaild_other_trace", x.get("vaild_all_trace").getAsString());
        x.addProperty("key", String.valueOf(d.count("keys", "all", r -> true)));
        x.addProperty("sk", String.valueOf(d.count("surveys", "sale", r -> true)));
        x.addProperty("lease_sk", String.valueOf(d.count("surveys", "lease", r -> true)));
        x.addProperty("all_sk", String.valueOf(d.count("surveys", "all", r -> true)));
        x.addProperty("verification_sale", String.valueOf(d.count("onlies", "sale", r -> true)));
        x.addProperty("verification_lease", String.valueOf(d.count("onlies", "lease", r -> true)));
        x.addProperty("delegation_to_sale", String.valueOf(d.count("entrusts", "sale", r -> true)));
        x.addProperty("delegation_to_lease", String.valueOf(d.count("entrusts", "lease", r -> true)));
        return x;
    }

    /**
     * HcStaticalEntity: for the agent asked for, or the staff of the departments asked for (in
     * office or not, of the positions and grades asked for), one row per agent or, by way "store",
     * per store: its work in start_at..end_at, and its scores; highest total first.
     */
    private JsonObject doingLogs(ApiServer.Call c) {
        String from = c.param("start_at");
        String to = c.param("end_at");
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return ApiServer.refuse("请选择统计时间");
        }
        if (from.compareTo(to) > 0) {
            return ApiServer.refuse("开始日期应该小于等于结束日期");
        }
        String business = c.param("category") == null ? "all" : c.param("category");
        String departmentType = c.param("department_type");
        List<String> positions = strings(c.params, "position_ids");
        List<String> grades = strings(c.params, "grade_ids");
        String status = c.param("agent_status");
        List<JsonObject> staff;
        long agent = c.num("agent_id", 0);
        if (agent > 0) {
            JsonObject u = colleague(agent, c);
            if (u == null) {
                return ApiServer.refuse("经纪人不存在");
            }
            staff = Collections.singletonList(u);
        } else {
            List<String> orgIds = strings(c.params, "org_id");
            if (orgIds.isEmpty()) {
                orgIds.add(str(c.user, "org_id"));
            }
            staff = store.where("users", u -> ApiServer.sameCompany(c, u) && isUnder(orgIds, num(u, "org_id"))
                    && (departmentType == null || departmentType.isEmpty() || "all".equals(departmentType)
                    || departmentType.equals(departmentType(num(u, "org_id"))))
                    && (positions.isEmpty() || positions.contains(bool(u, "if_manager") ? "店长" : "经纪人"))
                    && (grades.isEmpty() || grades.contains(str(u, "star")))
                    && (status == null || status.isEmpty() || status.equals(bool(u, "disabled") ? "离职" : "在职")));
        }
        // the groups of the table: each agent, or each store with its staff
        java.util.Map<Long, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
        boolean byStore = "store".equals(c.param("way"));
        for (JsonObject u : staff) {
            groups.computeIfAbsent(byStore ? num(u, "org_id") : num(u, "id"), k -> new ArrayList<>()).add(u);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (java.util.Map.Entry<Long, List<JsonObject>> g : groups.entrySet()) {
            Set<Long> ids = new java.util.HashSet<>();
            for (JsonObject u : g.getValue()) {
                ids.add(num(u, "id"));
            }
            JsonObject who = new JsonObject();
            JsonObject first = g.getValue().get(0);
            who.addProperty("id", String.valueOf(g.getKey()));
            who.addProperty("name", byStore ? orgName(g.getKey()) : str(first, "name"));
            who.addProperty("alter", byStore ? String.valueOf(store.count("orgs", o -> num(o, "parent_id") == g.getKey()))
                    : orgName(num(first, "org_id")));
            who.addProperty("agent_count", String.valueOf(ids.size()));
            JsonArray way = new JsonArray();
            way.add(byStore ? "store" : "agent");
            who.add("way", way);
            JsonObject data = doingData(c, new Doing(ids, from, to));
            JsonObject row = new JsonObject();
            row.add("agent", who);
            row.add("data", data);
            row.addProperty("scored_at", from + " 至 " + to);
            String kindScore = "client_doing".equals(c.param("type")) ? "client_scores" : "source_scores";
            row.addProperty("scores", data.get(kindScore).getAsString());
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.compare(Integer.parseInt(b.getAsJsonObject("data").get("total_scores").getAsString()),
                Integer.parseInt(a.getAsJsonObject("data").get("total_scores").getAsString())));
        return s.page(c, rows, "data");
    }

    /** "salesman" (a business department) unless the department says "function". */
    private String departmentType(long orgId) {
        String t = str(store.find("orgs", orgId), "department_type");
        return t == null ? "salesman" : t;
    }

    private static List<String> strings(JsonObject params, String field) {
        List<String> out = new ArrayList<>();
        if (params.has(field) && params.get(field).isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray(field)) {
                if (!e.isJsonNull()) {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    // =====================================================================================
    // Radar chart (LdtActivity shows this page; its script opens the statistics by business)
    // =====================================================================================

    private static final String[][] RADAR_AXES = {
            {"clients", "新客"}, {"traces", "跟进"}, {"dk", "带看"}, {"fk", "复看"}, {"cs", "磋商"}, {"deposits", "意向金"}, {"cj", "成交"}};

    /** The month so far of the watched staff against the daily targets, per task, as one radar per business. */
    private JsonObject radar(ApiServer.Call c) {
        Set<Long> staff = watched(c);
        String[] month = thisMonth();
        String today = DAY.format(new java.util.Date());
        int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        StringBuilder html = new StringBuilder("<!doctype html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>雷达图</title></head><body>\n");
        for (String business : new String[]{"sale", "lease"}) {
            JsonObject plan = null;
            for (JsonObject p : store.where("work_plans", p -> ApiServer.sameCompany(c, p))) {
                if ((business + "_source").equals(str(p, "task_type"))) {
                    plan = p;
                }
            }
            StringBuilder points = new StringBuilder();
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < RADAR_AXES.length; i++) {
                String key = RADAR_AXES[i][0];
                int doing = done(staff, business, key, month[0], today);
                double target = plan == null || str(plan, key) == null ? 0
                        : Double.parseDouble(str(plan, key)) * days * staff.size();
                double rate = target <= 0 ? 1 : Math.min(1, doing / target);
                double angle = Math.PI * 2 * i / RADAR_AXES.length - Math.PI / 2;
                points.append(String.format(java.util.Locale.ROOT, "%.1f,%.1f ",
                        100 + 80 * rate * Math.cos(angle), 100 + 80 * rate * Math.sin(angle)));
                rows.append("<tr><td>").append(RADAR_AXES[i][1]).append("</td><td class=\"doing\">").append(doing)
                        .append("</td><td>").append(round(target)).append("</td></tr>");
            }
            html.append("<section id=\"").append(business).append("\" onclick=\"android.sendType('").append(business)
                    .append("')\"><h3>").append("sale".equals(business) ? "买卖" : "租赁").append(" ").append(month[0])
                    .append(" 至 ").append(today).append("</h3>")
                    .append("<svg width=\"200\" height=\"200\"><polygon points=\"").append(points.toString().trim())
                    .append("\" fill=\"#47bec4\" fill-opacity=\"0.5\"/></svg>")
                    .append("<table><tr><th></th><th>完成</th><th>目标</th></tr>").append(rows).append("</table></section>\n");
        }
        html.append("</body></html>\n");
        JsonObject out = new JsonObject();
        out.addProperty("_html", html.toString());
        return out;
    }

    /** StatisticalActivity's page: the month so far of the watched staff, per task and business, as bars. */
    private JsonObject bar(ApiServer.Call c) {
        Set<Long> staff = watched(c);
        String[] month = thisMonth();
        String today = DAY.format(new java.util.Date());
        StringBuilder html = new StringBuilder("<!doctype html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>统计图</title></head><body>\n");
        for (String business : new String[]{"sale", "lease"}) {
            int[] counts = new int[RADAR_AXES.length];
            int max = 1;
            for (int i = 0; i < RADAR_AXES.length; i++) {
                counts[i] = done(staff, business, RADAR_AXES[i][0], month[0], today);
                max = Math.max(max, counts[i]);
            }
            html.append("<section id=\"").append(business).append("\"><h3>").append("sale".equals(business) ? "买卖" : "租赁")
                    .append(" ").append(month[0]).append(" 至 ").append(today).append("</h3><table>");
            for (int i = 0; i < RADAR_AXES.length; i++) {
                html.append("<tr><td>").append(RADAR_AXES[i][1]).append("</td><td><div style=\"background:#47bec4;height:12px;width:")
                        .append(counts[i] * 200 / max).append("px\"></div></td><td class=\"doing\">").append(counts[i]).append("</td></tr>");
            }
            html.append("</table></section>\n");
        }
        html.append("</body></html>\n");
        JsonObject out = new JsonObject();
        out.addProperty("_html", html.toString());
        return out;
    }
}
