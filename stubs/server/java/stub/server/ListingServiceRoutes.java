// Stand-in for the agency's API (not served): the routes of the jobs of listings:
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
        s.auth("POST", "only/start-confirm", r::startConfirm);
        // ---- VR: vr_images, source_vrs; panoramas: panorama_codes (first-use check), source_uploads, source_panoramas ----
        s.auth("GET", "source/panorama/get-code", r::panoramaCode);
        s.auth("POST", "source/panorama/register", r::panoramaRegister);
        s.auth("POST", "source/{id}/panorama/detail", r::panoramaTitles);
        s.auth("POST", "source/upload", r::sourceUpload);
        s.auth("POST", "source/delete-pics", r::deleteUploads);
        s.auth("POST", "source/panorama/combin", r::panoramaCombine);
        s.open("GET", "/panorama/{id}", r::panoramaPage);
        s.auth("POST", "source/vr/new-upload-vr", r::uploadVrImage);
        s.auth("POST", "source/vr/new-generate-vr", r::generateVr);
        s.auth("POST", "source/vr/has-generate-vr", r::hasVr);
        s.auth("POST", "source/vr/delete-vr", r::deleteVr);
        // ---- listing videos: source_videos ----
        s.auth("POST", "source/get-video-thumb-path", r::videoInfo);
        s.auth("POST", "source/upload-video", r::uploadVideo);
        s.auth("POST", "source/delete-source-video", r::deleteVideo);
        s.auth("POST", "source/{id}/add-video", r::addVideo);
        s.auth("POST", "source/{id}/delete-video", r::removeVideo);
        // ---- photographer bookings: photographers (seed), photographer_bills ----
        s.auth("GET", "source/photographer/get-all-photographer", r::photographers);
        s.auth("GET", "source/photographer/get-week-data", r::weekData);
        s.auth("GET", "source/photographer/get-day-data", r::dayData);
        s.auth("POST", "source/photographer/store-bill", r::storeBill);
        s.auth("POST", "source/photographer/index", r::bills);
        s.auth("GET", "source/photographer-bill/{id}", r::bill);
        s.auth("GET", "source/photographer/handle-bill", r::handleBill);
        s.auth("POST", "source/photographer/adjust-bill-time", r::adjustBill);
        // ---- surveys (实勘): survey_settings and community_house_pics (seed), survey_images, surveys,
        //      source_house_type_pics; a survey follow-up is one of the listing's traces ----
        s.auth("POST", "source/pic-type", r::picTypes);
        s.auth("POST", "survey/upload", r::surveyUpload);
        s.auth("GET", "source/{id}/community-house-pic", r::communityFloorPlans);
        s.auth("POST", "source/{id}/house-type-pics", r::saveFloorPlans);
        s.auth("POST", "tracking/survey", r::addSurvey);
        s.auth("POST", "tracking/survey/upload-table", r::surveyTableUpload);
        s.auth("POST", "tracking/trace/survey", r::addSurveyTrace);
        s.auth("POST", "tracking/survey/index", r::surveyList);
        s.auth("GET", "tracking/survey/{id}", r::surveyDetail);
        s.auth("PUT", "tracking/survey/{id}/re-approve", r::reviewSurvey);
        s.auth("DELETE", "tracking/survey/{id}", r::deleteSurvey);
        s.auth("GET", "tracking/survey/{id}/edit", r::surveyEditInfo);
        s.auth("PUT", "tracking/survey/{id}/update", r::updateSurvey);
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
                && matchesCode(c, o)
                && inDates(c, o));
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

    /** date_type (the entrustment's date field the list names) between start_at and end_at; no such date (不限) is outside. */
    private static boolean inDates(ApiServer.Call c, JsonObject o) {
        String type = c.param("date_type");
        if (type == null || type.isEmpty()) {
            return true;
        }
        String d = String.valueOf(str(o, type));
        return NewHomeRoutes.inDates(d.matches("\\d{4}-\\d{2}-\\d{2}.*") ? d : null, c.param("start_at"), c.param("end_at"));
    }

    /** n-only/{id}: GetEntrustDetailResult, with what the caller may do with it. */
    private JsonObject onlyDetail(ApiServer.Call c) {
        JsonObject o = mine(c);
        if (o == null) {
            return refuse("委托不存在");
        }
        return ok(view(c, o));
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
        // the edit form sends back the label it was shown for an unchanged type
        if ("独家".equals(str(f, "only_type")) || "普通委托".equals(str(f, "only_type"))) {
            f.addProperty("only_type", "独家".equals(str(f, "only_type")) ? "only" : "");
        }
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

    /**
     * With the company's owner confirmation on, an entrustment whose papers the owner provides is
     * confirmed by the owner (in the mini program); its agent starts that, once.
     */
    private boolean mayStartConfirm(ApiServer.Call c, JsonObject o) {
        JsonObject set = companyRecord(c, "only_settings");
        return bool(set, "open_only_confirm") && "owner".equals(str(o, "photo_type")) && canEdit(c, o)
                && !"已删除".equals(str(o, "status")) && str(o, "confirm_status") == null;
    }

    /** only/start-confirm: the owner's confirmation of an entrustment is started; data is its id. */
    private JsonObject startConfirm(ApiServer.Call c) {
        JsonObject o = store.find("source_onlies", c.num("only_id", 0));
        if (o == null || !ApiServer.sameCompany(c, o)) {
            return refuse("委托不存在");
        }
        if (!mayStartConfirm(c, o)) {
            return refuse("暂无法发起确认");
        }
        JsonObject confirm = new JsonObject();
        confirm.addProperty("source_only_id", num(o, "id"));
        confirm.addProperty("user_id", c.userId());
        confirm.addProperty("status", "待确认");
        confirm.addProperty("created_at", now());
        store.insert("only_confirms", confirm);
        JsonObject changes = new JsonObject();
        changes.addProperty("confirm_status", "待确认");
        store.update("source_onlies", num(o, "id"), changes);
        log(c, o, "发起确认", "发起业主确认");
        JsonObject out = ok();
        out.addProperty("data", String.valueOf(num(confirm, "id")));
        return out;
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
        p.addProperty("if_confirm", mayStartConfirm(c, o));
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
    // VR panoramas
    // =====================================================================================

    /**
     * source/panorama/get-code: the first use of panoramas is confirmed by a code sent to the
     * user's mobile (kept in panorama_codes, as the SMS gateway would get it).
     */
    private JsonObject panoramaCode(ApiServer.Call c) {
        if (bool(c.user, "panorama_registered")) {
            return refuse("该手机已注册，请直接登录");
        }
        JsonObject code = new JsonObject();
        code.addProperty("user_id", c.userId());
        code.addProperty("mobile", str(c.user, "mobile"));
        code.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
        code.addProperty("created_at", now());
        store.insert("panorama_codes", code);
        return message("发送成功");
    }

    /** source/panorama/register: validCode must be the last code sent to the user. */
    private JsonObject panoramaRegister(ApiServer.Call c) {
        String given = c.param("validCode");
        List<JsonObject> codes = store.where("panorama_codes", x -> num(x, "user_id") == c.userId());
        if (codes.isEmpty()) {
            return refuse("请先获取验证码");
        }
        if (given == null || !given.trim().equals(str(codes.get(codes.size() - 1), "code"))) {
            return refuse("验证码错误");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("panorama_registered", true);
        store.update("users", c.userId(), changes);
        return message("认证成功");
    }

    /** The rooms of a layout (hall, room, kitchen, toilet, balcony counts in the request), as photo groups name them. */
    private static List<String> roomTitles(ApiServer.Call c) {
        List<String> titles = new ArrayList<>();
        String[][] kinds = {{"hall", "客厅"}, {"room", "卧室"}, {"kitchen", "厨房"}, {"toilet", "卫生间"}, {"balcony", "阳台"}};
        for (String[] kind : kinds) {
            long n = c.num(kind[0], 0);
            for (int i = 1; i <= n; i++) {
                titles.add(n == 1 ? kind[1] : kind[1] + i);
            }
        }
        return titles;
    }

    /** GetVrEditType: a panorama row per room of the layout, with the listing's current panorama photo of it. */
    private JsonObject panoramaTitles(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.idVar());
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonObject current = currentPanorama(num(source, "id"));
        JsonArray data = new JsonArray();
        for (String title : roomTitles(c)) {
            JsonObject row = new JsonObject();
            row.addProperty("type", title);
            for (JsonElement e : arr(current, "image")) {
                if (title.equals(str(e.getAsJsonObject(), "title"))) {
                    row.addProperty("url", str(e.getAsJsonObject(), "url"));
                }
            }
            data.add(row);
        }
        return ok(data);
    }

    /**
     * source/upload: photos of a listing (file[]); SourceImageResult. A panorama photo's room is in
     * its file name, as the panorama screens name them ("<listing>_<room>_...").
     */
    private JsonObject sourceUpload(ApiServer.Call c) {
        if (c.files.isEmpty()) {
            return refuse("请选择图片");
        }
        boolean panorama = "true".equals(c.param("panorama"));
        JsonArray data = new JsonArray();
        for (String file : c.files) {
            String base = file.substring(file.lastIndexOf('/') + 1);
            String[] parts = base.split("_");
            String title = panorama ? (parts.length > 2 ? parts[1] : null) : c.param("title");
            if (panorama && title == null) {
                return refuse("无法识别VR图片的房间");
            }
            JsonObject img = new JsonObject();
            img.addProperty("user_id", c.userId());
            img.addProperty("title", title);
            img.addProperty("panorama", panorama);
            img.addProperty("type", c.param("type"));
            img.addProperty("source_id", c.param("source_id"));
            img.addProperty("created_at", now());
            store.insert("source_uploads", img);
            String name = (panorama ? "pano" : "src") + num(img, "id") + ".jpg";
            img.addProperty("name", name);
            img.addProperty("url", c.root() + "uploads/source/" + name);
            JsonObject d = new JsonObject();
            d.addProperty("id", num(img, "id"));
            d.addProperty("title", title);
            d.addProperty("name", name);
            d.addProperty("url", str(img, "url"));
            d.addProperty("agent_id", c.userId());
            d.addProperty("can_delete", true);
            for (String k : new String[]{"summary", "length", "width", "height"}) {
                d.addProperty(k, c.param(k));
            }
            data.add(d);
        }
        return ok(data);
    }

    /** source/delete-pics: the caller's uploaded photos (id, one field each) are deleted. */
    private JsonObject deleteUploads(ApiServer.Call c) {
        List<String> ids = strings(c.params, "id");
        if (ids.isEmpty()) {
            return refuse("请选择图片");
        }
        for (String id : ids) {
            JsonObject img = store.find("source_uploads", Long.parseLong(id));
            if (img == null || num(img, "user_id") != c.userId() || bool(img, "deleted")) {
                return refuse("图片不存在");
            }
        }
        for (String id : ids) {
            JsonObject changes = new JsonObject();
            changes.addProperty("deleted", true);
            store.update("source_uploads", Long.parseLong(id), changes);
        }
        JsonObject out = message("删除成功");
        out.add("data", new JsonArray());
        return out;
    }

    /**
     * source/panorama/combin: a listing's panorama from its room photos (uploaded ones or those of
     * its current panorama), by a user who confirmed panoramas; a new one (is_update 0) only when
     * the listing has none.
     */
    private JsonObject panoramaCombine(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        if (!bool(c.user, "panorama_registered")) {
            return refuse("请先进行VR认证");
        }
        JsonArray images = arr(c.params, "image");
        if (images.size() == 0) {
            return refuse("合成VR至少需要一张VR图片!");
        }
        JsonObject current = currentPanorama(num(source, "id"));
        for (JsonElement e : images) {
            JsonObject img = e.getAsJsonObject();
            String url = str(img, "url");
            JsonObject uploaded = store.findBy("source_uploads", "url", url);
            boolean known = uploaded != null && num(uploaded, "user_id") == c.userId() && bool(uploaded, "panorama");
            for (JsonElement old : arr(current, "image")) {
                known |= String.valueOf(url).equals(str(old.getAsJsonObject(), "url"));
            }
            if (!known || str(img, "title") == null) {
                return refuse("VR图片未上传");
            }
        }
        boolean update = "1".equals(c.param("is_update"));
        if (!update && current != null) {
            return refuse("该房源已有全景，请编辑后重新合成");
        }
        if (current != null) {
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "已替换");
            store.update("source_panoramas", num(current, "id"), changes);
        }
        JsonObject p = new JsonObject();
        p.addProperty("company_id", num(c.user, "company_id"));
        p.addProperty("source_id", num(source, "id"));
        p.addProperty("user_id", c.userId());
        p.add("image", images.deepCopy());
        if (c.params.has("housing")) {
            p.add("housing", c.params.get("housing").deepCopy());
        }
        p.addProperty("status", "合成中");
        p.addProperty("created_at", now());
        store.insert("source_panoramas", p);
        // the composing service works apart from the request: it finishes the panorama shortly after
        String root = c.root();
        Thread composer = new Thread(() -> composePanorama(num(p, "id"), root), "panorama-composer");
        composer.setDaemon(true);
        composer.start();
        return message("提交成功，全景合成中");
    }

    /**
     * Composes a panorama still 合成中: a scene per room photo the combin call named (its upload,
     * or the scene of the panorama it replaced), viewed on the panorama's page; 合成失败 when a
     * photo was deleted meanwhile.
     */
    private void composePanorama(long id, String root) {
        JsonObject p = store.find("source_panoramas", id);
        if (p == null || !"合成中".equals(str(p, "status"))) {
            return;
        }
        JsonArray scenes = new JsonArray();
        String status = "已合成";
        for (JsonElement e : arr(p, "image")) {
            String url = str(e.getAsJsonObject(), "url");
            JsonObject uploaded = store.findBy("source_uploads", "url", url);
            boolean kept = uploaded != null && !bool(uploaded, "deleted");
            for (JsonObject earlier : store.where("source_panoramas", x -> num(x, "source_id") == num(p, "source_id") && num(x, "id") < id)) {
                for (JsonElement old : arr(earlier, "image")) {
                    kept |= String.valueOf(url).equals(str(old.getAsJsonObject(), "url"));
                }
            }
            if (!kept) {
                status = "合成失败";
                break;
            }
            JsonObject scene = new JsonObject();
            scene.addProperty("title", str(e.getAsJsonObject(), "title"));
            scene.addProperty("url", url);
            scenes.add(scene);
        }
        JsonObject done = new JsonObject();
        done.addProperty("status", status);
        if ("已合成".equals(status)) {
            done.add("scenes", scenes);
            done.addProperty("url", root + "panorama/" + id);
            done.addProperty("composed_at", now());
        }
        synchronized (store) {
            if ("合成中".equals(str(store.find("source_panoramas", id), "status"))) { // not replaced while composing
                store.update("source_panoramas", id, done);
            }
        }
    }

    /** The page of a composed panorama (the detail's panorama_url): its rooms' photos. */
    private JsonObject panoramaPage(ApiServer.Call c) {
        JsonObject p = store.find("source_panoramas", c.idVar());
        if (p == null || !"已合成".equals(str(p, "status"))) {
            JsonObject out = refuse("全景不存在");
            out.addProperty("_status", 404);
            return out;
        }
        JsonObject source = store.find("sources", num(p, "source_id"));
        StringBuilder html = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(str(source, "community_name") == null ? "" : str(source, "community_name")).append(" 全景</h3>");
        for (JsonElement e : arr(p, "scenes")) {
            JsonObject scene = e.getAsJsonObject();
            html.append("<figure><img src=\"").append(str(scene, "url")).append("\"><figcaption>")
                    .append(str(scene, "title")).append("</figcaption></figure>");
        }
        html.append("</body></html>");
        JsonObject out = new JsonObject();
        out.addProperty("_html", html.toString());
        return out;
    }

    private JsonObject currentPanorama(long sourceId) {
        JsonObject current = null;
        for (JsonObject p : store.where("source_panoramas", p -> num(p, "source_id") == sourceId
                && !"已替换".equals(str(p, "status")))) {
            current = p;
        }
        return current;
    }

    /** source/vr/new-upload-vr: one panorama photo (file); VrSingleEntity with its path and address. */
    private JsonObject uploadVrImage(ApiServer.Call c) {
        if (!"file".equals(c.param("file"))) {
            return refuse("请上传VR素材");
        }
        JsonObject img = new JsonObject();
        img.addProperty("user_id", c.userId());
        img.addProperty("created_at", now());
        store.insert("vr_images", img);
        String path = "uploads/vr/" + num(img, "id") + ".jpg";
        img.addProperty("url", path);
        img.addProperty("fullUrl", c.root() + path);
        JsonObject out = ok();
        out.addProperty("url", path);
        out.addProperty("fullUrl", c.root() + path);
        return out;
    }

    /**
     * source/vr/new-generate-vr: composes a listing's VR from its uploaded panorama photos (one per
     * room title); a listing has one VR at a time.
     */
    private JsonObject generateVr(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonArray pics = arr(c.params, "pics");
        if (pics.size() == 0) {
            return refuse("请上传VR素材");
        }
        for (JsonElement e : pics) {
            String url = str(e.getAsJsonObject(), "url");
            JsonObject img = store.findBy("vr_images", "url", url);
            if (img == null || num(img, "user_id") != c.userId()) {
                return refuse("VR素材未上传");
            }
        }
        if (currentVr(store, num(source, "id")) != null) {
            return refuse("该房源已有VR，请先删除");
        }
        JsonObject vr = new JsonObject();
        vr.addProperty("source_id", num(source, "id"));
        vr.addProperty("user_id", c.userId());
        vr.add("pics", pics.deepCopy());
        vr.addProperty("status", "已合成");
        vr.addProperty("created_at", now());
        store.insert("source_vrs", vr);
        return message("VR合成中");
    }

    /** VrDataEntity: the listing's VR address once composed, and what the caller may do with it. */
    private JsonObject hasVr(ApiServer.Call c) {
        JsonObject vr = currentVr(store, c.num("source_id", 0));
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (vr == null || !ApiServer.sameCompany(c, source)) {
            return refuse("暂无VR");
        }
        boolean mine = bool(c.user, "if_manager") || num(vr, "user_id") == c.userId();
        JsonObject out = ok();
        out.addProperty("data", c.root() + "vr/" + num(vr, "id"));
        out.addProperty("vr_url", c.root() + "vr/" + num(vr, "id") + "/edit");
        out.addProperty("vr_edit", mine);
        out.addProperty("vr_delete", mine);
        return out;
    }

    private JsonObject deleteVr(ApiServer.Call c) {
        JsonObject vr = currentVr(store, c.num("source_id", 0));
        if (vr == null) {
            return refuse("暂无VR");
        }
        if (!bool(c.user, "if_manager") && num(vr, "user_id") != c.userId()) {
            return refuse("暂无删除VR的权限");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "已删除");
        store.update("source_vrs", num(vr, "id"), changes);
        JsonObject out = message("删除成功");
        out.addProperty("data", "删除成功");
        return out;
    }

    static JsonObject currentVr(Store store, long sourceId) {
        for (JsonObject vr : store.where("source_vrs", v -> num(v, "source_id") == sourceId && !"已删除".equals(str(v, "status")))) {
            return vr;
        }
        return null;
    }

    // =====================================================================================
    // Listing videos
    // =====================================================================================

    /** HouseVideoEntity: the listing's current video (if any) and what the caller may do. */
    private JsonObject videoInfo(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonObject video = currentVideo(store, num(source, "id"));
        JsonObject out = ok();
        if (video != null) {
            out.add("data", video.deepCopy());
        }
        out.addProperty("upload_permission", true);
        out.addProperty("delete_permission", video != null && canDeleteVideo(c, video, source));
        out.addProperty("is_upload_video", false);
        return out;
    }

    /** source/upload-video: the listing's video (a new one replaces the current), waiting for review. */
    private JsonObject uploadVideo(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        if (!"file".equals(c.param("file"))) {
            return refuse("请选择视频");
        }
        JsonObject old = currentVideo(store, num(source, "id"));
        if (old != null) {
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "已替换");
            store.update("source_videos", num(old, "id"), changes);
        }
        JsonObject v = new JsonObject();
        v.addProperty("source_id", num(source, "id"));
        v.addProperty("user_id", c.userId());
        v.addProperty("agent_name", str(c.user, "name"));
        JsonObject org = store.find("orgs", num(c.user, "org_id"));
        v.addProperty("org_name", str(org, "name"));
        v.addProperty("status", "待审核");
        v.addProperty("created_at", now());
        store.insert("source_videos", v);
        v.addProperty("id", String.valueOf(num(v, "id")));
        v.addProperty("video_link", c.root() + "uploads/videos/" + num(v, "id") + ".mp4");
        v.addProperty("photo_link", c.root() + "uploads/videos/" + num(v, "id") + ".jpg");
        return message("上传成功");
    }

    /** source/{id}/add-video: a titled video of the listing (the video manager); it replaces the current one. */
    private JsonObject addVideo(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.idVar());
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        String title = c.param("title");
        if (title == null || title.trim().isEmpty()) {
            return refuse("请填写标题");
        }
        if (!"file".equals(c.param("file"))) {
            return refuse("请选择视频");
        }
        JsonObject old = currentVideo(store, num(source, "id"));
        if (old != null) {
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "已替换");
            store.update("source_videos", num(old, "id"), changes);
        }
        JsonObject v = new JsonObject();
        v.addProperty("source_id", num(source, "id"));
        v.addProperty("title", title);
        v.addProperty("user_id", c.userId());
        v.addProperty("agent_name", str(c.user, "name"));
        v.addProperty("org_name", str(store.find("orgs", num(c.user, "org_id")), "name"));
        v.addProperty("status", "待审核");
        v.addProperty("created_at", now());
        store.insert("source_videos", v);
        v.addProperty("video_link", c.root() + "uploads/videos/" + num(v, "id") + ".mp4");
        v.addProperty("photo_link", c.root() + "uploads/videos/" + num(v, "id") + ".jpg");
        return message("上传成功，视频转码中");
    }

    /** source/{id}/delete-video: the listing's current video, by the uploader, the listing's agent or a manager. */
    private JsonObject removeVideo(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.idVar());
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonObject video = currentVideo(store, num(source, "id"));
        if (video == null) {
            return refuse("视频不存在");
        }
        if (!canDeleteVideo(c, video, source)) {
            return refuse("您没有删除权限");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "已删除");
        changes.addProperty("deleted_by", c.userId());
        store.update("source_videos", num(video, "id"), changes);
        return message("删除成功");
    }

    /** source/delete-source-video: with a reason; the uploader, the listing's agent or a manager. */
    private JsonObject deleteVideo(ApiServer.Call c) {
        JsonObject video = store.find("source_videos", c.num("id", 0));
        if (video == null || isGone(video)) {
            return refuse("视频不存在");
        }
        JsonObject source = store.find("sources", num(video, "source_id"));
        if (!ApiServer.sameCompany(c, source) || !canDeleteVideo(c, video, source)) {
            return refuse("您没有删除权限");
        }
        String reason = c.param("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return refuse("请输入理由");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "已删除");
        changes.addProperty("delete_reason", reason);
        changes.addProperty("deleted_by", c.userId());
        store.update("source_videos", num(video, "id"), changes);
        return message("删除成功");
    }

    static JsonObject currentVideo(Store store, long sourceId) {
        JsonObject current = null;
        for (JsonObject v : store.where("source_videos", v -> num(v, "source_id") == sourceId && !isGone(v))) {
            current = v;
        }
        return current;
    }

    private static boolean isGone(JsonObject v) {
        return "已删除".equals(str(v, "status")) || "已替换".equals(str(v, "status"));
    }

    static boolean canDeleteVideo(ApiServer.Call c, JsonObject video, JsonObject source) {
        return bool(c.user, "if_manager") || num(video, "user_id") == c.userId() || num(source, "agent_id") == c.userId();
    }

    // =====================================================================================
    // Photographer bookings
    // =====================================================================================

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** SheysListEntity: the company's photographers (without the one an order moves away from). */
    private JsonObject photographers(ApiServer.Call c) {
        String except = c.param("photographer_id");
        JsonArray list = new JsonArray();
        for (JsonObject p : store.where("photographers", p -> ApiServer.sameCompany(c, p))) {
            if (except != null && except.equals(str(p, "agent_id"))) {
                continue;
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(num(p, "id")));
            a.addProperty("agent_id", str(p, "agent_id"));
            a.addProperty("name", str(p, "name"));
            a.addProperty("receive_status", str(p, "receive_status"));
            a.add("can_select", arr(p, "can_select").deepCopy());
            list.add(a);
        }
        JsonObject out = ok();
        out.add("photographer_settings", list);
        return out;
    }

    /** SheysTimeList: yesterday to five days on, each day's slots with the orders taken. */
    private JsonObject weekData(ApiServer.Call c) {
        JsonObject p = photographer(c, c.param("photographer_id"));
        if (p == null) {
            return refuse("摄影师不存在");
        }
        JsonArray days = new JsonArray();
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = -1; i <= 5; i++) {
            days.add(day(p, today.plusDays(i)));
        }
        return ok(days);
    }

    /** SheysTimeEntity: the day before ("up") or after ("down") the given one. */
    private JsonObject dayData(ApiServer.Call c) {
        JsonObject p = photographer(c, c.param("photographer_id"));
        java.time.LocalDate day;
        try {
            day = java.time.LocalDate.parse(String.valueOf(c.param("day")));
        } catch (java.time.format.DateTimeParseException e) {
            return refuse("日期有误");
        }
        if (p == null) {
            return refuse("摄影师不存在");
        }
        return ok(day(p, "up".equals(c.param("action")) ? day.minusDays(1) : day.plusDays(1)));
    }

    private JsonObject day(JsonObject p, java.time.LocalDate date) {
        java.time.LocalDate today = java.time.LocalDate.now();
        JsonObject d = new JsonObject();
        d.addProperty("full_day", date.toString());
        d.addProperty("day", WEEKDAYS[date.getDayOfWeek().getValue() - 1]);
        d.addProperty("name", String.format("%02d-%02d", date.getMonthValue(), date.getDayOfMonth()));
        d.addProperty("is_pre_day", date.isBefore(today));
        d.addProperty("is_three_day", date.isAfter(today.plusDays(2)));
        d.addProperty("order_num", num(p, "order_num"));
        JsonArray slots = new JsonArray();
        for (JsonElement e : arr(p, "intervals")) {
            String time = e.getAsString();
            JsonArray order = new JsonArray();
            for (JsonObject b : takenBills(p, date.toString(), time)) {
                order.add(str(b, "bill_no"));
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("time", time);
            slot.add("order", order);
            slot.addProperty("order_real_num", order.size());
            slot.addProperty("status", "休息".equals(str(p, "receive_status")) ? "休息" : "正常");
            slots.add(slot);
        }
        d.add("list", slots);
        return d;
    }

    /**
     * Why a photographer's slot can't be booked (the day, yyyy-MM-dd, from today to two days on,
     * and one of his intervals), or null; missing: the reason when the day or interval is missing.
     */
    private static String slotRefusal(JsonObject p, String day, String interval, String missing) {
        java.time.LocalDate date;
        try {
            date = java.time.LocalDate.parse(String.valueOf(day));
        } catch (java.time.format.DateTimeParseException e) {
            return missing;
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        if (date.isBefore(today)) {
            return "当前日期不可选";
        }
        if (date.isAfter(today.plusDays(2))) {
            return "仅能提交近三日内(含今日)的预约时段";
        }
        if (interval == null || !Store.has(p, "intervals", interval)) {
            return missing;
        }
        return null;
    }

    private List<JsonObject> takenBills(JsonObject p, String date, String interval) {
        return store.where("photographer_bills", b -> str(p, "agent_id").equals(str(b, "photographer_id"))
                && date.equals(str(b, "order_date")) && interval.equals(str(b, "interval"))
                && !"已取消".equals(str(b, "status")));
    }

    private JsonObject photographer(ApiServer.Call c, String agentId) {
        for (JsonObject p : store.where("photographers", p -> ApiServer.sameCompany(c, p))) {
            if (agentId != null && agentId.equals(str(p, "agent_id"))) {
                return p;
            }
        }
        return null;
    }

    /** source/photographer/store-bill: a booking of a free slot of a photographer for a listing. */
    private JsonObject storeBill(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonObject p = photographer(c, c.param("photographer_id"));
        if (p == null) {
            return refuse("请选择摄影师");
        }
        if ("休息".equals(str(p, "receive_status"))) {
            return refuse("休息状态的摄影师不可选择");
        }
        String type = c.param("photo_type");
        if (type == null || !Store.has(p, "can_select", type)) {
            return refuse("请选择拍摄类型");
        }
        String bad = slotRefusal(p, c.param("order_date"), c.param("interval"), "请选择拍摄时段");
        if (bad != null) {
            return refuse(bad);
        }
        String date = c.param("order_date");
        String interval = c.param("interval");
        if (takenBills(p, date, interval).size() >= num(p, "order_num")) {
            return refuse("超出限制,暂无法接单");
        }
        JsonObject b = new JsonObject();
        b.addProperty("company_id", num(c.user, "company_id"));
        b.addProperty("source_id", num(source, "id"));
        b.addProperty("user_id", c.userId());
        b.addProperty("photographer_id", str(p, "agent_id"));
        b.addProperty("photo_type", type);
        b.addProperty("order_date", date);
        b.addProperty("interval", interval);
        b.addProperty("content", c.param("content"));
        b.addProperty("status", "待接单");
        b.addProperty("created_at", now());
        store.insert("photographer_bills", b);
        b.addProperty("bill_no", String.format("SY%05d", num(b, "id")));
        return message("预约成功");
    }

    /** SheysList1Entity: the bookings the caller made or takes, newest first. */
    private JsonObject bills(ApiServer.Call c) {
        String uid = String.valueOf(c.userId());
        String community = c.param("community_name");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.where("photographer_bills", b -> ApiServer.sameCompany(c, b)
                && (num(b, "user_id") == c.userId() || uid.equals(str(b, "photographer_id"))))) {
            JsonObject source = store.find("sources", num(b, "source_id"));
            if (community != null && !community.isEmpty() && !String.valueOf(str(source, "community_name")).contains(community)) {
                continue;
            }
            if (!wanted(c, "status", str(b, "status")) || !wanted(c, "photo_type", str(b, "photo_type"))) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(num(b, "id")));
            d.addProperty("bill_no", str(b, "bill_no"));
            d.addProperty("status", str(b, "status"));
            d.addProperty("photo_type", str(b, "photo_type"));
            d.addProperty("order_interval", str(b, "order_date") + " " + str(b, "interval"));
            d.addProperty("created_at", str(b, "created_at"));
            d.addProperty("content", str(b, "content"));
            d.addProperty("community_name", str(source, "community_name"));
            d.addProperty("source_info", str(source, "title"));
            JsonObject p = photographer(c, str(b, "photographer_id"));
            d.addProperty("agent_name", str(p, "name"));
            rows.add(d);
        }
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    /** The bill of a bills' id field (bill_id or the path's id), when it is of the caller's company. */
    private JsonObject billOf(ApiServer.Call c, long id) {
        JsonObject b = store.find("photographer_bills", id);
        return b != null && ApiServer.sameCompany(c, b) ? b : null;
    }

    private static boolean isPhotographer(ApiServer.Call c, JsonObject b) {
        return String.valueOf(c.userId()).equals(str(b, "photographer_id"));
    }

    /** The booker may move the slot until the photographer takes the order; then only the photographer. */
    private static boolean canAdjust(ApiServer.Call c, JsonObject b) {
        String st = str(b, "status");
        return isPhotographer(c, b) ? "待接单".equals(st) || "已接单".equals(st)
                : num(b, "user_id") == c.userId() && "待接单".equals(st);
    }

    /** The actions (and final states) the caller sees on a bill, by the labels the detail screen knows. */
    private static List<String> buttons(ApiServer.Call c, JsonObject b) {
        List<String> out = new ArrayList<>();
        String st = str(b, "status");
        boolean photographer = isPhotographer(c, b);
        boolean booker = num(b, "user_id") == c.userId();
        if ("待接单".equals(st)) {
            if (photographer) {
                out.add("立即接单");
                out.add("转移订单");
            }
            if (photographer || booker) {
                out.add("取消订单");
            }
        } else if ("已接单".equals(st)) {
            if (photographer) {
                out.add("拍摄完成");
                out.add("处理为爽约");
                out.add("转移订单");
            }
        } else if ("已取消".equals(st)) {
            out.add("订单已取消");
        } else if ("已爽约".equals(st)) {
            out.add("已处理为爽约");
        } else if ("已完成".equals(st)) {
            out.add("拍摄已完成");
        }
        return out;
    }

    /** SheysDetailEntity: one bill with its listing, people and what the caller may do. */
    private JsonObject bill(ApiServer.Call c) {
        JsonObject b = billOf(c, c.idVar());
        if (b == null) {
            return refuse("订单不存在");
        }
        JsonObject source = store.find("sources", num(b, "source_id"));
        JsonObject agent = store.find("users", num(b, "user_id"));
        JsonObject p = photographer(c, str(b, "photographer_id"));
        JsonObject pUser = store.find("users", Long.parseLong(str(b, "photographer_id")));
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(num(b, "id")));
        d.addProperty("bill_no", str(b, "bill_no"));
        d.addProperty("status", str(b, "status"));
        d.addProperty("photo_type", str(b, "photo_type"));
        d.addProperty("order_interval", str(b, "order_date") + " " + str(b, "interval"));
        d.addProperty("content", str(b, "content"));
        d.addProperty("created_at", str(b, "created_at"));
        d.addProperty("source_id", num(source, "id"));
        d.addProperty("source_uuid", str(source, "uuid"));
        d.addProperty("source_info", str(source, "title"));
        d.addProperty("community_name", str(source, "community_name"));
        d.addProperty("key_info", str(source, "key_info"));
        d.addProperty("agent_id", String.valueOf(num(b, "user_id")));
        d.addProperty("agent_name", str(agent, "name"));
        d.addProperty("agent_mobile", str(agent, "mobile"));
        d.addProperty("photographer_id", str(b, "photographer_id"));
        d.addProperty("photographer", str(p, "name"));
        d.addProperty("photographer_mobile", str(pUser, "mobile"));
        d.addProperty("is_photographer", isPhotographer(c, b));
        d.addProperty("can_adjust", canAdjust(c, b));
        JsonArray buttons = new JsonArray();
        for (String x : buttons(c, b)) {
            buttons.add(x);
        }
        d.add("button", buttons);
        return ok(d);
    }

    /** source/photographer/handle-bill: an action of the bill's buttons (status = its label). */
    private JsonObject handleBill(ApiServer.Call c) {
        JsonObject b = billOf(c, c.num("bill_id", 0));
        if (b == null) {
            return refuse("订单不存在");
        }
        String action = c.param("status");
        if (action == null || !buttons(c, b).contains(action)) {
            return refuse("暂无法操作");
        }
        String reason = c.param("reason");
        boolean needsReason = "取消订单".equals(action) || "处理为爽约".equals(action);
        if (needsReason && (reason == null || reason.trim().isEmpty())) {
            return refuse("取消订单".equals(action) ? "请输入理由" : "请输入爽约理由");
        }
        String to = "立即接单".equals(action) ? "已接单" : "拍摄完成".equals(action) ? "已完成"
                : "处理为爽约".equals(action) ? "已爽约" : "取消订单".equals(action) ? "已取消" : null;
        if (to == null) {
            return refuse("暂无法操作");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", to);
        if (reason != null) {
            changes.addProperty("reason", reason);
        }
        changes.addProperty("handled_by", c.userId());
        changes.addProperty("updated_at", now());
        store.update("photographer_bills", num(b, "id"), changes);
        return message("操作成功");
    }

    /**
     * source/photographer/adjust-bill-time: a bill moves to another free slot (the same photographer),
     * or the photographer hands it to another one (transfer), at a free slot of theirs.
     */
    private JsonObject adjustBill(ApiServer.Call c) {
        JsonObject b = billOf(c, c.num("bill_id", 0));
        if (b == null) {
            return refuse("订单不存在");
        }
        JsonObject p = photographer(c, c.param("photographer_id"));
        if (p == null) {
            return refuse("请选择摄影师");
        }
        boolean transfer = !str(p, "agent_id").equals(str(b, "photographer_id"));
        if (transfer ? !(isPhotographer(c, b) && buttons(c, b).contains("转移订单")) : !canAdjust(c, b)) {
            return refuse("暂无法调整该订单");
        }
        if ("休息".equals(str(p, "receive_status"))) {
            return refuse("休息状态的摄影师不可选择");
        }
        if (!Store.has(p, "can_select", str(b, "photo_type"))) {
            return refuse("该摄影师不接此类拍摄");
        }
        String bad = slotRefusal(p, c.param("full_day"), c.param("interval"), "请选择时段");
        if (bad != null) {
            return refuse(bad);
        }
        String date = c.param("full_day");
        String interval = c.param("interval");
        if (!transfer && date.equals(str(b, "order_date")) && interval.equals(str(b, "interval"))) {
            return refuse("预约时段未改变");
        }
        if (takenBills(p, date, interval).size() >= num(p, "order_num")) {
            return refuse("超出限制,暂无法接单");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("order_date", date);
        changes.addProperty("interval", interval);
        if (transfer) {
            changes.addProperty("photographer_id", str(p, "agent_id"));
            changes.addProperty("status", "待接单");
        }
        changes.addProperty("updated_at", now());
        store.update("photographer_bills", num(b, "id"), changes);
        return message(transfer ? "转移成功" : "调整成功");
    }

    // =====================================================================================
    // Surveys
    // =====================================================================================

    /**
     * GetImageTitlesResult: the photo groups of a layout (one per room of each kind, then 其它) and
     * which parts of a survey the company requires.
     */
    private JsonObject picTypes(ApiServer.Call c) {
        JsonObject out = ok();
        JsonObject set = companyRecord(c, "survey_settings");
        for (String k : new String[]{"description", "image", "content", "source_content", "source_image_other",
                "source_image_style", "if_require_house_image", "can_change", "upload_local_way", "upload_check_way"}) {
            out.addProperty(k, bool(set, k));
        }
        JsonArray titles = new JsonArray();
        for (String title : roomTitles(c)) {
            titles.add(title);
        }
        titles.add("其它");
        out.add("data", titles);
        return out;
    }

    /** survey/upload: the photo sent (file[]) stored as a survey image; SourceImageResult. */
    private JsonObject surveyUpload(ApiServer.Call c) {
        JsonArray data = new JsonArray();
        for (String part : c.params.keySet()) {
            if (!"file".equals(c.param(part))) {
                continue;
            }
            JsonObject img = new JsonObject();
            img.addProperty("user_id", c.userId());
            img.addProperty("type", c.param("type"));
            img.addProperty("created_at", now());
            store.insert("survey_images", img);
            String name = "sk" + num(img, "id") + ".jpg";
            img.addProperty("name", name);
            img.addProperty("url", c.root() + "uploads/survey/" + name);
            JsonObject d = img.deepCopy();
            d.addProperty("agent_id", c.userId());
            d.addProperty("can_delete", true);
            data.add(d);
        }
        if (data.size() == 0) {
            return refuse("请选择图片");
        }
        return ok(data);
    }

    /**
     * HouseTypeBean: the floor plans of a community (path id) to choose from: the community's own
     * (community_house_pics) and those saved for its listings (source_house_type_pics), each once.
     */
    private JsonObject communityFloorPlans(ApiServer.Call c) {
        long community = c.idVar();
        JsonArray data = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject p : store.where("community_house_pics", p -> num(p, "community_id") == community)) {
            seen.add(str(p, "url"));
            JsonObject d = new JsonObject();
            d.addProperty("id", num(p, "id"));
            d.addProperty("url", str(p, "url"));
            data.add(d);
        }
        for (JsonObject p : store.where("source_house_type_pics", p -> ApiServer.sameCompany(c, p))) {
            JsonObject source = store.find("sources", num(p, "source_id"));
            if (num(source, "community_id") != community || seen.contains(str(p, "url"))) {
                continue;
            }
            seen.add(str(p, "url"));
            JsonObject d = new JsonObject();
            d.addProperty("id", num(p, "id"));
            d.addProperty("url", str(p, "url"));
            data.add(d);
        }
        return ok(data);
    }

    /** source/{id}/house-type-pics: the floor plans chosen for a listing (SourceTypeParams). */
    private JsonObject saveFloorPlans(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.idVar());
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("房源不存在");
        }
        JsonArray pics = arr(c.params, "pics");
        if (pics.size() == 0) {
            return refuse("请选择一张户型图片");
        }
        for (JsonElement e : pics) {
            JsonObject p = new JsonObject();
            p.addProperty("company_id", num(c.user, "company_id"));
            p.addProperty("source_id", num(source, "id"));
            p.addProperty("title", c.param("title"));
            p.addProperty("url", str(e.getAsJsonObject(), "url"));
            p.addProperty("user_id", c.userId());
            p.addProperty("created_at", now());
            store.insert("source_house_type_pics", p);
        }
        return message("保存成功");
    }

    /** tracking/survey: a survey of a listing (room photos, floor plans, survey table), to be reviewed. */
    private JsonObject addSurvey(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("source_id", 0));
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("请选择房源编号");
        }
        JsonObject f = c.fields();
        String refused = surveyRefused(c, f);
        if (refused != null) {
            return refuse(refused);
        }
        f.addProperty("company_id", num(c.user, "company_id"));
        f.addProperty("source_id", num(source, "id"));
        f.addProperty("user_id", c.userId());
        f.addProperty("agent_id", c.userId());
        f.addProperty("org_id", num(c.user, "org_id"));
        f.addProperty("status", "ready");
        f.addProperty("created_at", now());
        store.insert("surveys", f);
        return message("实勘录入成功");
    }

    /** tracking/survey/upload-table: photos of the paper survey table (file[]); UpLoadSurveyImageResult. */
    private JsonObject surveyTableUpload(ApiServer.Call c) {
        if (c.files.isEmpty()) {
            return refuse("请选择图片");
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < c.files.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("user_id", c.userId());
            img.addProperty("type", "table");
            img.addProperty("created_at", now());
            store.insert("survey_images", img);
            String name = "table" + num(img, "id") + ".jpg";
            img.addProperty("name", name);
            img.addProperty("url", c.root() + "uploads/survey/" + name);
            JsonObject d = new JsonObject();
            d.addProperty("name", name);
            d.addProperty("url", str(img, "url"));
            data.add(d);
        }
        return ok(data);
    }

    /**
     * tracking/trace/survey: a survey recorded as a follow-up of a listing (AddSurveyFollow: the
     * photos by room in link, the survey table in sk_pic, the ratings in comment); it is one of the
     * listing's follow-ups (traces), waiting for review like the others.
     */
    private JsonObject addSurveyTrace(ApiServer.Call c) {
        JsonObject source = store.find("sources", c.num("trackable_id", 0));
        if (!"sources".equals(c.param("trackable_type")) || source == null || !ApiServer.sameCompany(c, source)) {
            return refuse("请选择房源标号");
        }
        String description = c.param("description");
        if (description == null || description.trim().length() < 8) {
            return refuse(description == null || description.trim().isEmpty() ? "备注不能为空" : "备注至少输入8个字");
        }
        JsonArray link = arr(c.params, "link");
        if (link.size() == 0) {
            return refuse("请上传房源图片");
        }
        for (JsonElement e : link) {
            JsonObject img = store.findBy("source_uploads", "url", str(e.getAsJsonObject(), "url"));
            if (img == null || num(img, "user_id") != c.userId() || bool(img, "deleted")) {
                return refuse("图片未上传");
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("company_id", num(c.user, "company_id"));
        t.addProperty("org_id", num(c.user, "org_id"));
        t.addProperty("user_id", c.userId());
        t.addProperty("trackable_type", "sources");
        t.addProperty("trackable_id", num(source, "id"));
        t.addProperty("type", c.param("type") == null ? "SK" : c.param("type"));
        t.addProperty("type_name", "实勘");
        t.addProperty("description", description.trim());
        t.addProperty("status", "ready");
        for (String k : new String[]{"sponsor_pos_cox", "sponsor_pos_coy", "sponsor_address", "finished_at"}) {
            t.addProperty(k, c.param(k));
        }
        for (String k : new String[]{"link", "sk_pic", "comment", "capsule", "schedule_id", "photographer_id"}) {
            if (c.params.has(k) && !c.params.get(k).isJsonNull()) {
                t.add(k, c.params.get(k).deepCopy());
            }
        }
        t.addProperty("created_at", now());
        store.insert("traces", t);
        JsonObject followed = new JsonObject();
        followed.addProperty("followed_at", now());
        store.update("sources", num(source, "id"), followed);
        JsonObject out = message("提交跟进成功");
        out.addProperty("id", String.valueOf(num(t, "id")));
        return out;
    }

    /** GetSKListResult: the surveys of the departments (or the agent) searched, newest first. */
    private JsonObject surveyList(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        String agent = c.param("agent_id");
        String status = c.param("status");
        String uuid = c.param("uuid");
        // 编号类型: errors (实勘编号) is the survey's own number, sources the listing's
        boolean own = "errors".equals(c.param("uuid_type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sv : store.where("surveys", sv -> ApiServer.sameCompany(c, sv) && !bool(sv, "deleted"))) {
            JsonObject source = store.find("sources", num(sv, "source_id"));
            if ((agent != null && !agent.isEmpty() && !agent.equals(str(sv, "agent_id")))
                    || (!orgs.isEmpty() && !orgs.contains(str(sv, "org_id")))
                    || (status != null && !status.isEmpty() && !status.equals(str(sv, "status")))
                    || !NewHomeRoutes.inDates(str(sv, "created_at"), c.param("start_at"), c.param("end_at"))
                    || (uuid != null && !uuid.isEmpty() && !(own ? uuid.equals(String.valueOf(num(sv, "id")))
                            : String.valueOf(str(source, "uuid")).contains(uuid)))) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(num(sv, "id")));
            d.addProperty("source_uuid", str(source, "uuid"));
            d.addProperty("category", str(source, "category"));
            d.addProperty("community", str(source, "community_name"));
            d.addProperty("room", str(source, "room_type"));
            d.addProperty("content", str(sv, "content"));
            d.addProperty("status", surveyStatus(sv));
            d.addProperty("created_at", str(sv, "created_at"));
            d.addProperty("created_date", String.valueOf(str(sv, "created_at")).split(" ")[0]);
            d.addProperty("org_id", str(sv, "org_id"));
            d.addProperty("agent_id", str(sv, "agent_id"));
            d.addProperty("agent_title", agentTitle(store, sv));
            d.addProperty("can_approve", canApprove(c, sv));
            d.addProperty("can_restore", canRestore(c, sv));
            rows.add(d);
        }
        Collections.reverse(rows);
        return s.page(c, rows, "data");
    }

    /** SKTrackDetail: a survey with its listing, photo groups and what the caller may do. */
    private JsonObject surveyDetail(ApiServer.Call c) {
        JsonObject sv = store.find("surveys", c.idVar());
        if (sv == null || !ApiServer.sameCompany(c, sv) || bool(sv, "deleted")) {
            return refuse("实勘不存在");
        }
        JsonObject source = store.find("sources", num(sv, "source_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", num(sv, "id"));
        for (String k : new String[]{"content", "room", "hall", "toilet", "balcony", "kitchen", "created_at", "org_id", "agent_id"}) {
            d.addProperty(k, str(sv, k));
        }
        d.addProperty("status", surveyStatus(sv));
        d.addProperty("type", "SK");
        d.addProperty("source_id", String.valueOf(num(source, "id")));
        d.addProperty("source_uuid", str(source, "uuid"));
        d.addProperty("source_category", str(source, "category"));
        d.addProperty("agent_org", agentTitle(store, sv));
        d.addProperty("desc", str(sv, "reason"));
        d.addProperty("can_approve", canApprove(c, sv));
        d.addProperty("can_restore", canRestore(c, sv));
        d.addProperty("can_delete", canChangeSurvey(c, sv));
        d.addProperty("can_edit", canChangeSurvey(c, sv) && "ready".equals(str(sv, "status")));
        // 我要报错 (a survey done anew to replace it): on a survey reviewed valid, by another agent
        d.addProperty("is_can_error", "valid".equals(str(sv, "status")) && num(sv, "agent_id") != c.userId());
        JsonObject src = new JsonObject();
        src.addProperty("id", String.valueOf(num(source, "id")));
        for (String k : new String[]{"community_id", "community_name", "category", "arch_square", "district_name", "community_type"}) {
            src.addProperty(k, str(source, k));
        }
        src.addProperty("layout_room", str(source, "room_type"));
        src.addProperty("high_price", str(source, "price"));
        d.add("source", src);
        JsonArray groups = new JsonArray();
        for (JsonElement e : arr(sv, "source_image")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("title", str(g, "title"));
            out.addProperty("summary", str(g, "summary"));
            out.add("data", arr(g, "image").deepCopy());
            groups.add(out);
        }
        d.add("layout_title", groups);
        d.add("image", arr(sv, "image").deepCopy());
        return ok(d);
    }

    /**
     * tracking/survey/{id}/re-approve: a manager marks a waiting survey valid or invalid (with a
     * reason), or sends a reviewed one back to review (restore, with a reason).
     */
    private JsonObject reviewSurvey(ApiServer.Call c) {
        JsonObject sv = store.find("surveys", c.idVar());
        if (sv == null || !ApiServer.sameCompany(c, sv) || bool(sv, "deleted")) {
            return refuse("实勘不存在");
        }
        String to = c.param("status");
        String reason = c.param("reason");
        boolean needsReason = "invalid".equals(to) || "restore".equals(to);
        if ("valid".equals(to) || "invalid".equals(to)) {
            if (!canApprove(c, sv)) {
                return refuse("暂无审核权限");
            }
        } else if ("restore".equals(to)) {
            if (!canRestore(c, sv)) {
                return refuse("暂无反审权限");
            }
        } else {
            return refuse("操作有误");
        }
        if (needsReason && (reason == null || reason.trim().isEmpty())) {
            return refuse("invalid".equals(to) ? "请输入无效理由" : "请输入反审理由");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", "restore".equals(to) ? "ready" : to);
        changes.addProperty("reason", reason);
        changes.addProperty("reviewer_id", c.userId());
        changes.addProperty("reviewed_at", now());
        store.update("surveys", num(sv, "id"), changes);
        return message("操作成功");
    }

    /** SkEntity: a survey as the edit screen fills its form (groups with their photos as "images"). */
    private JsonObject surveyEditInfo(ApiServer.Call c) {
        JsonObject sv = store.find("surveys", c.idVar());
        if (sv == null || !ApiServer.sameCompany(c, sv) || bool(sv, "deleted")) {
            return refuse("实勘不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", num(sv, "id"));
        d.addProperty("source_id", String.valueOf(num(sv, "source_id")));
        for (String k : new String[]{"room", "hall", "toilet", "balcony", "kitchen", "content", "created_at"}) {
            d.addProperty(k, str(sv, k));
        }
        JsonArray groups = new JsonArray();
        for (JsonElement e : arr(sv, "source_image")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.add("images", arr(g, "image").deepCopy());
            g.remove("image");
            groups.add(g);
        }
        d.add("source_image", groups);
        d.add("image", arr(sv, "image").deepCopy());
        d.add("house_image", arr(sv, "house_image").deepCopy());
        JsonObject agent = new JsonObject();
        agent.addProperty("name", str(store.find("users", num(sv, "agent_id")), "name"));
        d.add("agent", agent);
        return ok(d);
    }

    /** tracking/survey/{id}/update: the surveyor (or a manager) corrects a survey still waiting for review. */
    private JsonObject updateSurvey(ApiServer.Call c) {
        JsonObject sv = store.find("surveys", c.idVar());
        if (sv == null || !ApiServer.sameCompany(c, sv) || bool(sv, "deleted")) {
            return refuse("实勘不存在");
        }
        if (!canChangeSurvey(c, sv)) {
            return refuse("暂无修改权限");
        }
        if (!"ready".equals(str(sv, "status"))) {
            return refuse("已审核的实勘不能修改");
        }
        JsonObject f = c.fields();
        String refused = surveyRefused(c, f);
        if (refused != null) {
            return refuse(refused);
        }
        f.remove("source_id");
        f.addProperty("updated_at", now());
        store.update("surveys", num(sv, "id"), f);
        return message("修改成功");
    }

    private JsonObject deleteSurvey(ApiServer.Call c) {
        JsonObject sv = store.find("surveys", c.idVar());
        if (sv == null || !ApiServer.sameCompany(c, sv) || bool(sv, "deleted")) {
            return refuse("实勘不存在");
        }
        if (!canChangeSurvey(c, sv)) {
            return refuse("暂无删除权限");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("deleted", true);
        store.update("surveys", num(sv, "id"), changes);
        return message("删除成功");
    }

    private static String surveyStatus(JsonObject sv) {
        String st = str(sv, "status");
        return "valid".equals(st) ? "有效" : "invalid".equals(st) ? "无效" : "待审核";
    }

    static String agentTitle(Store store, JsonObject sv) {
        JsonObject org = store.find("orgs", num(sv, "org_id"));
        JsonObject agent = store.find("users", num(sv, "agent_id"));
        return (org == null ? "" : str(org, "name") + " ") + (agent == null ? "" : str(agent, "name"));
    }

    private static boolean canApprove(ApiServer.Call c, JsonObject sv) {
        return bool(c.user, "if_manager") && "ready".equals(str(sv, "status"));
    }

    private static boolean canRestore(ApiServer.Call c, JsonObject sv) {
        return bool(c.user, "if_manager") && !"ready".equals(str(sv, "status"));
    }

    private static boolean canChangeSurvey(ApiServer.Call c, JsonObject sv) {
        return bool(c.user, "if_manager") || num(sv, "user_id") == c.userId();
    }

    /** The company's survey rules, as the entry screens check them; null when the survey passes. */
    private String surveyRefused(ApiServer.Call c, JsonObject f) {
        JsonObject set = companyRecord(c, "survey_settings");
        if (bool(set, "content") && (str(f, "content") == null || str(f, "content").trim().isEmpty())) {
            return "请填写实勘说明";
        }
        if (bool(set, "image") && arr(f, "image").size() == 0) {
            return "请上传实勘表";
        }
        if (bool(set, "source_image_style") && arr(f, "house_image").size() == 0) {
            return "请上传户型图";
        }
        boolean cover = false;
        for (JsonElement g : arr(f, "source_image")) {
            for (JsonElement img : arr(g.getAsJsonObject(), "image")) {
                cover |= bool(img.getAsJsonObject(), "is_cover");
            }
        }
        return cover ? null : "请设置房源封面";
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
