// Stand-in for the agency's API (not served): the routes of the jobs of listings:
// viewing appointments, listing reminders, viewing sheets, listing posters (and their template
// pictures) and the poster VIP, error reports (on listings, clients, surveys, entrustments) and
// their handling with re-circulation, focus communities.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.ApiServer.now;
import static stub.server.ApiServer.ok;
import static stub.server.ApiServer.refuse;
import static stub.server.Store.arr;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

final class ListingToolRoutes {

    private ListingToolRoutes() {
    }

    static void register(ApiServer s) {
        // ---- viewing appointments of a listing (预约): schedules ----
        s.auth("POST", "tracking/schedule", c -> addSchedule(s, c));
        // ---- listing / client reminders (房源提醒): source_reminds ----
        s.auth("POST", "tracking/schedule/remind", c -> addRemind(s, c));
        s.auth("POST", "tracking/remind/source", c -> remindList(s, c));
        s.auth("GET", "tracking/remind/agents", c -> remindAgents(s, c));
        // ---- viewing sheets for clients (看房单): look_source_orders, common_words ----
        s.auth("GET", "n-org/agent/common_word", c -> commonWords(s, c));
        s.auth("PUT", "n-org/agent/add_common_word", c -> saveCommonWord(s, c, -1));
        s.auth("PUT", "n-org/agent/{id}/update_common_word", c -> saveCommonWord(s, c, c.idVar()));
        s.auth("PUT", "n-org/agent/{id}/top_common_word", c -> topCommonWord(s, c));
        s.auth("DELETE", "n-org/agent/{id}/delete_common_word", c -> deleteMine(s, c, "common_words"));
        s.auth("GET", "n-org/agent/look_source_order", c -> sheets(s, c, false));
        s.auth("GET", "n-org/agent/system_look_source_order", c -> sheets(s, c, true));
        s.auth("GET", "n-org/agent/{id}/look_source_order_detail", c -> sheetDetail(s, c));
        s.auth("PUT", "n-org/agent/add_look_source_order", c -> saveSheet(s, c, -1));
        s.auth("PUT", "n-org/agent/{id}/update_look_source_order", c -> saveSheet(s, c, c.idVar()));
        s.auth("DELETE", "n-org/agent/{id}/delete_look_source_order", c -> deleteMine(s, c, "look_source_orders"));
        s.auth("PUT", "n-org/agent/{id}/add_system_look_source_order", c -> copySystemSheet(s, c));
        // ---- listing posters and poster VIP (分享海报): share_pics, share_packages (seed), share_orders ----
        s.auth("GET", "payment/get_new_share_pics", c -> sharePics(s, c));
        s.auth("GET", "payment/share_package", c -> sharePackages(s, c));
        s.auth("POST", "payment/add_share_order", c -> addShareOrder(s, c));
        s.auth("GET", "source/new-source-share/{id}/{agent}", c -> sourceShare(s, c));
        // the template pictures themselves (fetched without a token, as images are)
        s.open("GET", "/poster/{name}", c -> posterImage(s, c));
        // ---- error reports on listings and clients (报错, 报错管理): error_settings (seed), errors ----
        s.auth("GET", "setting/{id}/client-report-type", c -> errorSetting(s, c, "clients"));
        s.auth("GET", "setting/{id}/report-type", c -> errorSetting(s, c, "sources"));
        s.auth("GET", "setting/report-error-message", c -> errorManageSetting(s, c));
        s.auth("POST", "report-error-message", c -> reportError(s, c));
        s.auth("POST", "report-error-message/index", c -> errorList(s, c));
        s.auth("GET", "report-error-message/{id}", c -> errorDetail(s, c));
        s.auth("PUT", "report-error-message/{id}/agree", c -> handleError(s, c, "5"));
        s.auth("PUT", "report-error-message/{id}/reject", c -> handleError(s, c, "6"));
        // ---- re-circulation (再流通清空) of a listing whose status is reported back to 流通 ----
        s.auth("POST", "source/source-circulation/{id}/second/{category}", c -> circulation(s, c));
        // ---- reports of a survey (实勘报错) and of an entrustment (委托报错) beside what they report ----
        s.auth("GET", "survey/compare/{survey}/report/{id}", c -> surveyReport(s, c));
        s.auth("GET", "only/getOnlyError/{id}", c -> onlyReport(s, c));
    }

    // =====================================================================================
    // Appointments and reminders
    // =====================================================================================

