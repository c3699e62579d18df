// Stand-in server (stands in for the app's backend): the start path's endpoints — device login,
// the signed-address list, the event-log uploads and the agreement pages.
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartAreas implements StandInServer.Area {

    @Override
    public void register(StandInServer server) {
        server.add(endpoint(StandInServer.API + "user/userlogin", StartAreas::login));
        server.add(endpoint(StandInServer.API + "app/enclist", StartAreas::encList));
        server.add(endpoint(StandInServer.API + "ad/log", (r, s) -> storeLogs("ad", r, s)));
        server.add(endpoint(StandInServer.API + "inner/log", (r, s) -> storeLogs("inner", r, s)));
        server.add(endpoint("/xy/zzsb/yhxy/hw.html", (r, s) -> page("用户协议", r)));
        server.add(endpoint("/xy/zzsb/ysxy/hw.html", (r, s) -> page("隐私政策", r)));
    }

    interface Answer {
        Object answer(StandInServer.Request request, ServerState state) throws Exception;
    }

    static Endpoint endpoint(String path, Answer answer) {
        return new Endpoint() {
            @Override
            public String path() {
                return path;
            }

            @Override
            public Object answer(StandInServer.Request request, ServerState state) throws Exception {
                return answer.answer(request, state);
            }
        };
    }

    /**
     * Logs a device in by its hardware id, registering it the first time. A session token that has
     * expired is renewed first (801 with the new token).
     */
    static Object login(StandInServer.Request r, ServerState s) throws Exception {
        String hardware = r.query.get("hardwareInfo");
        if (hardware == null || hardware.isEmpty()) {
            throw new StandInServer.HttpError(400, StandInServer.error(400, "hardwareInfo missing"));
        }
        String session = r.query.getOrDefault("sessionToken", "");
        ServerState.User user;
        boolean registered = false;
        synchronized (s) {
            user = s.users.get(hardware);
            if (user != null && session.equals(user.token)) {
                s.checkToken(session);
            } else if (user == null) {
                user = s.register(hardware);
                registered = true;
            } else if (user.tokenExpiresAt < System.currentTimeMillis()) {
                s.newToken(user);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hardwareInfo", hardware);
        data.put("hasphone", "0");
        data.put("headimg", "");
        data.put("indexType", "0");
        data.put("isRegister", registered ? "1" : "0");
        data.put("loginstatus", "1");
        data.put("naturalStatus", user.naturalStatus);
        data.put("nickname", "游客" + user.uid);
        data.put("noviceTaskInfo", java.util.Collections.singletonMap("completeStatus", user.questionNumber > 0 ? "1" : "0"));
        data.put("registerTime", user.registerTime);
        data.put("token", user.token);
        data.put("uid", user.uid);
        return StandInServer.ok(data);
    }

    /** The addresses whose requests must be signed, as EncryptBean's list. */
    static Object encList(StandInServer.Request r, ServerState s) {
        List<Map<String, Object>> list = new ArrayList<>();
        int pid = 1;
        for (String path : s.signedPaths) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("needsign", "1");
            d.put("pid", pid++);
            d.put("status", "1");
            d.put("url", "/" + path);
            list.add(d);
        }
        return StandInServer.ok(list);
    }

    /** Stores a batch {"json": "[...]", "token": ...} of a logged-in user; 401 otherwise. */
    static Object storeLogs(String kind, StandInServer.Request r, ServerState s) throws Exception {
        Map<String, Object> body = r.json();
        if (s.byToken((String) body.get("token")) == null) {
            throw new StandInServer.HttpError(401, StandInServer.error(401, "not logged in"));
        }
        List<Object> entries = StandInServer.GSON.fromJson((String) body.get("json"), new TypeToken<List<Object>>() {}.getType());
        List<String> lines = new ArrayList<>();
        for (Object e : entries) lines.add(StandInServer.GSON.toJson(e));
        int total = s.storeLogs(kind, lines);
        return StandInServer.error(0, "stored " + lines.size() + " of " + total);
    }

    static Object page(String title, StandInServer.Request r) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>渠道 "
                + r.query.getOrDefault("c", "") + "</p></body></html>";
    }
}
