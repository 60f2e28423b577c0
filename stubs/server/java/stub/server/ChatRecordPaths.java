/* Stand-in for the app's backend (test/start support, not app code): the chat history
 * (/appservice/chatrecord/get, ChatHistoryActivity through RemoteMessageLoader) over the messages the
 * IM stand-in routed, kept in Store.chatRecords (wire it with broker.setPublishListener(store::record)). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class ChatRecordPaths implements BackendServer.Group {
    private final Store store;

    ChatRecordPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        if (!r.path.equals("/appservice/chatrecord/get")) return null;
        // ChatRecordCallback: {token, pageNumber (from 0), pageSize, msgfrom (the user), msgto (chat id), type 0|1};
        // the app reads {code 0, total, data: newest first [{payload, msgfrom, msgto, topic, ctimestamp}]}
        synchronized (store) {
            JsonObject me = store.userOf(r.p("token"));
            if (me == null) return badToken();
            String user = s(me, "id"), to = r.p("msgto");
            int type = r.pi("type", 0), page = r.pi("pageNumber", 0), size = r.pi("pageSize", 20);
            if (type == 1 && !store.groupMembers(to).contains(user)) return fail(1, "不是群成员");
            List<JsonObject> chat = new ArrayList<>();
            for (int i = store.chatRecords.size() - 1; i >= 0; i--) {
                JsonObject m = store.chatRecords.get(i);
                if (m.get("type").getAsInt() != type) continue;
                if (type == 1 ? s(m, "msgto").equals(to)
                        : s(m, "msgfrom").equals(user) && s(m, "msgto").equals(to) || s(m, "msgfrom").equals(to) && s(m, "msgto").equals(user))
                    chat.add(m);
            }
            JsonArray data = new JsonArray();
            for (int i = page * size; i < Math.min(chat.size(), (page + 1) * size); i++) data.add(chat.get(i));
            return ok("total", chat.size(), "data", data);
        }
    }
}
