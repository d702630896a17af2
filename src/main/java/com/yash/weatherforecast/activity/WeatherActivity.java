/*
 * Main weather screen. It checks that a location was chosen, builds request URLs from the saved
 * latitude and longitude, fetches current, hourly and daily forecasts on a background task, and
 * fills the header, min-max chart, sunrise-sunset arc and two lists from the result. onCreate
 * wires the views and ends with makeConnection, which picks a URL through getURL and starts
 * WeatherTask. Its onPostExecute hands the three lists to setData; on failure, WeatherTask2
 * retries once with the eighth URL and then offers to change the location. The fetched lists and
 * current_weather stay in fields so that onRestart can redraw after unit, time, animation or
 * background settings change, and so the click handlers can pass them to other screens.
 */
package com.yash.weatherforecast.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.github.tianma8023.model.Time;
import com.github.tianma8023.ssv.SunriseSunsetView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.yash.weatherforecast.ChartView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.adapter.WeatherAdapter;
import com.yash.weatherforecast.adapter.WeatherAdapter2;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.exception.MyCustomException;
import com.yash.weatherforecast.utilities.QueryUtils;
import com.yash.weatherforecast.utilities.Weather;
import com.yash.weatherforecast.widget.WeatherWidgetProvider;
import com.yash.weatherforecast.widget.WeatherWidgetProvider2;
import com.yash.weatherforecast.widget.WeatherWidgetProvider3;
import com.yash.weatherforecast.widget.WeatherWidgetProvider4;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is showing user weather information.
 * This class extends app compact activity and implements NavigationView.OnNavigationItemSelectedListener and recycler view adapter interface.
 *
 */

public class WeatherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RecyclerViewInterface {
    private TextView address;
    /**
     * Filled from WeatherPreferences in onCreate and used only to build the address line; an empty
     * state or country is left out of that line.
     */
    String cityName,countryName,stateName;
    private Toolbar mToolbar;
    private LottieAnimationView noInternetAnimation;
    /**
     * Stay 0.0 until onCreate reads the saved coordinates, and are copied into every URL string at
     * that point.
     */
    double lat, lon;
    private RecyclerView mRecyclerView, mRecyclerView2;
    /**
     * Set from each fetch result before setData validates it, and read by onRestart, the daily and
     * hourly launchers and the animation toggle. Both are null until a fetch has returned.
     */
    private ArrayList<Weather> dailyArrayList;
    private ArrayList<Weather> hourlyArrayList;
    /**
     * mWeatherAdapter holds hourly entries for the horizontal list and mWeatherAdapter2 holds
     * daily entries for the vertical list. setData and the animation toggle both replace them with
     * new instances.
     */
    private WeatherAdapter mWeatherAdapter;
    private WeatherAdapter2 mWeatherAdapter2;
    /**
     * Static, so every instance shares them. Each onCreate rebuilds all eight from the current lat
     * and lon, and they differ only in their appid value. getURL rotates through the first seven,
     * and the eighth is the target of the WeatherTask2 retry.
     */
    private static String WEATHER_URL;
    private static String WEATHER_URL2;
    private static String WEATHER_URL3;
    private static String WEATHER_URL4;
    private static String WEATHER_URL5;
    private static String WEATHER_URL6;
    private static String WEATHER_URL7;
    private static String WEATHER_URL8;
    /**
     * Assigned only in setData, after the current conditions are known; onRestart restarts its
     * animation and rebuilds its labels.
     */
    private SunriseSunsetView mSunriseSunsetView;
    private LinearLayout mLinearLayout;
    /**
     * mainLayout and mDrawerLayout are looked up by the same id, main_layout, so both refer to one
     * view: the drawer root, which also carries the screen background.
     */
    private DrawerLayout mainLayout;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    /**
     * Shown in onCreate before the first request and again on each Try Again tap. It is dismissed
     * by setData on success, by the offline branch of makeConnection, or when WeatherTask2 fails.
     */
    private ProgressDialog dialog;
    /**
     * Current conditions from the last setData call. While it is null nothing has been drawn,
     * which onRestart checks; setColor cases 1 and 9 read its background image.
     */
    private Weather current_weather;

