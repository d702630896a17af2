/*
 * Fills a full-screen detail screen from one Weather object sent in the launching Intent. Stored
 * preferences decide which Weather getter feeds each view: the animation set, the temperature,
 * pressure and wind units, 12- or 24-hour time, and the background id. The sunrise/sunset arc and
 * its section appear only when the Weather carries a sunrise string. The background id sends the
 * screen down one of two paths. One path sets the root background and turns the text white. The
 * other gives the root its own background and paints the info panels with linear_layout3.
 */
package com.yash.weatherforecast.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.github.tianma8023.model.Time;
import com.github.tianma8023.ssv.SunriseSunsetView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.io.File;

public class WeatherDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);

        // Hides the status bar for this window, so the detail layout uses the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Intent intent = getIntent();
        // The launching Intent must carry a Weather under exactly this key, because every later
        // line dereferences it without a null check. The variable is never reassigned, which lets
        // the anonymous label formatter below capture it.
        Weather weather = (Weather) intent.getSerializableExtra("com.yash.WeatherActivity.Weather");

        LinearLayout ll12 = findViewById(R.id.ll12);
        TextView timeAndDate = findViewById(R.id.current_date_and_time);
        TextView day = findViewById(R.id.current_day);
        TextView temp = findViewById(R.id.current_tempature);
        TextView temp_max = findViewById(R.id.current_tempature_max);
        TextView temp_min = findViewById(R.id.current_tempature_min);
        TextView humidity = findViewById(R.id.current_humidity);
        TextView pressure = findViewById(R.id.current_pressure);
        TextView wind_speed = findViewById(R.id.current_wind_speed);
        TextView description = findViewById(R.id.description_weather);
        TextView wind_direction = findViewById(R.id.current_wind_direction);
        TextView uvi = findViewById(R.id.current_uvi);
        TextView dew_point = findViewById(R.id.current_dew_point);
        TextView clouds = findViewById(R.id.current_clouds);
        ImageView image = findViewById(R.id.current_weather_image);
        ImageView windImage = findViewById(R.id.windTurbineImage);
        ImageView pressureImage = findViewById(R.id.pressureImage);
        LottieAnimationView animationView = findViewById(R.id.weather_animation_current);
        LottieAnimationView windAnimation = findViewById(R.id.windTurbineAnimation);
        LottieAnimationView pressureAnimation = findViewById(R.id.pressureAnimation);
        ConstraintLayout rootLayout = findViewById(R.id.weather_details_layout);

        // Indices 0 through 6 each pick one of the Weather's seven animation names. Any other
        // value skips setAnimation, so animationView keeps whatever the layout gave it.
        int animation = WeatherPreferences.getCurrentAnimation(this);


        if (animation == 0) {
            animationView.setAnimation(weather.getAnimationName());
        }else if (animation == 1) {
            animationView.setAnimation(weather.getAnimationName1());
        }else if (animation == 2) {
            animationView.setAnimation(weather.getAnimationName2());
        }else if (animation == 3) {
            animationView.setAnimation(weather.getAnimationName3());
        }else if (animation == 4) {
            animationView.setAnimation(weather.getAnimationName4());
        }else if (animation == 5) {
            animationView.setAnimation(weather.getAnimationName5());
        }else if (animation == 6) {
            animationView.setAnimation(weather.getAnimationName6());
        }

        // These fields go straight from the Weather's preformatted strings to the views; only UVI
        // gets a "UVI: " prefix added here.
        humidity.setText(weather.getHumidity());
        uvi.setText("UVI: " + weather.getUvi());
        day.setText(weather.getDay());
        dew_point.setText(weather.getDew_point());
        wind_direction.setText(weather.getDirection());
        clouds.setText(weather.getClouds());
        description.setText(weather.getDescription());
        image.setImageResource(weather.getWeatherImage());


        // This is read directly for two int keys. "animation" switches between static images and
        // Lottie views, and "current_background_id" selects the screen background.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each unit is a String compared with equals below, and every chain ends in a fallback
        // branch, so an unrecognised value still shows something.
        final String temperatureUnit = WeatherPreferences.getTemperatureUnit(this);
        String pressureUnit = WeatherPreferences.getPressureUnit(this);
        String windUnit = WeatherPreferences.getWindUnit(this);
        // Declared final because the anonymous SunriseSunsetLabelFormatter reads it. The value
        // "12" selects the 12-hour strings and any other value selects the "2" variants.
        final String timeFormat = WeatherPreferences.getTimeUnit(this);



        // A null or empty sunrise string hides both ll12 and the section label, so a Weather
        // without sun times shows no empty arc.
        if(weather.getSunriseDateAndTime() != null && !weather.getSunriseDateAndTime().isEmpty()){

            ll12.setVisibility(View.VISIBLE);
            findViewById(R.id.sunset_sunrise_label).setVisibility(View.VISIBLE);

            SunriseSunsetView sunriseSunsetView = findViewById(R.id.ssv2);
            // The view receives only hour and minute as Time values to place the arc ends, and
            // startAnimate runs after both times are set.
            sunriseSunsetView.setSunriseTime(new Time(weather.getSunriseHour(), weather.getSunriseMin()));
            sunriseSunsetView.setSunsetTime(new Time(weather.getSunsetHour(), weather.getSunsetMin()));
            sunriseSunsetView.startAnimate();

            // The Time arguments are ignored. Labels come from the Weather's preformatted strings,
            // picked by timeFormat at draw time, with "12" choosing the plain getters and anything
            // else the "2" getters.
            sunriseSunsetView.setLabelFormatter(new SunriseSunsetLabelFormatter() {
                @Override
                public String formatSunriseLabel(Time sunrise) {
                    if (timeFormat.equals("12")) {
                        return weather.getSunriseDateAndTime();
                    }
                    else {
                        return weather.getSunriseDateAndTime2();
                    }
                }

                @Override
                public String formatSunsetLabel(Time sunset) {
                    if (timeFormat.equals("12")) {
                        return weather.getSunsetDateAndTime();
                    }
                    else {
                        return weather.getSunsetDateAndTime2();
                    }
                }
            });
        }else {
            ll12.setVisibility(View.GONE);
            findViewById(R.id.sunset_sunrise_label).setVisibility(View.GONE);
        }

        // Same rule as the sun labels: "12" shows getDate and any other format shows getDate2,
        // each after a leading space.
        if (timeFormat.equals("12")) {
            timeAndDate.setText(" " + weather.getDate());
        }
        else {
            timeAndDate.setText(" " + weather.getDate2());
        }


        // A stored 0 (also the default) shows the three static ImageViews and hides the three
        // Lottie views. Any other value does the reverse. The animation chosen above is set either
        // way; this only decides visibility.
        if (sharedPreferences.getInt("animation", 0) == 0){
            image.setVisibility(View.VISIBLE);
            windImage.setVisibility(View.VISIBLE);
            pressureImage.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            pressureAnimation.setVisibility(View.GONE);
            windAnimation.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            windImage.setVisibility(View.GONE);
            pressureImage.setVisibility(View.GONE);
            pressureAnimation.setVisibility(View.VISIBLE);
            windAnimation.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.VISIBLE);
        }


        // Any unit other than "C" takes the Fahrenheit getters. Inside each branch a non-null
        // single temperature hides the max/min pair. A null one shows max and min and hides the
        // single value, so exactly one of the two forms stays visible.
        if (temperatureUnit.equals("C")) {
            if (weather.getTemp() != null) {
                temp.setText(weather.getTemp());
                temp_max.setVisibility(View.GONE);
                temp_min.setVisibility(View.GONE);
            }
            else {
                temp_max.setText(weather.getMaxTemp());
                temp_min.setText(weather.getMinTemp());
                temp.setVisibility(View.GONE);
            }

        } else {
            if (weather.getTemp() != null) {
                temp.setText(weather.getTempFahrenheit());
                temp_max.setVisibility(View.GONE);
                temp_min.setVisibility(View.GONE);
            }
            else {
                temp_max.setText(weather.getMaxTempFahrenheit());
                temp_min.setText(weather.getMinTempFahrenheit());
                temp.setVisibility(View.GONE);
            }
        }


        // Pressure is checked against "hPa", "mmHg" and "mbar" in turn. Any other string, for
        // example "atm", falls through to the atm getter.
        if (pressureUnit.equals("hPa")){
            pressure.setText(weather.getPressure());

        } else if (pressureUnit.equals("mmHg")){
            pressure.setText(weather.getPressureINmmHg());
        } else if (pressureUnit.equals("mbar")) {
            pressure.setText(weather.getPressureINmBar());
        } else {
            pressure.setText(weather.getPressureINatm());
        }

        // "m/s" and "km/h" each have their own getter, and every other value shows the per-hour
        // miles getter.
        if (windUnit.equals("m/s")) {
            wind_speed.setText(weather.getWindSpeed());
        } else if (windUnit.equals("km/h")) {
            wind_speed.setText(weather.getWindSpeedInkmh());
        }else {
            wind_speed.setText(weather.getWindSpeedInmih());
        }

        // Defaults to 0 when nothing is stored. Id 0 takes the else branch below, which gives a
        // plain colorPrimary screen.
        final int background = sharedPreferences.getInt("current_background_id", 0);



        // Ids 0, 6, 11–16, 20, 22, 23, 28 and 29 go to the else branch, where text keeps its
        // layout colours and the panels get linear_layout3. Every other id goes through the switch
        // and then turns the text white. For example, id 17 sets sun_set and white text, while id
        // 16 sets everest with the panel styling.
        if (background != 0 && background != 6 && background != 11 && background != 12 && background != 13 && background != 14 && background != 15
                && background != 16 && background != 20 && background != 22 && background != 23 && background != 28 && background != 29){
            switch (background) {
                case 1:
                    // Id 1 follows the weather: the drawable comes from the Weather itself rather
                    // than a fixed resource.
                    rootLayout.setBackgroundResource(weather.getBackgroundImage());
                    break;
                case 2:
                    rootLayout.setBackgroundResource(R.drawable.clear_sky);
                    break;
                case 3:
                    rootLayout.setBackgroundResource(R.drawable.cloud);
                    break;
                case 4:
                    rootLayout.setBackgroundResource(R.drawable.rain);
                    break;
                case 5:
                    rootLayout.setBackgroundResource(R.drawable.storm);
                    break;
                case 6:
                    rootLayout.setBackgroundResource(R.drawable.snow);
                    break;
                case 7:
                    rootLayout.setBackgroundResource(R.drawable.fog);
                    break;
                case 8:
                    rootLayout.setBackgroundResource(R.drawable.tornado);
                    break;

                // Id 9 uses a user-chosen image file whose path is stored under
                // "custom_image_path". With no stored path the root keeps its previous background.
                // If the file cannot be decoded, BitmapFactory.decodeFile returns null and the
                // drawable has no bitmap to show.
                case 9: {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    String path = preferences.getString("custom_image_path", null);
                    if (path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                        rootLayout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
                    }
                    break;
                }
                case 10:
                    // Id 10 uses a solid colour instead of a drawable.
                    rootLayout.setBackgroundColor(0xFF0B0B0B);
                    break;
                case 17:
                    rootLayout.setBackgroundResource(R.drawable.sun_set);
                    break;
                case 18:
                    rootLayout.setBackgroundResource(R.drawable.eiffel_tower);
                    break;
                case 19:
                    rootLayout.setBackgroundResource(R.drawable.norway);
                    break;
                case 21:
                    rootLayout.setBackgroundResource(R.drawable.under_water);
                    break;
                case 24:
                    rootLayout.setBackgroundResource(R.drawable.airplane);
                    break;
                case 25:
                    rootLayout.setBackgroundResource(R.drawable.airplane2);
                    break;
                case 26:
                    rootLayout.setBackgroundResource(R.drawable.blue);
                    break;
                case 27:
                    rootLayout.setBackgroundResource(R.drawable.forest);
                    break;
                // Ids not listed, such as 30 or a negative value, pass the guard and land here.
                // Resource 0 clears the root background, and the text still turns white.
                default:
                    rootLayout.setBackgroundResource(0);
                    break;
            }
            // The white text colour is applied in this branch only, after whichever background the
            // switch chose.
            timeAndDate.setTextColor(ContextCompat.getColor(this, R.color.white));
            humidity.setTextColor(ContextCompat.getColor(this, R.color.white));
            uvi.setTextColor(ContextCompat.getColor(this, R.color.white));
            dew_point.setTextColor(ContextCompat.getColor(this, R.color.white));
            wind_direction.setTextColor(ContextCompat.getColor(this, R.color.white));
            clouds.setTextColor(ContextCompat.getColor(this, R.color.white));
            description.setTextColor(ContextCompat.getColor(this, R.color.white));
            wind_speed.setTextColor(ContextCompat.getColor(this, R.color.white));
            pressure.setTextColor(ContextCompat.getColor(this, R.color.white));
            temp.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            // These panels are looked up only here because only this branch restyles them. ll12
            // was found earlier because the sunrise logic also toggles its visibility.
            LinearLayout ll13 = findViewById(R.id.ll13);
            LinearLayout ll6 = findViewById(R.id.ll6);
            LinearLayout ll7 = findViewById(R.id.ll7);
            LinearLayout ll8 = findViewById(R.id.ll8);


            // The ids in this branch are mutually exclusive, so exactly one if-block runs. Each
            // block pairs a root background with linear_layout3 on all five panels. Id 0 alone
            // uses a theme colour for the root instead of a drawable.
            if (background == 0) {
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
                rootLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
            }

            // From here on, each id only swaps the root drawable. The panel treatment is the same
            // as for id 0.
            if (background == 6) {
                rootLayout.setBackgroundResource(R.drawable.snow);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }

            if (background == 11) {
                rootLayout.setBackgroundResource(R.drawable.road);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }

            if (background == 12) {
                rootLayout.setBackgroundResource(R.drawable.star);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 13) {
                rootLayout.setBackgroundResource(R.drawable.moon);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 14) {
                rootLayout.setBackgroundResource(R.drawable.milkyway);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 15) {
                rootLayout.setBackgroundResource(R.drawable.milkyway2);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 16) {
                rootLayout.setBackgroundResource(R.drawable.everest);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 20) {
                rootLayout.setBackgroundResource(R.drawable.waterfall);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 22) {
                rootLayout.setBackgroundResource(R.drawable.car);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 23) {
                rootLayout.setBackgroundResource(R.drawable.bike);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 28) {
                rootLayout.setBackgroundResource(R.drawable.star2);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
            if (background == 29) {
                rootLayout.setBackgroundResource(R.drawable.star3);
                ll12.setBackgroundResource(R.drawable.linear_layout3);
                ll13.setBackgroundResource(R.drawable.linear_layout3);
                ll6.setBackgroundResource(R.drawable.linear_layout3);
                ll7.setBackgroundResource(R.drawable.linear_layout3);
                ll8.setBackgroundResource(R.drawable.linear_layout3);
            }
        }
    }
}
