// Stand-in for the agency's API (not served): the routes of the jobs of new homes and other.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.str;

final class NewHomeRoutes {

    private NewHomeRoutes() {
    }

    static void register(ApiServer s) {
        // ---- the new-home H5 portal (NewHouseActivity: http://h5.newhouse.example//erp/new-source?token=...) ----
        s.open("GET", "/erp/new-source", c -> newHomePortal(s, c));
        // ---- the financial services H5 portal (FinancialListActivity: http://finance.example//erp/jr?token=...) ----
        s.open("GET", "/erp/jr", c -> financePortal(s, c));
        // ---- the city, district and business pickers ----
        s.auth("GET", "common/open-cities", c -> cities(s, c));
        s.auth("GET", "common/city/{id}/district", c -> under(s, c, "districts", "city_id"));
        s.auth("GET", "common/district/{id}/business", c -> under(s, c, "businesses", "district_id"));
        // ---- new-home projects ----
        s.auth("POST", "new-source/community/index", c -> communities(s, c));
        s.auth("GET", "new-source/community/drop-down", c -> dropDown(s, c));
        s.auth("GET", "new-source/community/show/{id}", c -> community(s, c));
        s.auth("POST", "new-source/community/count", c -> counts(s, c));
        s.auth("POST", "new-source/article/index", c -> articles(s, c));
        s.auth("GET", "new-source/article/show/{id}", c -> article(s, c));
        // ---- reports of clients to projects ----
        s.auth("POST", "new-source/report/store", c -> addReport(s, c));
        s.auth("POST", "new-source/report/index", c -> reports(s, c));
        s.auth("GET", "new-source/report/show/{id}", c -> report(s, c));
        s.auth("PUT", "new-source/report/confirm/{id}", c -> confirmReport(s, c));
        s.auth("PUT", "new-source/report/invalid/{id}", c -> invalidReport(s, c));
        s.auth("PUT", "new-source/report/set-progress/{id}", c -> reportProgress(s, c));
        s.auth("PUT", "new-source/report/update/{id}", c -> updateReport(s, c));
        s.auth("GET", "new-source/look/{id}/about-look", c -> clientLooks(s, c));
        s.auth("GET", "new-source/look/{id}/about-chip", c -> clientChips(s, c));
        s.auth("GET", "new-source/look/{id}/about-subscribe", c -> reportSubscriptions(s, c));
        // ---- subscriptions (认购) ----
        s.auth("POST", "new-source/subscribe/index", c -> subscriptions(s, c));
        s.auth("GET", "new-source/subscribe/show/{id}", c -> subscription(s, c));
        s.auth("PUT", "new-source/subscribe/approve/{id}", c -> approveSubscription(s, c));
        s.auth("PUT", "new-source/subscribe/update/{id}", c -> updateSubscription(s, c));
        // ---- new-home viewings (新房带看) ----
        s.auth("GET", "setting/new-source", c -> lookSetting(s, c));
        s.auth("POST", "new-source/look/store", c -> addLook(s, c));
        s.auth("POST", "new-source/look/index", c -> looks(s, c));
        s.auth("GET", "new-source/look/{id}", c -> look(s, c));
        s.auth("PUT", "new-source/look/{id}/accept", c -> acceptLook(s, c));
        s.auth("GET", "new-source/look/community/{id}/get-assigner-agents", c -> receivers(s, c));
        s.auth("PUT", "new-source/look/{id}/upload", c -> uploadLook(s, c));
        s.auth("POST", "clock/{id}/store", c -> punchLook(s, c));
        s.auth("POST", "clock/community/{id}/index", c -> punchPlaces(s, c));
        s.auth("PUT", "new-source/look/{id}/invalid", c -> lookStep(s, c, null, "无效", "invalid_remark"));
        s.auth("PUT", "new-source/look/{id}/approve", c -> lookStep(s, c, "待审核", "已审核", "verify_remark"));
        s.auth("DELETE", "new-source/look/{id}", c -> deleteLook(s, c));
    }

    // =====================================================================================
    // The H5 portals: pages for the web views, signed in by the token of their URL
    // =====================================================================================

    /** The user of the page's token, or null. */
    private static JsonObject pageUser(ApiServer s, ApiServer.Call c) {
        String token = c.param("token");
        JsonObject t = token == null || token.isEmpty() ? null : s.store().findBy("tokens", "token", token);
        return t == null ? null : s.store().find("users", num(t, "user_id"));
    }

    private static JsonObject page(int status, String title, String body) {
        JsonObject out = new JsonObject();
        out.addProperty("_html", "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>");
        if (status != 200) {
            out.addProperty("_status", status);
        }
        return out;
    }

    private static String signedOut() {
        return "<p id=\"signed-out\">登录已失效，请重新登录</p>";
    }

    /** New homes of the city the URL names: the agent, the menu the company enables, the city's projects. */
    private static JsonObject newHomePortal(ApiServer s, ApiServer.Call c) {
        JsonObject user = pageUser(s, c);
        if (user == null) {
            return page(401, "新房", signedOut());
        }
        JsonObject company = s.store().find("companies", num(user, "company_id"));
        if (!bool(company, "is_xinfang")) {
            return page(403, "新房", "<p id=\"closed\">贵公司未开通新房业务</p>");
        }
        String cityId = c.param("city_id");
        StringBuilder b = new StringBuilder();
        b.append("<h1 id=\"city\" data-city-id=\"").append(esc(cityId)).append("\">").append(esc(c.param("city")))
                .append("</h1>");
        b.append("<p id=\"agent\">").append(esc(str(user, "name"))).append("</p>");
        b.append("<ul id=\"menu\">");
        String[] menu = {"新房列表", "报备列表", "统计", "认购管理列表", "我的报备"};
        for (JsonElement e : arr(company, "xinfang_button")) {
            int i = e.getAsInt();
            if (i >= 0 && i < menu.length) {
                b.append("<li>").append(menu[i]).append("</li>");
            }
        }
        b.append("</ul><ul id=\"projects\">");
        for (JsonObject r : s.store().where("new_communities", r -> cityId != null && cityId.equals(str(r, "city_id")))) {
            b.append("<li data-id=\"").append(num(r, "id")).append("\">").append(esc(str(r, "title")))
                    .append(" ").append(esc(str(r, "current_price"))).append("</li>");
        }
        b.append("</ul>");
        return page(200, "新房", b.toString());
    }

