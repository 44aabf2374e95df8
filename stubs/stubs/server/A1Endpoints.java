/*
 * Stand-in backend, part A1 (base library and app config): the endpoints that the base code calls.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class A1Endpoints {

    /** Part A1's server state. */
    public static final class State {
        /** The main API address handed out; null: the address the request came in on. */
        public volatile String mainHost;
        /** Backup API addresses, in the order the app should try them. */
        public final List<String> backupHosts = new CopyOnWriteArrayList<>();
        /** The account-centre entrances of each user (title, titleEn, jumpLink, operationType). */
        public final Map<String, List<Map<String, String>>> entrances = new ConcurrentHashMap<>();
    }

    private A1Endpoints() {
    }

    static void register(StubServer server) {
        // HostManager.fetchServerConfig: the main address and the ordered backups
        server.get("/bff/common/normal/hosts", call -> {
            State state = call.server().state(State.class);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("mainHost", state.mainHost != null ? state.mainHost : call.baseUrl());
            config.put("backupHosts", new ArrayList<>(state.backupHosts));
            return config;
        });
        // PortalApi.getAccountCenter: the logged-in user's entrances
        server.get("/bff/portal/account/center/base", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("entranceList", new ArrayList<>(state.entrances.getOrDefault(user, new ArrayList<>())));
            return data;
        });
    }
}
