// Stand-in for the agency's API (not served): the routes of the jobs of schedule, deals and contracts.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stub.server.Store.arr;
import static stub.server.Store.bool;
import static stub.server.Store.num;
import static stub.server.Store.str;

final class DealRoutes {

    private DealRoutes() {
    }

    private static ApiServer server;

    static void register(ApiServer s) {
        server = s;
        // ---- schedule: reminders (TrackRequest, tracking/remind) ----
        s.auth("GET", "setting/custom-schedule", DealRoutes::scheduleSetting);
        s.auth("POST", "tracking/remind", DealRoutes::addRemind);
        s.auth("GET", "tracking/remind", DealRoutes::remindMonth);
        s.auth("DELETE", "tracking/remind/{id}", c -> remindState(c, null));
        s.auth("PUT", "tracking/remind/{id}/finish", c -> remindState(c, "已完成"));
        s.auth("PUT", "tracking/remind/{id}/invalid", c -> remindState(c, "已作废"));
        // the reminders as custom schedules (ScheduleFragment1)
        s.auth("POST", "tracking/schedule/index-upgrade", DealRoutes::customSchedules);
        // ---- schedule: the appointments (schedules; made by the clients' booking job) ----
        s.auth("POST", "tracking/schedule/index", DealRoutes::scheduleList);
        s.auth("GET", "tracking/schedule/{id}", DealRoutes::scheduleDetail);
        s.auth("PUT", "tracking/schedule/{id}/complete", c -> scheduleState(c, "complete"));
        s.auth("PUT", "tracking/schedule/{id}/cancel", c -> scheduleState(c, "invalid"));
        s.auth("PUT", "tracking/schedule/{id}/continue", c -> scheduleState(c, "continue"));
        s.auth("DELETE", "tracking/schedule/{id}", c -> scheduleState(c, "delete"));
        s.auth("POST", "tracking/schedule/{id}/sources", DealRoutes::scheduleSources);

        // ---- deals (BarginRequest) ----
        s.auth("GET", "setting/bargain", DealRoutes::bargainSetting);
        s.auth("POST", "tracking/bargain/index", DealRoutes::bargainList);
        s.auth("POST", "tracking/bargain/store", c -> saveBargain(c, null));
        s.auth("GET", "tracking/bargain/search/bargain_source", DealRoutes::searchSources);
        s.auth("GET", "tracking/bargain/search/bargain_client", DealRoutes::searchClients);
        s.auth("GET", "tracking/bargain/search/bargain_no", DealRoutes::searchNumbers);
        s.auth("PUT", "tracking/bargain/{id}/newUpdate", c -> saveBargain(c, mine(c)));
        s.auth("PUT", "tracking/bargain/{id}/submission", c -> setStatus(c, true, "未提报,已驳回", "已提报"));
        s.auth("PUT", "tracking/bargain/{id}/approve", c -> approve(c, true, "已提报", "已审核"));
        s.auth("PUT", "tracking/bargain/{id}/rebut", DealRoutes::rebut);
        // the detail's approve dialog sends a submitted deal here too: that passes its check (审核)
        s.auth("PUT", "tracking/bargain/{id}/pass", c -> "已提报".equals(str(mine(c), "status"))
                ? approve(c, true, "已提报", "已审核") : pass(c, "已通过"));
        s.auth("PUT", "tracking/bargain/{id}/cancel-pass", c -> pass(c, "未通过"));
        s.auth("POST", "tracking/bargain/{id}/upload", DealRoutes::uploadFiles);
        s.auth("PUT", "tracking/bargain/{id}/{param}", DealRoutes::operate);
        // ---- deal money: fee items (agencies) and the receivable commission ----
        s.auth("GET", "tracking/bargain/{id}/get_agency", c -> items(c, "agencies"));
        s.auth("POST", "tracking/bargain/{id}/update_agency", DealRoutes::saveAgency);
        s.auth("DELETE", "tracking/bargain/{id}/delete_agency", c -> deleteItem(c, "agencies"));
        s.auth("POST", "tracking/bargain/{id}/compute_by_setting", DealRoutes::computeFee);
        s.auth("GET", "tracking/bargain/{id}/get_payment", DealRoutes::payments);
        s.auth("POST", "tracking/bargain/{id}/update_payment", DealRoutes::savePayment);
        s.auth("DELETE", "tracking/bargain/{id}/delete_payment", c -> deleteItem(c, "payments"));
        s.auth("POST", "tracking/bargain/{id}/update_receivable_commission", DealRoutes::receivable);
        // ---- deal money: the commission split (业绩分成) ----
        s.auth("GET", "tracking/bargain/{id}/get_assigner", DealRoutes::assigners);
        s.auth("GET", "tracking/bargain/{id}/get_assigner_category", DealRoutes::assignCategories);
        s.auth("GET", "tracking/bargain/{id}/first-agent", DealRoutes::firstAgent);
        s.auth("POST", "tracking/bargain/{id}/update_assigner", DealRoutes::saveAssigner);
        s.auth("DELETE", "tracking/bargain/{id}/delete_assigner", c -> deleteItem(c, "assigners"));
        s.auth("GET", "tracking/bargain/{id}", DealRoutes::bargainDetail);

        // ---- ownership transfer / title process (权证) ----
        s.auth("GET", "setting/warrant", DealRoutes::warrantSetting);
        s.auth("POST", "tracking/warrant/apply-transfer", DealRoutes::applyTransfer);
        s.auth("POST", "warrant/index", DealRoutes::warrantList);
        s.auth("POST", "warrant/detail", DealRoutes::warrantDetail);
        s.auth("POST", "warrant/transfer", DealRoutes::warrantTransfer);
        s.auth("POST", "warrant/edit", DealRoutes::warrantStep);
        s.auth("POST", "warrant/{id}/getFinanalMessage", DealRoutes::warrantMessage);
        s.auth("GET", "warrant", DealRoutes::warrantPage);

        // ---- deal follow-ups (TrackRequest, tracking/bargain-trace) ----
        s.auth("POST", "tracking/bargain-trace", DealRoutes::addBargainTrace);
        s.auth("GET", "tracking/bargain-trace", DealRoutes::bargainTraces);
        s.auth("POST", "tracking/bargain-trace/{id}/target-sources", c -> sourcesByIds(c, strings(c.params, "source_ids")));

        // ---- electronic contracts (TrackRequest, tracking/contract) ----
        s.auth("GET", "setting/contract", DealRoutes::contractOptions);
        s.auth("GET", "setting/contract-setting", DealRoutes::contractTemplates);
        s.auth("GET", "tracking/contract/rmb", DealRoutes::rmb);
        s.auth("GET", "tracking/contract/client/{id}", DealRoutes::contractClient);
        s.auth("GET", "tracking/contract/source/{id}", DealRoutes::contractSource);
        s.auth("GET", "tracking/contract/agent/{id}", DealRoutes::contractAgent);
        s.auth("POST", "tracking/contract/index", DealRoutes::contractList);
        s.auth("POST", "tracking/contract", DealRoutes::addContract);
        s.auth("GET", "tracking/contract/sign-infos", DealRoutes::signInfos);
        s.auth("GET", "tracking/contract/{id}", DealRoutes::contractDetail);
        s.auth("GET", "tracking/contract/{id}/log", DealRoutes::contractLog);
        s.auth("GET", "tracking/contract/{id}/preview", c -> contractLink(c, false));
        s.auth("PUT", "tracking/contract/{id}/submission", c -> contractStep(c, "submission"));
        s.auth("PUT", "tracking/contract/{id}/approve", c -> contractStep(c, "approve"));
        s.auth("PUT", "tracking/contract/{id}/rebut", c -> contractStep(c, "rebut"));
        s.auth("PUT", "tracking/contract/{id}/cancel-approve", c -> contractStep(c, "cancel-approve"));
        s.auth("PUT", "tracking/contract/{id}/invalid", c -> contractStep(c, "invalid"));
        s.auth("DELETE", "tracking/contract/{id}", c -> contractStep(c, "delete"));
        // signing and real-name verification on the e-sign service, at the server root (ContractRequest)
        s.auth("GET", "/econtract/auto-get-department", DealRoutes::autoSigner);
        s.auth("GET", "/econtract/get-all-investors", DealRoutes::investors);
        s.auth("GET", "/econtract/sign-econtract/{id}", DealRoutes::companySign);
        s.auth("GET", "/econtract/verify-source/{id}", c -> partyStep(c, "owner", false));
        s.auth("GET", "/econtract/verify-client/{id}", c -> partyStep(c, "client", false));
        s.auth("GET", "/econtract/sign-source/{id}", c -> partyStep(c, "owner", true));
        s.auth("GET", "/econtract/sign-client/{id}", c -> partyStep(c, "client", true));
        s.auth("GET", "/econtract/view-econtract/{id}", c -> contractLink(c, true));
        s.auth("GET", "/econtract/download-signed-contract/{id}", DealRoutes::downloadLink);
        s.open("GET", "/econtract/page/{id}", DealRoutes::contractPage);
    }

    // =====================================================================================
    // Electronic contracts
    // =====================================================================================

    /** ContractOptions: what the caller may do with contracts (any signed-in agent may make and see his own; a manager, as org-permission, his departments'). */
    private static JsonObject contractOptions(ApiServer.Call c) {
        boolean agentOnly = bool(c.user, "is_agent") && !bool(c.user, "if_manager");
        JsonObject out = ApiServer.ok();
        out.addProperty("store_contract", true);
        out.addProperty("view_agent", !agentOnly);
        out.addProperty("view_department", !agentOnly);
        out.addProperty("select_department", !agentOnly);
        out.addProperty("select_agent", !agentOnly);
        // the agent sees his own contracts
        out.addProperty("agent_position", agentOnly);
        if (!agentOnly) {
            JsonObject viewOrg = new JsonObject();
            JsonArray ids = new JsonArray();
            for (long id : server.orgTree(num(c.user, "org_id"))) {
                ids.add(String.valueOf(id));
            }
            viewOrg.add("org_ids", ids);
            viewOrg.addProperty("org_name", str(server.store().find("orgs", num(c.user, "org_id")), "name"));
            out.add("view_org", viewOrg);
        }
        JsonArray types = new JsonArray();
        types.add("买卖");
        types.add("租赁");
        out.add("bargain_types", types);
        return out;
    }

