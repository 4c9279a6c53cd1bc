// Stand-in for the agency's API (not served): the routes of the jobs of listings part 1 (jobs.md C).
// Listings live in the "sources" collection: one record a listing, under the field names of
// GetHouseListResult.HouseInfo / HouseInfo (title, uuid, category, community_*, room, hall, toilet,
// arch_square, price (万) or lease_price (元/月), price_unit, unit_price, district_name, business,
// source_status (流通/暂缓/已成交/封盘/无效), source_level, owners [{username, mobile, relation}],
// org_id / agent_id (opener), verify_person_id, protector_person_id, ...).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stub.server.ApiServer.now;
import static stub.server.ApiServer.ok;
import static stub.server.ApiServer.refuse;
import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.str;

final class ListingRoutes {

    private final ApiServer s;
    private final Store store;

    private ListingRoutes(ApiServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void register(ApiServer s) {
        ListingRoutes r = new ListingRoutes(s);
        // ---- browse ----
        s.auth("POST", "source/list", r::list);
        s.auth("GET", "source/list/{id}/buttons", r::buttons);
        s.auth("GET", "source/list/{id}/mobiles", r::mobiles);
        s.auth("POST", "source/{id}/view-mobile", r::viewMobile);
        // ---- detail ----
        s.auth("GET", "source/{id}/upgrade", r::detail);
        s.auth("PUT", "source/{id}/mark", r::mark);
        s.auth("GET", "source/{id}/description", r::description);
        s.auth("PUT", "source/{id}/update-description", r::updateDescription);
        // ---- block / unblock ----
        s.auth("POST", "source/{id}/update-lock", r::lock);
    }

    // =====================================================================================
    // Browse
    // =====================================================================================

    /** GetHouseListResult: the company's listings of the tab, filtered by the search the app sends. */
    private JsonObject list(ApiServer.Call c) {
        JsonObject p = c.params;
        String tab = str(p, "category");
        List<String> statuses = strings(p, "sale_status");
        List<String> levels = strings(p, "level");
        List<String> communities = strings(p, "community_id");
        String word = str(p, "uuid");
        String wordType = str(p, "uuid_type");
        String keyWord = str(p, "keyWord");
        String room = str(p, "room");
        JsonObject price = p.has("price_range") && p.get("price_range").isJsonObject() ? p.getAsJsonObject("price_range") : null;
        JsonObject square = p.has("archsqure_range") && p.get("archsqure_range").isJsonObject() ? p.getAsJsonObject("archsqure_range") : null;
        boolean mine = bool(p, "my_source");
        List<JsonObject> rows = store.where("sources", r -> ApiServer.sameCompany(c, r)
                && inTab(tab, r)
                && (statuses.isEmpty() || statuses.contains(str(r, "source_status")))
                && (levels.isEmpty() || levels.contains(str(r, "source_level")))
                && (communities.isEmpty() || communities.contains(String.valueOf(num(r, "community_id"))))
                && (!mine || num(r, "agent_id") == c.userId())
                && (room == null || room.isEmpty() || room.equals(str(r, "room")))
                && within(price, amount(r, "出租".equals(tab) ? "lease_price" : "price"))
                && within(square, amount(r, "arch_square"))
                && matchesWord(r, word, wordType)
                && matchesWord(r, keyWord, null));
        sort(rows, str(p, "order"), str(p, "direction_x"));
        JsonObject out = s.page(c, rows, "data");
        JsonArray data = out.getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            data.set(i, listItem(c, data.get(i).getAsJsonObject()));
        }
        out.addProperty("total", String.valueOf(rows.size()));
        return out;
    }

    /** The tabs: 出售 and 出租 include listings for both (租售); 租售 only those; 仅核盘 the verified ones. */
    private static boolean inTab(String tab, JsonObject r) {
        String category = str(r, "category");
        if (tab == null || tab.isEmpty()) {
            return true;
        }
        switch (tab) {
            case "出售":
            case "出租":
                return tab.equals(category) || "租售".equals(category);
            case "仅核盘":
                return str(r, "verify_person_id") != null && !str(r, "verify_person_id").isEmpty();
            default:
                return tab.equals(category);
        }
    }

