/*
 * Landing screen: it applies the saved language and shows either a static image or a Lottie
 * animation. Once a location has been saved, it also shows the stored place name. On a reminder
 * count of 0 it seeds default preferences, and at certain counts it opens SupportActivity.
 * startNewActivity checks connectivity and routes to WeatherActivity when a location is stored, or
 * to SelectLocationActivity otherwise. Without a network it shows a Snackbar that can retry the
 * check.
 */
package com.yash.weatherforecast.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    SharedPreferences preferences;
    /**
     * Anchor view for the no-connection Snackbar in makeConnection.
     */
    private ConstraintLayout mainLayout;
    /**
     * Read in onCreate to decide whether to show the address; makeConnection reads the flag again
     * instead of using this field.
     */
    boolean isVisited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout and the title set below are loaded with the
        // saved language's resources.
        loadLocale();
        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.app_name));

        mainLayout = findViewById(R.id.main_layout_0);
        //Shared Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isVisited = WeatherPreferences.isVisited(this);

        ImageView image = findViewById(R.id.imageView_main_activity);
        LottieAnimationView weather_animation = findViewById(R.id.weather_animation);
        // 0 shows the static image and any other value the animation; DailyActivity uses the same
        // key and rule.
        int animationType = preferences.getInt("animation",0);
        if(animationType == 0){
            image.setVisibility(View.VISIBLE);
            weather_animation.setVisibility(View.GONE);
        }else{
            image.setVisibility(View.GONE);
            weather_animation.setVisibility(View.VISIBLE);
        }

        if (isVisited) {
            TextView address = findViewById(R.id.main_activity_address);
            String name = WeatherPreferences.getCityName(this);
            String country = WeatherPreferences.getCountryName(this);
            String state = WeatherPreferences.getStateName(this);
            // Empty parts are dropped together with their commas. For example, city Pune, an empty
            // state and country India give " Pune,India", and all three filled give "
            // Pune,Maharashtra,India".
            if (country.isEmpty() && state.isEmpty()) {
                address.setText(" " + name);
            } else if(country.isEmpty()){
                address.setText(" " + name + "," + state);
            } else if(state.isEmpty()){
                address.setText(" " + name + "," + country);
            }else {
                address.setText(" " + name + "," + state + "," + country);
            }
            address.setVisibility(View.VISIBLE);
        }

        int reminderCount = preferences.getInt("support_reminder",0);
        boolean isDonated = preferences.getBoolean("rate_donate",false);

        // A count of 0 seeds defaults: background id 10 and a URL_NUMBER chosen by API level (1
        // for Q and up, 4 for O, 6 for M, 7 for older).
        if(reminderCount == 0){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt("current_background_id", 10);
            editor.apply();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editor.putInt("URL_NUMBER", 1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editor.putInt("URL_NUMBER", 4);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editor.putInt("URL_NUMBER", 6);
            } else {
                editor.putInt("URL_NUMBER", 7);
            }
            // This second apply is needed because URL_NUMBER is written after the first apply;
            // without it that value would not be saved.
            editor.apply();
        }

        // Opens SupportActivity at counts 10, 15, 20 and so on unless the donate flag is set; 5 is
        // excluded. A count of 2, checked below, opens it whatever the flag says.
        if(reminderCount!=0 && reminderCount!=5 && reminderCount%5==0 && !isDonated) {
            Intent intent = new Intent(this, SupportActivity.class);
            startActivity(intent);
        }
        if(reminderCount==2){
            Intent intent = new Intent(this, SupportActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sets the process default locale and the base context's resource configuration, then writes
     * the code back under "lang" so the next loadLocale finds it.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("lang", lang);
        editor.apply();
    }

    /**
     * Re-applies the language saved last, so every start of this screen uses it.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); // getting last saved language
        String language = prefs.getString("lang", "");
        setLocale(language);
    }

    /**
     * Click handler that only delegates to makeConnection.
     */
    public void startNewActivity(View view) {
        makeConnection();
    }

    /**
     * Checks the active network on each call. The Snackbar's Try Again action calls this method
     * again, so the user can retry any number of times.
     */
    public void makeConnection() {
        boolean visited = WeatherPreferences.isVisited(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // The visited flag is read fresh here, so a location saved after onCreate still routes
            // to WeatherActivity.
            if (visited) {
                Intent intent = new Intent(this, WeatherActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SelectLocationActivity.class);
                startActivity(intent);
            }
        } else {
            Snackbar snackbar = Snackbar.make(mainLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.setAction("Try Again", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makeConnection();
                }
            });
            snackbar.show();
        }
    }
}
