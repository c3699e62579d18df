// Stand-in server: the addresses the task/mine pages reach through the JS bridge's requestUrl
// (the app's backend, which can't be had), and WeChat's sign-in API (sns/oauth2/access_token,
// sns/userinfo; the "wx_url" setting points WxLoginHelper here), which is not rebuilt either.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BridgeArea implements StandInServer.Area {
    /** Task ids each user has collected the reward of, by uid. */
    private final Map<Integer, Set<String>> received = new HashMap<>();
    /** WeChat codes already exchanged, and the openid each access token was issued for. */
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.add(StartAreas.endpoint(StandInServer.API + "task/userInfo", (r, s) -> userInfo(r.user())));
        server.add(StartAreas.endpoint(StandInServer.API + "task/receive", this::receive));
        server.add(StartAreas.endpoint("/sns/oauth2/access_token", (r, s) -> accessToken(r)));
        server.add(StartAreas.endpoint("/sns/userinfo", (r, s) -> wxUserInfo(r)));
    }

    static Object userInfo(ServerState.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", u.uid);
        d.put("naturalStatus", u.naturalStatus);
        d.put("questionNumber", u.questionNumber);
        d.put("correct", u.correct);
        d.put("streak", u.streak);
        return StandInServer.ok(d);
    }

    /** Collects a task's reward once: taskId from the JSON body or the query; code 1 the second time. */
    private synchronized Object receive(StandInServer.Request r, ServerState s) throws Exception {
        ServerState.User u = r.user();
        Object taskId = r.query.containsKey("taskId") ? r.query.get("taskId") : r.json().get("taskId");
        if (taskId == null) throw new StandInServer.HttpError(400, StandInServer.error(400, "taskId missing"));
        Set<String> mine = received.computeIfAbsent(u.uid, k -> new HashSet<>());
        if (!mine.add(String.valueOf(taskId))) return StandInServer.error(1, "已领取");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("taskId", String.valueOf(taskId));
        d.put("received", mine.size());
        return StandInServer.ok(d);
    }

    /** A code is good once; the token it gives is tied to an openid made from app id and code. */
    private synchronized Object accessToken(StandInServer.Request r) throws Exception {
        String code = r.query.get("code");
        if (!"authorization_code".equals(r.query.get("grant_type")) || code == null || code.isEmpty()) {
            return wxError(40029, "invalid code");
        }
        if (!usedCodes.add(code)) return wxError(40163, "code been used");
        String openid = "o" + StandInServer.md5(r.query.get("appid") + code).substring(0, 27);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, openid);
        // Neither the secret is checked nor a refresh_token returned here, unlike WeChat, which
        // checks the app secret and returns one.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("openid", openid);
        m.put("scope", "snsapi_userinfo");
        return m;
    }

    private synchronized Object wxUserInfo(StandInServer.Request r) {
        String openid = r.query.get("openid");
        // A token here never lapses, though expires_in says 7200 seconds; WeChat rejects it after
        // that.
        if (openid == null || !openid.equals(tokens.get(r.query.get("access_token")))) {
            return wxError(40001, "invalid credential");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", openid);
        m.put("nickname", "微信用户" + openid.substring(1, 7));
        m.put("headimgurl", "");
        return m;
    }

    static Map<String, Object> wxError(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }
}
