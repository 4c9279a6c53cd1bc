// Stand-in for the agency's API (not served): the routes of the jobs of account and home.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import static stub.server.Store.bool;
import static stub.server.Store.has;
import static stub.server.Store.num;
import static stub.server.Store.str;

/**
 * Registers the account, home and quick-search routes on the stub API server and implements each
 * one as a handler. A handler reads the call's params and its caller, reads or changes collections
 * in the server's store, and answers with an ApiServer.ok or ApiServer.refuse envelope; the
 * version host's routes use their own code-20000 envelope instead. Scan-to-log-in moves one
 * qrcode_logins record from waiting to scanned, then to authorized or cancelled, so qrcode-scan
 * must come before auth or cancel by the same user. The password routes share checkNew, useCode
 * and setPassword. Quick search and the small helper filter rows by company through sameCompany
 * and by keyword through holds.
 */
final class AccountHomeRoutes {

    /**
     * Not instantiable; the only entry point is the static register.
     */
    private AccountHomeRoutes() {
    }

    /**
     * Binds each HTTP method and path to a handler. The handlers of routes registered through
     * s.auth read the caller through c.user and c.userId(). Routes registered through s.open are
     * the pre-sign-in steps (api-url, verify, forget) and the version host.
     */
    static void register(ApiServer s) {
        // ---- scan a QR code to log in on a PC (HomeFragment1, ConfirmLoginActivity) ----
        s.auth("POST", "qrcode-scan", c -> qrScan(s, c));
        // Succeeds only for the user whose qrcode-scan put the record into the scanned state; see
        // scannedByMe.
        s.auth("POST", "qrcode-auth", c -> qrAuth(s, c));
        s.auth("POST", "qrcode-cancle", c -> qrCancel(s, c));

        // ---- change / forget password, reset the initial password ----
        s.open("GET", "common/api-url", c -> apiUrl(s, c));
        // Stores a fresh code in verify_codes, which forget and reset later consume through
        // useCode.
        s.open("POST", "verify", c -> verify(s, c));
        s.open("POST", "forget", c -> forget(s, c));
        s.auth("POST", "reset", c -> reset(s, c));
        s.auth("POST", "reset-password", c -> resetInitial(s, c));

        // ---- own profile and avatar ----
        s.auth("GET", "my", c -> my(s, c));
        // Also changes the caller's avatar when type is agents; see upload.
        s.auth("POST", "common/upload", c -> upload(s, c));

        // ---- the home's poster pop-up, closed once per user (HomeActivity.closeparty) ----
        s.auth("PUT", "n-common/update_guide", s.create("closed_guides"));

        // ---- feedback ----
        s.auth("POST", "common/feedback", c -> feedback(s, c));

        // ---- the version host (http://dc.example/api/v1/..., fixed in the code: reached when the JVM's
        // http proxy is this server, so the path comes with the host in front; no token, code 20000) ----
        s.open("GET", "/dc.example/api/v1/getVersion", c -> versions(s, c));
        // The {id} segment is read by the handler through c.idVar().
        s.open("POST", "/dc.example/api/v1/showVersion/{id}", c -> versionDetail(s, c));
        s.open("POST", "/dc.example/api/v1/check-upgrade", c -> checkUpgrade(s, c));

        // ---- the home's 'small helper' lists ----
        s.auth("GET", "home/smallHelperShow", c -> smallHelper(s, c));

        // ---- quick search of listings and clients by community and building (FindHcActivity) ----
        s.auth("POST", "community", c -> searchCommunity(s, c));
        // The category param chooses buildings, units or doors; see communityInfo.
        s.auth("POST", "community/{id}/get_community_info", c -> communityInfo(s, c));
        s.auth("POST", "source/my-community-collection", c -> myCommunities(s, c));
        s.auth("GET", "client/collection/my_client", c -> myClients(s, c));
        s.auth("GET", "home/getClient", c -> searchClients(s, c));
    }

    // =====================================================================================
    // Scan to log in: the PC's login page shows a code holding its uuid (a qrcode_logins
    // record, waiting); the app scans it, then confirms (the PC gets a token) or cancels.
    // =====================================================================================

