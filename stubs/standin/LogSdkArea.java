// Stand-in server (stands in for the log SDK's backend, which can't be had): the log SDK's
// prom/log address. It takes the log lines as a query (json, locateTime) or as a JSON body with the
// same fields, checks each line carries an app key and a type, and stores them under "prom".
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogSdkArea implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        server.add(StartAreas.endpoint(StandInServer.LOG + "prom/log", LogSdkArea::promLog));
    }

    static Object promLog(StandInServer.Request r, ServerState s) throws Exception {
        Object json = r.query.containsKey("json") ? r.query.get("json") : r.json().get("json");
        if (!(json instanceof String)) throw new StandInServer.HttpError(400, StandInServer.error(400, "no json"));
        List<Map<String, Object>> entries = StandInServer.GSON.fromJson((String) json, new TypeToken<List<Map<String, Object>>>() {}.getType());
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            if (e == null || e.get("type") == null || "".equals(e.get("appkey")) || e.get("appkey") == null) {
                throw new StandInServer.HttpError(400, StandInServer.error(400, "log line without appkey or type"));
            }
            lines.add(StandInServer.GSON.toJson(e));
        }
        int total = s.storeLogs("prom", lines);
        return StandInServer.error(0, "stored " + lines.size() + " of " + total);
    }
}