    /** The listing of the caller's company, or null. */
    private static JsonObject source(ApiServer s, ApiServer.Call c, long id) {
        JsonObject r = s.store().find("sources", id);
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    /** AddSchedule of HouseAppointActivity: an appointment of the caller on a listing. */
    private static JsonObject addSchedule(ApiServer s, ApiServer.Call c) {
        JsonObject src = source(s, c, c.num("source_id", -1));
        if (src == null) {
            return refuse("房源不存在");
        }
        String type = c.param("type");
        if (type == null || type.isEmpty()) {
            return refuse("请选择预约类型");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("内容不能为空");
        }
        String at = c.param("due_at");
        if (at == null || at.length() < 10) {
            return refuse("请选择预约时间");
        }
        JsonObject sch = new JsonObject();
        sch.addProperty("company_id", num(c.user, "company_id"));
        sch.addProperty("user_id", c.userId());
        sch.addProperty("source_id", num(src, "id"));
        sch.addProperty("source_uuid", str(src, "uuid"));
        sch.addProperty("sponsor", c.param("sponsor"));
        sch.addProperty("type", type);
        sch.addProperty("title", typeName(s, c, type) + " " + str(src, "title"));
        sch.addProperty("description", description.trim());
        sch.addProperty("date", at.substring(0, 10));
        sch.addProperty("due_at", at);
        String photographer = c.param("photographer_id");
        if (photographer != null && !photographer.isEmpty()) {
            sch.addProperty("photographer_id", photographer);
        }
        sch.addProperty("done", false);
        sch.addProperty("created_at", now());
        s.store().insert("schedules", sch);
        JsonObject out = ok();
        out.addProperty("message", "预约成功");
        return out;
    }

    /** The name the company gives a listing schedule type (drop-down source_schedule_type). */
    private static String typeName(ApiServer s, ApiServer.Call c, String type) {
        for (JsonObject set : s.store().where("drop_downs", r -> ApiServer.sameCompany(c, r))) {
            for (JsonElement e : arr(obj(set, "data"), "source_schedule_type")) {
                if (type.equals(str(e.getAsJsonObject(), "type"))) {
                    return str(e.getAsJsonObject(), "name");
                }
            }
        }
        return type;
    }

    /** The people a reminder on this listing or client may go to: its agents by role (AgentBean). */
    private static Map<Long, String> relatedAgents(ApiServer s, ApiServer.Call c, String type, long id) {
        Map<Long, String> out = new LinkedHashMap<>();
        if ("source".equals(type) || "sources".equals(type)) {
            JsonObject src = source(s, c, id);
            if (src == null) {
                return null;
            }
            out.put(num(src, "agent_id"), "开盘人");
            out.putIfAbsent(num(src, "protector_person_id"), "维护人");
            out.putIfAbsent(num(src, "verify_person_id"), "核盘人");
            for (JsonObject role : s.store().where("source_roles", r -> num(r, "source_id") == id)) {
                out.putIfAbsent(num(role, "user_id"), str(role, "category") + "人");
            }
        } else {
            JsonObject client = s.store().find("clients", id);
            if (client == null || !ApiServer.sameCompany(c, client)) {
                return null;
            }
            out.put(num(client, "agent_id"), "录入人");
            for (JsonElement e : arr(client, "sharers")) {
                if (e.isJsonObject()) {
                    out.putIfAbsent(num(e.getAsJsonObject(), "agent_id"), "合作人");
                }
            }
        }
        out.remove(0L);
        return out;
    }

    /** AgentBean: who may be reminded about a listing (type source) or client (type client). */
    private static JsonObject remindAgents(ApiServer s, ApiServer.Call c) {
        Map<Long, String> agents = relatedAgents(s, c, c.param("type"), c.num("source_id", -1));
        if (agents == null) {
            return refuse("记录不存在");
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<Long, String> e : agents.entrySet()) {
            JsonObject user = s.store().find("users", e.getKey());
            if (user == null) {
                continue;
            }
            JsonObject a = new JsonObject();
            a.addProperty("agent_id", String.valueOf(e.getKey()));
            a.addProperty("agent_name", str(user, "name"));
            a.addProperty("desc", e.getValue());
            data.add(a);
        }
        return ok(data);
    }

    /** RemindBean of HouseRemindActivity: a reminder about a listing or client to an agent. */
    private static JsonObject addRemind(ApiServer s, ApiServer.Call c) {
        boolean onSource = "sources".equals(c.param("sponsor"));
        long id = onSource ? c.num("source_id", -1) : c.num("client_id", -1);
        if (relatedAgents(s, c, onSource ? "source" : "client", id) == null) {
            return refuse(onSource ? "房源不存在" : "客源不存在");
        }
        JsonObject agent = s.store().find("users", c.num("agentId", -1));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return refuse("请选择提醒人");
        }
        String at = c.param("remind_date");
        if (at == null || at.length() < 10) {
            return refuse("请选择提醒时间");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return refuse("提醒内容不能为空");
        }
        JsonObject r = new JsonObject();
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("user_id", c.userId());
        r.addProperty("relation_type", onSource ? "sources" : "clients");
        r.addProperty("relation_id", String.valueOf(id));
        r.addProperty("relation_uuid", onSource ? c.param("source_uuid") : c.param("client_uuid"));
        r.addProperty("type", c.param("type"));
        r.addProperty("agent_id", num(agent, "id"));
        r.addProperty("agent_title", str(agent, "name"));
        JsonObject who = new JsonObject();
        who.addProperty("name", str(c.user, "name"));
        r.add("agent", who);
        JsonArray scopes = new JsonArray();
        scopes.add(str(agent, "name"));
        r.add("remind_scopes_alias", scopes);
        r.addProperty("due_at", at);
        r.addProperty("description", content.trim());
        r.addProperty("created_at", now());
        s.store().insert("source_reminds", r);
        // the agent reminded finds it among its pop-up reminders on that day
        JsonObject pop = new JsonObject();
        pop.addProperty("user_id", num(agent, "id"));
        pop.addProperty("type", "ordinary");
        pop.addProperty("title", "房源提醒");
        pop.addProperty("content", content.trim());
        pop.addProperty("agent_name", str(c.user, "name"));
        pop.addProperty("remind_date", at.substring(0, 10));
        pop.addProperty("known", false);
        s.store().insert("reminders", pop);
        return ok();
    }

    /** RemindHouseBeanList: the reminders on one listing or client, newest first. */
    private static JsonObject remindList(ApiServer s, ApiServer.Call c) {
        String type = c.param("relation_type");
        String id = c.param("relation_id");
        List<JsonObject> rows = s.store().where("source_reminds", r -> ApiServer.sameCompany(c, r)
                && (type == null || type.equals(str(r, "relation_type")))
                && id != null && id.equals(str(r, "relation_id")));
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    // =====================================================================================
    // Viewing sheets (看房单) and their stock phrases (常用语)
    // =====================================================================================

    /** KfdCyyEntity: the caller's stock phrases, the pinned ones first. */
    private static JsonObject commonWords(ApiServer s, ApiServer.Call c) {
        List<JsonObject> rows = s.store().where("common_words", r -> num(r, "user_id") == c.userId());
        Collections.reverse(rows);
        List<JsonObject> sorted = new java.util.ArrayList<>();
        for (JsonObject r : rows) {
            if ("1".equals(str(r, "is_top"))) {
                sorted.add(r.deepCopy());
            }
        }
        for (JsonObject r : rows) {
            if (!"1".equals(str(r, "is_top"))) {
                sorted.add(r.deepCopy());
            }
        }
        JsonArray data = new JsonArray();
        sorted.forEach(data::add);
        return ok(data);
    }

    private static JsonObject saveCommonWord(ApiServer s, ApiServer.Call c, long id) {
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return refuse("请输入常用语");
        }
        JsonObject r = new JsonObject();
        r.addProperty("content", content.trim());
        if (id < 0) {
            r.addProperty("user_id", c.userId());
            r.addProperty("is_top", "0");
            r.addProperty("created_at", now());
            s.store().insert("common_words", r);
            return ok();
        }
        JsonObject mine = s.store().find("common_words", id);
        if (mine == null || num(mine, "user_id") != c.userId()) {
            return refuse("常用语不存在");
        }
        s.store().update("common_words", id, r);
        return ok();
    }