    /** Financial services: the agent and the services the company enables. */
    private static JsonObject financePortal(ApiServer s, ApiServer.Call c) {
        JsonObject user = pageUser(s, c);
        if (user == null) {
            return page(401, "金融", signedOut());
        }
        JsonObject company = s.store().find("companies", num(user, "company_id"));
        if (!bool(company, "is_jinrong")) {
            return page(403, "金融", "<p id=\"closed\">贵公司未开通金融业务</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<p id=\"agent\">").append(esc(str(user, "name"))).append("</p><ul id=\"services\">");
        String[] menu = {"贷款申请", "我的申请", "公告"};
        for (JsonElement e : arr(company, "jinrong_button")) {
            int i = e.getAsInt();
            if (i >= 0 && i < menu.length) {
                b.append("<li>").append(menu[i]).append("</li>");
            }
        }
        b.append("</ul>");
        return page(200, "金融", b.toString());
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // =====================================================================================
    // Pickers: the open cities, a city's districts, a district's business areas
    // =====================================================================================

    /** City: the cities the agency works in. */
    private static JsonObject cities(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject r : s.store().all("cities")) {
            data.add(r.deepCopy());
        }
        return ApiServer.ok(data);
    }

    /** DistrictList / BusinessList: the records of the collection under the path's id. */
    private static JsonObject under(ApiServer s, ApiServer.Call c, String collection, String parent) {
        JsonArray data = new JsonArray();
        for (JsonObject r : s.store().where(collection, r -> num(r, parent) == c.idVar())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(r, "id"));
            o.addProperty("name", str(r, "name"));
            data.add(o);
        }
        return ApiServer.ok(data);
    }

    // =====================================================================================
    // New-home projects
    // =====================================================================================

    /**
     * GetNewHouseList / NhlistSearchEntity: the projects of the city, by the filters of
     * NewHouseParam (district, business areas, the project picked, sale states, the 价格, 房屋 and
     * 更多 panels, ordered by price for sort asc/desc) and NewHouseParam1 (keywords of the title).
     */
    private static JsonObject communities(ApiServer s, ApiServer.Call c) {
        String cityId = c.param("city_id");
        String districtId = c.param("district_id");
        String keyword = c.param("keywords");
        String community = c.param("community_id");
        String room = c.param("room");
        JsonArray status = c.params.has("sale_status") && c.params.get("sale_status").isJsonArray()
                ? c.params.getAsJsonArray("sale_status") : new JsonArray();
        JsonArray business = c.params.has("business_id") && c.params.get("business_id").isJsonArray()
                ? c.params.getAsJsonArray("business_id") : new JsonArray();
        List<JsonObject> rows = s.store().where("new_communities", r ->
                (cityId == null || cityId.isEmpty() || cityId.equals(str(r, "city_id")))
                        && (districtId == null || districtId.isEmpty() || districtId.equals(str(r, "district_id")))
                        && (keyword == null || keyword.isEmpty() || String.valueOf(str(r, "title")).contains(keyword))
                        && (community == null || community.isEmpty() || community.equals(String.valueOf(num(r, "id"))))
                        && (business.size() == 0 || r.has("business_id") && business.contains(r.get("business_id")))
                        && (status.size() == 0 || status.contains(r.get("sale_status")))
                        && within(str(r, "current_price"), c.params.get("price"), 10000) // the grid's 万元/㎡, the project's 元/㎡
                        && within(str(r, "total_price"), c.params.get("allPrice"), 1)
                        && within(str(r, "square_scope"), c.params.get("square"), 1)
                        && (room == null || room.isEmpty() || within(str(r, "room_scope"), room, room, 1))
                        && in(c, "decoration_level", r) && in(c, "community_type", r) && in(c, "floor_type", r)
                        && features(c, r));
        if ("asc".equals(c.param("sort")) || "desc".equals(c.param("sort"))) {
            rows.sort(Comparator.comparingDouble(r -> ("asc".equals(c.param("sort")) ? 1 : -1) * num(r, "current_price")));
        }
        return s.page(c, rows, "data");
    }

    /** Whether value, or its range "a-b", meets the range {f, t} sent (times unit); an absent range meets all. */
    private static boolean within(String value, JsonElement range, double unit) {
        return range == null || !range.isJsonObject()
                || within(value, str(range.getAsJsonObject(), "f"), str(range.getAsJsonObject(), "t"), unit);
    }

    /** Whether value, or its range "a-b", overlaps f-t (times unit); an empty or "0" end is open. */
    private static boolean within(String value, String f, String t, double unit) {
        if (value == null) {
            return false;
        }
        String[] v = value.split("-");
        return (t == null || t.isEmpty() || Double.parseDouble(t) == 0 || Double.parseDouble(v[0]) <= Double.parseDouble(t) * unit)
                && (f == null || f.isEmpty() || Double.parseDouble(v[v.length - 1]) >= Double.parseDouble(f) * unit);
    }

    /** Whether the project's field is one of the values the list field sent names (any when none). */
    private static boolean in(ApiServer.Call c, String field, JsonObject r) {
        JsonArray sent = c.params.has(field) && c.params.get(field).isJsonArray() ? c.params.getAsJsonArray(field) : new JsonArray();
        return sent.size() == 0 || sent.contains(r.get(field));
    }

    /** Whether the project has each feature (学区房, 地铁房, 封闭, 旅居, 海外地产) sent as "1". */
    private static boolean features(ApiServer.Call c, JsonObject r) {
        for (String f : new String[]{"is_school", "is_subway", "is_close", "is_sojourn", "is_abroad"}) {
            if ("1".equals(c.param(f)) && !bool(r, f)) {
                return false;
            }
        }
        return true;
    }

    /** NewHouseDetail: the project, its floor plans (house_type) a list, empty for a project with none. */
    private static JsonObject community(ApiServer s, ApiServer.Call c) {
        JsonObject out = s.get("new_communities", "data").run(c);
        if (out.has("data") && !out.getAsJsonObject("data").has("house_type")) {
            out.getAsJsonObject("data").add("house_type", new JsonArray());
        }
        return out;
    }

    /**
     * NhSetEntity: the filter options (price, total price and area ranges, rooms, property and
     * building types as the settings give them; sale states and decorations of the projects on
     * record) and the title of the newest article.
     */
    private static JsonObject dropDown(ApiServer s, ApiServer.Call c) {
        List<JsonObject> settings = s.store().all("new_source_options");
        JsonObject source = settings.isEmpty() ? new JsonObject() : settings.get(0).deepCopy();
        source.remove("id");
        JsonArray status = new JsonArray();
        JsonArray decoration = new JsonArray();
        for (JsonObject r : s.store().all("new_communities")) {
            if (r.has("sale_status") && !status.contains(r.get("sale_status"))) {
                status.add(r.get("sale_status"));
            }
            if (r.has("decoration_level") && !decoration.contains(r.get("decoration_level"))) {
                decoration.add(r.get("decoration_level"));
            }
        }
        source.add("status", status);
        source.add("decoration_level", decoration);
        JsonObject out = ApiServer.ok();
        out.add("source", source);
        List<JsonObject> articles = s.store().all("new_articles");
        if (!articles.isEmpty()) {
            JsonObject news = new JsonObject();
            news.addProperty("name", str(articles.get(articles.size() - 1), "name"));
            out.add("news", news);
        }
        return out;
    }

    // =====================================================================================
    // Reports (报备): an agent registers a client of the company to a project
    // =====================================================================================