    /** The search word by its kind: 房源编号 (uuid), 业主姓名, 业主手机号; no kind: uuid, title or community. */
    private static boolean matchesWord(JsonObject r, String word, String type) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        String w = word.trim();
        if ("业主姓名".equals(type) || "业主手机号".equals(type)) {
            String field = "业主姓名".equals(type) ? "username" : "mobile";
            for (JsonElement e : arr(r, "owners")) {
                String v = str(e.getAsJsonObject(), field);
                if (v != null && v.contains(w)) {
                    return true;
                }
            }
            return false;
        }
        if ("房源编号".equals(type)) {
            return String.valueOf(str(r, "uuid")).toUpperCase().contains(w.toUpperCase());
        }
        return String.valueOf(str(r, "uuid")).toUpperCase().contains(w.toUpperCase())
                || String.valueOf(str(r, "title")).contains(w)
                || String.valueOf(str(r, "community_name")).contains(w);
    }

    private static boolean within(JsonObject range, Double value) {
        if (range == null) {
            return true;
        }
        Double from = parse(str(range, "f"));
        Double to = parse(str(range, "t"));
        if (from == null && to == null) {
            return true;
        }
        if (value == null) {
            return false;
        }
        return (from == null || value >= from) && (to == null || value <= to);
    }

    private static Double amount(JsonObject r, String field) {
        return parse(str(r, field));
    }

    private static Double parse(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Newest first unless the app asks for an order (field + asc/desc); list() reverses into newest first. */
    private static void sort(List<JsonObject> rows, String field, String direction) {
        // ApiServer.page keeps the order given: oldest records come first in the store
        Collections.reverse(rows);
        if (field == null || field.isEmpty() || "created_at".equals(field)) {
            return;
        }
        Comparator<JsonObject> by = Comparator.comparing(r -> {
            Double d = parse(str(r, field));
            return d == null ? Double.MAX_VALUE : d;
        });
        rows.sort("desc".equalsIgnoreCase(direction) ? by.reversed() : by);
    }

    /** One row of the list: the record under HouseInfo's names, with the caller's marks and tags. */
    private JsonObject listItem(ApiServer.Call c, JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("owners");
        o.addProperty("sale_status", str(r, "source_status"));
        o.addProperty("level", str(r, "source_level"));
        o.addProperty("district", str(r, "district_name"));
        o.addProperty("book_mark", marked(c, num(r, "id")));
        JsonObject agent = store.find("users", num(r, "agent_id"));
        o.addProperty("open_person", str(agent, "name"));
        JsonObject tags = new JsonObject();
        tags.addProperty("is_key", store.count("keys", k -> num(k, "source_id") == num(r, "id")) > 0);
        tags.addProperty("is_locked", "封盘".equals(str(r, "source_status")));
        tags.addProperty("is_hot", bool(r, "is_hot"));
        tags.addProperty("verify_source", str(r, "verify_person_id") != null);
        o.add("tags", tags);
        return o;
    }

    /** GetHouseButtonsResult: what the caller may do with the listing from the list. */
    private JsonObject buttons(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject out = ok();
        out.add("data", permissions(c, r));
        return out;
    }

    /** GetHouseMobilesResult: the owners' phones, masked; the whole number only through view-mobile. */
    private JsonObject mobiles(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject out = ok();
        out.add("data", owners(r, true));
        out.add("contacts", owners(r, true));
        return out;
    }

    /** LookMobileResponse: one owner's number in full; the viewing is logged. */
    private JsonObject viewMobile(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        String masked = c.param("owner_mobile");
        for (JsonElement e : arr(r, "owners")) {
            String mobile = str(e.getAsJsonObject(), "mobile");
            if (mobile != null && (mobile.equals(masked) || mask(mobile).equals(masked))) {
                JsonObject log = new JsonObject();
                log.addProperty("source_id", num(r, "id"));
                log.addProperty("user_id", c.userId());
                log.addProperty("mobile", mobile);
                log.addProperty("created_at", now());
                store.insert("mobile_views", log);
                JsonObject out = ok();
                out.addProperty("data", mobile);
                out.addProperty("mobile", mobile);
                return out;
            }
        }
        return refuse("该号码不存在");
    }

    // =====================================================================================
    // Detail
    // =====================================================================================

    /** GetHouseInfoResult: the listing under HouseInfo's names, with what the caller may do. */
    private JsonObject detail(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject o = listItem(c, r);
        o.add("mobiles", owners(r, true));
        o.add("permissions", permissions(c, r));
        o.addProperty("book_mark", marked(c, num(r, "id")) ? 1 : 0);
        long community = num(r, "community_id");
        o.addProperty("sale_house_num", String.valueOf(store.count("sources",
                x -> num(x, "community_id") == community && !"出租".equals(str(x, "category")))));
        o.addProperty("lease_house_num", String.valueOf(store.count("sources",
                x -> num(x, "community_id") == community && !"出售".equals(str(x, "category")))));
        o.addProperty("comment_num", store.count("source_comments", x -> num(x, "source_id") == num(r, "id")));
        o.addProperty("is_locked", "封盘".equals(str(r, "source_status")));
        JsonObject agent = store.find("users", num(r, "agent_id"));
        o.addProperty("sale_open_id", str(r, "agent_id"));
        o.addProperty("lease_open_id", str(r, "agent_id"));
        o.addProperty("lease_open_person", str(agent, "name"));
        o.addProperty("lease_status", str(r, "source_status"));
        JsonObject verifier = store.find("users", num(r, "verify_person_id"));
        o.addProperty("verify_person", str(verifier, "name"));
        JsonObject protector = store.find("users", num(r, "protector_person_id"));
        o.addProperty("protector_person", str(protector, "name"));
        JsonArray assigners = new JsonArray();
        for (JsonObject role : store.where("source_roles", x -> num(x, "source_id") == num(r, "id"))) {
            JsonObject who = store.find("users", num(role, "user_id"));
            JsonObject a = new JsonObject();
            a.addProperty("agent_id", str(role, "user_id"));
            a.addProperty("category", str(role, "category"));
            a.addProperty("name", str(who, "name"));
            a.addProperty("mobile", str(who, "mobile"));
            a.addProperty("avatar", str(who, "avatar"));
            JsonObject org = store.find("orgs", num(who, "org_id"));
            a.addProperty("org", str(org, "name"));
            assigners.add(a);
        }
        o.add("assigners", assigners);
        JsonObject out = ok();
        out.add("data", o);
        return out;
    }

    /** Collect / uncollect the listing for the caller (a toggle, as the star on the detail screen). */
    private JsonObject mark(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        long id = num(r, "id");
        boolean was = marked(c, id);
        if (was) {
            store.removeWhere("source_marks", m -> num(m, "source_id") == id && num(m, "user_id") == c.userId());
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("source_id", id);
            m.addProperty("user_id", c.userId());
            m.addProperty("created_at", now());
            store.insert("source_marks", m);
        }
        // SourceCollectResult: the message under data, and how many have collected the listing
        JsonObject data = new JsonObject();
        data.addProperty("source_id", id);
        data.addProperty("total", store.count("source_marks", m -> num(m, "source_id") == id));
        data.addProperty("message", was ? "取消收藏成功" : "收藏成功");
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** The listing's description (HouseDesResult). */
    private JsonObject description(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject out = ok();
        JsonObject data = obj(r, "description");
        out.add("data", data);
        return out;
    }

    private JsonObject updateDescription(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject d = obj(r, "description");
        for (String k : c.fields().keySet()) {
            d.add(k, c.params.get(k).deepCopy());
        }
        JsonObject changes = new JsonObject();
        changes.add("description", d);
        store.update("sources", num(r, "id"), changes);
        return ok();
    }

    // =====================================================================================
    // Block / unblock
    // =====================================================================================

    /**
     * update-lock: action_type "Source-cancel-lock" unblocks (back to 流通); anything else blocks
     * the listing (封盘) with the reason, way, end date and pictures the app sends.
     */
    private JsonObject lock(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject changes = new JsonObject();
        if ("Source-cancel-lock".equals(c.param("action_type"))) {
            if (!"封盘".equals(str(r, "source_status"))) {
                return refuse("该房源未封盘");
            }
            changes.addProperty("source_status", str(obj(r, "source_lock"), "status_before") == null
                    ? "流通" : str(obj(r, "source_lock"), "status_before"));
            changes.add("source_lock", null);
        } else {
            if ("封盘".equals(str(r, "source_status"))) {
                return refuse("该房源已封盘");
            }
            JsonObject lock = c.fields();
            lock.addProperty("status_before", str(r, "source_status"));
            lock.addProperty("user_id", c.userId());
            lock.addProperty("created_at", now());
            changes.addProperty("source_status", "封盘");
            changes.add("source_lock", lock);
        }
        changes.addProperty("updated_at", now());
        store.update("sources", num(r, "id"), changes);
        return ok();
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** The listing of the path's id, when it is of the caller's company. */
    private JsonObject mySource(ApiServer.Call c) {
        JsonObject r = store.find("sources", c.idVar());
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    private boolean marked(ApiServer.Call c, long sourceId) {
        return store.count("source_marks", m -> num(m, "source_id") == sourceId && num(m, "user_id") == c.userId()) > 0;
    }

    /** HouseButton: the opener (agent_id), its managers and the roles of the listing may do all. */
    private JsonObject permissions(ApiServer.Call c, JsonObject r) {
        boolean mine = num(r, "agent_id") == c.userId()
                || bool(c.user, "if_manager")
                || store.count("source_roles", x -> num(x, "source_id") == num(r, "id") && num(x, "user_id") == c.userId()) > 0;
        boolean locked = "封盘".equals(str(r, "source_status"));
        JsonObject b = new JsonObject();
        for (String k : new String[]{"if_edit", "if_edit_price", "if_edit_sale_price", "if_edit_lease_price",
                "if_edit_mobile", "if_edit_sale_status", "if_edit_lease_status", "if_edit_open_agent",
                "if_edit_verify_agent", "if_edit_protector_agent", "if_edit_key_agent", "if_open_button",
                "if_sale_open_button", "if_lease_open_button", "if_select_sale_status"}) {
            b.addProperty(k, mine);
        }
        for (String k : new String[]{"if_view_mobile", "if_mobile", "if_trace", "if_view_trace", "if_schedule",
                "if_report", "if_view_key", "if_view_key_agent", "if_view_survey", "if_create_sk"}) {
            b.addProperty(k, true);
        }
        b.addProperty("if_lock_can", mine && !locked);
        b.addProperty("if_lock_cancel_can", mine && locked);
        b.addProperty("if_edit_message", mine ? "" : "无权限编辑该房源");
        b.addProperty("if_lock_message", mine ? "" : "无权限封盘");
        b.addProperty("key_status", store.count("keys", k -> num(k, "source_id") == num(r, "id")) > 0 ? "有" : "无");
        return b;
    }

    /** The owners under Mobile's names; masked: the middle of the number hidden. */
    private static JsonArray owners(JsonObject r, boolean masked) {
        JsonArray out = new JsonArray();
        boolean first = true;
        for (JsonElement e : arr(r, "owners")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (masked && str(o, "mobile") != null) {
                o.addProperty("mobile", mask(str(o, "mobile")));
            }
            o.addProperty("main_num", first);
            first = false;
            out.add(o);
        }
        return out;
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static JsonObject obj(JsonObject r, String field) {
        return r.has(field) && r.get(field).isJsonObject() ? r.getAsJsonObject(field).deepCopy() : new JsonObject();
    }

    /** A field sent as a JSON array or as one value, as strings. */
    static List<String> strings(JsonObject p, String field) {
        List<String> out = new ArrayList<>();
        if (p == null || !p.has(field) || p.get(field).isJsonNull()) {
            return out;
        }
        JsonElement e = p.get(field);
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && !x.getAsString().isEmpty() && !"不限".equals(x.getAsString())) {
                    out.add(x.getAsString());
                }
            }
        } else if (!e.getAsString().isEmpty() && !"不限".equals(e.getAsString())) {
            out.add(e.getAsString());
        }
        return out;
    }
}
