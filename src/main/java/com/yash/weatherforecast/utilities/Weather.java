/*
 * Turns one set of raw weather readings into display strings and drawable IDs, all computed once
 * in a constructor so the getters only return stored values. Each of the four constructors takes a
 * different subset of readings: a single temperature or a min/max pair, with or without sunrise
 * and sunset. Each fills only the fields its subset allows, and the rest stay null or zero.
 * Epoch-second timestamps pass through the private convert and get helpers, and unit conversions
 * are formatted and then cut by string length. setAnimation, setImage and setBackgroundImage match
 * the description text against keywords to pick art, so they must run after description is
 * assigned.
 */
package com.yash.weatherforecast.utilities;

import android.content.Context;

import com.yash.weatherforecast.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serializable so an instance can be passed whole; the static context field is never part of the
 * serialized state, as statics are not serialized.
 */
public class Weather implements Serializable {
    /**
     * JSON animation file names chosen by setAnimation from the description; the numbered ones are
     * six variants of the same weather kind and stay null when no keyword matches or when the
     * first constructor is used.
     */
    private String animationName;
    private String animationName1;
    private String animationName2;
    private String animationName3;
    private String animationName4;
    private String animationName5;
    private String animationName6;

    /**
     * Hour (0-23) and minute (0-59) of sunrise, read from the formatted time in the default time
     * zone; they stay 0 when the constructor takes no sunrise timestamp.
     */
    private int sunriseHour;
    private int sunriseMin;

    /**
     * Same as sunrise, read from the sunset timestamp.
     */
    private int sunsetHour;
    private int sunsetMin;

    /**
     * Fields without the 2 suffix use a 12-hour clock with an AM/PM marker, and the 2 variants use
     * a 24-hour clock; the sunrise and sunset strings hold only the time, with no date.
     */
    private String onlyDate;
    private String onlyTime;
    private String onlyTime2;
    private String date;
    private String date2;
    private String sunriseTime;
    private String sunsetTime;
    private String sunriseTime2;
    private String sunsetTime2;


    private String day;
    private String description;
    private String mainDescription;


    /**
     * Readings are kept as text with their unit appended, so callers get display strings rather
     * than numbers.
     */
    private String feelsLike;
    private String humidity;
    private String windSpeed;
    private String windSpeedInkmh;
    private String windSpeedInmih;
    private String minTemp;
    private String maxTemp;
    private String temp;
    private String tempFahrenheit;
    private String minTempFahrenheit;
    private String maxTempFahrenheit;

    /**
     * The same hPa reading in four units; the atm and mmHg forms come from multiplying and are cut
     * to eight characters.
     */
    private String pressure;
    private String pressureINatm;
    private String pressureINmBar;
    private String pressureINmmHg;

    private String uvi;
    private String clouds;
    private String direction;
    private String dew_point;
    private String visibility;


    /**
     * Drawable resource IDs from setImage and setBackgroundImage; the second background is written
     * inside setBackgroundImage as a side effect.
     */
    private int mWeatherImageId;
    private int mBackgroundWeatherImageId;
    private int mBackgroundWeatherImageId2;

    /**
     * Static, so every instance shares a single Context and each constructor call replaces it for
     * all of them.
     */
    private static Context context;

    /**
     * Raw temperatures for the rounded integer getters; only the min/max constructor sets the four
     * min/max values, and only the last constructor sets tempValue and tempFahrenheitValue, so
     * other instances hold 0.
     */
    private float maxTempValue;
    private float minTempValue;
    private float minTempFahrenheitValue;
    private float maxTempFahrenheitValue;
    private float tempValue;
    private float tempFahrenheitValue;

