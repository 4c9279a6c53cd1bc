// Stand-in for the agency's API (not served): the routes of the jobs of clients and follow-ups.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stub.server.ApiServer.now;
import static stub.server.ApiServer.ok;
import static stub.server.ApiServer.refuse;
import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

/**
 * Maps authenticated routes of the server onto handlers for company settings, clients and their
 * phones, sharers and stages, follow-ups and their approval, booked viewings, the work trail,
 * stores and call records. Handlers read the request's params and user from ApiServer.Call, check
 * records against the caller's company with ApiServer.sameCompany, and build JSON answers mostly
 * through ok or refuse. The server's Store is the state they share: new rows go in through insert,
 * while arrays such as mobiles and sharers are copied, edited and passed back whole to
 * Store.update. Search lists such as clients, traces, trail and calls filter with a predicate,
 * reverse the store's order and hand their views to ApiServer.page.
 */
final class ClientRoutes {

    static void register(ApiServer s) {
        ClientRoutes r = new ClientRoutes(s);
        // ---- settings the client screens read ----
        s.auth("GET", "setting/org-permission", r::orgPermission);
        s.auth("GET", "setting/drop-down", r::dropDown);
        s.auth("GET", "setting/required", r::required);
        s.auth("POST", "org/agent", r::agentPicker);
        s.auth("GET", "setting/get-short-cut-setting", r::shortCuts);

        // ---- clients ----
        s.auth("POST", "client/index-upgrade", r::clientList);
        s.auth("POST", "client/index", r::clientSearch);
        s.auth("POST", "client/check-phone", r::checkPhone);
        s.auth("POST", "client/check-first-phone", r::checkFirstPhone);
        s.auth("POST", "client/upgrade", r::addClient);
        s.auth("POST", "client/store-sharer", r::addSharer);
        s.auth("GET", "client/{id}/upgrade", r::clientDetail);
        s.auth("PUT", "client/{id}/upgrade", r::updateClient);
        s.auth("GET", "client/{id}/edit-upgrade", r::clientDetail); // GetClientSourceResult: the same fields
        s.auth("PUT", "client/{id}/mark", r::mark);
        s.auth("POST", "client/{id}/view-mobile", r::viewMobile);
        s.auth("POST", "client/{id}/self-call", r::selfCall);
        s.auth("PUT", "client/{id}/phone-call", r::phoneCallable);
        s.auth("PUT", "client/{id}/update-phone", r::updatePhone);
        s.auth("PUT", "client/{id}/delete-phone", r::deletePhone);
        s.auth("PUT", "client/{id}/update-agent", r::updateAgent);
        s.auth("POST", "client/{id}/delete-sharer", r::deleteSharer);
        s.auth("GET", "client/{id}/stages", r::stages);
        s.auth("GET", "client/{id}/new-client", r::newHomeClient);

        // ---- follow-ups, viewings, approvals ----
        s.auth("POST", "tracking/trace", r::addTrace);
        s.auth("POST", "tracking/trace/look", r::addLookTrace);
        s.auth("POST", "tracking/trace/call", r::callTrace);
        s.auth("POST", "tracking/trace/call/{callId}", r::callRecordTrace);
        s.auth("POST", "tracking/trace/index", r::traceList);
        s.auth("GET", "tracking/trace", r::tracesOf);
        s.auth("GET", "tracking/trace/{id}", r::traceDetail);
        s.auth("GET", "tracking/trace/{id}/comment", r::traceComments);
        s.auth("POST", "tracking/trace/{id}/add-video", r::traceVideo);
        s.auth("POST", "tracking/trace/{id}/target-sources", r::targetSources);
        s.auth("PUT", "tracking/trace/{id}/valid", c -> r.approve(c, "finished"));
        s.auth("PUT", "tracking/trace/{id}/invalid", c -> r.approve(c, "invalid"));
        s.auth("PUT", "tracking/trace/{id}/re-approve", r::reApprove);
        s.auth("POST", "tracking/schedule/client", r::clientSchedule);
        s.auth("POST", "tracking/trail/index", r::trailList);
        s.auth("POST", "org/index", r::stores);
        s.auth("GET", "org/store/{id}", r::storeInfo);

        // ---- call records ----
        s.auth("GET", "setting/tracking-call", r::callSettings);
        s.auth("POST", "call/index-upgrade", r::callList);
        s.auth("GET", "call/cancel-self-call-by-sid", r::cancelCall);
        s.auth("POST", "call/{uuid}/relate-source-client", r::relateCall);
        s.auth("POST", "client/check-in-call", r::clientsOfPhone);
        s.auth("POST", "tracking/bargain-trace/call/{callId}", r::callDealTrace);
    }

    private final ApiServer s;
    private final Store store;

    private ClientRoutes(ApiServer s) {
        this.s = s;
        this.store = s.store();
    }

    // =====================================================================================
    // Settings
    // =====================================================================================

    /** OrgPermission: what the caller may see, from its role and department. */
    private JsonObject orgPermission(ApiServer.Call c) {
        JsonObject user = c.user;
        JsonObject org = store.find("orgs", num(user, "org_id"));
        boolean agentOnly = bool(user, "is_agent") && !bool(user, "if_manager");
        JsonArray orgIds = new JsonArray();
        for (long id : s.orgTree(num(user, "org_id"))) {
            orgIds.add(String.valueOf(id));
        }
        JsonArray defaultOrgIds = new JsonArray();
        defaultOrgIds.add(String.valueOf(num(user, "org_id")));

        JsonObject viewOrg = new JsonObject();
        viewOrg.addProperty("if_agent", agentOnly);
        viewOrg.add("org_ids", orgIds);
        viewOrg.add("default_org_ids", defaultOrgIds);
        viewOrg.addProperty("org_name", str(org, "name"));
        JsonObject list = new JsonObject();
        list.addProperty("agent_position", agentOnly);
        list.addProperty("select_agent", !agentOnly);
        list.addProperty("select_department", !agentOnly);
        list.addProperty("view_agent", true);
        list.addProperty("view_department", true);
        list.add("view_org", viewOrg);
        JsonObject permission = new JsonObject();
        permission.add("list", list);

        JsonObject data = new JsonObject();
        data.addProperty("org_id", str(user, "org_id"));
        data.addProperty("current_org_name", str(org, "name"));
        for (String key : new String[]{"source_permission", "client_permission", "key_permission", "sk_permission",
                "warrant_permission", "schedule_permission", "attendance_apply_permission", "only_permission",
                "report_error_message_permission", "source_doing_permission", "statistic_radar_permission",
                "subscribe_permission", "trail_permission", "contact_permission", "tracking_call_permission"}) {
            data.add(key, permission.deepCopy());
        }
        JsonObject traceList = list.deepCopy();
        traceList.remove("view_org");
        for (String k : new String[]{"agent_position", "select_agent", "select_department", "view_agent", "view_department"}) {
            traceList.add("client_" + k, list.get(k));
        }
        JsonObject traceViewOrg = new JsonObject();
        traceViewOrg.add("source", viewOrg.deepCopy());
        traceViewOrg.add("client", viewOrg.deepCopy());
        traceList.add("view_org", traceViewOrg);
        JsonObject trace = new JsonObject();
        trace.add("list", traceList);
        data.add("trace_permission", trace);

        return ok(data);
    }

