/*
 * Fetches weather for a location from the wunderground JSON API and fills one static
 * WeatherInfoStruct, which every getWeather call overwrites and returns. getWeather stores the
 * location, then run_weather makes one request for conditions, ten-day forecast and astronomy.
 * From the response it reads location, temperature, condition and three forecast days, and saves
 * the location name in preferences. searchCities queries the autocomplete service and keeps only
 * city results. setSign must be called before a fetch, since run_weather reads the sign to choose
 * Celsius or Fahrenheit fields.
 */
package com.dorlera.gunnerwidget.weather;

import android.location.Location;
import android.preference.PreferenceManager;

import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.LauncherApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class WeatherDataGetting
{

    public static String wundergroundKey = "YOUR_WUNDERGROUND_API_KEY";
    /**
     * System properties that replace the scheme and host of the two services (default: the
     * wunderground hosts), e.g. "http://127.0.0.1:8080" for a local test server.
     */
    static final String AUTOCOMPLETE_HOST_PROPERTY = "gunnerwidget.weather.autocomplete_host";
    static final String API_HOST_PROPERTY = "gunnerwidget.weather.api_host";
    /**
     * Shared result object, created on the first fetch and then reused, so fields a later fetch
     * does not reach keep their earlier values.
     */
    private static WeatherInfoStruct weatherInfo;
    /**
     * Location of the most recent getWeather call, read by run_weather.
     */
    private static Location          mLocation;
    /**
     * Unit sign from setSign; "c" selects Celsius fields and any other value selects Fahrenheit.
     */
    private static String            sign;

    private static XmlPullParserFactory parserFactory;

    static {
        // A failure here is ignored, and getParserFactory then returns null.
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {

        }
    }

    /**
     * Returns the same shared object on every call. After a failed fetch it holds the previous
     * values, or a mix of old and new if the failure came midway.
     */
    private static WeatherInfoStruct loadWeather(Location loc) {
        if (weatherInfo == null) {
            weatherInfo = new WeatherInfoStruct();
        }
        mLocation = loc;
        run_weather();
        return weatherInfo;
    }

    static XmlPullParserFactory getParserFactory() {
        return parserFactory;
    }

    public static void setSign(String s) {
        sign = s;
    }

    public static WeatherInfoStruct getWeather(Location loc) {
        return loadWeather(loc);

    }

    /**
     * Returns a list that is never null: empty or partial on any failure. Each result of type
     * "city" contributes its name, lat and lon, stored as strings in name, lan and lot.
     */
    public static List<LocationName> searchCities(String text) {

        List<LocationName> list = new ArrayList<LocationName>();

        try {
            // The query text is URL-encoded as UTF-8, so "New York" is sent as "New+York".
            String url = System.getProperty(AUTOCOMPLETE_HOST_PROPERTY, "https://autocomplete.wunderground.com") + "/aq?query=" + URLEncoder.encode(text, "UTF-8");
            JSONObject json = getJSONfromURL(url);
            JSONArray arr = json.getJSONArray("RESULTS");
            for (int i = 0, size = arr.length(); i < size; ++i) {
                json = arr.getJSONObject(i);
                if (json.getString("type").equals("city")) {
                    LocationName loc = new LocationName();
                    loc.name = json.getString("name");
                    loc.lan = json.getString("lat");
                    loc.lot = json.getString("lon");
                    list.add(loc);
                }
            }
        } catch (Exception ignored) {
        }

        return list;
    }

    /**
     * Sends a POST to the URL and parses the whole body as one JSON object. A failed request, or a
     * body that is not JSON, becomes an IOException. A read error leaves the text empty, which
     * then fails to parse the same way. It returns null only when the response has no content
     * stream.
     */
    public static JSONObject getJSONfromURL(String url) throws IOException {

        JSONObject jObj = null;
        InputStream is = null;
        HttpClient httpClient = null;

        // Making HTTP request
        try {
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

        } catch (Exception e) {
            if (httpClient != null) {
                // The client is shut down on failure; on success the finally block below does it
                // once the body is read.
                httpClient.getConnectionManager().shutdown();
            }
            throw new IOException(e.toString());
        }

        String json = "";

        if (is != null) {
            // Read JSON data
            try {
                // Each line gets a newline appended back, which the JSON parser treats as
                // whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                json = sb.toString();
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                httpClient.getConnectionManager().shutdown();
            }

            // Parse the string to a JSON object
            try {
                jObj = new JSONObject(json);
            } catch (JSONException e) {
                throw new IOException(e.toString());
            }
        }
        return jObj;
    }

    static String getSign() {
        return sign;
    }

    /**
     * Does nothing without a location. Any exception, from the network, a missing JSON key or an
     * unparsable number, ends the fetch quietly and keeps the fields already written in this run.
     */
    public static void run_weather() {
        try {
            if (mLocation != null) {
                // The query is "lat,lon", for example 51.5,-0.12, and the request path ends in
                // ".json".
                String url = mLocation.getLatitude() + "," + mLocation.getLongitude();
                JSONObject json = getJSONfromURL(System.getProperty(API_HOST_PROPERTY, "https://api.wunderground.com") + "/api/" + wundergroundKey + "/conditions/forecast10day/astronomy/q/" + url + ".json");
                JSONObject current_observation = json.getJSONObject("current_observation");
                JSONObject display_location = current_observation.getJSONObject("display_location");
                //city
                weatherInfo.location = display_location.getString("full");

                // Saved before the rest of the response is parsed, so the name is stored even if a
                // later step fails.
                PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext()).edit().putString("key_weather_location_name", weatherInfo.location).commit();
                TrackUtil.trackAnalytics("weatherInfo.location", weatherInfo.location);
                // The reading comes with a decimal, e.g. 54.3; it is rounded to whole degrees.
                weatherInfo.temperature = (int) Math.round(current_observation.getDouble(getSign().contentEquals("c") ? "temp_c" : "temp_f"));
                weatherInfo.conditionText = current_observation.getString("weather"); //condition
                JSONObject forecast = json.getJSONObject("forecast");
                JSONObject simple_forecast = forecast.getJSONObject("simpleforecast");
                JSONArray forecast_array = simple_forecast.getJSONArray("forecastday");
                // Forecast highs and lows sit under "celsius" or "fahrenheit" keys, chosen by the
                // same sign test as the current temperature.
                String sign_t = "fahrenheit";
                if (getSign().contentEquals("c")) {
                    sign_t = "celsius";
                }
                //Get today data
                JSONObject today = forecast_array.getJSONObject(0);
                JSONObject today_date = today.getJSONObject("date");
                JSONObject txt_forecast = forecast.getJSONObject("txt_forecast");
                // The text forecast's date string is the source of curHour.
                String date = txt_forecast.getString("date");
                try {
                    // A two-digit hour is read with a 12-hour marker at 6..8, so "10:00 PM" gives
                    // 10 + 12 = 22 (12 counts as 0). If that throws ("9:"), a one-digit hour with
                    // the marker at 5..7 is tried. If both throw, curHour keeps its old value.
                    weatherInfo.curHour = Integer.parseInt(date.substring(0, 2)) % 12;
                    if (date.substring(6, 8).equalsIgnoreCase("PM")) {
                        weatherInfo.curHour += 12;
                    }
                } catch (Exception e) {
                    try {
                        weatherInfo.curHour = Integer.parseInt(date.substring(0, 1));
                        if (date.substring(5, 7).equalsIgnoreCase("PM")) {
                            weatherInfo.curHour += 12;
                        }
                    } catch (Exception e2) {
                    }
                }
                // Highs and lows are parsed from strings as whole numbers; a non-numeric value
                // throws and leaves the remaining fields unset.
                weatherInfo.todayLow = Integer.parseInt(today.getJSONObject("low").getString(sign_t)); //today_low
                weatherInfo.todayHigh = Integer.parseInt(today.getJSONObject("high").getString(sign_t)); //today_high
                weatherInfo.todayForecastText = today.getString("icon"); //today_forecastText
                weatherInfo.todayDay = today_date.getString("weekday_short"); //today_day_short
                weatherInfo.todayForecastCondition = today.getString("conditions"); //today_condition
                //Get tommorow data
                JSONObject tomorrow = forecast_array.getJSONObject(1);
                JSONObject tomorrow_date = tomorrow.getJSONObject("date");
                weatherInfo.tomorrowLow = Integer.parseInt(tomorrow.getJSONObject("low").getString(sign_t)); //Tommorow_low
                weatherInfo.tomorrowHigh = Integer.parseInt(tomorrow.getJSONObject("high").getString(sign_t)); //Tommorow_high
                weatherInfo.tomorrowForecastText = tomorrow.getString("icon"); //Tommorow_forecasttext
                weatherInfo.tomorrowDay = tomorrow_date.getString("weekday_short"); //Tommorow_day_short
                weatherInfo.tomorrowForecastCondition = tomorrow.getString("conditions"); //Tommorow_condition
                //Get theday after tomorrow day data
                JSONObject dat = forecast_array.getJSONObject(2);
                JSONObject dat_date = dat.getJSONObject("date");
                weatherInfo.theDayAfterTomorrowLow = Integer.parseInt(dat.getJSONObject("low").getString(sign_t)); //dat_low
                weatherInfo.theDayAfterTomorrowHigh = Integer.parseInt(dat.getJSONObject("high").getString(sign_t)); //dat_high
                weatherInfo.theDayAfterTomorrowForecastText = dat.getString("icon"); // dat_forecasttext
                weatherInfo.theDayAfterTomorrowDay = dat_date.getString("weekday_short"); //dat_day
                weatherInfo.theDayAfterTomorrowForecastCondition = dat.getString("conditions");// dat_condition
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a forecast icon name to a bitmap file name. Only the clear and partly cloudy kinds have
     * separate day and night files, and any name not listed, such as "unknown", gets the cloudy
     * bitmap. Unlike the rest of this class it is an instance method, and a null code throws.
     */
    public String getIcon(String code, boolean isDay) {
        String flag;
        if (code.equals("clear") || code.equals("sunny")) {
            if (isDay) {
                flag = "weather_sunny.bmp";
            } else {
                flag = "weather_nt_clear.bmp";
            }
        } else if (code.equals("cloudy")) {
            flag = "weather_cloudy.bmp";
        } else if (code.equals("partlycloudy") || code.equals("mostlycloudy") || code.equals("partlysunny") || code.equals("mostlysunny")) {
            if (isDay) {
                flag = "weather_partlycloudy.bmp";
            } else {
                flag = "weather_nt_partlycloudy.bmp";
            }
        } else if (code.equals("rain") || code.equals("chancerain")) {
            flag = "weather_rain.bmp";
        } else if (code.equals("fog") || code.equals("hazy")) {
            flag = "weather_fog.bmp";
        } else if (code.equals("tstorms") || code.equals("chancetstorms")) {
            flag = "weather_thunderstorm.bmp";
        } else if (code.equals("snow") || code.equals("chancesnow") || code.equals("sleet") || code.equals("chancesleet") || code.equals("flurries") || code.equals("chanceflurries")) {
            flag = "weather_snow.bmp";
        } else {
            flag = "weather_cloudy.bmp";
        }
        return flag;
    }
}
