// Stand-in for the agency's API (not served): the routes of the jobs of listings part 2 (jobs.md C):
// owners' entrustments, VR panoramas, listing videos, surveys, photographer bookings.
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

final class ListingServiceRoutes {

    static void register(ApiServer s) {
        ListingServiceRoutes r = new ListingServiceRoutes(s);
        // ---- owners' entrustments (委托): source_onlies ----
        s.auth("GET", "setting/only", r::onlySetting);
        s.auth("POST", "source/save-only", r::addOnly);
        s.auth("POST", "only/index", r::onlyList);
        s.auth("GET", "n-only/{id}", r::onlyDetail);
        s.auth("PUT", "only/{id}/update", r::updateOnly);
        s.auth("POST", "only/{id}/onlyError", r::onlyError);
        s.auth("PUT", "only/{id}/approve", r::approveOnly);
        s.auth("PUT", "only/{id}/reapprove", r::reapproveOnly);
        s.auth("PUT", "only/{id}/delete", r::deleteOnly);
    }

    private final ApiServer s;
    private final Store store;

    private ListingServiceRoutes(ApiServer s) {
        this.s = s;
        this.store = s.store();
    }

    // =====================================================================================
    // Owners' entrustments
    // =====================================================================================

    /** KeySetting / OnlyMoreSetting: the company's entrustment settings, as stored. */
    private JsonObject onlySetting(ApiServer.Call c) {
        JsonObject out = ok();
        JsonObject set = companyRecord(c, "only_settings");
        if (set != null) {
            for (String k : set.keySet()) {
                if (!"id".equals(k) && !"company_id".equals(k)) {
                    out.add(k, set.get(k).deepCopy());
                }
            }
        }
        return out;
    }

    /** source/save-only: a new entrustment of a listing, waiting for approval. */
    private JsonObject addOnly(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonObject f = c.fields();
        String missing = missingRequired(c, f);
        if (missing != null) {
            return refuse(missing);
        }
        String type = str(f, "type");
        for (JsonObject o : store.where("source_onlies", o -> num(o, "source_id") == num(source, "id"))) {
            if (type != null && type.equals(str(o, "type")) && !"已删除".equals(str(o, "status"))
                    && !"已驳回".equals(str(o, "status"))) {
                return refuse("该房源已有" + type + "委托");
            }
        }
        JsonObject r = f;
        r.addProperty("company_id", num(c.user, "company_id"));
        r.addProperty("source_id", num(source, "id"));
        r.addProperty("user_id", c.userId());
        r.addProperty("status", "未审核");
        r.addProperty("created_at", now());
        store.insert("source_onlies", r);
        if (str(r, "only_number") == null || str(r, "only_number").isEmpty()) {
            r.addProperty("only_number", String.format("WT%05d", num(r, "id")));
        }
        log(c, r, "新增", "新增委托");
        JsonObject out = ok();
        out.addProperty("message", "新增委托成功");
        JsonObject only = new JsonObject();
        only.addProperty("id", String.valueOf(num(r, "id")));
        out.add("source_only", only);
        return out;
    }

    /** The fields the company's settings make required (KeySetting.data names), the app's checks again. */
    private String missingRequired(ApiServer.Call c, JsonObject f) {
        JsonObject set = companyRecord(c, "only_settings");
        String[][] fields = {{"编号", "only_number", "请填写委托编号"}, {"委托人", "only_name", "请填写委托人"},
                {"保证金", "only_money", "请填写保证金"}, {"备注", "note", "请填写备注"}, {"到期时间", "only_date", "请填写到期时间"}};
        for (JsonElement e : arr(set, "data")) {
            String name = str(e.getAsJsonObject(), "name");
            for (String[] field : fields) {
                String v = str(f, field[1]);
                if (name != null && name.contains(field[0]) && (v == null || v.trim().isEmpty())) {
                    return field[2];
                }
            }
        }
        if (str(f, "type") == null || str(f, "type").isEmpty()) {
            return "请选择交易类型";
        }
        return null;
    }

