package com.yash.weatherforecast.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.yash.weatherforecast.exception.MyCustomException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches weather JSON over HTTP and parses it into Weather objects held in static lists.
 */
public final class QueryUtils {


    // Tag for the log message
    private static final String LOG_TAG = QueryUtils.class.getSimpleName();

    /**
     * All static state is set only by the constructor. The static methods need an instance to have
     * been created first, or the context and lists are null.
     */
    private static Context context;

    private static ArrayList<Weather> current;

    private static ArrayList<Weather> hourlyWeather;

    private static ArrayList<Weather> dailyWeather;
    private static ArrayList<ArrayList<Weather>> allData;

    /**
     * Each construction replaces every list and the context shared by all later static calls.
     */
    public QueryUtils(Context context) {

        this.context = context;
        current = new ArrayList<>();
        hourlyWeather = new ArrayList<>();
        dailyWeather = new ArrayList<>();
        allData = new ArrayList<>();
    }

    // Return a single location's current weather
    public static Weather findCurrentWeather(String requestUrl) throws MyCustomException {

        URL url = createUrl(requestUrl);
        String jsonResponse;
        try {

            jsonResponse = makeHttpRequest(url);
            JSONObject rootJsonObject = new JSONObject(jsonResponse);

            // Only the first "weather" entry is used; an empty array throws and ends as
            // MyCustomException.
            String description = rootJsonObject.getJSONArray("weather").getJSONObject(0).getString("description");
            String conditionCode = rootJsonObject.getJSONArray("weather").getJSONObject(0).getString("main");

            double temp = rootJsonObject.getJSONObject("main").getDouble("temp");
            double temp_min = rootJsonObject.getJSONObject("main").getDouble("temp_min");
            double temp_max = rootJsonObject.getJSONObject("main").getDouble("temp_max");
            int date = rootJsonObject.getInt("dt");

            // Argument order here is temp, temp_max, temp_min.
            Weather weather = new Weather(context, temp, temp_max, temp_min, description, conditionCode, date);

            return weather;
        } catch (Exception e) {
            // Every failure, whether a bad URL, network error, non-200 status or missing field,
            // becomes MyCustomException without the cause.
            throw new MyCustomException();
        }

    }


    // Return an arrayList of all current, hourly, and dailyWeather
    public static ArrayList<ArrayList<Weather>> fetchWeatherData(String requestUrl) throws MyCustomException {
        // Create URL object
        URL url = createUrl(requestUrl);

        // Perform HTTP request to the URL and receive a JSON response back
        String jsonResponse = null;
        try {
            jsonResponse = makeHttpRequest(url);
        } catch (IOException e) {
            throw new MyCustomException();
        }

        // Extract relevant fields from the JSON response and create an ArrayList of Weather
        extractFeatureFromJson(jsonResponse);

        // The order defines the indices: 0 current, 1 hourly, 2 daily. A 200 response with an
        // empty body adds three empty lists. Without a new constructor call, a second fetch
        // appends to the same lists and allData grows to six entries.
        allData.add(current);
        allData.add(hourlyWeather);
        allData.add(dailyWeather);

        // Return the list of Weather
        return allData;
    }


    // Returns new URL object from the given string URL
    private static URL createUrl(String stringUrl) throws MyCustomException {
        URL url;
        try {
            url = new URL(stringUrl);
        } catch (MalformedURLException exception) {
            throw new MyCustomException();
        }
        return url;
    }


