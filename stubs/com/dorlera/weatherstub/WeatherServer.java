/*
 * Stand-in for the weather web service (city search and conditions/forecast), which cannot be had here.
 * It answers the two requests of com.dorlera.gunnerwidget.weather.WeatherDataGetting, in the JSON form that
 * class parses, from the data given to it: the places the city search knows and, per place, the current
 * conditions and forecast. It binds 127.0.0.1 on a free port; point the system properties
 * gunnerwidget.weather.autocomplete_host and gunnerwidget.weather.api_host at url().
 */
package com.dorlera.weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public final class WeatherServer implements AutoCloseable {

    /** A forecast day; temperatures in Celsius (the Fahrenheit values are worked out from them). */
    public static final class Day {
        final String weekdayShort, icon, conditions;
        final int lowC, highC;

        public Day(String weekdayShort, String icon, String conditions, int lowC, int highC) {
            this.weekdayShort = weekdayShort;
            this.icon = icon;
            this.conditions = conditions;
            this.lowC = lowC;
            this.highC = highC;
        }
    }

    /** A place: its name, its coordinates and what the service reports there (null: no report). */
    public static final class Place {
        final String name;
        final double lat, lon;
        final String weather, localTime;
        final double tempC;
        final Day[] days;

        /** localTime is the local time of the forecast text, e.g. "2:00 PM CET". */
        public Place(String name, double lat, double lon, String weather, double tempC, String localTime, Day... days) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.weather = weather;
            this.tempC = tempC;
            this.localTime = localTime;
            this.days = days;
        }
    }

    private final HttpServer mServer;
    private final List<Place> mPlaces;

    public WeatherServer(List<Place> places) throws IOException {
        mPlaces = places;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/aq", this::search);
        mServer.createContext("/api/", this::report);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    /** /aq?query=TEXT: the places whose name starts with TEXT, ignoring case. */
    private void search(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String text = q == null || !q.startsWith("query=") ? ""
                : URLDecoder.decode(q.substring(6), "UTF-8").toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("{\"RESULTS\":[");
        for (Place p : mPlaces) {
            if (p.name.toLowerCase(Locale.ROOT).startsWith(text)) {
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"name\":").append(str(p.name))
                        .append(",\"type\":\"city\",\"lat\":").append(str(num(p.lat)))
                        .append(",\"lon\":").append(str(num(p.lon))).append('}');
            }
        }
        send(ex, 200, sb.append("]}").toString());
    }

    /** /api/KEY/conditions/forecast10day/astronomy/q/LAT,LON.json: the report of the place at LAT,LON. */
    private void report(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Place place = null;
        int q = path.lastIndexOf("/q/");
        if (q >= 0 && path.endsWith(".json")) {
            String[] ll = path.substring(q + 3, path.length() - 5).split(",");
            try {
                for (Place p : mPlaces) {
                    if (ll.length == 2 && p.weather != null && Double.parseDouble(ll[0]) == p.lat
                            && Double.parseDouble(ll[1]) == p.lon) {
                        place = p;
                    }
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (place == null) {
            send(ex, 200, "{\"response\":{\"error\":{\"type\":\"querynotfound\",\"description\":\"No cities match your search query\"}}}");
            return;
        }
        StringBuilder sb = new StringBuilder("{\"current_observation\":{\"display_location\":{\"full\":")
                .append(str(place.name)).append("},\"weather\":").append(str(place.weather))
                .append(",\"temp_c\":").append(num(place.tempC))
                .append(",\"temp_f\":").append(num(Math.round((place.tempC * 9 / 5 + 32) * 10) / 10.0))
                .append("},\"forecast\":{\"txt_forecast\":{\"date\":").append(str(place.localTime))
                .append("},\"simpleforecast\":{\"forecastday\":[");
        for (int i = 0; i < place.days.length; i++) {
            Day d = place.days[i];
            sb.append(i == 0 ? "" : ",").append("{\"date\":{\"weekday_short\":").append(str(d.weekdayShort))
                    .append("},\"high\":").append(temps(d.highC)).append(",\"low\":").append(temps(d.lowC))
                    .append(",\"conditions\":").append(str(d.conditions)).append(",\"icon\":").append(str(d.icon))
                    .append('}');
        }
        send(ex, 200, sb.append("]}}}").toString());
    }

    private static String temps(int c) {
        return "{\"fahrenheit\":\"" + Math.round(c * 9 / 5.0 + 32) + "\",\"celsius\":\"" + c + "\"}";
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
