/* Stand-in for the app's backend (test/start support, not app code): the workflow service of the
 * approval screens (POST /workflow/flow/service with {serviceName, token, data}: getAuditList,
 * getAuditedList, getAuditBill, getAuditedBill, audit; /workflow/flow/service/<service> with
 * getRelatedBill), the form templates (/platformServ/template/listTemplate) and the attachments
 * (/store/icon/<first two chars>/<file name>). Applications are "approvals" of the data file: one
 * without "state" waits for its approver; audit sets state approved/rejected, which moves it to the
 * approver's done list. Templates, linked bills and attachments are flowTemplates, flowRelated and
 * flowFiles of the data file. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class FlowPaths implements BackendServer.Group {
    private static final String SERVICE = "/workflow/flow/service";
    private final Store store;

    FlowPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            if (r.path.startsWith("/store/icon/")) {
                // DownloadTask2: the file named by the last segment
                JsonObject files = Store.obj(store.data, "flowFiles");
                return files.has(r.name()) ? new Reply(200, "application/octet-stream",
                        s(files, r.name()).getBytes(StandardCharsets.UTF_8)) : null;
            }
            JsonObject me = store.userOf(r.p("token"));
            if (me == null) return badToken();
            JsonObject data = r.json == null ? new JsonObject() : Store.obj(r.json, "data");
            if (r.path.equals("/platformServ/template/listTemplate")) {
                // TemplateRequestCallback: data[0].templateContent
                JsonArray list = new JsonArray();
                JsonObject all = Store.obj(store.data, "flowTemplates");
                if (all.has(r.p("templateName")))
                    list.add(obj("templateName", r.p("templateName"), "templateContent", all.get(r.p("templateName"))));
                return ok("msg", "success", "data", list);
            }
            if (r.path.startsWith(SERVICE + "/")) {
                // LinkOrderActivity: getRelatedBill of the linked bill "id" of this service
                JsonObject bills = Store.obj(Store.obj(store.data, "flowRelated"), r.path.substring(SERVICE.length() + 1));
                if (!bills.has(s(data, "id"))) return fail(1, "关联单据不存在");
                return bill(bills.getAsJsonObject(s(data, "id")));
            }
            if (!r.path.equals(SERVICE)) return null;
            String uid = s(me, "id");
            switch (r.p("serviceName")) {
                case "getAuditList":
                case "getAuditedList": {
                    // ExamineListFragment: orders [start, end) of the user's to-do (oldest first)
                    // or done (last audited first) list, all types or one p_document_type
                    boolean done = r.p("serviceName").equals("getAuditedList");
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject a : approvals())
                        if (s(a, "approver").equals(uid) && s(a, "state").isEmpty() != done
                                && (s(data, "p_document_type").equals("ALL") || s(data, "p_document_type").equals(s(a, "category"))))
                            list.add(a);
                    list.sort(done ? Comparator.comparingLong((JsonObject a) -> -(a.has("auditedAt") ? a.get("auditedAt").getAsLong() : 0))
                            : Comparator.comparing((JsonObject a) -> s(a, "date")));
                    JsonArray page = new JsonArray();
                    int start = Math.max(0, num(data, "start")), end = Math.min(list.size(), num(data, "end"));
                    for (int i = start; i < end; i++) page.add(order(list.get(i)));
                    return ok("msg", "success", "data", page);
                }
                case "getAuditBill": {
                    // OrderDetailActivity: the form of an application the user approves or approved
                    JsonObject a = byId(s(data, "id"));
                    if (a == null || !s(a, "approver").equals(uid)) return fail(1, "单据不存在");
                    return bill(Store.obj(a, "form"));
                }
                case "getAuditedBill": {
                    // LastApplyActivity: the applicant's latest other application before this one
                    JsonObject a = byId(s(data, "id")), last = null;
                    if (a == null || !s(a, "approver").equals(uid)) return fail(1, "单据不存在");
                    for (JsonObject b : approvals())
                        if (b != a && s(b, "applicant").equals(s(a, "applicant")) && s(b, "date").compareTo(s(a, "date")) < 0
                                && (last == null || s(b, "date").compareTo(s(last, "date")) > 0)) last = b;
                    if (last == null) return fail(1, "没有上次申请");
                    return bill(Store.obj(last, "form"));
                }
                case "audit": {
                    // OrderDetailActivity (AuditTokenCallback): approve or reject p_record_id with a comment
                    JsonObject a = byId(s(data, "p_record_id").replaceFirst("^R", ""));
                    if (a == null || !s(a, "approver").equals(uid) || !s(a, "state").isEmpty())
                        return fail(1, "单据已处理或不存在");
                    if (s(data, "p_comment").trim().isEmpty()) return fail(1, "审批意见不能为空");
                    String action = s(data, "p_action");
                    if (!action.equals("approve") && !action.equals("reject")) return fail(1, "未知操作：" + action);
                    a.addProperty("state", action.equals("approve") ? "approved" : "rejected");
                    a.addProperty("comment", s(data, "p_comment"));
                    a.addProperty("auditedAt", store.now());
                    a.add("values", Store.obj(data, "ori"));
                    return ok("msg", "success");
                }
                default:
                    return fail(1, "未知服务：" + r.p("serviceName"));
            }
        }
    }

    private List<JsonObject> approvals() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.arr(store.data, "approvals")) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject byId(String id) {
        for (JsonObject a : approvals()) if (s(a, "id").equals(id)) return a;
        return null;
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {data:{p_response_json: form with its "ori" values}}: OrderDetailRequestCallback. */
    private static Reply bill(JsonObject form) {
        JsonObject f = form.deepCopy();
        if (!f.has("ori")) f.add("ori", new JsonObject());
        return ok("msg", "success", "data", obj("p_response_json", f));
    }

    /** One list row as the app's Order reads it. */
    private JsonObject order(JsonObject a) {
        JsonObject o = obj("id", s(a, "id"), "record_id", "R" + s(a, "id"), "document_number", s(a, "number"),
                "employee_desc", s(store.userById(s(a, "applicant")), "name"), "creation_date_view", s(a, "date"),
                "instance_desc", s(a, "reason"), "order_type", s(a, "title"), "mapped_document_type", s(a, "template"),
                "workflow_category", s(a, "category"), "flowtype", "1", "workflow_code", "WF_" + s(a, "template"),
                "status", s(a, "state"), "last_approved_name", s(a, "state").isEmpty() ? "" : s(store.userById(s(a, "approver")), "name"));
        if (a.has("amount")) o.addProperty("instance_amount", s(a, "amount"));
        return o;
    }
}
