package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MCM server of the tracking and push SDK, at the paths of its Mo2oApi and EnviromentApi. It
 * keeps the mobile metrics, device registrations, notifications flags and read marks it receives,
 * serves each app's config file, read from stubs/data/mcm-config.json (see announce), and the
 * inbox from the notifications it has sent to a device (see send).
 */
public class McmEndpoints {

    private static final String HOST = "api3.mcm-sdk.example";
    private static final Gson GSON = new Gson();

    /** Mobile metrics received, in order of arrival. */
    public static final List<JsonObject> metrics = new CopyOnWriteArrayList<>();
    /** Last registration of each device: its udid -> the query parameters it sent. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Notifications flag of each device: "appId/udid" -> active. */
    public static final Map<String, Boolean> notificationsActive = new ConcurrentHashMap<>();
    /** Notifications sent to each device ("appId/udid"), oldest first; reads mark them. */
    private static final Map<String, List<JsonObject>> notifications = new ConcurrentHashMap<>();
    private static int lastNotificationId = 0;
    /** Config file of each app id, as read from the data file and changed by announce. */
    private static JsonObject configs;

    /** Forgets everything received and sent, as for a new server. */
    public static void reset() {
        metrics.clear();
        devices.clear();
        notificationsActive.clear();
        notifications.clear();
        try {
            configs = JsonParser.parseString(StubServer.data("mcm-config.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Announces a new version of the app: its config's version alert names that version. */
    public static synchronized void announce(String appId, String version) {
        configs.getAsJsonObject(appId).getAsJsonObject("app").getAsJsonObject("alert").addProperty("appVersion", version);
    }

    static void register() {
        reset();
        StubServer.route(HOST + "/metrics", exchange -> {
            metrics.add(JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject());
            StubServer.send(exchange, 200, "application/json", "");
        });
        StubServer.route(HOST + "/devices", exchange -> {
            Map<String, String> query = query(exchange);
            devices.put(String.valueOf(query.get("udid")), query);
            StubServer.send(exchange, 200, "application/json", "");
        });
        StubServer.route(HOST + "/notifications", McmEndpoints::listNotifications);
        StubServer.route(HOST + "/notifications/read", McmEndpoints::readNotifications);
        StubServer.route(HOST + "/notifications/active", exchange -> {
            JsonObject reply = new JsonObject();
            if (exchange.getRequestMethod().equals("POST")) {
                JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
                notificationsActive.put(request.get("appId").getAsString() + "/" + request.get("udid").getAsString(),
                        request.get("active").getAsBoolean());
                reply.addProperty("code", 200);
                reply.addProperty("message", "ok");
            } else {
                Map<String, String> query = query(exchange);
                Boolean active = notificationsActive.get(query.get("appId") + "/" + query.get("udid"));
                if (active == null) {
                    reply.addProperty("code", 404);
                    reply.addProperty("message", "no notifications flag for this device");
                } else {
                    JsonObject flag = new JsonObject();
                    flag.addProperty("active", active);
                    reply.addProperty("code", 200);
                    reply.add("response", flag);
                }
            }
            StubServer.send(exchange, 200, "application/json", reply.toString());
        });
        for (String host : new String[]{HOST, "api3-pre.mcm-sdk.example", "api3-dev.mcm-sdk.example"}) {
            StubServer.route(host + "/apps/", McmEndpoints::configFile);
        }
    }

    /** GET apps/{appId}/config: the app's config file, 404 for an unknown app. */
    private static void configFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 4 || !path[3].equals("config") || !configs.has(path[2])) {
            StubServer.send(exchange, 404, "text/plain", "no config for " + exchange.getRequestURI().getPath());
            return;
        }
        String config;
        synchronized (McmEndpoints.class) {
            config = configs.get(path[2]).toString();
        }
        StubServer.send(exchange, 200, "application/json", config);
    }

    /**
     * GET notifications: the device's notifications, newest first, at most limit. With exclude
     * (the inbox) only the unread ones whose parameters' type is not the excluded one.
     */
    private static void listNotifications(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String exclude = query.get("exclude");
        int limit = Integer.parseInt(query.getOrDefault("limit", "0"));
        JsonArray data = new JsonArray();
        List<JsonObject> held = notifications.getOrDefault(query.get("appId") + "/" + query.get("udid"), new ArrayList<>());
        for (int i = held.size() - 1; i >= 0 && (limit <= 0 || data.size() < limit); i--) {
            JsonObject notification = held.get(i);
            JsonObject parameters = notification.getAsJsonObject("appPushNotificationsParameters");
            if (exclude == null || (notification.get("readOnDevice").getAsString().equals("0")
                    && !(parameters.has("type") && parameters.get("type").getAsString().equals(exclude)))) {
                data.add(notification);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", data);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** POST notifications/read: marks the device's notifications of the comma-separated ids read. */
    private static void readNotifications(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String> ids = List.of(String.valueOf(query.get("notificationIds")).split(","));
        int marked = 0;
        for (JsonObject notification : notifications.getOrDefault(query.get("appId") + "/" + query.get("udid"), new ArrayList<>())) {
            if (ids.contains(notification.get("idstatsMobileAppsPushNotifications").getAsString())) {
                notification.addProperty("readOnDevice", "1");
                notification.addProperty("dateTimeReadOnDevice", now());
                marked++;
            }
        }
        StubServer.send(exchange, marked == 0 ? 404 : 200, "application/json", "");
    }

    /**
     * Sends a push notification to a registered device: keeps it for the device's inbox and
     * returns the FCM data payload that a run then delivers through the FCM stand-in. params are
     * the notification's parameters (e.g. "data.url", "type"); the message goes as "message".
     */
    public static synchronized Map<String, String> send(String udid, String message, Map<String, String> params) {
        Map<String, String> device = devices.get(udid);
        if (device == null) {
            throw new IllegalStateException("device " + udid + " is not registered");
        }
        String id = String.valueOf(++lastNotificationId);
        JsonObject notification = new JsonObject();
        notification.addProperty("idcampaign", "1");
        notification.addProperty("idstatsMobileAppsPushNotifications", id);
        notification.addProperty("alert", message);
        notification.addProperty("token", device.get("token"));
        notification.addProperty("udid", udid);
        notification.addProperty("dateTime", now());
        notification.addProperty("readOnDevice", "0");
        notification.addProperty("openedOnDevice", "0");
        notification.add("appPushNotificationsParameters", GSON.toJsonTree(params));
        notifications.computeIfAbsent(device.get("appId") + "/" + udid, key -> new CopyOnWriteArrayList<>()).add(notification);

        Map<String, String> data = new LinkedHashMap<>(params);
        data.put("data.n", id);
        data.put("message", message);
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