    private static JsonObject qrScan(ApiServer s, ApiServer.Call c) {
        // Looks the record up by the uuid the PC's code carries; an unknown uuid gives null and is
        // refused below.
        JsonObject r = s.store().findBy("qrcode_logins", "uuid", c.param("uuid"));
        // Only a waiting record can be scanned, so a code that is already scanned, authorized or
        // cancelled is refused and each code takes one scan.
        if (r == null || !"waiting".equals(str(r, "status"))) {
            return ApiServer.refuse("二维码已失效，请刷新后重新扫描");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "scanned");
        changes.addProperty("user_id", c.userId());
        changes.addProperty("scanned_at", ApiServer.now());
        // Stores who scanned it; scannedByMe later compares this user_id with the caller.
        s.store().update("qrcode_logins", num(r, "id"), changes);
        return ApiServer.ok();
    }

    /** The login scanned by the caller, or null. */
    private static JsonObject scannedByMe(ApiServer s, ApiServer.Call c) {
        JsonObject r = s.store().findBy("qrcode_logins", "uuid", c.param("uuid"));
        // All three conditions must hold: the record exists, it is still in the scanned state, and
        // this caller is the one who scanned it. Anyone else gets null.
        if (r == null || !"scanned".equals(str(r, "status")) || num(r, "user_id") != c.userId()) {
            return null;
        }
        return r;
    }