    /** ContractSetting1: the company's contract templates for the deal kind (bargain_type). */
    private static JsonObject contractTemplates(ApiServer.Call c) {
        String type = c.param("bargain_type");
        JsonArray data = new JsonArray();
        for (JsonObject r : server.store().where("contract_settings", r -> ApiServer.sameCompany(c, r)
                && (type == null || type.isEmpty() || type.equals(str(r, "bargain_type"))))) {
            JsonObject d = r.deepCopy();
            d.addProperty("id", str(r, "id"));
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /** Rmb: an amount in yuan written in capital figures (whole yuan). */
    private static JsonObject rmb(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        String p = c.param("price");
        long v;
        try {
            v = p == null || p.trim().isEmpty() ? -1 : Math.round(Double.parseDouble(p.trim()));
        } catch (NumberFormatException e) {
            v = -1;
        }
        out.addProperty("rmb", v < 0 ? "" : capitals(v));
        return out;
    }

    private static String capitals(long v) {
        String digits = "零壹贰叁肆伍陆柒捌玖";
        String[] units = {"", "拾", "佰", "仟"};
        String[] groups = {"", "万", "亿"};
        if (v == 0) {
            return "零元整";
        }
        StringBuilder sb = new StringBuilder();
        for (int g = 0; v > 0 && g < groups.length; g++) {
            int part = (int) (v % 10000);
            v /= 10000;
            StringBuilder ps = new StringBuilder();
            for (int i = 0, rest = part; i < 4 && rest > 0; i++) {
                int d = rest % 10;
                rest /= 10;
                if (d != 0) {
                    ps.insert(0, digits.charAt(d) + units[i]);
                } else if (ps.length() > 0 && ps.charAt(0) != '零') {
                    ps.insert(0, '零');
                }
            }
            if (part > 0) {
                sb.insert(0, ps + groups[g]);
            }
            // a zero between this group and the one above it (e.g. 10,0500 -> 壹拾万零伍佰)
            if (v > 0 && sb.length() > 0 && sb.charAt(0) != '零' && part < 1000) {
                sb.insert(0, '零');
            }
        }
        return sb + "元整";
    }

    /** EClientEntity: the client a contract is made for (name, phone and whether it is hidden). */
    private static JsonObject contractClient(ApiServer.Call c) {
        JsonObject client = server.store().find("clients", c.idVar());
        if (client == null || !ApiServer.sameCompany(c, client)) {
            return ApiServer.refuse("客源不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("client_name", str(client, "name"));
        JsonArray mobiles = arr(client, "mobiles");
        String mobile = mobiles.size() > 0 ? str(mobiles.get(0).getAsJsonObject(), "phone") : "";
        d.addProperty("client_mobile", mobile);
        d.addProperty("hidden_mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        return ApiServer.ok(d);
    }

    /** EHouseEntity: the listing a contract is made for (address, prices, owner and his hidden phone). */
    private static JsonObject contractSource(ApiServer.Call c) {
        JsonObject source = server.store().find("sources", c.idVar());
        if (source == null || !ApiServer.sameCompany(c, source)) {
            return ApiServer.refuse("房源不存在");
        }
        JsonArray owners = arr(source, "owners");
        JsonObject owner = owners.size() > 0 ? owners.get(0).getAsJsonObject() : new JsonObject();
        String mobile = str(owner, "mobile") == null ? "" : str(owner, "mobile");
        JsonObject d = new JsonObject();
        d.addProperty("address", str(source, "community_name") + str(source, "ridgepole_name") + "栋" + str(source, "unity_name") + "单元" + str(source, "door_name"));
        // listing prices are in 万 (sale) and yuan a month (rent); the contract writes yuan
        boolean sale = "出售".equals(str(source, "category"));
        d.addProperty("sale_price", sale && str(source, "price") != null
                ? new java.math.BigDecimal(str(source, "price")).multiply(java.math.BigDecimal.valueOf(10000)).stripTrailingZeros().toPlainString() : "");
        d.addProperty("lease_price", !sale ? str(source, "price") : "");
        d.addProperty("owner_name", str(owner, "username"));
        d.addProperty("owner_mobile", mobile);
        d.addProperty("hidden_mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        d.addProperty("area", str(source, "arch_square"));
        d.addProperty("floor_name", str(source, "floor_name"));
        return ApiServer.ok(d);
    }

    /** JbrEntity: the agent handling a contract, with his department and the departments above it. */
    private static JsonObject contractAgent(ApiServer.Call c) {
        JsonObject agent = server.store().find("users", c.idVar());
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return ApiServer.refuse("经办人不存在");
        }
        JsonObject store = server.store().find("orgs", num(agent, "org_id"));
        JsonObject area = server.store().find("orgs", num(store, "parent_id"));
        JsonObject d = new JsonObject();
        d.addProperty("store_name", str(store, "name"));
        d.addProperty("area_name", str(area, "name"));
        d.addProperty("group_name", str(server.store().find("orgs", num(area, "parent_id")), "name"));
        d.addProperty("id_card", str(agent, "idCard"));
        d.addProperty("mobile", str(agent, "mobile"));
        d.addProperty("info_card_number", str(agent, "info_card_number"));
        return ApiServer.ok(d);
    }

    /** AddContract: a contract from a template for a client (and house); waits for approval, unsigned. */
    private static JsonObject addContract(ApiServer.Call c) {
        JsonObject f = c.fields();
        JsonObject template = server.store().find("contract_settings", num(f, "contract_setting_id"));
        if (template == null || !ApiServer.sameCompany(c, template)) {
            return ApiServer.refuse("请选择类型");
        }
        JsonObject client = server.store().find("clients", num(f, "client_id"));
        if (client == null || !ApiServer.sameCompany(c, client)) {
            return ApiServer.refuse("请选择客源");
        }
        f.addProperty("agent_id", c.userId());
        f.addProperty("org_id", num(c.user, "org_id"));
        f.addProperty("company_id", num(c.user, "company_id"));
        f.addProperty("template_name", str(template, "name"));
        f.addProperty("bargain_type", str(template, "bargain_type"));
        f.addProperty("client_name", str(client, "name"));
        f.addProperty("status", "未提交");
        f.addProperty("sign_status", "未签署");
        f.addProperty("created_at", ApiServer.now());
        for (JsonElement e : arr(f, "params")) {
            JsonObject p = e.getAsJsonObject();
            if ("HTBH".equals(str(p, "key")) && !empty(p, "val")) {
                f.addProperty("agreement_no", str(p, "val"));
            }
        }
        if (empty(f, "agreement_no")) {
            f.addProperty("agreement_no", "DZHT" + String.format("%06d", server.store().where("contracts", r -> true).size() + 1));
        }
        server.store().insert("contracts", f);
        JsonObject out = ApiServer.ok();
        out.addProperty("msg", "生成成功");
        return out;
    }

    /** Whether the contract's text of the number type (业主姓名: its listing's owners, 客户姓名, 合同模板; else its client or number) holds name. */
    private static boolean named(JsonObject r, String type, String name) {
        switch (String.valueOf(type)) {
            case "业主姓名":
                for (JsonElement e : arr(server.store().find("sources", num(r, "source_id")), "owners")) {
                    if (String.valueOf(str(e.getAsJsonObject(), "username")).contains(name)) {
                        return true;
                    }
                }
                return false;
            case "客户姓名":
                return String.valueOf(str(r, "client_name")).contains(name);
            case "合同模板":
                return String.valueOf(str(r, "template_name")).contains(name);
            default:
                return String.valueOf(str(r, "client_name")).contains(name) || String.valueOf(str(r, "agreement_no")).contains(name);
        }
    }

    /** ContractListResult: the caller's contracts, newest first, filtered as the list screen asks. */
    private static JsonObject contractList(ApiServer.Call c) {
        String type = c.param("bargain_type");
        String status = c.param("status");
        String name = c.param("name");
        List<String> orgs = strings(c.params, "org_id");
        String agentId = c.param("agent_id");
        List<JsonObject> rows = server.store().where("contracts", r -> ApiServer.sameCompany(c, r)
                && visible(c, r)
                && (orgs.isEmpty() || orgs.contains(str(r, "org_id")))
                && (agentId == null || agentId.isEmpty() || agentId.equals(str(r, "agent_id")))
                && (type == null || type.isEmpty() || type.equals(str(r, "bargain_type")))
                && (status == null || status.trim().isEmpty() || status.trim().equals(str(r, "status")))
                && (name == null || name.isEmpty() || named(r, c.param("type"), name)));
        Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(r, "id"));
            for (String k : new String[]{"agreement_no", "client_name", "client_uuid", "source_uuid", "sign_status",
                    "bargain_type", "status", "template_name", "created_at"}) {
                d.addProperty(k, str(r, k));
            }
            JsonObject agent = server.store().find("users", num(r, "agent_id"));
            d.addProperty("store_agent", str(server.store().find("orgs", num(r, "org_id")), "name") + "-" + str(agent, "name"));
            d.add("params", arr(r, "params").deepCopy());
            out.add(d);
        }
        return server.page(c, out, "data");
    }

    /** Whether the caller sees the contract: his own, or, for a manager, those of his department and the ones under it. */
    private static boolean visible(ApiServer.Call c, JsonObject r) {
        return num(r, "agent_id") == c.userId()
                || bool(c.user, "if_manager") && server.orgTree(num(c.user, "org_id")).contains(num(r, "org_id"));
    }

    /** The contract of the path that the caller sees, or null. */
    private static JsonObject contract(ApiServer.Call c) {
        JsonObject r = server.store().find("contracts", c.idVar());
        return r != null && ApiServer.sameCompany(c, r) && visible(c, r) ? r : null;
    }

    /** A line of the contract's log (ContractLogResult.Data). */
    private static void contractLogLine(ApiServer.Call c, JsonObject r, String content) {
        JsonArray logs = arr(r, "logs");
        JsonObject l = new JsonObject();
        l.addProperty("id", String.valueOf(logs.size() + 1));
        l.addProperty("agent_name", str(c.user, "name"));
        l.addProperty("content", content);
        l.addProperty("created_at", ApiServer.now());
        logs.add(l);
        r.add("logs", logs);
    }

    private static final String[][] PARTIES = {{"owner", "业主"}, {"client", "客户"}};

    /** The actions the detail screen offers the caller, by the contract's state (labels of ElContractDetailActivity). */
    private static JsonArray contractButtons(ApiServer.Call c, JsonObject r) {
        boolean own = num(r, "agent_id") == c.userId();
        boolean manager = bool(c.user, "if_manager");
        boolean signing = bool(r, "company_signed") || bool(r, "owner_signed") || bool(r, "client_signed");
        JsonArray b = new JsonArray();
        b.add("预览");
        switch (String.valueOf(str(r, "status"))) {
            case "未提交":
                if (own) {
                    b.add("编辑");
                    b.add("提交审核");
                    b.add("删除");
                }
                break;
            case "未审核":
                if (manager) {
                    b.add("审核");
                    b.add("驳回");
                }
                break;
            case "已审核":
            case "待签订":
                if (manager) {
                    if (!signing) {
                        b.add("取消审核");
                    }
                    b.add("作废");
                }
                if (own && "待签订".equals(str(r, "status"))) {
                    b.add("签订并上传");
                } else if (own) {
                    if (!bool(r, "company_signed")) {
                        b.add("发起签署");
                    }
                    for (String[] p : PARTIES) {
                        b.add(!bool(r, p[0] + "_verified") ? p[1] + "认证" : !bool(r, p[0] + "_signed") ? p[1] + "签署" : p[1] + "签署成功");
                    }
                }
                break;
            case "已归档":
                b.add("下载合同");
                b.add("查看签署");
                break;
            default:
                break;
        }
        if (!empty(r, "bargain_id")) {
            b.add("成交详情");
        }
        return b;
    }

    /** ElContractDetail: the contract with its parameters, pictures and the caller's actions. */
    private static JsonObject contractDetail(ApiServer.Call c) {
        JsonObject r = contract(c);
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "agent_id", "source_uuid", "client_uuid", "agreement_no", "bargain_type",
                "template_name", "contract_id", "contract_setting_id", "bargain_id", "client_id", "source_id", "client_name",
                "status", "sign_status"}) {
            d.addProperty(k, str(r, k));
        }
        JsonObject source = server.store().find("sources", num(r, "source_id"));
        d.addProperty("type_class", str(r, "bargain_type"));
        d.addProperty("address", str(source, "title"));
        d.addProperty("owner_name", str(source, "owner_name"));
        d.addProperty("org_name", str(server.store().find("orgs", num(r, "org_id")), "name"));
        // the company signs by the agent's own department when one is set up for it; else the agent picks the party
        d.addProperty("flag", signInfoOf(r) != null);
        d.add("params", arr(r, "params").deepCopy());
        d.add("pics", arr(r, "pics").deepCopy());
        d.add("finalNode", arr(r, "finalNode").deepCopy());
        d.add("button", contractButtons(c, r));
        if ("已归档".equals(str(r, "status"))) {
            d.addProperty("fadada_link", page(c, r));
            d.addProperty("download_link", page(c, r));
        }
        return ApiServer.ok(d);
    }

    /** ContractLogResult: what was done with the contract, newest first. */
    private static JsonObject contractLog(ApiServer.Call c) {
        JsonObject r = contract(c);
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(r, "logs")) {
            rows.add(e.getAsJsonObject());
        }
        Collections.reverse(rows);
        return server.page(c, rows, "data");
    }

    /** submission / approve / rebut / cancel-approve / invalid / delete: the contract's review, each by its rule. */
    private static JsonObject contractStep(ApiServer.Call c, String op) {
        JsonObject r = contract(c);
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        boolean own = num(r, "agent_id") == c.userId();
        boolean manager = bool(c.user, "if_manager");
        String status = str(r, "status");
        String reason = c.param("reason") == null ? "" : c.param("reason").trim();
        JsonObject changes = new JsonObject();
        String line;
        switch (op) {
            case "submission":
                if (!own) {
                    return ApiServer.refuse("只能提交自己的合同");
                }
                if (!"未提交".equals(status)) {
                    return ApiServer.refuse("合同" + status + "，不能提交");
                }
                changes.addProperty("status", "未审核");
                line = "提交审核";
                break;
            case "approve":
            case "rebut":
                if (!manager) {
                    return ApiServer.refuse("没有审核权限");
                }
                if (!"未审核".equals(status)) {
                    return ApiServer.refuse("合同" + status + "，不能审核");
                }
                if ("rebut".equals(op)) {
                    if (reason.isEmpty()) {
                        return ApiServer.refuse("请输入驳回原因");
                    }
                    changes.addProperty("status", "未提交");
                    changes.addProperty("reason", reason);
                    line = "驳回：" + reason;
                } else if (bool(r, "online")) {
                    // an online contract goes to the e-sign service, which gives it its own id
                    changes.addProperty("status", "已审核");
                    changes.addProperty("contract_id", "EC" + String.format("%06d", num(r, "id")));
                    changes.addProperty("sign_status", "未签署");
                    line = "审核通过";
                } else {
                    changes.addProperty("status", "待签订");
                    line = "审核通过，线下签订";
                }
                break;
            case "cancel-approve":
                if (!manager) {
                    return ApiServer.refuse("没有审核权限");
                }
                if (reason.isEmpty()) {
                    return ApiServer.refuse("请输入取消审核原因");
                }
                if (!"已审核".equals(status) && !"待签订".equals(status)) {
                    return ApiServer.refuse("合同" + status + "，不能取消审核");
                }
                if (bool(r, "company_signed") || bool(r, "owner_signed") || bool(r, "client_signed")) {
                    return ApiServer.refuse("合同已开始签署，不能取消审核");
                }
                changes.addProperty("status", "未审核");
                changes.addProperty("contract_id", "");
                line = "取消审核：" + reason;
                break;
            case "invalid":
                if (!manager) {
                    return ApiServer.refuse("没有作废权限");
                }
                if (reason.isEmpty()) {
                    return ApiServer.refuse("请输入作废理由");
                }
                if ("已作废".equals(status) || "已归档".equals(status)) {
                    return ApiServer.refuse("合同" + status + "，不能作废");
                }
                changes.addProperty("status", "已作废");
                changes.addProperty("reason", reason);
                line = "作废：" + reason;
                break;
            default: // delete
                if (!own || !"未提交".equals(status)) {
                    return ApiServer.refuse("只能删除自己未提交的合同");
                }
                server.store().remove("contracts", num(r, "id"));
                JsonObject out = ApiServer.ok();
                out.addProperty("message", "删除成功");
                return out;
        }
        server.store().update("contracts", num(r, "id"), changes);
        contractLogLine(c, r, line);
        return ApiServer.ok();
    }

    /** The address of the contract's page (its text as signed so far). */
    private static String page(ApiServer.Call c, JsonObject r) {
        return c.root() + "econtract/page/" + str(r, "id");
    }

    /** StartContract: the page of the contract to preview (by its id, or on the e-sign service by contract_id). */
    private static JsonObject contractLink(ApiServer.Call c, boolean byContractId) {
        JsonObject r = byContractId ? byContractId(c, c.vars.get("id")) : contract(c);
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("data", page(c, r));
        return out;
    }

    /** The caller's contract of an e-sign contract_id, or null. */
    private static JsonObject byContractId(ApiServer.Call c, String contractId) {
        for (JsonObject r : server.store().where("contracts", x -> contractId != null && contractId.equals(str(x, "contract_id")))) {
            if (ApiServer.sameCompany(c, r) && visible(c, r)) {
                return r;
            }
        }
        return null;
    }