    /**
     * Builds a summary entry from the current, max and min temperatures. It stores the main
     * argument as description, so the art keywords are matched against main. It sets no sunrise,
     * pressure, wind or animation fields.
     */
    public Weather(Context context,double temp, double maxTemp, double minTemp, String main, String description, int date) {
        {
            this.temp = temp + "°C";

            this.context = context;

            // Fahrenheit = C × 1.8 + 32; for example, 25 gives 77.0, which is kept whole because
            // its string has four characters.
            double tempf = temp * 1.8 + 32;

            String strf = String.valueOf(tempf);
            // Only the else branch trims, but the assignment after it runs in both cases; strf is
            // tempf's own text either way, so the result is that text cut to at most five
            // characters.
            if (strf.length() <= 5)
                this.tempFahrenheit = tempf + "°F";
            else
                strf = strf.substring(0, 5);
            this.tempFahrenheit = strf + "°F";


            this.description = main;
            this.mainDescription = description;

            // Every date field comes from the same epoch-seconds value, so they agree on the
            // instant and differ only in pattern.
            this.date = convertDate(date);

            this.date2 = convertDate2(date);

            this.onlyDate = convertOnlyDate(date);

            this.onlyTime = convertOnlyTime1(date);

            this.onlyTime2 = convertOnlyTime2(date);

            this.day = convertDay(date);

            this.minTemp = minTemp + "°C";

            double minf = minTemp * 1.8 + 32;

            String strmin = String.valueOf(minf);
            // The trim cuts rather than rounds, and the minus sign counts toward the five
            // characters: a string of -10.84 becomes -10.8.
            if (strmin.length() <= 5)
                this.minTempFahrenheit = minf + "°F";
            else
                this.minTempFahrenheit = strmin.substring(0, 5) + "°F";


            this.maxTemp = maxTemp + "°C";
            double maxf = maxTemp * 1.8 + 32;

            String strmax = String.valueOf(maxf);
            if (strmax.length() <= 5)
                this.maxTempFahrenheit = maxf + "°F";
            else
                this.maxTempFahrenheit = strmax.substring(0, 5) + "°F";

            // Must follow the description assignment above, since both helpers read that field and
            // a null description would throw on contains.
            mBackgroundWeatherImageId = setBackgroundImage();
            mWeatherImageId = setImage();
        }

    }

