// Stand-in for the web services the app calls over HTTP (geocoding, city search, current weather,
// forecasts, hourly and moon XML), which cannot be reached from here. One small HTTP server on
// 127.0.0.1:80; stubs/hosts points the services' host names at it. Every answer is computed from the
// request over stubs/cities.tsv: figures follow from the coordinates and the date.
package com.weltator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.shredzone.commons.suncalc.MoonTimes;

public class WeatherServiceStub {
    static final String[] POINTS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W",
            "WNW", "NW", "NNW" };
    static final int[] WWO_CODES = { 113, 116, 119, 122, 143, 176, 200, 227, 248, 293, 302, 323, 338, 350, 389 };
    static final int[] OWM_CODES = { 800, 801, 802, 804, 500, 501, 502, 600, 601, 701, 741, 211 };

    static class City {
        String name, tz, zmw, id;
        double lat, lon;
    }

    static final List<City> cities = new ArrayList<City>();
    static HttpServer server;

    /** Starts the server once per JVM; a server already listening on the port serves instead. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        for (String line : Files.readAllLines(Paths.get("stubs/cities.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            City c = new City();
            c.name = f[0];
            c.lat = Double.parseDouble(f[1]);
            c.lon = Double.parseDouble(f[2]);
            c.tz = f[3];
            c.zmw = f[4];
            c.id = f[5];
            cities.add(c);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        // One handler answers every host by path alone, while the real services sit on separate
        // hosts.
        server.createContext("/", WeatherServiceStub::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body;
        String type = "application/json";
        try {
            if (path.equals("/maps/api/geocode/json")) {
                body = geocode(q.get("address"));
            } else if (path.equals("/aq")) {
                body = search(q.get("query"));
            } else if (path.equals("/feed/weather.ashx")) {
                String[] ll = q.get("q").split(",");
                body = currentAndDays(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
            } else if (path.equals("/data/2.1/find/city")) {
                body = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            } else if (path.startsWith("/data/2.1/forecast/city/")) {
                body = forecast(path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith("/weatherapi/locationforecast/")) {
                type = "text/xml";
                body = hourly(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            } else if (path.startsWith("/weatherapi/sunrise/")) {
                type = "text/xml";
                body = moon(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")),
                        LocalDate.parse(q.get("date")).atStartOfDay(ZoneOffset.of(q.getOrDefault("offset", "Z"))));
            } else {
                reply(ex, 404, "text/plain", "not found");
                return;
            }
        } catch (RuntimeException badRequest) {
            reply(ex, 400, "text/plain", String.valueOf(badRequest));
            return;
        }
        if (body == null) reply(ex, 404, "text/plain", "unknown city");
        else reply(ex, 200, type, body);
    }

    static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parameters split on '&' or ';' (the hourly service takes "lat=..;lon=.."). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("[&;]")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return q;
    }

    /**
     * Only a whole name from cities.tsv matches, ignoring case and outer spaces; the real
     * geocoding service also resolves partial or free-form addresses.
     */
    static String geocode(String address) {
        City c = byName(address);
        if (c == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        return "{\"results\":[{\"formatted_address\":" + str(c.name) + ",\"geometry\":{\"location\":{\"lat\":" + c.lat
                + ",\"lng\":" + c.lon + "}}}],\"status\":\"OK\"}";
    }

    static City byName(String name) {
        if (name == null) return null;
        for (City c : cities)
            if (c.name.equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    /**
     * Returns only cities from cities.tsv whose names start with the query, ignoring case, rather
     * than searching a worldwide list of places.
     */
    static String search(String query) {
        StringBuilder sb = new StringBuilder("{\"RESULTS\":[");
        String prefix = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        boolean first = true;
        for (City c : cities) {
            if (prefix.isEmpty() || !c.name.toLowerCase(Locale.ROOT).startsWith(prefix)) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"name\":").append(str(c.name)).append(",\"type\":\"city\",\"zmw\":").append(str(c.zmw))
                    .append(",\"tz\":").append(str(c.tz)).append(",\"lat\":\"").append(c.lat).append("\",\"lon\":\"")
                    .append(c.lon).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** A whole number from the place, the day and a salt, so each figure varies by place and day. */
    static int hash(double lat, double lon, LocalDate day, int salt) {
        return Objects.hash(Math.round(lat * 100), Math.round(lon * 100), day.toEpochDay(), salt) & 0x7fffffff;
    }

    /** Mean temperature in Celsius: warmer near the equator and in the local summer. */
    static int temp(double lat, double lon, LocalDate day) {
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365.0) * Math.signum(lat)
                * Math.min(1, Math.abs(lat) / 45);
        return (int) Math.round(28 - 0.35 * Math.abs(lat) + 10 * season + hash(lat, lon, day, 1) % 5 - 2);
    }

    static String currentAndDays(double lat, double lon) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        int code = WWO_CODES[hash(lat, lon, today, 2) % WWO_CODES.length];
        StringBuilder sb = new StringBuilder("{\"data\":{\"current_condition\":[{");
        sb.append("\"temp_C\":\"").append(temp(lat, lon, today)).append("\",");
        sb.append("\"weatherCode\":\"").append(code).append("\",");
        sb.append("\"humidity\":\"").append(40 + hash(lat, lon, today, 3) % 55).append("\",");
        sb.append("\"pressure\":\"").append(995 + hash(lat, lon, today, 4) % 35).append("\",");
        sb.append("\"precipMM\":\"").append(code <= 143 ? "0.0" : String.valueOf((hash(lat, lon, today, 5) % 80) / 10.0))
                .append("\",");
        sb.append("\"windspeedKmph\":\"").append(3 + hash(lat, lon, today, 6) % 30).append("\",");
        sb.append("\"winddir16Point\":\"").append(POINTS[hash(lat, lon, today, 7) % 16]).append("\"}],");
        sb.append("\"weather\":[");
        for (int i = 0; i < 4; i++) {
            LocalDate d = today.plusDays(i);
            int t = temp(lat, lon, d);
            if (i > 0) sb.append(',');
            sb.append("{\"date\":\"").append(d).append("\",\"tempMaxC\":\"").append(t + 4).append("\",\"tempMinC\":\"")
                    .append(t - 5).append("\",\"weatherCode\":\"")
                    .append(WWO_CODES[hash(lat, lon, d, 2) % WWO_CODES.length]).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    static City nearestCity(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double dLon = (c.lon - lon) * Math.cos(Math.toRadians(lat));
            double d = (c.lat - lat) * (c.lat - lat) + dLon * dLon;
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /**
     * Answers with the single nearest listed city however far away; cnt is never read, whereas the
     * real service returns up to cnt cities. With no cities loaded, the null city fails and the
     * request gets a 400.
     */
    static String nearest(double lat, double lon) {
        City c = nearestCity(lat, lon);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        int id = OWM_CODES[hash(c.lat, c.lon, today, 8) % OWM_CODES.length];
        return "{\"cod\":\"200\",\"list\":[{\"id\":" + c.id + ",\"name\":" + str(c.name) + ",\"main\":{\"temp\":"
                + (temp(c.lat, c.lon, today) + 273.15) + "},\"weather\":[{\"id\":" + id + ",\"main\":" + str(owmMain(id))
                + "}]}]}";
    }

    static String owmMain(int id) {
        if (id == 800) return "Clear";
        if (id > 800) return "Clouds";
        if (id >= 700) return "Mist";
        if (id >= 600) return "Snow";
        if (id >= 500) return "Rain";
        return "Thunderstorm";
    }

    /** Eight daily entries from today; rain.3h is present on the rainy ones. */
    static String forecast(String id) {
        City c = null;
        for (City city : cities)
            if (city.id.equals(id)) c = city;
        if (c == null) return null;
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int i = 0; i < 8; i++) {
            LocalDate d = today.plusDays(i);
            int code = OWM_CODES[hash(c.lat, c.lon, d, 8) % OWM_CODES.length];
            double t = temp(c.lat, c.lon, d) + 273.15;
            if (i > 0) sb.append(',');
            sb.append("{\"dt\":").append(d.atStartOfDay().toEpochSecond(ZoneOffset.UTC)).append(",\"main\":{\"temp\":")
                    .append(t).append(",\"temp_min\":").append(t - 5).append(",\"temp_max\":").append(t + 4)
                    .append(",\"pressure\":").append(995 + hash(c.lat, c.lon, d, 4) % 35).append(",\"humidity\":")
                    .append(40 + hash(c.lat, c.lon, d, 3) % 55).append("},\"weather\":[{\"id\":").append(code)
                    .append("}],\"wind\":{\"speed\":").append((hash(c.lat, c.lon, d, 6) % 150) / 10.0)
                    .append(",\"deg\":").append(hash(c.lat, c.lon, d, 7) % 360).append('}');
            if (code >= 200 && code < 700)
                sb.append(",\"rain\":{\"3h\":").append((hash(c.lat, c.lon, d, 5) % 90) / 10.0).append('}');
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    /** 24 hourly slots: a point with the readings, then the hour ending there with rain and symbol. */
    static String hourly(double lat, double lon) {
        ZonedDateTime start = ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0).plusHours(1);
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherdata><product class=\"pointData\">\n");
        for (int h = 0; h < 24; h++) {
            ZonedDateTime to = start.plusHours(h);
            LocalDate d = to.toLocalDate();
            int salt = 100 + to.getHour();
            double t = temp(lat, lon, d) + 4 * Math.sin(2 * Math.PI * (to.getHour() + lon / 15 - 9) / 24);
            sb.append("<time datatype=\"forecast\" from=\"").append(iso.format(to)).append("\" to=\"").append(iso.format(to))
                    .append("\"><location latitude=\"").append(lat).append("\" longitude=\"").append(lon).append("\">")
                    .append("<temperature unit=\"celsius\" value=\"").append(String.format(Locale.US, "%.1f", t)).append("\"/>")
                    .append("<windDirection name=\"").append(POINTS[hash(lat, lon, d, salt) % 16]).append("\"/>")
                    .append("<windSpeed mps=\"").append((hash(lat, lon, d, salt + 1) % 120) / 10.0).append("\"/>")
                    .append("<humidity unit=\"percent\" value=\"").append(40 + hash(lat, lon, d, salt + 2) % 55).append("\"/>")
                    .append("<pressure unit=\"hPa\" value=\"").append(995 + hash(lat, lon, d, 4) % 35).append("\"/>")
                    .append("</location></time>\n");
            int symbol = 1 + hash(lat, lon, d, salt + 3) % 23;
            sb.append("<time datatype=\"forecast\" from=\"").append(iso.format(to.minusHours(1))).append("\" to=\"")
                    .append(iso.format(to)).append("\"><location><precipitation unit=\"mm\" value=\"")
                    .append(symbol <= 4 || symbol == 15 || symbol == 16 || symbol == 17 ? 0.0
                            : (hash(lat, lon, d, salt + 4) % 40) / 10.0)
                    .append("\"/><symbol number=\"").append(symbol).append("\"/></location></time>\n");
        }
        return sb.append("</product></weatherdata>\n").toString();
    }

    /** The next moonrise and moonset from the day's start at the asked offset (times in UTC). */
    static String moon(double lat, double lon, ZonedDateTime start) {
        LocalDate day = start.toLocalDate();
        MoonTimes m = MoonTimes.compute().on(start).at(lat, lon).execute();
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<astrodata><time date=\"")
                .append(day).append("\"><location latitude=\"").append(lat).append("\" longitude=\"").append(lon)
                .append("\"><moon");
        if (m.getRise() != null) sb.append(" rise=\"").append(iso.format(m.getRise().withZoneSameInstant(ZoneOffset.UTC))).append('"');
        if (m.getSet() != null) sb.append(" set=\"").append(iso.format(m.getSet().withZoneSameInstant(ZoneOffset.UTC))).append('"');
        return sb.append("/></location></time></astrodata>\n").toString();
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