    /** NewBbParam: the project and the client must be on record; a client is reported to a project once. */
    private static JsonObject addReport(ApiServer s, ApiServer.Call c) {
        JsonObject community = s.store().find("new_communities", c.num("community_id", -1));
        if (community == null) {
            return ApiServer.refuse("请选择报备楼盘");
        }
        JsonObject client = s.store().find("clients", c.num("client_id", -1));
        if (client == null || !ApiServer.sameCompany(c, client)) {
            return ApiServer.refuse("请选择报备客户");
        }
        if (s.store().count("new_reports", r -> num(r, "client_id") == num(client, "id")
                && num(r, "community_id") == num(community, "id") && !"无效".equals(str(r, "status"))) > 0) {
            return ApiServer.refuse("该客户已报备此楼盘");
        }
        JsonObject r = new JsonObject();
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("agent_id", c.userId());
        r.addProperty("create_agent_name", str(c.user, "name"));
        r.addProperty("client_id", String.valueOf(num(client, "id")));
        r.addProperty("client_name", str(client, "name"));
        JsonArray mobiles = arr(client, "mobiles");
        r.addProperty("client_mobile", mobiles.size() > 0 ? str(mobiles.get(0).getAsJsonObject(), "phone") : "");
        r.addProperty("community_id", String.valueOf(num(community, "id")));
        r.addProperty("community_name", str(community, "title"));
        r.addProperty("project_type", str(community, "project_type"));
        r.addProperty("follower_num", c.param("follower_num"));
        r.addProperty("previewed_at", c.param("previewed_at"));
        r.addProperty("description", c.param("description"));
        r.addProperty("progress", "报备");
        r.addProperty("status", "待确认");
        r.addProperty("created_at", ApiServer.now());
        s.store().insert("new_reports", r);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "报备成功");
        return out;
    }

    /** BbClientListEntity: the company's reports (mine = 1: the caller's), by the filters of NewhouseBbClientParam. */
    private static JsonObject reports(ApiServer s, ApiServer.Call c) {
        boolean mine = c.num("mine", 0) == 1;
        String community = c.param("community_id");
        String keywords = c.param("keywords");
        String progress = c.param("report_progress");
        String status = c.param("report_status");
        List<JsonObject> rows = s.store().where("new_reports", r -> ApiServer.sameCompany(c, r)
                && (!mine || num(r, "agent_id") == c.userId())
                && (community == null || community.isEmpty() || community.equals(str(r, "community_id")))
                && (keywords == null || keywords.isEmpty() || String.valueOf(str(r, "client_name")).contains(keywords)
                        || String.valueOf(str(r, "client_mobile")).contains(keywords))
                && (progress == null || progress.isEmpty() || progress.equals(str(r, "progress")))
                && (status == null || status.isEmpty() || status.equals(str(r, "status"))));
        java.util.Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    // =====================================================================================
    // New-home viewings: recorded by the client's agent, received (confirmed) by the project's
    // agent, punched on site, the sheet uploaded, then verified; or made invalid.
    // =====================================================================================

    /** The states of a viewing, in order, as the settings offer them for the list's tabs. */
    static final String[] LOOK_STATES = {"待确认", "待打卡", "待上传", "待审核", "已审核", "无效"};

    /** GetNewHouseSetting: the date kinds and the states the list filters by. */
    private static JsonObject lookSetting(ApiServer s, ApiServer.Call c) {
        JsonObject data = new JsonObject();
        JsonArray dates = new JsonArray();
        String[][] kinds = {{"created_at", "录入时间"}, {"received_at", "接待时间"}};
        for (String[] k : kinds) {
            JsonObject d = new JsonObject();
            d.addProperty("key", k[0]);
            d.addProperty("value", k[1]);
            dates.add(d);
        }
        JsonArray states = new JsonArray();
        for (String state : LOOK_STATES) {
            JsonObject st = new JsonObject();
            st.addProperty("key", "status");
            st.addProperty("title", state);
            st.addProperty("value", state);
            states.add(st);
        }
        data.add("date_type", dates);
        data.add("status", states);
        return ApiServer.ok(data);
    }

    private static String fullName(ApiServer s, JsonObject user) {
        JsonObject org = s.store().find("orgs", num(user, "org_id"));
        return (org == null ? "" : str(org, "name") + "-") + str(user, "name");
    }

    /** CommunityLook: one viewing of the client a community, led by the chosen agent. */
    private static JsonObject addLook(ApiServer s, ApiServer.Call c) {
        JsonObject agent = s.store().find("users", c.num("agent_id", -1));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return ApiServer.refuse("请选择带看人");
        }
        JsonObject client = s.store().find("clients", c.num("client_id", -1));
        if (client == null || !ApiServer.sameCompany(c, client)) {
            return ApiServer.refuse("客户不存在");
        }
        JsonArray communities = c.params.has("communities") && c.params.get("communities").isJsonArray()
                ? c.params.getAsJsonArray("communities") : new JsonArray();
        if (communities.size() == 0) {
            return ApiServer.refuse("请输入带看小区");
        }
        String description = c.param("description");
        for (JsonElement e : communities) {
            JsonObject community = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("company_id", num(c.user, "company_id"));
            r.addProperty("user_id", c.userId());
            r.addProperty("agent_id", num(agent, "id"));
            r.addProperty("client_id", num(client, "id"));
            r.addProperty("client_name", str(client, "name"));
            r.addProperty("client_gender", str(client, "gender"));
            r.addProperty("client_agent_name_full", fullName(s, c.user));
            r.addProperty("look_agent_name_full", fullName(s, agent));
            r.addProperty("community_id", str(community, "id"));
            r.addProperty("community_name", str(community, "title"));
            r.addProperty("out_num", c.param("out_num"));
            r.addProperty("need_car", bool(c.params, "need_car") ? "1" : "0");
            r.addProperty("description", description);
            r.addProperty("reminder_time", c.param("reminder_time"));
            r.addProperty("new_look_at", str(community, "new_look_at"));
            r.addProperty("status", LOOK_STATES[0]);
            r.addProperty("created_at", ApiServer.now());
            s.store().insert("new_looks", r);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    /** GetNewHouseTrackListResult: viewings the caller recorded or leads (a manager: the company's), by state, community and date. */
    private static JsonObject looks(ApiServer s, ApiServer.Call c) {
        String status = c.param("status");
        String loupan = c.param("loupan");
        String dateKey = c.param("time_type");
        String start = c.param("start_at");
        String end = c.param("end_at");
        List<JsonObject> rows = s.store().where("new_looks", r -> ApiServer.sameCompany(c, r)
                && (bool(c.user, "if_manager") || num(r, "user_id") == c.userId() || num(r, "agent_id") == c.userId())
                && (status == null || status.isEmpty() || status.equals(str(r, "status")))
                && (loupan == null || loupan.isEmpty() || String.valueOf(str(r, "community_name")).contains(loupan))
                && inDates(str(r, dateKey == null || dateKey.isEmpty() ? "created_at" : dateKey), start, end));
        java.util.Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    static boolean inDates(String at, String start, String end) {
        if ((start == null || start.isEmpty()) && (end == null || end.isEmpty())) {
            return true;
        }
        if (at == null) {
            return false;
        }
        String day = at.length() >= 10 ? at.substring(0, 10) : at;
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    /**
     * LooatDeatil: the viewing with its client, its steps (log) and what the caller may do: the
     * leading agent receives it (or cancels that) and punches on site; either agent uploads the
     * sheet; a manager verifies it (or cancels that) or makes it invalid, as the recorder may;
     * the recorder deletes it while it waits to be received.
     */
    private static JsonObject look(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("记录不存在");
        }
        String state = str(r, "status");
        boolean leader = num(r, "agent_id") == c.userId();
        boolean recorder = num(r, "user_id") == c.userId();
        boolean manager = bool(c.user, "if_manager");
        JsonObject d = r.deepCopy();
        d.addProperty("community_id", num(r, "community_id"));
        d.addProperty("need_car", bool(r, "need_car") ? "1" : "0");
        JsonObject client = s.store().find("clients", num(r, "client_id"));
        d.addProperty("client_name", str(client, "name"));
        d.addProperty("client_gender", "f".equals(str(client, "gender")) ? "女士" : "先生");
        JsonObject city = s.store().find("cities", num(s.store().find("new_communities", num(r, "community_id")), "city_id"));
        d.addProperty("client_city", str(city, "name"));
        if (client != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", num(client, "id"));
            info.addProperty("uuid", str(client, "uuid"));
            info.addProperty("type", str(client, "category"));
            info.addProperty("name", str(client, "name"));
            JsonArray mobiles = new JsonArray();
            for (JsonElement e : arr(client, "mobiles")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("client_phone_id", str(m, "client_phone_id"));
                String phone = String.valueOf(str(m, "phone"));
                o.addProperty("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                o.addProperty("phone_attr", str(m, "phone_attr"));
                o.addProperty("if_call", bool(m, "if_can_call"));
                mobiles.add(o);
            }
            info.add("mobiles", mobiles);
            JsonObject buttons = new JsonObject();
            buttons.addProperty("if_view_mobile", leader || recorder);
            buttons.addProperty("if_mobile", leader || recorder);
            info.add("buttons", buttons);
            d.add("client_info", info);
        }
        JsonObject b = new JsonObject();
        b.addProperty("if_accept", leader && LOOK_STATES[0].equals(state));
        b.addProperty("if_cancel_accept", leader && LOOK_STATES[1].equals(state));
        b.addProperty("if_clock", leader && LOOK_STATES[1].equals(state));
        b.addProperty("if_upload", (leader || recorder) && LOOK_STATES[2].equals(state));
        b.addProperty("if_approve", manager && LOOK_STATES[3].equals(state));
        b.addProperty("if_cancel_approve", manager && LOOK_STATES[4].equals(state));
        b.addProperty("if_invalid", (manager || recorder) && !LOOK_STATES[4].equals(state) && !LOOK_STATES[5].equals(state));
        b.addProperty("if_delete", recorder && LOOK_STATES[0].equals(state));
        b.addProperty("if_huifang", false);
        d.add("buttons", b);
        d.add("log", arr(r, "log").deepCopy());
        return ApiServer.ok(d);
    }

    /** Adds a step to the viewing's log (LooatDeatil.LogBean) within changes. */
    private static void lookLog(ApiServer.Call c, JsonObject r, JsonObject changes, String type, String remarks,
                                String clockAddress, JsonElement links) {
        JsonArray log = arr(r, "log").deepCopy();
        JsonObject l = new JsonObject();
        l.addProperty("agent_name", str(c.user, "name"));
        l.addProperty("type", type);
        l.addProperty("content", type);
        l.addProperty("created_at", ApiServer.now());
        l.addProperty("new_look_at", str(r, "new_look_at"));
        l.addProperty("remarks", remarks);
        l.addProperty("clock_address", clockAddress);
        JsonArray link = new JsonArray();
        if (links != null && links.isJsonArray()) {
            for (JsonElement e : links.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject k = new JsonObject();
                k.addProperty("link", str(o, "link") != null ? str(o, "link") : str(o, "url"));
                k.addProperty("name", str(o, "name"));
                link.add(k);
            }
        }
        l.add("link", link);
        log.add(l);
        changes.add("log", log);
    }

    /**
     * GetAssignerAgentListResult: who may receive a viewing at the project (案场接待人): the
     * company's agents, name_full from the agent up to the head office ("李娜/西城二店/总部").
     */
    private static JsonObject receivers(ApiServer s, ApiServer.Call c) {
        if (s.store().find("new_communities", c.idVar()) == null) {
            return ApiServer.refuse("楼盘不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject u : s.store().where("users", u -> ApiServer.sameCompany(c, u) && bool(u, "is_agent"))) {
            StringBuilder full = new StringBuilder(String.valueOf(str(u, "name")));
            for (JsonObject org = s.store().find("orgs", num(u, "org_id")); org != null;
                 org = s.store().find("orgs", num(org, "parent_id"))) {
                full.append('/').append(str(org, "name"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(u, "id"));
            o.addProperty("name", str(u, "name"));
            o.addProperty("name_full", full.toString());
            data.add(o);
        }
        return ApiServer.ok(data);
    }

    /** NewHouseTrackConfirm: the leading agent receives the viewing (待确认 -> 待打卡), or cancels that. */
    private static JsonObject acceptLook(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("记录不存在");
        }
        JsonObject changes = new JsonObject();
        if (LOOK_STATES[0].equals(str(r, "status"))) {
            String receivedAt = c.param("received_at");
            if (receivedAt == null || receivedAt.isEmpty()) {
                return ApiServer.refuse("请选择接待时间");
            }
            changes.addProperty("status", LOOK_STATES[1]);
            changes.addProperty("received_at", receivedAt);
            changes.addProperty("receive_agent_id", c.param("agent_id"));
            changes.addProperty("receive_remark", c.param("remark"));
            lookLog(c, r, changes, "确认接待", c.param("remark"), null, null);
        } else if (LOOK_STATES[1].equals(str(r, "status"))) {
            changes.addProperty("status", LOOK_STATES[0]);
            changes.add("received_at", null);
            lookLog(c, r, changes, "取消接待", null, null, null);
        } else {
            return ApiServer.refuse("当前状态不能确认接待");
        }
        s.store().update("new_looks", num(r, "id"), changes);
        return ApiServer.ok();
    }

    /** A step of the sheet: from state from (null: any but the last two) to state to, with its remark. */
    private static JsonObject lookStep(ApiServer s, ApiServer.Call c, String from, String to, String remarkField) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("记录不存在");
        }
        String state = str(r, "status");
        JsonObject changes = new JsonObject();
        if (from == null ? ("已审核".equals(state) || "无效".equals(state)) : !from.equals(state) && !to.equals(state)) {
            return ApiServer.refuse("当前状态不能" + ("无效".equals(to) ? "设为无效" : "复核"));
        }
        // approve again on a verified sheet cancels the verification
        changes.addProperty("status", to.equals(state) && from != null ? from : to);
        changes.addProperty(remarkField, c.param("remark"));
        lookLog(c, r, changes, str(changes, "status"), c.param("remark"), null, null);
        s.store().update("new_looks", num(r, "id"), changes);
        return ApiServer.ok();
    }

    private static JsonObject deleteLook(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("只能删除自己录入的带看");
        }
        if (!LOOK_STATES[0].equals(str(r, "status"))) {
            return ApiServer.refuse("已接待的带看不能删除");
        }
        s.store().remove("new_looks", num(r, "id"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    /**
     * dictionary?for=new_source_look: the projects the client is reported to (a report not made
     * invalid), as communities (GetCommunityListResult), by keyword.
     */
    static JsonObject lookCommunities(ApiServer s, ApiServer.Call c) {
        String client = c.param("client_id");
        String word = c.param("keyword");
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject p : s.store().all("new_communities")) {
            boolean reported = s.store().count("new_reports", r -> ApiServer.sameCompany(c, r)
                    && String.valueOf(client).equals(str(r, "client_id"))
                    && String.valueOf(num(p, "id")).equals(str(r, "community_id"))
                    && !"无效".equals(str(r, "status"))) > 0;
            if (reported && (word == null || word.isEmpty() || String.valueOf(str(p, "title")).contains(word))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(p, "id"));
                o.addProperty("title", str(p, "title"));
                o.addProperty("address", str(p, "address"));
                o.addProperty("city_id", num(p, "city_id"));
                o.addProperty("district_id", num(p, "district_id"));
                JsonObject city = new JsonObject();
                city.addProperty("id", num(p, "city_id"));
                city.addProperty("name", str(p, "city_name"));
                o.add("city", city);
                JsonObject district = new JsonObject();
                district.addProperty("id", num(p, "district_id"));
                district.addProperty("name", str(p, "district_name"));
                o.add("district", district);
                o.addProperty("pos_cox", str(p, "pos_cox"));
                o.addProperty("pos_coy", str(p, "pos_coy"));
                rows.add(o);
            }
        }
        return s.page(c, rows, "data");
    }

    /** How far from a project (metres) its punch places are offered. */
    static final double PUNCH_RANGE = 2000;

    /**
     * AroundHouse: the places of the project (the path's id) where the agent may punch, when the
     * agent is within PUNCH_RANGE of it: the project itself and its sales centre (community_id set).
     * The app sends the latitude as pos_cox and the longitude as pos_coy; projects keep the
     * longitude in pos_cox and the latitude in pos_coy.
     */
    private static JsonObject punchPlaces(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        JsonObject p = s.store().find("new_communities", c.idVar());
        double lat = parse(c.param("pos_cox"));
        double lng = parse(c.param("pos_coy"));
        if (p != null && !Double.isNaN(lat) && !Double.isNaN(lng)
                && metres(lat, lng, parse(str(p, "pos_coy")), parse(str(p, "pos_cox"))) <= PUNCH_RANGE) {
            JsonObject place = new JsonObject();
            place.addProperty("id", num(p, "id"));
            place.addProperty("title", str(p, "title"));
            place.addProperty("address", str(p, "address"));
            place.addProperty("pos_cox", str(p, "pos_cox"));
            place.addProperty("pos_coy", str(p, "pos_coy"));
            if (str(p, "sale_company_loc") != null) {
                JsonObject office = place.deepCopy();
                office.addProperty("title", str(p, "title") + "售楼处");
                office.addProperty("address", str(p, "sale_company_loc"));
                office.addProperty("community_id", String.valueOf(num(p, "id")));
                data.add(office);
            }
            data.add(place);
        }
        return ApiServer.ok(data);
    }

    private static double parse(String v) {
        try {
            return v == null ? Double.NaN : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Distance on the earth's surface between two points (haversine). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** PunchCardParam: the leading agent's punch at the project (待打卡 -> 待上传), with place and photos. */
    private static JsonObject punchLook(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("记录不存在");
        }
        if (num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("只有带看人可以打卡");
        }
        if (!LOOK_STATES[1].equals(str(r, "status"))) {
            return ApiServer.refuse("当前状态不能打卡");
        }
        String place = c.param("community_place");
        if (place == null || place.isEmpty() || !String.valueOf(c.num("community_id", 0)).equals(str(r, "community_id"))) {
            return ApiServer.refuse("请选择打卡地点");
        }
        if (!c.params.has("links") || !c.params.get("links").isJsonArray() || c.params.getAsJsonArray("links").size() == 0) {
            return ApiServer.refuse("请上传凭证");
        }
        JsonObject clock = new JsonObject();
        clock.addProperty("user_id", c.userId());
        clock.addProperty("clockable_id", num(r, "id"));
        clock.addProperty("placeable_type", c.param("placeable_type"));
        clock.addProperty("place", c.param("place"));
        clock.addProperty("community_id", c.num("community_id", 0));
        clock.addProperty("community_place", place);
        clock.addProperty("latitude", c.param("latitude"));
        clock.addProperty("longitude", c.param("longitude"));
        clock.addProperty("remark", c.param("remark"));
        if (c.params.has("links")) {
            clock.add("links", c.params.get("links").deepCopy());
        }
        clock.addProperty("created_at", ApiServer.now());
        s.store().insert("new_look_clocks", clock);
        JsonObject changes = new JsonObject();
        changes.addProperty("status", LOOK_STATES[2]);
        changes.addProperty("clocked_at", ApiServer.now());
        lookLog(c, r, changes, "打卡", c.param("remark"), place, c.params.get("links"));
        s.store().update("new_looks", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "打卡成功");
        return out;
    }

    /** NewHouseTrackUpload: the viewing sheet's photos (待上传 -> 待审核). */
    private static JsonObject uploadLook(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("记录不存在");
        }
        if (!LOOK_STATES[2].equals(str(r, "status"))) {
            return ApiServer.refuse("当前状态不能上传");
        }
        JsonArray links = c.params.has("links") && c.params.get("links").isJsonArray()
                ? c.params.getAsJsonArray("links") : new JsonArray();
        if (links.size() == 0) {
            return ApiServer.refuse("请选择上传凭证");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", LOOK_STATES[3]);
        changes.add("links", links.deepCopy());
        changes.addProperty("upload_remark", c.param("remark"));
        lookLog(c, r, changes, "上传看房单", c.param("remark"), null, links);
        s.store().update("new_looks", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "上传成功");
        return out;
    }

    /** The stages of a report after it is confirmed. */
    static final String[] REPORT_PROGRESS = {"报备", "到访", "认筹", "认购", "签约"};

    private static JsonObject ownReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_reports", c.idVar());
        return r == null || !ApiServer.sameCompany(c, r) ? null : r;
    }

    private static void log(ApiServer s, ApiServer.Call c, JsonObject r, String type, String content) {
        JsonArray logs = arr(r, "logs").deepCopy();
        JsonObject l = new JsonObject();
        l.addProperty("id", String.valueOf(logs.size() + 1));
        l.addProperty("type", type);
        l.addProperty("type_zh", type);
        l.addProperty("content", content);
        l.addProperty("agent_id", String.valueOf(c.userId()));
        l.addProperty("agent_org", fullName(s, c.user));
        l.addProperty("created_at", ApiServer.now());
        logs.add(l);
        JsonObject changes = new JsonObject();
        changes.add("logs", logs);
        s.store().update("new_reports", num(r, "id"), changes);
    }

    /**
     * BbDetail: the report with what the caller may do to it. Someone other than the reporter
     * confirms it (or cancels the confirmation); either side may make it invalid or restore it.
     */
    private static JsonObject report(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownReport(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        JsonObject d = r.deepCopy();
        String status = str(r, "status");
        boolean other = num(r, "agent_id") != c.userId();
        d.addProperty("progress_zh", str(r, "progress"));
        d.addProperty("button_zh", status);
        d.addProperty("if_confirm", other && "待确认".equals(status));
        d.addProperty("if_cancel", other && "已确认".equals(status));
        d.addProperty("if_invalid", true);
        d.addProperty("is_invalid", "无效".equals(status) ? "1" : "0");
        d.addProperty("if_progress", "已确认".equals(status));
        d.addProperty("if_edit", !other && "待确认".equals(status));
        d.addProperty("if_new_look", !"无效".equals(status));
        d.addProperty("if_copy", !"无效".equals(status));
        JsonObject company = s.store().find("companies", num(r, "company_id"));
        d.addProperty("company_name", str(company, "name")); // the reporting company, one to pick
        JsonArray companies = new JsonArray();
        companies.add(str(company, "name"));
        d.add("company_info", companies);
        JsonObject reporter = s.store().find("users", num(r, "agent_id"));
        JsonObject store = s.store().find("orgs", num(reporter, "org_id"));
        d.addProperty("store_name", str(store, "name"));
        d.addProperty("create_agent_phone", str(reporter, "mobile"));
        // the stages reached: the newest viewing of the client at the project, the chip, the subscription
        List<JsonObject> looks = s.store().where("new_looks", l -> ApiServer.sameCompany(c, l)
                && String.valueOf(str(r, "client_id")).equals(str(l, "client_id"))
                && String.valueOf(str(r, "community_id")).equals(str(l, "community_id")));
        if (!looks.isEmpty()) {
            JsonObject look = looks.get(looks.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(look, "id")));
            o.addProperty("received_at", str(look, "received_at"));
            d.add("look", o);
        }
        List<JsonObject> chips = s.store().where("new_chips", x -> num(x, "report_id") == num(r, "id"));
        if (!chips.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(chips.get(0), "id")));
            o.addProperty("chip_at", str(chips.get(0), "chip_date"));
            d.add("chip", o);
        }
        List<JsonObject> subs = s.store().where("new_subscriptions", x -> num(x, "report_id") == num(r, "id"));
        if (!subs.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(subs.get(0), "id")));
            o.addProperty("confirmed_at", str(subs.get(0), "confirmed_at"));
            d.add("subscribe", o);
        }
        JsonArray progress = new JsonArray();
        for (String p : REPORT_PROGRESS) {
            progress.add(p);
        }
        d.add("progress_list", progress);
        d.add("logs", arr(r, "logs").deepCopy());
        JsonObject community = s.store().find("new_communities", Long.parseLong(str(r, "community_id")));
        d.addProperty("community_address", str(community, "address"));
        if (community != null && community.has("rule")) {
            d.add("rule", community.get("rule").deepCopy()); // the project's rules of reporting
        }
        d.addProperty("city_name", str(community, "city_name"));
        JsonObject client = new JsonObject();
        client.addProperty("name", str(r, "client_name"));
        client.addProperty("mobile_text", str(r, "client_mobile"));
        client.addProperty("mobile", str(r, "client_mobile"));
        client.addProperty("uuid", str(r, "client_id"));
        d.add("client", client);
        return ApiServer.ok(d);
    }

    /** new_title "cancel": back to 待确认 with the reason; otherwise 待确认 -> 已确认. */
    private static JsonObject confirmReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownReport(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        if (num(r, "agent_id") == c.userId()) {
            return ApiServer.refuse("不能确认自己的报备");
        }
        boolean cancel = "cancel".equals(c.param("new_title"));
        String status = str(r, "status");
        JsonObject changes = new JsonObject();
        if (cancel) {
            if (!"已确认".equals(status)) {
                return ApiServer.refuse("该报备未确认");
            }
            changes.addProperty("status", "待确认");
        } else {
            if (!"待确认".equals(status)) {
                return ApiServer.refuse("该报备不能确认");
            }
            changes.addProperty("status", "已确认");
            changes.addProperty("confirmed_at", ApiServer.now());
        }
        s.store().update("new_reports", num(r, "id"), changes);
        log(s, c, r, cancel ? "取消确认" : "确认", cancel ? c.param("remarks") : "确认报备");
        JsonObject out = ApiServer.ok();
        out.addProperty("message", cancel ? "已取消确认" : "确认成功");
        return out;
    }

    /** Invalid with the reason (the client may be reported to the project again), or restored. */
    private static JsonObject invalidReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownReport(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        boolean restore = "无效".equals(str(r, "status"));
        JsonObject changes = new JsonObject();
        changes.addProperty("status", restore ? "待确认" : "无效");
        s.store().update("new_reports", num(r, "id"), changes);
        log(s, c, r, restore ? "恢复" : "无效", c.param("remarks"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", restore ? "已恢复" : "已设为无效");
        return out;
    }

    /**
     * The stage of a confirmed report; from 认筹 on with the number of units (套数). Reaching 认购
     * records the subscription, to be approved.
     */
    private static JsonObject reportProgress(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownReport(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        if (!"已确认".equals(str(r, "status"))) {
            return ApiServer.refuse("报备确认后才能更新进度");
        }
        String progress = c.param("progress_zh");
        if (progress == null || !java.util.Arrays.asList(REPORT_PROGRESS).contains(progress)) {
            return ApiServer.refuse("请填写进度");
        }
        String units = c.param("buy_num");
        boolean counted = !"报备".equals(progress) && !"到访".equals(progress);
        if (counted && (units == null || units.isEmpty())) {
            return ApiServer.refuse("请填写套数");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("progress", progress);
        if (counted) {
            changes.addProperty("buy_num", units);
        }
        s.store().update("new_reports", num(r, "id"), changes);
        log(s, c, r, "更新进度", progress + (counted ? " " + units + "套" : "")
                + (c.param("remarks") == null || c.param("remarks").isEmpty() ? "" : "，" + c.param("remarks")));
        if ("认筹".equals(progress) && s.store().count("new_chips", x -> num(x, "report_id") == num(r, "id")) == 0) {
            JsonObject chip = new JsonObject();
            chip.addProperty("company_id", num(r, "company_id"));
            chip.addProperty("report_id", num(r, "id"));
            chip.addProperty("client_id", str(r, "client_id"));
            chip.addProperty("community_id", str(r, "community_id"));
            chip.addProperty("door_title", str(r, "community_name"));
            chip.addProperty("buy_num", units);
            chip.addProperty("chip_date", ApiServer.now().substring(0, 10));
            chip.addProperty("status_zh", "已认筹");
            s.store().insert("new_chips", chip);
        }
        if ("认购".equals(progress) && s.store().count("new_subscriptions", x -> num(x, "report_id") == num(r, "id")) == 0) {
            JsonObject sub = new JsonObject();
            sub.addProperty("company_id", num(r, "company_id"));
            sub.addProperty("report_id", num(r, "id"));
            sub.addProperty("agent_id", String.valueOf(num(r, "agent_id")));
            sub.addProperty("agent_name", str(r, "create_agent_name"));
            sub.addProperty("client_id", str(r, "client_id"));
            sub.addProperty("client_name", str(r, "client_name"));
            sub.addProperty("mobile", str(r, "client_mobile"));
            sub.addProperty("community_id", str(r, "community_id"));
            sub.addProperty("community_name", str(r, "community_name"));
            sub.addProperty("buy_num", units);
            JsonObject reporter = s.store().find("users", num(r, "agent_id"));
            sub.addProperty("org_id", String.valueOf(num(reporter, "org_id")));
            sub.addProperty("report_name", str(r, "create_agent_name"));
            sub.addProperty("create_agent_id", String.valueOf(c.userId()));
            sub.addProperty("create_name", str(c.user, "name"));
            sub.addProperty("client_uuid", str(r, "client_id"));
            sub.addProperty("client_mobile", str(r, "client_mobile"));
            sub.addProperty("status", "uncheck");
            sub.addProperty("status_zh", SUBSCRIBE_STATES.get("uncheck"));
            sub.addProperty("created_at", ApiServer.now());
            s.store().insert("new_subscriptions", sub);
        }
        return ApiServer.ok();
    }

    /**
     * NewBbParam: the reporter changes a report not yet confirmed (client, visit time, visitors,
     * remark); the project stays. The client must not be reported to the project already.
     */
    private static JsonObject updateReport(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownReport(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        if (num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("只能修改自己的报备");
        }
        if (!"待确认".equals(str(r, "status"))) {
            return ApiServer.refuse("报备已确认，不能修改");
        }
        JsonObject client = s.store().find("clients", c.num("client_id", -1));
        if (client == null || !ApiServer.sameCompany(c, client)) {
            return ApiServer.refuse("请选择报备客户");
        }
        if (s.store().count("new_reports", x -> num(x, "id") != num(r, "id") && num(x, "client_id") == num(client, "id")
                && String.valueOf(str(r, "community_id")).equals(str(x, "community_id")) && !"无效".equals(str(x, "status"))) > 0) {
            return ApiServer.refuse("该客户已报备此楼盘");
        }
        String visitors = c.param("follower_num");
        if (visitors == null || visitors.trim().isEmpty()) {
            return ApiServer.refuse("请选择带看人数");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("client_id", String.valueOf(num(client, "id")));
        changes.addProperty("client_name", str(client, "name"));
        JsonArray mobiles = arr(client, "mobiles");
        changes.addProperty("client_mobile", mobiles.size() > 0 ? str(mobiles.get(0).getAsJsonObject(), "phone") : "");
        changes.addProperty("follower_num", visitors);
        changes.addProperty("previewed_at", c.param("previewed_at"));
        changes.addProperty("description", c.param("description"));
        s.store().update("new_reports", num(r, "id"), changes);
        log(s, c, r, "修改", "修改报备");
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /** NewHouseLookEntity: the new-home viewings of the client (the path's id). */
    private static JsonObject clientLooks(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject l : s.store().where("new_looks", l -> ApiServer.sameCompany(c, l)
                && String.valueOf(c.idVar()).equals(str(l, "client_id")))) {
            JsonObject o = new JsonObject();
            o.addProperty("agent_org", str(l, "look_agent_name_full"));
            o.addProperty("out_num", str(l, "out_num"));
            String at = str(l, "received_at") != null ? str(l, "received_at") : str(l, "new_look_at");
            o.addProperty("received_date", at == null || at.length() <= 10 ? at : at.substring(0, 10));
            o.addProperty("status_zh", str(l, "status"));
            data.add(o);
        }
        return ApiServer.ok(data);
    }

    /** NewHouseRcListEntity: the chips (认筹) of the client (the path's id). */
    private static JsonObject clientChips(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject x : s.store().where("new_chips", x -> ApiServer.sameCompany(c, x)
                && String.valueOf(c.idVar()).equals(str(x, "client_id")))) {
            data.add(x.deepCopy());
        }
        return ApiServer.ok(data);
    }

    /** NewHouseRgListEntity: the subscriptions of the report (the path's id). */
    private static JsonObject reportSubscriptions(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject x : s.store().where("new_subscriptions", x -> ApiServer.sameCompany(c, x)
                && num(x, "report_id") == c.idVar())) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", "RG" + num(x, "id"));
            o.addProperty("door_name", str(x, "door_name"));
            o.addProperty("confirm_price", str(x, "confirm_price"));
            String at = str(x, "confirmed_at");
            o.addProperty("confirme_date", at == null || at.length() <= 10 ? at : at.substring(0, 10));
            o.addProperty("status_zh", str(x, "status_zh"));
            data.add(o);
        }
        return ApiServer.ok(data);
    }

    /** The states of a subscription (RgParam.status) and their names (status_zh). */
    static final java.util.Map<String, String> SUBSCRIBE_STATES = new java.util.LinkedHashMap<>();

    static {
        SUBSCRIBE_STATES.put("init", "待提交");
        SUBSCRIBE_STATES.put("uncheck", "待审核");
        SUBSCRIBE_STATES.put("checked", "已审核");
        SUBSCRIBE_STATES.put("invalid", "已无效");
        SUBSCRIBE_STATES.put("deleted", "已删除");
    }

    /**
     * RgClientListEntity: the company's subscriptions, by the filters of RgParam: project, state,
     * departments (org_id) or agent (agent_id, of the role agent_type names), client name or phone,
     * a date range of the kind date_type names; sorted by sort ("-id" newest first).
     */
    private static JsonObject subscriptions(ApiServer s, ApiServer.Call c) {
        String community = c.param("community_id");
        String status = c.param("status");
        String agent = c.param("agent_id");
        String agentField = c.param("agent_type") == null || c.param("agent_type").isEmpty() ? "agent_id" : c.param("agent_type");
        String value = c.param("client_value");
        String valueField = "phone".equals(c.param("client_type")) ? "mobile" : "client_name";
        String dateField = c.param("date_type");
        // org_id: the departments whose subscriptions are shown
        java.util.Set<String> orgs = new java.util.HashSet<>();
        if (c.params.has("org_id") && c.params.get("org_id").isJsonArray()) {
            for (JsonElement e : c.params.getAsJsonArray("org_id")) {
                orgs.add(e.getAsString());
            }
        }
        List<JsonObject> rows = s.store().where("new_subscriptions", r -> ApiServer.sameCompany(c, r)
                && (orgs.isEmpty() || orgs.contains(str(r, "org_id")))
                && (community == null || community.isEmpty() || community.equals(str(r, "community_id")))
                && (status == null || status.isEmpty() || status.equals(str(r, "status")))
                && (agent == null || agent.isEmpty() || agent.equals(str(r, agentField)))
                && (value == null || value.isEmpty() || String.valueOf(str(r, valueField)).contains(value))
                && (dateField == null || dateField.isEmpty()
                        || inDates(str(r, dateField), c.param("from_date"), c.param("to_date"))));
        String sort = c.param("sort") == null || c.param("sort").isEmpty() ? "-id" : c.param("sort");
        String key = sort.startsWith("-") ? sort.substring(1) : sort;
        java.util.Comparator<JsonObject> order = "id".equals(key)
                ? java.util.Comparator.comparingLong((JsonObject r) -> num(r, "id"))
                : java.util.Comparator.comparing((JsonObject r) -> String.valueOf(str(r, key)));
        rows.sort(sort.startsWith("-") ? order.reversed() : order);
        return s.page(c, rows, "data");
    }

    private static JsonObject ownSubscription(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_subscriptions", c.idVar());
        return r == null || !ApiServer.sameCompany(c, r) ? null : r;
    }

    /**
     * RgDetailEntity: the subscription with what the caller may do. A manager approves one waiting
     * (待审核) or cancels the approval; it is edited until approved, by its agents or a manager.
     */
    private static JsonObject subscription(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownSubscription(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        boolean manager = bool(c.user, "if_manager");
        boolean own = String.valueOf(c.userId()).equals(str(r, "agent_id"))
                || String.valueOf(c.userId()).equals(str(r, "create_agent_id"));
        String status = str(r, "status");
        JsonObject d = r.deepCopy();
        d.addProperty("can_approve", manager && "uncheck".equals(status));
        d.addProperty("can_cancel_approve", manager && "checked".equals(status));
        d.addProperty("can_edit", (manager || own) && ("init".equals(status) || "uncheck".equals(status)));
        d.addProperty("can_mobile", manager || own);
        return ApiServer.ok(d);
    }

    /** The approval (待审核 -> 已审核) or its cancelling (已审核 -> 待审核), by a manager. */
    private static JsonObject approveSubscription(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownSubscription(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        if (!bool(c.user, "if_manager")) {
            return ApiServer.refuse("没有审核权限");
        }
        String status = str(r, "status");
        JsonObject changes = new JsonObject();
        String message;
        if ("uncheck".equals(status)) {
            changes.addProperty("status", "checked");
            changes.addProperty("check_agent_id", String.valueOf(c.userId()));
            changes.addProperty("checked_at", ApiServer.now());
            message = "审核成功";
        } else if ("checked".equals(status)) {
            changes.addProperty("status", "uncheck");
            changes.add("check_agent_id", null);
            changes.add("checked_at", null);
            message = "已取消审核";
        } else {
            return ApiServer.refuse("当前状态不能审核");
        }
        changes.addProperty("status_zh", SUBSCRIBE_STATES.get(str(changes, "status")));
        s.store().update("new_subscriptions", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", message);
        return out;
    }

    /** UpdateRgParam: the subscription's details; door, area and order date required; not once approved. */
    private static JsonObject updateSubscription(ApiServer s, ApiServer.Call c) {
        JsonObject r = ownSubscription(s, c);
        if (r == null) {
            return ApiServer.refuse("记录不存在");
        }
        String status = str(r, "status");
        if (!"init".equals(status) && !"uncheck".equals(status)) {
            return ApiServer.refuse("该认购已审核，不能编辑");
        }
        String[][] required = {{"door_name", "请填写门牌号"}, {"arch_square", "请填写面积"}, {"confirmed_at", "请选择订购日期"}};
        for (String[] f : required) {
            if (c.param(f[0]) == null || c.param(f[0]).trim().isEmpty()) {
                return ApiServer.refuse(f[1]);
            }
        }
        JsonObject changes = new JsonObject();
        for (String f : new String[]{"door_name", "arch_square", "contract_uuid", "confirmed_at", "initial_signed_at",
                "network_signed_at", "mortgaged_at", "received_at", "invoiced_at", "confirm_price", "confirm_unit_price",
                "initial_sign_price", "initial_sign_unit_price", "network_sign_price", "network_sign_unit_price",
                "pay_way", "sign_name", "sign_mobile", "receivable_commission", "remarks"}) {
            if (c.params.has(f)) {
                changes.add(f, c.params.get(f).deepCopy());
            }
        }
        JsonObject info = c.params.has("client_info") && c.params.get("client_info").isJsonObject()
                ? c.params.getAsJsonObject("client_info") : new JsonObject();
        if (info.has("standby_mobile")) {
            changes.add("standby_mobile", info.get("standby_mobile").deepCopy());
        }
        // 驻场人: the agent chosen, with the department
        JsonObject agent = s.store().find("users", c.num("agent_id", -1));
        if (agent != null && ApiServer.sameCompany(c, agent)) {
            changes.addProperty("agent_id", String.valueOf(num(agent, "id")));
            changes.addProperty("agent_name", str(agent, "name"));
            changes.addProperty("org_id", c.param("org_id") == null ? String.valueOf(num(agent, "org_id")) : c.param("org_id"));
        }
        changes.add("links", c.params.has("links") && c.params.get("links").isJsonArray()
                ? c.params.get("links").deepCopy() : new JsonArray());
        changes.addProperty("status", "uncheck");
        changes.addProperty("status_zh", SUBSCRIBE_STATES.get("uncheck"));
        changes.addProperty("updated_at", ApiServer.now());
        s.store().update("new_subscriptions", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /** NewsListEntity: the project news, newest first. */
    private static JsonObject articles(ApiServer s, ApiServer.Call c) {
        List<JsonObject> rows = s.store().all("new_articles");
        java.util.Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    /** NewHouseNewDetailEntity: an article with the project it is about. */
    private static JsonObject article(ApiServer s, ApiServer.Call c) {
        JsonObject a = s.store().find("new_articles", c.idVar());
        if (a == null) {
            return ApiServer.refuse("记录不存在");
        }
        JsonObject d = a.deepCopy();
        JsonObject p = s.store().find("new_communities", num(a, "community_id"));
        if (p != null) {
            d.add("community", p.deepCopy());
        }
        return ApiServer.ok(d);
    }

    /**
     * NewHouseTjEntity: today's figures of each project (or the one asked): reports, viewings, and
     * of today's reports those at 认筹, at 签约 (deals) and made invalid; the close rate is deals
     * per report in percent.
     */
    private static JsonObject counts(ApiServer s, ApiServer.Call c) {
        String only = c.param("community_id");
        String today = ApiServer.now().substring(0, 10);
        JsonArray data = new JsonArray();
        for (JsonObject p : s.store().all("new_communities")) {
            String id = String.valueOf(num(p, "id"));
            if (only != null && !only.isEmpty() && !only.equals(id)) {
                continue;
            }
            List<JsonObject> reports = s.store().where("new_reports", r -> ApiServer.sameCompany(c, r)
                    && id.equals(str(r, "community_id")) && String.valueOf(str(r, "created_at")).startsWith(today));
            int looks = s.store().count("new_looks", r -> ApiServer.sameCompany(c, r)
                    && id.equals(str(r, "community_id")) && String.valueOf(str(r, "created_at")).startsWith(today));
            int chips = 0;
            int deals = 0;
            int cancels = 0;
            for (JsonObject r : reports) {
                chips += "认筹".equals(str(r, "progress")) ? 1 : 0;
                deals += "签约".equals(str(r, "progress")) ? 1 : 0;
                cancels += "无效".equals(str(r, "status")) ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("community_name", str(p, "title"));
            d.addProperty("day_report", String.valueOf(reports.size()));
            d.addProperty("day_look", String.valueOf(looks));
            d.addProperty("day_chip", String.valueOf(chips));
            d.addProperty("day_bargain", String.valueOf(deals));
            d.addProperty("day_cancel", String.valueOf(cancels));
            d.addProperty("day_close_rate", String.valueOf(reports.isEmpty() ? 0 : deals * 100 / reports.size()));
            data.add(d);
        }
        return ApiServer.ok(data);
    }
}