    /** The contract's text as a page: its template, its parameters and who has signed. */
    private static JsonObject contractPage(ApiServer.Call c) {
        JsonObject r = server.store().find("contracts", c.idVar());
        if (r == null) {
            JsonObject out = ApiServer.refuse("合同不存在");
            out.addProperty("_status", 404);
            return out;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(str(r, "template_name")).append("</h3><p>合同编号：").append(str(r, "agreement_no")).append("</p>");
        for (JsonElement e : arr(r, "params")) {
            JsonObject p = e.getAsJsonObject();
            html.append("<p>").append(str(p, "value")).append("：").append(empty(p, "val") ? "" : str(p, "val")).append("</p>");
        }
        html.append("<p>签署状态：").append(str(r, "sign_status")).append("</p></body></html>");
        JsonObject out = new JsonObject();
        out.addProperty("_html", html.toString());
        return out;
    }

    /** The company's signing party set up for the contract's department, or null. */
    private static JsonObject signInfoOf(JsonObject r) {
        List<JsonObject> infos = server.store().where("contract_sign_infos", i -> num(i, "company_id") == num(r, "company_id")
                && num(i, "org_id") == num(r, "org_id"));
        return infos.isEmpty() ? null : infos.get(0);
    }

    /** FqqsEntity: the company's signing parties (contract_sign_infos). */
    private static JsonObject signInfos(ApiServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject i : server.store().where("contract_sign_infos", i -> ApiServer.sameCompany(c, i))) {
            JsonObject d = new JsonObject();
            d.addProperty("id", num(i, "id"));
            d.addProperty("name", str(i, "name"));
            d.addProperty("customer_id", str(i, "customer_id"));
            d.addProperty("has_investor", arr(i, "investors").size() > 0);
            list.add(d);
        }
        JsonObject out = ApiServer.ok();
        out.add("contract_sign_infos", list);
        return out;
    }

