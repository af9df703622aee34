/*
 * Stand-in for the thermometer web service behind ApiService.BASE_URL, which can't be had: a small
 * HTTP server on loopback that keeps devices, tokens and readings in memory and answers the app's
 * four POST calls with HttpResult JSON ({"code":200,"data":..} or {"code":..,"msg":..}).
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=tempservice.TempServer [-Dexec.args=PORT]
 */
package tempservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TempServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    /** Device number by the token handed out for it. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, Object>> readings = new ArrayList<>();

    public TempServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("api/saveTempDevice", (exchange, body) -> saveTempDevice(body));
        route("api/saveTempBot", (exchange, body) -> saveTempBot(exchange.getRequestHeaders().getFirst("token"), body));
        route("api/queryDeviceDayCount", (exchange, body) -> queryDeviceDayCount(body));
        route("api/queryDeviceDayList", (exchange, body) -> queryDeviceDayList(body));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TempServer server = new TempServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + server.baseUrl() + " ; start the app with -Dapi.base.url=" + server.baseUrl());
    }

    /** The address the app is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        Map<String, Object> handle(HttpExchange exchange, JsonObject body);
    }

    private void route(String path, Handler handler) {
        server.createContext("/" + path, exchange -> {
            Map<String, Object> result;
            try {
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                synchronized (this) {
                    result = handler.handle(exchange, body.getAsJsonObject());
                }
            } catch (RuntimeException e) {
                result = fail(400, "请求格式错误");
            }
            byte[] answer = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    private Map<String, Object> saveTempDevice(JsonObject body) {
        String deviceNo = text(body, "deviceNo");
        if (deviceNo == null) {
            return fail(400, "缺少设备号");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, deviceNo);
        return ok(token);
    }

    private Map<String, Object> saveTempBot(String token, JsonObject body) {
        String deviceNo = text(body, "deviceNo");
        if (token == null || deviceNo == null || !deviceNo.equals(tokens.get(token))) {
            return fail(401, "token无效");
        }
        double celsius = Double.parseDouble(text(body, "temperature"));
        long time = Long.parseLong(text(body, "tempTime"));
        Map<String, Object> reading = new LinkedHashMap<>();
        reading.put("id", String.valueOf(readings.size() + 1));
        reading.put("deviceNo", deviceNo);
        reading.put("tempCelsius", text(body, "temperature"));
        reading.put("tempStatus", status(celsius));
        reading.put("tempTime", String.valueOf(time));
        reading.put("createTime", format("yyyy-MM-dd HH:mm:ss", time));
        readings.add(reading);
        return ok(null);
    }

    private Map<String, Object> queryDeviceDayCount(JsonObject body) {
        int[] counts = new int[4];
        for (Map<String, Object> reading : dayReadings(body)) {
            counts[0]++;
            int status = (Integer) reading.get("tempStatus");
            if (status > 0) {
                counts[status]++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < counts.length; i++) {
            data.put("count" + i, String.valueOf(counts[i]));
        }
        return ok(data);
    }

    /** One page of the day's readings, newest first; pages count from 1. */
    private Map<String, Object> queryDeviceDayList(JsonObject body) {
        List<Map<String, Object>> day = dayReadings(body);
        day.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("tempTime")), Long.parseLong((String) a.get("tempTime"))));
        int pageNo = Integer.parseInt(text(body, "pageNo"));
        int pageSize = Integer.parseInt(text(body, "pageSize"));
        int from = Math.min(day.size(), Math.max(0, (pageNo - 1) * pageSize));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", day.size());
        data.put("result", new ArrayList<>(day.subList(from, Math.min(day.size(), from + pageSize))));
        return ok(data);
    }

    /** The readings of deviceNo whose time falls on queryDate (yyyyMMdd). */
    private List<Map<String, Object>> dayReadings(JsonObject body) {
        String deviceNo = text(body, "deviceNo");
        String queryDate = text(body, "queryDate");
        List<Map<String, Object>> day = new ArrayList<>();
        for (Map<String, Object> reading : readings) {
            long time = Long.parseLong((String) reading.get("tempTime"));
            if (reading.get("deviceNo").equals(deviceNo) && format("yyyyMMdd", time).equals(queryDate)) {
                day.add(reading);
            }
        }
        return day;
    }

    /** The status bands the app uses: 1 normal, 2 high, 3 very high, 0 outside them all. */
    private static int status(double celsius) {
        if (celsius >= 32.0 && celsius <= 37.3) {
            return 1;
        }
        if (celsius >= 37.4 && celsius <= 38.4) {
            return 2;
        }
        if (celsius >= 38.5 && celsius <= 42) {
            return 3;
        }
        return 0;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }
}