    private static JsonObject qrAuth(ApiServer s, ApiServer.Call c) {
        JsonObject r = scannedByMe(s, c);
        if (r == null) {
            return ApiServer.refuse("二维码已失效，请刷新后重新扫描");
        }
        // A missing agent_id reads as 0, so it is refused unless the caller's id is 0.
        if (c.num("agent_id", 0) != c.userId()) {
            return ApiServer.refuse("登录人与扫码人不一致");
        }
        // the PC signs in as the caller with a token of its own
        JsonObject t = new JsonObject();
        // UUID.toString gives 36 characters with four hyphens; removing them leaves a 32-character
        // hex token.
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        t.addProperty("token", token);
        t.addProperty("user_id", c.userId());
        t.addProperty("device_id", "pc");
        t.addProperty("created_at", ApiServer.now());
        // The token is stored as a tokens row tagged device_id pc. The same string is written onto
        // the login record below.
        s.store().insert("tokens", t);
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "authorized");
        changes.addProperty("token", token);
        changes.addProperty("authorized_at", ApiServer.now());
        s.store().update("qrcode_logins", num(r, "id"), changes);
        return ApiServer.ok();
    }

    private static JsonObject qrCancel(ApiServer s, ApiServer.Call c) {
        JsonObject r = scannedByMe(s, c);
        if (r == null) {
            return ApiServer.refuse("二维码已失效");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "cancelled");
        // Cancelling only changes the status; no token is created, and the record can no longer be
        // authorized because scannedByMe requires the scanned state.
        s.store().update("qrcode_logins", num(r, "id"), changes);
        return ApiServer.ok();
    }

    // =====================================================================================
    // Passwords. Verification codes go to the mobile by SMS; here they are kept in
    // verify_codes (the newest unused one of a mobile counts).
    // =====================================================================================

    /** LinkBean: the API root of the company of the mobile (forget-password looks it up first). */
    private static JsonObject apiUrl(ApiServer s, ApiServer.Call c) {
        // Looks up a user by mobile only; no company or token is involved on this route.
        JsonObject user = s.store().findBy("users", "mobile", c.param("mobile"));
        if (user == null) {
            JsonObject out = ApiServer.refuse("该手机号未注册");
            // Adds _status 404 beside the refusal envelope.
            out.addProperty("_status", 404);
            return out;
        }
        JsonObject out = ApiServer.ok();
        // The link is the call's root followed by v2. For example, a root of R/ gives R/v2.
        out.addProperty("link", c.root() + "v2");
        return out;
    }

    private static JsonObject verify(ApiServer s, ApiServer.Call c) {
        String mobile = c.param("mobile");
        // Codes are only created for registered mobiles.
        if (s.store().findBy("users", "mobile", mobile) == null) {
            return ApiServer.refuse("该手机号未注册");
        }
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        // %06d zero-pads the number from 0 to 999999. For example, 4217 becomes 004217.
        code.addProperty("code", String.format("%06d", new Random().nextInt(1_000_000)));
        code.addProperty("used", false);
        code.addProperty("created_at", ApiServer.now());
        // Every request adds a new row and older unused codes stay in the table, but useCode
        // accepts only the newest of them.
        s.store().insert("verify_codes", code);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "发送成功");
        return out;
    }

    /** Null when the code is the newest unused one sent to the mobile (and marks it used), else why not. */
    private static String useCode(ApiServer s, String mobile, String code) {
        // Collects this mobile's unused codes. The last element is taken as the newest, which
        // relies on where returning rows in insertion order.
        List<JsonObject> codes = s.store().where("verify_codes",
                r -> mobile != null && mobile.equals(str(r, "mobile")) && !bool(r, "used"));
        // Suppose 111111 and then 222222 are sent and neither is used. Entering 111111 is refused
        // because only 222222, the last row, counts. A null mobile matches no rows and is refused
        // here too.
        if (codes.isEmpty() || code == null || !code.equals(str(codes.get(codes.size() - 1), "code"))) {
            return "验证码错误";
        }
        JsonObject used = new JsonObject();
        used.addProperty("used", true);
        // Marking the code used means the same code cannot change the password twice.
        s.store().update("verify_codes", num(codes.get(codes.size() - 1), "id"), used);
        return null;
    }

    /** Why the new password pair is refused, or null. */
    private static String checkNew(ApiServer.Call c, int max) {
        String p = c.param("password");
        // The length is bounded by max. With max 16, a 5-character password is refused, 16 passes
        // and 17 is refused; the message is built from the same max.
        if (p == null || p.length() < 6 || p.length() > max) {
            return "请输入6-" + max + "位新密码";
        }
        // The confirmation is compared only when the param is present, so a call without it passes
        // this check.
        if (c.params.has("password_confirmation") && !p.equals(c.param("password_confirmation"))) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    /** Sets the password; every token of the user lapses (the app signs in again). */
    private static void setPassword(ApiServer s, JsonObject user, String password) {
        JsonObject changes = new JsonObject();
        changes.addProperty("password", password);
        // The flag is stored as the string 1, not as a number or boolean.
        changes.addProperty("is_change_password", "1");
        s.store().update("users", num(user, "id"), changes);
        long id = num(user, "id");
        // Removes every token of the user, including the one used for this call and any PC token
        // made by qrcode-auth.
        s.store().removeWhere("tokens", t -> num(t, "user_id") == id);
    }

    private static JsonObject forget(ApiServer s, ApiServer.Call c) {
        JsonObject user = s.store().findBy("users", "mobile", c.param("mobile"));
        if (user == null) {
            return ApiServer.refuse("该手机号未注册");
        }
        // The password rules are checked before the code, so a bad new password does not use up a
        // valid verification code.
        String why = checkNew(c, 16);
        if (why == null) {
            why = useCode(s, c.param("mobile"), c.param("verify_code"));
        }
        if (why != null) {
            return ApiServer.refuse(why);
        }
        setPassword(s, user, c.param("password"));
        return ApiServer.ok();
    }

    private static JsonObject reset(ApiServer s, ApiServer.Call c) {
        // String.valueOf turns a missing stored mobile into text instead of throwing; the mobile
        // param must match the caller's own.
        if (!String.valueOf(str(c.user, "mobile")).equals(c.param("mobile"))) {
            return ApiServer.refuse("只能修改本人的密码");
        }
        // The old password is compared as stored in the users record, by plain string equality.
        if (!String.valueOf(str(c.user, "password")).equals(c.param("old_password"))) {
            return ApiServer.refuse("原密码错误");
        }
        // Needs the old password and a fresh verification code, and the same 6–16 length rule as
        // forget.
        String why = checkNew(c, 16);
        if (why == null) {
            why = useCode(s, c.param("mobile"), c.param("verify_code"));
        }
        if (why != null) {
            return ApiServer.refuse(why);
        }
        setPassword(s, c.user, c.param("password"));
        return ApiServer.ok();
    }

    /** The initial password replaced (ResetPwdActivity, right after the first sign-in). */
    private static JsonObject resetInitial(ApiServer s, ApiServer.Call c) {
        // Unlike reset, no verification code is asked for here; the new password is limited to 12
        // characters and must differ from the current one.
        if (c.num("agent_id", 0) != c.userId()) {
            return ApiServer.refuse("只能修改本人的密码");
        }
        String why = checkNew(c, 12);
        if (why != null) {
            return ApiServer.refuse(why);
        }
        // The param is not null at this point, because checkNew refuses a null password.
        if (c.param("password").equals(str(c.user, "password"))) {
            return ApiServer.refuse("重置密码不能和原密码重复!");
        }
        setPassword(s, c.user, c.param("password"));
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "修改密码成功，请重新登录");
        return out;
    }

    // =====================================================================================
    // Profile and uploads
    // =====================================================================================

    /** MyInfo: the caller's profile. */
    private static JsonObject my(ApiServer s, ApiServer.Call c) {
        JsonObject info = new JsonObject();
        // The caller's id comes from the session, not from stored user fields, and the other
        // fields are copied as they are stored.
        info.addProperty("id", c.userId());
        info.addProperty("name", str(c.user, "name"));
        info.addProperty("mobile", str(c.user, "mobile"));
        info.addProperty("idCard", str(c.user, "idCard"));
        info.addProperty("avatar", str(c.user, "avatar"));
        JsonObject data = new JsonObject();
        // The profile is nested under user_info inside data.
        data.add("user_info", info);
        return ApiServer.ok(data);
    }

    /**
     * common/upload: each file part becomes an uploads record with a link; for type "agents" the
     * file is the avatar of agent id (only one's own).
     */
    private static JsonObject upload(ApiServer s, ApiServer.Call c) {
        String type = c.param("type");
        // Changing an avatar needs the id param to equal the caller's id; a missing id reads as 0.
        if ("agents".equals(type) && c.num("id", 0) != c.userId()) {
            return ApiServer.refuse("只能修改本人的头像");
        }
        JsonArray data = new JsonArray();
        // Any param whose value is the string file is treated as a file part, so one call can
        // create several uploads records.
        for (String part : c.params.keySet()) {
            if (!"file".equals(c.param(part))) {
                continue; // a text field, not a file
            }
            JsonObject u = new JsonObject();
            u.addProperty("user_id", c.userId());
            u.addProperty("type", type);
            u.addProperty("target_id", c.param("id"));
            u.addProperty("created_at", ApiServer.now());
            // The id is read after insert, so this code relies on insert writing the new id into
            // u.
            s.store().insert("uploads", u);
            // For example, with root R, type agents and new id 7, the url is R followed by
            // uploads/agents/7.png.
            String url = c.root() + "uploads/" + type + "/" + num(u, "id") + ".png";
            u.addProperty("url", url);
            JsonObject image = new JsonObject();
            image.addProperty("id", num(u, "id"));
            image.addProperty("url", url);
            image.addProperty("avatar", url);
            JsonObject link = new JsonObject();
            link.addProperty("url", url);
            link.addProperty("name", num(u, "id") + ".png");
            link.addProperty("type", type);
            image.add("link", link);
            // For these two types, link is overwritten with the plain url string, replacing the
            // object set just above.
            if ("bargain".equals(type) || "dk".equals(type)) {
                // UploadBargainImageResult (deal attachments): link is the address itself
                image.addProperty("link", url);
                image.addProperty("name", num(u, "id") + ".png");
                image.addProperty("agent_id", String.valueOf(c.userId()));
            }
            data.add(image);
            // With several file parts, each one updates the avatar in turn, so the last part's url
            // is the one kept.
            if ("agents".equals(type)) {
                JsonObject changes = new JsonObject();
                changes.addProperty("avatar", url);
                s.store().update("users", c.userId(), changes);
            }
        }
        // A call with no file part creates nothing and is refused.
        if (data.size() == 0) {
            return ApiServer.refuse("请选择要上传的图片");
        }
        return ApiServer.ok(data);
    }

    private static JsonObject feedback(ApiServer s, ApiServer.Call c) {
        // The param key is read exactly as spelled here, and the same key is used when storing it.
        String text = c.param("decription");
        // A description that is blank after trimming is refused; the location fields are optional
        // and stored as given, null included.
        if (text == null || text.trim().isEmpty()) {
            return ApiServer.refuse("请填写您的宝贵意见或建议");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", c.userId());
        f.addProperty("mobile", c.param("mobile"));
        f.addProperty("decription", text);
        f.addProperty("sponsor_pos_cox", c.param("sponsor_pos_cox"));
        f.addProperty("sponsor_pos_coy", c.param("sponsor_pos_coy"));
        f.addProperty("sponsor_address", c.param("sponsor_address"));
        f.addProperty("created_at", ApiServer.now());
        s.store().insert("feedbacks", f);
        return ApiServer.ok();
    }

    // =====================================================================================
    // Version notes: the releases (app_versions) of the platform asked for, newest first.
    // The version host answers in an envelope of its own: code 20000 and data.
    // =====================================================================================

    private static JsonObject versionHostOk(com.google.gson.JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 20000);
        out.addProperty("message", "success");
        out.add("data", data);
        return out;
    }

    private static List<JsonObject> releases(ApiServer s, String platform) {
        List<JsonObject> rows = s.store().where("app_versions",
                v -> platform != null && platform.equalsIgnoreCase(str(v, "device")));
        // The arguments are passed as b then a, so the newest version sorts first under
        // compareVersion.
        rows.sort((a, b) -> ApiServer.compareVersion(str(b, "version"), str(a, "version")));
        return rows;
    }

    /** A release as the version notes read it (VersionEntity.Data.Item, VersionDetailEntity.Data). */
    private static JsonObject release(JsonObject v) {
        // The tips become an HTML list. For example, tips a and b give
        // <ul><li>a</li><li>b</li></ul>.
        StringBuilder content = new StringBuilder("<ul>");
        for (com.google.gson.JsonElement tip : Store.arr(v, "tip")) {
            content.append("<li>").append(tip.getAsString()).append("</li>");
        }
        content.append("</ul>");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(v, "id"));
        o.addProperty("link", str(v, "url"));
        o.addProperty("feature", str(v, "title"));
        o.addProperty("content", content.toString());
        // The tag is the version prefixed with v, for example v1.2.0.
        o.addProperty("tag", "v" + str(v, "version"));
        o.addProperty("created_at", str(v, "created_at"));
        return o;
    }

    /** getVersion?platform=&production=&page=&limit=: one page of the platform's releases. */
    private static JsonObject versions(ApiServer s, ApiServer.Call c) {
        List<JsonObject> rows = releases(s, c.param("platform"));
        // Limit and page are clamped to at least 1, so zero or negative values give the first page
        // of at least one row.
        int limit = (int) Math.max(1, c.num("limit", 30));
        int page = (int) Math.max(1, c.num("page", 1));
        JsonArray items = new JsonArray();
        // Page 2 with limit 30 over 45 rows reads indexes 30 to 44, which is 15 items. A page past
        // the end gives no items, while total still reports 45.
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            items.add(release(rows.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("items", items);
        return versionHostOk(data);
    }

    private static JsonObject versionDetail(ApiServer s, ApiServer.Call c) {
        JsonObject v = s.store().find("app_versions", c.idVar());
        if (v == null) {
            JsonObject out = new JsonObject();
            // A missing release gets code 40400 and no data field, which is not the 20000
            // envelope.
            out.addProperty("code", 40400);
            out.addProperty("message", "版本不存在");
            return out;
        }
        return versionHostOk(release(v));
    }

    /** check-upgrade (form platform, production): the newest release of the platform (VesionEntity). */
    private static JsonObject checkUpgrade(ApiServer s, ApiServer.Call c) {
        List<JsonObject> rows = releases(s, c.param("platform"));
        if (rows.isEmpty()) {
            // With no release for the platform, data is written as JSON null, since Gson's
            // JsonObject.add stores a null value as JsonNull.
            return versionHostOk(null);
        }
        // The first row is the newest because releases sorts in descending order.
        JsonObject v = rows.get(0);
        JsonObject data = new JsonObject();
        data.addProperty("platform", str(v, "device"));
        data.addProperty("feature", str(v, "title"));
        data.addProperty("updated_at", str(v, "created_at"));
        data.addProperty("link", str(v, "url"));
        data.addProperty("version", str(v, "version"));
        return versionHostOk(data);
    }

    // =====================================================================================
    // Quick search
    // =====================================================================================

    private static boolean holds(String text, String keyword) {
        // A null or blank keyword matches everything. The keyword is trimmed before the substring
        // test, so "  12 " matches "Building 12". A null text matches only when the keyword is
        // blank.
        return keyword == null || keyword.trim().isEmpty() || (text != null && text.contains(keyword.trim()));
    }

    /** SearchCommunityResult: the company's communities whose name holds the keywords. */
    private static JsonObject searchCommunity(ApiServer s, ApiServer.Call c) {
        String keywords = c.param("keywords");
        JsonArray data = new JsonArray();
        for (JsonObject r : s.store().where("communities", r -> ApiServer.sameCompany(c, r) && holds(str(r, "title"), keywords))) {
            // deepCopy hands out an independent copy, so changes made to the response leave the
            // stored record as it is.
            data.add(r.deepCopy());
        }
        return ApiServer.ok(data);
    }

    /**
     * SearchReppleResult: under community id, its buildings (category=ridgepole), the units of
     * building ridgepole_id (unity) or the doors of unit unity_id (door), whose name holds the keywords.
     */
    private static JsonObject communityInfo(ApiServer s, ApiServer.Call c) {
        JsonObject community = s.store().find("communities", c.idVar());
        if (community == null || !ApiServer.sameCompany(c, community)) {
            return ApiServer.refuse("小区不存在");
        }
        String keywords = c.param("keywords");
        List<JsonObject> rows;
        // String.valueOf turns a missing category into the text null, which falls through to the
        // default refusal.
        switch (String.valueOf(c.param("category"))) {
            case "ridgepole":
                rows = s.store().where("ridgepoles", r -> num(r, "community_id") == c.idVar());
                break;
            case "unity": {
                JsonObject b = s.store().find("ridgepoles", c.num("ridgepole_id", -1));
                // The chosen building must belong to the community in the path; a missing
                // ridgepole_id reads as -1.
                if (b == null || num(b, "community_id") != c.idVar()) {
                    return ApiServer.refuse("请先选择楼栋");
                }
                rows = s.store().where("unities", r -> num(r, "ridgepole_id") == num(b, "id"));
                break;
            }
            case "door": {
                JsonObject u = s.store().find("unities", c.num("unity_id", -1));
                // The unit must belong to the ridgepole_id sent along with it.
                if (u == null || num(u, "ridgepole_id") != c.num("ridgepole_id", -1)) {
                    return ApiServer.refuse("请先选择单元");
                }
                // Doors point at floors and floors point at units, so the unit's floor ids are
                // collected first and then doors are filtered by them.
                java.util.Set<Long> floors = new java.util.HashSet<>();
                for (JsonObject f : s.store().where("floors", f -> num(f, "unity_id") == num(u, "id"))) {
                    floors.add(num(f, "id"));
                }
                rows = s.store().where("doors", r -> floors.contains(num(r, "floor_id")));
                break;
            }
            default:
                return ApiServer.refuse("类型错误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            if (holds(str(r, "name"), keywords)) {
                JsonObject d = new JsonObject();
                // The id is sent as a string here, while other routes send numeric ids.
                d.addProperty("id", String.valueOf(num(r, "id")));
                d.addProperty("name", str(r, "name"));
                data.add(d);
            }
        }
        return ApiServer.ok(data);
    }

    /** SearchCommunityResult: the communities of the listings the caller has collected. */
    private static JsonObject myCommunities(ApiServer s, ApiServer.Call c) {
        // A LinkedHashSet removes duplicates and keeps first-seen order. Two collected listings in
        // the same community give one entry.
        java.util.Set<Long> ids = new java.util.LinkedHashSet<>();
        for (JsonObject m : s.store().where("source_marks", m -> num(m, "user_id") == c.userId())) {
            JsonObject source = s.store().find("sources", num(m, "source_id"));
            // Marks whose listing no longer exists are skipped, and so are community ids with no
            // community record.
            if (source != null) {
                ids.add(num(source, "community_id"));
            }
        }
        JsonArray data = new JsonArray();
        for (long id : ids) {
            JsonObject community = s.store().find("communities", id);
            if (community != null) {
                data.add(community.deepCopy());
            }
        }
        return ApiServer.ok(data);
    }

    /** A client as GetClient's Client reads it. */
    private static JsonObject clientItem(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(r, "id"));
        o.addProperty("uuid", str(r, "uuid"));
        o.addProperty("name", str(r, "name"));
        // The stored category is exposed under the key type.
        o.addProperty("type", str(r, "category"));
        return o;
    }

    /** GetClient: the clients the caller has collected. */
    private static JsonObject myClients(ApiServer s, ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject m : s.store().where("client_marks", m -> num(m, "user_id") == c.userId())) {
            JsonObject client = s.store().find("clients", num(m, "client_id"));
            if (client != null) {
                data.add(clientItem(client));
            }
        }
        return ApiServer.ok(data);
    }

    /** GetClient: the company's clients of type (求购/求租) whose name or number holds searchWord. */
    private static JsonObject searchClients(ApiServer s, ApiServer.Call c) {
        String type = c.param("type");
        String word = c.param("searchWord");
        JsonArray data = new JsonArray();
        // A null or empty type matches every category. The word may match either the name or the
        // uuid, and a blank word matches all of the company's clients.
        for (JsonObject r : s.store().where("clients", r -> ApiServer.sameCompany(c, r)
                && (type == null || type.isEmpty() || type.equals(str(r, "category")))
                && (holds(str(r, "name"), word) || holds(str(r, "uuid"), word)))) {
            data.add(clientItem(r));
        }
        return ApiServer.ok(data);
    }

    // =====================================================================================
    // Home
    // =====================================================================================

    /**
     * home/smallHelperShow?type=source|client&category=KEY: the company's listings or clients
     * tagged with the helper key (the keys of the company's small_helper labels).
     */
    private static JsonObject smallHelper(ApiServer s, ApiServer.Call c) {
        String type = c.param("type");
        String category = c.param("category");
        // The type param picks the collection; any other value, null included, is refused.
        String collection = "client".equals(type) ? "clients" : "source".equals(type) ? "sources" : null;
        if (collection == null) {
            return ApiServer.refuse("类型错误");
        }
        // s.list builds the list response under data from the rows that are in the caller's
        // company and that Store.has accepts for the helper key.
        JsonObject out = s.list(collection, "data",
                (call, r) -> ApiServer.sameCompany(call, r) && has(r, "helper", category)).run(c);
        // Each row of the response is decorated in place before it is returned.
        for (com.google.gson.JsonElement e : out.getAsJsonArray("data")) {
            JsonObject r = e.getAsJsonObject();
            if ("sources".equals(collection)) {
                // the marks of the list row (GetHouseListResult.HouseInfo.tags)
                JsonObject tags = new JsonObject();
                tags.addProperty("is_hot", bool(r, "is_hot"));
                // is_locked is true only when source_status equals the locked-status string.
                tags.addProperty("is_locked", "封盘".equals(str(r, "source_status")));
                r.add("tags", tags);
            } else {
                // ClientInfo: the client's name shows to its agent and the managers over its department
                boolean may = num(r, "agent_id") == c.userId()
                        || (bool(c.user, "if_manager") && s.orgTree(num(c.user, "org_id")).contains(num(r, "org_id")));
                JsonObject buttons = new JsonObject();
                buttons.addProperty("if_view_client_name", may);
                r.add("buttons", buttons);
                r.addProperty("type", str(r, "category"));
                JsonObject tags = new JsonObject();
                tags.addProperty("private_status", "私客".equals(str(r, "client_status")));
                // is_sharer is true only when sharers is a JSON array with at least one element; a
                // missing field or a non-array value gives false.
                tags.addProperty("is_sharer", r.has("sharers") && r.get("sharers").isJsonArray()
                        && r.getAsJsonArray("sharers").size() > 0);
                r.add("tags", tags);
            }
        }
        return out;
    }
}