    /** StartEntity: the signing party of the contract's department (contract_id of the e-sign service). */
    private static JsonObject autoSigner(ApiServer.Call c) {
        JsonObject r = byContractId(c, c.param("contract_id"));
        if (r == null) {
            return ApiServer.refuse("合同未审核");
        }
        JsonObject info = signInfoOf(r);
        if (info == null) {
            return ApiServer.refuse("所在部门未设置签约主体");
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("has_investor", arr(info, "investors").size() > 0);
        out.addProperty("sign_info_id", num(info, "id"));
        out.addProperty("customer_id", str(info, "customer_id"));
        return out;
    }

    /** ContractSecond: the persons authorised to sign for a signing party. */
    private static JsonObject investors(ApiServer.Call c) {
        JsonObject info = server.store().find("contract_sign_infos", c.num("sign_info_id", -1));
        if (info == null || !ApiServer.sameCompany(c, info)) {
            return ApiServer.refuse("签约主体不存在");
        }
        return ApiServer.ok(arr(info, "investors").deepCopy());
    }

    /** The customer ids that may sign for the company: the parties and their authorised persons. */
    private static boolean companySigner(ApiServer.Call c, String customerId) {
        for (JsonObject i : server.store().where("contract_sign_infos", i -> ApiServer.sameCompany(c, i))) {
            if (String.valueOf(customerId).equals(str(i, "customer_id")) && arr(i, "investors").size() == 0) {
                return true;
            }
            for (JsonElement e : arr(i, "investors")) {
                if (String.valueOf(customerId).equals(str(e.getAsJsonObject(), "customer_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** StartContract: the company signs the approved contract (as customer_id); the page of the signed contract. */
    private static JsonObject companySign(ApiServer.Call c) {
        JsonObject r = byContractId(c, c.vars.get("id"));
        if (r == null || !"已审核".equals(str(r, "status"))) {
            return ApiServer.refuse("合同未审核");
        }
        if (!companySigner(c, c.param("customer_id"))) {
            return ApiServer.refuse("签约主体不存在");
        }
        if (num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("只能签署自己的合同");
        }
        if (!bool(r, "company_signed")) {
            JsonObject changes = new JsonObject();
            changes.addProperty("company_signed", true);
            changes.addProperty("company_customer_id", c.param("customer_id"));
            server.store().update("contracts", num(r, "id"), changes);
            contractLogLine(c, r, "公司签署");
            signed(r);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("data", page(c, r));
        return out;
    }

    /** After a signature: signing while some have signed; archived when the company, owner and client all have. */
    private static void signed(JsonObject r) {
        JsonObject changes = new JsonObject();
        boolean all = bool(r, "company_signed") && bool(r, "owner_signed") && bool(r, "client_signed");
        changes.addProperty("sign_status", all ? "已签署" : "签署中");
        if (all) {
            changes.addProperty("status", "已归档");
        }
        server.store().update("contracts", num(r, "id"), changes);
    }

    /** The owner's or the client's real-name verification (verify_type 0 / 1), or his signature once verified. */
    private static JsonObject partyStep(ApiServer.Call c, String party, boolean sign) {
        JsonObject r = contract(c);
        String name = "owner".equals(party) ? "业主" : "客户";
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        if (num(r, "agent_id") != c.userId()) {
            return ApiServer.refuse("只能办理自己的合同");
        }
        if (!"已审核".equals(str(r, "status"))) {
            return ApiServer.refuse("合同未审核，不能签署");
        }
        JsonObject changes = new JsonObject();
        String message;
        if (!sign) {
            String type = c.param("verify_type");
            if (!"0".equals(type) && !"1".equals(type)) {
                return ApiServer.refuse("请选择实名认证类型");
            }
            if (bool(r, party + "_verified")) {
                return ApiServer.refuse(name + "已认证");
            }
            changes.addProperty(party + "_verified", true);
            changes.addProperty(party + "_verify_type", type);
            message = name + "认证成功";
        } else {
            if (!bool(r, party + "_verified")) {
                return ApiServer.refuse(name + "未实名认证，不能签署");
            }
            if (bool(r, party + "_signed")) {
                return ApiServer.refuse(name + "已签署");
            }
            changes.addProperty(party + "_signed", true);
            message = name + "签署成功";
        }
        server.store().update("contracts", num(r, "id"), changes);
        contractLogLine(c, r, message);
        if (sign) {
            signed(r);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", message);
        return out;
    }

    /** StartContract: the signed contract's file, once all have signed. */
    private static JsonObject downloadLink(ApiServer.Call c) {
        JsonObject r = contract(c);
        if (r == null) {
            return ApiServer.refuse("合同不存在");
        }
        if (!"已归档".equals(str(r, "status"))) {
            return ApiServer.refuse("合同未签署完成");
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("data", page(c, r));
        return out;
    }

    // =====================================================================================
    // Reminders
    // =====================================================================================

    /** RemindSetting / RemindGetSetting: the company's repeat kinds, advance notices and positions. */
    private static JsonObject scheduleSetting(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        for (JsonObject r : server.store().where("schedule_settings", r -> ApiServer.sameCompany(c, r))) {
            for (String f : new String[]{"repetitionType", "beforeTime", "position"}) {
                out.add(f, arr(r, f).deepCopy());
            }
        }
        return out;
    }

    /** RemindParam: a reminder for departments or agents, from startDate to endDate, repeated as repeat says. */
    private static JsonObject addRemind(ApiServer.Call c) {
        JsonObject f = c.fields();
        if (empty(f, "content")) {
            return ApiServer.refuse("请填写标题");
        }
        if (arr(f, "orgAgent").size() == 0) {
            return ApiServer.refuse("请选择提醒范围");
        }
        if (empty(f, "startDate")) {
            return ApiServer.refuse("请选择提醒开始时间");
        }
        if (empty(f, "endDate")) {
            return ApiServer.refuse("请选择提醒结束时间");
        }
        if (empty(f, "repeat")) {
            return ApiServer.refuse("请选择重复次数");
        }
        if (str(f, "endDate").compareTo(str(f, "startDate")) < 0) {
            return ApiServer.refuse("结束时间不能早于开始时间");
        }
        f.addProperty("user_id", c.userId());
        f.addProperty("company_id", num(c.user, "company_id"));
        f.addProperty("status", "进行中");
        f.addProperty("created_at", ApiServer.now());
        if (!empty(f, "id") && server.store().find("reminds", num(f, "id")) != null) {
            JsonObject old = server.store().find("reminds", num(f, "id"));
            if (num(old, "user_id") != c.userId()) {
                return ApiServer.refuse("只能修改自己的提醒");
            }
            server.store().update("reminds", num(old, "id"), f);
        } else {
            f.remove("id");
            server.store().insert("reminds", f);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("msg", "保存成功");
        return out;
    }

    /** Whether the reminder is for the caller: made by him, or he is one it reminds. */
    private static boolean remindFor(ApiServer.Call c, JsonObject r) {
        return num(r, "user_id") == c.userId() || reminds(r, c.user);
    }

    /** Whether the reminder reminds the user: his department (or one above it) or he himself is in its range. */
    private static boolean reminds(JsonObject r, JsonObject user) {
        if (num(r, "company_id") != num(user, "company_id")) {
            return false;
        }
        for (JsonElement e : arr(r, "orgAgent")) {
            JsonObject oa = e.getAsJsonObject();
            if (!empty(oa, "agentId")) {
                if (num(oa, "agentId") == num(user, "id")) {
                    return true;
                }
            } else if (server.orgTree(num(oa, "orgId")).contains(num(user, "org_id"))) {
                return arr(r, "position").size() == 0 || Store.has(r, "position", bool(user, "if_manager") ? "2" : "1");
            }
        }
        return false;
    }

    /** RemindInfo: for the month of date, the days with reminders for the caller and those reminders. */
    private static JsonObject remindMonth(ApiServer.Call c) {
        java.time.LocalDate first;
        try {
            first = java.time.LocalDate.parse(c.param("date")).withDayOfMonth(1);
        } catch (RuntimeException e) {
            return ApiServer.refuse("日期格式错误");
        }
        List<JsonObject> reminds = server.store().where("reminds", r -> "进行中".equals(str(r, "status")) && remindFor(c, r));
        JsonArray days = new JsonArray();
        for (java.time.LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JsonArray info = new JsonArray();
            for (JsonObject r : reminds) {
                if (on(r, d)) {
                    JsonObject i = new JsonObject();
                    i.addProperty("id", str(r, "id"));
                    i.addProperty("title", str(r, "content"));
                    i.addProperty("due_at", d + str(r, "startDate").substring(10));
                    info.add(i);
                }
            }
            if (info.size() > 0) {
                JsonObject day = new JsonObject();
                day.addProperty("day", d.toString());
                day.add("info", info);
                days.add(day);
            }
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("is_add", true);
        out.add("schedule", days);
        return out;
    }

    /** The words reminders are stored under, by the status the list screen sends. */
    private static final java.util.Map<String, String> REMIND_STATUS = new java.util.HashMap<>();

    static {
        REMIND_STATUS.put("ready", "进行中");
        REMIND_STATUS.put("finished", "已完成");
        REMIND_STATUS.put("invalid", "已作废");
    }

    /** ScheduleEntity1: the reminders for the caller (or made in the departments, or of the agent, asked for), by status and dates; with org_type agent (提醒人) agent_id is the one reminded, with none (不限) the maker or the one reminded, else the maker. */
    private static JsonObject customSchedules(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        String agent = c.param("agent_id");
        String status = REMIND_STATUS.getOrDefault(c.param("status"), c.param("status"));
        String min = c.param("date_type_min");
        String max = c.param("date_type_max");
        List<JsonObject> rows = server.store().where("reminds", r -> {
            JsonObject maker = server.store().find("users", num(r, "user_id"));
            boolean scope = remindFor(c, r) || orgs.contains(str(maker, "org_id")) || agent != null && !agent.isEmpty() && ApiServer.sameCompany(c, r);
            return scope
                    && (agent == null || agent.isEmpty() || !"agent".equals(c.param("org_type")) && agent.equals(str(r, "user_id")) || ("agent".equals(c.param("org_type")) || empty(c.params, "org_type")) && reminds(r, server.store().find("users", c.num("agent_id", 0))))
                    && (status == null || status.isEmpty() || "不限".equals(status) || status.equals(str(r, "status")))
                    && (min == null || min.isEmpty() || str(r, "endDate").compareTo(min) >= 0)
                    && (max == null || max.isEmpty() || str(r, "startDate").compareTo(max + " 23:59:59") <= 0);
        });
        Collections.reverse(rows);
        JsonObject setting = new JsonObject();
        for (JsonObject x : server.store().where("schedule_settings", x -> ApiServer.sameCompany(c, x))) {
            setting = x;
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(r, "id"));
            d.addProperty("content", str(r, "content"));
            d.addProperty("startDate", str(r, "startDate"));
            d.addProperty("endDate", str(r, "endDate"));
            d.addProperty("due_at", str(r, "startDate"));
            d.addProperty("created_at", str(r, "created_at"));
            d.addProperty("status1", str(r, "status"));
            d.addProperty("repetition_type", str(r, "repeat"));
            d.addProperty("repetition_type1", label(setting, "repetitionType", str(r, "repeat")));
            JsonObject maker = server.store().find("users", num(r, "user_id"));
            d.addProperty("org_agent_name", str(server.store().find("orgs", num(maker, "org_id")), "name") + "-" + str(maker, "name"));
            JsonArray oas = new JsonArray();
            for (JsonElement e : arr(r, "orgAgent")) {
                JsonObject oa = e.getAsJsonObject().deepCopy();
                oa.addProperty("orgName", str(server.store().find("orgs", num(oa, "orgId")), "name"));
                oa.addProperty("agentName", empty(oa, "agentId") ? null : str(server.store().find("users", num(oa, "agentId")), "name"));
                oas.add(oa);
            }
            d.add("orgAgent", oas);
            JsonArray dates = new JsonArray();
            for (JsonElement e : arr(r, "date")) {
                JsonObject dt = new JsonObject();
                dt.addProperty("value", e.getAsString());
                dt.addProperty("name", label(setting, "beforeTime", e.getAsString()));
                dates.add(dt);
            }
            d.add("date", dates);
            JsonArray positions = new JsonArray();
            for (JsonElement e : arr(setting, "position")) {
                if (Store.has(r, "position", str(e.getAsJsonObject(), "id"))) {
                    positions.add(e.deepCopy());
                }
            }
            d.add("position", positions);
            boolean own = num(r, "user_id") == c.userId();
            boolean open = "进行中".equals(str(r, "status"));
            d.addProperty("finished_button", own && open);
            d.addProperty("invalid_button", own && open);
            d.addProperty("change_button", own && open);
            d.addProperty("delete_button", own);
            list.add(d);
        }
        JsonObject out = ApiServer.ok();
        out.add("custom_schedules", list);
        return out;
    }

    /** The value of a {key, value} option of the schedule settings. */
    private static String label(JsonObject setting, String field, String key) {
        for (JsonElement e : arr(setting, field)) {
            if (String.valueOf(key).equals(str(e.getAsJsonObject(), "key"))) {
                return str(e.getAsJsonObject(), "value");
            }
        }
        return key;
    }

    // =====================================================================================
    // Appointments (schedules)
    // =====================================================================================

    private static String scheduleStatus(JsonObject r) {
        return str(r, "status") != null ? str(r, "status") : bool(r, "done") ? "finished" : "ready";
    }

    private static final java.util.Map<String, String> STATUS_NAMES = new java.util.HashMap<>();

    static {
        STATUS_NAMES.put("ready", "进行中");
        STATUS_NAMES.put("finished", "已完成");
        STATUS_NAMES.put("invalid", "无效");
    }

    /** The name of an appointment's type: a client's or a listing's (client_/source_schedule_type of the drop-downs), 实勘 for SK, else 提醒. */
    private static String scheduleTypeName(ApiServer.Call c, String type) {
        if ("SK".equals(type)) {
            return "实勘";
        }
        for (JsonObject set : server.store().where("drop_downs", r -> ApiServer.sameCompany(c, r))) {
            for (String list : new String[]{"client_schedule_type", "source_schedule_type"}) {
                for (JsonElement e : arr(Store.obj(set, "data"), list)) {
                    if (String.valueOf(type).equals(str(e.getAsJsonObject(), "type"))) {
                        return str(e.getAsJsonObject(), "name");
                    }
                }
            }
        }
        return "提醒";
    }

    /** One appointment as ScheduleInfo / ScheduleDetail read it. */
    private static JsonObject scheduleRow(ApiServer.Call c, JsonObject r) {
        JsonObject d = new JsonObject();
        boolean own = num(r, "user_id") == c.userId();
        boolean pending = "ready".equals(scheduleStatus(r));
        d.addProperty("id", num(r, "id"));
        d.addProperty("summary", str(r, "title"));
        d.addProperty("content", str(r, "title"));
        d.addProperty("description", str(r, "description"));
        d.addProperty("type", str(r, "type") == null ? "other" : str(r, "type"));
        d.addProperty("type_name", scheduleTypeName(c, str(r, "type")));
        d.addProperty("status", STATUS_NAMES.get(scheduleStatus(r)));
        d.addProperty("created_at", str(r, "created_at"));
        d.addProperty("due_at", str(r, "scheduled_at") != null ? str(r, "scheduled_at") : str(r, "date") + " 00:00:00");
        JsonObject agent = server.store().find("users", num(r, "user_id"));
        d.addProperty("agent", str(server.store().find("orgs", num(agent, "org_id")), "name") + "-" + str(agent, "name"));
        d.addProperty("creator", str(agent, "name"));
        d.addProperty("show_complete_button", own && pending);
        d.addProperty("show_invalid_button", own && pending);
        d.addProperty("if_show_change", own && pending);
        d.addProperty("if_show_button", own && pending);
        JsonArray sourceIds = new JsonArray();
        if (server.store().find("sources", num(r, "source_id")) != null) {
            JsonObject sid = new JsonObject();
            sid.addProperty("source_id", num(r, "source_id"));
            JsonObject at = new JsonObject(); // the listing's time, which rows of a type other than 提醒 show
            at.addProperty("date", str(d, "due_at"));
            sid.add("scheduled_at", at);
            sourceIds.add(sid);
        }
        d.add("source_ids", sourceIds);
        JsonObject client = server.store().find("clients", num(r, "client_id"));
        JsonObject cl = new JsonObject(); // answered always: the detail reads client.client_status
        if (client != null) {
            d.addProperty("client_id", str(client, "id"));
            cl.addProperty("client_id", num(client, "id"));
            cl.addProperty("client_uuid", str(client, "uuid"));
            cl.addProperty("client_name", str(client, "name"));
            cl.addProperty("category", str(client, "category"));
            cl.addProperty("client_status", str(client, "client_status"));
        }
        d.add("client", cl);
        d.addProperty("if_view_client_name", own);
        JsonObject source = server.store().find("sources", num(r, "source_id"));
        JsonObject owner = new JsonObject();
        owner.addProperty("owner_name", str(source, "owner_name"));
        owner.addProperty("owner_mobile", str(source, "owner_mobile"));
        owner.addProperty("owner_status", STATUS_NAMES.get(scheduleStatus(r)));
        d.add("owner", owner);
        return d;
    }

    /** GetScheduleListResult: the appointments of the caller, or of the departments / agent asked for, by status and dates (of date_type: the due day, or created_at). */
    private static JsonObject scheduleList(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        String agent = c.param("agent_id");
        String status = c.param("status");
        String from = c.param("date_type_min") != null ? c.param("date_type_min") : c.param("start_at");
        String to = c.param("date_type_max") != null ? c.param("date_type_max") : c.param("end_at");
        String type = c.param("type");
        List<JsonObject> rows = server.store().where("schedules", r -> {
            JsonObject maker = server.store().find("users", num(r, "user_id"));
            boolean scope = agent != null && !agent.isEmpty() ? agent.equals(str(r, "user_id"))
                    : !orgs.isEmpty() ? orgs.contains(str(maker, "org_id")) && ApiServer.sameCompany(c, maker)
                    : num(r, "user_id") == c.userId();
            String day = String.valueOf(str(r, "created_at".equals(c.param("date_type")) ? "created_at" : "date"));
            return scope
                    && (type == null || type.isEmpty() || type.equals(str(r, "type")))
                    && (status == null || status.isEmpty() || "all".equals(status) || "全部".equals(status)
                        || status.equals(scheduleStatus(r)) || status.equals(STATUS_NAMES.get(scheduleStatus(r))))
                    && NewHomeRoutes.inDates(day, from, to);
        });
        rows.sort((x, y) -> String.valueOf(str(x, "date")).compareTo(String.valueOf(str(y, "date"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(scheduleRow(c, r));
        }
        return server.page(c, out, "data");
    }

    /** GetScheduleDetailResult: one appointment of the caller's company. */
    private static JsonObject scheduleDetail(ApiServer.Call c) {
        JsonObject r = server.store().find("schedules", c.idVar());
        JsonObject maker = r == null ? null : server.store().find("users", num(r, "user_id"));
        if (r == null || maker == null || !ApiServer.sameCompany(c, maker)) {
            return ApiServer.refuse("日程不存在");
        }
        return ApiServer.ok(scheduleRow(c, r));
    }

    /** complete / invalid (with a reason of 10 characters at least) / continue (to due_at) / delete an appointment of one's own. */
    private static JsonObject scheduleState(ApiServer.Call c, String op) {
        JsonObject r = server.store().find("schedules", c.idVar());
        if (r == null || num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("日程不存在");
        }
        if ("delete".equals(op)) {
            server.store().remove("schedules", num(r, "id"));
            return ApiServer.ok();
        }
        if (!"ready".equals(scheduleStatus(r))) {
            return ApiServer.refuse("日程" + STATUS_NAMES.get(scheduleStatus(r)));
        }
        JsonObject changes = new JsonObject();
        switch (op) {
            case "complete":
                changes.addProperty("status", "finished");
                changes.addProperty("done", true);
                break;
            case "invalid":
                String reason = c.param("reason") == null ? "" : c.param("reason").trim();
                if (reason.length() < 10) {
                    return ApiServer.refuse("请输入至少于10个字的原因");
                }
                changes.addProperty("status", "invalid");
                changes.addProperty("done", true);
                changes.addProperty("reason", reason);
                break;
            default:
                String due = c.param("due_at");
                if (due == null || due.length() < 10) {
                    return ApiServer.refuse("请选择延期时间");
                }
                changes.addProperty("scheduled_at", due);
                changes.addProperty("date", due.substring(0, 10));
        }
        server.store().update("schedules", num(r, "id"), changes);
        return ApiServer.ok();
    }

    /** Whether a reminder falls on day d: within its dates, on the days its repeat gives. */
    private static boolean on(JsonObject r, java.time.LocalDate d) {
        java.time.LocalDate start = java.time.LocalDate.parse(str(r, "startDate").substring(0, 10));
        java.time.LocalDate end = java.time.LocalDate.parse(str(r, "endDate").substring(0, 10));
        if (d.isBefore(start) || d.isAfter(end)) {
            return false;
        }
        switch (String.valueOf(str(r, "repeat"))) {
            case "day":
                return true;
            case "week":
                return d.getDayOfWeek() == start.getDayOfWeek();
            case "month":
                return d.getDayOfMonth() == start.getDayOfMonth();
            default:
                return d.equals(start);
        }
    }

    /** A reminder of one's own deleted (status null), finished or made void (with the reason in content). */
    private static JsonObject remindState(ApiServer.Call c, String status) {
        JsonObject r = server.store().find("reminds", c.idVar());
        if (r == null || !remindFor(c, r)) {
            return ApiServer.refuse("提醒不存在");
        }
        if (num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("只能操作自己的提醒");
        }
        if (status == null) {
            server.store().remove("reminds", num(r, "id"));
            return ApiServer.ok();
        }
        if ("已作废".equals(status) && empty(c.params, "content")) {
            return ApiServer.refuse("请填写作废原因");
        }
        if (!"进行中".equals(str(r, "status"))) {
            return ApiServer.refuse("提醒" + str(r, "status"));
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", status);
        changes.addProperty("reason", c.param("content"));
        server.store().update("reminds", num(r, "id"), changes);
        return ApiServer.ok();
    }

    // =====================================================================================
    // Deals
    // =====================================================================================

    /** BargainOptions: the company's deal settings, with the caller's default departments. */
    private static JsonObject bargainSetting(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        for (JsonObject r : server.store().where("bargain_settings", r -> ApiServer.sameCompany(c, r))) {
            for (java.util.Map.Entry<String, JsonElement> e : r.entrySet()) {
                if (!"id".equals(e.getKey()) && !"company_id".equals(e.getKey())) {
                    out.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        JsonObject org = server.store().find("orgs", num(c.user, "org_id"));
        JsonObject viewOrg = new JsonObject();
        viewOrg.addProperty("if_agent", bool(c.user, "is_agent"));
        viewOrg.addProperty("org_name", str(org, "name"));
        JsonArray ids = new JsonArray();
        for (Long id : server.orgTree(num(c.user, "org_id"))) {
            ids.add(String.valueOf(id));
        }
        viewOrg.add("org_ids", ids);
        out.add("view_org", viewOrg);
        return out;
    }

    /** GetBargainListResult: the company's deals, filtered by the fields of BargainSearchParamer. */
    private static JsonObject bargainList(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        List<String> statuses = strings(c.params, "status");
        List<String> types = strings(c.params, "types");
        String agent = c.param("agent_id");
        String type = c.param("bargain_type");
        String community = c.param("community_id");
        String code = BARGAIN_FIELDS.get(c.param("code"));
        String uuid = c.param("uuid");
        String warrant = c.param("warrant_status");
        String dates = BARGAIN_FIELDS.get(c.param("date_type"));
        String sponsor = c.param("sponsor_value");
        String from = c.param("come_from");
        List<JsonObject> rows = server.store().where("bargains", r -> ApiServer.sameCompany(c, r)
                && (orgs.isEmpty() || orgs.contains(str(r, "org_id")))
                && (agent == null || agent.isEmpty() || agent.equals(str(r, "agent_id")))
                && (statuses.isEmpty() || statuses.contains(str(r, "status")))
                && (types.isEmpty() || types.contains(str(r, "type")))
                && (type == null || type.isEmpty() || "不限".equals(type) || type.equals(str(r, "type")))
                && (community == null || community.isEmpty()
                    || community.equals(str(server.store().find("sources", num(r, "source_id")), "community_id")))
                && (uuid == null || uuid.isEmpty() || code != null && String.valueOf(str(r, code)).contains(uuid))
                && (warrant == null || warrant.isEmpty() || warrant.equals(str(warrant(r), "warrant_status")))
                && (dates == null || NewHomeRoutes.inDates(str(r, dates), c.param("date_type_min"), c.param("date_type_max")))
                && (sponsor == null || sponsor.isEmpty() || sponsoredBy(r, c.param("sponsor_type"), sponsor))
                && (from == null || from.isEmpty() || from.equals(str(r, "source_come_from")) || from.equals(str(r, "client_come_from"))));
        Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(row(c, r));
        }
        return server.page(c, out, "data");
    }

    /** The deal's field that a word of the list's 编号类型 (bargain_code_type) or 日期类型 (bargain_date_type) names. */
    private static final java.util.Map<String, String> BARGAIN_FIELDS = new java.util.HashMap<>();

    static {
        BARGAIN_FIELDS.put("合同编号", "agreement_no");
        BARGAIN_FIELDS.put("签约日期", "fixtured_at");
        BARGAIN_FIELDS.put("过户日期", "closed_at");
    }

    /** Whether the deal's person of sponsor_type (agent: its 签约人, when none is picked) has value in the name or phone. */
    private static boolean sponsoredBy(JsonObject r, String type, String value) {
        JsonObject u = server.store().find("users", num(r, (type == null || type.isEmpty() ? "agent" : type) + "_id"));
        return u != null && (String.valueOf(str(u, "name")).contains(value) || String.valueOf(str(u, "mobile")).contains(value));
    }

    /** One deal as the list shows it (GetBargainListResult.Data). */
    private static JsonObject row(ApiServer.Call c, JsonObject r) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(r, "id"));
        for (String f : new String[]{"agreement_no", "type", "status", "is_pass", "fixtured_at", "closed_at", "start_at",
                "receivable_commission", "paid_commission"}) {
            d.addProperty(f, str(r, f));
        }
        d.addProperty("stop_at", str(r, "end_at"));
        d.addProperty("rated_price", str(r, "price"));
        JsonObject agent = server.store().find("users", num(r, "agent_id"));
        d.addProperty("org_name", str(server.store().find("orgs", num(r, "org_id")), "name") + "-" + str(agent, "name"));
        d.addProperty("agent_status", bool(agent, "disabled") ? "离职" : "在职");
        JsonObject source = server.store().find("sources", num(r, "source_id"));
        d.addProperty("community", source != null ? str(source, "community_name") : str(r, "property_address"));
        d.add("permission", permission(c, r));
        d.add("warrant", warrant(r));
        return d;
    }

    private static JsonObject warrant(JsonObject r) {
        JsonObject w = new JsonObject();
        // a checked sale may apply for the transfer; its state then follows the application
        boolean sale = !"租赁".equals(str(r, "type"));
        String status = str(r, "warrant_status") != null ? str(r, "warrant_status") : sale ? "未申请" : "";
        w.addProperty("warrant_status", status);
        w.addProperty("warrant_transfer_status", "未申请".equals(status) ? "申请过户" : status);
        w.addProperty("warrant_end_at", str(r, "warrant_end_at"));
        JsonObject record = server.store().find("warrants", num(r, "warrant_id"));
        if (record != null) {
            // the transfer under way: its handler, bank and steps, each with what was entered
            JsonObject handler = server.store().find("users", num(record, "deal_id"));
            w.addProperty("transfer_type", str(record, "type_name"));
            JsonObject basic = new JsonObject();
            basic.addProperty("id", num(record, "id"));
            basic.addProperty("bargain_id", num(r, "id"));
            basic.addProperty("status", str(record, "status"));
            basic.addProperty("deal_id", num(record, "deal_id"));
            basic.addProperty("deal_name", str(handler, "name"));
            basic.addProperty("bank_name", str(record, "bank_name"));
            basic.addProperty("transfer_type_id", num(record, "transfer_type_id"));
            basic.addProperty("created_at", str(record, "created_at"));
            basic.addProperty("end_at", str(record, "end_at"));
            JsonArray steps = new JsonArray();
            int done = 0;
            for (JsonElement e : arr(record, "steps")) {
                JsonObject step = e.getAsJsonObject();
                JsonObject content = Store.obj(step, "content");
                JsonObject out = new JsonObject();
                out.addProperty("id", num(step, "id"));
                out.addProperty("warrant_id", num(record, "id"));
                out.addProperty("step_name", str(step, "name"));
                out.addProperty("step_num", str(step, "step_num"));
                out.addProperty("step_total", String.valueOf(arr(record, "steps").size()));
                out.addProperty("status", content.has("status") ? str(content, "status") : "未办理");
                out.addProperty("deal_name", str(handler, "name"));
                JsonArray contents = new JsonArray();
                if (content.has("status")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("step_id", num(step, "id"));
                    entry.addProperty("status", str(content, "status"));
                    entry.addProperty("description", str(content, "description"));
                    entry.addProperty("deal_name", str(handler, "name"));
                    entry.addProperty("updated_at", str(content, "updated_at"));
                    entry.add("voucher_img_urls", arr(step, "pics").deepCopy());
                    contents.add(entry);
                    if ("已完成".equals(str(content, "status"))) {
                        done++;
                        out.addProperty("end_at", str(content, "updated_at"));
                    }
                }
                out.add("contents", contents);
                steps.add(out);
            }
            basic.addProperty("finish_step_num", done);
            w.add("basic_info", basic);
            w.add("steps", steps);
        }
        return w;
    }

    /** What the caller may do with the deal, from its state: the agent edits and submits, a manager checks. */
    private static JsonObject permission(ApiServer.Call c, JsonObject r) {
        String status = str(r, "status");
        boolean own = num(r, "agent_id") == c.userId() || num(r, "user_id") == c.userId();
        boolean manager = bool(c.user, "if_manager");
        boolean open = "未提报".equals(status) || "已驳回".equals(status);
        JsonObject p = new JsonObject();
        p.addProperty("bargain_trace", own || manager);
        p.addProperty("if_upload_pic", own || manager);
        p.addProperty("if_edit", own && open);
        p.addProperty("if_submission", own && open);
        p.addProperty("if_delete", own && open);
        p.addProperty("if_approve", manager && "已提报".equals(status));
        p.addProperty("if_rebut", manager && "已提报".equals(status));
        p.addProperty("if_reapprove", manager && "已审核".equals(status));
        p.addProperty("if_confirm", manager && "已审核".equals(status) && !"已通过".equals(str(r, "is_pass")));
        p.addProperty("if_pass", manager && "已审核".equals(status) && !"已通过".equals(str(r, "is_pass")));
        p.addProperty("if_cancel", manager && "已通过".equals(str(r, "is_pass")));
        p.addProperty("apply_warrant", own && "已审核".equals(status));
        // while a submitted deal waits for a manager, the others follow its approval progress
        p.addProperty("if_progress", "已提报".equals(status) && !manager);
        return p;
    }

    /** BarginDetail: the deal with its listing, client, agent, pictures and money. */
    private static JsonObject bargainDetail(ApiServer.Call c) {
        JsonObject r = server.store().find("bargains", c.idVar());
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("成交不存在");
        }
        JsonObject d = row(c, r);
        for (String f : new String[]{"type_class", "description", "payment_method", "payment_amount", "warrant_status"}) {
            d.addProperty(f, str(r, f));
        }
        JsonObject agent = server.store().find("users", num(r, "agent_id"));
        JsonObject org = server.store().find("orgs", num(r, "org_id"));
        JsonObject agentInfo = new JsonObject();
        agentInfo.addProperty("name", str(agent, "name"));
        agentInfo.addProperty("agent_id", str(r, "agent_id"));
        agentInfo.addProperty("org_id", str(r, "org_id"));
        agentInfo.addProperty("org_info", str(org, "name") + "-" + str(agent, "name"));
        d.add("agent_info", agentInfo);

        JsonObject source = server.store().find("sources", num(r, "source_id"));
        JsonObject s = new JsonObject();
        s.addProperty("id", source != null ? num(source, "id") : 0);
        s.addProperty("uuid", source != null ? str(source, "uuid") : str(r, "source_uuid"));
        s.addProperty("title", source != null ? str(source, "title") : str(r, "property_address"));
        s.addProperty("owner_name", str(r, "owner_name"));
        s.addProperty("owner_phone", str(r, "owner_phone"));
        s.addProperty("source_area", str(r, "source_area"));
        s.addProperty("property_address", str(r, "property_address"));
        s.addProperty("property_no", str(r, "property_no"));
        s.addProperty("source_consignor_code", str(r, "source_consignor_code"));
        s.addProperty("source_come_from", str(r, "source_come_from"));
        JsonObject ownerMobile = new JsonObject();
        ownerMobile.addProperty("mobile", str(r, "owner_phone"));
        ownerMobile.addProperty("if_view_mobile", num(r, "agent_id") == c.userId());
        s.add("mobile", ownerMobile);
        d.add("source", s);
        JsonObject client = server.store().find("clients", num(r, "client_id"));
        JsonObject cl = new JsonObject();
        cl.addProperty("id", client != null ? num(client, "id") : 0);
        cl.addProperty("uuid", client != null ? str(client, "uuid") : null);
        cl.addProperty("client_name", str(r, "client_name") != null ? str(r, "client_name") : str(client, "name"));
        cl.addProperty("client_phone", str(r, "client_phone"));
        cl.addProperty("client_come_from", str(r, "client_come_from"));
        cl.addProperty("client_consignor_code", str(r, "client_consignor_code"));
        JsonObject clientMobile = new JsonObject();
        clientMobile.addProperty("mobile_type", "本人");
        clientMobile.addProperty("mobile", str(r, "client_phone"));
        cl.add("mobile", clientMobile);
        d.add("client", cl);

        JsonObject owner = person(r, "owner_name", "owner_idcard", "owner_address", "owner_zipcode", "owner_nationality", "owner_phone");
        JsonObject bs = new JsonObject();
        bs.add("owner", owner);
        bs.add("consignor", person(r, "source_consignor_name", "source_consignor_idcard", null, null, null, "source_consignor_phone"));
        bs.add("common", person(r, "source_public_name", "soure_public_idcard", "source_public_address",
                "source_public_zipcode", "source_public_nationality", "source_public_phone"));
        d.add("bargain_source", bs);
        JsonObject bc = new JsonObject();
        bc.add("client", person(r, "client_name", "client_idcard", "client_address", "client_zipcode", "client_nationality", "client_phone"));
        bc.add("consignor", person(r, "client_consignor_name", "client_consignor_idcard", null, null, null, "client_consignor_phone"));
        d.add("bargain_client", bc);

        d.add("pics", arr(r, "pics").deepCopy());
        if (arr(r, "agencies").size() > 0) {
            d.add("agencies", arr(r, "agencies").deepCopy());
        }
        JsonObject assign = new JsonObject();
        JsonArray assigners = arr(r, "assigners").deepCopy();
        if (assigners.size() == 0) { // no split yet: the signing agent holds the whole receivable
            JsonObject own = new JsonObject();
            own.addProperty("bargain_id", str(r, "id"));
            own.addProperty("agent_id", num(r, "agent_id"));
            own.addProperty("agent_name", str(agent, "name"));
            own.addProperty("org_name", str(org, "name"));
            own.addProperty("ratio", "100");
            own.addProperty("commission", str(r, "receivable_commission"));
            assigners.add(own);
        }
        double all = 0;
        double ratio = 0;
        for (JsonElement e : assigners) {
            all += money(str(e.getAsJsonObject(), "commission")) ? Double.parseDouble(str(e.getAsJsonObject(), "commission")) : 0;
            ratio += amount(e.getAsJsonObject(), "ratio");
        }
        assign.addProperty("all_commission", String.format("%.2f", all));
        assign.addProperty("all_ratio", String.format("%.4f", ratio));
        assign.add("assigners", assigners);
        d.add("assigners_info", assign);
        // the money to split, as get_assigner gives it
        double[] split = splitMoney(r, null);
        d.addProperty("distribution_commission", String.format("%.4f", split[0]));
        d.addProperty("ratio_commission", String.format("%.4f", split[2]));
        d.addProperty("rest_commission", String.format("%.4f", split[2]));
        JsonObject money = payments(c);
        money.remove("code");
        money.remove("message");
        d.add("payments", money);
        JsonArray steps = arr(r, "approve_steps").deepCopy();
        if ("已提报".equals(str(r, "status"))) {
            // the check waits for a manager over the deal's department
            for (JsonObject m : server.store().where("users", u -> ApiServer.sameCompany(c, u) && bool(u, "if_manager")
                    && server.orgTree(num(u, "org_id")).contains(num(r, "org_id")))) {
                JsonObject wait = new JsonObject();
                wait.addProperty("node_name", "审核");
                wait.addProperty("status", "审批中");
                wait.addProperty("agent_org", str(server.store().find("orgs", num(m, "org_id")), "name") + "-" + str(m, "name"));
                wait.addProperty("created_at", steps.size() > 0 ? str(steps.get(steps.size() - 1).getAsJsonObject(), "created_at") : null);
                steps.add(wait);
                break;
            }
        }
        d.add("approve_steps", steps);
        d.addProperty("approve_progress", "审批进度");
        return ApiServer.ok(d);
    }

    private static JsonObject person(JsonObject r, String name, String idcard, String address, String zipcode,
                                     String nationality, String phone) {
        JsonObject p = new JsonObject();
        p.addProperty("name", str(r, name));
        p.addProperty("idcard", str(r, idcard));
        p.addProperty("address", address == null ? null : str(r, address));
        p.addProperty("zipconde", zipcode == null ? null : str(r, zipcode));
        p.addProperty("nationality", nationality == null ? null : str(r, nationality));
        p.addProperty("phone", str(r, phone));
        return p;
    }

    /** BargainHouseEntity: the company's listings of the deal's kind (sale / rent) whose number or title has keyword. */
    private static JsonObject searchSources(ApiServer.Call c) {
        String kw = c.param("keyword") == null ? "" : c.param("keyword").trim();
        String kind = "租赁".equals(c.param("type_class")) ? "出租" : "出售";
        JsonArray data = new JsonArray();
        for (JsonObject r : server.store().where("sources", r -> ApiServer.sameCompany(c, r)
                && (c.param("type_class") == null || kind.equals(str(r, "category")))
                && (String.valueOf(str(r, "uuid")).contains(kw) || String.valueOf(str(r, "title")).contains(kw)))) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(r, "id"));
            d.addProperty("uuid", str(r, "uuid"));
            d.addProperty("title", str(r, "title"));
            d.addProperty("category", str(r, "category"));
            d.addProperty("arch_square", str(r, "arch_square"));
            d.addProperty("property_address", str(r, "community_name") + " " + String.valueOf(str(r, "title")).replace(str(r, "community_name") + " ", ""));
            d.addProperty("come_from", str(r, "come_from"));
            d.addProperty("username", str(r, "owner_name"));
            d.addProperty("usermobile", str(r, "owner_mobile"));
            d.addProperty("usermobile1", str(r, "owner_mobile") == null ? null : str(r, "owner_mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /** BargainClientEntity: the company's clients of the deal's kind whose number or name has keyword. */
    private static JsonObject searchClients(ApiServer.Call c) {
        String kw = c.param("keyword") == null ? "" : c.param("keyword").trim();
        String kind = "租赁".equals(c.param("type_class")) ? "求租" : "求购";
        JsonArray data = new JsonArray();
        for (JsonObject r : server.store().where("clients", r -> ApiServer.sameCompany(c, r)
                && (c.param("type_class") == null || kind.equals(str(r, "category")))
                && (String.valueOf(str(r, "uuid")).contains(kw) || String.valueOf(str(r, "name")).contains(kw)))) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(r, "id"));
            d.addProperty("uuid", str(r, "uuid"));
            d.addProperty("name", str(r, "name"));
            d.addProperty("type", str(r, "category"));
            d.addProperty("gender", str(r, "gender"));
            d.addProperty("come_from", str(r, "come_from"));
            d.addProperty("phone", str(r, "mobile"));
            d.addProperty("phone1", str(r, "mobile") == null ? null : str(r, "mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /**
     * BargainNumEntity: the contract numbers a deal of the kind (bargain_type) may take in relationship mode
     * (bargainRelationship): the company's contracts of that kind whose number has keyword, not voided and
     * not yet taken by a deal; uuid is the number the form takes.
     */
    private static JsonObject searchNumbers(ApiServer.Call c) {
        String kw = c.param("keyword") == null ? "" : c.param("keyword").trim();
        String type = c.param("bargain_type");
        JsonArray data = new JsonArray();
        for (JsonObject r : server.store().where("contracts", r -> ApiServer.sameCompany(c, r)
                && (type == null || type.isEmpty() || type.equals(str(r, "bargain_type")))
                && !"已作废".equals(str(r, "status")) && !empty(r, "agreement_no")
                && str(r, "agreement_no").contains(kw)
                && server.store().count("bargains", b -> ApiServer.sameCompany(c, b)
                        && str(r, "agreement_no").equals(str(b, "agreement_no"))) == 0)) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(r, "id"));
            d.addProperty("type", str(r, "bargain_type"));
            d.addProperty("status", str(r, "status"));
            d.addProperty("uuid", str(r, "agreement_no"));
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /** The caller's deal of the path, or null. */
    private static JsonObject mine(ApiServer.Call c) {
        JsonObject r = server.store().find("bargains", c.idVar());
        return r != null && ApiServer.sameCompany(c, r) ? r : null;
    }

    /** A new deal (AddBargainParam) or the edit of one; the rules AddBargainActivity checks hold here too. */
    private static JsonObject saveBargain(ApiServer.Call c, JsonObject old) {
        if (c.idVar() >= 0 && old == null) {
            return ApiServer.refuse("成交不存在");
        }
        JsonObject f = c.fields();
        if (empty(f, "type")) {
            return ApiServer.refuse("交易类型不能为空");
        }
        if (empty(f, "fixtured_at")) {
            return ApiServer.refuse("签约日期不能为空");
        }
        if (empty(f, "agent_id")) {
            return ApiServer.refuse("签约人员不能为空");
        }
        if (empty(f, "price")) {
            return ApiServer.refuse("租赁".equals(str(f, "type_class")) ? "月租金不能为空" : "成交额不能为空");
        }
        String no = str(f, "agreement_no");
        if (no != null && !no.isEmpty() && server.store().count("bargains", r -> ApiServer.sameCompany(c, r)
                && no.equals(str(r, "agreement_no")) && (old == null || num(r, "id") != num(old, "id"))) > 0) {
            return ApiServer.refuse("合同编号已存在");
        }
        JsonObject agent = server.store().find("users", num(f, "agent_id"));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return ApiServer.refuse("签约人员不存在");
        }
        // a deal entered from an approved offline contract (签订并上传)
        JsonObject contract = old != null || empty(f, "contract_id") ? null : server.store().find("contracts", num(f, "contract_id"));
        if (old == null && !empty(f, "contract_id")
                && (contract == null || !ApiServer.sameCompany(c, contract) || !"待签订".equals(str(contract, "status")))) {
            return ApiServer.refuse("合同不是待签订状态");
        }
        f.addProperty("org_id", num(agent, "org_id"));
        f.addProperty("updated_at", ApiServer.now());
        JsonObject r;
        if (old == null) {
            f.addProperty("company_id", num(c.user, "company_id"));
            f.addProperty("user_id", c.userId());
            f.addProperty("status", "未提报");
            f.addProperty("is_pass", "未通过");
            f.addProperty("receivable_commission", "0");
            f.addProperty("paid_commission", "0");
            f.addProperty("created_at", ApiServer.now());
            r = server.store().insert("bargains", f);
            if (contract != null) {
                JsonObject changes = new JsonObject();
                changes.addProperty("bargain_id", str(r, "id"));
                changes.addProperty("status", "已归档");
                changes.addProperty("sign_status", "已签署");
                server.store().update("contracts", num(contract, "id"), changes);
                contractLogLine(c, contract, "线下签订，录入成交" + str(r, "agreement_no"));
            }
        } else {
            if (!permission(c, old).get("if_edit").getAsBoolean()) {
                return ApiServer.refuse("当前状态不能修改");
            }
            r = server.store().update("bargains", num(old, "id"), f);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("id", num(r, "id"));
        return out;
    }

    /** Moves a deal from one of the states in from (comma-separated) to status; own: only its agent may. */
    private static JsonObject setStatus(ApiServer.Call c, boolean own, String from, String status) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        if (own && num(r, "agent_id") != c.userId() && num(r, "user_id") != c.userId()) {
            return ApiServer.refuse("没有权限");
        }
        if (!("," + from + ",").contains("," + str(r, "status") + ",")) {
            return ApiServer.refuse("当前状态为" + str(r, "status") + ", 不能操作");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("status", status);
        server.store().update("bargains", num(r, "id"), changes);
        step(c, r, status, null);
        return ApiServer.ok();
    }

    /** A manager checks a deal. */
    private static JsonObject approve(ApiServer.Call c, boolean unused, String from, String status) {
        if (!bool(c.user, "if_manager")) {
            return ApiServer.refuse("没有审核权限");
        }
        JsonObject out = setStatus(c, false, from, status);
        if (num(out, "code") == 1000) {
            JsonObject changes = new JsonObject();
            changes.addProperty("checker_id", c.userId());
            changes.addProperty("checked", true);
            changes.addProperty("commission", str(mine(c), "receivable_commission"));
            server.store().update("bargains", c.idVar(), changes);
        }
        return out;
    }

    /** A manager sends a submitted deal back, with the reason (RejectBean). */
    private static JsonObject rebut(ApiServer.Call c) {
        String reason = c.param("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return ApiServer.refuse("请输入驳回原因");
        }
        if (!bool(c.user, "if_manager")) {
            return ApiServer.refuse("没有审核权限");
        }
        JsonObject r = mine(c);
        JsonObject out = setStatus(c, false, "已提报", "已驳回");
        if (num(out, "code") == 1000) {
            JsonObject changes = new JsonObject();
            changes.addProperty("reject_reason", reason);
            server.store().update("bargains", num(r, "id"), changes);
            JsonArray steps = arr(r, "approve_steps");
            steps.get(steps.size() - 1).getAsJsonObject().addProperty("content", reason);
        }
        return out;
    }

    /** pass / cancel-pass: a manager confirms (or withdraws the confirmation of) a checked deal. */
    private static JsonObject pass(ApiServer.Call c, String isPass) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        if (!bool(c.user, "if_manager")) {
            return ApiServer.refuse("没有权限");
        }
        if (!"已审核".equals(str(r, "status"))) {
            return ApiServer.refuse("成交未审核");
        }
        if (isPass.equals(str(r, "is_pass"))) {
            return ApiServer.refuse("已通过".equals(isPass) ? "成交已确认" : "成交未确认");
        }
        JsonObject changes = c.fields();
        changes.addProperty("is_pass", isPass);
        server.store().update("bargains", num(r, "id"), changes);
        step(c, r, "已通过".equals(isPass) ? "确认" : "取消确认", c.param("reason"));
        return ApiServer.ok();
    }

    /** tracking/bargain/{id}/{confirm|cancel|delete|reapprove} of the list's buttons. */
    private static JsonObject operate(ApiServer.Call c) {
        String op = c.vars.get("param");
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        switch (op) {
            case "confirm":
                return pass(c, "已通过");
            case "cancel":
                return pass(c, "未通过");
            case "reapprove":
                if (!bool(c.user, "if_manager")) {
                    return ApiServer.refuse("没有审核权限");
                }
                return setStatus(c, false, "已审核", "已提报");
            case "delete":
                if (!permission(c, r).get("if_delete").getAsBoolean()) {
                    return ApiServer.refuse("当前状态不能删除");
                }
                server.store().remove("bargains", num(r, "id"));
                return ApiServer.ok();
            default:
                return ApiServer.refuse("未知操作");
        }
    }

    /** The deal's attachments (UploadData): the new pictures are added to its pics, each with an id. */
    private static JsonObject uploadFiles(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        JsonArray sent = arr(c.params, "pics");
        if (sent.size() == 0) {
            return ApiServer.refuse("请上传合同");
        }
        JsonArray pics = arr(r, "pics");
        long next = 1;
        for (JsonElement p : pics) {
            next = Math.max(next, num(p.getAsJsonObject(), "id") + 1);
        }
        for (JsonElement e : sent) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (empty(p, "link")) {
                return ApiServer.refuse("附件地址不能为空");
            }
            p.remove("is_new");
            p.addProperty("id", String.valueOf(next++));
            if (empty(p, "agent_id")) {
                p.addProperty("agent_id", String.valueOf(c.userId()));
            }
            pics.add(p);
        }
        r.add("pics", pics);
        return ApiServer.ok();
    }

    /** A line of the deal's approval progress. */
    private static void step(ApiServer.Call c, JsonObject r, String status, String content) {
        JsonObject s = new JsonObject();
        s.addProperty("operator_name", str(c.user, "name"));
        s.addProperty("agent_org", str(server.store().find("orgs", num(c.user, "org_id")), "name") + "-" + str(c.user, "name"));
        s.addProperty("status", status);
        s.addProperty("node_name", "已提报".equals(status) ? "提报" : "已审核".equals(status) || "已驳回".equals(status) ? "审核" : status);
        s.addProperty("content", content);
        s.addProperty("created_at", ApiServer.now());
        JsonArray steps = arr(r, "approve_steps");
        steps.add(s);
        r.add("approve_steps", steps);
    }

    // =====================================================================================
    // Deal money
    // =====================================================================================

    /** The deal's items of one kind (BarginFymxDetail: data). */
    private static JsonObject items(ApiServer.Call c, String kind) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        return ApiServer.ok(arr(r, kind).deepCopy());
    }

    /** The company's deal settings record. */
    private static JsonObject settings(ApiServer.Call c) {
        List<JsonObject> s = server.store().where("bargain_settings", r -> ApiServer.sameCompany(c, r));
        return s.isEmpty() ? new JsonObject() : s.get(0);
    }

    private static boolean money(String v) {
        try {
            return v != null && Double.parseDouble(v) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A fee item (AgenciesBean) added to the deal, or changed when the item's id is sent. */
    private static JsonObject saveAgency(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        String type = c.param("type");
        if (type == null || type.trim().isEmpty()) {
            return ApiServer.refuse("请填写费用项");
        }
        if (!Store.has(settings(c), "agency_fee_type", type)) {
            return ApiServer.refuse("费用项不存在");
        }
        String commission = c.param("commission");
        if (commission != null && !commission.isEmpty() && !money(commission)) {
            return ApiServer.refuse("金额格式不正确");
        }
        JsonArray list = arr(r, "agencies");
        JsonObject item = null;
        long next = 1;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            next = Math.max(next, num(a, "id") + 1);
            if (!empty(c.params, "id") && str(a, "id").equals(c.param("id"))) {
                item = a;
            } else if (type.equals(str(a, "type")) && empty(c.params, "id")) {
                return ApiServer.refuse("费用项" + type + "已存在");
            }
        }
        if (item == null) {
            if (!empty(c.params, "id")) {
                return ApiServer.refuse("费用项不存在");
            }
            item = new JsonObject();
            item.addProperty("id", String.valueOf(next));
            item.addProperty("bargain_id", str(r, "id"));
            item.addProperty("created_at", ApiServer.now());
            list.add(item);
            r.add("agencies", list);
        }
        item.addProperty("type", type);
        item.addProperty("commission", commission);
        item.addProperty("summary", c.param("summary"));
        item.addProperty("updated_at", ApiServer.now());
        return ApiServer.ok();
    }

    private static double amount(JsonObject r, String field) {
        return money(str(r, field)) ? Double.parseDouble(str(r, field)) : 0;
    }

    /** BarginPaymentDetail: the deal's escrow items (代收代付) with their sums and differences. */
    private static JsonObject payments(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        double receivable = 0;
        double paid = 0;
        JsonArray data = new JsonArray();
        for (JsonElement e : arr(r, "payments")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            receivable += amount(p, "receivable_commission");
            paid += amount(p, "paid_commission");
            p.addProperty("diff_commission", String.format("%.2f", amount(p, "receivable_commission") - amount(p, "paid_commission")));
            data.add(p);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("all_receivable_commission", String.format("%.2f", receivable));
        out.addProperty("all_paid_commission", String.format("%.2f", paid));
        out.addProperty("all_diff_commission", String.format("%.2f", receivable - paid));
        out.add("data", data);
        return out;
    }

    /** An escrow item (type, receivable and paid amounts) added, or changed when its id is sent. */
    private static JsonObject savePayment(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        String type = c.param("type");
        if (type == null || type.trim().isEmpty()) {
            return ApiServer.refuse("请填写类型");
        }
        if (!Store.has(settings(c), "payment_fee_type", type)) {
            return ApiServer.refuse("代收代付项不存在");
        }
        for (String f : new String[]{"receivable_commission", "paid_commission"}) {
            String v = c.param(f);
            if (v != null && !v.isEmpty() && !money(v)) {
                return ApiServer.refuse("金额格式不正确");
            }
        }
        JsonArray list = arr(r, "payments");
        JsonObject item = null;
        long next = 1;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            next = Math.max(next, num(p, "id") + 1);
            if (!empty(c.params, "id") && str(p, "id").equals(c.param("id"))) {
                item = p;
            }
        }
        if (item == null) {
            if (!empty(c.params, "id")) {
                return ApiServer.refuse("记录不存在");
            }
            item = new JsonObject();
            item.addProperty("id", String.valueOf(next));
            item.addProperty("bargain_id", str(r, "id"));
            item.addProperty("created_at", ApiServer.now());
            list.add(item);
            r.add("payments", list);
        }
        item.addProperty("type", type);
        item.addProperty("receivable_commission", c.param("receivable_commission"));
        item.addProperty("paid_commission", c.param("paid_commission"));
        item.addProperty("updated_at", ApiServer.now());
        return ApiServer.ok();
    }

    /** An item of the deals removed; the path's id is the item's. */
    private static JsonObject deleteItem(ApiServer.Call c, String kind) {
        for (JsonObject r : server.store().where("bargains", b -> ApiServer.sameCompany(c, b))) {
            JsonArray list = arr(r, kind);
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(c.idVar()).equals(str(list.get(i).getAsJsonObject(), "id"))) {
                    list.remove(i);
                    return ApiServer.ok();
                }
            }
        }
        return ApiServer.refuse("记录不存在");
    }

    /** FysetEntity: the fee of a type from the company's rate and the deal's price. */
    private static JsonObject computeFee(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        JsonObject rates = Store.obj(settings(c), "agency_fee_rates");
        String type = c.param("type");
        JsonObject out = ApiServer.ok();
        if (type == null || !rates.has(type)) {
            out.addProperty("commission", "");
            out.addProperty("info", "");
            return out;
        }
        double rate = rates.get(type).getAsDouble();
        double price = money(str(r, "price")) ? Double.parseDouble(str(r, "price")) : 0;
        out.addProperty("commission", String.format("%.2f", price * rate));
        out.addProperty("info", "按成交额" + str(r, "price") + "元的" + new java.math.BigDecimal(String.valueOf(rate * 100)).stripTrailingZeros().toPlainString() + "%计算");
        return out;
    }

    /** The deal's receivable commission (应收业绩). */
    private static JsonObject receivable(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        String v = c.param("receivable_commission");
        if (!money(v)) {
            return ApiServer.refuse("请输入正确的应收业绩");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("receivable_commission", v);
        changes.addProperty("commission", v);
        server.store().update("bargains", num(r, "id"), changes);
        return ApiServer.ok();
    }

    // =====================================================================================
    // Deal commission split (业绩分成)
    // =====================================================================================

    /** Whether a split is of the ratio group (is_joined_assign) rather than a fixed amount of the other group. */
    private static boolean byRatio(JsonObject a) {
        return !a.has("is_joined_assign") || bool(a, "is_joined_assign");
    }

    /** The deal's fee items' total, what the other splits take, and what is left for the ratio splits. */
    private static double[] splitMoney(JsonObject r, String exceptId) {
        double total = 0;
        double other = 0;
        for (JsonElement e : arr(r, "agencies")) {
            total += amount(e.getAsJsonObject(), "commission");
        }
        for (JsonElement e : arr(r, "assigners")) {
            JsonObject a = e.getAsJsonObject();
            if (!byRatio(a) && !str(a, "id").equals(exceptId)) {
                other += amount(a, "commission");
            }
        }
        return new double[]{total, other, total - other};
    }

    /** YjfcDetail: the money to split and the two groups of splits with their sums. */
    private static JsonObject assigners(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        double[] m = splitMoney(r, null);
        JsonObject money = new JsonObject();
        money.addProperty("distribution_commission", String.format("%.4f", m[0]));
        money.addProperty("ratio_commission", String.format("%.4f", m[2]));
        money.addProperty("rest_commission", String.format("%.4f", m[2]));
        JsonObject out = ApiServer.ok();
        out.add("distribution_commission", money);
        JsonObject[] groups = {new JsonObject(), new JsonObject()};
        double[] ratios = new double[2];
        double[] sums = new double[2];
        JsonArray[] rows = {new JsonArray(), new JsonArray()};
        boolean open = permission(c, r).get("if_edit").getAsBoolean() || bool(c.user, "if_manager");
        for (JsonElement e : arr(r, "assigners")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            int g = byRatio(a) ? 0 : 1;
            ratios[g] += amount(a, "ratio");
            sums[g] += amount(a, "commission");
            JsonObject agent = server.store().find("users", num(a, "agent_id"));
            a.addProperty("agent_name", str(agent, "name"));
            a.addProperty("org_id", str(agent, "org_id"));
            a.addProperty("org_name", str(server.store().find("orgs", num(agent, "org_id")), "name"));
            a.addProperty("agent_status", bool(agent, "disabled") ? "离职" : "在职");
            if (empty(a, "category")) {
                a.addProperty("category", str(a, "status"));
            }
            a.addProperty("if_edit", open);
            a.addProperty("if_delete", open);
            rows[g].add(a);
        }
        String[] keys = {"assigners_info", "other_assigners_info"};
        for (int g = 0; g < 2; g++) {
            groups[g].addProperty("all_ratio", String.format("%.4f", ratios[g]));
            groups[g].addProperty("all_commission", String.format("%.4f", sums[g]));
            groups[g].add("assigners", rows[g]);
            out.add(keys[g], groups[g]);
        }
        return out;
    }

    /** BargainRationEntity: the reasons of a split (the company's split kinds) with their set ratios. */
    private static JsonObject assignCategories(ApiServer.Call c) {
        JsonObject set = settings(c);
        JsonObject ratios = Store.obj(set, "assign_ratios");
        JsonArray data = new JsonArray();
        for (JsonElement e : arr(set, "assign_fee_type")) {
            JsonObject d = new JsonObject();
            d.addProperty("category", e.getAsString());
            d.addProperty("ratio", ratios.has(e.getAsString()) ? ratios.get(e.getAsString()).getAsString() : "");
            d.addProperty("lock_ratio", bool(set, "lock_ratio"));
            data.add(d);
        }
        return ApiServer.ok(data);
    }

    /** SlrEntity: who first recorded the deal's client, his days since, and the ratio set for 客源首次录入人. */
    private static JsonObject firstAgent(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        JsonObject client = server.store().find("clients", num(r, "client_id"));
        if (client == null) {
            return ApiServer.refuse("成交未关联客源");
        }
        JsonObject agent = server.store().find("users", num(client, "agent_id"));
        JsonObject d = new JsonObject();
        d.addProperty("category", "客源首次录入人");
        d.addProperty("agent_id", str(agent, "id"));
        d.addProperty("agent_name", str(agent, "name"));
        d.addProperty("org_id", str(agent, "org_id"));
        d.addProperty("org_name", str(server.store().find("orgs", num(agent, "org_id")), "name"));
        d.addProperty("created_at", str(client, "created_at"));
        long days = java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.parse(str(client, "created_at").substring(0, 10)), java.time.LocalDate.now());
        d.addProperty("to_today", days + "天");
        JsonObject ratios = Store.obj(settings(c), "assign_ratios");
        d.addProperty("ratio", ratios.has("客源首次录入人") ? ratios.get("客源首次录入人").getAsString() : "");
        d.addProperty("lock_ratio", bool(settings(c), "lock_ratio"));
        return ApiServer.ok(d);
    }

    /** XaYjfcParam: a split added, or changed when its id is sent; ratios add up to 100% at most, amounts to what is left. */
    private static JsonObject saveAssigner(ApiServer.Call c) {
        JsonObject r = mine(c);
        if (r == null) {
            return ApiServer.refuse("成交不存在");
        }
        JsonObject agent = server.store().find("users", c.num("agent_id", -1));
        if (agent == null || !ApiServer.sameCompany(c, agent)) {
            return ApiServer.refuse("请选择分成人员");
        }
        if (empty(c.params, "category")) {
            return ApiServer.refuse("请选择分成原因");
        }
        String id = empty(c.params, "id") ? "" : c.param("id");
        boolean ratioGroup = !c.params.has("is_joined_assign") || bool(c.params, "is_joined_assign");
        if (!money(c.param("commission"))) {
            return ApiServer.refuse("请填写正确的分成业绩");
        }
        double[] m = splitMoney(r, id);
        if (ratioGroup) {
            if (!money(c.param("ratio")) || Double.parseDouble(c.param("ratio")) > 100) {
                return ApiServer.refuse("请填写正确的分成比例");
            }
            double sum = Double.parseDouble(c.param("ratio"));
            for (JsonElement e : arr(r, "assigners")) {
                JsonObject a = e.getAsJsonObject();
                if (byRatio(a) && !str(a, "id").equals(id)) {
                    sum += amount(a, "ratio");
                }
            }
            if (sum > 100.0001) {
                return ApiServer.refuse("分成比例合计不能超过100%");
            }
        } else if (Double.parseDouble(c.param("commission")) > m[0] - m[1] + 0.0001) {
            return ApiServer.refuse("分成业绩不能超过可分配金额");
        }
        JsonArray list = arr(r, "assigners");
        JsonObject item = null;
        long next = 1;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            next = Math.max(next, num(a, "id") + 1);
            if (!id.isEmpty() && str(a, "id").equals(id)) {
                item = a;
            }
        }
        if (item == null) {
            if (!id.isEmpty()) {
                return ApiServer.refuse("分成记录不存在");
            }
            item = new JsonObject();
            item.addProperty("id", next);
            item.addProperty("bargain_id", str(r, "id"));
            item.addProperty("created_at", ApiServer.now());
            list.add(item);
            r.add("assigners", list);
        }
        item.addProperty("agent_id", num(agent, "id"));
        item.addProperty("org_id", str(agent, "org_id"));
        item.addProperty("category", c.param("category"));
        item.addProperty("ratio", ratioGroup ? c.param("ratio") : "");
        item.addProperty("commission", c.param("commission"));
        item.addProperty("note", c.param("note"));
        item.addProperty("is_joined_assign", ratioGroup);
        item.addProperty("updated_at", ApiServer.now());
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    // =====================================================================================
    // Ownership transfer
    // =====================================================================================

    /** WarrantAllocationResult / WarrantSettingBean: the company's transfer kinds, papers and steps. */
    private static JsonObject warrantSetting(ApiServer.Call c) {
        JsonObject out = ApiServer.ok();
        for (JsonObject r : server.store().where("warrant_settings", r -> ApiServer.sameCompany(c, r))) {
            for (java.util.Map.Entry<String, JsonElement> e : r.entrySet()) {
                if (!"id".equals(e.getKey()) && !"company_id".equals(e.getKey())) {
                    out.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        return out;
    }

    /** OwnerTransferParamer: the deal's agent applies for the transfer of a checked sale, with the papers at hand. */
    private static JsonObject applyTransfer(ApiServer.Call c) {
        JsonObject r = server.store().find("bargains", c.num("bargain_id", -1));
        if (r == null || !ApiServer.sameCompany(c, r)) {
            return ApiServer.refuse("成交不存在");
        }
        if ("租赁".equals(str(r, "type"))) {
            return ApiServer.refuse("租赁成交不能申请过户");
        }
        if (!"已审核".equals(str(r, "status"))) {
            return ApiServer.refuse("成交未审核，不能申请过户");
        }
        if (str(r, "warrant_status") != null && !"未申请".equals(str(r, "warrant_status"))) {
            return ApiServer.refuse("该成交已申请过户");
        }
        JsonObject kind = null;
        for (JsonObject s : server.store().where("warrant_settings", x -> ApiServer.sameCompany(c, x))) {
            for (JsonElement e : arr(s, "data")) {
                for (JsonElement step : arr(e.getAsJsonObject(), "stepCategory")) {
                    if (num(step.getAsJsonObject(), "transfer_type_id") == c.num("transfer_type_id", -1)) {
                        kind = e.getAsJsonObject();
                    }
                }
            }
        }
        if (kind == null) {
            return ApiServer.refuse("请选择过户类型");
        }
        JsonObject w = c.fields();
        w.addProperty("bargain_id", num(r, "id"));
        w.addProperty("company_id", num(r, "company_id"));
        w.addProperty("user_id", c.userId());
        w.addProperty("type_name", str(kind, "name"));
        w.addProperty("status", "申请中");
        w.add("steps", arr(kind, "stepCategory").deepCopy());
        w.addProperty("created_at", ApiServer.now());
        server.store().insert("warrants", w);
        JsonObject changes = new JsonObject();
        changes.addProperty("warrant_status", "申请中");
        changes.addProperty("warrant_id", num(w, "id"));
        server.store().update("bargains", num(r, "id"), changes);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "申请成功");
        return out;
    }

    /** The company's transfer kind (warrant_settings data) of a transfer type id, or null. */
    private static JsonObject transferKind(ApiServer.Call c, String typeId) {
        for (JsonObject s : server.store().where("warrant_settings", x -> ApiServer.sameCompany(c, x))) {
            for (JsonElement e : arr(s, "data")) {
                for (JsonElement step : arr(e.getAsJsonObject(), "stepCategory")) {
                    if (str(step.getAsJsonObject(), "transfer_type_id").equals(typeId)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The caller's company's warrant of an id, or null. */
    private static JsonObject warrantOf(ApiServer.Call c, long id) {
        JsonObject w = server.store().find("warrants", id);
        return w != null && ApiServer.sameCompany(c, w) ? w : null;
    }

    /** How far the transfer is: the steps done of all, and the step at hand. */
    private static String schedule(JsonObject w) {
        JsonArray steps = arr(w, "steps");
        int done = 0;
        String current = null;
        for (JsonElement e : steps) {
            JsonObject s = e.getAsJsonObject();
            if ("已完成".equals(str(Store.obj(s, "content"), "status"))) {
                done++;
            } else if (current == null) {
                current = str(s, "name");
            }
        }
        return current == null ? "已完成 " + done + "/" + steps.size() : current + " " + done + "/" + steps.size();
    }

    /** GetWarrantResult: the company's transfers, filtered by WarrantSearchParam, newest first. */
    private static JsonObject warrantList(ApiServer.Call c) {
        List<String> orgs = strings(c.params, "org_id");
        String status = c.param("status");
        String type = c.param("type");
        String handler = c.param("deal_id");
        String code = c.param("code");
        // the number searched (code_type, of warrant_search) and the day (date_type, of warrant_date_search; 录入日期 unless picked)
        String codeType = empty(c.params, "code_type") ? "agreement_no" : c.param("code_type");
        String dateType = empty(c.params, "date_type") ? "created_at" : c.param("date_type");
        String from = c.param("date_type_min");
        String to = c.param("date_type_max");
        String bank = c.param("bank");
        List<JsonObject> rows = server.store().where("warrants", w -> {
            if (!ApiServer.sameCompany(c, w)) {
                return false;
            }
            JsonObject deal = server.store().find("bargains", num(w, "bargain_id"));
            String number = str(w, codeType) != null ? str(w, codeType) : str(deal, codeType);
            return (orgs.isEmpty() || orgs.contains(str(deal, "org_id")))
                    && (status == null || status.isEmpty() || status.equals(str(w, "status")))
                    && (type == null || type.isEmpty() || type.equals(str(w, "transfer_type_id")))
                    && (handler == null || handler.isEmpty() || handler.equals(str(w, "deal_id")))
                    && (code == null || code.isEmpty() || String.valueOf(number).contains(code))
                    && NewHomeRoutes.inDates(empty(w, dateType) ? null : str(w, dateType), from, to)
                    && (bank == null || bank.isEmpty() || bank.equals(str(w, "bank_name")));
        });
        Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : rows) {
            JsonObject deal = server.store().find("bargains", num(w, "bargain_id"));
            JsonObject d = new JsonObject();
            d.addProperty("id", str(w, "id"));
            d.addProperty("agreement_no", str(deal, "agreement_no"));
            d.addProperty("client_name", str(deal, "client_name"));
            d.addProperty("owner_name", str(deal, "owner_name"));
            d.addProperty("deal_name", str(server.store().find("users", num(w, empty(w, "deal_id") ? "user_id" : "deal_id")), "name"));
            d.addProperty("created_at", str(w, "created_at"));
            d.addProperty("status", str(w, "status"));
            d.addProperty("transfer_type", str(w, "type_name"));
            d.addProperty("warrant_transfer_schedule", schedule(w));
            out.add(d);
        }
        return server.page(c, out, "data");
    }

    /** WarrantDetailResult: the transfer with its deal, handler, papers and steps (each with what was entered). */
    private static JsonObject warrantDetail(ApiServer.Call c) {
        JsonObject w = warrantOf(c, c.num("id", -1));
        if (w == null) {
            return ApiServer.refuse("权证不存在");
        }
        JsonObject deal = server.store().find("bargains", num(w, "bargain_id"));
        JsonObject kind = transferKind(c, str(w, "transfer_type_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", num(w, "id"));
        d.addProperty("bargain_id", num(w, "bargain_id"));
        d.addProperty("agreement_no", str(deal, "agreement_no"));
        d.addProperty("client_name", str(deal, "client_name"));
        d.addProperty("owner_name", str(deal, "owner_name"));
        d.addProperty("status", str(w, "status"));
        d.addProperty("transfer_type", str(w, "type_name"));
        d.addProperty("transfer_type_id", str(w, "transfer_type_id"));
        d.addProperty("deal_id", str(w, "deal_id"));
        d.addProperty("deal_name", str(server.store().find("users", num(w, "deal_id")), "name"));
        d.addProperty("start_at", str(w, "start_at"));
        d.addProperty("bank_name", str(w, "bank_name"));
        d.add("owner_paper", arr(kind, "owner_detail_paper").deepCopy());
        d.add("client_paper", arr(kind, "client_detail_paper").deepCopy());
        d.add("owner_checked_paper", arr(w, "owner_checked_paper").deepCopy());
        d.add("client_checked_paper", arr(w, "client_checked_paper").deepCopy());
        JsonArray steps = new JsonArray();
        for (JsonElement e : arr(w, "steps")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject step = new JsonObject();
            step.addProperty("id", str(s, "id"));
            step.addProperty("name", str(s, "name"));
            step.addProperty("step_num", str(s, "step_num"));
            step.addProperty("content_id", str(s, "content_id"));
            if (s.has("content")) {
                step.add("content", Store.obj(s, "content").deepCopy());
            }
            step.add("voher_img_urls", arr(s, "pics").deepCopy());
            step.addProperty("send_owner", bool(s, "sendOwner"));
            step.addProperty("send_client", bool(s, "sendClient"));
            steps.add(step);
        }
        d.add("steps", steps);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", str(w, "status"));
        out.add("data", d);
        return out;
    }

    /** WarrantWsParam: the transfer's kind, handler and start completed; the transfer is then under way. */
    private static JsonObject warrantTransfer(ApiServer.Call c) {
        JsonObject w = warrantOf(c, c.num("warrant_id", -1));
        if (w == null) {
            return ApiServer.refuse("权证不存在");
        }
        JsonObject kind = transferKind(c, c.param("transfer_type_id"));
        if (kind == null) {
            return ApiServer.refuse("请选择过户类型");
        }
        JsonObject handler = server.store().find("users", c.num("deal_id", -1));
        if (handler == null || !ApiServer.sameCompany(c, handler)) {
            return ApiServer.refuse("请选择办理人");
        }
        if (empty(c.params, "start_at")) {
            return ApiServer.refuse("请选择开始时间");
        }
        if ("已完成".equals(str(w, "status"))) {
            return ApiServer.refuse("过户已完成");
        }
        JsonObject changes = new JsonObject();
        if (!c.param("transfer_type_id").equals(str(w, "transfer_type_id"))) {
            changes.add("steps", arr(kind, "stepCategory").deepCopy());
        }
        changes.addProperty("transfer_type_id", c.param("transfer_type_id"));
        changes.addProperty("type_name", str(kind, "name"));
        changes.addProperty("deal_id", c.param("deal_id"));
        for (String f : new String[]{"start_at", "bank_name", "financial_institution", "subbranch"}) {
            changes.addProperty(f, c.param(f));
        }
        changes.addProperty("status", "办理中");
        server.store().update("warrants", num(w, "id"), changes);
        JsonObject dealChanges = new JsonObject();
        dealChanges.addProperty("warrant_status", "办理中");
        server.store().update("bargains", num(w, "bargain_id"), dealChanges);
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "保存成功");
        return out;
    }

    /** WarrantTrackBean: the progress of a step entered; the papers now at hand kept; all steps done ends the transfer. */
    private static JsonObject warrantStep(ApiServer.Call c) {
        JsonObject w = warrantOf(c, c.num("warrant_id", -1));
        if (w == null) {
            return ApiServer.refuse("权证不存在");
        }
        if ("申请中".equals(str(w, "status"))) {
            return ApiServer.refuse("请先完善过户信息");
        }
        String status = c.param("status");
        if (!"未办理".equals(status) && !"办理中".equals(status) && !"已完成".equals(status)) {
            return ApiServer.refuse("请选择进度状态");
        }
        if ("已完成".equals(status) && empty(c.params, "end_at")) {
            return ApiServer.refuse("请选择完成时间");
        }
        JsonObject step = null;
        for (JsonElement e : arr(w, "steps")) {
            if (str(e.getAsJsonObject(), "id").equals(c.param("step_id"))) {
                step = e.getAsJsonObject();
            }
        }
        if (step == null) {
            return ApiServer.refuse("办理步骤不存在");
        }
        JsonObject content = new JsonObject();
        content.addProperty("status", status);
        content.addProperty("description", c.param("description"));
        content.addProperty("owner_message", c.param("source_message"));
        content.addProperty("client_message", c.param("client_message"));
        content.addProperty("updated_at", "已完成".equals(status) ? c.param("end_at") : ApiServer.now());
        step.add("content", content);
        step.addProperty("content_id", str(step, "id"));
        step.add("pics", arr(c.params, "pics").deepCopy());
        step.addProperty("sendOwner", bool(c.params, "sendOwner"));
        step.addProperty("sendClient", bool(c.params, "sendClient"));
        for (String[] p : new String[][]{{"checkOwnerValue", "owner_checked_paper"}, {"checkClientValue", "client_checked_paper"}}) {
            JsonArray checked = arr(w, p[1]);
            for (String paper : strings(c.params, p[0])) {
                if (!Store.has(w, p[1], paper)) {
                    checked.add(paper);
                }
            }
            w.add(p[1], checked);
        }
        if (schedule(w).startsWith("已完成")) {
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "已完成");
            changes.addProperty("end_at", c.param("end_at"));
            server.store().update("warrants", num(w, "id"), changes);
            JsonObject dealChanges = new JsonObject();
            dealChanges.addProperty("warrant_status", "已完成");
            dealChanges.addProperty("warrant_end_at", c.param("end_at"));
            server.store().update("bargains", num(w, "bargain_id"), dealChanges);
        }
        JsonObject out = ApiServer.ok();
        out.addProperty("message", "提交成功");
        return out;
    }

    /** MessageBean: what the owner (checkOwnerValue) or client still has to bring for the step's transfer kind. */
    private static JsonObject warrantMessage(ApiServer.Call c) {
        JsonObject kind = null;
        for (JsonObject s : server.store().where("warrant_settings", x -> ApiServer.sameCompany(c, x))) {
            for (JsonElement e : arr(s, "data")) {
                for (JsonElement step : arr(e.getAsJsonObject(), "stepCategory")) {
                    if (str(step.getAsJsonObject(), "id").equals(c.vars.get("id"))) {
                        kind = e.getAsJsonObject();
                    }
                }
            }
        }
        if (kind == null) {
            return ApiServer.refuse("办理步骤不存在");
        }
        JsonObject out = ApiServer.ok();
        String[][] sides = {{"checkOwnerValue", "owner_detail_paper", "owner_message", "业主"},
                {"checkClientValue", "client_detail_paper", "client_message", "客户"}};
        for (String[] side : sides) {
            if (!c.params.has(side[0])) {
                continue;
            }
            List<String> have = strings(c.params, side[0]);
            List<String> missing = new ArrayList<>();
            for (JsonElement e : arr(kind, side[1])) {
                if (!have.contains(e.getAsString())) {
                    missing.add(e.getAsString());
                }
            }
            out.addProperty(side[2], missing.isEmpty() ? side[3] + "资料已备齐" : "请" + side[3] + "准备：" + String.join("、", missing));
        }
        return out;
    }

    /** The warrants page (WarrantsActivity): the company's transfers and how far each is. */
    private static JsonObject warrantPage(ApiServer.Call c) {
        StringBuilder html = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"></head><body><h3>权证</h3><ul>");
        for (JsonObject w : server.store().where("warrants", w -> ApiServer.sameCompany(c, w))) {
            JsonObject deal = server.store().find("bargains", num(w, "bargain_id"));
            html.append("<li>").append(str(deal, "agreement_no")).append(" ").append(str(w, "type_name"))
                    .append(" ").append(str(w, "status")).append(" ").append(schedule(w)).append("</li>");
        }
        html.append("</ul></body></html>");
        JsonObject out = new JsonObject();
        out.addProperty("_html", html.toString());
        return out;
    }

    // =====================================================================================
    // Deal follow-ups
    // =====================================================================================

    /** BargainTrackBean: a follow-up of a deal; the note is required, 8 characters at least. */
    private static JsonObject addBargainTrace(ApiServer.Call c) {
        JsonObject deal = server.store().find("bargains", c.num("bargain_id", -1));
        if (deal == null || !ApiServer.sameCompany(c, deal)) {
            return ApiServer.refuse("成交不存在");
        }
        String note = str(c.params, "description") == null ? "" : str(c.params, "description").trim();
        if (note.isEmpty()) {
            return ApiServer.refuse("备注不能为空");
        }
        if (note.length() < 8) {
            return ApiServer.refuse("备注至少输入8个字");
        }
        JsonObject t = c.fields();
        t.addProperty("description", note);
        t.addProperty("bargain_id", num(deal, "id"));
        t.addProperty("user_id", c.userId());
        if (empty(t, "trace_type")) {
            t.addProperty("trace_type", "手动录入");
        }
        t.addProperty("created_at", ApiServer.now());
        t.addProperty("updated_at", ApiServer.now());
        server.store().insert("bargain_traces", t);
        JsonObject out = ApiServer.ok();
        out.addProperty("id", num(t, "id"));
        return out;
    }

    /** BargainTrackListBean: the follow-ups of one deal, newest first. */
    private static JsonObject bargainTraces(ApiServer.Call c) {
        String bargain = c.param("bargain_id");
        List<JsonObject> rows = server.store().where("bargain_traces", t -> String.valueOf(num(t, "bargain_id")).equals(bargain));
        Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject d = new JsonObject();
            for (String f : new String[]{"description", "trace_type", "updated_at", "source_id", "client_id", "call_time", "link"}) {
                d.addProperty(f, str(t, f));
            }
            d.add("image_url", arr(t, "image_url").deepCopy());
            JsonObject agent = server.store().find("users", num(t, "user_id"));
            d.addProperty("agent_info", str(server.store().find("orgs", num(agent, "org_id")), "name") + "-" + str(agent, "name"));
            d.addProperty("agent_status", bool(agent, "disabled") ? "离职" : "在职");
            JsonObject source = server.store().find("sources", num(t, "source_id"));
            if (source != null) {
                JsonObject so = new JsonObject();
                so.addProperty("id", str(source, "id"));
                so.addProperty("title", str(source, "title"));
                d.add("source", so);
            }
            JsonObject client = server.store().find("clients", num(t, "client_id"));
            if (client != null) {
                JsonObject cl = new JsonObject();
                cl.addProperty("id", str(client, "id"));
                cl.addProperty("name", str(client, "name"));
                cl.addProperty("type", str(client, "category"));
                d.add("client", cl);
            }
            out.add(d);
        }
        return server.page(c, out, "data");
    }

    /** GetScheduleDetailHouseList: the listings of one's appointment, of those asked for. */
    private static JsonObject scheduleSources(ApiServer.Call c) {
        JsonObject r = server.store().find("schedules", c.idVar());
        JsonObject maker = r == null ? null : server.store().find("users", num(r, "user_id"));
        if (r == null || maker == null || !ApiServer.sameCompany(c, maker)) {
            return ApiServer.refuse("日程不存在");
        }
        List<String> ids = new ArrayList<>();
        for (String id : strings(c.params, "source_ids")) {
            if (id.equals(str(r, "source_id"))) {
                ids.add(id);
            }
        }
        return sourcesByIds(c, ids);
    }

    /** TargetHouses / HouseInfo rows: the company's listings of these ids (owners left out). */
    private static JsonObject sourcesByIds(ApiServer.Call c, List<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject src : server.store().where("sources", x -> ApiServer.sameCompany(c, x) && ids.contains(str(x, "id")))) {
            JsonObject o = src.deepCopy();
            o.remove("owners");
            o.addProperty("address", str(src, "title"));
            o.addProperty("district", str(src, "district_name"));
            o.addProperty("agent", str(server.store().find("users", num(src, "agent_id")), "name"));
            rows.add(o);
        }
        return server.page(c, rows, "data");
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static boolean empty(JsonObject r, String field) {
        String v = str(r, field);
        return v == null || v.trim().isEmpty();
    }

    /** A field sent as a JSON array (or one value) as strings. */
    static List<String> strings(JsonObject params, String field) {
        List<String> out = new ArrayList<>();
        if (params.has(field) && params.get(field).isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray(field)) {
                if (!e.isJsonNull()) {
                    out.add(e.getAsString());
                }
            }
        } else if (str(params, field) != null && !str(params, field).isEmpty()) {
            out.add(str(params, field));
        }
        return out;
    }
}
