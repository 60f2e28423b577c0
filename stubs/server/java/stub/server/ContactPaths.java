/* Stand-in for the app's backend (test/start support, not app code): contact sync
 * (/appservice/platform/getRowData and /UPMS_SERVER_IMAPP/rest/PlatformPublicServ/getRowData:
 * employee rows, or gzip+base64 SQLite files cont.db/tb_employee and dept.db/DepartmentInfo),
 * visible mobiles, the white list and the managers' "manager mode". */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class ContactPaths implements BackendServer.Group {
    /** Columns of tb_employee as the app inserts and reads them (EmployeeUpdateThread, Contact). */
    static final String[] EMPLOYEE_COLUMNS = {"id", "deptcode", "postname", "enddate", "city_name", "email", "topname",
            "fatpsncode", "poststat", "user_icon", "fatdeptname", "workcode", "sex", "mobile", "postcode", "deptname",
            "modifiedtime", "psnname", "fatdeptcode", "ismainjob", "psnendflag", "Pk_org", "pinyinname"};
    /** The JSON names of the same values, in the same order (the app's "eamil" included). */
    static final String[] EMPLOYEE_KEYS = {"id", "dept_code", "postname", "enddate", "city_name", "eamil", "fatpsnname",
            "fatpsncode", "poststat", "user_icon", "fatdeptname", "workcode", "sex", "mobile", "postcode", "dept_name",
            "updateTime", "psnname", "fatdeptcode", "ismainjob", "psnendflag", "orgcode", "pinyinname"};
    /** Columns of DepartmentInfo (Department.fromCursor and the queries of ContactRepository). */
    static final String[] DEPT_COLUMNS = {"dept_code", "dept_name", "dept_principal", "code_principal", "parent_code",
            "cnt", "LEVS", "pk_org", "dept_name_py"};

    private final Store store;

    ContactPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) throws IOException {
        synchronized (store) {
            switch (r.path) {
                case "/appservice/platform/getRowData":
                case "/UPMS_SERVER_IMAPP/rest/PlatformPublicServ/getRowData": {
                    if (store.userOf(r.p("token")) == null) return badToken();
                    String table = r.p("tablename");
                    boolean changed = changedSince(r.p("updateTime"));
                    switch (table) {
                        case "employee": {
                            // EmployeeUpdateThread: {code, count, data:{updaterows:[...], expire}}
                            JsonArray rows = new JsonArray();
                            if (changed) for (JsonObject u : store.users) rows.add(employee(u));
                            return ok("msg", "操作成功", "count", rows.size(),
                                    "data", obj("updaterows", rows, "expire", store.now() + 24 * 3600 * 1000L));
                        }
                        case "employee_binary":
                        case "department_binary": {
                            // ContactUpdateThread / DeptUpdateThread: {code, count, data:[{binaryData}]}
                            if (!changed) return ok("msg", "操作成功", "count", 0);
                            boolean emp = table.startsWith("employee");
                            byte[] db = emp ? employeeDb() : deptDb();
                            return ok("msg", "操作成功", "count", emp ? store.users.size() : store.departments.size(),
                                    "data", one(obj("binaryData", gzipBase64(db))));
                        }
                        default: {
                            // one person by id (ContactUpdateCallback, UserIconCallback): data = [row]
                            JsonObject u = store.userById(table);
                            JsonArray rows = new JsonArray();
                            if (u != null) rows.add(employee(u));
                            return ok("msg", "操作成功", "data", rows);
                        }
                    }
                }
                case "/appservice/platform/getVisibleMobiles": {
                    // ChatApi.syncPostGetVisibleMobiles: data = [{id (number), mobile}]
                    if (store.userOf(r.p("token")) == null) return badToken();
                    JsonArray a = new JsonArray();
                    for (JsonObject u : store.users)
                        if (!hidden(u)) a.add(obj("id", Long.parseLong(s(u, "id")), "mobile", s(u, "mobile")));
                    return ok("data", a);
                }
                case "/appservice/whiteList/get": {
                    // WhiteListManager: {code, hash, data:[ids]}
                    if (store.userOf(r.p("token")) == null) return badToken();
                    JsonArray ids = new JsonArray();
                    for (JsonObject u : store.users) if ("1".equals(s(u, "whiteList"))) ids.add(s(u, "id"));
                    return ok("hash", Store.md5(ids.toString().getBytes()), "data", ids);
                }
                case "/appservice/whiteList/getManagerMode": {
                    // data: true when one of employeeIds has manager mode on
                    if (store.userOf(r.p("token")) == null) return badToken();
                    boolean on = false;
                    JsonArray ids = r.json != null && r.json.has("employeeIds") && r.json.get("employeeIds").isJsonArray()
                            ? r.json.getAsJsonArray("employeeIds") : new JsonArray();
                    for (JsonElement id : ids) {
                        JsonObject u = store.userById(id.getAsString());
                        on |= u != null && "true".equals(s(u, "managerMode"));
                    }
                    return ok("data", on);
                }
                case "/appservice/whiteList/updateManagerMode": {
                    JsonObject me = store.userOf(r.p("token"));
                    if (me == null) return badToken();
                    me.addProperty("managerMode", r.pi("seniorManagerMode", 0) == 1);
                    return ok("msg", "操作成功");
                }
                default:
                    return null;
            }
        }
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private boolean hidden(JsonObject u) {
        return "true".equals(s(u, "hideMobile"));
    }

    /** True when the app's last sync time (device time, "yyyy-MM-dd kk:mm:ss") is empty or older than the data. */
    private boolean changedSince(String updateTime) {
        if (updateTime.trim().isEmpty()) return true;
        try {
            return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(updateTime.trim()).getTime() < store.contactsChanged;
        } catch (ParseException e) {
            return true;
        }
    }

    /** One person as the app's JSON row (keys of EMPLOYEE_KEYS). */
    JsonObject employee(JsonObject u) {
        JsonObject dept = store.dept(s(u, "dept"));
        JsonObject parent = dept == null ? null : store.dept(s(dept, "parent"));
        JsonObject boss = store.userById(s(u, "boss"));
        String[] v = {s(u, "id"), s(u, "dept"), s(u, "post"), "", s(u, "city"), s(u, "email"), s(boss, "name"),
                s(boss, "workcode"), "Y", s(u, "icon"), s(parent, "name"), s(u, "workcode"), s(u, "sex"),
                hidden(u) ? "" : s(u, "mobile"), "", s(dept, "name"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(store.contactsChanged)), s(u, "name"),
                s(parent, "code"), "Y", "Y", orgOf(dept), u.has("py") ? s(u, "py") : s(u, "login")};
        JsonObject o = new JsonObject();
        for (int i = 0; i < v.length; i++) o.addProperty(EMPLOYEE_KEYS[i], v[i]);
        return o;
    }

    private String orgOf(JsonObject dept) {
        return dept == null ? "" : s(dept, "org");
    }

    private byte[] employeeDb() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject u : store.users) {
            JsonObject e = employee(u);
            String[] row = new String[EMPLOYEE_KEYS.length];
            for (int i = 0; i < row.length; i++) row[i] = s(e, EMPLOYEE_KEYS[i]);
            rows.add(row);
        }
        return new SqliteFile().table("tb_employee", EMPLOYEE_COLUMNS, rows).build();
    }

    private byte[] deptDb() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject d : store.departments) {
            JsonObject head = store.userById(s(d, "principal"));
            rows.add(new String[]{s(d, "code"), s(d, "name"), s(head, "name"), s(d, "principal"), s(d, "parent"),
                    String.valueOf(headcount(s(d, "code"))), String.valueOf(store.level(d)), s(d, "org"), ""});
        }
        return new SqliteFile().table("DepartmentInfo", DEPT_COLUMNS, rows).build();
    }

    /** People of the department and all its sub-departments. */
    private int headcount(String code) {
        int n = 0;
        for (JsonObject u : store.users) {
            for (JsonObject d = store.dept(s(u, "dept")); d != null; d = store.dept(s(d, "parent")))
                if (s(d, "code").equals(code)) {
                    n++;
                    break;
                }
        }
        return n;
    }

    private static String gzipBase64(byte[] b) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(b);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
