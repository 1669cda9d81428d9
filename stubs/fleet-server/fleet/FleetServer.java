/*
 * Stand-in for the fleet server that the app's ApiInterface talks to (see README); the real one
 * can't be had here. A small HTTP server on 127.0.0.1, written from the app's own requests and
 * response models, with its drivers, app version and categories from a JSON file (the fleet.data
 * setting, stubs/fleet-server/fleet-data.json by default).
 */
package fleet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FleetServer {

    /** The drivers, app version and categories that the answers come from. */
    public final JsonObject data;

    /** Every report request that was accepted, in arrival order. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public FleetServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0 for any free one) with the data file that fleet.data names. */
    public static FleetServer start(int port) throws IOException {
        String path = System.getProperty("fleet.data", "stubs/fleet-server/fleet-data.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new FleetServer(JsonParser.parseReader(reader).getAsJsonObject(), port);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/master/api/nps/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = jsonData(exchange.getRequestBody());
        JsonObject driver = findDriver(request);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        JsonObject answerData = new JsonObject();
        answer.addProperty("status", driver != null);
        if (path.endsWith("/Authentication/login")) {
            if (driver != null) {
                answerData.add("version", data.get("version"));
                answerData.add("update_required", data.get("update_required"));
            } else {
                answerData.addProperty("error", "الكود غير مسجل");
            }
            answer.add("data", answerData);
        } else if (path.endsWith("/location/categories")) {
            if (driver != null) {
                answerData.add("nps_type_group", data.get("nps_type_group"));
                answer.add("data", answerData);
            }
        } else if (path.endsWith("/location/report")) {
            if (driver != null) {
                reports.add(request);
                System.out.println("Fleet server stand-in kept a report: " + request);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request JSON from the form field json_data, or an empty object. */
    private static JsonObject jsonData(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        for (String field : bytes.toString("UTF-8").split("&")) {
            if (field.startsWith("json_data=")) {
                String json = URLDecoder.decode(field.substring("json_data=".length()), "UTF-8");
                return JsonParser.parseString(json).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The driver whose code and user type match the request's, or null. */
    private JsonObject findDriver(JsonObject request) {
        JsonArray drivers = data.getAsJsonArray("drivers");
        for (JsonElement element : drivers) {
            JsonObject driver = element.getAsJsonObject();
            if (driver.get("driverCode").equals(request.get("driverCode"))
                    && driver.get("user_type").equals(request.get("user_type"))) {
                return driver;
            }
        }
        return null;
    }
}
