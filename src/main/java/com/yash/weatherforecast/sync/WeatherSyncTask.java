/*
 * Builds the request URLs from the saved latitude and longitude and runs the QueryUtils calls that
 * fetch and parse the responses. The results go to WeatherPreferences: the current weather for the
 * notification, or the current weather and five daily entries for the widgets. Every method blocks
 * on the network, and only MyCustomException is caught.
 */
package com.yash.weatherforecast.sync;

import android.content.Context;

import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.exception.MyCustomException;
import com.yash.weatherforecast.utilities.NotificationUtils;
import com.yash.weatherforecast.utilities.QueryUtils;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

/**
 * Fetches the weather for the saved place off the main thread and stores it for the notification
 * and the widgets. A failed fetch is printed and leaves the stored values as they were.
 */
public class WeatherSyncTask {

    private static String url(Context context, String path) {
        // The host comes from the weather.api.url system property when it is set, which StartApp
        // uses to aim requests at its local server. Otherwise the public OpenWeatherMap host is
        // used. A host H with path "weather" gives H/data/2.5/weather?lat=…&lon=…&units=metric
        // plus the app id.
        String host = System.getProperty("weather.api.url", "https://api.openweathermap.org");
        return host + "/data/2.5/" + path + "?lat=" + WeatherPreferences.getLat(context) + "&lon="
                + WeatherPreferences.getLon(context) + "&units=metric&appid=YOUR_API_KEY";
    }

    private static Weather fetchCurrentWeather(Context context) throws MyCustomException {
        // The QueryUtils instance is not kept; it is built with the context just before the static
        // call, and each fetch keeps that order.
        new QueryUtils(context);
        return QueryUtils.findCurrentWeather(url(context, "weather"));
    }

    public static void syncCurrentWeather(Context context) {
        try {
            WeatherPreferences.setCurrentWeather(context, fetchCurrentWeather(context));
            // The notification is posted only after the new weather is stored, and a failed fetch
            // skips both.
            NotificationUtils.notify(context);
        } catch (MyCustomException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the fetch fails.
     */
    public static Weather syncCurrentWeatherWidget(Context context) {
        try {
            Weather weather = fetchCurrentWeather(context);
            WeatherPreferences.setCurrentWeatherWidget(context, weather);
            return weather;
        } catch (MyCustomException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void syncFullWeatherDetailsWidget(Context context) {
        try {
            new QueryUtils(context);
            ArrayList<ArrayList<Weather>> data = QueryUtils.fetchWeatherData(url(context, "onecall"));
            // Index 0 holds the current weather and index 2 the daily list; index 1 is not used
            // here. The daily list must hold at least five entries, because indices 0 to 4 are
            // read.
            ArrayList<Weather> daily = data.get(2);
            WeatherPreferences.setFullWeatherWidget(context, data.get(0).get(0), daily.get(0),
                    daily.get(1), daily.get(2), daily.get(3), daily.get(4));
        } catch (MyCustomException e) {
            e.printStackTrace();
        }
    }
}