    /**
     * Makes lang the JVM default locale and applies it to the base context's resources, so later
     * string lookups resolve in that language. It then saves the code under lang so the next
     * launch restores it.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("lang", lang);
        editor.apply();
    }

    /**
     * Reads the saved language code and uses en when none is stored or it is empty. Each call
     * writes the code back through setLocale, so the key is always present after the first launch.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("lang", "");
        if (language == null || language.isEmpty()) {
            setLocale("en");
        } else {
            setLocale(language);
        }
    }


    /**
     * Sets up the screen in a fixed order: locale, layout, location check, drawer and header,
     * address line, request URLs, progress dialog, lists, and finally the first network request.
     * Every step after the location check depends on the saved coordinates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the views inflated below are read in the saved locale.
        loadLocale();
        setContentView(R.layout.activity_weather);

        mToolbar = findViewById(R.id.toolbar);
        // When no location has been chosen, the picker starts on a cleared task and onCreate
        // returns, so nothing is fetched for the default lat and lon of 0.0.
        boolean isVisited = WeatherPreferences.isVisited(this);

        if (!isVisited) {
            //then load this activity
            Intent selectLocationActivity = new Intent(this, SelectLocationActivity.class);
            // Clearing the task removes this still-empty screen, so pressing back in the picker
            // does not return to it.
            selectLocationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(selectLocationActivity);
            return;
        }
        // Fullscreen is applied only after the location check passes, so the redirect path never
        // changes the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainLayout = findViewById(R.id.main_layout); // to set the background color for screen
        // Resource 0 clears any background from the layout; setColor applies the saved choice once
        // data arrives.
        mainLayout.setBackgroundResource(0);
        mLinearLayout = findViewById(R.id.linearLayoutVertical); //layout to make it invisible until data is valid.
        mLinearLayout.setVisibility(View.GONE);

        mNavigationView = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.main_layout);

        // Routes drawer menu taps to onNavigationItemSelected in this class.
        mNavigationView.setNavigationItemSelectedListener(this);

        // Animation FOR DRAWER LAYOUT
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's navigation button to the drawer, and syncState makes its
        // icon match the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        View header = mNavigationView.getHeaderView(0);

        ImageView logo = header.findViewById(R.id.nav_logo);
        LottieAnimationView animView = header.findViewById(R.id.nav_animation);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Counts each launch that gets past the location check. A missing key counts as 0, so the
        // first such launch stores 1, and a stored 4 becomes 5.
        int support_following = sharedPref.getInt("support_reminder", 0);
        support_following = support_following + 1;
        editor.putInt("support_reminder", support_following);
        editor.apply();

        // An animation value of 0 shows the static header logo and any other value shows the
        // animated header. onNavigationItemSelected flips the same key between 0 and 1.
        int check_anim = sharedPref.getInt("animation", 0);
        if (check_anim == 0) {
            animView.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
            animView.setVisibility(View.VISIBLE);
        }
        if (isVisited) {

            lat = WeatherPreferences.getLat(this);
            lon = WeatherPreferences.getLon(this);
            cityName= WeatherPreferences.getCityName(this);
            countryName= WeatherPreferences.getCountryName(this);
            stateName= WeatherPreferences.getStateName(this);
            address =findViewById(R.id.address);
            // Joins only the non-empty parts with commas after a leading space. For example, city
            // Oslo with an empty state and country Norway takes the third branch and shows "
            // Oslo,Norway".
            if(countryName.isEmpty() && stateName.isEmpty()){
                address.setText(" " + cityName);
            }

            else if(countryName.isEmpty()){
                address.setText(" " + cityName+","+ stateName);
            }
            else if(stateName.isEmpty()){
                address.setText(" " + cityName+","+ countryName);
            }
            else {
                address.setText(" " + cityName+","+ stateName+","+ countryName);
            }
        } else {
            //then load this activity
            Intent selectLocationActivity = new Intent(this, SelectLocationActivity.class);
            selectLocationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(selectLocationActivity);
        }

        // The host can be overridden through the weather.api.url system property; without it the
        // public endpoint is used. Metric units are always requested, and the other units shown on
        // screen come from separate Weather getters.
        String host = System.getProperty("weather.api.url", "https://api.openweathermap.org");
        WEATHER_URL = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_1";
        WEATHER_URL2 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_2";
        WEATHER_URL3 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_3";
        WEATHER_URL4 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_4";
        WEATHER_URL5 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_5";
        WEATHER_URL6 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_6";
        WEATHER_URL7 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_7";
        WEATHER_URL8 = host + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=YOUR_API_KEY_8";

        noInternetAnimation = findViewById(R.id.no_internet);

        // Shown before any request starts; if the device is offline, makeConnection dismisses it
        // almost at once.
        dialog = new ProgressDialog(this);
        dialog.setTitle(getBaseContext().getResources().getString(R.string.fetch_data_label));
        dialog.setMessage(getBaseContext().getResources().getString(R.string.please_wait));
        dialog.show();

        // Empty placeholder adapters that are not attached to any list here. They give onRestart
        // and the click handlers an object to call before setData replaces them with filled
        // adapters.
        mWeatherAdapter2 = new WeatherAdapter2(new ArrayList<>(), this, this);
        mWeatherAdapter = new WeatherAdapter(new ArrayList<>(), this, this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView2 = findViewById(R.id.recycler_view2);

        // Vertical layout manager for the daily list, with its own vertical scrolling turned off
        // so drags do not scroll that list by itself.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Horizontal layout manager for the hourly list, which keeps normal scrolling.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView2.setLayoutManager(mLayoutManager);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());

        // Must run last because the request callbacks write into the views, adapters and dialog
        // set up above.
        makeConnection();
    }

    /**
     * Redraws from the stored fetch when the user returns from another screen, so changed unit,
     * time format, animation or background settings take effect without a new network request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Nothing has been shown yet when the fetch failed or the device was offline.
        if (current_weather == null) {
            return;
        }

        String check_temp_unit = WeatherPreferences.getTemperatureUnit(this);
        String check_pressure_unit = WeatherPreferences.getPressureUnit(this);
        String check_wind_speed_unit = WeatherPreferences.getWindUnit(this);
        String check_time_unit = WeatherPreferences.getTimeUnit(this);

        // The stored lists are handed back to the adapters and reattached with the same pairing as
        // setData: daily rows in mRecyclerView and hourly rows in mRecyclerView2.
        mWeatherAdapter.setArrayList(hourlyArrayList);
        mWeatherAdapter.notifyDataSetChanged();

        mWeatherAdapter2.setArrayList(dailyArrayList);
        mWeatherAdapter2.notifyDataSetChanged();

        mRecyclerView.setAdapter(mWeatherAdapter2);
        mRecyclerView2.setAdapter(mWeatherAdapter);

        Weather current = current_weather;
        // The chart arrays have one slot per day, and i walks dailyArrayList in order. The list
        // must hold at most eight entries; fewer leave zeros in the trailing slots. Values are
        // rounded, so 21.6 becomes 22 and 21.4 becomes 21.
        int[] min = new int[8];
        int[] max = new int[8];
        int i = 0;
        for (Weather w : dailyArrayList) {
            if (check_temp_unit.equals("C")) {
                min[i] = Math.round(w.getMinTempValue());
                max[i] = Math.round(w.getMaxTempValue());
                i++;
            } else {
                min[i] = Math.round(w.getMinTempFahrenheitValue());
                max[i] = Math.round(w.getMaxTempFahrenheitValue());
                i++;
            }
        }
        // invalidate forces the chart to draw again with the new day and night arrays.
        ChartView chartView = findViewById(R.id.min_max_chart);
        chartView.setTempDay(max);
        chartView.setTempNight(min);
        chartView.invalidate();

        LottieAnimationView animationView = findViewById(R.id.current_weather_animation);
        // Animation choices 0 to 6 each select one of seven animation names on the current
        // Weather. Any other value leaves whatever animation was loaded before.
        int check_anim_value = WeatherPreferences.getCurrentAnimation(this);

        if (check_anim_value == 0) {
            animationView.setAnimation(current.getAnimationName());
        } else if (check_anim_value == 1) {
            animationView.setAnimation(current.getAnimationName1());
        } else if (check_anim_value == 2) {
            animationView.setAnimation(current.getAnimationName2());
        } else if (check_anim_value == 3) {
            animationView.setAnimation(current.getAnimationName3());
        } else if (check_anim_value == 4) {
            animationView.setAnimation(current.getAnimationName4());
        } else if (check_anim_value == 5) {
            animationView.setAnimation(current.getAnimationName5());
        } else if (check_anim_value == 6) {
            animationView.setAnimation(current.getAnimationName6());
        }

        // Today's max and min come from the first daily entry, while the headline temperature
        // comes from the current entry.
        Weather today = dailyArrayList.get(0);

        TextView current_temp = findViewById(R.id.tempature_current);
        TextView current_temp_max = findViewById(R.id.tempature_current_max);
        TextView current_temp_min = findViewById(R.id.tempature_current_min);
        TextView current_time = findViewById(R.id.date_and_time_current);
        TextView current_pressure = findViewById(R.id.daily_activity_pressure);
        TextView current_wind_speed = findViewById(R.id.daily_activity_windspeed);

        // A time unit of 12 selects getDate; any other stored value selects getDate2. The sunrise
        // and sunset labels below use the same rule.
        if (check_time_unit.equals("12")) {
            current_time.setText(current.getDate());
        } else {
            current_time.setText(current.getDate2());
        }
        // Any temperature unit other than C is shown in Fahrenheit.
        if (check_temp_unit.equals("C")) {

            current_temp.setText(current.getTemp());
            current_temp_max.setText(today.getMaxTemp());
            current_temp_min.setText(" | " + today.getMinTemp());
        } else {
            // Fahrenheit Selected

            current_temp.setText(current.getTempFahrenheit());
            current_temp_max.setText(today.getMaxTempFahrenheit());
            current_temp_min.setText(" | " + today.getMinTempFahrenheit());
        }
        // hPa, mmHg and mbar each have their own getter; any other stored value falls through to
        // the atmospheres getter.
        if (check_pressure_unit.equals("hPa")) {
            current_pressure.setText(current.getPressure());
        } else if (check_pressure_unit.equals("mmHg")) {
            current_pressure.setText(current.getPressureINmmHg());
        } else if (check_pressure_unit.equals("mbar")) {
            current_pressure.setText(current.getPressureINmBar());
        } else {
            current_pressure.setText(current.getPressureINatm());
        }

        // m/s and km/h each have their own getter; any other stored value falls through to
        // getWindSpeedInmih.
        if (check_wind_speed_unit.equals("m/s")) {
            current_wind_speed.setText(current.getWindSpeed());
        } else if (check_wind_speed_unit.equals("km/h")) {
            current_wind_speed.setText(current.getWindSpeedInkmh());
        } else {
            current_wind_speed.setText(current.getWindSpeedInmih());
        }
        // Refreshes every enabled home-screen widget with the redrawn values.
        updateWidget();


        // Reapplies the saved background and panel style, which may have changed on the background
        // settings screen.
        setColor();

        // The arc keeps the sunrise and sunset times that setData set. Only its animation
        // restarts, and the labels are rebuilt so they follow the current time format.
        mSunriseSunsetView.startAnimate();
        mSunriseSunsetView.setLabelFormatter(new SunriseSunsetLabelFormatter() {
            @Override
            public String formatSunriseLabel(Time sunrise) {
                if(check_time_unit.equals("12")) return current.getSunriseDateAndTime();
                return current.getSunriseDateAndTime2();
            }

            @Override
            public String formatSunsetLabel(Time sunset) {
                if(check_time_unit.equals("12")) return  current.getSunsetDateAndTime();
                return current.getSunsetDateAndTime2();
            }
        });
    }

    /**
     * Click handler that opens the detail screen for the current conditions. Weather travels as an
     * intent extra, so it must be Serializable or Parcelable.
     */
    public void currentWeatherDetails(View view) {
        Intent weatherDetails = new Intent(this, WeatherDetailActivity.class);
        weatherDetails.putExtra("com.yash.WeatherActivity.Weather", current_weather);
        startActivity(weatherDetails);
    }