    /**
     * Builds a full current-conditions entry: one temperature plus sunrise, sunset, pressure,
     * wind, feels-like, UV, dew point, clouds, visibility and compass direction. The float
     * tempValue fields are not set here, so their getters return 0.
     */
    public Weather(double temp, String description, String descriptionShort, int date, int dtSunrise, int dtSunset, int humidity, int pressure, double windSpeed, Context context,double feels_like,double uvi,double dew_temp,int clouds,int visibility,int degree) {
        {
            this.temp = temp + "°C";
            double tempf = temp * 1.8 + 32;

            String strf = String.valueOf(tempf);
            if (strf.length() <= 5)
                this.tempFahrenheit = tempf + "°F";
            else
                this.tempFahrenheit = strf.substring(0, 5) + "°F";

            this.description = description;
            this.mainDescription = descriptionShort;
            this.date = convertDate(date);
            this.date2 = convertDate2(date);
            this.onlyDate = convertOnlyDate(date);
            this.onlyTime = convertOnlyTime1(date);
            this.onlyTime2 = convertOnlyTime2(date);
            this.day = convertDay(date);
            // Sunrise and sunset keep only the time of day, in 12-hour and 24-hour text, plus a
            // numeric hour and minute for callers that compare times.
            this.sunriseTime = convertOnlyTime1(dtSunrise);
            this.sunriseTime2 = convertOnlyTime2(dtSunrise);
            this.sunsetTime = convertOnlyTime1(dtSunset);
            this.sunsetTime2 = convertOnlyTime2(dtSunset);
            this.sunriseHour = getHour(dtSunrise);
            this.sunsetHour = getHour(dtSunset);
            this.sunriseMin = getMin(dtSunrise);
            this.sunsetMin = getMin(dtSunset);
            this.humidity = humidity + "%";
            this.pressure = pressure + " hPa";

            // The mBar string reuses the hPa number unchanged because the two units are equal in
            // size.
            this.pressureINmBar = pressure + " mBar";

            // hPa to atm factor; 1013 gives 0.99975317..., and its first eight characters leave
            // 0.999753 atm.
            double pr = 0.00098692316931427;
            double pres = pr * pressure;
            this.pressureINatm = "" + pres;
            // The eight-character cut keeps the leading characters of the string with no rounding,
            // so larger values keep fewer decimals.
            if (pressureINatm.length() >= 8)
                this.pressureINatm = pressureINatm.substring(0, 8) + " atm";
            else
                this.pressureINatm = pressureINatm + " atm";

            // hPa to mmHg factor; 1013 gives 759.81237..., which is cut to 759.8123 mmHg.
            double mmHg = 0.75006157584566;
            double mm = mmHg * pressure;
            this.pressureINmmHg = "" + mm;
            if (pressureINmmHg.length() >= 8)
                this.pressureINmmHg = pressureINmmHg.substring(0, 8) + " mmHg";
            else
                this.pressureINmmHg = pressureINmmHg + " mmHg";


            this.windSpeed = windSpeed + " m/s";

            // m/s to km/h; 5 m/s gives 18.0, short enough to keep whole as 18.0 km/h.
            double kmh = 3.6 * windSpeed;
            this.windSpeedInkmh = "" + kmh;
            if (windSpeedInkmh.length() >= 8)
                this.windSpeedInkmh = windSpeedInkmh.substring(0, 8) + " km/h";
            else
                this.windSpeedInkmh = windSpeedInkmh + " km/h";

            // m/s to mi/h using the factor 2.24, trimmed to eight characters the same way.
            double mih = 2.24 * windSpeed;
            this.windSpeedInmih = "" + mih;
            if (windSpeedInmih.length() >= 8)
                this.windSpeedInmih = windSpeedInmih.substring(0, 8) + " mi/h";
            else
                this.windSpeedInmih = windSpeedInmih + " mi/h";


            this.clouds = clouds + "%";

            // UV index and visibility are stored as bare numbers with no unit attached.
            this.uvi = uvi+"";

            this.dew_point = dew_temp + "°C";

            this.feelsLike = feels_like + "°C";

            this.visibility = visibility+"";

            // Writes the direction field directly instead of returning a value.
            setDirection(degree);

            mBackgroundWeatherImageId = setBackgroundImage();
            mWeatherImageId = setImage();
            // setAnimation also fills animationName1 to 6 as a side effect, so those getters
            // return values only after this call.
            animationName = setAnimation();
            this.context = context;
        }
    }

