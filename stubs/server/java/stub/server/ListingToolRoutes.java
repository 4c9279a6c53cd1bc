// Stand-in for the agency's API (not served): the routes of the jobs of listings part 3 (jobs.md C):
// viewing appointments, listing reminders (and later: viewing sheets, error reports, posters,
// community dictionary).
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
        if (at.compareTo(now()) < 0) {
            return refuse("预约时间不能早于当前时间");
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
            JsonObject options = set.has("options") && set.get("options").isJsonObject()
                    ? set.getAsJsonObject("options") : new JsonObject();
            for (JsonElement e : arr(options, "source_schedule_type")) {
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
        JsonObject out = ok();
        out.add("data", data);
        return out;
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
}
