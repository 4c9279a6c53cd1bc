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
        // ---- L. reports of clients to projects ----
        s.auth("POST", "new-source/report/store", c -> addReport(s, c));
        s.auth("POST", "new-source/report/index", c -> reports(s, c));
        s.auth("GET", "new-source/report/show/{id}", s.get("new_reports", "data"));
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
            news.addProperty("name", str(articles.get(articles.size() - 1), "title"));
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
}
