// Stand-in for the agency's API (not served): the routes of the jobs of communication and statistics (jobs.md J, K).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
        // ---- J. messages / inbox (inner_messages: from_user_id, to_user_id, type = badge kind) ----
        s.auth("POST", "inner-message/list", r::messageList);
        s.auth("POST", "inner-message/index", r::messageList);
        s.auth("PUT", "inner-message/all-read", r::readAll);
        s.auth("PUT", "inner-message/all-delete", r::deleteAll);
        s.auth("PUT", "inner-message/warning/{id}/read", r::readWarning);
        s.auth("GET", "inner-message/{id}", r::messageDetail);
        s.auth("PUT", "inner-message/{id}/read", r::readMessage);
        s.auth("POST", "inner-message/{id}/reply", r::reply);
        s.auth("POST", "inner-message", r::sendMessage);

        // ---- J. company announcements ----
        s.auth("POST", "setting/announcement", r::announcementOptions);
        s.auth("POST", "n-announcement/index", r::announcementList);
        s.auth("GET", "n-announcement/{id}", r::announcementDetail);
        s.auth("GET", "announcement/{id}/edit", r::announcementDetail);
        s.auth("PUT", "announcement/{id}/up", c -> r.stick(c, true));
        s.auth("PUT", "announcement/{id}/down", c -> r.stick(c, false));
        s.auth("PUT", "announcement/{id}/delete", r::deleteAnnouncement);
        s.auth("PUT", "announcement/{id}/update", r::updateAnnouncement);

        // ---- J. staff directory ----
        s.auth("GET", "setting/org-permission", r::orgPermission);
        s.auth("POST", "organization/agent/index", r::agentList);
        s.auth("GET", "organization/agent/{id}", r::agentDetail);
        s.auth("PUT", "organization/agent/{id}/putLock", r::lockAgent);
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
        JsonObject out = ApiServer.ok();
        out.add("data", announcementView(c, a));
        return out;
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
    // Staff directory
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

    /** GetOrgPermissionResult: for each module the departments the caller may view. */
    private JsonObject orgPermission(ApiServer.Call c) {
        Set<Long> orgs = viewOrgs(c);
        boolean manager = bool(c.user, "if_manager");
        JsonObject viewOrg = new JsonObject();
        viewOrg.addProperty("if_agent", !manager);
        JsonArray ids = new JsonArray();
        for (long id : orgs) {
            ids.add(String.valueOf(id));
        }
        viewOrg.add("org_ids", ids);
        JsonArray own = new JsonArray();
        own.add(String.valueOf(num(c.user, "org_id")));
        viewOrg.add("default_org_ids", own);
        JsonObject top = store.find("orgs", Collections.min(orgs));
        viewOrg.addProperty("org_name", str(top, "name"));
        JsonObject list = new JsonObject();
        list.addProperty("agent_position", true);
        list.addProperty("select_agent", manager);
        list.addProperty("select_department", manager);
        list.addProperty("view_agent", true);
        list.addProperty("view_department", true);
        list.add("view_org", viewOrg);
        JsonObject wrap = new JsonObject();
        wrap.add("list", list);
        JsonObject data = new JsonObject();
        data.addProperty("org_id", str(c.user, "org_id"));
        JsonObject myOrg = store.find("orgs", num(c.user, "org_id"));
        data.addProperty("current_org_name", str(myOrg, "name"));
        for (String p : new String[]{"source_permission", "client_permission", "key_permission", "sk_permission",
                "warrant_permission", "schedule_permission", "attendance_apply_permission", "only_permission",
                "report_error_message_permission", "source_doing_permission", "statistic_radar_permission",
                "subscribe_permission", "trail_permission", "contact_permission", "tracking_call_permission"}) {
            data.add(p, wrap.deepCopy());
        }
        JsonObject traceList = list.deepCopy();
        traceList.remove("view_org");
        for (String f : new String[]{"agent_position", "select_agent", "select_department", "view_agent", "view_department"}) {
            traceList.add("client_" + f, list.get(f).deepCopy());
        }
        JsonObject traceView = new JsonObject();
        traceView.add("source", viewOrg.deepCopy());
        traceView.add("client", viewOrg.deepCopy());
        traceList.add("view_org", traceView);
        JsonObject trace = new JsonObject();
        trace.add("list", traceList);
        data.add("trace_permission", trace);
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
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
        v.addProperty("status", bool(u, "locked") ? "锁定" : "在职");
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
                && !bool(u, "disabled")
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
        p.addProperty("lock", manager && !bool(u, "locked"));
        p.addProperty("unlock", manager && bool(u, "locked"));
        d.add("permission", p);
        JsonObject out = ApiServer.ok();
        out.add("data", d);
        return out;
    }

    /** Locks an agent's account (managers only), or unlocks a locked one. */
    private JsonObject lockAgent(ApiServer.Call c) {
        JsonObject u = colleague(c);
        if (u == null) {
            return ApiServer.refuse("经纪人不存在");
        }
        if (!bool(c.user, "if_manager") || num(u, "id") == c.userId()) {
            return ApiServer.refuse("没有权限");
        }
        boolean lock = !bool(u, "locked");
        u.addProperty("locked", lock);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", lock ? "锁定成功" : "解锁成功");
        return out;
    }
}
