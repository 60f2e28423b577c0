package me.ele.qichat;

import android.content.Context;

import com.support.util.FileCacheUtils;

import me.ele.qichat.core.api.ApiClient;
import me.ele.qichat.utils.UrlConfigLoader;
import stub.server.BackendServer;
import stub.server.MqttBroker;

/**
 * The host's part in tests: starts the backend and IM stand-ins once on 127.0.0.1 and writes the
 * app's own host settings (its "urls" file) so that every base points at them.
 */
public final class Stands {
    public static BackendServer backend;
    public static MqttBroker broker;

    private Stands() {
    }

    public static synchronized void start() {
        if (backend != null) {
            return;
        }
        try {
            backend = new BackendServer(0).start();
            broker = new MqttBroker(backend.store()::groupMembers, backend.store()::userIdOf);
            broker.start(0);
            backend.setMqtt("127.0.0.1", broker.getPort());
            stub.server.MucPaths.announce = (user, notice) -> broker.publishTo(user, MqttBroker.topic(2, "sys_group"), notice);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the "urls" file and points the static URL fields at the stand-ins. */
    public static void pointAppAt(Context context) {
        start();
        FileCacheUtils.saveDataToInternal(context, backend.urlsJson(), UrlConfigLoader.URL_FILE_NAME);
        String base = backend.baseUrl();
        ApiClient.WORKFLOW_POST_URL = base + "/workflow/flow/service";
        ApiClient.WORKFLOW_TEMPLATE_URL = base + "/platformServ/template/listTemplate";
        ApiClient.ACT_FILE_URL = base + "/store/icon/";
    }
}