    /** Pins a phrase on top, or unpins it. */
    private static JsonObject topCommonWord(ApiServer s, ApiServer.Call c) {
        JsonObject mine = s.store().find("common_words", c.idVar());
        if (mine == null || num(mine, "user_id") != c.userId()) {
            return refuse("常用语不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_top", "1".equals(str(mine, "is_top")) ? "0" : "1");
        s.store().update("common_words", c.idVar(), r);
        return ok();
    }

    private static JsonObject deleteMine(ApiServer s, ApiServer.Call c, String collection) {
        JsonObject mine = s.store().find(collection, c.idVar());
        if (mine == null || num(mine, "user_id") != c.userId()) {
            return refuse("记录不存在");
        }
        s.store().remove(collection, c.idVar());
        JsonObject out = ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    /** KfdEntity / KfdDetail.Data: a sheet with its listings as they are now. */
    private static JsonObject sheetOut(ApiServer s, JsonObject sheet) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(sheet, "id")));
        o.addProperty("title", str(sheet, "title"));
        o.addProperty("content", str(sheet, "content"));
        o.addProperty("updated_at", str(sheet, "updated_at"));
        JsonArray ids = new JsonArray();
        JsonArray infos = new JsonArray();
        String cover = null;
        for (JsonElement e : arr(sheet, "source_ids")) {
            JsonObject src = s.store().find("sources", Long.parseLong(e.getAsString()));
            if (src == null) {
                continue;
            }
            ids.add(String.valueOf(num(src, "id")));
            JsonObject i = new JsonObject();
            i.addProperty("id", num(src, "id"));
            i.addProperty("price", str(src, "price"));
            i.addProperty("unit_price", str(src, "unit_price"));
            i.addProperty("community_name", str(src, "community_name"));
            i.addProperty("arch_square", str(src, "arch_square"));
            i.addProperty("house_type", str(src, "room_type"));
            i.addProperty("district_name", str(src, "district_name"));
            i.addProperty("direction", str(src, "direction"));
            i.addProperty("source_image", str(src, "cover_image"));
            i.add("all_source_pic", new JsonArray());
            if (cover == null) {
                cover = str(src, "cover_image");
            }
            infos.add(i);
        }
        o.addProperty("cover_image", cover);
        o.add("source_ids", ids);
        o.add("sourceInfo", infos);
        o.addProperty("isVip", false);
        return o;
    }

    /** The caller's sheets (or the company's ready-made ones), newest first. */
    private static JsonObject sheets(ApiServer s, ApiServer.Call c, boolean system) {
        List<JsonObject> rows = system
                ? s.store().where("system_look_source_orders", r -> ApiServer.sameCompany(c, r))
                : s.store().where("look_source_orders", r -> num(r, "user_id") == c.userId());
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            data.add(sheetOut(s, r));
        }
        return ok(data);
    }

    private static JsonObject sheetDetail(ApiServer s, ApiServer.Call c) {
        JsonObject sheet = s.store().find("look_source_orders", c.idVar());
        if (sheet == null || num(sheet, "user_id") != c.userId()) {
            sheet = s.store().find("system_look_source_orders", c.idVar());
            if (sheet == null || !ApiServer.sameCompany(c, sheet)) {
                return refuse("看房单不存在");
            }
        }
        return ok(sheetOut(s, sheet));
    }

    /** KfdParam: title, recommendation and the listings (of the caller's company) of a sheet. */
    private static JsonObject saveSheet(ApiServer s, ApiServer.Call c, long id) {
        String title = c.param("title");
        if (title == null || title.trim().isEmpty()) {
            return refuse("请填写标题");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return refuse("请填写推荐语");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr(c.params, "source_ids")) {
            long sid;
            try {
                sid = Long.parseLong(e.getAsString());
            } catch (NumberFormatException ex) {
                return refuse("房源不存在");
            }
            if (source(s, c, sid) == null) {
                return refuse("房源不存在");
            }
            boolean twice = false;
            for (JsonElement x : ids) {
                twice |= x.getAsString().equals(String.valueOf(sid));
            }
            if (twice) {
                return refuse("看房单中已有该房源");
            }
            ids.add(String.valueOf(sid));
        }
        if (ids.size() == 0) {
            return refuse("请添加房源");
        }
        JsonObject r = new JsonObject();
        r.addProperty("title", title.trim());
        r.addProperty("content", content.trim());
        r.add("source_ids", ids);
        r.addProperty("updated_at", now());
        if (id < 0) {
            r.addProperty("company_id", num(c.user, "company_id"));
            r.addProperty("user_id", c.userId());
            r.addProperty("created_at", now());
            s.store().insert("look_source_orders", r);
            JsonObject out = ok();
            out.addProperty("message", "保存成功");
            return out;
        }
        JsonObject mine = s.store().find("look_source_orders", id);
        if (mine == null || num(mine, "user_id") != c.userId()) {
            return refuse("看房单不存在");
        }
        s.store().update("look_source_orders", id, r);
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /** A ready-made sheet of the company saved as one of the caller's own. */
    private static JsonObject copySystemSheet(ApiServer s, ApiServer.Call c) {
        JsonObject sys = s.store().find("system_look_source_orders", c.idVar());
        if (sys == null || !ApiServer.sameCompany(c, sys)) {
            return refuse("看房单不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("user_id", c.userId());
        r.addProperty("title", str(sys, "title"));
        r.addProperty("content", str(sys, "content"));
        r.add("source_ids", arr(sys, "source_ids").deepCopy());
        r.addProperty("created_at", now());
        r.addProperty("updated_at", now());
        s.store().insert("look_source_orders", r);
        JsonObject out = ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    // =====================================================================================
    // Listing posters and the poster VIP
    // =====================================================================================

    /** HbPicEntity: the company's poster templates by kind (marketing, net_store, source_single...). */
    private static JsonObject sharePics(ApiServer s, ApiServer.Call c) {
        JsonObject data = new JsonObject();
        for (String kind : new String[]{"marketing", "net_store", "new_net_store", "source_more", "source_single"}) {
            data.add(kind, new JsonArray());
        }
        for (JsonObject pic : s.store().where("share_pics", r -> ApiServer.sameCompany(c, r))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(pic, "id"));
            o.addProperty("isVip", num(pic, "isVip"));
            JsonObject urls = obj(pic, "info_url").deepCopy();
            for (String k : new String[]{"has_info", "no_info"}) {
                // the company's templates are served here beside the API (poster/...)
                if (str(urls, k) != null && !str(urls, k).contains("://")) {
                    urls.addProperty(k, c.root() + str(urls, k));
                }
            }
            o.add("info_url", urls);
            data.getAsJsonArray(str(pic, "kind")).add(o);
        }
        return ok(data);
    }

    /**
     * A template picture named by a share_pics record (its has_info or no_info path): a plain
     * poster-sized (480 x 800) PNG in the record's colour, on which the app draws the listing.
     */
    private static JsonObject posterImage(ApiServer s, ApiServer.Call c) {
        String path = "poster/" + c.vars.get("name");
        JsonObject pic = null;
        for (JsonObject r : s.store().all("share_pics")) {
            if (path.equals(str(obj(r, "info_url"), "has_info")) || path.equals(str(obj(r, "info_url"), "no_info"))) {
                pic = r;
            }
        }
        if (pic == null) {
            JsonObject out = refuse("图片不存在");
            out.addProperty("_status", 404);
            return out;
        }
        return ApiServer.png(480, 800, str(pic, "color") == null ? "#F5E6C8" : str(pic, "color"));
    }

    /** The caller's poster membership: a paid order whose term has not run out. */
    private static JsonObject agentVip(ApiServer s, ApiServer.Call c) {
        String end = null;
        for (JsonObject o : s.store().where("share_orders", r -> num(r, "user_id") == c.userId()
                && "已支付".equals(str(r, "status")))) {
            if (end == null || String.valueOf(str(o, "end_at")).compareTo(end) > 0) {
                end = str(o, "end_at");
            }
        }
        JsonObject vip = new JsonObject();
        vip.addProperty("isVip", end != null && end.compareTo(now()) > 0);
        vip.addProperty("end_at", end);
        return vip;
    }

    /** MoneyTypeBean: the company's membership plans and the caller's membership. */
    private static JsonObject sharePackages(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject p : s.store().where("share_packages", r -> ApiServer.sameCompany(c, r))) {
            JsonObject o = new JsonObject();
            o.addProperty("payment_setting_id", String.valueOf(num(p, "id")));
            o.addProperty("amount", str(p, "amount"));
            o.addProperty("note", str(p, "note"));
            o.addProperty("number_description", str(p, "number_description"));
            o.addProperty("promotion_note", str(p, "promotion_note"));
            data.add(o);
        }
        JsonObject out = ok();
        out.add("data", data);
        out.add("agentVip", agentVip(s, c));
        return out;
    }

    /**
     * An order for a plan. WeChat Pay cannot be reached from here, so the order is kept unpaid and
     * no signed payment request comes back: the membership is not granted.
     */
    private static JsonObject addShareOrder(ApiServer s, ApiServer.Call c) {
        JsonObject plan = s.store().find("share_packages", c.num("payment_setting_id", -1));
        if (plan == null || !ApiServer.sameCompany(c, plan)) {
            return refuse("请选择会员套餐");
        }
        if (!"wechat".equals(c.param("payway"))) {
            return refuse("不支持的支付方式");
        }
        JsonObject order = new JsonObject();
        order.addProperty("company_id", num(c.user, "company_id"));
        order.addProperty("user_id", c.userId());
        order.addProperty("payment_setting_id", num(plan, "id"));
        order.addProperty("amount", str(plan, "amount"));
        order.addProperty("payway", "wechat");
        order.addProperty("status", "未支付");
        order.addProperty("created_at", now());
        s.store().insert("share_orders", order);
        JsonObject out = refuse("微信支付暂不可用，订单未支付");
        out.addProperty("prepayid", "");
        return out;
    }

    /** ShareEntity: the share pages of a listing for an agent. */
    private static JsonObject sourceShare(ApiServer s, ApiServer.Call c) {
        JsonObject src = source(s, c, c.idVar());
        if (src == null) {
            return refuse("房源不存在");
        }
        String host = str(c.company(), "share_host");
        String agent = c.vars.get("agent");
        JsonObject data = new JsonObject();
        data.addProperty("share_link", host + "/source/" + num(src, "id") + "?agent=" + agent);
        data.addProperty("pic_share_link", host + "/poster/source/" + num(src, "id") + "?agent=" + agent);
        data.addProperty("loushu_url", host + "/community/" + num(src, "community_id"));
        data.addProperty("is_share_new", true);
        data.addProperty("mnpImageCode", ApiServer.png(240, 240, "#333333").get("_png").getAsString()); // the code image, Base64
        return ok(data);
    }

    // =====================================================================================
    // Focus communities (精耕小区): the dictionary with the statistics of each community
    // =====================================================================================

    /**
     * GetPrimaryListResult (dictionary?show=community_statics): the company's communities (by
     * keyword or community_id), each with its doors and the rates of its listings, of the
     * departments asked for (org_id[], or agent_id) beside those of the whole company.
     */
    static JsonObject primaryList(ApiServer s, ApiServer.Call c) {
        String word = c.param("keyword");
        long only = c.num("community_id", -1);
        java.util.Set<Long> orgs = new java.util.HashSet<>();
        for (String k : c.params.keySet()) {
            if (k.startsWith("org_id")) {
                JsonElement v = c.params.get(k);
                if (v.isJsonArray()) {
                    v.getAsJsonArray().forEach(e -> orgs.add(Long.parseLong(e.getAsString())));
                } else {
                    orgs.add(Long.parseLong(v.getAsString()));
                }
            }
        }
        long agent = c.num("agent_id", -1);
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject com : s.store().where("communities", x -> ApiServer.sameCompany(c, x)
                && (only < 0 || num(x, "id") == only)
                && (word == null || word.isEmpty() || String.valueOf(str(x, "title")).contains(word)))) {
            long id = num(com, "id");
            int doors = 0;
            for (JsonObject r : s.store().where("ridgepoles", x -> num(x, "community_id") == id)) {
                for (JsonObject u : s.store().where("unities", x -> num(x, "ridgepole_id") == num(r, "id"))) {
                    for (JsonObject f : s.store().where("floors", x -> num(x, "unity_id") == num(u, "id"))) {
                        doors += s.store().count("doors", x -> num(x, "floor_id") == num(f, "id"));
                    }
                }
            }
            List<JsonObject> all = s.store().where("sources", x -> num(x, "community_id") == id && ApiServer.sameCompany(c, x));
            List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonObject x : all) {
                if ((orgs.isEmpty() && agent < 0) || orgs.contains(num(x, "org_id")) || num(x, "agent_id") == agent) {
                    mine.add(x);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", str(com, "title"));
            o.addProperty("name", str(com, "title"));
            o.addProperty("address", str(com, "address"));
            o.addProperty("district_id", num(com, "district_id"));
            JsonObject district = new JsonObject();
            district.addProperty("id", num(com, "district_id"));
            district.addProperty("name", str(com, "district_name"));
            o.add("district", district);
            o.addProperty("door_count", doors);
            rates(s, o, "", mine, doors);
            rates(s, o, "company_", all, doors);
            rows.add(o);
        }
        return s.page(c, rows, "data");
    }

    /** The rates of a set of listings: share of the doors listed (stl), in circulation for sale and
     * for rent (ltl_sale, ltl_lease), surveyed (skl) and shown to clients (dkl). */
    private static void rates(ApiServer s, JsonObject o, String prefix, List<JsonObject> sources, int doors) {
        int sale = 0, lease = 0, surveyed = 0, shown = 0;
        for (JsonObject x : sources) {
            long id = num(x, "id");
            boolean open = "流通".equals(str(x, "source_status"));
            if (open && String.valueOf(str(x, "category")).contains("售")) {
                sale++;
            }
            if (open && String.valueOf(str(x, "category")).contains("租")) {
                lease++;
            }
            if (s.store().count("surveys", r -> num(r, "source_id") == id) > 0) {
                surveyed++;
            }
            if (s.store().count("traces", r -> ("sources".equals(str(r, "trackable_type")) && num(r, "trackable_id") == id)
                    || num(r, "source_id") == id) > 0) {
                shown++;
            }
        }
        o.addProperty(prefix + "stl", percent(sources.size(), doors));
        o.addProperty(prefix + "ltl_sale", percent(sale, doors));
        o.addProperty(prefix + "ltl_lease", percent(lease, doors));
        o.addProperty(prefix + "skl", percent(surveyed, sources.size()));
        o.addProperty(prefix + "dkl", percent(shown, sources.size()));
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0.00%" : String.format("%.2f%%", 100.0 * part / whole);
    }

    // =====================================================================================
    // Error reports (报错) and their handling (报错管理)
    // =====================================================================================

    /** The listing or client reported on, of the caller's company, or null. */
    private static JsonObject reported(ApiServer s, ApiServer.Call c, String type, long id) {
        JsonObject r = s.store().find("sources".equals(type) ? "sources" : "clients", id);
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    /** The company's report types (and their settings) for listings or clients. */
    private static JsonObject errorSettingOf(ApiServer s, ApiServer.Call c, String relation) {
        for (JsonObject set : s.store().where("error_settings", r -> ApiServer.sameCompany(c, r))) {
            if (relation.equals(str(set, "relation_type"))) {
                return set;
            }
        }
        return null;
    }

    /** ClientErrorSetting / HouseErrorSetting: data {types, types_config}. */
    private static JsonObject errorSetting(ApiServer s, ApiServer.Call c, String relation) {
        if (reported(s, c, relation, c.idVar()) == null) {
            return refuse("记录不存在");
        }
        JsonObject set = errorSettingOf(s, c, relation);
        JsonObject data = new JsonObject();
        data.add("types", new JsonArray());
        data.add("types_config", new JsonObject());
        if (set != null) {
            for (String k : set.keySet()) {
                if (!"id".equals(k) && !"company_id".equals(k) && !"relation_type".equals(k)) {
                    data.add(k, set.get(k).deepCopy());
                }
            }
        }
        return ok(data);
    }

    private static JsonObject option(String title, String type) {
        JsonObject v = new JsonObject();
        v.addProperty("title", title);
        JsonArray types = new JsonArray();
        types.add(type);
        v.add("types", types);
        return v;
    }

    /** ErrorManageSetting: the filters of the report list (states, whose reports, and the kinds of report). */
    private static JsonObject errorManageSetting(ApiServer s, ApiServer.Call c) {
        JsonObject status = new JsonObject();
        status.addProperty("key", "status");
        JsonArray states = new JsonArray();
        states.add(option("未处理", "0"));
        states.add(option("已处理", "5"));
        states.add(option("已拒绝", "6"));
        status.add("value", states);
        JsonObject member = new JsonObject();
        member.addProperty("key", "member");
        JsonArray members = new JsonArray();
        members.add(option("我发起的", "sender"));
        members.add(option("我处理的", "handler"));
        member.add("value", members);
        JsonObject relation = new JsonObject();
        relation.addProperty("key", "relation_type");
        JsonArray kinds = new JsonArray();
        for (String[] k : new String[][]{{"房源", "sources"}, {"客源", "clients"}}) {
            JsonObject v = new JsonObject();
            v.addProperty("title", k[0]);
            JsonArray types = arr(errorSettingOf(s, c, k[1]), "types").deepCopy();
            if ("sources".equals(k[1])) {
                types.add(SURVEY_REPORT);
                types.add(ONLY_REPORT);
            }
            v.add("types", types);
            kinds.add(v);
        }
        relation.add("value", kinds);
        // 编号类型: the number of what a report is on (relation_uuid), by its relation_type
        JsonObject uuidType = new JsonObject();
        uuidType.addProperty("key", "uuid_type");
        JsonArray numbers = new JsonArray();
        numbers.add(option("房源编号", "sources"));
        numbers.add(option("客源编号", "clients"));
        uuidType.add("value", numbers);
        JsonArray data = new JsonArray();
        data.add(status);
        data.add(member);
        data.add(relation);
        data.add(uuidType);
        return ok(data);
    }

    /** A report on a listing or client, sent to the company's managers to handle. */
    private static JsonObject reportError(ApiServer s, ApiServer.Call c) {
        String relation = c.param("relation_type") == null ? "clients" : c.param("relation_type");
        JsonObject target = reported(s, c, relation, c.num("relation_id", -1));
        if (target == null) {
            return refuse(relation.equals("sources") ? "房源不存在" : "客源不存在");
        }
        String type = c.param("type");
        String content = c.param("content");
        boolean survey = SURVEY_REPORT.equals(type) && "sources".equals(relation);
        if (survey) {
            // a survey of the listing done anew by the sender, to replace the listing's survey
            if (content == null || content.trim().isEmpty()) {
                return refuse("请填写报错原因");
            }
            if (!hasCover(obj(c.params, "survey"))) {
                return refuse("请设置房源封面");
            }
        } else {
            JsonObject set = errorSettingOf(s, c, relation);
            boolean known = false;
            for (JsonElement e : arr(set, "types")) {
                known |= e.getAsString().equals(type);
            }
            if (!known) {
                return refuse("请选择类型");
            }
            if (content == null || content.trim().isEmpty()) {
                return refuse("请填写备注");
            }
            if (content.trim().length() < 8) {
                return refuse("备注至少输入8个字");
            }
        }
        JsonObject manager = null;
        for (JsonObject u : s.store().where("users", u -> ApiServer.sameCompany(c, u) && Store.bool(u, "if_manager"))) {
            if (manager == null) {
                manager = u;
            }
        }
        JsonObject e = c.fields();
        e.addProperty("company_id", num(c.user, "company_id"));
        e.addProperty("relation_type", relation);
        e.addProperty("relation_uuid", str(target, "uuid"));
        e.addProperty("relation_title", relation.equals("sources") ? str(target, "title") : str(target, "name"));
        e.addProperty("client_name", relation.equals("sources") ? null : str(target, "name"));
        e.addProperty("community", str(target, "community_name"));
        e.addProperty("sender_id", c.userId());
        e.addProperty("sender_org_id", num(c.user, "org_id"));
        e.addProperty("sender_name_full", str(c.user, "name"));
        e.addProperty("content", content.trim());
        e.addProperty("report_content", type + (str(e, "setting_type") == null || str(e, "setting_type").isEmpty() ? ""
                : " " + str(e, "setting_type") + (str(e, "setting_state") == null ? "" : " " + str(e, "setting_state"))));
        if (survey) {
            e.addProperty("report_content", str(obj(e, "survey"), "content"));
            JsonObject current = currentSurvey(s, num(target, "id"));
            if (current != null) {
                e.addProperty("survey_id", String.valueOf(num(current, "id")));
            }
        }
        if ("1".equals(str(e, "circulation"))) {
            // the sender asks to be the listing's opener once it is back in circulation
            JsonObject org = s.store().find("orgs", num(c.user, "org_id"));
            e.addProperty("new_open", (org == null ? "" : str(org, "name") + " ") + str(c.user, "name"));
        }
        e.addProperty("status", "0");
        e.addProperty("checker_id", manager == null ? 0 : num(manager, "id"));
        e.addProperty("checked", false);
        e.addProperty("created_at", now());
        e.addProperty("updated_at", now());
        s.store().insert("errors", e);
        JsonObject out = ok();
        out.addProperty("message", "报错成功");
        return out;
    }

    private static final String SURVEY_REPORT = "实勘报错";
    private static final String ONLY_REPORT = "委托报错";

    /** Whether a survey (the app's survey block) has a photo set as the listing's cover. */
    private static boolean hasCover(JsonObject survey) {
        boolean cover = false;
        for (JsonElement g : arr(survey, "source_image")) {
            for (JsonElement img : arr(g.getAsJsonObject(), "image")) {
                cover |= Store.bool(img.getAsJsonObject(), "is_cover");
            }
        }
        return cover;
    }

    /** The listing's survey in force (the newest one not invalid), or null. */
    private static JsonObject currentSurvey(ApiServer s, long sourceId) {
        JsonObject current = null;
        for (JsonObject sv : s.store().where("surveys", r -> num(r, "source_id") == sourceId
                && !"invalid".equals(str(r, "status")) && !Store.bool(r, "deleted"))) {
            current = sv;
        }
        return current;
    }

    /** "department name" of a user, as the report screens show people. */
    private static String agentOrg(ApiServer s, long userId) {
        JsonObject user = s.store().find("users", userId);
        JsonObject org = user == null ? null : s.store().find("orgs", num(user, "org_id"));
        return (org == null ? "" : str(org, "name") + " ") + (user == null ? "" : str(user, "name"));
    }

    /**
     * A report on an entrustment (only/{id}/onlyError, kept in source_only_errors) reaches the
     * managers' report list as a 委托报错 report on its listing, once.
     */
    private static void takeOnlyErrors(ApiServer s) {
        for (JsonObject oe : s.store().all("source_only_errors")) {
            long oeId = num(oe, "id");
            if (s.store().count("errors", e -> num(e, "only_error_id") == oeId) > 0) {
                continue;
            }
            JsonObject only = s.store().find("source_onlies", num(oe, "source_only_id"));
            JsonObject src = only == null ? null : s.store().find("sources", num(only, "source_id"));
            JsonObject sender = s.store().find("users", num(oe, "user_id"));
            if (src == null || sender == null) {
                continue;
            }
            JsonObject manager = null;
            for (JsonObject u : s.store().where("users", u -> num(u, "company_id") == num(src, "company_id") && Store.bool(u, "if_manager"))) {
                if (manager == null) {
                    manager = u;
                }
            }
            JsonObject e = new JsonObject();
            e.addProperty("company_id", num(src, "company_id"));
            e.addProperty("only_error_id", oeId);
            e.addProperty("relation_type", "sources");
            e.addProperty("relation_id", num(src, "id"));
            e.addProperty("relation_uuid", str(src, "uuid"));
            e.addProperty("relation_title", str(src, "title"));
            e.addProperty("community", str(src, "community_name"));
            e.addProperty("type", ONLY_REPORT);
            e.addProperty("content", str(oe, "content"));
            e.addProperty("report_content", str(oe, "content"));
            e.addProperty("sender_id", num(sender, "id"));
            e.addProperty("sender_org_id", num(sender, "org_id"));
            e.addProperty("sender_name_full", str(sender, "name"));
            e.addProperty("status", "0");
            e.addProperty("checker_id", manager == null ? 0 : num(manager, "id"));
            e.addProperty("checked", false);
            e.addProperty("created_at", str(oe, "created_at"));
            e.addProperty("updated_at", str(oe, "created_at"));
            s.store().insert("errors", e);
        }
    }

    /** Whether the caller handles this report: its checker, or a manager over the sender. */
    private static boolean handles(ApiServer s, ApiServer.Call c, JsonObject e) {
        return num(e, "checker_id") == c.userId()
                || (Store.bool(c.user, "if_manager") && s.orgTree(num(c.user, "org_id")).contains(num(e, "sender_org_id")));
    }

    private static JsonObject buttons(ApiServer s, ApiServer.Call c, JsonObject e) {
        boolean open = "0".equals(str(e, "status")) && handles(s, c, e);
        JsonObject b = new JsonObject();
        b.addProperty("if_agree", open);
        b.addProperty("if_final", false);
        b.addProperty("if_reject", open);
        return b;
    }

    /** GetErrorManageListResult: the reports the caller sent or handles, by the filters sent. */
    private static JsonObject errorList(ApiServer s, ApiServer.Call c) {
        takeOnlyErrors(s);
        String status = c.param("status");
        String type = c.param("type");
        String relation = c.param("relation_type");
        String uuid = c.param("uuid");
        String uuidType = c.param("uuid_type");
        String agent = c.param("agent_id");
        List<String> orgs = ListingRoutes.strings(c.params, "org_ids");
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject e : s.store().where("errors", r -> ApiServer.sameCompany(c, r))) {
            boolean sent = num(e, "sender_id") == c.userId();
            if ((!sent && !handles(s, c, e)) || ("sender".equals(c.param("member")) && !sent)
                    || ("handler".equals(c.param("member")) && !handles(s, c, e))) {
                continue;
            }
            if ((status != null && !status.isEmpty() && !status.equals(str(e, "status")))
                    || (type != null && !type.isEmpty() && !type.equals(str(e, "type")))
                    || (relation != null && !relation.isEmpty() && !relation.equals(str(e, "relation_type")))
                    || (uuid != null && !uuid.isEmpty() && ((uuidType != null && !uuidType.isEmpty() && !uuidType.equals(str(e, "relation_type")))
                            || !String.valueOf(str(e, "relation_uuid")).contains(uuid)))
                    || !NewHomeRoutes.inDates(str(e, "created_at"), c.param("start_date"), c.param("end_date"))
                    || (agent != null && !agent.isEmpty() && !agent.equals(String.valueOf(num(e, "sender_id"))))
                    || (!orgs.isEmpty() && !orgs.contains(String.valueOf(num(e, "sender_org_id"))))) {
                continue;
            }
            JsonObject o = e.deepCopy();
            o.add("buttons", buttons(s, c, e));
            o.addProperty("status", stateName(str(e, "status")));
            rows.add(o);
        }
        Collections.reverse(rows);
        JsonObject out = s.page(c, rows, "data");
        out.addProperty("total", String.valueOf(rows.size()));
        return out;
    }

    /** The list and the detail show a report's state by name. */
    private static String stateName(String st) {
        return "0".equals(st) ? "未处理" : "5".equals(st) ? "已同意" : "6".equals(st) ? "已拒绝" : st;
    }

    private static JsonObject errorDetail(ApiServer s, ApiServer.Call c) {
        takeOnlyErrors(s);
        JsonObject e = s.store().find("errors", c.idVar());
        if (e == null || !ApiServer.sameCompany(c, e) || (num(e, "sender_id") != c.userId() && !handles(s, c, e))) {
            return refuse("报错不存在");
        }
        JsonObject o = e.deepCopy();
        o.add("buttons", buttons(s, c, e));
        String st = str(e, "status");
        o.addProperty("status", stateName(st));
        JsonObject handled = new JsonObject();
        handled.addProperty("handled_at", str(e, "handled_at"));
        handled.addProperty("handle_content", str(e, "handle_content"));
        // the detail shows handle_id as the handler: answer the name of the user stored there
        handled.addProperty("handle_id", str(s.store().find("users", num(e, "handle_id")), "name"));
        // the handling, once handled (the detail shows its block only then)
        if (!"0".equals(st)) {
            o.add("handle_detail", handled);
        }
        return ok(o);
    }

    /** Agrees (5) or rejects (6) a report not yet handled; a rejection needs its reason. */
    private static JsonObject handleError(ApiServer s, ApiServer.Call c, String status) {
        takeOnlyErrors(s);
        JsonObject e = s.store().find("errors", c.idVar());
        if (e == null || !ApiServer.sameCompany(c, e)) {
            return refuse("报错不存在");
        }
        if (!handles(s, c, e)) {
            return refuse("没有操作权限");
        }
        if (!"0".equals(str(e, "status"))) {
            return refuse("该报错已处理");
        }
        String reason = c.param("handle_content");
        if ("6".equals(status) && (reason == null || reason.trim().isEmpty())) {
            return refuse("请输入拒绝原因");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", status);
        changes.addProperty("checked", true);
        changes.addProperty("handle_id", String.valueOf(c.userId()));
        changes.addProperty("handle_content", reason == null ? "" : reason.trim());
        changes.addProperty("handled_at", now());
        changes.addProperty("updated_at", now());
        s.store().update("errors", num(e, "id"), changes);
        if ("5".equals(status) && SURVEY_REPORT.equals(str(e, "type"))) {
            replaceSurvey(s, e);
        } else if ("5".equals(status) && ONLY_REPORT.equals(str(e, "type"))) {
            replaceOnly(s, e);
        } else if ("5".equals(status)) {
            applyCorrection(s, e);
            // the circulation confirmed on the 再流通清空 screen comes back with the agreement
            if (c.params.has("circulation") && c.params.get("circulation").isJsonObject()
                    && "sources".equals(str(e, "relation_type"))) {
                recirculate(s, e, c.params.getAsJsonObject("circulation"));
            }
        }
        JsonObject out = ok();
        out.addProperty("message", "报错处理成功");
        return out;
    }

    /** An agreed report corrects the record it names: status, level, trade or source. */
    private static void applyCorrection(ApiServer s, JsonObject e) {
        boolean source = "sources".equals(str(e, "relation_type"));
        String prefix = source ? "source_" : "client_";
        String setting = String.valueOf(str(e, "setting_type"));
        String value = str(e, "setting_state");
        if (value == null || value.isEmpty()) {
            return;
        }
        JsonObject changes = new JsonObject();
        if (setting.contains("状态")) {
            changes.addProperty(prefix + "status", value);
        } else if (setting.contains("等级")) {
            changes.addProperty(prefix + "level", value);
        } else if (setting.contains("交易")) {
            changes.addProperty("category", value);
        } else if (setting.contains("售价") || setting.contains("租金")) {
            changes.addProperty("price", value);
        } else if (setting.contains("来源")) {
            changes.addProperty("come_from", value);
        } else {
            return;
        }
        changes.addProperty("updated_at", now());
        s.store().update(source ? "sources" : "clients", num(e, "relation_id"), changes);
    }

    // =====================================================================================
    // Re-circulation (再流通清空): what goes when a listing comes back into circulation
    // =====================================================================================

    /**
     * TwoOpenBean: what re-circulating the listing for sale (sale) or rent (lease) clears, each as
     * "what,label" (its keys, its maintainer, its verifier, its entrustment, its surveys), and the
     * deals still recorded on it; circulation is null when nothing would be cleared.
     */
    private static JsonObject circulation(ApiServer s, ApiServer.Call c) {
        JsonObject src = source(s, c, c.idVar());
        if (src == null) {
            return refuse("房源不存在");
        }
        long id = num(src, "id");
        JsonObject circ = new JsonObject();
        List<JsonObject> keys = s.store().where("keys", k -> num(k, "source_id") == id && !"已退回业主".equals(str(k, "status")));
        if (!keys.isEmpty()) {
            circ.addProperty("key", "key,清空钥匙（" + keys.size() + "把）");
        }
        JsonObject protector = s.store().find("users", num(src, "protector_person_id"));
        if (protector != null) {
            circ.addProperty("protector", "protector,清空维护人：" + str(protector, "name"));
        }
        JsonObject verifier = s.store().find("users", num(src, "verify_person_id"));
        if (verifier != null) {
            circ.addProperty("verification", "verification,清空核盘人：" + str(verifier, "name"));
        }
        if (!onlies(s, id).isEmpty()) {
            circ.addProperty("lease".equals(c.vars.get("category")) ? "lease_only" : "sale_only",
                    "only,清空委托（" + onlies(s, id).size() + "份）");
        }
        JsonArray sk = new JsonArray();
        for (JsonObject sv : s.store().where("surveys", r -> num(r, "source_id") == id && !"invalid".equals(str(r, "status"))
                && !Store.bool(r, "deleted"))) {
            JsonObject agent = s.store().find("users", num(sv, "agent_id"));
            sk.add(num(sv, "id") + ",实勘无效：" + (agent == null ? "" : str(agent, "name"))
                    + (str(sv, "created_at") == null ? "" : " " + str(sv, "created_at")));
        }
        if (sk.size() > 0) {
            circ.add("sk", sk);
        }
        JsonArray bargain = new JsonArray();
        for (JsonObject b : s.store().where("bargains", r -> num(r, "source_id") == id && ApiServer.sameCompany(c, r))) {
            bargain.add("该房源有成交记录（" + str(b, "agreement_no") + "），请确认已过保护期");
        }
        JsonObject out = ok();
        out.add("bargain", bargain);
        if (circ.size() > 0) {
            out.add("circulation", circ);
        }
        return out;
    }

    /** The entrustments in force on a listing. */
    static List<JsonObject> onlies(ApiServer s, long sourceId) {
        return s.store().where("source_onlies", o -> num(o, "source_id") == sourceId
                && !"已删除".equals(str(o, "status")) && !"已驳回".equals(str(o, "status")));
    }

    /**
     * An agreed report that puts a listing back into circulation clears what the manager confirmed
     * (the circulation sent back); a report asking for a new opening makes its sender the opener.
     */
    private static void recirculate(ApiServer s, JsonObject e, JsonObject clear) {
        long id = num(e, "relation_id");
        JsonObject changes = new JsonObject();
        if (str(clear, "protector") != null) {
            changes.addProperty("protector_person_id", 0);
        }
        if (str(clear, "verification") != null) {
            changes.addProperty("verify_person_id", 0);
        }
        if ("1".equals(str(e, "circulation"))) {
            changes.addProperty("agent_id", num(e, "sender_id"));
            changes.addProperty("org_id", num(e, "sender_org_id"));
        }
        changes.addProperty("updated_at", now());
        s.store().update("sources", id, changes);
        if (str(clear, "key") != null) {
            s.store().removeWhere("keys", k -> num(k, "source_id") == id && !"已退回业主".equals(str(k, "status")));
        }
        if (str(clear, "sale_only") != null || str(clear, "lease_only") != null) {
            for (JsonObject o : onlies(s, id)) {
                JsonObject gone = new JsonObject();
                gone.addProperty("status", "已删除");
                s.store().update("source_onlies", num(o, "id"), gone);
            }
        }
        for (JsonElement x : arr(clear, "sk")) {
            JsonObject invalid = new JsonObject();
            invalid.addProperty("status", "invalid");
            s.store().update("surveys", Long.parseLong(x.getAsString().split(",")[0]), invalid);
        }
    }

    // =====================================================================================
    // Survey reports (实勘报错) and entrustment reports (委托报错)
    // =====================================================================================

    /** The room types of a survey block, as the report screens show a layout ("3室2厅1卫"). */
    private static String layout(String room, String hall, String kitchen, String toilet, String balcony) {
        StringBuilder b = new StringBuilder();
        String[][] parts = {{room, "室"}, {hall, "厅"}, {kitchen, "厨"}, {toilet, "卫"}, {balcony, "阳"}};
        for (String[] p : parts) {
            if (p[0] != null && !p[0].isEmpty() && !"null".equals(p[0])) {
                b.append(p[0]).append(p[1]);
            }
        }
        return b.toString();
    }

    /** The report of this call's id that the caller may see, or null. */
    private static JsonObject visibleReport(ApiServer s, ApiServer.Call c, String type) {
        takeOnlyErrors(s);
        JsonObject e = s.store().find("errors", c.idVar());
        if (e == null || !ApiServer.sameCompany(c, e) || !type.equals(str(e, "type"))
                || (num(e, "sender_id") != c.userId() && !handles(s, c, e))) {
            return null;
        }
        return e;
    }

    /**
     * GetSKErrorManageDetailResult: the listing's survey beside the survey the report brings, room
     * by room (image_data: title, survey photos, report photos).
     */
    private static JsonObject surveyReport(ApiServer s, ApiServer.Call c) {
        JsonObject e = visibleReport(s, c, SURVEY_REPORT);
        if (e == null) {
            return refuse("报错不存在");
        }
        JsonObject sv = s.store().find("surveys", Long.parseLong(c.vars.get("survey")));
        if (sv == null || num(sv, "source_id") != num(e, "relation_id")) {
            return refuse("实勘不存在");
        }
        JsonObject report = obj(e, "survey");
        JsonObject d = new JsonObject();
        d.addProperty("source_uuid", str(e, "relation_uuid"));
        d.addProperty("content", str(e, "content"));
        d.addProperty("agent_org", agentOrg(s, num(sv, "agent_id")));
        d.addProperty("agent_title", agentOrg(s, num(sv, "agent_id")) + " 实勘");
        d.addProperty("report_agent_org", agentOrg(s, num(e, "sender_id")));
        d.addProperty("report_agent_title", agentOrg(s, num(e, "sender_id")) + " 报错实勘");
        d.addProperty("survey_content", str(sv, "content"));
        d.addProperty("report_content", str(report, "content"));
        d.addProperty("old_department", layout(str(sv, "room"), str(sv, "hall"), str(sv, "kitchen"), str(sv, "toilet"), str(sv, "balcony")));
        d.addProperty("new_department", layout(str(e, "new_room"), str(e, "new_hall"), str(e, "new_kitchen"), str(e, "new_toilet"), str(e, "new_balcony")));
        String st = str(sv, "status");
        d.addProperty("survey_status", "valid".equals(st) ? "有效" : "invalid".equals(st) ? "无效" : "待审核");
        d.addProperty("can_approve", "0".equals(str(e, "status")) && handles(s, c, e));
        Map<String, JsonObject> rooms = new LinkedHashMap<>();
        for (String side : new String[]{"survey", "report"}) {
            for (JsonElement g : arr("survey".equals(side) ? sv : report, "source_image")) {
                String title = str(g.getAsJsonObject(), "title");
                JsonObject row = rooms.computeIfAbsent(title, t -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("title", t);
                    r.add("survey", new JsonArray());
                    r.add("report", new JsonArray());
                    return r;
                });
                row.getAsJsonArray(side).addAll(arr(g.getAsJsonObject(), "image").deepCopy());
            }
        }
        JsonArray images = new JsonArray();
        rooms.values().forEach(images::add);
        d.add("image_data", images);
        return ok(d);
    }

    /** An agreed survey report: the sender's survey becomes the listing's (valid), the one it replaces invalid. */
    private static void replaceSurvey(ApiServer s, JsonObject e) {
        JsonObject old = s.store().find("surveys", num(e, "survey_id"));
        if (old != null) {
            JsonObject invalid = new JsonObject();
            invalid.addProperty("status", "invalid");
            invalid.addProperty("reason", "报错实勘生效");
            s.store().update("surveys", num(old, "id"), invalid);
        }
        JsonObject report = obj(e, "survey");
        JsonObject sv = new JsonObject();
        sv.addProperty("company_id", num(e, "company_id"));
        sv.addProperty("source_id", num(e, "relation_id"));
        sv.addProperty("user_id", num(e, "sender_id"));
        sv.addProperty("agent_id", num(e, "sender_id"));
        sv.addProperty("org_id", num(e, "sender_org_id"));
        sv.addProperty("content", str(report, "content"));
        for (String k : new String[]{"source_image", "house_image", "image"}) {
            sv.add(k, arr(report, k).deepCopy());
        }
        sv.addProperty("room", str(e, "new_room"));
        sv.addProperty("hall", str(e, "new_hall"));
        sv.addProperty("kitchen", str(e, "new_kitchen"));
        sv.addProperty("toilet", str(e, "new_toilet"));
        sv.addProperty("balcony", str(e, "new_balcony"));
        sv.addProperty("status", "valid");
        sv.addProperty("created_at", now());
        s.store().insert("surveys", sv);
    }

    /** WtBaocuoEntity's only/report: an entrustment's terms as the report screen compares them. */
    private static JsonObject onlyTerms(JsonObject o) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"note", "type", "only_number", "only_money", "only_date", "sign_date"}) {
            t.addProperty(k, str(o, k));
        }
        t.addProperty("only_type", "only".equals(str(o, "only_type")) ? "独家" : "普通委托");
        t.addProperty("decorate_status_name", "sign".equals(str(o, "sign_status")) ? "已签约" : "待签约");
        JsonArray pics = new JsonArray();
        for (JsonElement p : arr(o, "source_only_pics")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("img_url", p.isJsonObject() ? (str(p.getAsJsonObject(), "url") != null
                    ? str(p.getAsJsonObject(), "url") : str(p.getAsJsonObject(), "img_url")) : p.getAsString());
            pics.add(pic);
        }
        t.add("source_only_pics", pics);
        return t;
    }

    /** WtBaocuoEntity: the entrustment as it stands beside the one the report brings. */
    private static JsonObject onlyReport(ApiServer s, ApiServer.Call c) {
        JsonObject e = visibleReport(s, c, ONLY_REPORT);
        if (e == null) {
            return refuse("报错不存在");
        }
        JsonObject oe = s.store().find("source_only_errors", num(e, "only_error_id"));
        JsonObject only = oe == null ? null : s.store().find("source_onlies", num(oe, "source_only_id"));
        if (only == null) {
            return refuse("委托不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("source_uuid", str(e, "relation_uuid"));
        d.addProperty("content", str(e, "content"));
        d.addProperty("agent_title", agentOrg(s, num(only, "agent_id")));
        d.addProperty("error_agent_title", agentOrg(s, num(e, "sender_id")));
        d.addProperty("can_approve", "0".equals(str(e, "status")) && handles(s, c, e));
        d.add("only", onlyTerms(only));
        d.add("report", onlyTerms(oe));
        return ok(d);
    }

    /** An agreed entrustment report: its terms replace the entrustment's, and its sender holds it. */
    private static void replaceOnly(ApiServer s, JsonObject e) {
        JsonObject oe = s.store().find("source_only_errors", num(e, "only_error_id"));
        if (oe == null) {
            return;
        }
        JsonObject changes = new JsonObject();
        for (String k : new String[]{"note", "type", "only_type", "only_number", "only_money", "only_date",
                "sign_date", "sign_type", "sign_status", "source_only_pics"}) {
            if (oe.has(k) && !oe.get(k).isJsonNull()) {
                changes.add(k, oe.get(k).deepCopy());
            }
        }
        changes.addProperty("agent_id", String.valueOf(num(e, "sender_id")));
        changes.addProperty("updated_at", now());
        s.store().update("source_onlies", num(oe, "source_only_id"), changes);
    }
}