    /**
     * Builds a daily entry from a min/max pair instead of one temperature, and keeps the raw
     * values as floats for the rounded getters. It takes no current temperature, feels-like or
     * visibility, so temp, feelsLike and visibility stay null.
     */
    public Weather(double minTemp, double maxTemp, String description, String descriptionShort, int date, int dtSunrise, int dtSunset, int humidity, int pressure, double windSpeed, Context context,double uvi,double dew_temp,int clouds,int degree) {
        {
            this.maxTemp = maxTemp + "°C";
            this.minTemp = minTemp + "°C";

            // Casting to float keeps about seven significant digits, which is ample because the
            // getters round to whole degrees.
            this.minTempValue =(float)minTemp;
            this.maxTempValue =(float)maxTemp;

            double minf = minTemp * 1.8 + 32;
            this.minTempFahrenheitValue = (float)minf;

            String strmin = String.valueOf(minf);
            if (strmin.length() <= 5)
                this.minTempFahrenheit = minf + "°F";
            else
                this.minTempFahrenheit = strmin.substring(0, 5) + "°F";

            double maxf = maxTemp * 1.8 + 32;
            this.maxTempFahrenheitValue = (float)maxf;

            String strmax = String.valueOf(maxf);
            if (strmax.length() <= 5)
                this.maxTempFahrenheit = maxf + "°F";
            else
                this.maxTempFahrenheit = strmax.substring(0, 5) + "°F";

            this.description = description;
            this.mainDescription = descriptionShort;
            this.date = convertDate(date);
            this.date2 = convertDate2(date);
            this.onlyDate = convertOnlyDate(date);
            this.onlyTime = convertOnlyTime1(date);
            this.onlyTime2 = convertOnlyTime2(date);
            this.sunriseTime = convertOnlyTime1(dtSunrise);
            this.sunriseTime2 = convertOnlyTime2(dtSunrise);
            this.sunsetTime = convertOnlyTime1(dtSunset);
            this.sunsetTime2 = convertOnlyTime2(dtSunset);
            this.sunriseHour = getHour(dtSunrise);
            this.sunsetHour = getHour(dtSunset);
            this.sunriseMin = getMin(dtSunrise);
            this.sunsetMin = getMin(dtSunset);
            this.humidity = humidity + "%";
            this.pressure = pressure + " hPa";

            this.pressureINmBar = pressure + " mBar";

            double pr = 0.00098692316931427;
            double pres = pr * pressure;
            this.pressureINatm = "" + pres;
            if (pressureINatm.length() >= 8)
                this.pressureINatm = pressureINatm.substring(0, 8) + " atm";
            else
                this.pressureINatm = pressureINatm + " atm";

            double mmHg = 0.75006157584566;
            double mm = mmHg * pressure;
            this.pressureINmmHg = "" + mm;
            if (pressureINmmHg.length() >= 8)
                this.pressureINmmHg = pressureINmmHg.substring(0, 8) + " mmHg";
            else
                this.pressureINmmHg = pressureINmmHg + " mmHg";


            this.windSpeed = windSpeed + " m/s";

            double kmh = 3.6 * windSpeed;
            this.windSpeedInkmh = "" + kmh;
            if (windSpeedInkmh.length() >= 8)
                this.windSpeedInkmh = windSpeedInkmh.substring(0, 8) + " km/h";
            else
                this.windSpeedInkmh = windSpeedInkmh + " km/h";

            double mih = 2.24 * windSpeed;
            this.windSpeedInmih = "" + mih;
            if (windSpeedInmih.length() >= 8)
                this.windSpeedInmih = windSpeedInmih.substring(0, 8) + " mi/h";
            else
                this.windSpeedInmih = windSpeedInmih + " mi/h";


            this.clouds = clouds + "%";

            this.uvi = uvi+"";

            this.dew_point = dew_temp + "°C";

            setDirection(degree);
            // The day name is set late here; convertDay reads only its argument, so its position
            // does not change the result.
            this.day = convertDay(date);

            mBackgroundWeatherImageId = setBackgroundImage();
            mWeatherImageId = setImage();
            animationName = setAnimation();
            this.context = context;
        }
    }


