// Stand-in for the weather API (paths /data/2.5/onecall and /data/2.5/weather), written for this
// project from the app's callers (QueryUtils). It answers from a data file holding, per place, the
// one-call answer in the API's shape: {"places":[{"lat":..,"lon":..,"current":{..},"hourly":[..],"daily":[..]}]}.
package com.yash.weatherforecast.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public final class WeatherApiServer {

    private static final List<String> TEMPERATURES = Arrays.asList("temp", "feels_like", "dew_point", "min", "max", "temp_min", "temp_max");

    private final HttpServer server;
    private final List<Object> places;
    private String text;
    private int pos;

    private WeatherApiServer(HttpServer server, String data) {
        this.server = server;
        text = data;
        places = (List<Object>) ((Map<String, Object>) value()).get("places");
    }

    /** Serves the data file on 127.0.0.1; port 0 takes a free port. */
    public static WeatherApiServer start(int port, Path dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WeatherApiServer api = new WeatherApiServer(http, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        http.createContext("/data/2.5/", api::handle);
        http.start();
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherApiServer api = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, Paths.get(args[0]));
        System.out.println("Weather API stand-in at " + api.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            lat = lon = Double.NaN;
        }
        if (!"GET".equals(exchange.getRequestMethod()) || !(path.equals("/data/2.5/onecall") || path.equals("/data/2.5/weather"))) {
            send(exchange, 404, "{\"cod\":404,\"message\":\"Not found\"}");
        } else if (query.get("appid") == null || query.get("appid").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
        } else if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
        } else {
            // Answers with the closest stored place however far away it is, carrying that place's
            // own lat and lon, where the real API computes weather for the exact point asked.
            Map<String, Object> place = nearest(lat, lon);
            Object answer = place;
            // The real /weather answer also carries coord, wind, name, sys and more; here only
            // weather, main and dt are built.
            if (path.endsWith("/weather")) {
                Map<String, Object> current = (Map<String, Object>) place.get("current");
                Map<String, Object> today = (Map<String, Object>) ((Map<String, Object>) ((List<Object>) place.get("daily")).get(0)).get("temp");
                Map<String, Object> main = new LinkedHashMap<>();
                main.put("temp", current.get("temp"));
                // Taken from today's daily range, whereas the real API's temp_min and temp_max are
                // the lowest and highest temperatures observed across the area at the moment.
                main.put("temp_min", today.get("min"));
                main.put("temp_max", today.get("max"));
                Map<String, Object> weather = new LinkedHashMap<>();
                weather.put("weather", current.get("weather"));
                weather.put("main", main);
                weather.put("dt", current.get("dt"));
                answer = weather;
            }
            // Other parameters such as exclude and lang are ignored, so every part is always sent
            // and descriptions stay as stored.
            send(exchange, 200, json(answer, null, query.getOrDefault("units", "standard")));
        }
    }

    private Map<String, Object> nearest(double lat, double lon) {
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : places) {
            Map<String, Object> place = (Map<String, Object>) o;
            double distance = Math.pow((Double) place.get("lat") - lat, 2) + Math.pow((Double) place.get("lon") - lon, 2);
            if (distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes a parsed value as JSON; temperatures (stored in °C) and wind speed follow the units. */
    private static String json(Object o, String key, String units) {
        if (o instanceof Map) {
            return ((Map<String, Object>) o).entrySet().stream().map(e -> "\"" + e.getKey() + "\":" + json(e.getValue(), e.getKey(), units))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (o instanceof List) {
            return ((List<Object>) o).stream().map(v -> json(v, key, units)).collect(Collectors.joining(",", "[", "]"));
        }
        if (o instanceof String) {
            return "\"" + o + "\"";
        }
        double d = (Double) o;
        if (TEMPERATURES.contains(key)) {
            d = units.equals("metric") ? d : units.equals("imperial") ? d * 9 / 5 + 32 : d + 273.15;
        } else if (key.equals("wind_speed") && units.equals("imperial")) {
            d = d * 2.23694;
        }
        d = Math.round(d * 100) / 100.0;
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Reads the JSON value at pos: objects, arrays, strings without escapes, and numbers. */
    private Object value() {
        skip(false);
        char c = text.charAt(pos);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            pos++;
            skip(false);
            while (text.charAt(pos) != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    String name = (String) value();
                    pos = text.indexOf(':', pos) + 1;
                    map.put(name, value());
                } else {
                    list.add(value());
                }
                skip(true);
            }
            pos++;
            return c == '{' ? map : list;
        }
        int start = pos;
        if (c == '"') {
            pos = text.indexOf('"', start + 1) + 1;
            return text.substring(start + 1, pos - 1);
        }
        while (pos < text.length() && "+-.0123456789eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        return Double.valueOf(text.substring(start, pos));
    }

    private void skip(boolean commas) {
        while (Character.isWhitespace(text.charAt(pos)) || (commas && text.charAt(pos) == ',')) {
            pos++;
        }
    }
}
