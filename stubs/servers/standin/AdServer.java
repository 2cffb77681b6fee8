package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ads SDK's ad server (com.tornerel.ads), which can't be had: ad unit configs
 * (v3/adunit/config: position and line items, from the state a test or try sets) and reward-verify
 * tokens (v3/ska/source: body decrypted, token made from it, answered encrypted with the app id,
 * by the client's CryptoUtil rules). Plain HTTP on 127.0.0.1 (free port); give getBaseUrl() to TorneRelAds.init.
 */
public class AdServer {
    // The protocol keys the client encrypts verify requests with (hidden strings: empty here).
    private static final String REQUEST_KEY = "";
    private static final String REQUEST_IV = "";
    private final Map<String, JSONObject> units = new ConcurrentHashMap<>();
    private final Set<String> lineItems = ConcurrentHashMap.newKeySet(); // network ad unit ids
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Ads in a stream of this unit at the fixed positions, then every repeat items. */
    public void setPosition(String unitId, int repeat, int... fixed) throws Exception {
        unit(unitId).put("position", new JSONObject().put("fixed", new JSONArray(fixed)).put("repeat", repeat));
    }

    /** A line item of the unit, filled by the adapter class through the network; placement = the unit. */
    public void addLineItem(String unitId, String name, int networkId, String className,
                            Map<String, String> serverExtras, float ecpm) throws Exception {
        unit(unitId).getJSONArray("lineItems").put(new JSONObject().put("name", name).put("network", networkId)
                .put("className", className).put("serverExtras", new JSONObject(serverExtras)).put("ecpm", ecpm)
                .put("placementId", unitId).put("networkAdUnitId", unitId + "." + name));
        lineItems.add(unitId + "." + name);
    }

    private JSONObject unit(String unitId) throws Exception {
        JSONObject unit = units.get(unitId);
        if (unit == null) {
            units.put(unitId, unit = new JSONObject().put("lineItems", new JSONArray()));
        }
        return unit;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject resp;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/v3/adunit/config")) {
                JSONObject unit = units.get(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("adUnitId"));
                resp = unit != null ? new JSONObject().put("code", 200).put("data", unit)
                        : new JSONObject().put("code", 404).put("msg", "unknown ad unit");
            } else if (path.equals("/v3/ska/source")) {
                resp = verify(new JSONObject(new String(cipher(Cipher.DECRYPT_MODE, REQUEST_KEY, REQUEST_IV)
                        .doFinal(body), StandardCharsets.UTF_8)));
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // A token for a line item the server knows: its network ad unit, the install reference and a digest of the request.
    private JSONObject verify(JSONObject req) throws Exception {
        String nwad = req.optString("nwad");
        if (!lineItems.contains(nwad)) {
            return new JSONObject().put("code", 404).put("msg", "unknown line item");
        }
        String appId = req.getString("appId");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(req.toString().getBytes(StandardCharsets.UTF_8));
        String token = nwad + ":" + req.optString("ref") + ":" + Base64.getUrlEncoder().encodeToString(digest).substring(0, 16);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, appId, appId)
                .doFinal(new JSONObject().put("token", token).toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("code", 200).put("data", Base64.getEncoder().encodeToString(data));
    }

    // AES/CBC/PKCS5Padding, key = SHA-256 of the key string, IV = MD5 of the IV string.
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