    /**
     * Builds an entry from one temperature without sunrise or sunset. It keeps the raw Celsius and
     * Fahrenheit values for getTempValue and getTempFahrenheitValue, while the sunrise and sunset
     * fields stay null or zero.
     */
    public Weather(double temp, String description, String descriptionShort, int date, int humidity, int pressure, double windSpeed, Context context,double feels_like,double uvi,double dew_temp,int clouds,int visibility,int degree) {

        {

            this.temp = temp + "°C";
            this.tempValue =(float)temp;
            double tempf = temp * 1.8 + 32;
            this.tempFahrenheitValue = (float)tempf;

            String strf = String.valueOf(tempf);
            if (strf.length() <= 5)
                this.tempFahrenheit = tempf + "°F";
            else
                this.tempFahrenheit = strf.substring(0, 5) + "°F";
            this.day = convertDay(date);
            this.description = description;
            this.mainDescription = descriptionShort;
            this.date = convertDate(date);
            this.date2 = convertDate2(date);
            this.onlyDate = convertOnlyDate(date);
            this.onlyTime = convertOnlyTime1(date);
            this.onlyTime2 = convertOnlyTime2(date);
            this.humidity = humidity + "%";
            this.pressure = pressure + " hPa";

            this.pressureINmBar = pressure + " mBar";

            double pr = 0.00098692316931427;
            double pres = pr * pressure;
            this.pressureINatm = "" + pres;
            if (pressureINatm.length() >= 8)
                this.pressureINatm = pressureINatm.substring(0, 8) + " atm";
            else
                this.pressureINatm = pressureINatm + " atm";

            double mmHg = 0.75006157584566;
            double mm = mmHg * pressure;
            this.pressureINmmHg = "" + mm;
            if (pressureINmmHg.length() >= 8)
                this.pressureINmmHg = pressureINmmHg.substring(0, 8) + " mmHg";
            else
                this.pressureINmmHg = pressureINmmHg + " mmHg";

            this.windSpeed = windSpeed + " m/s";

            double kmh = 3.6 * windSpeed;
            this.windSpeedInkmh = "" + kmh;

            if (windSpeedInkmh.length() >= 8)
                this.windSpeedInkmh = windSpeedInkmh.substring(0, 8) + " km/h";
            else
                this.windSpeedInkmh = windSpeedInkmh + " km/h";


            double mih = 2.24 * windSpeed;
            this.windSpeedInmih = "" + mih;
            if (windSpeedInmih.length() >= 8)
                this.windSpeedInmih = windSpeedInmih.substring(0, 8) + " mi/h";
            else
                this.windSpeedInmih = windSpeedInmih + " mi/h";

            this.clouds = clouds + "%";

            this.uvi = uvi+"";

            this.dew_point = dew_temp+ "°C";

            this.feelsLike = feels_like + "°C";

            this.visibility = visibility+"";

            setDirection(degree);

            // The animation is picked before the images here; each helper reads only description
            // and writes its own fields, so their order does not matter.
            animationName = setAnimation();
            mBackgroundWeatherImageId = setBackgroundImage();
            mWeatherImageId = setImage();
            this.context = context;
        }
    }



    /**
     * Maps a wind bearing to one of eight compass points, each a 45-degree sector centred on its
     * point; for example, 350 and 10 give N, 23 gives NE and 200 gives S. Values of 360 or more,
     * and negatives, satisfy the first test and give N, so every int sets a direction.
     */
    private void setDirection(int degree){
        if (degree>=337.5 || degree <22.5){
            direction = "N";
        }else if (degree >= 22.5 && degree < 67.5){
            direction = "NE";
        }else if (degree >= 67.5 && degree < 112.5){
            direction = "E";
        }else if (degree >= 112.5 && degree < 157.5){
            direction = "SE";
        }else if (degree >= 157.5 && degree < 202.5){
            direction = "S";
        }else if (degree >= 202.5 && degree < 247.5){
            direction = "SW";
        }else if (degree >= 247.5 && degree < 292.5){
            direction = "W";
        }else if (degree >= 292.5 && degree < 337.5){
            direction = "NW";
        }
    }