    // Make an HTTP request to the given URL and return a String as the response
    private static String makeHttpRequest(URL url) throws IOException, MyCustomException {
        // An empty string is returned only for a null URL, and extractFeatureFromJson treats that
        // as no data.
        String jsonResponse = "";
        // If the URL is null, then return early
        if (url == null) {
            return jsonResponse;
        }

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();

            // (1) Read up to 10 seconds for data to be returned. Exception is thrown if timed out
            urlConnection.setReadTimeout(10000 /*ms*/);

            // (2) Wait up to 15 seconds for the connection to be established
            urlConnection.setConnectTimeout(15000 /*ms*/);

            // GET requests data from the server
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();

            // If the request has been successful, the response code will be 200
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Any status other than 200, for example 204 or 404, becomes MyCustomException.
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);
            } else {
                // The connection was unsuccessful
                throw new MyCustomException();
            }
        } catch (IOException e) {
            // Converted here, so the only IOException that can escape is from close in the finally
            // block; both callers turn that into MyCustomException as well.
            throw new MyCustomException();
        } finally {
            if (urlConnection != null) {
                // Disconnects the HttpURLConnection
                urlConnection.disconnect();
            }
            // After reading finished, it is good practice to close that stream
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return jsonResponse;
    }


    // Convert the InputSream into a String which contains the whole JSON response from the server.
    private static String readFromStream(InputStream inputStream) throws IOException {
        StringBuilder output = new StringBuilder();
        if (inputStream != null) {
            // InputStreamReader is a bridge from byte streams to character streams: It reads bytes and decodes them into characters using a specified charset
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));

            // BufferedReader stores characters, to provide efficient reading of characters, arrays, and lines.
            BufferedReader reader = new BufferedReader(inputStreamReader);

            // readLine drops line breaks, so lines are joined without them. JSON is unaffected
            // because breaks can only appear between tokens.
            String line = reader.readLine();

            while (line != null) {
                output.append(line);
                line = reader.readLine();
            }
        }

        return output.toString();
    }


    // Parses the JSON response into the current, hourly, and dailyWeather lists
    private static void extractFeatureFromJson(String jsonResponse) throws MyCustomException {

        // If JSON String is empty or null, then return early
        if (TextUtils.isEmpty(jsonResponse)) {
            // Lists stay unchanged and no exception is thrown.
            return;
        }


        try {
            JSONObject rootJsonObject = new JSONObject(jsonResponse);

            // Extracting JSON objects and Arrays corresponding to current, hourly, and dailyWeather
            JSONObject currentJson = rootJsonObject.getJSONObject("current");

            JSONArray hourlyJsonArray = rootJsonObject.getJSONArray("hourly");

            JSONArray dailyJsonArray = rootJsonObject.getJSONArray("daily");

            // Order is current, then daily, then hourly. A failure stops the rest but leaves
            // whatever was already added in the lists.
            fetchCurrentWeatherDetails(currentJson);

            fetchDailyWeatherDetails(dailyJsonArray);

            fetchHourlyWeatherDetails(hourlyJsonArray);

        } catch (JSONException e) {
            throw new MyCustomException();
        } catch (MyCustomException e) {
            throw new MyCustomException();
        }


    }


    private static void fetchCurrentWeatherDetails(JSONObject jsonObject) throws MyCustomException {
        try {
            double temp = jsonObject.getDouble("temp");
            double windSpeed = jsonObject.getDouble("wind_speed");
            int weatherDate = jsonObject.getInt("dt");
            int sunrise = jsonObject.getInt("sunrise");
            int sunset = jsonObject.getInt("sunset");
            int humidity = jsonObject.getInt("humidity");
            int pressure = jsonObject.getInt("pressure");
            double feels_like = jsonObject.getDouble("feels_like");
            double uvi = jsonObject.getDouble("uvi");
            double dewPoint = jsonObject.getDouble("dew_point");
            int clouds = jsonObject.getInt("clouds");
            int visibility = jsonObject.getInt("visibility");
            int windDeg = jsonObject.getInt("wind_deg");

            JSONArray weatherDetails = jsonObject.getJSONArray("weather");
            // Only the first condition is used; an empty array throws.
            JSONObject weatherObject = weatherDetails.getJSONObject(0);
            String description = weatherObject.getString("description");
            String conditionCode = weatherObject.getString("main");
            Weather currentWeather = new Weather(temp, description, conditionCode, weatherDate,
                    sunrise, sunset, humidity, pressure, windSpeed, context, feels_like, uvi, dewPoint, clouds, visibility, windDeg);

            // Add the current weather details to the ArrayList
            current.add(currentWeather);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new MyCustomException();
        }
    }


    /**
     * Each entry needs every field read here. One missing field aborts the loop, and the entries
     * before it stay in hourlyWeather.
     */
    private static void fetchHourlyWeatherDetails(JSONArray hourlyJsonArray) throws MyCustomException {
        // For each hourly weather in the JSON Array, create a new Weather object
        for (int k = 0; k < hourlyJsonArray.length(); k++) {
            try {
                JSONObject jsonObject = hourlyJsonArray.getJSONObject(k);

                // Extracting hourly weather details from the JSON Object
                double temp = jsonObject.getDouble("temp");
                double windSpeed = jsonObject.getDouble("wind_speed");
                int weatherDate = jsonObject.getInt("dt");
                int humidity = jsonObject.getInt("humidity");
                int pressure = jsonObject.getInt("pressure");
                double feels_like = jsonObject.getDouble("feels_like");
                double uvi = jsonObject.getDouble("uvi");
                double dewPoint = jsonObject.getDouble("dew_point");
                int clouds = jsonObject.getInt("clouds");
                int visibility = jsonObject.getInt("visibility");
                int windDeg = jsonObject.getInt("wind_deg");

                JSONArray weatherDetails = jsonObject.getJSONArray("weather");
                JSONObject weatherObject = weatherDetails.getJSONObject(0);
                String description = weatherObject.getString("description");
                String conditionCode = weatherObject.getString("main");

                // The hourly overload has no sunrise or sunset; the JSON is not read for them.
                Weather hourWeather = new Weather(temp, description, conditionCode, weatherDate,
                        humidity, pressure, windSpeed, context, feels_like, uvi, dewPoint, clouds, visibility, windDeg);
                hourlyWeather.add(hourWeather);

            } catch (JSONException e) {
                e.printStackTrace();
                throw new MyCustomException();
            }
        }
    }


    private static void fetchDailyWeatherDetails(JSONArray dailyJsonArray) throws MyCustomException {
        // For each dailyWeather in the JSON Array, create a new Weather object
        for (int j = 0; j < dailyJsonArray.length(); j++) {
            try {
                JSONObject jsonObject = dailyJsonArray.getJSONObject(j);

                // Extracting daily weather details from the JSON Object
                double windSpeed = jsonObject.getDouble("wind_speed");
                int weatherDate = jsonObject.getInt("dt");
                int sunrise = jsonObject.getInt("sunrise");
                int sunset = jsonObject.getInt("sunset");
                int humidity = jsonObject.getInt("humidity");
                int pressure = jsonObject.getInt("pressure");
                double uvi = jsonObject.getDouble("uvi");
                double dewPoint = jsonObject.getDouble("dew_point");
                int clouds = jsonObject.getInt("clouds");
                int windDeg = jsonObject.getInt("wind_deg");

                // In daily entries "temp" is an object with min and max, not a number as in
                // current and hourly.
                JSONObject tempRange = jsonObject.getJSONObject("temp");

                double temp_min = tempRange.getDouble("min");

                double temp_max = tempRange.getDouble("max");

                JSONArray weatherDetails = jsonObject.getJSONArray("weather");
                JSONObject weatherObject = weatherDetails.getJSONObject(0);
                String description = weatherObject.getString("description");
                String conditionCode = weatherObject.getString("main");

                // This overload takes temp_min before temp_max, the opposite of the order in
                // findCurrentWeather.
                Weather dayWeather = new Weather(temp_min, temp_max, description, conditionCode, weatherDate,
                        sunrise, sunset, humidity, pressure, windSpeed, context, uvi, dewPoint, clouds, windDeg);
                dailyWeather.add(dayWeather);

            } catch (JSONException e) {
                e.printStackTrace();
                throw new MyCustomException();
            }

        }
    }


}