    /** only/index: the company's entrustments, filtered by the search the list screen sends. */
    private JsonObject onlyList(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        String agent = c.param("agent_id");
        List<JsonObject> rows = store.where("source_onlies", o -> ApiServer.sameCompany(c, o)
                && !"已删除".equals(str(o, "status"))
                && (agent == null || agent.isEmpty() || agent.equals(str(o, "agent_id")))
                && (orgs.isEmpty() || orgs.contains(firstOrg(o)))
                && wanted(c, "type", str(o, "type"))
                && wanted(c, "decorate_status", decorateLabel(o))
                && wanted(c, "new_status", str(o, "status"))
                && wanted(c, "verify_status", str(o, "status"))
                && wanted(c, "only_type", onlyTypeLabel(o))
                && matchesCode(c, o));
        Collections.reverse(rows);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject o : rows) {
            shown.add(view(c, o));
        }
        return s.page(c, shown, "data");
    }

    private static boolean wanted(ApiServer.Call c, String field, String value) {
        String want = c.param(field);
        return want == null || want.isEmpty() || "不限".equals(want) || want.equals(value);
    }

    /** uuid search: by the listing's number or the entrustment's number (code_type). */
    private boolean matchesCode(ApiServer.Call c, JsonObject o) {
        String uuid = c.param("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return true;
        }
        if ("only_number".equals(c.param("code_type"))) {
            return String.valueOf(str(o, "only_number")).contains(uuid);
        }
        JsonObject source = store.find("sources", num(o, "source_id"));
        return String.valueOf(str(source, "uuid")).contains(uuid);
    }

    /** n-only/{id}: GetEntrustDetailResult, with what the caller may do with it. */
    private JsonObject onlyDetail(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        JsonObject out = ok();
        out.add("data", view(c, o));
        return out;
    }

    /** only/{id}/update: the owner or a manager edits an entrustment; it waits for approval again. */
    private JsonObject updateOnly(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        if (!canEdit(c, o)) {
            return refuse("无权修改该委托");
        }
        JsonObject f = c.fields();
        String missing = missingRequired(c, f);
        if (missing != null) {
            return refuse(missing);
        }
        f.remove("id");
        f.remove("come_from");
        f.remove("source_id");
        f.addProperty("status", "未审核");
        f.addProperty("updated_at", now());
        store.update("source_onlies", num(o, "id"), f);
        log(c, o, "修改", "修改委托");
        JsonObject out = ok();
        out.addProperty("message", "修改委托成功");
        out.add("data", view(c, o));
        return out;
    }

    /** only/{id}/onlyError: a report that an entrustment is wrong, with the corrected values. */
    private JsonObject onlyError(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return refuse("请填写报错原因");
        }
        JsonObject r = c.fields();
        r.addProperty("source_only_id", num(o, "id"));
        r.addProperty("user_id", c.userId());
        r.addProperty("created_at", now());
        store.insert("source_only_errors", r);
        log(c, o, "报错", content);
        JsonObject out = ok();
        out.addProperty("message", "报错成功");
        return out;
    }

    /** only/{id}/approve: status "审核" approves, "驳回" rejects (with content); only 未审核 ones. */
    private JsonObject approveOnly(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        if (!bool(c.user, "if_manager")) {
            return refuse("暂无审核权限");
        }
        if (!"未审核".equals(str(o, "status"))) {
            return refuse("该委托不是待审核状态");
        }
        JsonObject changes = new JsonObject();
        if ("驳回".equals(c.param("status"))) {
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) {
                return refuse("请输入驳回原因");
            }
            changes.addProperty("status", "已驳回");
            changes.addProperty("reject_reason", content);
            store.update("source_onlies", num(o, "id"), changes);
            log(c, o, "驳回", content);
            return message("驳回成功");
        }
        changes.addProperty("status", "已审核");
        changes.addProperty("approver_id", c.userId());
        changes.addProperty("approved_at", now());
        store.update("source_onlies", num(o, "id"), changes);
        log(c, o, "审核", "审核通过");
        return message("审核成功");
    }

    /** only/{id}/reapprove: an approved entrustment goes back to 未审核 (a manager, with a reason). */
    private JsonObject reapproveOnly(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        if (!bool(c.user, "if_manager") || !"已审核".equals(str(o, "status"))) {
            return refuse("暂无法反审核");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "未审核");
        store.update("source_onlies", num(o, "id"), changes);
        log(c, o, "反审核", c.param("contence"));
        return message("反审核成功");
    }

    private JsonObject deleteOnly(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        if (!canEdit(c, o) || "已删除".equals(str(o, "status"))) {
            return refuse("无权删除该委托");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "已删除");
        store.update("source_onlies", num(o, "id"), changes);
        log(c, o, "删除", "删除委托");
        return message("删除成功");
    }

    /** The entrustment of the path, when it is of the caller's company. */
    private JsonObject mine(ApiServer.Call c) {
        JsonObject o = store.find("source_onlies", c.idVar());
        return o != null && ApiServer.sameCompany(c, o) ? o : null;
    }

    private boolean canEdit(ApiServer.Call c, JsonObject o) {
        return bool(c.user, "if_manager") || String.valueOf(c.userId()).equals(str(o, "agent_id"))
                || c.userId() == num(o, "user_id");
    }

    /** EntrustMoney: the record under the field names the app reads, labels for the stored keys. */
    private JsonObject view(ApiServer.Call c, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject source = store.find("sources", num(o, "source_id"));
        JsonObject src = new JsonObject();
        src.addProperty("id", num(source, "id"));
        src.addProperty("uuid", str(source, "uuid"));
        src.addProperty("title", str(source, "title"));
        v.add("source", src);
        v.addProperty("address", str(source, "community_name"));
        v.addProperty("source_price", str(o, "source_price"));
        v.addProperty("uuid", str(o, "only_number"));
        v.addProperty("only_type", onlyTypeLabel(o));
        v.addProperty("sign_type", "contract".equals(str(o, "sign_type")) ? "电子合同" : "纸质合同");
        v.addProperty("decorate_status", decorateLabel(o));
        v.addProperty("photo_type", str(o, "photo_type") == null ? null : "owner".equals(str(o, "photo_type")) ? "业主" : "经纪人");
        String date = str(o, "only_date");
        v.addProperty("expire_date", date == null || "不限".equals(date) ? "" : date);
        JsonObject agent = store.find("users", num(o, "agent_id"));
        JsonObject org = store.find("orgs", Long.parseLong(firstOrg(o) == null ? "0" : firstOrg(o)));
        v.addProperty("org_id", firstOrg(o));
        v.addProperty("org_name", (org == null ? "" : str(org, "name") + " ") + (agent == null ? "" : str(agent, "name")));
        v.addProperty("agent_id", num(o, "agent_id"));
        v.addProperty("create_date", str(o, "created_at"));
        v.add("only_link", arr(o, "source_only_pics").deepCopy());
        v.remove("source_only_pics");
        v.add("owners", arr(source, "mobiles").deepCopy());
        JsonArray logs = new JsonArray();
        for (JsonObject l : store.where("source_only_logs", l -> num(l, "source_only_id") == num(o, "id"))) {
            logs.add(l.deepCopy());
        }
        v.add("logs", logs);
        String status = str(o, "status");
        boolean manager = bool(c.user, "if_manager");
        JsonObject p = new JsonObject();
        p.addProperty("if_approve", manager && "未审核".equals(status));
        p.addProperty("if_reject", manager && "未审核".equals(status));
        p.addProperty("if_reapprove", manager && "已审核".equals(status));
        p.addProperty("if_edit", canEdit(c, o) && !"已删除".equals(status));
        p.addProperty("if_delete", canEdit(c, o) && !"已删除".equals(status));
        p.addProperty("view_agreement", true);
        p.addProperty("if_confirm", false);
        v.add("permission", p);
        v.addProperty("is_can_error", !"已删除".equals(status));
        return v;
    }

    private static String onlyTypeLabel(JsonObject o) {
        return "only".equals(str(o, "only_type")) ? "独家" : "普通委托";
    }

    private static String decorateLabel(JsonObject o) {
        return "sign".equals(str(o, "sign_status")) ? "已签约" : "待签约";
    }

    private static String firstOrg(JsonObject o) {
        List<String> orgs = strings(o, "org_id");
        return orgs.isEmpty() ? null : orgs.get(0);
    }

    private void log(ApiServer.Call c, JsonObject o, String status, String remark) {
        JsonObject l = new JsonObject();
        l.addProperty("source_only_id", num(o, "id"));
        l.addProperty("status", status);
        l.addProperty("remark", remark);
        l.addProperty("agent_name", str(c.user, "name"));
        l.addProperty("updated_at", now());
        store.insert("source_only_logs", l);
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static JsonObject message(String message) {
        JsonObject out = ok();
        out.addProperty("message", message);
        return out;
    }

    /** A field that is a list of values (or one value) as strings. */
    private static List<String> strings(JsonObject r, String field) {
        List<String> out = new ArrayList<>();
        if (r == null || !r.has(field) || r.get(field).isJsonNull()) {
            return out;
        }
        JsonElement e = r.get(field);
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        } else if (!e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private JsonObject companyRecord(ApiServer.Call c, String collection) {
        List<JsonObject> rows = store.where(collection, r -> ApiServer.sameCompany(c, r));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