    /**
     * Returns the abbreviated weekday for an epoch-seconds timestamp in the default locale and
     * time zone. Multiplying by 1000L makes the product a long, because a timestamp above 2147483
     * times 1000 would overflow int.
     */
    private String convertDay(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    private String convertDate(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        // For timestamp 0, in an English locale with UTC as the default zone, this gives 01-Jan,70
        // 12:00 AM; LLL is the standalone month abbreviation, and the two spaces are literal.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-LLL,yy  hh:mm aa");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    private String convertOnlyDate(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        // Date only, with no time; for timestamp 0 under the same settings, 01-Jan,70.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-LLL,yy");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    private String convertOnlyTime1(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        // hh runs 01 to 12 and aa adds the AM/PM marker, so midnight shows as 12:00 AM;
        // convertOnlyTime2 gives 00:00 for the same instant.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    private String convertOnlyTime2(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    private String convertDate2(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        // Same date as convertDate, but with a 24-hour time and no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-LLL,yy  HH:mm");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Formats the hour as HH and parses it back, giving 0-23; formatting first is what applies the
     * default time zone and daylight saving.
     */
    private int getHour(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String formattedDate = sdf.format(date);


        return Integer.parseInt(formattedDate);
    }

    /**
     * Same approach for the minute, giving 0-59.
     */
    private int getMin(int timestamp) {
        Date date = new Date(timestamp * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("mm");
        String formattedDate = sdf.format(date);


        return Integer.parseInt(formattedDate);
    }

    /**
     * Picks a base animation file and six numbered variants by testing description for keywords in
     * a fixed order, and the first matching branch wins. Matching is case-sensitive, so a
     * capitalised keyword is missed. With no match it returns an empty string and leaves the
     * variants unchanged.
     */
    private String setAnimation() {
        String name = "";

        // clear is tested first, so mostly clear already lands here, and the second branch only
        // adds descriptions with light and cloud, such as light clouds.
        if (description.contains("clear") || description.contains("breeze")) {
            name = "clearsky.json";
            animationName1 = "clearsky3.json";
            animationName2 = "clearsky2.json";
            animationName3 = "clearsky1.json";
            animationName4 = "clearsky4.json";
            animationName5 = "clearsky5.json";
            animationName6 = "clearsky6.json";
        } else if ((description.contains("light") && description.contains("cloud")) || (description.contains("mostly") && description.contains("clear"))) {
            name = "clearsky.json";
            animationName1 = "clearsky3.json";
            animationName2 = "clearsky2.json";
            animationName3 = "clearsky1.json";
            animationName4 = "clearsky4.json";
            animationName5 = "clearsky5.json";
            animationName6 = "clearsky6.json";
        } else if (description.contains("cloud")) {
            name = "clouds.json";
            animationName1 = "clouds1.json";
            animationName2 = "clouds2.json";
            animationName3 = "clouds3.json";
            animationName4 = "clouds4.json";
            animationName5 = "clouds5.json";
            animationName6 = "clouds6.json";
        } else if ((description.contains("rain") && !description.contains("freezing")) || description.contains("shower")) {
            name = "rain.json";
            animationName1 = "rain1.json";
            animationName2 = "rain2.json";
            animationName3 = "rain3.json";
            animationName4 = "rain4.json";
            animationName5 = "rain5.json";
            animationName6 = "rain6.json";
        } else if (description.contains("storm") || description.contains("tornado") || description.contains("hurricane") ||
                description.contains("gale") || (description.contains("severe") && description.contains("gale"))) {
            name = "storm.json";
            animationName1 = "storm1.json";
            animationName2 = "storm2.json";
            animationName3 = "storm3.json";
            animationName4 = "storm4.json";
            animationName5 = "storm5.json";
            animationName6 = "storm6.json";
        } else if (description.contains("drizzle")) {
            name = "rain.json";
            animationName1 = "rain1.json";
            animationName2 = "rain2.json";
            animationName3 = "rain3.json";
            animationName4 = "rain4.json";
            animationName5 = "rain5.json";
            animationName6 = "rain6.json";
        } else if (description.contains("snow") || description.contains("sleet") ||
                (description.contains("freezing") && description.contains("rain"))) {
            name = "snow.json";
            animationName1 = "snow1.json";
            animationName2 = "snow2.json";
            animationName3 = "snow3.json";
            animationName4 = "snow4.json";
            animationName5 = "snow5.json";
            animationName6 = "snow6.json";
        } else if (description.contains("fog") || description.contains("mist") || description.contains("smoke") ||
                description.contains("haze") || description.contains("sand") || description.contains("dust")) {
            name = "mist.json";
            animationName1 = "mist1.json";
            animationName2 = "mist2.json";
            animationName3 = "mist3.json";
            animationName4 = "mist4.json";
            animationName5 = "mist5.json";
            animationName6 = "mist6.json";
        }

        return name;
    }

    /**
     * Returns the drawable for the main weather icon, using the same keyword order as
     * setAnimation; art_clear2 is the starting value, so an unmatched description shows the clear
     * icon.
     */
    private int setImage() {

        int mweatherImage = R.drawable.art_clear2;
        if (description.contains("clear") || description.contains("breeze")) {
            mweatherImage = R.drawable.art_clear2;
        } else if ((description.contains("light") && description.contains("cloud")) || (description.contains("mostly") && description.contains("clear"))) {
            mweatherImage = R.drawable.art_clouds;
        } else if (description.contains("cloud")) {
            mweatherImage = R.drawable.art_clouds;
        } else if ((description.contains("rain") && !description.contains("freezing")) || description.contains("shower")) {
            mweatherImage = R.drawable.art_rain;
        } else if (description.contains("storm") || description.contains("tornado") || description.contains("hurricane") ||
                description.contains("gale") || (description.contains("severe") && description.contains("gale"))) {
            mweatherImage = R.drawable.art_storm;
        } else if (description.contains("drizzle")) {
            mweatherImage = R.drawable.art_rain;
        } else if (description.contains("snow") || description.contains("sleet") ||
                (description.contains("freezing") && description.contains("rain"))) {
            mweatherImage = R.drawable.art_snow;
        } else if (description.contains("fog") || description.contains("mist") || description.contains("smoke") ||
                description.contains("haze") || description.contains("sand") || description.contains("dust")) {
            mweatherImage = R.drawable.art_fog;
        }
        return mweatherImage;
    }

    public String getDay() {
        return day;
    }

    /**
     * Returns the main background drawable and, as a side effect, stores a second one in
     * mBackgroundWeatherImageId2. With no match, the first falls back to clear_sky, and the second
     * keeps its previous value, which is 0 on a new object.
     */
    private int setBackgroundImage() {
        int mBackgroundWeatherImage = R.drawable.clear_sky;
        if (description.contains("clear") || description.contains("breeze")) {
            mBackgroundWeatherImage = R.drawable.clear_sky;
            mBackgroundWeatherImageId2 = R.drawable.clear_sky1;

        } else if ((description.contains("light") && description.contains("cloud")) || (description.contains("mostly") && description.contains("clear"))) {
            mBackgroundWeatherImage = R.drawable.cloud;
            mBackgroundWeatherImageId2 = R.drawable.cloud1;

        } else if (description.contains("cloud")) {
            mBackgroundWeatherImage = R.drawable.cloud;
            mBackgroundWeatherImageId2 = R.drawable.cloud1;

        } else if ((description.contains("rain") && !description.contains("freezing")) || description.contains("shower")) {
            mBackgroundWeatherImage = R.drawable.rain;
            mBackgroundWeatherImageId2 = R.drawable.rain1;

        } else if (description.contains("storm") || description.contains("tornado") || description.contains("hurricane") ||
                description.contains("gale") || (description.contains("severe") && description.contains("gale"))) {
            // Storm-type descriptions default to the tornado picture and switch to storm only when
            // the word storm appears, so gale and hurricane keep tornado, while both share storm1
            // as the second image.
            mBackgroundWeatherImage = R.drawable.tornado;
            mBackgroundWeatherImageId2 = R.drawable.storm1;
            if (description.contains("storm")) {
                mBackgroundWeatherImage = R.drawable.storm;
            }
        } else if (description.contains("drizzle")) {
            mBackgroundWeatherImage = R.drawable.rain;
            mBackgroundWeatherImageId2 = R.drawable.rain1;
        } else if (description.contains("snow") || description.contains("sleet") ||
                (description.contains("freezing") && description.contains("rain"))) {
            mBackgroundWeatherImage = R.drawable.snow;
            mBackgroundWeatherImageId2 = R.drawable.snow1;
        } else if (description.contains("fog") || description.contains("mist") || description.contains("smoke") ||
                description.contains("haze") || description.contains("sand") || description.contains("dust")) {
            mBackgroundWeatherImage = R.drawable.fog;
            mBackgroundWeatherImageId2 = R.drawable.fog1;
        }

        return mBackgroundWeatherImage;
    }

    public String getMainDescription() {
        return mainDescription;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getWeatherImage() {
        return mWeatherImageId;
    }

    public String getHumidity() {
        return humidity;
    }

    /**
     * Returns only the 12-hour sunrise time, with no date part.
     */
    public String getSunriseDateAndTime() {
        return sunriseTime;
    }

    /**
     * Returns only the 12-hour sunset time, with no date part.
     */
    public String getSunsetDateAndTime() {
        return sunsetTime;
    }

    public String getPressure() {
        return pressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getTemp() {
        return temp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public int getBackgroundImage() {
        return mBackgroundWeatherImageId;
    }

    /**
     * Returns 0 when no description keyword matched.
     */
    public int getBackgroundImage2() {
        return mBackgroundWeatherImageId2;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getUvi() {
        return uvi;
    }

    public String getDirection() {
        return direction;
    }

    public String getClouds() {
        return clouds;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getDew_point() {
        return dew_point;
    }

    /**
     * Empty when no keyword matched, and null for objects built by the first constructor, which
     * never calls setAnimation.
     */
    public String getAnimationName() {
        return animationName;
    }

    public String getTempFahrenheit() {
        return tempFahrenheit;
    }

    public String getMinTempFahrenheit() {
        return minTempFahrenheit;
    }

    public String getMaxTempFahrenheit() {
        return maxTempFahrenheit;
    }

    public String getPressureINatm() {
        return pressureINatm;
    }

    public String getPressureINmBar() {
        return pressureINmBar;
    }

    public String getPressureINmmHg() {
        return pressureINmmHg;
    }

    public String getWindSpeedInkmh() {
        return windSpeedInkmh;
    }

    public String getWindSpeedInmih() {
        return windSpeedInmih;
    }

    public String getDate2() {
        return date2;
    }

    /**
     * 24-hour HH:mm sunrise time; null when the constructor took no sunrise timestamp.
     */
    public String getSunriseDateAndTime2() {
        return sunriseTime2;
    }

    public String getSunsetDateAndTime2() {
        return sunsetTime2;
    }

    /**
     * The numbered animation getters return null unless setAnimation matched a keyword.
     */
    public String getAnimationName1() {
        return animationName1;
    }

    public String getAnimationName2() {
        return animationName2;
    }

    public String getAnimationName3() {
        return animationName3;
    }

    public String getAnimationName4() {
        return animationName4;
    }

    public String getAnimationName5() {
        return animationName5;
    }

    public String getAnimationName6() {
        return animationName6;
    }

    /**
     * Returns 0 for objects built without sunrise and sunset timestamps.
     */
    public int getSunriseHour() {
        return sunriseHour;
    }

    public int getSunsetHour() {
        return sunsetHour;
    }

    public int getSunriseMin() {
        return sunriseMin;
    }

    public int getSunsetMin() {
        return sunsetMin;
    }

    /**
     * Rounds the stored float half up, so 21.5 gives 22 and -21.5 gives -21; returns 0 when the
     * constructor used did not set the value.
     */
    public int getMaxTempValue() {
        return Math.round(maxTempValue);
    }

    public int getMinTempValue() {
        return Math.round(minTempValue);
    }

    /**
     * Rounds the stored Fahrenheit minimum; for example, 10 °C stored as 50.0 gives 50.
     */
    public int getMinTempFahrenheitValue() {
        return Math.round(minTempFahrenheitValue);
    }

    public int getMaxTempFahrenheitValue() {
        return Math.round(maxTempFahrenheitValue);
    }

    /**
     * Only the last constructor sets this value, so other instances return 0.
     */
    public int getTempValue() {
        return Math.round(tempValue);
    }

    public int getTempFahrenheitValue() {
        return Math.round(tempFahrenheitValue);
    }

    /**
     * Date without time, in the dd-LLL,yy pattern.
     */
    public String getOnlyDate() {
        return onlyDate;
    }

    public String getOnlyTime() {
        return onlyTime;
    }

    /**
     * 24-hour HH:mm time of the main timestamp.
     */
    public String getOnlyTime2() {
        return onlyTime2;
    }
}
