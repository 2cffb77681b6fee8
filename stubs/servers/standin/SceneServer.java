package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the scene server of the scene SDK (com.prirato): activity config per entry id,
 * interactive profile, mission conditions, daily task list and submit, task claims, and events.
 * Answers come from the state a test or try sets; claims and events are recorded.
 * Plain HTTP on 127.0.0.1 (free port); give url() to RoxSdk.init as the server address.
 */
public class SceneServer {
    public final String appId;
    public final Map<String, JSONObject> entries = new ConcurrentHashMap<>();  // entry id -> activity config
    public final Map<Integer, Integer> missions = new ConcurrentHashMap<>();   // condition type -> count done
    public final Map<Integer, int[]> tasks = new ConcurrentHashMap<>();        // daily task id -> {current, target}
    public volatile boolean triggered;
    public volatile int water, dailyTotal, reward;                             // today's water, its cap, per submit
    public final List<Integer> claims = new CopyOnWriteArrayList<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SceneServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer = null;
        try {
            answer = answer(ex.getRequestURI().getPath(), request(ex));
        } catch (JSONException e) {
            status = 400;
        }
        if (answer == null && status == 200) {
            status = 404;
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The query params and the JSON body of a request, in one object. */
    private static JSONObject request(HttpExchange ex) throws IOException, JSONException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        JSONObject req = body.size() == 0 ? new JSONObject() : new JSONObject(body.toString("UTF-8"));
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            req.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return req;
    }

    private JSONObject answer(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/v1/events":
                events.add(req);
                return ok(new JSONObject());
            case "/v1/scene/config":
                if (!appId.equals(req.optString("app_id"))) return fail(1, "unknown app");
                JSONObject entry = entries.get(req.optString("app_entrance_id"));
                return entry == null ? fail(2, "unknown entry") : ok(entry);
            case "/v1/task/claim":
                int taskId = req.getInt("task_id");
                if (req.getInt("task_type") != 1 || !configured(taskId)) return fail(5, "unknown task");
                claims.add(taskId);
                return ok(new JSONObject().put("task_id", taskId));
        }
        if (!activityKnown(req.optString("activity_id"))) return fail(3, "unknown activity");
        switch (path) {
            case "/v1/interactive/profile":
                return ok(new JSONObject().put("app_water_trigged", triggered ? 1 : 0)
                        .put("app_daily_water", water).put("app_daily_total", dailyTotal));
            case "/v1/activity/condition":
                int count = req.getInt("condition_count");
                int done = missions.getOrDefault(req.getInt("condition_type"), 0);
                return ok(new JSONObject().put("satisified", done >= count ? 1 : 0).put("gap", Math.max(0, count - done)));
            case "/v1/interactive/tasks":
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, int[]> t : tasks.entrySet()) {
                    int[] v = t.getValue();
                    list.put(new JSONObject().put("task_id", t.getKey()).put("current_num", v[0]).put("status", v[0] >= v[1] ? 2 : 1));
                }
                return ok(new JSONObject().put("task_list", list));
            case "/v1/interactive/submit":
                if (water >= dailyTotal) return fail(4, "daily limit reached");
                int got = Math.min(reward, dailyTotal - water);
                water += got;
                triggered = true;
                int[] task = tasks.get(req.getInt("task_id"));
                if (task != null) task[0]++;
                JSONObject inter = new JSONObject().put("today_water", water).put("daily_total", dailyTotal);
                return ok(new JSONObject().put("reward_num", got)
                        .put("custom_data", new JSONObject().put("app_water_inter", inter)));
        }
        return null;
    }

    private boolean activityKnown(String id) {
        for (JSONObject e : entries.values()) {
            if (e.optString("id").equals(id)) return true;
        }
        return false;
    }

    private boolean configured(int taskId) {
        for (JSONObject e : entries.values()) {
            JSONArray list = e.optJSONArray("tasks");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.optJSONObject(i).optInt("id") == taskId) return true;
            }
        }
        return false;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
