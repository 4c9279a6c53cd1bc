// Stand-in for the agency's API (not served): the routes of the jobs of new homes and other (jobs.md L, M).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.str;

final class NewHomeRoutes {

    private NewHomeRoutes() {
    }

    static void register(ApiServer s) {
        // ---- L. the new-home H5 portal (NewHouseActivity: http://h5.newhouse.example//erp/new-source?token=...) ----
        s.open("GET", "/erp/new-source", c -> newHomePortal(s, c));
        // ---- M. the financial services H5 portal (FinancialListActivity: http://finance.example//erp/jr?token=...) ----
        s.open("GET", "/erp/jr", c -> financePortal(s, c));
        // ---- L. new-home projects ----
        s.auth("POST", "new-source/community/index", c -> communities(s, c));
        s.auth("GET", "new-source/community/drop-down", c -> dropDown(s, c));
        s.auth("GET", "new-source/community/show/{id}", s.get("new_communities", "data"));
        s.auth("POST", "new-source/community/count", c -> counts(s, c));
        s.auth("POST", "new-source/article/index", c -> articles(s, c));
        s.auth("GET", "new-source/article/show/{id}", c -> article(s, c));
        // ---- L. reports of clients to projects ----
        s.auth("POST", "new-source/report/store", c -> addReport(s, c));
        s.auth("POST", "new-source/report/index", c -> reports(s, c));
        s.auth("GET", "new-source/report/show/{id}", c -> report(s, c));
        s.auth("PUT", "new-source/report/confirm/{id}", c -> confirmReport(s, c));
        s.auth("PUT", "new-source/report/invalid/{id}", c -> invalidReport(s, c));
        s.auth("PUT", "new-source/report/set-progress/{id}", c -> reportProgress(s, c));
        // ---- L. subscriptions (认购) ----
        s.auth("POST", "new-source/subscribe/index", c -> subscriptions(s, c));
        // ---- L. new-home viewings (新房带看) ----
        s.auth("GET", "setting/new-source", c -> lookSetting(s, c));
        s.auth("POST", "new-source/look/store", c -> addLook(s, c));
        s.auth("POST", "new-source/look/index", c -> looks(s, c));
        s.auth("GET", "new-source/look/{id}", s.get("new_looks", "data"));
        s.auth("PUT", "new-source/look/{id}/accept", c -> acceptLook(s, c));
        s.auth("PUT", "new-source/look/{id}/upload", c -> uploadLook(s, c));
        s.auth("POST", "clock/{id}/store", c -> punchLook(s, c));
        s.auth("PUT", "new-source/look/{id}/invalid", c -> lookStep(s, c, null, "无效", "invalid_remark"));
        s.auth("PUT", "new-source/look/{id}/approve", c -> lookStep(s, c, "待复核", "已复核", "verify_remark"));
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
    // New-home projects
    // =====================================================================================

    /** GetNewHouseList / NhlistSearchEntity: the projects of the city, by the filters of NewHouseParam. */
    private static JsonObject communities(ApiServer s, ApiServer.Call c) {
        String cityId = c.param("city_id");
        String districtId = c.param("district_id");
        String keyword = c.param("keyword");
        JsonArray status = c.params.has("sale_status") && c.params.get("sale_status").isJsonArray()
                ? c.params.getAsJsonArray("sale_status") : new JsonArray();
        List<JsonObject> rows = s.store().where("new_communities", r ->
                (cityId == null || cityId.isEmpty() || cityId.equals(str(r, "city_id")))
                        && (districtId == null || districtId.isEmpty() || districtId.equals(str(r, "district_id")))
                        && (keyword == null || keyword.isEmpty() || String.valueOf(str(r, "title")).contains(keyword))
                        && (status.size() == 0 || status.contains(r.get("sale_status"))));
        return s.page(c, rows, "data");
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
    static final String[] LOOK_STATES = {"待确认", "待打卡", "待上传", "待复核", "已复核", "无效"};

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
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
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
        if (description == null || description.trim().isEmpty()) {
            return ApiServer.refuse("请输入跟进内容");
        }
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
            r.addProperty("need_car", bool(c.params, "need_car"));
            r.addProperty("description", description);
            r.addProperty("reminder_time", c.param("reminder_time"));
            r.addProperty("status", LOOK_STATES[0]);
            r.addProperty("created_at", ApiServer.now());
            s.store().insert("new_looks", r);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    /** GetNewHouseTrackListResult: viewings the caller recorded or leads, by state, community and date. */
    private static JsonObject looks(ApiServer s, ApiServer.Call c) {
        String status = c.param("status");
        String loupan = c.param("loupan");
        String dateKey = c.param("time_type");
        String start = c.param("start_at");
        String end = c.param("end_at");
        List<JsonObject> rows = s.store().where("new_looks", r -> ApiServer.sameCompany(c, r)
                && (num(r, "user_id") == c.userId() || num(r, "agent_id") == c.userId())
                && (status == null || status.isEmpty() || status.equals(str(r, "status")))
                && (loupan == null || loupan.isEmpty() || String.valueOf(str(r, "community_name")).contains(loupan))
                && inDates(str(r, dateKey == null || dateKey.isEmpty() ? "created_at" : dateKey), start, end));
        java.util.Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    private static boolean inDates(String at, String start, String end) {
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
        } else if (LOOK_STATES[1].equals(str(r, "status"))) {
            changes.addProperty("status", LOOK_STATES[0]);
            changes.add("received_at", null);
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
        if (from == null ? ("已复核".equals(state) || "无效".equals(state)) : !from.equals(state) && !to.equals(state)) {
            return ApiServer.refuse("当前状态不能" + ("无效".equals(to) ? "设为无效" : "复核"));
        }
        // approve again on a verified sheet cancels the verification
        changes.addProperty("status", to.equals(state) && from != null ? from : to);
        changes.addProperty(remarkField, c.param("remark"));
        s.store().update("new_looks", num(r, "id"), changes);
        return ApiServer.ok();
    }

    private static JsonObject deleteLook(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().find("new_looks", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("只能删除自己录入的带看");
        }
        s.store().remove("new_looks", num(r, "id"));
        return ApiServer.ok();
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
        String place = c.param("place");
        if (place == null || place.isEmpty()) {
            return ApiServer.refuse("请选择打卡地点");
        }
        JsonObject clock = new JsonObject();
        clock.addProperty("user_id", c.userId());
        clock.addProperty("clockable_id", num(r, "id"));
        clock.addProperty("placeable_type", c.param("placeable_type"));
        clock.addProperty("place", place);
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
        s.store().update("new_looks", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "打卡成功");
        return out;
    }

    /** NewHouseTrackUpload: the viewing sheet's photos (待上传 -> 待复核). */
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
        JsonArray progress = new JsonArray();
        for (String p : REPORT_PROGRESS) {
            progress.add(p);
        }
        d.add("progress_list", progress);
        d.add("logs", arr(r, "logs").deepCopy());
        JsonObject community = s.store().find("new_communities", Long.parseLong(str(r, "community_id")));
        d.addProperty("community_address", str(community, "address"));
        d.addProperty("city_name", str(community, "city_name"));
        JsonObject client = new JsonObject();
        client.addProperty("name", str(r, "client_name"));
        client.addProperty("mobile_text", str(r, "client_mobile"));
        d.add("client", client);
        JsonObject out = ApiServer.ok();
        out.add("data", d);
        return out;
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
            sub.addProperty("status_zh", "待审核");
            sub.addProperty("created_at", ApiServer.now());
            s.store().insert("new_subscriptions", sub);
        }
        return ApiServer.ok();
    }

    /** RgClientListEntity: the company's subscriptions, by project, state and agent. */
    private static JsonObject subscriptions(ApiServer s, ApiServer.Call c) {
        String community = c.param("community_id");
        String status = c.param("status");
        String agent = c.param("agent_id");
        // org_id: the departments whose agents' subscriptions are shown
        java.util.Set<String> orgs = new java.util.HashSet<>();
        if (c.params.has("org_id") && c.params.get("org_id").isJsonArray()) {
            for (JsonElement e : c.params.getAsJsonArray("org_id")) {
                orgs.add(e.getAsString());
            }
        }
        List<JsonObject> rows = s.store().where("new_subscriptions", r -> ApiServer.sameCompany(c, r)
                && (orgs.isEmpty() || orgs.contains(String.valueOf(num(s.store().find("users",
                        Long.parseLong(str(r, "agent_id"))), "org_id"))))
                && (community == null || community.isEmpty() || community.equals(str(r, "community_id")))
                && (status == null || status.isEmpty() || status.equals(str(r, "status_zh")))
                && (agent == null || agent.isEmpty() || agent.equals(str(r, "agent_id"))));
        java.util.Collections.reverse(rows);
        return s.page(c, rows, "data");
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
        JsonObject out = ApiServer.ok();
        out.add("data", d);
        return out;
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
        JsonObject out = ApiServer.ok();
        out.add("data", data);
        return out;
    }
}
