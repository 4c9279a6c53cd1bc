// Stand-in for the agency's API (not served): a small working replacement written from the app's
// calls (http/*Request.java) and the entity classes they parse. Plain JDK HttpServer on 127.0.0.1
// and a free port; state in memory (Store) loaded from stubs/server/seed.json; routes in one table.
// The app reaches it through the base_url preference: baseUrl() = "http://127.0.0.1:PORT/v2/".
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.has;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

public final class ApiServer {

    /** Fields every request of the app carries; they are not stored in records. */
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
            "current_version", "current_system", "device_category", "page", "per_page", "page_size"));

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes();
    }

    /** Starts on a free port with the seed of -Dstub.server.seed or stubs/server/seed.json. */
    public static ApiServer start() throws IOException {
        return start(Paths.get(System.getProperty("stub.server.seed", "stubs/server/seed.json")), 0);
    }

    public static ApiServer start(Path seed, int port) throws IOException {
        ApiServer server = new ApiServer(Store.load(seed), port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's base_url preference is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v2/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** java stub.server.ApiServer [port] [seed.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        ApiServer server = start(seed, port);
        System.out.println("API stand-in at " + server.baseUrl());
    }

    // =====================================================================================
    // The route table: method + path pattern ({name} matches one segment) -> operation.
    // Paths are under /v2/ unless they start with "/". open(): no token needed.
    // =====================================================================================

    private void routes() {
        // ---- account ----
        open("POST", "login", this::login);
        // WelcomeActivity signs in again at the fixed central address (reached through the JVM's http proxy)
        open("POST", "/api.sample-host.example/v2/login", this::login);
        auth("POST", "logout", this::logout);

        // ---- home screen (HomeActivity, HomeFragment1, WorkFragment, PersonalFragment2, BaseActivity) ----
        auth("POST", "common/version-upgrade", this::versionUpgrade);
        auth("GET", "common/avatar", this::avatar);
        auth("GET", "common/icon", this::appIcon);
        auth("GET", "common/share-link", this::shareLink);
        auth("PUT", "common/login-log", create("login_logs"));
        auth("GET", "inner-message/badge", this::badge);
        auth("POST", "attendance/config", this::attendanceConfig);
        auth("GET", "home/firstPageAllAnnouncement", this::firstPageAnnouncements);
        auth("POST", "home/firstPageAllAnnouncementHandle", this::firstPageAnnouncementHandle);
        auth("GET", "home/college", this::college);

        // ---- the department picker (DepartmentActivity and its kin, used by many screens) ----
        auth("POST", "org/tree", this::orgTree);
        auth("POST", "org/special_tree", this::orgPath);

        // ---- the job groups, each in a class of its own ----
        AccountHomeRoutes.register(this);
        ListingRoutes.register(this);
        ListingServiceRoutes.register(this);
        ListingToolRoutes.register(this);
        ClientRoutes.register(this);
        DealRoutes.register(this);
        MoneyHrRoutes.register(this);
        MessageStatsRoutes.register(this);
        NewHomeRoutes.register(this);
    }

    // =====================================================================================
    // Generic operations on a collection
    // =====================================================================================

    /** The records the caller may see: filtered by scope and by the query fields named. */
    Op list(String collection, String key, BiPredicate<Call, JsonObject> scope, String... filterFields) {
        return c -> {
            List<JsonObject> rows = store.where(collection, r -> scope.test(c, r) && matches(c, r, filterFields));
            Collections.reverse(rows); // newest first
            return page(c, rows, key);
        };
    }

    Op get(String collection, String key) {
        return c -> {
            JsonObject r = store.find(collection, c.idVar());
            if (r == null) {
                return refuse("记录不存在");
            }
            JsonObject out = ok();
            out.add(key, r.deepCopy());
            return out;
        };
    }

    /** A new record from the request's fields, owned by the caller. */
    Op create(String collection) {
        return c -> {
            JsonObject r = c.fields();
            r.addProperty("user_id", c.userId());
            r.addProperty("created_at", now());
            store.insert(collection, r);
            return ok(r.deepCopy());
        };
    }

    Op update(String collection) {
        return c -> {
            JsonObject changes = c.fields();
            changes.addProperty("updated_at", now());
            JsonObject r = store.update(collection, c.idVar(), changes);
            if (r == null) {
                return refuse("记录不存在");
            }
            return ok(r.deepCopy());
        };
    }

    Op delete(String collection) {
        return c -> store.remove(collection, c.idVar()) ? ok() : refuse("记录不存在");
    }

    private static boolean matches(Call c, JsonObject r, String... fields) {
        for (String f : fields) {
            String want = c.param(f);
            if (want != null && !want.isEmpty() && !want.equals(str(r, f))) {
                return false;
            }
        }
        return true;
    }

    /** One page of rows under key, with the paging fields the entities read. */
    JsonObject page(Call c, List<JsonObject> rows, String key) {
        int perPage = (int) Math.max(1, c.num("per_page", c.num("page_size", 15)));
        int page = (int) Math.max(1, c.num("page", 1));
        int total = rows.size();
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            data.add(rows.get(i).deepCopy());
        }
        JsonObject out = ok();
        out.add(key, data);
        out.addProperty("total", total);
        out.addProperty("per_page", perPage);
        out.addProperty("current_page", page);
        out.addProperty("last_page", lastPage);
        if (page < lastPage) {
            StringBuilder next = new StringBuilder(c.root() + c.path + "?page=" + (page + 1));
            for (String k : c.query) {
                if (!"page".equals(k)) {
                    next.append('&').append(k).append('=').append(URLEncoder.encode(c.param(k), StandardCharsets.UTF_8));
                }
            }
            out.addProperty("next_page_url", next.toString());
        } else {
            out.add("next_page_url", null);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", total);
        pagination.addProperty("count", data.size());
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", lastPage);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        out.add("meta", meta);
        return out;
    }

    // ---- scopes ----

    /** Records of the caller's company. */
    static boolean sameCompany(Call c, JsonObject r) {
        return num(r, "company_id") == num(c.user, "company_id");
    }

    /** Records of the caller's department or the departments under it. */
    boolean inMyOrgs(Call c, JsonObject r) {
        return orgTree(num(c.user, "org_id")).contains(num(r, "org_id"));
    }

    // =====================================================================================
    // Actions with rules of their own
    // =====================================================================================

    /** LoginResult: password checked, token issued. */
    private JsonObject login(Call c) {
        String mobile = c.param("mobile");
        String password = c.param("password");
        if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            return refuse("请输入账号和密码");
        }
        JsonObject user = store.findBy("users", "mobile", mobile);
        if (user == null || !password.equals(str(user, "password"))) {
            return refuse("账号或密码错误");
        }
        if (bool(user, "disabled")) {
            return refuse("该账号已停用");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("user_id", num(user, "id"));
        t.addProperty("device_id", c.param("device_id"));
        t.addProperty("created_at", now());
        store.insert("tokens", t);
        JsonObject log = new JsonObject();
        log.addProperty("user_id", num(user, "id"));
        log.addProperty("app_state", c.param("app_state"));
        log.addProperty("current_version", c.param("current_version"));
        log.addProperty("created_at", now());
        store.insert("login_logs", log);

        JsonObject company = store.find("companies", num(user, "company_id"));
        JsonObject org = store.find("orgs", num(user, "org_id"));
        JsonObject out = ok();
        out.addProperty("token", token);
        out.add("user_info", userInfo(user));
        out.addProperty("city_id", num(company, "city_id"));
        out.addProperty("city_name", str(company, "city_name"));
        out.addProperty("location", str(company, "location"));
        out.addProperty("client_prefix", str(company, "client_prefix"));
        out.addProperty("is_jinrong", bool(company, "is_jinrong"));
        out.addProperty("is_xinfang", bool(company, "is_xinfang"));
        out.add("jinrong_button", arr(company, "jinrong_button"));
        out.add("xinfang_button", arr(company, "xinfang_button"));
        out.addProperty("org_name", str(org, "name"));
        out.addProperty("agent_store_image", str(org, "store_image"));
        out.addProperty("is_change_password", str(user, "is_change_password"));
        out.addProperty("is_agent", bool(user, "is_agent"));
        out.addProperty("is_wuguan", bool(user, "is_wuguan"));
        out.addProperty("if_manager", bool(user, "if_manager"));
        // the company's own API root (here: this server, also when reached as the central host), as the central login gives it
        out.addProperty("link", "http://127.0.0.1:" + port() + "/v2");
        return out;
    }

    private JsonObject logout(Call c) {
        store.removeWhere("tokens", t -> c.token.equals(str(t, "token")));
        return ok();
    }

    /**
     * CheckVersionResult: code 1000 offers a newer release (url, title, tip); otherwise 1001 "up to
     * date". Either way the company's feature flags, helper counts and first announcement (HomeActivity
     * stores the flags unless a 1000 comes without url).
     */
    private JsonObject versionUpgrade(Call c) {
        JsonObject company = c.company();
        JsonObject out = refuse("当前已是最新版本");
        // the company's feature flags (if_open_attendance, if_scan_login, ...), as stored
        for (Map.Entry<String, JsonElement> e : obj(company, "features").entrySet()) {
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        // newest release for this device; offered when newer than the caller's version
        String device = c.param("device");
        JsonObject newest = null;
        for (JsonObject v : store.where("app_versions", v -> device == null || device.equalsIgnoreCase(str(v, "device")))) {
            if (newest == null || compareVersion(str(v, "version"), str(newest, "version")) > 0) {
                newest = v;
            }
        }
        String current = c.param("system") != null ? c.param("system") : c.param("current_version");
        if (newest != null) {
            out.addProperty("version", str(newest, "version"));
            if (compareVersion(str(newest, "version"), current) > 0) {
                out.add("code", ok().get("code"));
                out.add("message", ok().get("message"));
                out.addProperty("url", str(newest, "url"));
                out.addProperty("title", str(newest, "title"));
                out.add("tip", arr(newest, "tip"));
            }
        }
        out.add("business_rate", obj(company, "business_rate").deepCopy());
        // the poster pop-up: on while the company runs the guide page and the caller hasn't closed it
        JsonObject poster = new JsonObject();
        poster.addProperty("app_one_hundred_party", has(company, "guide_pages", "app_one_hundred_party")
                && store.where("closed_guides", r -> num(r, "user_id") == c.userId()
                && "app_one_hundred_party".equals(str(r, "guide_page_name"))).isEmpty());
        out.add("poster", poster);
        // the latest announcement of the company
        List<JsonObject> ann = store.where("announcements", r -> sameCompany(c, r));
        if (!ann.isEmpty()) {
            JsonObject first = new JsonObject();
            first.addProperty("title", str(ann.get(ann.size() - 1), "title"));
            out.add("firstAnnouncement", first);
        }
        // small helper: labels from the company, counts of the records tagged with each key
        JsonObject labels = obj(company, "small_helper");
        JsonObject counts = new JsonObject();
        counts.add("source", helperCounts(c, "sources", obj(labels, "source")));
        counts.add("client", helperCounts(c, "clients", obj(labels, "client")));
        out.add("smallHelper", counts);
        out.add("smallHelperIndex", labels.deepCopy());
        // departments the caller may work on: its own and those under it
        JsonObject userInfo1 = new JsonObject();
        JsonArray orgIds = new JsonArray();
        for (long id : orgTree(num(c.user, "org_id"))) {
            orgIds.add(String.valueOf(id));
        }
        userInfo1.add("org_ids", orgIds);
        out.add("user_info", userInfo1);
        return out;
    }

    private JsonObject helperCounts(Call c, String collection, JsonObject labels) {
        JsonObject counts = new JsonObject();
        for (String key : labels.keySet()) {
            counts.addProperty(key, String.valueOf(store.count(collection,
                    r -> sameCompany(c, r) && has(r, "helper", key))));
        }
        return counts;
    }

    /** UserAvatar: who the caller is and the counts of its own work. */
    private JsonObject avatar(Call c) {
        long me = c.userId();
        JsonObject out = ok();
        out.addProperty("id", me);
        out.addProperty("name", str(c.user, "name"));
        out.addProperty("mobile", str(c.user, "mobile"));
        out.addProperty("avatar", str(c.user, "avatar"));
        List<JsonObject> sources = store.where("sources", r -> num(r, "agent_id") == me);
        List<JsonObject> clients = store.where("clients", r -> num(r, "agent_id") == me);
        out.addProperty("my_source", sources.size());
        out.addProperty("my_client", clients.size());
        out.addProperty("schedule", store.count("schedules", r -> num(r, "user_id") == me && !bool(r, "done")));
        out.addProperty("approve", store.count("approvals", r -> num(r, "checker_id") == me && !bool(r, "checked")));
        List<JsonObject> bargains = store.where("bargains", r -> num(r, "agent_id") == me);
        double commission = 0;
        for (JsonObject b : bargains) {
            commission += Double.parseDouble(str(b, "commission") == null ? "0" : str(b, "commission"));
        }
        JsonObject myCommission = new JsonObject();
        myCommission.addProperty("count", String.valueOf(bargains.size()));
        myCommission.addProperty("commission", String.format("%.2f", commission));
        out.add("myCommission", myCommission);
        JsonObject sourceCount = new JsonObject();
        sourceCount.add("sale", levelAndStatus(sources, "出售", "source"));
        sourceCount.add("lease", levelAndStatus(sources, "出租", "source"));
        out.add("mySourceCount", sourceCount);
        JsonObject clientCount = new JsonObject();
        clientCount.add("buy", levelAndStatus(clients, "求购", "client"));
        clientCount.add("rent", levelAndStatus(clients, "求租", "client"));
        out.add("myClientCount", clientCount);
        Map<String, Integer> roles = new LinkedHashMap<>();
        for (JsonObject r : store.where("source_roles", r -> num(r, "user_id") == me)) {
            roles.merge(str(r, "category"), 1, Integer::sum);
        }
        JsonArray roleCount = new JsonArray();
        for (Map.Entry<String, Integer> e : roles.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("category", e.getKey());
            o.addProperty("count", String.valueOf(e.getValue()));
            roleCount.add(o);
        }
        out.add("myRoleCount", roleCount);
        return out;
    }

    /** {level:[{x_level, count}], status:[{x_status, count}]} of the rows of one category. */
    private static JsonObject levelAndStatus(List<JsonObject> rows, String category, String prefix) {
        Map<String, Integer> levels = new LinkedHashMap<>();
        Map<String, Integer> statuses = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            if (category.equals(str(r, "category"))) {
                levels.merge(String.valueOf(str(r, prefix + "_level")), 1, Integer::sum);
                statuses.merge(String.valueOf(str(r, prefix + "_status")), 1, Integer::sum);
            }
        }
        JsonObject out = new JsonObject();
        out.add("level", counted(levels, prefix + "_level"));
        out.add("status", counted(statuses, prefix + "_status"));
        return out;
    }

    private static JsonArray counted(Map<String, Integer> counts, String field) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(field, e.getKey());
            o.addProperty("count", String.valueOf(e.getValue()));
            out.add(o);
        }
        return out;
    }

    /** GetAppIconLink */
    private JsonObject appIcon(Call c) {
        JsonObject out = ok();
        out.addProperty("url", str(c.company(), "app_icon_url"));
        return out;
    }

    /** ShareUrl: the caller's own share pages. */
    private JsonObject shareLink(Call c) {
        String host = str(c.company(), "share_host");
        JsonObject data = new JsonObject();
        data.addProperty("share_link", host + "/agent/" + c.userId());
        data.addProperty("pic_share_link", host + "/poster/" + c.userId());
        return ok(data);
    }

    /** UrlEntity: the company's college page. */
    private JsonObject college(Call c) {
        JsonObject out = ok();
        out.addProperty("url", str(c.company(), "college_url"));
        out.addProperty("index", 0);
        return out;
    }

    /** Message types counted in BuddleCount.new_data. */
    private static final String[] MESSAGE_TYPES =
            {"warning", "report", "schedule", "received", "share", "sent", "bargarin", "attendance"};
    /** BuddleCount.bubble key -> collection of to-do records (checker_id, checked). */
    private static final String[][] TODOS = {
            {"survey", "surveys"}, {"deposit", "deposits"}, {"workDaily", "work_dailies"},
            {"approve", "approvals"}, {"trace", "traces"}, {"empEntrust", "entrusts"},
            {"bargain", "bargains"}, {"key", "keys"}, {"error", "errors"}, {"only", "onlies"},
            {"newSourceLook", "new_source_looks"}};

    /** BuddleCount: unread messages, by type, and the caller's to-do counts. */
    private JsonObject badge(Call c) {
        long me = c.userId();
        List<JsonObject> unread = store.where("inner_messages",
                r -> num(r, "to_user_id") == me && !bool(r, "if_read"));
        JsonObject out = ok();
        out.addProperty("data", unread.size());
        JsonObject newData = new JsonObject();
        for (String type : MESSAGE_TYPES) {
            int n = 0;
            for (JsonObject m : unread) {
                if (type.equals(str(m, "type"))) {
                    n++;
                }
            }
            newData.addProperty(type, n);
        }
        newData.addProperty("schedule_count", store.count("schedules", r -> num(r, "user_id") == me && !bool(r, "done")));
        out.add("new_data", newData);
        JsonObject bubble = new JsonObject();
        int sum = 0;
        for (String[] todo : TODOS) {
            int n = store.count(todo[1], r -> num(r, "checker_id") == me && !bool(r, "checked"));
            bubble.addProperty(todo[0], n);
            sum += n;
        }
        bubble.addProperty("redPoint", sum > 0);
        out.add("bubble", bubble);
        return out;
    }

    /** ClockConfigResult: the attendance rules of the caller's department (or company). */
    private JsonObject attendanceConfig(Call c) {
        long org = num(c.user, "org_id");
        JsonObject config = null;
        for (JsonObject r : store.where("attendance_configs", r -> sameCompany(c, r))) {
            if (num(r, "org_id") == org || (config == null && num(r, "org_id") == 0)) {
                config = r;
            }
        }
        JsonObject out = ok();
        if (config != null) {
            JsonObject data = config.deepCopy();
            data.remove("id");
            data.remove("company_id");
            data.remove("org_id");
            // which clock comes next today (the attendance job's rules)
            MoneyHrRoutes.nextClock(this, c, data);
            out.add("data", data);
        }
        return out;
    }

    private static final String[] REMINDER_TYPES =
            {"client_schedule", "schedule", "bargain", "battlelog", "birthday", "ordinary"};

    /** TxLxEntity: the caller's pending pop-up reminders, by type. */
    private JsonObject firstPageAnnouncements(Call c) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> pending = store.where("reminders", r -> num(r, "user_id") == c.userId()
                && !bool(r, "known")
                && (str(r, "remind_date") == null || str(r, "remind_date").compareTo(today) <= 0));
        JsonObject out = ok();
        int types = 0;
        for (String type : REMINDER_TYPES) {
            JsonArray list = new JsonArray();
            for (JsonObject r : pending) {
                if (type.equals(str(r, "type"))) {
                    list.add(r.deepCopy());
                }
            }
            if (list.size() > 0) {
                types++;
            }
            out.add(type, list);
        }
        out.addProperty("type_number", String.valueOf(types));
        return out;
    }

    /** A reminder seen: "continue_remind" shows it again from date, anything else ends it. */
    private JsonObject firstPageAnnouncementHandle(Call c) {
        JsonObject r = store.find("reminders", c.num("id", 0));
        if (r == null || num(r, "user_id") != c.userId()) {
            return refuse("提醒不存在");
        }
        JsonObject changes = new JsonObject();
        if ("continue_remind".equals(c.param("type"))) {
            changes.addProperty("remind_date", c.param("date"));
        } else {
            changes.addProperty("known", true);
        }
        store.update("reminders", num(r, "id"), changes);
        return ok();
    }

    /** home/getSource: "hot" = the company's hot listings, "agency" = those of the caller's departments. */
    boolean homeSource(Call c, JsonObject r) {
        if ("agency".equals(c.param("type"))) {
            return inMyOrgs(c, r);
        }
        return sameCompany(c, r) && bool(r, "is_hot");
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** user_info of LoginResult: the user record without its password. */
    /** OrganizationResult: the caller's company's departments as a tree, with their agent counts. */
    private JsonObject orgTree(Call c) {
        return ok(orgChildren(c, 0, 1, ""));
    }

    /**
     * OrganizationResult1 (HouseDepActivity1): downData, the department org_id (else the caller's) with the
     * ones under it; data, the departments from the top one down to it, each with the ones under it (top: level 0).
     */
    private JsonObject orgPath(Call c) {
        JsonObject org = store.find("orgs", c.num("org_id", -1));
        if (org == null || !sameCompany(c, org)) {
            org = store.find("orgs", num(c.user, "org_id"));
        }
        List<JsonObject> up = new ArrayList<>();
        for (JsonObject o = org; o != null && up.size() < 20; o = store.find("orgs", num(o, "parent_id"))) {
            up.add(0, o);
        }
        JsonArray data = new JsonArray();
        String path = "";
        for (int level = 0; level < up.size(); level++) {
            JsonObject o = up.get(level);
            long id = num(o, "id");
            JsonObject node = new JsonObject();
            node.addProperty("id", id);
            node.addProperty("name", str(o, "name"));
            node.addProperty("level", level);
            path = path + id + ",";
            node.addProperty("path", path);
            JsonArray children = orgChildren(c, id, level + 1, path);
            node.addProperty("is_store", children.size() == 0);
            node.addProperty("agent_count", String.valueOf(store.count("users", u -> num(u, "org_id") == id)));
            JsonArray names = new JsonArray();
            names.add(str(o, "name"));
            node.add("display_name", names);
            node.add("children", children);
            data.add(node);
        }
        JsonObject out = ok();
        out.add("data", data);
        if (data.size() > 0) {
            out.add("downData", data.get(data.size() - 1).deepCopy());
        }
        return out;
    }

    private JsonArray orgChildren(Call c, long parent, int level, String path) {
        JsonArray list = new JsonArray();
        for (JsonObject o : store.where("orgs", r -> sameCompany(c, r) && num(r, "parent_id") == parent)) {
            long id = num(o, "id");
            JsonObject node = new JsonObject();
            node.addProperty("id", id);
            node.addProperty("name", str(o, "name"));
            node.addProperty("level", level);
            node.addProperty("path", path + id + ",");
            JsonArray children = orgChildren(c, id, level + 1, path + id + ",");
            node.addProperty("is_store", children.size() == 0);
            node.addProperty("agent_count", String.valueOf(store.count("users", u -> num(u, "org_id") == id)));
            JsonArray names = new JsonArray();
            names.add(str(o, "name"));
            node.add("display_name", names);
            node.add("children", children);
            list.add(node);
        }
        return list;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject org = store.find("orgs", num(user, "org_id"));
        JsonObject o = new JsonObject();
        o.addProperty("name", str(org, "name"));
        u.add("org", o);
        u.addProperty("org_id", str(user, "org_id"));
        return u;
    }

    /** The department and all departments under it. */
    Set<Long> orgTree(long root) {
        Set<Long> ids = new HashSet<>();
        ids.add(root);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject o : store.all("orgs")) {
                if (ids.contains(num(o, "parent_id")) && ids.add(num(o, "id"))) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Envelope of success. */
    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("code", 1000);
        out.addProperty("message", "操作成功");
        return out;
    }

    /** Success with the payload under "data". */
    static JsonObject ok(JsonElement data) {
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** A plain image answer: a width x height PNG of one colour ("#RRGGBB"), sent as image/png. */
    static JsonObject png(int width, int height, String color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject out = new JsonObject();
        out.addProperty("_png", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        return out;
    }

    /** Envelope of a refused action: code 1001 and the reason. */
    static JsonObject refuse(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 1001);
        out.addProperty("message", message);
        return out;
    }

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    interface Op {
        JsonObject run(Call c);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Op op;

        Route(String method, String path, boolean auth, Op op) {
            this.method = method;
            this.auth = auth;
            this.op = op;
            String full = path.startsWith("/") ? path : "/v2/" + path;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(full);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(full.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(full.substring(last)));
            pattern = Pattern.compile(re + "/?");
        }
    }

    void open(String method, String path, Op op) {
        routes.add(new Route(method, path, false, op));
    }

    void auth(String method, String path, Op op) {
        routes.add(new Route(method, path, true, op));
    }

    /** One request: its path variables, its fields (query + body) and the signed-in user. */
    final class Call {
        final String method;
        final String path;
        final String host;
        final Map<String, String> vars = new LinkedHashMap<>();
        final JsonObject params = new JsonObject();
        /** Names of the fields that came in the query string. */
        final List<String> query = new ArrayList<>();
        /** File names of the file parts of a multipart body, in order. */
        final List<String> files = new ArrayList<>();
        JsonObject user;
        String token;

        Call(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        String param(String name) {
            return str(params, name);
        }

        long num(String name, long dflt) {
            String s = param(name);
            try {
                return s == null || s.isEmpty() ? dflt : Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        long idVar() {
            String s = vars.get("id");
            try {
                return s == null ? -1 : Long.parseLong(s);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        long userId() {
            return Store.num(user, "id");
        }

        JsonObject company() {
            return store.find("companies", Store.num(user, "company_id"));
        }

        /** The request's own fields, without those every request carries. */
        JsonObject fields() {
            JsonObject f = new JsonObject();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (!COMMON.contains(e.getKey())) {
                    f.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            return f;
        }

        /** "http://127.0.0.1:PORT/" as the client addressed it. */
        String root() {
            return "http://" + host + "/";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            String method = ex.getRequestMethod();
            // a page's doubled slash ("//erp/x") comes as an authority: it is the path /erp/x
            String path = (ex.getRequestURI().getRawAuthority() != null ? "/" + ex.getRequestURI().getRawAuthority() : "")
                    + ex.getRequestURI().getPath();
            Call c = new Call(method, path.startsWith("/") ? path.substring(1) : path,
                    ex.getRequestHeaders().getFirst("Host"));
            readParams(ex, c.params, c.files);
            c.query.addAll(form(ex.getRequestURI().getRawQuery()).keySet());
            Route route = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equalsIgnoreCase(method) && m.matches()) {
                    route = r;
                    for (int i = 0; i < r.names.size(); i++) {
                        c.vars.put(r.names.get(i), m.group(i + 1));
                    }
                    break;
                }
            }
            if (route == null) {
                status = 404;
                body = new JsonObject();
                body.addProperty("message", "404 Not Found");
                body.addProperty("status_code", 404);
            } else if (route.auth && !signIn(ex, c)) {
                status = 401;
                body = new JsonObject();
                body.addProperty("message", "Unauthenticated.");
                body.addProperty("status_code", 401);
            } else {
                body = route.op.run(c);
                if (body.has("_status")) { // an action that answers with an HTTP error status
                    status = body.remove("_status").getAsInt();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new JsonObject();
            body.addProperty("message", String.valueOf(e));
            body.addProperty("status_code", 500);
        }
        if (Boolean.getBoolean("stub.server.log")) {
            System.err.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                    + (body.has("code") ? body.get("code") : ""));
        }
        // an operation that answers a page (common/radar) puts it under "_html"
        boolean html = body.has("_html");
        byte[] bytes = (html ? body.get("_html").getAsString() : body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (body.has("_png")) { // an image (png()) as base64 under "_png"
            bytes = java.util.Base64.getDecoder().decode(body.get("_png").getAsString());
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Finds the user of the Bearer token; false when there is none or it is not known. */
    private boolean signIn(HttpExchange ex, Call c) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return false;
        }
        String token = auth.substring("Bearer ".length()).trim();
        JsonObject t = token.isEmpty() ? null : store.findBy("tokens", "token", token);
        if (t == null) {
            return false;
        }
        c.user = store.find("users", num(t, "user_id"));
        c.token = token;
        return c.user != null;
    }

    /** Query string, then form, JSON or multipart (text parts) body, into one object. */
    private static void readParams(HttpExchange ex, JsonObject params, List<String> files) throws IOException {
        putForm(ex.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length == 0) {
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    params.add(m.getKey(), m.getValue());
                }
            }
        } else if (type.contains("multipart")) {
            String header = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = header.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find() && !head.contains("filename=")) {
                    String value = part.substring(split + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    params.addProperty(name.group(1), value);
                } else if (name.find(0)) {
                    params.addProperty(name.group(1), "file");
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    files.add(file.find() ? file.group(1) : "");
                }
            }
        } else {
            putForm(text, params);
        }
    }

    private static void putForm(String form, JsonObject params) {
        for (Map.Entry<String, String> e : form(form).entrySet()) {
            params.addProperty(e.getKey(), e.getValue());
        }
    }

    private static Map<String, String> form(String form) {
        Map<String, String> out = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