    /**
     * Click handler that passes the whole daily list to the daily screen in one extra.
     */
    public void dailyActivity(View view) {
        Intent dailyActivity = new Intent(this, DailyActivity.class);
        dailyActivity.putExtra("DailyWeatherList", dailyArrayList);
        startActivity(dailyActivity);
    }

    /**
     * Click handler that passes the whole hourly list to the hourly screen in one extra.
     */
    public void hourlyActivity(View view) {
        Intent hourlyActivity = new Intent(this, WeatherHourlyActivity.class);
        hourlyActivity.putExtra("HourlyWeatherList", hourlyArrayList);
        startActivity(hourlyActivity);
    }

    /**
     * Round-robin over the first seven URLs, saving the next index under URL_NUMBER so the
     * rotation continues across launches. A missing key counts as 1. A stored 3 returns
     * WEATHER_URL3 and saves 4, and a stored 7 returns WEATHER_URL7 and saves 1. Any value outside
     * 1 to 7 returns WEATHER_URL8 and resets the index to 1.
     */
    public String getURL() {
        String url = WEATHER_URL8;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        int url_number = sharedPref.getInt("URL_NUMBER", 1);
        if (url_number == 1) {
            url = WEATHER_URL;
            url_number = 2;
        } else if (url_number == 2) {
            url = WEATHER_URL2;
            url_number = 3;
        } else if (url_number == 3) {
            url = WEATHER_URL3;
            url_number = 4;
        } else if (url_number == 4) {
            url = WEATHER_URL4;
            url_number = 5;
        } else if (url_number == 5) {
            url = WEATHER_URL5;
            url_number = 6;
        } else if (url_number == 6) {
            url = WEATHER_URL6;
            url_number = 7;
        } else if (url_number == 7) {
            url = WEATHER_URL7;
            url_number = 1;
        } else {
            url_number = 1;
        }
        editor.putInt("URL_NUMBER", url_number);
        editor.apply();
        return url;
    }