    /**
     * AgentsResult: the agent picker (SelectAgentParams in): the company's agents in the departments
     * asked for and those under them (the caller's own when none is asked for), by name.
     */
    private JsonObject agentPicker(ApiServer.Call c) {
        java.util.Set<Long> orgs = new java.util.HashSet<>();
        for (JsonElement e : arr(c.params, "org_id")) {
            if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                orgs.addAll(s.orgTree(Long.parseLong(e.getAsString())));
            }
        }
        if (orgs.isEmpty() && !bool(c.params, "if_company")) {
            orgs.addAll(s.orgTree(num(c.user, "org_id")));
        }
        String name = c.param("name");
        JsonArray agents = new JsonArray();
        for (JsonObject u : store.where("users", u -> ApiServer.sameCompany(c, u)
                && (orgs.isEmpty() || orgs.contains(num(u, "org_id")))
                && (name == null || name.isEmpty() || String.valueOf(str(u, "name")).contains(name)))) {
            JsonObject a = new JsonObject();
            a.addProperty("id", num(u, "id"));
            a.addProperty("name", str(u, "name"));
            a.addProperty("mobile", str(u, "mobile"));
            a.addProperty("org_id", String.valueOf(num(u, "org_id")));
            a.addProperty("org_name", str(store.find("orgs", num(u, "org_id")), "name"));
            a.addProperty("position", str(u, "position"));
            a.addProperty("status", str(u, "status"));
            agents.add(a);
        }
        JsonObject out = ok();
        out.add("agents", agents);
        return out;
    }

    /** CygjEntity: the company's common follow-up phrases (常用跟进) for clients or listings (category). */
    private JsonObject shortCuts(ApiServer.Call c) {
        String category = c.param("category");
        JsonArray data = new JsonArray();
        for (JsonObject r : store.where("trace_short_cuts", r -> ApiServer.sameCompany(c, r)
                && (category == null || category.isEmpty() || category.equals(str(r, "trackable_type"))))) {
            JsonObject d = new JsonObject();
            d.addProperty("category", str(r, "category"));
            d.addProperty("content", str(r, "content"));
            data.add(d);
        }
        return ok(data);
    }

    /** CommonOptions: the company's drop-down settings, as stored. */
    private JsonObject dropDown(ApiServer.Call c) {
        JsonObject out = ok();
        JsonObject set = companyRecord(c, "drop_downs");
        if (set != null) {
            for (String k : set.keySet()) {
                if (!"id".equals(k) && !"company_id".equals(k)) {
                    out.add(k, set.get(k).deepCopy());
                }
            }
        }
        return out;
    }

    /** RequireOptions: which fields the company makes required, as stored. */
    private JsonObject required(ApiServer.Call c) {
        JsonObject out = ok();
        JsonObject set = companyRecord(c, "required_fields");
        out.add("source", set == null ? new JsonArray() : arr(set, "source").deepCopy());
        out.add("client", set == null ? new JsonArray() : arr(set, "client").deepCopy());
        return out;
    }

    private JsonObject companyRecord(ApiServer.Call c, String collection) {
        List<JsonObject> rows = store.where(collection, r -> ApiServer.sameCompany(c, r));
        return rows.isEmpty() ? null : rows.get(0);
    }

    // =====================================================================================
    // Clients
    // =====================================================================================

    /** GetClientListResult: the company's clients filtered by the search the app sends. */
    private JsonObject clientList(ApiServer.Call c) {
        JsonObject p = c.params;
        List<String> agents = strings(p, "agent_id");
        List<String> orgs = strings(p, "org_id");
        List<String> levels = strings(p, "client_level");
        List<String> districts = strings(p, "district_id");
        List<String> businesses = strings(p, "business_id");
        List<String> communities = strings(p, "community_id");
        String type = str(p, "type");
        // 更多's grids: each against the client's stored field of that name (用途 is stored as purpose)
        List<String> statuses = strings(p, "client_status_upgrade");
        List<String> decorations = strings(p, "decoration_level");
        List<String> directions = strings(p, "direction");
        List<String> kinds = strings(p, "community_type");
        List<String> purposes = strings(p, "client_purpose");
        List<String> rooms = strings(obj(p, "structure"), "r");
        String word = str(p, "key_word");
        String by = str(p, "brain_power");
        // 日期类型 (client_date_type's alias: created_at, followed_at), its day between start_at and end_at
        String dateType = str(p, "date_type");
        String from = str(p, "start_at");
        String to = str(p, "end_at");
        boolean sharer = bool(p, "is_sharer") || bool(p, "sharers");
        boolean mine = bool(p, "my_client");
        List<JsonObject> rows = store.where("clients", r -> {
            if (!ApiServer.sameCompany(c, r)) {
                return false;
            }
            if (!meets(r, "price_range", obj(p, "price_range")) || !meets(r, "rent_price_range", obj(p, "rent_price_range"))
                    || !meets(r, "archsqure_range", obj(p, "archsqure_range")) || !meets(r, "floor_range", obj(p, "floor_range"))) {
                return false;
            }
            if (!rooms.isEmpty() && !wantsRooms(r, rooms)) {
                return false;
            }
            if (type != null && !type.isEmpty() && !type.equals(str(r, "category"))) {
                return false;
            }
            if (sharer) {
                // clients the caller maintains together with their agent
                return isSharer(r, c.userId());
            }
            if (mine && num(r, "agent_id") != c.userId()) {
                return false;
            }
            if (!agents.isEmpty() && !agents.contains(String.valueOf(num(r, "agent_id")))) {
                return false;
            }
            if (agents.isEmpty() && !orgs.isEmpty() && !orgs.contains(String.valueOf(num(r, "org_id")))) {
                return false;
            }
            if (!statuses.isEmpty() && !statuses.contains(str(r, "client_status"))
                    || !decorations.isEmpty() && Collections.disjoint(decorations, strings(r, "decoration_level"))
                    || !directions.isEmpty() && Collections.disjoint(directions, strings(r, "direction"))
                    || !kinds.isEmpty() && !kinds.contains(str(r, "community_type"))
                    || !purposes.isEmpty() && !purposes.contains(str(r, "purpose"))) {
                return false;
            }
            if (!levels.isEmpty() && !levels.contains(str(r, "client_level"))) {
                return false;
            }
            if (!districts.isEmpty() && Collections.disjoint(districts, strings(r, "district_id"))) {
                return false;
            }
            if (!businesses.isEmpty() && Collections.disjoint(businesses, strings(r, "business_id"))) {
                return false;
            }
            if (!communities.isEmpty() && Collections.disjoint(communities, strings(r, "community_id"))) {
                return false;
            }
            if (dateType != null && !dateType.isEmpty()) {
                String at = str(r, dateType); // a client never followed has no followed_at
                if (at == null || !sameDayOrAfter(at, from) || !sameDayOrBefore(at, to)) {
                    return false;
                }
            }
            return word == null || word.isEmpty() || matchesWord(r, word, by);
        });
        Collections.reverse(rows);
        return s.page(c, views(c, rows), "data");
    }

    /** client/index?search=: clients of the company by name, number or phone (the picker screens). */
    private JsonObject clientSearch(ApiServer.Call c) {
        String word = c.param("search");
        List<JsonObject> rows = store.where("clients", r -> ApiServer.sameCompany(c, r)
                && (word == null || word.isEmpty() || matchesWord(r, word, null)));
        Collections.reverse(rows);
        return s.page(c, views(c, rows), "data");
    }

    /** Whether the range the client wants (field: f to t) meets the range asked for; an open end meets all. */
    private static boolean meets(JsonObject r, String field, JsonObject asked) {
        if (asked == null || asked.size() == 0) {
            return true;
        }
        JsonObject wants = obj(r, field);
        if (wants.size() == 0) {
            return false;
        }
        double[] a = {bound(asked, "f", 0), bound(asked, "t", Double.MAX_VALUE)};
        double[] w = {bound(wants, "f", 0), bound(wants, "t", Double.MAX_VALUE)};
        return w[0] <= a[1] && w[1] >= a[0];
    }

    /** Whether the rooms the client wants (structure.r: f to t) take one of these room counts. */
    private static boolean wantsRooms(JsonObject r, List<String> rooms) {
        for (String n : rooms) {
            JsonObject asked = new JsonObject();
            asked.addProperty("f", n);
            asked.addProperty("t", n);
            if (meets(obj(r, "structure"), "r", asked)) {
                return true;
            }
        }
        return false;
    }

    /** One end of a range; missing, or a top end of 0, is open. */
    private static double bound(JsonObject range, String end, double open) {
        String v = str(range, end);
        try {
            return v == null || v.isEmpty() || Double.parseDouble(v) == 0 && "t".equals(end) ? open : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return open;
        }
    }

    /** The word in the client's number, name or phones; by ("客源编号", "客户姓名", "客户电话") narrows it. */
    private static boolean matchesWord(JsonObject r, String word, String by) {
        boolean any = by == null || by.isEmpty();
        if ((any || by.contains("编号")) && String.valueOf(str(r, "uuid")).contains(word)) {
            return true;
        }
        if ((any || by.contains("姓名")) && String.valueOf(str(r, "name")).contains(word)) {
            return true;
        }
        if (!any && !by.contains("电话")) {
            return false;
        }
        for (JsonElement m : arr(r, "mobiles")) {
            if (String.valueOf(str(m.getAsJsonObject(), "phone")).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> views(ApiServer.Call c, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(view(c, r));
        }
        return out;
    }

    /** A client as ClientInfo / ClientDetail.Data read it. */
    private JsonObject view(ApiServer.Call c, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("company_id");
        boolean rent = "求租".equals(str(r, "category"));
        v.addProperty("type", str(r, "category"));
        v.addProperty("price_unit", rent ? "元/月" : "万");
        if (rent) {
            v.add("price_range", r.has("rent_price_range") ? r.get("rent_price_range").deepCopy() : new JsonObject());
        } else if (!r.has("price_range")) {
            v.add("price_range", new JsonObject());
        }
        for (String k : new String[]{"archsqure_range", "floor_range", "age_range", "structure"}) {
            if (!r.has(k) || !r.get(k).isJsonObject()) {
                v.add(k, new JsonObject());
            }
        }
        // the area's names, from its ids: the detail reads district and businesses, the edit form district, business, community
        v.add("district", names("districts", "name", strings(r, "district_id")));
        v.add("business", names("businesses", "name", strings(r, "business_id")));
        v.add("businesses", names("businesses", "name", strings(r, "business_id")));
        v.add("community", names("communities", "title", strings(r, "community_id")));
        JsonObject agent = store.find("users", num(r, "agent_id"));
        v.addProperty("protector_name", str(agent, "name"));
        v.addProperty("agent_name", str(agent, "name"));
        JsonObject entry = store.find("users", num(r, "user_id") == 0 ? num(r, "agent_id") : num(r, "user_id"));
        v.addProperty("entry_name", str(entry, "name"));
        v.addProperty("book_mark", marked(r, c.userId()) ? 1 : 0);
        v.addProperty("trace_num", String.valueOf(store.count("traces",
                t -> "clients".equals(str(t, "trackable_type")) && num(t, "trackable_id") == num(r, "id"))));
        JsonObject tags = new JsonObject();
        tags.addProperty("is_sharer", arr(r, "sharers").size() > 0);
        tags.addProperty("private_status", "私客".equals(str(r, "client_status")));
        JsonObject given = obj(r, "client_tags");
        tags.addProperty("is_urgent", bool(given, "u"));
        tags.addProperty("full_amount", bool(given, "a"));
        tags.addProperty("is_education", bool(given, "e"));
        tags.addProperty("is_subway", bool(given, "s"));
        v.add("tags", tags);
        JsonObject buttons = buttons(c, r);
        v.add("buttons", buttons);
        v.add("permissions", buttons.deepCopy());
        // a new-home report (报备) picks a client of those who work it
        v.addProperty("can_new_report", bool(buttons, "if_edit"));
        // phones: the number itself shows only in the view-phone dialog
        JsonArray mobiles = new JsonArray();
        for (JsonElement e : arr(r, "mobiles")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String phone = str(m, "phone");
            m.addProperty("mobile", mask(phone));
            m.addProperty("mobile_type", str(m, "client_phone_id"));
            m.addProperty("username", str(m, "phone_name") != null ? str(m, "phone_name") : str(r, "name"));
            m.addProperty("gender", str(m, "phone_gender"));
            m.addProperty("relation", str(m, "phone_attr"));
            m.addProperty("if_add", bool(buttons, "if_add_mobile"));
            m.addProperty("if_view_mobile", bool(buttons, "if_view_mobile"));
            m.addProperty("if_call", bool(m, "if_can_call") && bool(buttons, "if_mobile"));
            m.addProperty("if_edit", bool(buttons, "if_edit_mobile"));
            m.addProperty("if_delete", bool(buttons, "if_edit_mobile") && !bool(m, "main_num"));
            m.addProperty("if_show_delete", bool(buttons, "if_edit_mobile") && !bool(m, "main_num"));
            mobiles.add(m);
        }
        v.add("mobiles", mobiles);
        // sharers (JointClientBean)
        JsonArray sharers = new JsonArray();
        for (JsonElement e : arr(r, "sharers")) {
            sharers.add(sharerView(e.getAsJsonObject()));
        }
        v.add("sharers", sharers);
        v.addProperty("if_show_sharers", true);
        v.add("stages", stageFlags(r));
        // 1 a client of second-hand homes, 2 one offered to the new-home side too (同步新房)
        v.addProperty("class_id", r.has("class_id") ? num(r, "class_id") : 1);
        v.add("traces", recentTraces(r));
        v.add("assigners", new JsonArray());
        return v;
    }

    /** The names (field) of the records of a collection with these ids, in their order. */
    private JsonArray names(String collection, String field, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject r = id.matches("\\d+") ? store.find(collection, Long.parseLong(id)) : null;
            if (r != null) {
                out.add(str(r, field));
            }
        }
        return out;
    }

    /** What the caller may do with the client: its agent, sharers and managers of its department. */
    private JsonObject buttons(ApiServer.Call c, JsonObject r) {
        boolean own = num(r, "agent_id") == c.userId();
        boolean shared = isSharer(r, c.userId());
        boolean manager = bool(c.user, "if_manager") && s.orgTree(num(c.user, "org_id")).contains(num(r, "org_id"));
        boolean may = own || shared || manager;
        String no = "您不是该客源的维护人,无此权限";
        JsonObject b = new JsonObject();
        for (String k : new String[]{"if_view_mobile", "if_edit_mobile", "if_add_mobile", "if_edit_client_name",
                "if_edit_status", "if_edit", "if_mobile", "if_schedule", "if_save"}) {
            b.addProperty(k, may);
            b.addProperty(k + "_message", may ? null : no);
        }
        b.addProperty("if_view_client_name", may);
        b.addProperty("if_edit_stage", may);
        b.addProperty("if_trace", true);
        b.addProperty("if_view_trace", true);
        b.addProperty("if_create_sk", may);
        b.addProperty("if_c_sharer_add", own || manager);
        b.addProperty("if_c_sharer_del", own || manager);
        b.addProperty("if_edit_agent", manager || own);
        b.addProperty("if_source_client_return", false);
        return b;
    }

    /** JointClientBean: the sharer with its agent's name and department. */
    private JsonObject sharerView(JsonObject sh) {
        JsonObject u = store.find("users", num(sh, "agent_id"));
        JsonObject o = store.find("orgs", num(u, "org_id"));
        JsonObject v = new JsonObject();
        v.addProperty("id", String.valueOf(num(sh, "id")));
        v.addProperty("created_at", str(sh, "created_at"));
        v.addProperty("agentFullName", str(o, "name") + "-" + str(u, "name"));
        JsonObject agent = new JsonObject();
        agent.addProperty("avatar", str(u, "avatar"));
        agent.addProperty("name", str(u, "name"));
        v.add("agent", agent);
        return v;
    }

    private JsonArray stageFlags(JsonObject r) {
        long id = num(r, "id");
        JsonArray out = new JsonArray();
        String[][] stages = {{"预约", "schedules"}, {"带看", "traces"}, {"意向金", "deposits"}, {"成交", "bargains"}};
        for (String[] st : stages) {
            boolean done;
            if ("traces".equals(st[1])) {
                done = store.count("traces", t -> "clients".equals(str(t, "trackable_type"))
                        && num(t, "trackable_id") == id && "DK".equals(str(t, "type"))) > 0;
            } else {
                done = store.count(st[1], t -> num(t, "client_id") == id) > 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", st[0]);
            o.addProperty("is_done", done);
            out.add(o);
        }
        return out;
    }

    private JsonArray recentTraces(JsonObject r) {
        JsonArray out = new JsonArray();
        List<JsonObject> traces = store.where("traces", t -> "clients".equals(str(t, "trackable_type"))
                && num(t, "trackable_id") == num(r, "id"));
        Collections.reverse(traces);
        for (JsonObject t : traces.subList(0, Math.min(3, traces.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(t, "id"));
            o.addProperty("type", str(t, "type"));
            o.addProperty("description", str(t, "description"));
            o.addProperty("finished_at", str(t, "created_at"));
            out.add(o);
        }
        return out;
    }

    private boolean marked(JsonObject r, long user) {
        return store.count("client_marks", m -> num(m, "client_id") == num(r, "id") && num(m, "user_id") == user) > 0;
    }

    private static boolean isSharer(JsonObject r, long user) {
        for (JsonElement e : arr(r, "sharers")) {
            if (num(e.getAsJsonObject(), "agent_id") == user) {
                return true;
            }
        }
        return false;
    }

    static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** A list field that may come as a JSON array or a single value. */
    static List<String> strings(JsonObject p, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = p == null ? null : p.get(field);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        } else if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** The company's client with the path's id, or null. */
    private JsonObject client(ApiServer.Call c) {
        JsonObject r = store.find("clients", c.idVar());
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    private JsonObject phoneOwner(ApiServer.Call c, String phone) {
        for (JsonObject r : store.where("clients", r -> ApiServer.sameCompany(c, r))) {
            for (JsonElement m : arr(r, "mobiles")) {
                if (phone.equals(str(m.getAsJsonObject(), "phone"))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A new client's phone: refused when it is a phone of a client of the company already. */
    private JsonObject checkPhone(ApiServer.Call c) {
        String phone = c.param("phone");
        if (phone == null || phone.trim().isEmpty()) {
            return refuse("请输入客户电话");
        }
        JsonObject other = phoneOwner(c, phone.trim());
        if (other != null) {
            JsonObject agent = store.find("users", num(other, "agent_id"));
            return refuse("该电话已存在客源" + str(other, "uuid") + ",维护人:" + str(agent, "name"));
        }
        return ok();
    }

    /** 1000 with a note when the phone is an owner's phone of one of the company's listings. */
    private JsonObject checkFirstPhone(ApiServer.Call c) {
        String phone = c.param("phone");
        for (JsonObject src : store.where("sources", r -> ApiServer.sameCompany(c, r))) {
            for (JsonElement m : arr(src, "mobiles")) {
                if (m.isJsonObject() && phone != null && phone.equals(str(m.getAsJsonObject(), "phone"))) {
                    JsonObject out = ok();
                    out.addProperty("message", "该电话为房源" + str(src, "uuid") + "的业主电话,确定添加客源吗?");
                    return out;
                }
            }
        }
        return refuse("无需核验");
    }

    /** ClientSource in, GetClientInfoResult out: a new client of the caller. */
    private JsonObject addClient(ApiServer.Call c) {
        JsonObject f = c.fields();
        String name = str(f, "name");
        String phone = str(f, "phone");
        String type = str(f, "type");
        if (name == null || name.trim().isEmpty()) {
            return refuse("请输入客户姓名");
        }
        if (phone == null || phone.trim().isEmpty()) {
            return refuse("请输入客户电话");
        }
        if (!"求购".equals(type) && !"求租".equals(type)) {
            return refuse("请选择交易类型");
        }
        if (phoneOwner(c, phone.trim()) != null) {
            return checkPhone(c);
        }
        JsonObject r = new JsonObject();
        for (String k : f.keySet()) {
            if (!"phone".equals(k) && !"phone_attr".equals(k) && !"mobiles".equals(k) && !"buttons".equals(k)
                    && !"type".equals(k) && !"id".equals(k) && !"uuid".equals(k) && !"agent".equals(k)) {
                r.add(k, f.get(k).deepCopy());
            }
        }
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("org_id", num(c.user, "org_id"));
        r.addProperty("agent_id", c.userId());
        r.addProperty("user_id", c.userId());
        r.addProperty("category", type);
        if (str(r, "client_status") == null || str(r, "client_status").isEmpty()) {
            r.addProperty("client_status", "流通");
        }
        JsonArray mobiles = new JsonArray();
        mobiles.add(phone(c, phone.trim(), str(f, "phone_attr"), true));
        r.add("mobiles", mobiles);
        r.add("sharers", new JsonArray());
        r.addProperty("created_at", now());
        store.insert("clients", r);
        // the number: the company's prefix and the record's id
        JsonObject number = new JsonObject();
        number.addProperty("uuid", String.valueOf(str(c.company(), "client_prefix")) + String.format("%04d", num(r, "id")));
        store.update("clients", num(r, "id"), number);
        JsonObject out = ok();
        out.addProperty("message", "添加客源成功");
        JsonObject v = view(c, store.find("clients", num(r, "id")));
        out.add("client", v);
        out.add("data", v.deepCopy());
        return out;
    }

    private JsonObject phone(ApiServer.Call c, String phone, String relation, boolean main) {
        JsonObject m = new JsonObject();
        long next = 1;
        for (JsonObject r : store.all("clients")) {
            for (JsonElement e : arr(r, "mobiles")) {
                next = Math.max(next, num(e.getAsJsonObject(), "client_phone_id") + 1);
            }
        }
        m.addProperty("client_phone_id", String.valueOf(next));
        m.addProperty("phone", phone);
        m.addProperty("phone_attr", relation);
        m.addProperty("main_num", main);
        m.addProperty("if_can_call", true);
        m.addProperty("user_id", c.userId());
        return m;
    }

    /** ClientDetail. */
    private JsonObject clientDetail(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        return ok(view(c, r));
    }

    /** Marks the client for the caller, or takes the mark away (ClientCollectResult). */
    private JsonObject mark(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        JsonObject data = new JsonObject();
        if (marked(r, c.userId())) {
            store.removeWhere("client_marks", m -> num(m, "client_id") == num(r, "id") && num(m, "user_id") == c.userId());
            data.addProperty("message", "取消收藏成功");
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("client_id", num(r, "id"));
            m.addProperty("user_id", c.userId());
            m.addProperty("created_at", now());
            store.insert("client_marks", m);
            data.addProperty("message", "收藏成功");
        }
        data.addProperty("client_id", num(r, "id"));
        data.addProperty("total", store.count("client_marks", m -> num(m, "user_id") == c.userId()));
        return ok(data);
    }

    private JsonObject findPhone(JsonObject r, String phoneId) {
        for (JsonElement e : arr(r, "mobiles")) {
            if (phoneId != null && phoneId.equals(str(e.getAsJsonObject(), "client_phone_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** LookMobileResponse: the view is logged; how many times the caller viewed it today. */
    private JsonObject viewMobile(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_view_mobile")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        String phoneId = c.param("client_phone_id");
        if (findPhone(r, phoneId) == null) {
            return refuse("电话不存在");
        }
        JsonObject log = new JsonObject();
        log.addProperty("client_id", num(r, "id"));
        log.addProperty("client_phone_id", phoneId);
        log.addProperty("user_id", c.userId());
        log.addProperty("created_at", now());
        store.insert("client_phone_views", log);
        String today = now().substring(0, 10);
        JsonObject out = ok();
        out.addProperty("view_times", store.count("client_phone_views",
                l -> num(l, "user_id") == c.userId() && String.valueOf(str(l, "created_at")).startsWith(today)));
        out.addProperty("if_trace", 0);
        return out;
    }

    /** CallResponse: a call placed through the company's line; the call record is kept. */
    private JsonObject selfCall(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        JsonObject m = findPhone(r, c.param("client_phone_id"));
        if (m == null && c.param("bargain_id") == null) {
            return refuse("电话不存在");
        }
        if (m != null && !bool(m, "if_can_call")) {
            return refuse("该电话已设为不可拨打");
        }
        String sid = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject call = new JsonObject();
        call.addProperty("uuid", sid);
        call.addProperty("call_sid", sid);
        call.addProperty("company_id", num(c.user, "company_id"));
        call.addProperty("org_id", num(c.user, "org_id"));
        call.addProperty("user_id", c.userId());
        call.addProperty("agent_id", c.userId());
        call.addProperty("client_id", num(r, "id"));
        call.addProperty("category", "client");
        call.addProperty("from_mobile", str(c.user, "mobile"));
        call.addProperty("to_mobile", m == null ? null : str(m, "phone"));
        call.addProperty("status", "calling");
        if (c.param("bargain_id") != null && !c.param("bargain_id").isEmpty()) {
            call.addProperty("bargain_id", c.param("bargain_id"));
        }
        call.addProperty("created_at", now());
        store.insert("calls", call);
        JsonObject out = ok();
        out.addProperty("callSid", sid);
        out.addProperty("orderId", String.valueOf(num(call, "id")));
        out.addProperty("agent_id", c.userId());
        out.addProperty("from_mobile", str(c.user, "mobile"));
        out.addProperty("to_mobile", m == null ? null : str(m, "phone"));
        out.addProperty("caller_show", str(c.user, "mobile"));
        out.addProperty("called_show", m == null ? null : mask(str(m, "phone")));
        out.addProperty("mode", "callback");
        out.addProperty("call_method", "self");
        out.addProperty("category", "client");
        out.addProperty("type", str(r, "category"));
        return out;
    }

    /** HouseContactResult: the phone may be called again, or not (toggles). */
    private JsonObject phoneCallable(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit_mobile")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        JsonArray mobiles = arr(r, "mobiles").deepCopy();
        for (JsonElement e : mobiles) {
            JsonObject m = e.getAsJsonObject();
            if (String.valueOf(c.param("client_phone_id")).equals(str(m, "client_phone_id"))) {
                m.addProperty("if_can_call", !bool(m, "if_can_call"));
                JsonObject changes = new JsonObject();
                changes.add("mobiles", mobiles);
                store.update("clients", num(r, "id"), changes);
                JsonObject out = ok();
                out.addProperty("message", bool(m, "if_can_call") ? "已设为可拨打" : "已设为不可拨打");
                return out;
            }
        }
        return refuse("电话不存在");
    }

    /** AddCall in (client_phone_id, phone, phone_attr...): adds a phone or changes one (GetClientCall). */
    private JsonObject updatePhone(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit_mobile")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        String phone = c.param("phone");
        if (phone == null || phone.trim().isEmpty()) {
            return refuse("请输入电话");
        }
        String phoneId = c.param("client_phone_id");
        JsonObject owner = phoneOwner(c, phone.trim());
        JsonArray mobiles = arr(r, "mobiles").deepCopy();
        JsonObject target = null;
        for (JsonElement e : mobiles) {
            if (phoneId != null && phoneId.equals(str(e.getAsJsonObject(), "client_phone_id"))) {
                target = e.getAsJsonObject();
            }
        }
        if (owner != null && (target == null || !phone.trim().equals(str(target, "phone")))) {
            return refuse("该电话已存在客源" + str(owner, "uuid"));
        }
        String relation = c.param("phone_attr") != null ? c.param("phone_attr") : c.param("relation");
        if (target == null) {
            target = phone(c, phone.trim(), relation, mobiles.size() == 0);
            mobiles.add(target);
        } else {
            target.addProperty("phone", phone.trim());
            if (relation != null) {
                target.addProperty("phone_attr", relation);
            }
        }
        for (String k : new String[]{"phone_name", "phone_gender", "weixin"}) {
            if (c.param(k) != null) {
                target.addProperty(k, c.param(k));
            }
        }
        JsonObject changes = new JsonObject();
        changes.add("mobiles", mobiles);
        store.update("clients", num(r, "id"), changes);
        return ok(view(c, store.find("clients", num(r, "id"))).get("mobiles"));
    }

    /** Deletes a phone that is not the main one. */
    private JsonObject deletePhone(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit_mobile")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        String phoneId = c.param("client_phone_id");
        JsonArray kept = new JsonArray();
        boolean found = false;
        for (JsonElement e : arr(r, "mobiles")) {
            JsonObject m = e.getAsJsonObject();
            if (phoneId != null && phoneId.equals(str(m, "client_phone_id"))) {
                if (bool(m, "main_num")) {
                    return refuse("主号码不能删除");
                }
                found = true;
            } else {
                kept.add(m.deepCopy());
            }
        }
        if (!found) {
            return refuse("电话不存在");
        }
        JsonObject changes = new JsonObject();
        changes.add("mobiles", kept);
        store.update("clients", num(r, "id"), changes);
        return ok();
    }

    /** ClientSourceEdit in: the requirements change (GetClientInfoResult). */
    private JsonObject updateClient(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        JsonObject f = c.fields();
        if (f.has("name") && (str(f, "name") == null || str(f, "name").trim().isEmpty())) {
            return refuse("请输入客户姓名");
        }
        JsonObject changes = new JsonObject();
        for (String k : f.keySet()) {
            if (!"mobiles".equals(k) && !"buttons".equals(k) && !"id".equals(k) && !"uuid".equals(k)
                    && !"agent_id".equals(k) && !"org_id".equals(k) && !"company_id".equals(k) && !"sharers".equals(k)
                    && !"type".equals(k) && !"phone".equals(k)) {
                changes.add(k, f.get(k).deepCopy());
            }
        }
        if ("求购".equals(str(f, "type")) || "求租".equals(str(f, "type"))) {
            changes.addProperty("category", str(f, "type"));
        }
        changes.addProperty("updated_at", now());
        store.update("clients", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        JsonObject v = view(c, store.find("clients", num(r, "id")));
        out.add("data", v);
        out.add("client", v.deepCopy());
        return out;
    }

    /** 同步新房 / 取消同步新房: the client is offered to the new-home side too, or taken back. */
    private JsonObject newHomeClient(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit")) {
            return refuse("您不是该客源的维护人,无此权限");
        }
        boolean synced = num(r, "class_id") == 2;
        JsonObject changes = new JsonObject();
        changes.addProperty("class_id", synced ? 1 : 2);
        store.update("clients", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", synced ? "取消同步新房成功" : "同步新房成功");
        return out;
    }

    /** ClientOwer in (agent_id, org_id): a new agent for the client (GetClientOwer). */
    private JsonObject updateAgent(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_edit_agent")) {
            return refuse("您无权修改该客源的维护人");
        }
        long agentId = c.num("agent_id", 0);
        JsonObject agent = agentId == 0 ? null : store.find("users", agentId);
        if (agentId != 0 && (agent == null || !ApiServer.sameCompany(c, agent))) {
            return refuse("请选择维护人");
        }
        // no agent: the client becomes a public one (公客) of the department chosen
        JsonArray orgIds = arr(c.params, "org_id");
        JsonObject org = agent != null ? store.find("orgs", num(agent, "org_id"))
                : orgIds.size() == 0 ? null : store.find("orgs", orgIds.get(0).getAsLong());
        if (org == null || !ApiServer.sameCompany(c, org)) {
            return refuse("请选择所属人");
        }
        JsonObject changes = new JsonObject();
        if (agent != null) {
            changes.addProperty("agent_id", agentId);
        } else {
            changes.add("agent_id", null);
            changes.addProperty("client_status", "公客");
        }
        changes.addProperty("org_id", num(org, "id"));
        changes.addProperty("updated_at", now());
        store.update("clients", num(r, "id"), changes);
        String who = agent != null ? str(agent, "name") : "公客";
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        out.addProperty("data", str(org, "name") + "-" + who);
        out.addProperty("data_reverse", who + "-" + str(org, "name"));
        return out;
    }

    /** addJointClientBean in (client_id, agent_id): another agent maintains the client too. */
    private JsonObject addSharer(ApiServer.Call c) {
        JsonObject r = store.find("clients", c.num("client_id", -1));
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return refuse("客源不存在");
        }
        if (!bool(buttons(c, r), "if_c_sharer_add")) {
            return refuse("您无权添加该客源的联名人");
        }
        long agentId = c.num("agent_id", 0);
        JsonObject agent = store.find("users", agentId);
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return refuse("请选择联名经纪人");
        }
        if (agentId == num(r, "agent_id") || isSharer(r, agentId)) {
            return refuse("该经纪人已是此客源的维护人");
        }
        long next = 1;
        for (JsonObject x : store.all("clients")) {
            for (JsonElement e : arr(x, "sharers")) {
                next = Math.max(next, num(e.getAsJsonObject(), "id") + 1);
            }
        }
        JsonObject sh = new JsonObject();
        sh.addProperty("id", next);
        sh.addProperty("agent_id", agentId);
        sh.addProperty("created_at", now());
        JsonArray sharers = arr(r, "sharers").deepCopy();
        sharers.add(sh);
        JsonObject changes = new JsonObject();
        changes.add("sharers", sharers);
        store.update("clients", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "添加成功");
        out.add("client_sharer", sharerView(sh));
        return out;
    }

    /** Removes a sharer: the id in the path is the sharer's. */
    private JsonObject deleteSharer(ApiServer.Call c) {
        long id = c.idVar();
        for (JsonObject r : store.where("clients", x -> ApiServer.sameCompany(c, x))) {
            JsonArray kept = new JsonArray();
            boolean found = false;
            for (JsonElement e : arr(r, "sharers")) {
                if (num(e.getAsJsonObject(), "id") == id) {
                    found = true;
                } else {
                    kept.add(e.deepCopy());
                }
            }
            if (found) {
                if (!bool(buttons(c, r), "if_c_sharer_del")) {
                    return refuse("您无权删除该客源的联名人");
                }
                JsonObject changes = new JsonObject();
                changes.add("sharers", kept);
                store.update("clients", num(r, "id"), changes);
                JsonObject out = ok();
                out.addProperty("message", "删除成功");
                return out;
            }
        }
        return refuse("联名人不存在");
    }

    /**
     * ClientStageListBean: the client's stages as the stage screen names them: 未带看 until the first
     * viewing, then 首看 ... 五看以上 (one per viewing, with the listings shown), 意向金 and 成交 lit
     * when reached.
     */
    private JsonObject stages(ApiServer.Call c) {
        JsonObject r = client(c);
        if (r == null) {
            return refuse("客源不存在");
        }
        long id = num(r, "id");
        List<JsonObject> viewings = store.where("traces", t -> "clients".equals(str(t, "trackable_type"))
                && num(t, "trackable_id") == id && "DK".equals(str(t, "type")));
        JsonArray data = new JsonArray();
        if (viewings.isEmpty()) {
            data.add(stage("未带看", null, null));
        }
        String[] names = {"首看", "二看", "三看", "四看", "五看以上"};
        for (int i = 0; i < viewings.size(); i++) {
            JsonObject v = viewings.get(i);
            JsonObject o = stage(names[Math.min(i, names.length - 1)], v, v.get("description"));
            JsonArray paths = new JsonArray();
            for (JsonElement e : arr(v, "sources")) {
                JsonObject p = new JsonObject();
                p.addProperty("source_id", num(e.getAsJsonObject(), "source_id"));
                p.addProperty("source_name", str(e.getAsJsonObject(), "title"));
                p.addProperty("desc", str(e.getAsJsonObject(), "uuid"));
                p.addProperty("review", i > 0);
                paths.add(p);
            }
            o.add("paths", paths);
            data.add(o);
        }
        List<JsonObject> deposits = store.where("deposits", t -> num(t, "client_id") == id);
        JsonObject deposit = stage("意向金", deposits.isEmpty() ? null : deposits.get(0), null);
        if (!deposits.isEmpty()) {
            deposit.addProperty("deposit_id", num(deposits.get(0), "id"));
        }
        data.add(deposit);
        List<JsonObject> bargains = store.where("bargains", t -> num(t, "client_id") == id);
        JsonObject bargain = stage("成交", bargains.isEmpty() ? null : bargains.get(0), null);
        if (!bargains.isEmpty()) {
            bargain.addProperty("bargain_id", num(bargains.get(0), "id"));
            bargain.addProperty("source_id", num(bargains.get(0), "source_id"));
        }
        data.add(bargain);
        return ok(data);
    }

    private JsonObject stage(String name, JsonObject reached, JsonElement desc) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("is_show", true);
        o.addProperty("is_light", reached != null || "未带看".equals(name));
        if (reached != null) {
            JsonObject agent = store.find("users", num(reached, "user_id") != 0 ? num(reached, "user_id") : num(reached, "agent_id"));
            o.addProperty("agent", str(agent, "name"));
            o.addProperty("time", str(reached, "created_at"));
        }
        if (desc != null) {
            o.add("desc", desc.deepCopy());
        }
        o.add("paths", new JsonArray());
        return o;
    }

    // =====================================================================================
    // Follow-ups (traces)
    // =====================================================================================

    /** The listing or client a trace is about, of the caller's company; null when there is none. */
    private JsonObject trackable(ApiServer.Call c, String type, long id) {
        JsonObject r = store.find("sources".equals(type) ? "sources" : "clients", id);
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    /** The name the company gives a trace type (drop-down trace_type). */
    private String typeName(ApiServer.Call c, String type) {
        JsonObject set = companyRecord(c, "drop_downs");
        for (JsonElement e : arr(obj(set, "data"), "trace_type")) {
            if (type != null && type.equals(str(e.getAsJsonObject(), "type"))) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return type;
    }

    /** A new trace of the caller, waiting for approval; the followed record's followed_at moves. */
    private JsonObject newTrace(ApiServer.Call c, String trackableType, JsonObject target, String type, String description) {
        JsonObject t = new JsonObject();
        t.addProperty("company_id", num(c.user, "company_id"));
        t.addProperty("org_id", num(c.user, "org_id"));
        t.addProperty("user_id", c.userId());
        t.addProperty("trackable_type", trackableType);
        t.addProperty("trackable_id", num(target, "id"));
        t.addProperty("type", type);
        t.addProperty("type_name", typeName(c, type));
        t.addProperty("description", description);
        t.addProperty("status", "ready");
        for (String k : new String[]{"sponsor_pos_cox", "sponsor_pos_coy", "sponsor_address"}) {
            t.addProperty(k, c.param(k));
        }
        t.addProperty("created_at", now());
        store.insert("traces", t);
        JsonObject followed = new JsonObject();
        followed.addProperty("followed_at", now());
        store.update("sources".equals(trackableType) ? "sources" : "clients", num(target, "id"), followed);
        return t;
    }

    private static JsonObject created(JsonObject t) {
        JsonObject out = ok();
        out.addProperty("message", "提交跟进成功");
        out.addProperty("id", String.valueOf(num(t, "id")));
        return out;
    }

    /** AddFollow: a follow-up of a client or a listing (general, phone, negotiation, view-phone). */
    private JsonObject addTrace(ApiServer.Call c) {
        String trackableType = c.param("trackable_type");
        JsonObject target = trackable(c, trackableType, c.num("trackable_id", -1));
        if (target == null) {
            return refuse("sources".equals(trackableType) ? "房源不存在" : "客源不存在");
        }
        String type = c.param("type");
        if (type == null || type.isEmpty()) {
            return refuse("请选择跟进方式");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("备注不能为空");
        }
        JsonObject t = newTrace(c, trackableType, target, type, description.trim());
        JsonObject more = new JsonObject();
        for (String k : new String[]{"inviterable_type", "inviterable_id", "finished_at", "reminder_time", "original_trace_id",
                "sk_pic", "capsule", "comment", "sponsor_address", "schedule_id"}) {
            if (c.params.has(k) && !c.params.get(k).isJsonNull()) {
                more.add(k, c.params.get(k).deepCopy());
            }
        }
        store.update("traces", num(t, "id"), more);
        return created(t);
    }

    /** AddLookFollow: a viewing (带看) of a client with the listings shown. */
    private JsonObject addLookTrace(ApiServer.Call c) {
        JsonObject client = trackable(c, "clients", c.num("client_id", -1));
        if (client == null) {
            return refuse("客源不存在");
        }
        JsonArray shown = new JsonArray();
        for (JsonElement e : arr(c.params, "sources")) {
            JsonObject src = store.find("sources", num(e.getAsJsonObject(), "id"));
            if (src == null || !ApiServer.sameCompany(c, src)) {
                return refuse("房源不存在");
            }
            JsonObject one = new JsonObject();
            one.addProperty("source_id", num(src, "id"));
            one.addProperty("uuid", str(src, "uuid"));
            one.addProperty("title", str(src, "title"));
            shown.add(one);
        }
        if (shown.size() == 0) {
            return refuse("请选择带看房源");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("备注不能为空");
        }
        String type = c.param("type") == null || c.param("type").isEmpty() ? "DK" : c.param("type");
        JsonObject t = newTrace(c, "clients", client, type, description.trim());
        JsonObject more = new JsonObject();
        more.add("sources", shown);
        for (String k : new String[]{"comments", "link", "schedule_id", "reminder_time", "sponsor_address"}) {
            if (c.params.has(k) && !c.params.get(k).isJsonNull()) {
                more.add(k, c.params.get(k).deepCopy());
            }
        }
        store.update("traces", num(t, "id"), more);
        // the booked viewing it comes from is done
        long schedule = c.num("schedule_id", 0);
        if (schedule > 0) {
            JsonObject done = new JsonObject();
            done.addProperty("done", true);
            store.update("schedules", schedule, done);
        }
        return created(t);
    }

    /** CallTrace: the follow-up written after a call placed from a client or listing. */
    private JsonObject callTrace(ApiServer.Call c) {
        String toableType = c.param("toable_type");
        JsonObject target = trackable(c, toableType, c.num("toable_id", -1));
        if (target == null) {
            return refuse("sources".equals(toableType) ? "房源不存在" : "客源不存在");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("备注不能为空");
        }
        // the kind of follow-up is trace_type (DH after a call, DKHF a return visit)
        String type = c.param("trace_type") != null && !c.param("trace_type").isEmpty() ? c.param("trace_type")
                : c.param("type") == null || c.param("type").isEmpty() ? "DH" : c.param("type");
        JsonObject t = newTrace(c, toableType, target, type, description.trim());
        String sid = c.param("callSid");
        if (sid != null && !sid.isEmpty()) {
            JsonObject call = store.findBy("calls", "uuid", sid);
            if (call != null) {
                JsonObject changes = new JsonObject();
                changes.addProperty("trace_id", num(t, "id"));
                store.update("calls", num(call, "id"), changes);
                JsonObject link = new JsonObject();
                link.addProperty("call_id", num(call, "id"));
                store.update("traces", num(t, "id"), link);
            }
        }
        // the call screen knows success by this message
        JsonObject out = created(t);
        out.addProperty("message", "添加成功");
        return out;
    }

    /** CallTrackBean: a follow-up written from a call record, about its listing or client. */
    private JsonObject callRecordTrace(ApiServer.Call c) {
        JsonObject call = callOf(c.vars.get("callId"));
        if (call == null || !ApiServer.sameCompany(c, call)) {
            return refuse("通话记录不存在");
        }
        String sponsor = c.param("sponsor");
        boolean client = "clients".equals(sponsor) || "client".equals(sponsor);
        JsonObject target = trackable(c, client ? "clients" : "sources", c.num(client ? "client_id" : "source_id", -1));
        if (target == null) {
            return refuse(client ? "请选择客源" : "请选择房源");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("备注不能为空");
        }
        String type = c.param("type") == null || c.param("type").isEmpty() ? "DH" : c.param("type");
        JsonObject t = newTrace(c, client ? "clients" : "sources", target, type, description.trim());
        JsonObject link = new JsonObject();
        link.addProperty("call_id", num(call, "id"));
        store.update("traces", num(t, "id"), link);
        JsonObject changes = new JsonObject();
        changes.addProperty("trace_id", num(t, "id"));
        changes.addProperty(client ? "client_id" : "source_id", num(target, "id"));
        store.update("calls", num(call, "id"), changes);
        return created(t);
    }

    /** CallTrackBargainBean: a follow-up of the deal a call was placed from, written from the call record. */
    private JsonObject callDealTrace(ApiServer.Call c) {
        JsonObject call = callOf(c.vars.get("callId"));
        if (call == null || !ApiServer.sameCompany(c, call)) {
            return refuse("通话记录不存在");
        }
        String bargainId = c.param("bargain_id") != null && !c.param("bargain_id").isEmpty() ? c.param("bargain_id")
                : str(call, "bargain_id");
        JsonObject deal = bargainId == null || !bargainId.matches("\\d+") ? null : store.find("bargains", Long.parseLong(bargainId));
        if (deal == null || !ApiServer.sameCompany(c, deal)) {
            return refuse("成交不存在");
        }
        String description = c.param("description");
        if (description == null || description.trim().isEmpty()) {
            return refuse("备注不能为空");
        }
        JsonObject t = new JsonObject();
        t.addProperty("bargain_id", num(deal, "id"));
        t.addProperty("user_id", c.userId());
        t.addProperty("description", description.trim());
        t.addProperty("trace_type", c.param("trace_type") == null || c.param("trace_type").isEmpty() ? "电话跟进" : c.param("trace_type"));
        for (String k : new String[]{"client_id", "source_id"}) {
            if (c.param(k) != null && !c.param(k).isEmpty()) {
                t.addProperty(k, c.param(k));
            }
        }
        t.addProperty("call_id", num(call, "id"));
        t.addProperty("call_time", str(call, "call_time"));
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        store.insert("bargain_traces", t);
        JsonObject changes = new JsonObject();
        changes.addProperty("bargain_trace_id", num(t, "id"));
        store.update("calls", num(call, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "提交跟进成功");
        return out;
    }

    /** A trace's video: the file is taken in, the trace notes it has one. */
    private JsonObject traceVideo(ApiServer.Call c) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || num(t, "user_id") != c.userId()) {
            return refuse("跟进不存在");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("video_url", "video/trace-" + num(t, "id") + ".mp4");
        store.update("traces", num(t, "id"), changes);
        return ok();
    }

    /** Managers approve the traces of their departments; agents see their own. */
    private boolean mayApprove(ApiServer.Call c, JsonObject t) {
        return bool(c.user, "if_manager") && s.orgTree(num(c.user, "org_id")).contains(num(t, "org_id"));
    }

    private JsonArray traceButtons(ApiServer.Call c, JsonObject t) {
        JsonArray b = new JsonArray();
        if (mayApprove(c, t)) {
            if ("ready".equals(str(t, "status"))) {
                b.add("有效");
                b.add("无效");
            } else {
                b.add("反审");
            }
        }
        return b;
    }

    /** A trace as TrackRecorderBean's rows read it. */
    private JsonObject traceRow(ApiServer.Call c, JsonObject t) {
        JsonObject agent = store.find("users", num(t, "user_id"));
        JsonObject org = store.find("orgs", num(t, "org_id"));
        JsonObject target = store.find("sources".equals(str(t, "trackable_type")) ? "sources" : "clients", num(t, "trackable_id"));
        JsonObject v = new JsonObject();
        v.addProperty("id", num(t, "id"));
        v.addProperty("type", str(t, "type"));
        v.addProperty("type_name", str(t, "type_name"));
        v.addProperty("status", str(t, "status"));
        v.addProperty("sponsor", str(t, "trackable_type"));
        v.addProperty("datetime", str(t, "created_at"));
        v.addProperty("description", str(t, "description"));
        v.addProperty("agent_org", str(org, "name") + "-" + str(agent, "name"));
        v.addProperty("agent_status", "在职");
        JsonObject a = new JsonObject();
        a.addProperty("name", str(agent, "name"));
        v.add("agent", a);
        if ("clients".equals(str(t, "trackable_type"))) {
            v.addProperty("client_name", str(target, "name"));
        } else {
            v.addProperty("community", str(target, "community_name"));
        }
        v.add("trace_button", traceButtons(c, t));
        return v;
    }

    private boolean sameDayOrAfter(String at, String from) {
        return from == null || from.isEmpty() || (at != null && at.substring(0, Math.min(10, at.length())).compareTo(from) >= 0);
    }

    private boolean sameDayOrBefore(String at, String to) {
        return to == null || to.isEmpty() || (at != null && at.substring(0, Math.min(10, at.length())).compareTo(to) <= 0);
    }

    /** TrackRecorderBean: the traces the caller may see, filtered as the record screens ask. */
    private JsonObject traceList(ApiServer.Call c) {
        JsonObject p = c.params;
        String sponsor = str(p, "sponsor");
        long clientId = c.num("client_id", 0);
        long sourceId = c.num("source_id", 0);
        String type = str(p, "type");
        String status = str(p, "status");
        String agent = str(p, "agent_id");
        List<String> orgs = strings(p, "org_id");
        String from = str(p, "start_at");
        String to = str(p, "end_at");
        List<String> statuses = strings(p, "source_trace_status");
        java.util.Set<Long> mine = s.orgTree(num(c.user, "org_id"));
        List<JsonObject> rows = store.where("traces", t -> {
            if (!ApiServer.sameCompany(c, t) || (!statuses.isEmpty() && !statuses.contains(str(t, "status")))) {
                return false;
            }
            if (clientId > 0) {
                return "clients".equals(str(t, "trackable_type")) && num(t, "trackable_id") == clientId && typed(t, type, status);
            }
            if (sourceId > 0) {
                return "sources".equals(str(t, "trackable_type")) && num(t, "trackable_id") == sourceId && typed(t, type, status);
            }
            if (sponsor != null && !sponsor.isEmpty() && !sponsor.equals(str(t, "trackable_type"))) {
                return false;
            }
            if (agent != null && !agent.isEmpty()) {
                if (!agent.equals(String.valueOf(num(t, "user_id")))) {
                    return false;
                }
            } else if (!orgs.isEmpty()) {
                if (!orgs.contains(String.valueOf(num(t, "org_id")))) {
                    return false;
                }
            } else if (!mine.contains(num(t, "org_id")) && num(t, "user_id") != c.userId()) {
                return false;
            }
            return typed(t, type, status) && sameDayOrAfter(str(t, "created_at"), from) && sameDayOrBefore(str(t, "created_at"), to);
        });
        Collections.reverse(rows);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : rows) {
            views.add(traceRow(c, t));
        }
        JsonObject page = s.page(c, views, "data");
        JsonObject data = new JsonObject();
        for (String k : new String[]{"data", "current_page", "next_page_url", "total", "per_page", "last_page"}) {
            data.add(k, page.get(k));
        }
        JsonObject out = ok();
        out.add("data", data);
        out.add("meta", page.get("meta"));
        return out;
    }

    private static boolean typed(JsonObject t, String type, String status) {
        return (type == null || type.isEmpty() || type.equals(str(t, "type")))
                && (status == null || status.isEmpty() || status.equals(str(t, "status")));
    }

    /** GetTrackResult: the traces of one listing or client (toable_type, toable_id, type). */
    private JsonObject tracesOf(ApiServer.Call c) {
        String toableType = c.param("toable_type");
        long id = c.num("toable_id", -1);
        String type = c.param("type");
        List<JsonObject> rows = store.where("traces", t -> ApiServer.sameCompany(c, t)
                && String.valueOf(toableType).equals(str(t, "trackable_type")) && num(t, "trackable_id") == id
                && typed(t, type, null));
        Collections.reverse(rows);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : rows) {
            views.add(traceRow(c, t));
        }
        return s.page(c, views, "data");
    }

    /** TrackDetail. */
    private JsonObject traceDetail(ApiServer.Call c) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return refuse("跟进不存在");
        }
        JsonObject v = traceRow(c, t);
        v.remove("description");
        v.addProperty("trackable_type", str(t, "trackable_type"));
        v.addProperty("content", str(t, "description"));
        v.addProperty("title", str(t, "type_name"));
        v.addProperty("trace_type", str(t, "type"));
        v.addProperty("video_url", str(t, "video_url"));
        JsonObject target = store.find("sources".equals(str(t, "trackable_type")) ? "sources" : "clients", num(t, "trackable_id"));
        if ("clients".equals(str(t, "trackable_type"))) {
            v.add("client_info", view(c, target));
        } else if (target != null) {
            v.add("source_info", target.deepCopy());
        }
        v.add("link", arr(t, "link").deepCopy());
        v.add("comment", new JsonArray());
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr(t, "sources")) {
            ids.add(String.valueOf(num(e.getAsJsonObject(), "source_id")));
        }
        v.add("dk_trace_ids", ids);
        return ok(v);
    }

    /** FollowCommentDetail: the comments the viewing left on one listing. */
    private JsonObject traceComments(ApiServer.Call c) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return refuse("跟进不存在");
        }
        JsonArray comments = new JsonArray();
        for (JsonElement e : arr(t, "comments")) {
            JsonObject one = e.getAsJsonObject();
            if (c.param("source_id") == null || c.param("source_id").equals(str(one, "source_id"))) {
                JsonObject data = obj(one, "data");
                for (String k : new String[]{"sources", "owners", "clients"}) {
                    if (data.has(k) && data.get(k).isJsonObject()) {
                        comments.add(data.get(k).deepCopy());
                    }
                }
            }
        }
        JsonObject out = ok();
        out.add("comments", comments);
        return out;
    }

    /** TargetHouses: the listings a viewing showed, by the ids asked for. */
    private JsonObject targetSources(ApiServer.Call c) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return refuse("跟进不存在");
        }
        List<String> ids = strings(c.params, "source_ids");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(t, "sources")) {
            long id = num(e.getAsJsonObject(), "source_id");
            JsonObject src = store.find("sources", id);
            if (src != null && (ids.isEmpty() || ids.contains(String.valueOf(id)))) {
                rows.add(src.deepCopy());
            }
        }
        return s.page(c, rows, "data");
    }

    /** A manager's verdict on a waiting trace. */
    private JsonObject approve(ApiServer.Call c, String status) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return refuse("跟进不存在");
        }
        if (!mayApprove(c, t)) {
            return refuse("您没有审核该跟进的权限");
        }
        if (!"ready".equals(str(t, "status"))) {
            return refuse("该跟进已审核");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", status);
        changes.addProperty("checker_id", c.userId());
        changes.addProperty("checked_at", now());
        if (c.param("reason") != null) {
            changes.addProperty("reason", c.param("reason"));
        }
        store.update("traces", num(t, "id"), changes);
        return ok();
    }

    /** Takes a verdict back: the trace waits again. */
    private JsonObject reApprove(ApiServer.Call c) {
        JsonObject t = store.find("traces", c.idVar());
        if (t == null || !ApiServer.sameCompany(c, t)) {
            return refuse("跟进不存在");
        }
        if (!mayApprove(c, t)) {
            return refuse("您没有审核该跟进的权限");
        }
        if ("ready".equals(str(t, "status"))) {
            return refuse("该跟进尚未审核");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "ready");
        store.update("traces", num(t, "id"), changes);
        return ok();
    }

    /** ClientScheduleParam: viewings booked for a client, one schedule per listing. */
    private JsonObject clientSchedule(ApiServer.Call c) {
        JsonObject client = trackable(c, "clients", c.num("client_id", -1));
        if (client == null) {
            return refuse("客源不存在");
        }
        JsonArray booked = arr(c.params, "schedule_sources");
        if (booked.size() == 0) {
            return refuse("请选择预约房源");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : booked) {
            JsonObject one = e.getAsJsonObject();
            JsonObject src = store.find("sources", num(one, "source_id"));
            if (src == null || !ApiServer.sameCompany(c, src)) {
                return refuse("房源不存在");
            }
            String at = str(one, "scheduled_at");
            if (at == null || at.isEmpty()) {
                return refuse("请选择预约时间");
            }
            JsonObject sch = new JsonObject();
            sch.addProperty("company_id", num(c.user, "company_id"));
            sch.addProperty("user_id", c.userId());
            sch.addProperty("client_id", num(client, "id"));
            sch.addProperty("source_id", num(src, "id"));
            sch.addProperty("type", c.param("type"));
            sch.addProperty("title", "带" + str(client, "name") + "看" + str(src, "title"));
            sch.addProperty("description", c.param("description"));
            sch.addProperty("date", at.substring(0, Math.min(10, at.length())));
            sch.addProperty("scheduled_at", at);
            sch.addProperty("done", false);
            sch.addProperty("created_at", now());
            rows.add(sch);
        }
        for (JsonObject sch : rows) {
            store.insert("schedules", sch);
        }
        JsonObject out = ok();
        out.addProperty("message", "预约成功");
        return out;
    }

    // =====================================================================================
    // Work trail
    // =====================================================================================

    /** Whether the day of at falls in the period the trail screen asks for. */
    private static boolean inPeriod(ApiServer.Call c, String at) {
        if (at == null || at.length() < 10) {
            return false;
        }
        java.time.LocalDate day = java.time.LocalDate.parse(at.substring(0, 10));
        java.time.LocalDate today = java.time.LocalDate.now();
        if (bool(c.params, "current_week")) {
            java.time.LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            return !day.isBefore(monday) && !day.isAfter(monday.plusDays(6));
        }
        if (bool(c.params, "current_month")) {
            return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
        }
        if (bool(c.params, "current_quarter")) {
            return day.getYear() == today.getYear() && (day.getMonthValue() - 1) / 3 == (today.getMonthValue() - 1) / 3;
        }
        String start = c.param("start_at");
        return start == null || start.isEmpty() || at.startsWith(start);
    }

    /** TrailListResult: the follow-ups of an agent or of departments in a period, as trail points. */
    private JsonObject trailList(ApiServer.Call c) {
        String agent = c.param("agent_id");
        List<String> orgs = strings(c.params, "org_id");
        java.util.Set<Long> mine = s.orgTree(num(c.user, "org_id"));
        JsonObject sourceTypes = obj(c.params, "source_trace_types");
        JsonObject clientTypes = obj(c.params, "client_trace_types");
        List<String> sourceKinds = strings(sourceTypes, "trace_types");
        List<String> clientKinds = strings(clientTypes, "trace_types");
        boolean anyKind = sourceKinds.isEmpty() && clientKinds.isEmpty();
        List<JsonObject> rows = store.where("traces", t -> {
            if (!ApiServer.sameCompany(c, t) || !inPeriod(c, str(t, "created_at"))) {
                return false;
            }
            if (agent != null && !agent.isEmpty()) {
                if (!agent.equals(String.valueOf(num(t, "user_id")))) {
                    return false;
                }
            } else if (!orgs.isEmpty()) {
                if (!orgs.contains(String.valueOf(num(t, "org_id")))) {
                    return false;
                }
            } else if (!mine.contains(num(t, "org_id"))) {
                return false;
            }
            if (anyKind) {
                return true;
            }
            boolean client = "clients".equals(str(t, "trackable_type"));
            return (client ? clientKinds : sourceKinds).contains(str(t, "type"));
        });
        Collections.reverse(rows);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : rows) {
            boolean client = "clients".equals(str(t, "trackable_type"));
            JsonObject target = store.find(client ? "clients" : "sources", num(t, "trackable_id"));
            JsonObject org = store.find("orgs", num(t, "org_id"));
            JsonObject agentUser = store.find("users", num(t, "user_id"));
            JsonObject v = new JsonObject();
            v.addProperty("id", num(t, "id"));
            v.addProperty("sponsor_type", "traces");
            v.addProperty("sponsor_id", num(t, "id"));
            v.addProperty("sponsor_uuid", str(target, "uuid"));
            v.addProperty("category", str(t, "trackable_type"));
            v.addProperty("agent_id", num(t, "user_id"));
            v.addProperty("org_name", str(org, "name") + "-" + str(agentUser, "name"));
            v.addProperty("reverse_org_name", str(agentUser, "name") + "-" + str(org, "name"));
            v.addProperty("come_from", str(target, "come_from"));
            JsonObject sp = new JsonObject();
            sp.addProperty("title", client ? str(target, "name") : str(target, "title"));
            sp.addProperty("address", str(t, "sponsor_address"));
            sp.addProperty("date", str(t, "created_at"));
            sp.addProperty("description", str(t, "description"));
            sp.addProperty("type", str(t, "type"));
            sp.addProperty("trace_type", str(t, "type"));
            sp.addProperty("type_name", str(t, "type_name"));
            sp.addProperty("summary", str(t, "description"));
            sp.addProperty("trace_summary", str(t, "type_name") + ":" + str(t, "description"));
            sp.addProperty("sponsor_pos_cox", str(t, "sponsor_pos_cox"));
            sp.addProperty("sponsor_pos_coy", str(t, "sponsor_pos_coy"));
            sp.add("trace_pos", new JsonArray());
            v.add("sponsor", sp);
            views.add(v);
        }
        return s.page(c, views, "data");
    }

    /** StoresResult: the company's stores (layer 店: departments under another) with where they are. */
    private JsonObject stores(ApiServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.where("orgs", o -> ApiServer.sameCompany(c, o) && num(o, "parent_id") != 0)) {
            JsonObject v = new JsonObject();
            v.addProperty("id", num(o, "id"));
            v.addProperty("name", str(o, "name"));
            JsonObject info = new JsonObject();
            info.addProperty("latitude", str(o, "latitude"));
            info.addProperty("longitude", str(o, "longitude"));
            v.add("info", info);
            rows.add(v);
        }
        return s.page(c, rows, "data");
    }

    /** StoreInfo: a store and the counts of its listings and clients, sale and rent. */
    private JsonObject storeInfo(ApiServer.Call c) {
        JsonObject o = store.find("orgs", c.idVar());
        if (o == null || !ApiServer.sameCompany(c, o)) {
            return refuse("门店不存在");
        }
        long id = num(o, "id");
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("name", str(o, "name"));
        data.addProperty("address", str(o, "address"));
        data.addProperty("latitude", num(o, "latitude"));
        data.addProperty("longitude", num(o, "longitude"));
        JsonObject src = new JsonObject();
        src.addProperty("sale", store.count("sources", r -> num(r, "org_id") == id && "出售".equals(str(r, "category"))));
        src.addProperty("rent", store.count("sources", r -> num(r, "org_id") == id && "出租".equals(str(r, "category"))));
        JsonObject cli = new JsonObject();
        cli.addProperty("sale", store.count("clients", r -> num(r, "org_id") == id && "求购".equals(str(r, "category"))));
        cli.addProperty("rent", store.count("clients", r -> num(r, "org_id") == id && "求租".equals(str(r, "category"))));
        data.add("source", src);
        data.add("client", cli);
        return ok(data);
    }

    // =====================================================================================
    // Call records
    // =====================================================================================

    /** CallRecordBean: the filters of the call record screen. */
    private JsonObject callSettings(ApiServer.Call c) {
        JsonObject data = new JsonObject();
        JsonArray times = new JsonArray();
        for (String[] t : new String[][]{{"0-60", "1分钟以内"}, {"60-300", "1-5分钟"}, {"300-", "5分钟以上"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("key", t[0]);
            o.addProperty("title", t[1]);
            times.add(o);
        }
        data.add("call_time", times);
        JsonArray types = new JsonArray();
        types.add("呼出");
        types.add("呼入");
        data.add("call_type", types);
        JsonArray categories = new JsonArray();
        categories.add("房源");
        categories.add("客源");
        categories.add("同事");
        categories.add("未知");
        data.add("category", categories);
        JsonArray order = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("key", "created_at");
        o.addProperty("title", "通话时间");
        o.addProperty("value", "desc");
        order.add(o);
        data.add("order", order);
        return ok(data);
    }

    /** CallRecord: the calls of an agent or of departments, with the listing or client each is about. */
    private JsonObject callList(ApiServer.Call c) {
        String agent = c.param("agent_id");
        List<String> orgs = strings(c.params, "org_id");
        String category = c.param("category");
        String from = c.param("start_at");
        String to = c.param("end_at");
        java.util.Set<Long> mine = s.orgTree(num(c.user, "org_id"));
        List<JsonObject> rows = store.where("calls", r -> {
            if (!ApiServer.sameCompany(c, r)) {
                return false;
            }
            if (agent != null && !agent.isEmpty()) {
                if (!agent.equals(String.valueOf(num(r, "user_id")))) {
                    return false;
                }
            } else if (!orgs.isEmpty()) {
                if (!orgs.contains(String.valueOf(num(r, "org_id")))) {
                    return false;
                }
            } else if (!mine.contains(num(r, "org_id"))) {
                return false;
            }
            // category: sources, clients, agents (calls between colleagues), unknown (not related)
            boolean colleague = store.findBy("users", "mobile", str(r, "from_mobile")) != null
                    && store.findBy("users", "mobile", str(r, "to_mobile")) != null;
            if ("clients".equals(category) && num(r, "client_id") == 0) {
                return false;
            }
            if ("sources".equals(category) && num(r, "source_id") == 0) {
                return false;
            }
            if ("agents".equals(category) && !colleague) {
                return false;
            }
            if ("unknown".equals(category) && (colleague || num(r, "client_id") != 0 || num(r, "source_id") != 0)) {
                return false;
            }
            return sameDayOrAfter(str(r, "created_at"), from) && sameDayOrBefore(str(r, "created_at"), to);
        });
        Collections.reverse(rows);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject agentUser = store.find("users", num(r, "user_id"));
            boolean client = num(r, "client_id") != 0;
            JsonObject target = client ? store.find("clients", num(r, "client_id"))
                    : num(r, "source_id") != 0 ? store.find("sources", num(r, "source_id")) : null;
            JsonObject v = new JsonObject();
            v.addProperty("id", num(r, "id"));
            v.addProperty("callSid", str(r, "uuid"));
            v.addProperty("type", "呼出");
            v.addProperty("agent", str(agentUser, "name"));
            boolean colleague = store.findBy("users", "mobile", str(r, "from_mobile")) != null
                    && store.findBy("users", "mobile", str(r, "to_mobile")) != null;
            boolean traced = num(r, "trace_id") != 0 || num(r, "bargain_trace_id") != 0;
            v.addProperty("category", target == null ? colleague ? "agents" : "unknown" : client ? "clients" : "sources");
            v.addProperty("call_time", str(r, "call_time") == null ? "0" : str(r, "call_time"));
            v.addProperty("has_relation", target == null ? "" : traced ? "已跟进" : "未跟进");
            v.addProperty("created_at", str(r, "created_at"));
            v.addProperty("from_mobile", str(r, "from_mobile"));
            v.addProperty("from_name", str(agentUser, "name"));
            v.addProperty("to_mobile", str(r, "to_mobile"));
            v.addProperty("to_name", target == null ? null : client ? str(target, "name") : str(target, "owner_name"));
            JsonObject trace = new JsonObject();
            // a call of a client or listing not followed up yet may get its follow-up (录入跟进);
            // one placed from a deal gets a follow-up of the deal
            trace.addProperty("is_remark", target != null && !traced);
            trace.addProperty("type", "DH");
            trace.addProperty("bargain_id", str(r, "bargain_id"));
            trace.addProperty("bargain_call_phone", str(r, "bargain_id") != null);
            v.add("if_trace", trace);
            JsonObject permission = new JsonObject();
            permission.addProperty("if_play", false);
            permission.addProperty("if_play_message", "暂无录音");
            v.add("permission", permission);
            if (target != null) {
                JsonObject info = client ? view(c, target) : target.deepCopy();
                if (client) { // a listing's row reads its own category (出售, 出租, 租售)
                    info.addProperty("category", "clients");
                }
                for (String k : new String[]{"price_range", "archsqure_range", "rent_price_range"}) {
                    wholeEnds(info, k);
                }
                v.add("info", info);
            }
            views.add(v);
        }
        return s.page(c, views, "data");
    }

    /** CallInfo1 reads a range's ends as whole numbers: an end left empty in the form is left out. */
    private static void wholeEnds(JsonObject info, String field) {
        JsonObject range = info.has(field) && info.get(field).isJsonObject() ? info.getAsJsonObject(field) : new JsonObject();
        for (String end : new String[]{"f", "t"}) {
            String value = str(range, end);
            range.remove(end);
            if (value != null && !value.isEmpty()) {
                range.addProperty(end, new java.math.BigDecimal(value).intValue());
            }
        }
    }

    /** CallTraceResult: a placed call taken back before it connected. */
    private JsonObject cancelCall(ApiServer.Call c) {
        JsonObject call = store.findBy("calls", "uuid", c.param("callSid"));
        JsonObject out = ok();
        out.addProperty("exists", call != null);
        if (call != null && num(call, "user_id") == c.userId()) {
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "cancelled");
            store.update("calls", num(call, "id"), changes);
        }
        return out;
    }

    /** A call by its record id (as the call record screen names it) or its sid. */
    private JsonObject callOf(String key) {
        JsonObject call = store.findBy("calls", "uuid", key);
        if (call == null && key != null && key.matches("\\d+")) {
            call = store.find("calls", Long.parseLong(key));
        }
        return call;
    }

    /** Relates a call to a listing or client (toType, toId). */
    private JsonObject relateCall(ApiServer.Call c) {
        JsonObject call = callOf(c.vars.get("uuid"));
        if (call == null || !ApiServer.sameCompany(c, call)) {
            return refuse("通话记录不存在");
        }
        String toType = c.param("toType");
        boolean client = "clients".equals(toType);
        JsonObject target = trackable(c, client ? "clients" : "sources", c.num("toId", -1));
        if (target == null) {
            return refuse(client ? "客源不存在" : "房源不存在");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty(client ? "client_id" : "source_id", num(target, "id"));
        store.update("calls", num(call, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "关联成功");
        return out;
    }

    /**
     * ClientCheckAllResult: the company's clients with this phone; the screen reads code 1001 as
     * "there are such clients" (with the note under message) and 1000 as "none".
     */
    private JsonObject clientsOfPhone(ApiServer.Call c) {
        String phone = c.param("phone") != null ? c.param("phone") : c.param("key_word");
        JsonArray data = new JsonArray();
        for (JsonObject r : store.where("clients", x -> ApiServer.sameCompany(c, x))) {
            for (JsonElement m : arr(r, "mobiles")) {
                if (phone != null && phone.equals(str(m.getAsJsonObject(), "phone"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(num(r, "id")));
                    o.addProperty("uuid", str(r, "uuid"));
                    o.addProperty("name", str(r, "name"));
                    data.add(o);
                    break;
                }
            }
        }
        JsonObject out = data.size() == 0 ? ok() : new JsonObject();
        out.addProperty("code", data.size() == 0 ? 1000 : 1001);
        out.add("data", data);
        JsonArray message = new JsonArray();
        message.add(data.size() == 0 ? "该号码暂无客源" : "该号码已有" + data.size() + "个客源");
        out.add("message", message);
        return out;
    }
}
