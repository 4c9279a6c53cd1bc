// Stand-in for the agency's API (not served): the routes of the jobs of listings.
// Listings live in the "sources" collection: one record a listing, under the field names of
// GetHouseListResult.HouseInfo / HouseInfo (title, uuid, category, community_*, room, hall, toilet,
// arch_square, price (万) or lease_price (元/月), price_unit, unit_price, district_name, business,
// source_status (流通/暂缓/已成交/封盘/无效), source_level, owners [{username, mobile, relation}],
// org_id / agent_id (opener), verify_person_id, protector_person_id, ...).
// Beside them: source_marks (collected), source_price_changes (price trend), source_roles and
// source_custom_roles, mobile_views and calls (owner numbers viewed and called), keys and key_logs.
// The rating and the words on a listing are read from the surveys and follow-ups that rated it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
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
        s.auth("GET", "home/getSource", r::homeSource);
        s.auth("GET", "source/list/{id}/buttons", r::buttons);
        s.auth("GET", "source/list/{id}/mobiles", r::mobiles);
        s.auth("POST", "source/{id}/view-mobile", r::viewMobile);
        s.auth("PUT", "source/{id}/self-call", r::selfCall);
        s.auth("POST", "common/map", r::map);
        s.auth("GET", "common/business/{id}/community", r::businessCommunities);
        s.auth("GET", "announcement", r::alerts);
        s.auth("POST", "announcement", r::readAlerts);
        // ---- detail ----
        s.auth("GET", "source/{id}/upgrade", r::detail);
        s.auth("PUT", "source/{id}/mark", r::mark);
        s.auth("GET", "source/{id}/description", r::description);
        s.auth("PUT", "source/{id}/update-description", r::updateDescription);
        s.auth("POST", "source/{id}/price-diff", r::priceChanges);
        s.auth("GET", "source/{id}/score", r::score);
        s.auth("GET", "source/{id}/comment", r::comments);
        s.auth("POST", "source/{id}/view-ridgepole", r::viewRidgepole);
        s.auth("GET", "community/{id}", r::community);
        s.auth("GET", "community/{id}/sale_houses", c -> r.communityCount(c, "出售"));
        s.auth("GET", "community/{id}/lease_houses_num", c -> r.communityCount(c, "出租"));
        s.auth("GET", "community/{id}/price-trend", r::priceTrend);
        // ---- block / unblock ----
        s.auth("POST", "source/{id}/update-lock", r::lock);
        // ---- add ----
        s.auth("GET", "dictionary", r::communities);
        s.auth("GET", "common/community/{id}/ridgepole", c -> r.buildingLevel(c, "ridgepoles", "community_id"));
        s.auth("GET", "common/ridgepole/{id}/unity", c -> r.buildingLevel(c, "unities", "ridgepole_id"));
        s.auth("GET", "common/unity/{id}/floor", c -> r.buildingLevel(c, "floors", "unity_id"));
        s.auth("GET", "common/floor/{id}/door", c -> r.buildingLevel(c, "doors", "floor_id"));
        s.auth("PUT", "source/verify-upgrade", r::addSource);
        s.auth("PUT", "source/store", r::addOpenedSource);
        // ---- edit ----
        s.auth("GET", "source/{id}/get-source", r::editForm);
        s.auth("GET", "source/{id}/door-source", r::doorSource);
        s.auth("PUT", "source/{id}/update", r::updateSource);
        s.auth("PUT", "source/{id}/update-owner", r::updateOwner);
        s.auth("POST", "source/send-source-verify-message", r::sendOpenCode);
        s.auth("POST", "source/verify-source-message", r::checkOpenCode);
        // ---- roles ----
        s.auth("PUT", "source/{id}/update-protector", c -> r.assignRole(c, "protector", "protector_person_id", "维护"));
        s.auth("PUT", "source/{id}/update-verify", c -> r.assignRole(c, "verify", "verify_person_id", "核盘"));
        // HouseKpActivity (its KpParam always carries laiyuan) opens a listing on hold with its
        // price; SelectHouseOrgActivity's 开盘人 only reassigns the opener
        s.auth("PUT", "source/{id}/update-open-upgrade", c -> c.params.has("laiyuan")
                ? r.open(c) : r.assignRole(c, "open", "agent_id", "开盘"));
        s.auth("POST", "source/{id}/sourceCustomRole", c -> r.customRole(c, null));
        s.auth("PUT", "source/{id}/sourceCustomRole/{role}", c -> r.customRole(c, c.vars.get("role")));
        s.auth("PUT", "survey/update-agent/{id}", r::surveyAgent);
        // ---- keys ----
        s.auth("GET", "setting/key", r::keySetting);
        s.auth("PUT", "key/{id}/store", r::addKey);
        s.auth("POST", "key/index", r::keyList);
        s.auth("GET", "key/{id}", r::keyDetail);
        s.auth("PUT", "key/{id}/approve", r::approveKey);
        s.auth("PUT", "key/{id}/operate", r::operateKey);
        s.auth("PUT", "key/{id}/update", r::editKey);
        s.auth("POST", "key/{id}/log/index", r::keyLogs);
        s.auth("GET", "key/{id}/add-password-log", r::viewKeyPassword);
        s.auth("DELETE", "key/{id}", r::deleteKey);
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
        String districtId = str(p, "district_id");
        String businessId = str(p, "business_id");
        String communityName = str(p, "community_name");
        String word = str(p, "uuid");
        String wordType = str(p, "uuid_type");
        String keyWord = str(p, "keyWord");
        String room = str(p, "room");
        JsonObject price = p.has("price_range") && p.get("price_range").isJsonObject() ? p.getAsJsonObject("price_range") : null;
        // the unit price (元/㎡) in thousands, as the unit-price grid reads (20k以下, 20-30k)
        JsonObject single = p.has("single_price_range") && p.get("single_price_range").isJsonObject() ? p.getAsJsonObject("single_price_range") : null;
        JsonObject square = p.has("archsqure_range") && p.get("archsqure_range").isJsonObject() ? p.getAsJsonObject("archsqure_range") : null;
        boolean mine = bool(p, "my_source");
        List<JsonObject> rows = store.where("sources", r -> ApiServer.sameCompany(c, r)
                && inTab(tab, r)
                && (statuses.isEmpty() || statuses.contains(str(r, "source_status")))
                && (levels.isEmpty() || levels.contains(str(r, "source_level")))
                && (communities.isEmpty() || communities.contains(String.valueOf(num(r, "community_id"))))
                && inArea(r, "district_id", districtId) && inArea(r, "business_id", businessId)
                && (communityName == null || communityName.isEmpty() || String.valueOf(str(r, "community_name")).contains(communityName))
                && (!mine || num(r, "agent_id") == c.userId())
                && byPerson(r, p)
                && (!bool(p, "is_public") || Store.has(r, "helper", "public"))
                && entrusted(r, strings(p, "only_type"))
                && yesOrNo(str(p, "is_key"), "有", listItem(c, r).getAsJsonObject("tags").get("is_key").getAsBoolean())
                && yesOrNo(str(p, "is_sk"), "已实勘", !validSurveys(r).isEmpty())
                && yesOrNo(str(p, "verify_source"), "已验真", listItem(c, r).getAsJsonObject("tags").get("verify_source").getAsBoolean())
                && (room == null || room.isEmpty() || room.equals(str(r, "room")))
                && within(price, amount(r, "出租".equals(tab) ? "lease_price" : "price"))
                && within(single, amount(r, "unit_price") == null ? null : amount(r, "unit_price") / 1000)
                && within(square, amount(r, "arch_square"))
                && picked(p, r, "direction") && within(obj(p, "floor_name"), amount(r, "floor_name"))
                && picked(p, r, "community_type") && picked(p, r, "arch_type") && picked(p, r, "decoration_level")
                && (num(p, "is_panorama") != 1 || composed(r))
                && (str(p, "date_type") == null || str(p, "date_type").isEmpty()
                        || NewHomeRoutes.inDates(str(r, str(p, "date_type")), str(p, "start_date"), str(p, "end_date")))
                && matchesWord(r, word, wordType)
                && matchesWord(r, keyWord, null)
                && atDoor(r, p));
        sort(rows, str(p, "order"), str(p, "direction_x"));
        JsonObject out = s.page(c, rows, "data");
        JsonArray data = out.getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            JsonObject row = listItem(c, data.get(i).getAsJsonObject());
            // the rent tab's rows show the rent as their price
            if ("出租".equals(tab) && str(row, "lease_price") != null) {
                row.addProperty("price", str(row, "lease_price"));
            }
            data.set(i, row);
        }
        out.addProperty("total", String.valueOf(rows.size()));
        return out;
    }

    /** A pick of the panels' option grids (朝向, 用途, 建筑类型, 装修): none, or the listing's field among those picked. */
    private static boolean picked(JsonObject p, JsonObject r, String field) {
        List<String> want = strings(p, field);
        return want.isEmpty() || want.contains(str(r, field));
    }

    /** VR看房: the listing's panorama composed, as the detail's VR entry reads it (its latest not replaced). */
    private boolean composed(JsonObject r) {
        List<JsonObject> panoramas = store.where("source_panoramas", x -> num(x, "source_id") == num(r, "id") && !"已替换".equals(str(x, "status")));
        return !panoramas.isEmpty() && "已合成".equals(str(panoramas.get(panoramas.size() - 1), "status"));
    }

    /** home/getSource: the home tab's hot or agency listings (ApiServer.homeSource), as list rows. */
    private JsonObject homeSource(ApiServer.Call c) {
        JsonObject out = s.list("sources", "data", s::homeSource).run(c);
        JsonArray data = out.getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            data.set(i, listItem(c, data.get(i).getAsJsonObject()));
        }
        return out;
    }

    /** The area filter's district or business: that of the listing's community. */
    private boolean inArea(JsonObject r, String field, String want) {
        if (want == null || want.isEmpty()) {
            return true;
        }
        JsonObject community = store.find("communities", num(r, "community_id"));
        return community != null && want.equals(String.valueOf(num(community, field)));
    }

    /** CommunityList: the company's communities of the business area (the area filter's third column). */
    private JsonObject businessCommunities(ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject r : store.where("communities", x -> ApiServer.sameCompany(c, x) && num(x, "business_id") == c.idVar())) {
            data.add(r.deepCopy());
        }
        return ok(data);
    }

    /**
     * Announcemen, for the list screens' pop-up (view_mobile_alerts): the viewings of owner numbers
     * of the caller's listings by others that the caller has not yet closed.
     */
    private JsonObject alerts(ApiServer.Call c) {
        JsonArray alerts = new JsonArray();
        for (JsonObject v : store.where("mobile_views", x -> !bool(x, "alerted") && num(x, "user_id") != c.userId())) {
            JsonObject r = mySource(store.find("sources", num(v, "source_id")), c);
            if (r == null || num(r, "agent_id") != c.userId()) {
                continue;
            }
            JsonObject viewer = store.find("users", num(v, "user_id"));
            JsonObject org = viewer == null ? null : store.find("orgs", num(viewer, "org_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", num(v, "id"));
            o.addProperty("agent_info", (org == null ? "" : str(org, "name") + " ") + (viewer == null ? "" : str(viewer, "name")));
            o.addProperty("content", "查看了房源" + str(r, "uuid") + "的业主电话");
            o.addProperty("created_at", str(v, "created_at"));
            alerts.add(o);
        }
        JsonObject out = ok();
        out.add("view_mobile_alerts", alerts);
        return out;
    }

    /** The pop-up closed: its alerts (announcement_id) are not shown again. */
    private JsonObject readAlerts(ApiServer.Call c) {
        for (String id : strings(c.params, "announcement_id")) {
            JsonObject v = store.find("mobile_views", Long.parseLong(id));
            JsonObject r = v == null ? null : mySource(store.find("sources", num(v, "source_id")), c);
            if (r != null && num(r, "agent_id") == c.userId()) {
                v.addProperty("alerted", true);
            }
        }
        return ok();
    }

    /** GetLookHouseRidgepoleResult: the door of a listing viewed; the viewing is logged. */
    private JsonObject viewRidgepole(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject log = new JsonObject();
        log.addProperty("source_id", num(r, "id"));
        log.addProperty("user_id", c.userId());
        log.addProperty("created_at", now());
        store.insert("ridgepole_views", log);
        JsonObject data = new JsonObject();
        data.addProperty("if_trace", 1); // no follow-up demanded for a viewing
        data.addProperty("tips", "");
        return ok(data);
    }

    /**
     * The door searched (NewCallRecordSearchHouseActivity picks building, unit, floor and door by
     * name): each level named as the listing names it, or as the building record its door lies under.
     */
    private boolean atDoor(JsonObject r, JsonObject p) {
        JsonObject door = store.find("doors", num(r, "door_id"));
        JsonObject floor = door == null ? null : store.find("floors", num(door, "floor_id"));
        JsonObject unity = floor == null ? null : store.find("unities", num(floor, "unity_id"));
        JsonObject ridgepole = unity == null ? null : store.find("ridgepoles", num(unity, "ridgepole_id"));
        return sameName(str(p, "ridgepole"), str(r, "ridgepole_name"), ridgepole)
                && sameName(str(p, "unity"), str(r, "unity_name"), unity)
                && sameName(str(p, "floor"), str(r, "floor_name"), floor)
                && sameName(str(p, "door_name"), str(r, "door_name"), door);
    }

    private static boolean sameName(String want, String named, JsonObject level) {
        return want == null || want.isEmpty() || want.equals(named) || want.equals(str(level, "name"));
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
        // "0" as the upper bound is open (the option grids' 以上)
        return (from == null || value >= from) && (to == null || to == 0 || value <= to);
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
        // the sale price under the name the sale-and-rent rows read
        if (!"出租".equals(str(r, "category"))) {
            o.addProperty("high_price", str(r, "price"));
        }
        JsonObject tags = new JsonObject();
        tags.addProperty("is_key", currentKey(r) != null);
        tags.addProperty("is_locked", "封盘".equals(str(r, "source_status")));
        tags.addProperty("is_hot", bool(r, "is_hot"));
        tags.addProperty("verify_source", str(r, "verify_person_id") != null);
        o.add("tags", tags);
        // the openers (开盘人) of the sides the listing is opened for: its opener's department and name
        JsonArray assigners = new JsonArray();
        if (!onlyVerified(r)) {
            String org = str(store.find("orgs", num(r, "org_id")), "name");
            String opener = ((org == null ? "" : org) + " " + (agent == null ? "" : str(agent, "name"))).trim();
            for (String side : new String[]{"出售", "出租"}) {
                if (inTab(side, r)) {
                    JsonObject a = new JsonObject();
                    a.addProperty("category", "出售".equals(side) ? "sale_open" : "lease_open");
                    a.addProperty("org_full", opener);
                    a.addProperty("created_at", str(r, "open_at") == null ? str(r, "created_at") : str(r, "open_at"));
                    assigners.add(a);
                }
            }
        }
        o.add("assigners", assigners);
        return o;
    }

    /** A listing only verified (核盘), not yet opened: added on hold (暂缓), which 开盘 opens. */
    private static boolean onlyVerified(JsonObject r) {
        return str(r, "verify_person_id") != null && "暂缓".equals(str(r, "source_status"));
    }

    /**
     * common/map (MapActivity): type "districts" the city's districts, "communities" a
     * district's communities, each with how many of the company's listings in circulation it
     * holds; "houses" those listings of one community (of the tab's category), page by page.
     */
    private JsonObject map(ApiServer.Call c) {
        String type = c.param("type");
        String category = c.param("category");
        if ("houses".equals(type)) {
            long community = c.num("community_id", -1);
            List<JsonObject> rows = store.where("sources", r -> ApiServer.sameCompany(c, r) && num(r, "community_id") == community
                    && "流通".equals(str(r, "source_status")) && inTab(category, r));
            Collections.reverse(rows);
            JsonObject out = s.page(c, rows, "data");
            JsonArray data = out.getAsJsonArray("data");
            for (int i = 0; i < data.size(); i++) {
                data.set(i, listItem(c, data.get(i).getAsJsonObject()));
            }
            return out;
        }
        JsonArray data = new JsonArray();
        if ("communities".equals(type)) {
            long district = c.num("district_id", -1);
            for (JsonObject x : store.where("communities", x -> ApiServer.sameCompany(c, x) && num(x, "district_id") == district)) {
                JsonObject o = x.deepCopy();
                o.addProperty("sources_count", store.count("sources", r -> ApiServer.sameCompany(c, r)
                        && num(r, "community_id") == num(x, "id") && "流通".equals(str(r, "source_status")) && inTab(category, r)));
                data.add(o);
            }
        } else {
            long city = c.num("city_id", -1);
            for (JsonObject d : store.where("districts", d -> num(d, "city_id") == city)) {
                JsonObject o = d.deepCopy();
                o.addProperty("sources_count", store.count("sources", r -> ApiServer.sameCompany(c, r)
                        && num(store.find("communities", num(r, "community_id")), "district_id") == num(d, "id")
                        && "流通".equals(str(r, "source_status")) && inTab(category, r)));
                data.add(o);
            }
        }
        return ok(data);
    }

    /** GetHouseButtonsResult: what the caller may do with the listing from the list. */
    private JsonObject buttons(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        return ok(permissions(c, r));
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
                out.addProperty("view_times", store.count("mobile_views", v -> num(v, "source_id") == num(r, "id")
                        && num(v, "user_id") == c.userId()));
                out.addProperty("if_trace", 1); // no follow-up demanded for a viewing
                out.addProperty("data", mobile);
                out.addProperty("mobile", mobile);
                return out;
            }
        }
        return refuse("该号码不存在");
    }

    /**
     * CallResponse: a call to one of the owners (type = the owner's place), set up for the caller
     * and logged in "calls" (the call records).
     */
    private JsonObject selfCall(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonArray owners = arr(r, "owners");
        int index = (int) c.num("type", -1);
        if (index < 0 || index >= owners.size()) {
            return refuse("电话不存在");
        }
        String to = str(owners.get(index).getAsJsonObject(), "mobile");
        String sid = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject call = new JsonObject();
        call.addProperty("uuid", sid);
        call.addProperty("call_sid", sid);
        call.addProperty("company_id", num(c.user, "company_id"));
        call.addProperty("org_id", num(c.user, "org_id"));
        call.addProperty("user_id", c.userId());
        call.addProperty("agent_id", c.userId());
        call.addProperty("source_id", num(r, "id"));
        call.addProperty("category", "source");
        call.addProperty("from_mobile", str(c.user, "mobile"));
        call.addProperty("to_mobile", to);
        call.addProperty("status", "calling");
        call.addProperty("created_at", now());
        store.insert("calls", call);
        JsonObject out = ok();
        out.addProperty("callSid", sid);
        out.addProperty("orderId", String.valueOf(num(call, "id")));
        // no relay line here: the number to dial is the owner's own
        out.addProperty("caller_show", to);
        out.addProperty("called_show", mask(to));
        out.addProperty("mode", "callback");
        return out;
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
        // the owners as the call pop-up lists them (names and relations; a number is shown
        // only through 查看, which logs the viewing)
        JsonArray mobiles = owners(r, false);
        for (JsonElement e : mobiles) {
            e.getAsJsonObject().addProperty("if_view_mobile", true);
        }
        o.add("mobiles", mobiles);
        o.addProperty("is_call_owner", true);
        o.add("permissions", permissions(c, r));
        // the door: in full for those who may change the listing; for others the door number
        // hidden behind the eye (view-ridgepole, logged)
        String door = join(named(str(r, "ridgepole_name"), "栋"), named(str(r, "unity_name"), "单元"), str(r, "door_name"));
        boolean hidden = !mayChange(c, r);
        o.addProperty("door_detail", hidden ? join(named(str(r, "ridgepole_name"), "栋"), named(str(r, "unity_name"), "单元"), "***") : door);
        o.addProperty("door_detail_info", door);
        o.getAsJsonObject("permissions").addProperty("if_show_hide_ridgepole_eye", hidden);
        o.addProperty("book_mark", marked(c, num(r, "id")) ? 1 : 0);
        long community = num(r, "community_id");
        o.addProperty("sale_house_num", String.valueOf(circulating(c, community, "出售").size()));
        o.addProperty("lease_house_num", String.valueOf(circulating(c, community, "出租").size()));
        o.addProperty("comment_num", store.count("source_comments", x -> num(x, "source_id") == num(r, "id")));
        // the community's average unit price (元/㎡) of its listings for sale in circulation, and its pictures
        double unitSum = 0;
        int priced = 0;
        for (JsonObject x : circulating(c, community, "出售")) {
            if (amount(x, "unit_price") != null) {
                unitSum += amount(x, "unit_price");
                priced++;
            }
        }
        o.addProperty("community_unit_price", String.valueOf(priced == 0 ? 0 : Math.round(unitSum / priced)));
        JsonArray communityPics = arr(store.find("communities", community), "pics");
        o.addProperty("community_pic_num", String.valueOf(communityPics.size()));
        if (communityPics.size() > 0 && communityPics.get(0).isJsonObject()) {
            o.addProperty("community_pic_cover", str(communityPics.get(0).getAsJsonObject(), "link"));
        }
        // the balconies as recorded (the photographer booking's summary reads them); none recorded: 0
        o.addProperty("balcony", str(r, "balcony") == null ? "0" : str(r, "balcony"));
        // 开盘 (the type1 entry): a listing only verified, not yet opened
        o.addProperty("only_verify", onlyVerified(r));
        // the 房源描述 row: the description screen for a listing described or that the caller may
        // describe (it saves only for those); else the words of those who rated it
        JsonObject description = obj(r, "description");
        boolean described = false;
        for (String k : description.keySet()) {
            described |= str(description, k) != null && !str(description, k).isEmpty();
        }
        o.addProperty("new_description", described || mayChange(c, r));
        // the 委托 row: the entrustment in force once approved (its agent and date; WtDetailActivity
        // opens it); before that the status of the one waiting for approval, or 暂无
        JsonObject entrusted = null;
        String waiting = null;
        for (JsonObject x : ListingToolRoutes.onlies(s, num(r, "id"))) {
            if ("已审核".equals(str(x, "status"))) {
                entrusted = x;
            } else {
                waiting = str(x, "status");
            }
        }
        o.getAsJsonObject("permissions").addProperty("only_status", entrusted == null && waiting != null ? waiting : "暂无");
        o.getAsJsonObject("permissions").addProperty("if_view_only", true);
        if (entrusted != null) {
            JsonObject taker = store.find("users", num(entrusted, "agent_id") != 0 ? num(entrusted, "agent_id") : num(entrusted, "user_id"));
            o.addProperty("only_person_id", String.valueOf(num(entrusted, "id")));
            o.addProperty("only_person", str(taker, "name"));
            JsonObject date = new JsonObject();
            date.addProperty("date", str(entrusted, "created_at"));
            o.add("only_person_date", date);
        }
        // blocked (封盘): only those who may unblock see it, with the block's details
        boolean blocked = "封盘".equals(str(r, "source_status"));
        JsonObject rules = Store.obj(c.company(), "source_lock");
        o.addProperty("is_locked", blocked && !mayChange(c, r));
        o.addProperty("is_source_lock_open", bool(rules, "open"));
        o.addProperty("lock_way", str(rules, "way"));
        o.addProperty("source_lock_max_time", LocalDate.now().plusDays(num(rules, "max_days")).toString());
        if (blocked) {
            JsonObject lock = obj(r, "source_lock");
            JsonObject by = store.find("orgs", num(store.find("users", num(lock, "user_id")), "org_id"));
            lock.addProperty("org_title", str(by, "name"));
            JsonArray pics = new JsonArray();
            for (JsonElement e : arr(lock, "locked_pic")) {
                JsonObject pic = new JsonObject();
                pic.add("url", e.isJsonObject() ? e.getAsJsonObject().get("url") : e);
                pics.add(pic);
            }
            lock.add("locked_pic", pics);
            // the way, then the parts it hides ("封电话,封楼栋,封房号"), as the unblock screen splits it
            String way = str(lock, "locked_way") == null ? "" : str(lock, "locked_way");
            JsonObject hides = obj(lock, "hidden_info");
            String[][] parts = {{"hidden_ridgepole_name", "封楼栋"}, {"hidden_unity_name", "封单元"},
                    {"hidden_floor_name", "封楼层"}, {"hidden_door_name", "封房号"}};
            for (String[] part : parts) {
                way += bool(hides, part[0]) ? "," + part[1] : "";
            }
            lock.addProperty("locked_way", way);
            o.add("source_lock", lock);
        } else {
            o.remove("source_lock");
        }
        JsonObject agent = store.find("users", num(r, "agent_id"));
        o.addProperty("sale_open_id", str(r, "agent_id"));
        // the lease opener only for a listing that is let (出租, 租售)
        boolean let = "出租".equals(str(r, "category")) || "租售".equals(str(r, "category"));
        o.addProperty("lease_open_id", let ? str(r, "agent_id") : null);
        o.addProperty("lease_open_person", let ? str(agent, "name") : null);
        o.addProperty("lease_status", str(r, "source_status"));
        JsonObject key = currentKey(r);
        if (key != null && "已通过".equals(str(key, "approve_status"))) {
            o.addProperty("key_person_id", str(key, "agent_id"));
            o.addProperty("key_person", str(key, "agent_name"));
            o.addProperty("key_info", str(key, "id"));
        }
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
            // the date the role was given (a seeded role: the listing's own), and its word
            JsonObject date = new JsonObject();
            date.addProperty("date", str(role, "created_at") != null ? str(role, "created_at") : str(r, "created_at"));
            a.add("date", date);
            a.addProperty("date_type", "分配时间");
            assigners.add(a);
        }
        o.add("assigners", assigners);
        // the company's own roles (SelectHouseOrgActivity's 自定义经纪人新增/修改), each with its holder
        JsonArray custom = new JsonArray();
        for (JsonObject role : store.where("source_custom_roles", x -> num(x, "source_id") == num(r, "id"))) {
            JsonObject who = store.find("users", num(role, "agent_id"));
            JsonObject org = store.find("orgs", who != null ? num(who, "org_id") : num(role, "org_id"));
            JsonObject a = new JsonObject();
            a.addProperty("id", num(role, "id"));
            a.addProperty("type", str(role, "category"));
            a.addProperty("agent_id", who == null ? "0" : String.valueOf(num(who, "id")));
            a.addProperty("agent_name", str(who, "name"));
            a.addProperty("org_name", str(org, "name"));
            a.addProperty("has", true);
            a.addProperty("edit", mayChange(c, r));
            String label = (str(org, "name") == null ? "" : str(org, "name")) + (who == null ? "" : " " + str(who, "name"));
            a.addProperty("app_detail_org", label.trim());
            a.addProperty("app_edit_org", label.trim());
            custom.add(a);
        }
        o.add("custom_roles", custom);
        // the detail's VR button: panorama_status false while the listing's panorama is being
        // composed (source/panorama/combin); is_register: the caller confirmed panoramas
        // (source/panorama/register), else VRFirstActivity opens first; is_panorama / panorama_url:
        // the composed panorama and its page (the viewer's address)
        boolean composing = false;
        String panoramaUrl = null;
        for (JsonObject p : store.where("source_panoramas", x -> num(x, "source_id") == num(r, "id") && !"已替换".equals(str(x, "status")))) {
            composing = "合成中".equals(str(p, "status"));
            panoramaUrl = "已合成".equals(str(p, "status")) ? str(p, "url") : null;
        }
        o.addProperty("panorama_status", !composing);
        o.addProperty("is_panorama", panoramaUrl != null);
        o.addProperty("panorama_url", panoramaUrl);
        o.addProperty("is_register", bool(c.user, "panorama_registered"));
        // 上传VR of the 全景 screen: for those who compose the VR (permissions.open_vr)
        o.addProperty("vr_add", mayChange(c, r));
        // the listing's latest survey (实勘) reviewed valid, which the 实勘 row opens; its photos
        // grouped by their titles
        List<JsonObject> surveyed = validSurveys(r);
        if (!surveyed.isEmpty()) {
            JsonObject latest = surveyed.get(surveyed.size() - 1);
            o.addProperty("survey_id", String.valueOf(num(latest, "id")));
            o.addProperty("survey_agent_title", ListingServiceRoutes.agentTitle(store, latest));
            o.addProperty("survey_created_at", str(latest, "created_at"));
            java.util.Map<String, JsonArray> byTitle = new java.util.LinkedHashMap<>();
            for (JsonElement e : arr(latest, "link")) {
                JsonObject img = e.getAsJsonObject();
                JsonObject pic = new JsonObject();
                pic.addProperty("url", str(img, "url"));
                pic.addProperty("name", str(img, "name"));
                pic.addProperty("is_cover", bool(img, "is_cover"));
                byTitle.computeIfAbsent(String.valueOf(str(img, "title")), k -> new JsonArray()).add(pic);
            }
            JsonArray groups = new JsonArray();
            for (java.util.Map.Entry<String, JsonArray> g : byTitle.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("title", g.getKey());
                group.add("pics", g.getValue());
                groups.add(group);
            }
            o.add("edit_pics", groups);
        }
        // the 提醒 row: the listing's reminders, as RemindHouseActivity lists them
        int reminders = store.count("source_reminds", x -> ApiServer.sameCompany(c, x)
                && "sources".equals(str(x, "relation_type")) && String.valueOf(num(r, "id")).equals(str(x, "relation_id")));
        o.addProperty("is_show_tx_schedules", reminders > 0);
        o.addProperty("tx_schedules_count", String.valueOf(reminders));
        // the rating (综合评级) and the latest words on the listing, from those who rated it
        List<JsonObject> rated = ratings(r);
        if (!rated.isEmpty()) {
            double total = 0;
            for (JsonObject x : rated) {
                total += parse(str(x.getAsJsonObject("comment"), "source_score"));
                String words = str(Store.obj(x.getAsJsonObject("comment"), "source"), "description");
                if (words != null && !words.isEmpty()) {
                    o.addProperty("latest_comment", words);
                }
            }
            o.addProperty("rate_star", String.valueOf(Math.round(total / rated.size() * 10) / 10.0));
        }
        return ok(o);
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
        return ok(data);
    }

    /** HouseDesEntity: the listing's description (source, sale, lease) and whether the caller may change it. */
    private JsonObject description(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonObject d = obj(r, "description");
        for (String k : new String[]{"source", "sale", "lease"}) {
            if (!d.has(k)) {
                d.addProperty(k, "");
            }
        }
        JsonObject out = ok();
        out.add("description", d);
        out.addProperty("can_save", mayChange(c, r));
        return out;
    }

    private JsonObject updateDescription(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r)) {
            return refuse("无权限修改房源描述");
        }
        JsonObject d = new JsonObject();
        boolean any = false;
        for (String k : new String[]{"source", "sale", "lease"}) {
            String v = c.param(k) == null ? "" : c.param(k).trim();
            any |= !v.isEmpty();
            d.addProperty(k, v);
        }
        if (!any) {
            return refuse("请填写房源描述");
        }
        JsonObject changes = new JsonObject();
        changes.add("description", d);
        changes.addProperty("updated_at", now());
        store.update("sources", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    /**
     * HouseRate: the listing's rating from the surveys (实勘) and follow-ups that rated it
     * (comment.source_score, comment.source.*): the averages, and each rating as a comment.
     */
    private JsonObject score(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        List<JsonObject> rated = ratings(r);
        JsonArray data = new JsonArray();
        if (!rated.isEmpty()) {
            String[] parts = {"decoration", "wide", "house_type", "daylighting", "internal_facility"};
            double total = 0;
            double[] sums = new double[parts.length];
            int[] counts = new int[parts.length];
            JsonArray comments = new JsonArray();
            for (JsonObject x : rated) {
                JsonObject comment = x.getAsJsonObject("comment");
                double score = parse(str(comment, "source_score"));
                total += score;
                JsonObject source = Store.obj(comment, "source");
                for (int i = 0; i < parts.length; i++) {
                    Double v = parse(str(source, parts[i]));
                    if (v != null) {
                        sums[i] += v;
                        counts[i]++;
                    }
                }
                JsonObject one = new JsonObject();
                one.addProperty("id", num(x, "id"));
                one.addProperty("trace_id", num(x, "id"));
                one.addProperty("sponsor_id", num(x, "user_id"));
                one.addProperty("sponsor_type", "agents");
                one.addProperty("acceptor_id", num(r, "id"));
                one.addProperty("acceptor_type", "sources");
                one.addProperty("score", score);
                one.addProperty("description", str(source, "description"));
                one.addProperty("created_at", str(x, "created_at"));
                one.addProperty("updated_at", str(x, "created_at"));
                comments.add(one);
            }
            JsonObject avg = new JsonObject();
            for (int i = 0; i < parts.length; i++) {
                avg.addProperty(parts[i], counts[i] == 0 ? 0 : Math.round(sums[i] / counts[i] * 10) / 10.0);
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", num(r, "id"));
            d.addProperty("source_id", num(r, "id"));
            d.addProperty("score", Math.round(total / rated.size() * 10) / 10.0);
            d.add("data", avg);
            d.add("comment", comments);
            data.add(d);
        }
        return ok(data);
    }

    /** HouseComment: what the agents who rated the listing wrote of it, newest first. */
    private JsonObject comments(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        JsonArray data = new JsonArray();
        List<JsonObject> rated = ratings(r);
        Collections.reverse(rated);
        for (JsonObject x : rated) {
            JsonObject comment = x.getAsJsonObject("comment");
            String text = str(Store.obj(comment, "source"), "description");
            if (text == null || text.isEmpty()) {
                continue;
            }
            JsonObject agent = store.find("users", num(x, "user_id"));
            JsonObject person = new JsonObject();
            person.addProperty("name", str(agent, "name"));
            person.addProperty("mobile", str(agent, "mobile"));
            JsonObject one = new JsonObject();
            one.addProperty("id", num(x, "id"));
            one.addProperty("content", text);
            one.addProperty("created_at", str(x, "created_at"));
            one.addProperty("star", parse(str(comment, "source_score")));
            one.add("evaluated_person", person);
            data.add(one);
        }
        return ok(data);
    }

    /** The surveys and follow-ups of the listing that rate it, oldest first. */
    private List<JsonObject> ratings(JsonObject r) {
        List<JsonObject> rated = new ArrayList<>();
        rated.addAll(store.where("surveys", x -> num(x, "source_id") == num(r, "id") && rates(x)));
        rated.addAll(store.where("traces", x -> "sources".equals(str(x, "trackable_type"))
                && num(x, "trackable_id") == num(r, "id") && rates(x)));
        rated.sort(Comparator.comparing(x -> String.valueOf(str(x, "created_at"))));
        return rated;
    }

    private static boolean rates(JsonObject x) {
        return x.has("comment") && x.get("comment").isJsonObject()
                && parse(str(x.getAsJsonObject("comment"), "source_score")) != null;
    }

    /** GetCommunityInfoResult: the community under CommunityInfo's names, with its listings counted. */
    private JsonObject community(ApiServer.Call c) {
        JsonObject x = store.find("communities", c.idVar());
        if (x == null || !ApiServer.sameCompany(c, x)) {
            return refuse("小区不存在");
        }
        JsonObject o = x.deepCopy();
        o.addProperty("district", str(x, "district_name"));
        o.addProperty("sale_house_num", circulating(c, num(x, "id"), "出售").size());
        o.addProperty("lease_house_num", circulating(c, num(x, "id"), "出租").size());
        if (!o.has("pics")) {
            o.add("pics", new JsonArray());
        }
        return ok(o);
    }

    /** GetNumResult: how many of the community's listings are in circulation for sale or for rent. */
    private JsonObject communityCount(ApiServer.Call c, String tab) {
        JsonObject out = ok();
        out.addProperty("data", circulating(c, c.idVar(), tab).size());
        return out;
    }

    /** The company's listings of the community in circulation (流通) for sale or rent (租售 counts for both). */
    private List<JsonObject> circulating(ApiServer.Call c, long community, String tab) {
        return store.where("sources", r -> ApiServer.sameCompany(c, r) && num(r, "community_id") == community
                && inTab(tab, r) && "流通".equals(str(r, "source_status")));
    }

    /**
     * GetPriceTrendResult: by month (date_value "1".."12") the average asking price (wt_price:
     * unit price of the listings for sale, rent of those for rent, by the month they came in) and
     * the average dealt price (cj_price: the community's deals, by the month they were signed).
     */
    private JsonObject priceTrend(ApiServer.Call c) {
        long community = c.idVar();
        java.util.Map<String, List<Double>> wtSale = new java.util.TreeMap<>();
        java.util.Map<String, List<Double>> wtRent = new java.util.TreeMap<>();
        for (JsonObject r : store.where("sources", r -> ApiServer.sameCompany(c, r) && num(r, "community_id") == community)) {
            String month = month(str(r, "created_at"));
            if (month == null) {
                continue;
            }
            if (!"出租".equals(str(r, "category")) && amount(r, "unit_price") != null) {
                wtSale.computeIfAbsent(month, k -> new ArrayList<>()).add(amount(r, "unit_price"));
            }
            if (!"出售".equals(str(r, "category")) && amount(r, "lease_price") != null) {
                wtRent.computeIfAbsent(month, k -> new ArrayList<>()).add(amount(r, "lease_price"));
            }
        }
        java.util.Map<String, List<Double>> cjSale = new java.util.TreeMap<>();
        java.util.Map<String, List<Double>> cjRent = new java.util.TreeMap<>();
        for (JsonObject b : store.where("bargains", b -> ApiServer.sameCompany(c, b))) {
            JsonObject r = store.find("sources", num(b, "source_id"));
            String month = month(str(b, "fixtured_at") != null ? str(b, "fixtured_at") : str(b, "created_at"));
            Double price = amount(b, "price");
            if (r == null || num(r, "community_id") != community || month == null || price == null) {
                continue;
            }
            Double square = amount(r, "arch_square");
            if ("租赁".equals(str(b, "type")) || "租赁".equals(str(b, "type_class"))) {
                cjRent.computeIfAbsent(month, k -> new ArrayList<>()).add(price);
            } else if (square != null && square > 0) {
                cjSale.computeIfAbsent(month, k -> new ArrayList<>()).add(price / square);
            }
        }
        JsonObject wt = new JsonObject();
        wt.add("sale", trend(wtSale));
        wt.add("rent", trend(wtRent));
        JsonObject cj = new JsonObject();
        cj.add("sale", trend(cjSale));
        cj.add("rent", trend(cjRent));
        JsonObject out = ok();
        out.add("wt_price", wt);
        out.add("cj_price", cj);
        return out;
    }

    /** The month of a date ("2026-12-05 ...") as "12", or null. */
    private static String month(String date) {
        if (date == null || date.length() < 7) {
            return null;
        }
        try {
            return String.valueOf(Integer.parseInt(date.substring(5, 7)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonArray trend(java.util.Map<String, List<Double>> byMonth) {
        JsonArray out = new JsonArray();
        List<String> months = new ArrayList<>(byMonth.keySet());
        months.sort(Comparator.comparingInt(Integer::parseInt));
        for (String m : months) {
            double sum = 0;
            for (double v : byMonth.get(m)) {
                sum += v;
            }
            JsonObject p = new JsonObject();
            p.addProperty("date_value", m);
            p.addProperty("price", Math.round(sum / byMonth.get(m).size()));
            out.add(p);
        }
        return out;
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
            if (!mayChange(c, r)) {
                return refuse("无权限解封");
            }
            if (!"封盘".equals(str(r, "source_status"))) {
                return refuse("该房源未封盘");
            }
            changes.addProperty("source_status", str(obj(r, "source_lock"), "status_before") == null
                    ? "流通" : str(obj(r, "source_lock"), "status_before"));
            changes.add("source_lock", null);
        } else {
            if (!mayChange(c, r)) {
                return refuse("无权限封盘");
            }
            if ("封盘".equals(str(r, "source_status"))) {
                return refuse("该房源已封盘");
            }
            if (c.param("close_reason") == null || c.param("close_reason").isEmpty()) {
                return refuse("请填写封盘原因");
            }
            String end = c.param("locked_end");
            long maxDays = num(Store.obj(c.company(), "source_lock"), "max_days");
            if (end == null || end.compareTo(LocalDate.now().plusDays(maxDays).toString()) > 0) {
                return refuse("到期时间不能晚于" + LocalDate.now().plusDays(maxDays));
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
    // Add
    // =====================================================================================

    /** GetCommunityListResult: the communities whose name holds the keyword. */
    private JsonObject communities(ApiServer.Call c) {
        if ("community_statics".equals(c.param("show"))) { // 精耕小区
            return ListingToolRoutes.primaryList(s, c);
        }
        if ("new_source_look".equals(c.param("for"))) { // projects a client may be taken to (new homes)
            return NewHomeRoutes.lookCommunities(s, c);
        }
        String word = c.param("keyword");
        List<JsonObject> rows = store.where("communities", x -> ApiServer.sameCompany(c, x)
                && (word == null || word.isEmpty() || String.valueOf(str(x, "title")).contains(word)));
        JsonObject out = s.page(c, rows, "data");
        // door_count (户数): the doors stored under the community's buildings, units and floors;
        // the follow-up pickers refuse a community without doors (该楼盘暂无房源)
        for (JsonElement e : out.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            int doors = 0;
            for (JsonObject rp : store.where("ridgepoles", x -> num(x, "community_id") == num(o, "id"))) {
                for (JsonObject u : store.where("unities", x -> num(x, "ridgepole_id") == num(rp, "id"))) {
                    for (JsonObject f : store.where("floors", x -> num(x, "unity_id") == num(u, "id"))) {
                        doors += store.count("doors", x -> num(x, "floor_id") == num(f, "id"));
                    }
                }
            }
            o.addProperty("door_count", doors);
        }
        return out;
    }

    /**
     * The buildings, units, floors or doors under one parent; a door already holding a listing
     * carries type "used". config: whether the company lets agents type a building in by hand.
     */
    private JsonObject buildingLevel(ApiServer.Call c, String collection, String parentField) {
        long parent = c.idVar();
        JsonArray data = new JsonArray();
        for (JsonObject x : store.where(collection, x -> num(x, parentField) == parent)) {
            JsonObject o = x.deepCopy();
            if ("doors".equals(collection)) {
                boolean used = store.count("sources", src -> num(src, "door_id") == num(x, "id")) > 0;
                o.addProperty("type", used ? "used" : "");
            }
            data.add(o);
        }
        JsonObject rules = Store.obj(c.company(), "source_add");
        JsonObject config = new JsonObject();
        config.addProperty("if_manual", bool(rules, "if_manual"));
        config.addProperty("if_manual_message", bool(rules, "if_manual") ? "" : "该小区暂无楼栋信息，请联系管理员添加");
        config.addProperty("if_unit", true);
        JsonObject out = ok();
        out.add("data", data);
        out.add("config", config);
        return out;
    }

    /**
     * source/verify-upgrade: a new listing of the caller (not yet opened: 暂缓) at a door of a
     * community, with its owner; one listing a door.
     */
    private JsonObject addSource(ApiServer.Call c) {
        JsonObject community = store.find("communities", c.num("community_id", -1));
        if (community == null || !ApiServer.sameCompany(c, community)) {
            return refuse("请输入小区名称");
        }
        for (String f : new String[]{"ridgepole_name", "unity_name", "floor_name", "door_name"}) {
            if (c.param(f) == null || c.param(f).isEmpty()) {
                return refuse("请选择楼栋信息");
            }
        }
        if (c.param("owner_name") == null || c.param("owner_name").trim().isEmpty()) {
            return refuse("请输入业主姓名");
        }
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            return refuse("业主电话格式不正确");
        }
        long door = c.num("door_id", 0);
        String where = c.param("ridgepole_name") + c.param("unity_name") + c.param("floor_name") + c.param("door_name");
        if (store.count("sources", x -> ApiServer.sameCompany(c, x) && (door > 0 ? num(x, "door_id") == door
                : num(x, "community_id") == num(community, "id") && where.equals(str(x, "ridgepole_name")
                + str(x, "unity_name") + str(x, "floor_name") + str(x, "door_name")))) > 0) {
            return refuse("该房号已有房源");
        }
        JsonObject r = new JsonObject();
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("org_id", num(c.user, "org_id"));
        r.addProperty("agent_id", c.userId());
        r.addProperty("category", c.param("category") == null ? "出售" : c.param("category"));
        r.addProperty("community_id", num(community, "id"));
        r.addProperty("community_name", str(community, "title"));
        r.addProperty("title", str(community, "title"));
        r.addProperty("district_name", str(community, "district_name"));
        r.addProperty("business", str(community, "business"));
        for (String f : new String[]{"ridgepole_id", "ridgepole_name", "unity_id", "unity_name", "floor_id", "floor_name",
                "door_id", "door_name", "total_floor", "house_plan", "main_num3"}) {
            if (c.param(f) != null) {
                r.addProperty(f, c.param(f));
            }
        }
        // the adder verified the door (核盘): a listing only verified, not yet opened
        r.addProperty("verify_person_id", c.userId());
        r.addProperty("source_status", "暂缓");
        r.addProperty("source_level", c.param("level") == null || c.param("level").isEmpty() ? "C" : c.param("level"));
        r.addProperty("is_hot", false);
        JsonArray helper = new JsonArray();
        helper.add("add");
        r.add("helper", helper);
        JsonObject owner = new JsonObject();
        owner.addProperty("username", c.param("owner_name").trim());
        owner.addProperty("mobile", mobile);
        owner.addProperty("relation", c.param("relation"));
        owner.addProperty("sex", c.param("sex"));
        JsonArray owners = new JsonArray();
        owners.add(owner);
        r.add("owners", owners);
        r.addProperty("sponsor_address", c.param("sponsor_address"));
        r.addProperty("created_at", now());
        store.insert("sources", r);
        r.addProperty("uuid", String.format("FY%04d", num(r, "id")));
        JsonObject out = ok();
        out.addProperty("message", "房源添加成功");
        out.addProperty("uuid", str(r, "uuid"));
        out.addProperty("category", str(r, "category"));
        out.addProperty("source_id", String.valueOf(num(r, "id")));
        return out;
    }

    /**
     * source/store (AddHouseDetailActivity): a new listing with its details, opened at once for
     * sale (type sale_open) or rent (lease_open): the door's fields come under agency_house; the
     * same rules as a listing saved without opening, then its price and rooms, in circulation.
     */
    private JsonObject addOpenedSource(ApiServer.Call c) {
        JsonObject house = Store.obj(c.params, "agency_house");
        for (String k : house.keySet()) {
            if (!c.params.has(k) || c.params.get(k).isJsonNull()) {
                c.params.add(k, house.get(k).deepCopy());
            }
        }
        boolean sale = !"lease_open".equals(c.param("type"));
        Double high = parse(c.param(sale ? "high_price" : "lease_price"));
        Double low = parse(c.param(sale ? "low_price" : "low_lease_price"));
        if (high == null || high <= 0) {
            return refuse(sale ? "请输入售价" : "请输入租价");
        }
        if (low != null && low > high) {
            return refuse(sale ? "底价不能高于售价" : "底价不能高于租价");
        }
        c.params.addProperty("category", sale ? "出售" : "出租");
        JsonObject out = addSource(c);
        if (num(out, "code") != 1000) {
            return out;
        }
        JsonObject r = store.find("sources", Long.parseLong(str(out, "source_id")));
        JsonObject changes = new JsonObject();
        changes.addProperty("source_status", "流通");
        // the picked details under the names the detail and edit read (the sale pay way as sale_pay_way)
        c.params.add("sale_pay_way", c.params.get("pay_way"));
        for (String f : new String[]{"room", "hall", "toilet", "balcony", "kitchen", "arch_square", "used_square",
                "direction", "decoration_level", "summary", "delivery_at", "lift_number", "community_type",
                "ownership_type", "ownership_year", "arch_type", "arch_structure", "heating_supply", "gas_supply", "loan",
                "supporting", "is_sun", "is_full", "is_urgent", "is_school", "is_subway", "only_house", "tax_date", "credit",
                "come_from", "see_house_time", "excepted_time", "sale_pay_way", "lease_pay_way"}) {
            if (c.param(f) != null && !c.param(f).isEmpty()) {
                changes.add(f, c.params.get(f));
            }
        }
        if (c.param("room") != null) {
            changes.addProperty("room_type", c.param("room") + "室" + c.param("hall") + "厅" + c.param("toilet") + "卫");
        }
        Double square = parse(c.param("arch_square"));
        if (sale) {
            changes.addProperty("price", c.param("high_price"));
            changes.addProperty("low_price", c.param("low_price"));
            changes.addProperty("price_unit", "万");
            if (square != null && square > 0) {
                changes.addProperty("unit_price", String.valueOf(Math.round(high * 10000 / square)));
            }
        } else {
            changes.addProperty("lease_price", c.param("lease_price"));
            changes.addProperty("low_lease_price", c.param("low_lease_price"));
            changes.addProperty("price", c.param("lease_price"));
            changes.addProperty("price_unit", "元/月");
        }
        changes.addProperty("open_at", now());
        store.update("sources", num(r, "id"), changes);
        JsonObject role = new JsonObject();
        role.addProperty("source_id", num(r, "id"));
        role.addProperty("user_id", c.userId());
        role.addProperty("category", "开盘");
        role.addProperty("created_at", now());
        store.insert("source_roles", role);
        return out;
    }

    // =====================================================================================
    // Edit
    // =====================================================================================

    /**
     * GetHouseSourceResult: the listing under HouseSource's names (high_price is the sale price).
     * type add_source (ModifyHouseActivity) names a listing id; the follow-up pickers' door
     * grids (HouseDictionary/OrderFollow/LookHouse/DiscussTrack: deposit_source, client_*) a door id.
     */
    private JsonObject editForm(ApiServer.Call c) {
        JsonObject r;
        if ("add_source".equals(c.param("type"))) {
            r = mySource(c);
        } else {
            List<JsonObject> at = store.where("sources", x -> ApiServer.sameCompany(c, x) && num(x, "door_id") == c.idVar());
            r = at.isEmpty() ? null : at.get(0);
        }
        if (r == null) {
            return refuse("房源不存在");
        }
        return ok(editView(r));
    }

    /** GetHouseSourceResult: the company's listing at the door of the path's id (none: no data). */
    private JsonObject doorSource(ApiServer.Call c) {
        List<JsonObject> at = store.where("sources", x -> ApiServer.sameCompany(c, x) && num(x, "door_id") == c.idVar());
        JsonObject out = ok();
        if (!at.isEmpty()) {
            out.add("data", editView(at.get(0)));
        }
        return out;
    }

    private JsonObject editView(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("owners");
        o.remove("source_lock");
        o.addProperty("high_price", str(r, "price"));
        o.addProperty("pay_way", str(r, "sale_pay_way"));
        o.addProperty("sale_status", str(r, "source_status"));
        o.addProperty("door_detail", join(named(str(r, "ridgepole_name"), "栋"), named(str(r, "unity_name"), "单元"), str(r, "door_name")));
        o.add("mobiles", owners(r, false));
        return o;
    }

    /** source/{id}/update: the fields the edit screen sends, by those who may change the listing. */
    private JsonObject updateSource(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r)) {
            return refuse("无权限编辑该房源");
        }
        String title = c.param("title");
        if (title == null || title.trim().isEmpty()) {
            return refuse("请填写房源标题");
        }
        Double square = parse(c.param("arch_square"));
        if (square == null || square <= 0) {
            return refuse("请填写正确的建筑面积");
        }
        boolean sale = !"出租".equals(str(r, "category"));
        boolean lease = !"出售".equals(str(r, "category"));
        Double price = parse(c.param("high_price"));
        if (sale && (price == null || price <= 0)) {
            return refuse("请填写正确的售价");
        }
        Double leasePrice = parse(c.param("lease_price"));
        if (lease && (leasePrice == null || leasePrice <= 0)) {
            return refuse("请填写正确的租价");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("title", title.trim());
        changes.addProperty("arch_square", c.param("arch_square"));
        if (sale) {
            changes.addProperty("price", c.param("high_price"));
            changes.addProperty("unit_price", String.valueOf(Math.round(price * 10000 / square)));
            // the pay way and the lowest price that the detail's 出售开盘 asks for
            changes.addProperty("sale_pay_way", c.param("pay_way"));
            changes.addProperty("low_price", c.param("low_price"));
        }
        if (lease) {
            changes.addProperty("lease_price", c.param("lease_price"));
            changes.addProperty("lease_pay_way", c.param("lease_pay_way"));
            changes.addProperty("low_lease_price", c.param("low_lease_price"));
            if (!sale) {
                changes.addProperty("price", c.param("lease_price"));
            }
        }
        if (c.params.has("summary")) {
            changes.addProperty("summary", c.param("summary"));
        }
        changes.addProperty("updated_at", now());
        priceChanged(c, r, changes);
        store.update("sources", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /**
     * update-owner: an owner contact added (isadd "add") or changed ("update", index = the
     * contact's place); a number sent as "******" keeps the stored one. Answers the contacts.
     */
    private JsonObject updateOwner(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r)) {
            return refuse("无权限修改业主联系人");
        }
        JsonArray owners = arr(r, "owners").deepCopy();
        boolean add = "add".equals(c.param("isadd"));
        int index = (int) c.num("index", -1);
        if (!add && (index < 0 || index >= owners.size())) {
            return refuse("联系人不存在");
        }
        String name = c.param("username") == null ? "" : c.param("username").trim();
        if (name.isEmpty()) {
            return refuse("请输入联系人姓名");
        }
        String mobile = c.param("mobile");
        if ("******".equals(mobile) && !add) {
            mobile = str(owners.get(index).getAsJsonObject(), "mobile");
        } else if (mobile == null || !mobile.matches("1\\d{10}")) {
            return refuse("手机号格式不正确");
        }
        for (int i = 0; i < owners.size(); i++) {
            if ((add || i != index) && mobile.equals(str(owners.get(i).getAsJsonObject(), "mobile"))) {
                return refuse("该号码已存在");
            }
        }
        JsonObject owner = add ? new JsonObject() : owners.get(index).getAsJsonObject();
        owner.addProperty("username", name);
        owner.addProperty("mobile", mobile);
        owner.addProperty("relation", c.param("relation"));
        owner.addProperty("sex", c.param("sex"));
        owner.addProperty("weixin", c.param("weixin"));
        if (add) {
            owners.add(owner);
        }
        JsonObject changes = new JsonObject();
        changes.add("owners", owners);
        changes.addProperty("updated_at", now());
        store.update("sources", num(r, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", add ? "添加成功" : "修改成功");
        out.add("data", owners(r, false));
        return out;
    }

    /** Logs a change of the sale price (price) or rent (lease_price) about to be written. */
    private void priceChanged(ApiServer.Call c, JsonObject r, JsonObject changes) {
        String[][] kinds = {{"sale", "price"}, {"lease", "lease_price"}};
        for (String[] k : kinds) {
            if ("sale".equals(k[0]) && "出租".equals(str(r, "category"))) {
                continue;
            }
            Double before = parse(str(r, k[1]));
            Double after = parse(str(changes, k[1]));
            if (after != null && before != null && !after.equals(before)) {
                JsonObject log = new JsonObject();
                log.addProperty("source_id", num(r, "id"));
                log.addProperty("type", k[0]);
                log.addProperty("old_value", str(r, k[1]));
                log.addProperty("new_value", str(changes, k[1]));
                log.addProperty("price_diff", after - before);
                log.addProperty("user_id", c.userId());
                log.addProperty("created_at", now());
                log.addProperty("updated_at", str(log, "created_at"));
                store.insert("source_price_changes", log);
            }
        }
    }

    /** PriceBeans: the listing's sale (type sale) or rent (lease) price changes, newest first. */
    private JsonObject priceChanges(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        String type = c.param("type");
        List<JsonObject> rows = store.where("source_price_changes", x -> num(x, "source_id") == num(r, "id")
                && (type == null || type.isEmpty() || type.equals(str(x, "type"))));
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    /** A building or unit as shown: the dictionary's bare name with its word (3栋, 1单元). */
    private static String named(String name, String word) {
        return name == null || name.isEmpty() ? null : name + word;
    }

    private static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (p != null && !p.isEmpty()) {
                b.append(b.length() > 0 ? "-" : "").append(p);
            }
        }
        return b.toString();
    }

    // =====================================================================================
    // Roles
    // =====================================================================================

    /**
     * The listing's maintainer, verifier or opener: an agent of the company, or a department alone
     * (公盘: agent_id empty, org_id given). Only those who may change the listing reassign it.
     */
    private JsonObject assignRole(ApiServer.Call c, String category, String field, String roleName) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r)) {
            return refuse("无权限修改" + roleName + "人");
        }
        String agentId = c.param("agent_id");
        List<String> orgs = strings(c.params, "org_id");
        JsonObject agent = agentId == null || agentId.isEmpty() ? null : store.find("users", c.num("agent_id", -1));
        if (agentId != null && !agentId.isEmpty() && (agent == null || !ApiServer.sameCompany(c, agent))) {
            return refuse("经纪人不存在");
        }
        if (agent == null && orgs.isEmpty()) {
            return refuse("请选择" + roleName + "人");
        }
        long orgId = agent != null ? num(agent, "org_id") : Long.parseLong(orgs.get(0));
        JsonObject changes = new JsonObject();
        if (agent != null) {
            changes.addProperty(field, num(agent, "id"));
        } else {
            changes.add(field, null);
        }
        changes.addProperty(category + "_org_id", orgId);
        if ("open".equals(category)) {
            changes.addProperty("org_id", orgId);
        }
        store.update("sources", num(r, "id"), changes);
        store.removeWhere("source_roles", x -> num(x, "source_id") == num(r, "id") && roleName.equals(str(x, "category")));
        if (agent != null) {
            JsonObject role = new JsonObject();
            role.addProperty("source_id", num(r, "id"));
            role.addProperty("user_id", num(agent, "id"));
            role.addProperty("category", roleName);
            role.addProperty("created_at", now());
            store.insert("source_roles", role);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", agent == null ? 0 : num(agent, "id"));
        // the opener is named for what it opened (sale_open / lease_open), as the role screen reads it
        a.addProperty("category", "open".equals(category) && c.param("category") != null ? c.param("category") : category);
        a.addProperty("org_name", (str(store.find("orgs", orgId), "name") + " " + (agent == null ? "" : str(agent, "name"))).trim());
        JsonArray assigners = new JsonArray();
        assigners.add(a);
        JsonObject data = new JsonObject();
        data.add("assigners", assigners);
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        out.add("data", data);
        return out;
    }

    /**
     * 开盘 (HouseKpActivity): a listing on hold opened for sale (sale_open) or rent (lease_open)
     * at its price and lowest price, by the opener given; it goes into circulation (流通).
     */
    private JsonObject open(ApiServer.Call c) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r) && num(r, "verify_person_id") != c.userId()) {
            return refuse("无权限开盘");
        }
        String status = str(r, "source_status");
        if ("封盘".equals(status)) {
            return refuse("该房源已封盘");
        }
        if ("流通".equals(status)) {
            return refuse("该房源已开盘");
        }
        boolean sale = "sale_open".equals(c.param("category"));
        Double high = parse(c.param("high_price"));
        Double low = parse(c.param("low_price"));
        if (high == null || high <= 0) {
            return refuse(sale ? "请输入售价" : "请输入租价");
        }
        if (low != null && low > high) {
            return refuse(sale ? "底价不能高于售价" : "底价不能高于租价");
        }
        JsonObject agent = store.find("users", c.num("agent_id", -1));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return refuse("请输入开盘人");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("source_status", "流通");
        changes.addProperty("agent_id", num(agent, "id"));
        changes.addProperty("org_id", num(agent, "org_id"));
        if (sale) {
            changes.addProperty("price", c.param("high_price"));
            changes.addProperty("low_price", c.param("low_price"));
            changes.addProperty("sale_pay_way", c.param("pay_way"));
            Double square = parse(str(r, "arch_square"));
            if (square != null && square > 0) {
                changes.addProperty("unit_price", String.valueOf(Math.round(high * 10000 / square)));
            }
        } else {
            changes.addProperty("lease_price", c.param("high_price"));
            changes.addProperty("low_lease_price", c.param("low_price"));
            changes.addProperty("lease_pay_way", c.param("pay_way"));
        }
        String category = str(r, "category");
        if (category == null || (sale ? "出租" : "出售").equals(category)) {
            changes.addProperty("category", category == null ? (sale ? "出售" : "出租") : "租售");
        }
        changes.addProperty("open_at", now());
        priceChanged(c, r, changes);
        store.update("sources", num(r, "id"), changes);
        store.removeWhere("source_roles", x -> num(x, "source_id") == num(r, "id") && "开盘".equals(str(x, "category")));
        JsonObject role = new JsonObject();
        role.addProperty("source_id", num(r, "id"));
        role.addProperty("user_id", num(agent, "id"));
        role.addProperty("category", "开盘");
        role.addProperty("created_at", now());
        store.insert("source_roles", role);
        JsonObject out = ok();
        out.addProperty("message", "开盘成功");
        return out;
    }

    /**
     * 委托码: a code sent by text message to the listing's first owner with the price asked, which
     * the owner gives the agent to confirm the entrustment before the listing is opened.
     */
    private JsonObject sendOpenCode(ApiServer.Call c) {
        JsonObject r = store.find("sources", c.num("source_id", -1));
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return refuse("房源不存在");
        }
        JsonArray owners = arr(r, "owners");
        if (owners.size() == 0 || str(owners.get(0).getAsJsonObject(), "mobile") == null) {
            return refuse("该房源没有业主电话");
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        JsonObject m = new JsonObject();
        m.addProperty("source_id", num(r, "id"));
        m.addProperty("category", c.param("category"));
        m.addProperty("mobile", str(owners.get(0).getAsJsonObject(), "mobile"));
        m.addProperty("price", c.param("price"));
        m.addProperty("code", code);
        m.addProperty("user_id", c.userId());
        m.addProperty("used", false);
        m.addProperty("created_at", now());
        store.insert("source_verify_codes", m);
        JsonObject out = ok();
        out.addProperty("message", "验证码已发送至业主手机");
        return out;
    }

    private JsonObject checkOpenCode(ApiServer.Call c) {
        long source = c.num("source_id", -1);
        String category = c.param("category");
        List<JsonObject> sent = store.where("source_verify_codes", m -> num(m, "source_id") == source
                && String.valueOf(category).equals(str(m, "category")) && !bool(m, "used"));
        if (sent.isEmpty()) {
            return refuse("请先发送验证码");
        }
        JsonObject last = sent.get(sent.size() - 1);
        if (!String.valueOf(str(last, "code")).equals(c.param("code"))) {
            return refuse("委托码错误");
        }
        JsonObject used = new JsonObject();
        used.addProperty("used", true);
        store.update("source_verify_codes", num(last, "id"), used);
        JsonObject out = ok();
        out.addProperty("message", "验证成功");
        return out;
    }

    /**
     * SurveyBean: the surveyor (实勘人) of a survey changed to another agent of the company, by
     * those who may change its listing.
     */
    private JsonObject surveyAgent(ApiServer.Call c) {
        JsonObject survey = store.find("surveys", c.idVar());
        if (survey == null || !ApiServer.sameCompany(c, survey)) {
            return refuse("实勘不存在");
        }
        JsonObject r = store.find("sources", num(survey, "source_id"));
        if (r == null || !mayChange(c, r)) {
            return refuse("无权限修改实勘人");
        }
        JsonObject agent = store.find("users", c.num("agent_id", -1));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return refuse("请选择经纪人");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("agent_id", num(agent, "id"));
        changes.addProperty("org_id", num(agent, "org_id"));
        store.update("surveys", num(survey, "id"), changes);
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        out.addProperty("agent_name", str(agent, "name"));
        return out;
    }

    /** A custom role of the company (type) given to an agent or a department; role = the role record to change. */
    private JsonObject customRole(ApiServer.Call c, String roleId) {
        JsonObject r = mySource(c);
        if (r == null) {
            return refuse("房源不存在");
        }
        if (!mayChange(c, r)) {
            return refuse("无权限修改");
        }
        String agentId = c.param("agent_id");
        String orgId = c.param("org_id");
        if ((agentId == null || agentId.isEmpty()) && (orgId == null || orgId.isEmpty())) {
            return refuse("请选择经纪人或部门");
        }
        JsonObject role = new JsonObject();
        role.addProperty("source_id", num(r, "id"));
        role.addProperty("agent_id", agentId);
        role.addProperty("org_id", orgId);
        if (roleId == null) {
            role.addProperty("category", c.param("category"));
            store.insert("source_custom_roles", role);
        } else {
            JsonObject old = store.find("source_custom_roles", Long.parseLong(roleId));
            if (old == null || num(old, "source_id") != num(r, "id")) {
                return refuse("记录不存在");
            }
            store.update("source_custom_roles", num(old, "id"), role);
        }
        JsonObject out = ok();
        out.addProperty("message", roleId == null ? "添加成功" : "修改成功");
        return out;
    }

    // =====================================================================================
    // Keys
    // =====================================================================================

    /** KeySetting: the company's key types and the key fields it makes required. */
    private JsonObject keySetting(ApiServer.Call c) {
        JsonObject set = Store.obj(c.company(), "key_setting");
        JsonObject out = ok();
        out.add("type", arr(set, "type").deepCopy());
        out.add("key_type", arr(set, "type").deepCopy());
        out.add("data", arr(set, "required").deepCopy());
        return out;
    }

    /**
     * key/{sourceId}/store: a key received for the listing, waiting for a manager's approval
     * (待审核); the store, type and receiver are required, and a listing holds one key at a time.
     */
    private JsonObject addKey(ApiServer.Call c) {
        JsonObject source = mySource(c);
        if (source == null) {
            return refuse("房源不存在");
        }
        String type = c.param("key_type");
        if (type == null || type.isEmpty()) {
            return refuse("请选择钥匙类型");
        }
        String storeId = c.param("key_store_id");
        JsonObject shop = store.find("orgs", c.num("key_store_id", -1));
        if (storeId == null || shop == null) {
            return refuse("请选择店铺");
        }
        if (store.count("keys", k -> num(k, "source_id") == num(source, "id") && !"已退回业主".equals(str(k, "status"))) > 0) {
            return refuse("该房源已有钥匙");
        }
        JsonObject receiver = store.find("users", c.num("agent_id", c.userId()));
        JsonObject k = new JsonObject();
        k.addProperty("company_id", num(source, "company_id"));
        k.addProperty("source_id", num(source, "id"));
        k.addProperty("uuid", str(source, "uuid"));
        for (String f : new String[]{"key_type", "key_number", "cupboard_number", "key_info", "key_date"}) {
            k.addProperty(f, c.param(f));
        }
        k.addProperty("note", c.param("remark"));
        k.addProperty("key_store_id", storeId);
        k.addProperty("org_store", str(shop, "name"));
        k.addProperty("agent_id", num(receiver, "id"));
        k.addProperty("agent_name", str(receiver, "name"));
        k.addProperty("org_id", num(receiver, "org_id"));
        k.addProperty("org_name", str(store.find("orgs", num(receiver, "org_id")), "name"));
        k.addProperty("status", "正常"); // in the store: KeyDetailActivity offers 借出 and 退回业主 for it
        k.addProperty("approve_status", "待审核");
        k.addProperty("user_id", c.userId());
        k.addProperty("checker_id", num(manager(c), "id"));
        k.addProperty("checked", false);
        k.add("pics", c.params.has("pic_links") ? c.params.get("pic_links").deepCopy() : new JsonArray());
        k.addProperty("created_at", now());
        store.insert("keys", k);
        keyLog(c, k, "收钥匙", c.param("remark"));
        JsonObject reverse = new JsonObject();
        reverse.addProperty("id", String.valueOf(num(k, "id")));
        reverse.addProperty("key_date", str(k, "key_date"));
        reverse.addProperty("agent", str(k, "agent_name"));
        JsonObject out = ok();
        out.addProperty("message", "添加成功");
        out.add("agent_reverse", reverse);
        return out;
    }

    /** GetKeyListResult: the company's keys, filtered by the search the app sends. */
    private JsonObject keyList(ApiServer.Call c) {
        JsonObject p = c.params;
        String status = str(p, "status");
        String approve = str(p, "approve_status");
        String word = str(p, "uuid");
        String agent = str(p, "agent_id");
        List<String> orgs = strings(p, "org_id");
        String from = str(p, "start_at");
        String to = str(p, "end_at");
        String dateField = str(p, "date_type") == null || str(p, "date_type").isEmpty() ? "created_at" : str(p, "date_type");
        List<JsonObject> rows = store.where("keys", k -> ApiServer.sameCompany(c, k)
                && (status == null || status.isEmpty() || "不限".equals(status) || status.equals(str(k, "status")))
                && (approve == null || approve.isEmpty() || "不限".equals(approve) || approve.equals(str(k, "approve_status")))
                && (word == null || word.isEmpty() || String.valueOf(str(k, "uuid")).contains(word)
                        || String.valueOf(str(k, "key_number")).contains(word))
                && (agent == null || agent.isEmpty() || agent.equals(str(k, "agent_id")))
                && (orgs.isEmpty() || orgs.contains(str(k, "org_id")))
                && (from == null || from.isEmpty() || String.valueOf(str(k, dateField)).compareTo(from) >= 0)
                && (to == null || to.isEmpty() || String.valueOf(str(k, dateField)).substring(0, Math.min(10, String.valueOf(str(k, dateField)).length())).compareTo(to) <= 0));
        Collections.reverse(rows);
        JsonObject out = s.page(c, rows, "data");
        JsonArray data = out.getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            data.set(i, keyView(c, data.get(i).getAsJsonObject(), false));
        }
        return out;
    }

    /** GetKeyDetails */
    private JsonObject keyDetail(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        return ok(keyView(c, k, true));
    }

    /** approve_status: approved -> 已通过, reject -> 已驳回 (reason required), unapproved -> back to 待审核. */
    private JsonObject approveKey(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        if (!bool(c.user, "if_manager")) {
            return refuse("无审核权限");
        }
        String action = c.param("approve_status");
        String from = str(k, "approve_status");
        String to;
        if ("approved".equals(action) && "待审核".equals(from)) {
            to = "已通过";
        } else if ("reject".equals(action) && "待审核".equals(from)) {
            to = "已驳回";
        } else if ("unapproved".equals(action) && "已通过".equals(from)) {
            to = "待审核";
        } else {
            return refuse("该钥匙当前状态为" + from + "，不能执行此操作");
        }
        if (!"approved".equals(action) && (c.param("remark") == null || c.param("remark").trim().isEmpty())) {
            return refuse("请输入原因");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("approve_status", to);
        changes.addProperty("checked", !"待审核".equals(to));
        store.update("keys", num(k, "id"), changes);
        keyLog(c, k, to, c.param("remark"));
        JsonObject out = ok();
        out.addProperty("message", "审核成功");
        return out;
    }

    /** 借出 (an approved key in the store), 归还 (a lent key), 退回业主 (a key not lent out). */
    private JsonObject operateKey(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        String op = c.param("status");
        String now = str(k, "status");
        if (!"已通过".equals(str(k, "approve_status"))) {
            return refuse("钥匙未审核通过");
        }
        String to;
        if ("借出".equals(op)) {
            if (!"正常".equals(now)) {
                return refuse("钥匙当前" + now + "，不能借出");
            }
            to = "借出";
        } else if ("归还".equals(op)) {
            if (!"借出".equals(now)) {
                return refuse("钥匙未借出，无需归还");
            }
            to = "正常";
        } else if ("退回业主".equals(op)) {
            if (!"正常".equals(now)) {
                return refuse("钥匙当前" + now + "，不能退回业主");
            }
            to = "已退回业主";
        } else {
            return refuse("未知的操作");
        }
        JsonObject who = store.find("users", c.num("agent_id", c.userId()));
        JsonObject changes = new JsonObject();
        changes.addProperty("status", to);
        changes.addProperty("use_agent_id", num(who, "id"));
        store.update("keys", num(k, "id"), changes);
        JsonObject log = keyLog(c, k, op, c.param("remark"));
        log.addProperty("use_agent_id", num(who, "id"));
        JsonObject out = ok();
        out.addProperty("message", op + "成功");
        return out;
    }

    /** key/{id}/update (KeyEditActivity): the key's cupboard, information, remark and pictures. */
    private JsonObject editKey(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        if (num(k, "user_id") != c.userId() && num(k, "agent_id") != c.userId() && !bool(c.user, "if_manager")) {
            return refuse("无权限编辑");
        }
        if ("密码锁".equals(str(k, "key_type")) && (c.param("key_info") == null || c.param("key_info").trim().isEmpty())) {
            return refuse("请填写钥匙密码");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("cupboard_number", c.param("cupboard_number"));
        changes.addProperty("key_info", c.param("key_info"));
        changes.addProperty("note", c.param("remark"));
        if (c.params.has("pic_links") && c.params.get("pic_links").isJsonArray()) {
            changes.add("pics", c.params.get("pic_links").deepCopy());
        }
        changes.addProperty("updated_at", now());
        store.update("keys", num(k, "id"), changes);
        keyLog(c, k, "编辑", c.param("remark"));
        JsonObject out = ok();
        out.addProperty("message", "修改成功");
        return out;
    }

    /** KeyLog: the key's log (received, approved, lent, returned, edited), newest first. */
    private JsonObject keyLogs(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : store.where("key_logs", x -> num(x, "key_id") == num(k, "id"))) {
            JsonObject e = l.deepCopy();
            JsonObject agent = store.find("users", num(l, "agent_id"));
            e.addProperty("subscriber", str(agent, "name"));
            e.addProperty("org_name", str(store.find("orgs", num(agent, "org_id")), "name"));
            e.addProperty("updated_at", str(l, "created_at"));
            rows.add(e);
        }
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    /** The key's password viewed (the detail's eye): allowed to its agents and managers, and logged. */
    private JsonObject viewKeyPassword(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        if (num(k, "user_id") != c.userId() && num(k, "agent_id") != c.userId() && !bool(c.user, "if_manager")) {
            return refuse("无权限查看钥匙密码");
        }
        keyLog(c, k, "查看密码", null);
        return ok();
    }

    private JsonObject deleteKey(ApiServer.Call c) {
        JsonObject k = myKey(c);
        if (k == null) {
            return refuse("钥匙不存在");
        }
        if (num(k, "user_id") != c.userId() && !bool(c.user, "if_manager")) {
            return refuse("无权限删除");
        }
        store.remove("keys", num(k, "id"));
        JsonObject out = ok();
        out.addProperty("message", "删除成功");
        return out;
    }

    private JsonObject myKey(ApiServer.Call c) {
        JsonObject k = store.find("keys", c.idVar());
        return k != null && ApiServer.sameCompany(c, k) ? k : null;
    }

    /** The first manager of the caller's company: who approves keys. */
    private JsonObject manager(ApiServer.Call c) {
        List<JsonObject> m = store.where("users", u -> ApiServer.sameCompany(c, u) && bool(u, "if_manager"));
        return m.isEmpty() ? null : m.get(0);
    }

    private JsonObject keyLog(ApiServer.Call c, JsonObject k, String status, String remark) {
        JsonObject log = new JsonObject();
        log.addProperty("key_id", num(k, "id"));
        log.addProperty("agent_id", c.userId());
        log.addProperty("status", status);
        log.addProperty("remark", remark);
        log.addProperty("content", str(c.user, "name") + " " + status);
        log.addProperty("created_at", now());
        store.insert("key_logs", log);
        return log;
    }

    /** A key under GetKeyListResult.DataBean / GetKeyDetails.Data names, with what the caller may do. */
    private JsonObject keyView(ApiServer.Call c, JsonObject k, boolean withLog) {
        JsonObject o = k.deepCopy();
        boolean manager = bool(c.user, "if_manager");
        boolean own = num(k, "user_id") == c.userId() || num(k, "agent_id") == c.userId();
        String approve = str(k, "approve_status");
        JsonObject perm = new JsonObject();
        perm.addProperty("if_approve", manager && "待审核".equals(approve));
        perm.addProperty("if_reject", manager && "待审核".equals(approve));
        perm.addProperty("if_unapprove", manager && "已通过".equals(approve));
        perm.addProperty("if_reapprove", own && "已驳回".equals(approve));
        perm.addProperty("if_operate", "已通过".equals(approve));
        perm.addProperty("if_edit", own || manager);
        perm.addProperty("if_delete", own || manager);
        perm.addProperty("key_password_view", own || manager);
        o.add("permission", perm);
        if (!(own || manager) && !"机械锁".equals(str(k, "key_type"))) {
            o.addProperty("key_info", "******");
        } else {
            o.addProperty("key_view_info", str(k, "key_info"));
        }
        JsonObject src = store.find("sources", num(k, "source_id"));
        JsonObject so = new JsonObject();
        so.addProperty("id", num(src, "id"));
        so.addProperty("uuid", str(src, "uuid"));
        so.addProperty("title", str(src, "title"));
        so.addProperty("category", str(src, "category"));
        so.addProperty("source_info", join(str(src, "community_name"), named(str(src, "ridgepole_name"), "栋"), named(str(src, "unity_name"), "单元"), str(src, "door_name")));
        o.add("source", so);
        if (withLog) {
            JsonArray logs = new JsonArray();
            for (JsonObject l : store.where("key_logs", x -> num(x, "key_id") == num(k, "id"))) {
                JsonObject e = l.deepCopy();
                JsonObject agent = new JsonObject();
                agent.addProperty("name", str(store.find("users", num(l, "agent_id")), "name"));
                e.add("agent", agent);
                JsonObject use = new JsonObject();
                use.addProperty("name", str(store.find("users", num(l, "use_agent_id")), "name"));
                e.add("use_agent", use);
                logs.add(e);
            }
            o.add("log", logs);
        } else {
            o.remove("pics");
        }
        return o;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** The listing of the path's id, when it is of the caller's company. */
    private JsonObject mySource(ApiServer.Call c) {
        JsonObject r = store.find("sources", c.idVar());
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    /** The listing's key held by the agency (not given back to the owner), or null. */
    private JsonObject currentKey(JsonObject r) {
        List<JsonObject> keys = store.where("keys", k -> num(k, "source_id") == num(r, "id") && !"已退回业主".equals(str(k, "status")));
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    private static JsonObject mySource(JsonObject r, ApiServer.Call c) {
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    private boolean marked(ApiServer.Call c, long sourceId) {
        return store.count("source_marks", m -> num(m, "source_id") == sourceId && num(m, "user_id") == c.userId()) > 0;
    }

    /** The opener (agent_id), managers and those holding a role of the listing may change it. */
    private boolean mayChange(ApiServer.Call c, JsonObject r) {
        return num(r, "agent_id") == c.userId()
                || bool(c.user, "if_manager")
                || store.count("source_roles", x -> num(x, "source_id") == num(r, "id") && num(x, "user_id") == c.userId()) > 0;
    }

    /** HouseButton: what the caller may do with the listing. */
    private JsonObject permissions(ApiServer.Call c, JsonObject r) {
        boolean mine = mayChange(c, r);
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
        b.addProperty("if_lock_cancel_message", mine ? "" : "无权限解封");
        JsonObject key = currentKey(r);
        b.addProperty("key_status", key == null ? "暂无" : str(key, "approve_status"));
        // a new entrustment (委托) of a side the listing offers while none of that side is in force
        List<JsonObject> onlies = ListingToolRoutes.onlies(s, num(r, "id"));
        b.addProperty("if_add_sale_only", inTab("出售", r) && onlies.stream().noneMatch(o -> "出售".equals(str(o, "type"))));
        b.addProperty("if_add_lease_only", inTab("出租", r) && onlies.stream().noneMatch(o -> "出租".equals(str(o, "type"))));
        // the VR: those who may change the listing compose one; is_upload_vr once one is uploaded
        b.addProperty("open_vr", mine);
        b.addProperty("is_upload_vr", ListingServiceRoutes.currentVr(store, num(r, "id")) != null);
        // the video: anyone uploads one (as source/get-video-thumb-path); the uploader, the opener or a manager deletes it
        JsonObject video = ListingServiceRoutes.currentVideo(store, num(r, "id"));
        b.addProperty("add_video", true);
        b.addProperty("delete_video", video != null && ListingServiceRoutes.canDeleteVideo(c, video, r));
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
            o.addProperty("type", String.valueOf(out.size()));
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

    /**
     * 业务's 开盘人/核盘人/维护人 (open_way): the listing's opener (agent_id, of its department org_id),
     * verifier or maintainer, in a department picked (org_id, or one under it) and the agent picked
     * with it; 我的房源, and an agent-only caller's (view_org.if_agent) default, send agent_id alone,
     * with org_id left out or sent empty.
     */
    private boolean byPerson(JsonObject r, JsonObject p) {
        String way = str(p, "open_way");
        List<String> orgs = strings(p, "org_id");
        String agent = str(p, "agent_id");
        if (way == null || way.isEmpty() || (orgs.isEmpty() && (agent == null || agent.isEmpty()))) {
            return true;
        }
        String field = "verify_agent_id".equals(way) ? "verify_person_id" : "protector_agent_id".equals(way) ? "protector_person_id" : "agent_id";
        JsonObject person = store.find("users", num(r, field));
        if (person == null || (agent != null && !agent.isEmpty() && !agent.equals(String.valueOf(num(person, "id"))))) {
            return false;
        }
        long org = "agent_id".equals(field) ? num(r, "org_id") : num(person, "org_id");
        return orgs.isEmpty() || orgs.stream().anyMatch(o -> s.orgTree(Long.parseLong(o)).contains(org));
    }

    /** 委托类型 (独家, 普通委托): an entrustment of that kind in force (approved) on the listing. */
    private boolean entrusted(JsonObject r, List<String> types) {
        return types.isEmpty() || ListingToolRoutes.onlies(s, num(r, "id")).stream().anyMatch(o -> "已审核".equals(str(o, "status"))
                && types.contains("only".equals(str(o, "only_type")) ? "独家" : "普通委托"));
    }

    /** The listing's surveys (实勘) reviewed valid, oldest first. */
    private List<JsonObject> validSurveys(JsonObject r) {
        return store.where("surveys", x -> num(x, "source_id") == num(r, "id")
                && "valid".equals(str(x, "status")) && !bool(x, "deleted"));
    }

    /** A 有/无 pick (有钥匙, 已实勘, 已验真 or their opposites) against what the listing has; 不限: any. */
    private static boolean yesOrNo(String want, String yes, boolean has) {
        return want == null || want.isEmpty() || "不限".equals(want) || yes.equals(want) == has;
    }
}