    /**
     * Starts WeatherTask only when the active network reports itself connected.
     * getActiveNetworkInfo returns null when there is no network, which also takes the offline
     * branch.
     */
    public void makeConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            noInternetAnimation.setVisibility(View.GONE);
            new WeatherTask().execute(getURL());
        } else {

            Snackbar snackbar = Snackbar.make(mainLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            // Try Again shows the progress dialog and reruns the whole connectivity check. While
            // still offline, each tap shows the snackbar again and dismisses the dialog again.
            snackbar.setAction("Try Again", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    makeConnection();
                }
            });
            snackbar.show();
            noInternetAnimation.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }

    }

    /**
     * Applies the saved background choice. Ids in the first set get linear_layout3 panels and a
     * fixed image, except 0, which uses the primary color. Every other id gets linear_layout2
     * panels and a background from the switch. Cases 1 and 9 read current_weather, so this must
     * run after it is assigned, as setData does.
     */
    public void setColor() {
        TextView current_time = findViewById(R.id.date_and_time_current);
        TextView current_temp = findViewById(R.id.tempature_current);
        TextView current_desp = findViewById(R.id.weather_description_current);
        TextView t_day = findViewById(R.id.daily_activity_day);
        LinearLayout ll = findViewById(R.id.layout1);
        LinearLayout ll1 = findViewById(R.id.layout2);
        LinearLayout ll6 = findViewById(R.id.ll6);
        LinearLayout ll7 = findViewById(R.id.ll7);
        LinearLayout ll8 = findViewById(R.id.ll8);
        LinearLayout ll12 = findViewById(R.id.ll12);
        LinearLayout ll13 = findViewById(R.id.ll13);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int background = sharedPref.getInt("current_background_id", 0);

        // Example: 13 matches this test and gives linear_layout3 panels over the moon image. 4
        // fails it and takes case 4 of the switch, giving linear_layout2 panels over the rain
        // image.
        if (background == 0 || background == 6 || background == 11 || background == 12 || background == 13 || background == 14 || background == 15 || background == 16 || background == 20 || background == 22 || background == 23 || background == 28 || background == 29) {

            ll.setBackgroundResource(R.drawable.linear_layout3);
            ll1.setBackgroundResource(R.drawable.linear_layout3);
            ll6.setBackgroundResource(R.drawable.linear_layout3);
            ll7.setBackgroundResource(R.drawable.linear_layout3);
            ll8.setBackgroundResource(R.drawable.linear_layout3);
            ll12.setBackgroundResource(R.drawable.linear_layout3);
            ll13.setBackgroundResource(R.drawable.linear_layout3);
            mToolbar.setBackgroundResource(R.drawable.linear_layout3);
            if (background == 0) {
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
            if (background == 6) {
                mainLayout.setBackgroundResource(R.drawable.snow);
            }
            if (background == 11) {
                mainLayout.setBackgroundResource(R.drawable.road);
            }
            if (background == 12) {
                mainLayout.setBackgroundResource(R.drawable.star);
            }
            if (background == 13) {
                mainLayout.setBackgroundResource(R.drawable.moon);
            }
            if (background == 14) {
                mainLayout.setBackgroundResource(R.drawable.milkyway);
            }
            if (background == 15) {
                mainLayout.setBackgroundResource(R.drawable.milkyway2);
            }
            if (background == 16) {
                mainLayout.setBackgroundResource(R.drawable.everest);
            }
            if (background == 22) {
                mainLayout.setBackgroundResource(R.drawable.car);
            }
            if (background == 23) {
                mainLayout.setBackgroundResource(R.drawable.bike);
            }
            if (background == 20) {
                mainLayout.setBackgroundResource(R.drawable.waterfall);
            }
            if (background == 28) {
                mainLayout.setBackgroundResource(R.drawable.star2);
            }
            if (background == 29) {
                mainLayout.setBackgroundResource(R.drawable.star3);
            }
            // Both branches set the same four texts to white, so only the panel drawables and the
            // screen background differ between them.
            current_time.setTextColor(Color.WHITE);
            current_temp.setTextColor(Color.WHITE);
            current_desp.setTextColor(Color.WHITE);
            t_day.setTextColor(Color.WHITE);
        } else {
            ll.setBackgroundResource(R.drawable.linear_layout2);
            ll1.setBackgroundResource(R.drawable.linear_layout2);
            mToolbar.setBackgroundResource(R.drawable.linear_layout2);
            ll6.setBackgroundResource(R.drawable.linear_layout2);
            ll7.setBackgroundResource(R.drawable.linear_layout2);
            ll8.setBackgroundResource(R.drawable.linear_layout2);
            ll12.setBackgroundResource(R.drawable.linear_layout2);
            ll13.setBackgroundResource(R.drawable.linear_layout2);
            current_time.setTextColor(Color.WHITE);
            current_temp.setTextColor(Color.WHITE);
            current_desp.setTextColor(Color.WHITE);
            t_day.setTextColor(Color.WHITE);

            // Any id with no case below falls to default, which clears the background.
            switch (background) {
                case 1:
                    mainLayout.setBackgroundResource(current_weather.getBackgroundImage());
                    break;
                case 2:
                    mainLayout.setBackgroundResource(R.drawable.clear_sky);
                    break;
                case 3:
                    mainLayout.setBackgroundResource(R.drawable.cloud);
                    break;
                case 4:
                    mainLayout.setBackgroundResource(R.drawable.rain);
                    break;
                case 5:
                    mainLayout.setBackgroundResource(R.drawable.storm);
                    break;
                case 6:
                    mainLayout.setBackgroundResource(R.drawable.snow);
                    break;
                case 7:
                    mainLayout.setBackgroundResource(R.drawable.fog);
                    break;
                case 8:
                    mainLayout.setBackgroundResource(R.drawable.tornado);
                    break;
                case 9:
                    // Case 9 loads a user-chosen image from the path stored under
                    // custom_image_path and decodes the file every time this method runs. With no
                    // stored path, it falls back to the current weather's image, as case 1 does.
                    String imagePath = PreferenceManager.getDefaultSharedPreferences(this).getString("custom_image_path", null);
                    if (imagePath != null) {
                        File imageFile = new File(imagePath);
                        String absolutePath = imageFile.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                        Drawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                        mainLayout.setBackground(drawable);

                    } else {

                        // fall back to the current weather's background image

                        mainLayout.setBackgroundResource(current_weather.getBackgroundImage());

                    }

                    break;
                case 10:
                    mainLayout.setBackgroundColor(0xFF0B0B0B);
                    break;
                case 17:
                    mainLayout.setBackgroundResource(R.drawable.sun_set);
                    break;
                case 18:
                    mainLayout.setBackgroundResource(R.drawable.eiffel_tower);
                    break;
                case 19:
                    mainLayout.setBackgroundResource(R.drawable.norway);
                    break;
                case 21:
                    mainLayout.setBackgroundResource(R.drawable.under_water);
                    break;
                case 24:
                    mainLayout.setBackgroundResource(R.drawable.airplane);
                    break;
                case 25:
                    mainLayout.setBackgroundResource(R.drawable.airplane2);
                    break;
                case 26:
                    mainLayout.setBackgroundResource(R.drawable.blue);
                    break;
                case 27:
                    mainLayout.setBackgroundResource(R.drawable.forest);
                    break;
                default:
                    mainLayout.setBackgroundResource(0);

            }
        }

    }


    /**
     * Closes the drawer on the start edge; called before every menu action so the drawer never
     * stays open over the next screen.
     */
    private void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Every item closes the drawer first, and the method returns true for any id, marking the tap
     * as handled. An id with no branch does nothing else.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        closeDrawer();
        int itemId = menuItem.getItemId();
        if (itemId == R.id.change_city) {
            Intent selectCity = new Intent(this, SelectLocationActivity.class);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            // Writes false under isVisited in the default preferences before opening the picker.
            editor.putBoolean("isVisited", false);
            editor.apply();
            startActivity(selectCity);
        } else if (itemId == R.id.about) {
            startActivity(new Intent(WeatherActivity.this, AboutActivity.class));
        } else if (itemId == R.id.change_background) {
            startActivity(new Intent(WeatherActivity.this, BackgroundSettingActivity.class));
        } else if (itemId == R.id.change_unit) {
            startActivity(new Intent(WeatherActivity.this, SettingsActivity.class));
        } else if (itemId == R.id.animationOnOff) {
            ImageView current_weather_image = findViewById(R.id.weather_image_current);
            ImageView wind_turbine_image = findViewById(R.id.windTurbineImage);
            ImageView pressure_image = findViewById(R.id.pressureImage);

            LottieAnimationView animationView = findViewById(R.id.current_weather_animation);
            LottieAnimationView windAnimView = findViewById(R.id.windTurbineAnimation);
            LottieAnimationView pressureAnimView = findViewById(R.id.pressureAnimation);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();

            View header = mNavigationView.getHeaderView(0);
            ImageView logo = header.findViewById(R.id.nav_logo);
            LottieAnimationView animView = header.findViewById(R.id.nav_animation);

            // Flips the animation flag between 0 and 1 and swaps each static image for its
            // animated view, or back, including the drawer header. The write is applied after both
            // branches.
            int check_anim = sharedPref.getInt("animation", 0);
            if (check_anim == 0) {
                editor.putInt("animation", 1);
                animationView.setVisibility(View.VISIBLE);
                windAnimView.setVisibility(View.VISIBLE);
                pressureAnimView.setVisibility(View.VISIBLE);
                current_weather_image.setVisibility(View.GONE);
                wind_turbine_image.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
                pressure_image.setVisibility(View.GONE);
                animView.setVisibility(View.VISIBLE);

            } else {
                editor.putInt("animation", 0);
                animationView.setVisibility(View.GONE);
                windAnimView.setVisibility(View.GONE);
                pressureAnimView.setVisibility(View.GONE);
                current_weather_image.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                wind_turbine_image.setVisibility(View.VISIBLE);
                pressure_image.setVisibility(View.VISIBLE);
                animView.setVisibility(View.GONE);
            }
            editor.apply();
            // New adapters are built from the stored lists and attached, so every row is bound
            // again after the flag change.
            mWeatherAdapter2 = new WeatherAdapter2(dailyArrayList, this, this);
            mWeatherAdapter = new WeatherAdapter(hourlyArrayList, this, this);
            mRecyclerView.setAdapter(mWeatherAdapter2);
            mRecyclerView2.setAdapter(mWeatherAdapter);
        } else if (itemId == R.id.rate_us) {
            SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor2 = sharedPref2.edit();
            // Records rate_donate as true before leaving the app.
            editor2.putBoolean("rate_donate", true);
            editor2.apply();

            // The market scheme opens the store app. If no app handles it, startActivity throws
            // and the catch opens the same listing through the web address instead.
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            }
        } else if (itemId == R.id.select_widget) {
            startActivity(new Intent(WeatherActivity.this, SelectWidgetsActivity.class));
        } else if (itemId == R.id.privacy_policy) {
            // Opens the privacy policy in whatever app handles web links.
            Uri uri = Uri.parse("https://privacy-policy.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (itemId == R.id.support) {
            startActivity(new Intent(WeatherActivity.this, SupportActivity.class));
        } else if (itemId == R.id.notification) {
            startActivity(new Intent(WeatherActivity.this, SetNotificationActivity.class));
        } else if (itemId == R.id.select_animation) {
            startActivity(new Intent(WeatherActivity.this, SelectAnimationActivity.class));
        } else if (itemId == R.id.store) {
            startActivity(new Intent(WeatherActivity.this, StoreActivity.class));
        }
        return true;
    }

    /**
     * Hourly rows come from mWeatherAdapter, and position indexes that adapter's list.
     */
    @Override
    public void onHourlyItemClick(int position) {
        Weather weather = mWeatherAdapter.get(position);
        Intent intent = new Intent(getApplicationContext(), WeatherDetailActivity.class);
        intent.putExtra("com.yash.WeatherActivity.Weather", weather);
        startActivity(intent);
    }

    /**
     * Daily rows come from mWeatherAdapter2, and position indexes that adapter's list.
     */
    @Override
    public void onDailyItemClick(int position) {
        Weather weather = mWeatherAdapter2.get(position);
        Intent intent = new Intent(getApplicationContext(), WeatherDetailActivity.class);
        intent.putExtra("com.yash.WeatherActivity.Weather", weather);
        startActivity(intent);
    }

    /**
     * Checks four widget flags independently, each defaulting to false, and passes this activity
     * to every enabled provider so it can refresh its content.
     */
    public void updateWidget() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean Widget1Enabled = sharedPref.getBoolean("Widget1Enabled", false);
        boolean Widget2Enabled = sharedPref.getBoolean("Widget2Enabled", false);
        boolean Widget3Enabled = sharedPref.getBoolean("Widget3Enabled", false);
        boolean Widget4Enabled = sharedPref.getBoolean("Widget4Enabled", false);

        if (Widget1Enabled) {
            new WeatherWidgetProvider().updateDetailsFromWeatherActivity(this);
        }
        if (Widget2Enabled) {
            new WeatherWidgetProvider2().updateDetailsFromWeatherActivity(this);
        }
        if (Widget3Enabled) {
            new WeatherWidgetProvider3().updateDetailsFromWeatherActivity(this);
        }
        if (Widget4Enabled) {
            new WeatherWidgetProvider4().updateDetailsFromWeatherActivity(this);
        }
    }

    /**
     * Fills the whole screen from one fetch and throws when any list is null or empty, so the
     * caller can retry. Only the first element of currentList is used. daily needs at least five
     * entries for the widget snapshot and at most eight for the chart arrays.
     */
    public void setData(ArrayList<Weather> currentList, ArrayList<Weather> hourly, ArrayList<Weather> daily) throws Exception {
        // These two get(0) calls run before the explicit check, so a null or empty currentList or
        // daily already throws here. In either case the exception reaches the catch in
        // onPostExecute.
        Weather current = currentList.get(0);
        Weather today = daily.get(0);
        // The lists are stored before validation, so they hold this fetch's data even if the call
        // throws later on.
        dailyArrayList = daily;
        hourlyArrayList = hourly;

        String check_temp_unit = WeatherPreferences.getTemperatureUnit(this);
        String check_pressure_unit = WeatherPreferences.getPressureUnit(this);
        String check_wind_speed_unit = WeatherPreferences.getWindUnit(this);
        String check_time_unit = WeatherPreferences.getTimeUnit(this);


        if (currentList == null || hourly == null || daily == null || currentList.isEmpty() || daily.isEmpty() || hourly.isEmpty()) {
            throw new Exception();
        }

        // Same chart rule as in onRestart: one rounded value per daily entry, in Celsius or
        // Fahrenheit depending on the temperature unit.
        int[] min = new int[8];
        int[] max = new int[8];
        int i = 0;
        for (Weather w : daily) {
            if (check_temp_unit.equals("C")) {
                min[i] = Math.round(w.getMinTempValue());
                max[i] = Math.round(w.getMaxTempValue());
                i++;
            } else {
                min[i] = Math.round(w.getMinTempFahrenheitValue());
                max[i] = Math.round(w.getMaxTempFahrenheitValue());
                i++;
            }
        }

        ChartView chartView = findViewById(R.id.min_max_chart);
        chartView.setTempDay(max);
        chartView.setTempNight(min);
        chartView.invalidate();

        // Set only after the chart step, so a throw above leaves it null and onRestart still
        // returns early. It must also be set before setColor, whose cases 1 and 9 read it.
        current_weather = current;

        TextView current_time = findViewById(R.id.date_and_time_current);
        TextView current_temp = findViewById(R.id.tempature_current);
        TextView current_desp = findViewById(R.id.weather_description_current);
        ImageView current_weather_image = findViewById(R.id.weather_image_current);
        ImageView wind_turbine_image = findViewById(R.id.windTurbineImage);
        ImageView pressure_image = findViewById(R.id.pressureImage);

        LottieAnimationView animationView = findViewById(R.id.current_weather_animation);
        LottieAnimationView windAnimView = findViewById(R.id.windTurbineAnimation);
        LottieAnimationView pressureAnimView = findViewById(R.id.pressureAnimation);

        setColor();

        // Same seven-way animation choice as in onRestart; values outside 0 to 6 leave the view's
        // previous animation.
        int check_anim_value = WeatherPreferences.getCurrentAnimation(this);

        if (check_anim_value == 0) {
            animationView.setAnimation(current.getAnimationName());
        } else if (check_anim_value == 1) {
            animationView.setAnimation(current.getAnimationName1());
        } else if (check_anim_value == 2) {
            animationView.setAnimation(current.getAnimationName2());
        } else if (check_anim_value == 3) {
            animationView.setAnimation(current.getAnimationName3());
        } else if (check_anim_value == 4) {
            animationView.setAnimation(current.getAnimationName4());
        } else if (check_anim_value == 5) {
            animationView.setAnimation(current.getAnimationName5());
        } else if (check_anim_value == 6) {
            animationView.setAnimation(current.getAnimationName6());
        }

        current_weather_image.setImageResource(current.getWeatherImage());
        current_temp.setText(current.getTemp().substring(0, current.getTemp().length() - 2));
        current_desp.setText(current.getDescription());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        if (check_temp_unit.equals("C")) {

            current_temp.setText(current.getTemp());
        } else {
            // Fahrenheit Selected
            current_temp.setText(current.getTempFahrenheit());
        }

        if (check_time_unit.equals("12")) {
            current_time.setText(" " + current.getDate());
        } else {
            current_time.setText(" " + current.getDate2());
        }

        // The sunrise-sunset view is looked up here rather than in onCreate, and onRestart reuses
        // this field.
        mSunriseSunsetView = findViewById(R.id.ssv2);

        // The arc is positioned from the current entry's hour and minute for sunrise and for
        // sunset.
        mSunriseSunsetView.setSunriseTime(new Time(current.getSunriseHour(), current.getSunriseMin()));
        mSunriseSunsetView.setSunsetTime(new Time(current.getSunsetHour(), current.getSunsetMin()));
        mSunriseSunsetView.startAnimate();

        // The label formatter captures this call's time unit and current entry, so the labels keep
        // that format until onRestart installs new ones.
        mSunriseSunsetView.setLabelFormatter(new SunriseSunsetLabelFormatter() {
            @Override
            public String formatSunriseLabel(Time sunrise) {
                if(check_time_unit.equals("12")) return current.getSunriseDateAndTime();
                return current.getSunriseDateAndTime2();
            }

            @Override
            public String formatSunsetLabel(Time sunset) {
                if(check_time_unit.equals("12")) return  current.getSunsetDateAndTime();
                return current.getSunsetDateAndTime2();
            }
        });

        TextView current_day = findViewById(R.id.daily_activity_day);
        TextView current_temp_max = findViewById(R.id.tempature_current_max);
        TextView current_temp_min = findViewById(R.id.tempature_current_min);
        TextView current_wind_speed = findViewById(R.id.daily_activity_windspeed);
        TextView current_wind_direction = findViewById(R.id.daily_activity_wind_direction);
        TextView current_humidity = findViewById(R.id.daily_activity_humidity);
        TextView current_pressure = findViewById(R.id.daily_activity_pressure);
        TextView current_uv_index = findViewById(R.id.daily_activity_uvi);
        TextView current_dew_point = findViewById(R.id.daily_activity_dew_point);
        TextView current_cloud = findViewById(R.id.daily_activity_cloud);

        current_day.setText(current.getDay());
        current_wind_direction.setText(current.getDirection());
        current_humidity.setText(current.getHumidity());
        // The UV index is shown with a literal "UVI: " prefix; the neighbouring values appear as
        // their getters return them.
        current_uv_index.setText("UVI: " + current.getUvi());
        current_dew_point.setText(current.getDew_point());
        current_cloud.setText(current.getClouds());

        if (check_temp_unit.equals("C")) {
            current_temp_max.setText(today.getMaxTemp());
            current_temp_min.setText(" | " + today.getMinTemp());
        } else {
            current_temp_max.setText(today.getMaxTempFahrenheit());
            current_temp_min.setText(" | " + today.getMinTempFahrenheit());
        }
        if (check_pressure_unit.equals("hPa")) {
            current_pressure.setText(current.getPressure());
        } else if (check_pressure_unit.equals("mmHg")) {
            current_pressure.setText(current.getPressureINmmHg());
        } else if (check_pressure_unit.equals("mbar")) {
            current_pressure.setText(current.getPressureINmBar());
        } else {
            current_pressure.setText(current.getPressureINatm());
        }

        if (check_wind_speed_unit.equals("m/s")) {
            current_wind_speed.setText(current.getWindSpeed());
        } else if (check_wind_speed_unit.equals("km/h")) {
            current_wind_speed.setText(current.getWindSpeedInkmh());
        } else {
            current_wind_speed.setText(current.getWindSpeedInmih());
        }

        // Visibility follows the same animation flag that the drawer toggle flips: 0 shows the
        // static images and hides the three animated views.
        int check_anim = sharedPref.getInt("animation", 0);
        if (check_anim == 0) {
            current_weather_image.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            pressureAnimView.setVisibility(View.GONE);
            wind_turbine_image.setVisibility(View.VISIBLE);
            pressure_image.setVisibility(View.VISIBLE);
            windAnimView.setVisibility(View.GONE);

        } else {
            current_weather_image.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            wind_turbine_image.setVisibility(View.GONE);
            pressure_image.setVisibility(View.GONE);
            windAnimView.setVisibility(View.VISIBLE);
            pressureAnimView.setVisibility(View.VISIBLE);

        }
        // New adapters replace the placeholders: daily rows go to the vertical list and hourly
        // rows to the horizontal one.
        mWeatherAdapter2 = new WeatherAdapter2(daily, this, getApplicationContext());
        mWeatherAdapter = new WeatherAdapter(hourly, getApplicationContext(), this);
        mRecyclerView.setAdapter(mWeatherAdapter2);
        mRecyclerView2.setAdapter(mWeatherAdapter);
        // The dialog is dismissed and the content column shown only after every view above has
        // been filled.
        dialog.dismiss();
        mLinearLayout.setVisibility(View.VISIBLE);

        // Widget snapshot: the current conditions plus daily indexes 0 to 4 are saved, and then
        // the enabled widgets are refreshed from them.
        WeatherPreferences.setCurrentWeatherWidget(this, current_weather);

        WeatherPreferences.setFullWeatherWidget(this, current_weather, daily.get(0), daily.get(1), daily.get(2),
                daily.get(3), daily.get(4));

        updateWidget();
    }

    /**
     * First attempt, using the rotated URL from getURL. The result holds three lists in order:
     * current, hourly, daily.
     */
    public class WeatherTask extends AsyncTask<String, Void, ArrayList<ArrayList<Weather>>> {
        @Override
        protected ArrayList<ArrayList<Weather>> doInBackground(String... strings) {
            // Stays null when fetchWeatherData throws MyCustomException, which onPostExecute then
            // meets as a NullPointerException on result.get(0).
            ArrayList<ArrayList<Weather>> weather = null;
            try {
                // Constructed with this activity before each fetch; the instance itself is not
                // kept.
                new QueryUtils(WeatherActivity.this);
                weather = QueryUtils.fetchWeatherData(strings[0]);
            } catch (MyCustomException e) {
                e.printStackTrace();
            }
            return weather;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<Weather>> result) {
            super.onPostExecute(result);
            try {
                ArrayList<Weather> currentList = result.get(0);
                ArrayList<Weather> hourly = result.get(1);
                ArrayList<Weather> daily = result.get(2);

                // Same assignments setData makes, done here before it runs.
                dailyArrayList = daily;
                hourlyArrayList = hourly;
                setData(currentList, hourly, daily);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether a null result, a missing list or a throw from setData,
                // retries once with WEATHER_URL8, which is outside the rotation.
                new WeatherTask2().execute(WEATHER_URL8);
            }
        }
    }

    /**
     * Second and last attempt, with the same fetch and unpacking as WeatherTask; a failure here
     * ends in an alert instead of another retry.
     */
    public class WeatherTask2 extends AsyncTask<String, Void, ArrayList<ArrayList<Weather>>> {
        @Override
        protected ArrayList<ArrayList<Weather>> doInBackground(String... strings) {
            ArrayList<ArrayList<Weather>> weather = null;
            try {
                new QueryUtils(WeatherActivity.this);
                weather = QueryUtils.fetchWeatherData(strings[0]);
            } catch (MyCustomException e) {
                e.printStackTrace();
            }
            return weather;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<Weather>> result) {
            super.onPostExecute(result);
            try {
                ArrayList<Weather> currentList = result.get(0);
                ArrayList<Weather> hourly = result.get(1);
                ArrayList<Weather> daily = result.get(2);

                dailyArrayList = daily;
                hourlyArrayList = hourly;
                setData(currentList, hourly, daily);
            } catch (Exception e) {
                e.printStackTrace();
                // The progress dialog is dismissed first so it does not stay up behind the alert.
                dialog.dismiss();
                AlertDialog.Builder adb = new AlertDialog.Builder(WeatherActivity.this);
                adb.setMessage("Something went wrong. Make sure you entered city name was correct.").setPositiveButton("Change City", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent cityIntent = new Intent(WeatherActivity.this, SelectLocationActivity.class);
                        // Change City opens the picker on a cleared task, which removes this
                        // screen. Cancel only closes the alert, leaving the content column hidden.
                        cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(cityIntent);
                    }
                }).setNegativeButton("Cancel", null);
                adb.create().show();
            }
        }
    }
}
