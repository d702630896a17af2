/*
 * Shows a multi-day forecast: a min/max temperature chart for up to eight days, a horizontal list
 * of days, and a detail panel for the selected day. onCreate reads the Weather list from the
 * launching intent. It fills the chart arrays and day labels, builds the adapter over the same
 * list and then selects day 0. Each tap on a list item calls back into onDailyItemClick, which
 * rewrites the shared detail views from that day's Weather using the unit and animation
 * preferences read at that moment. The "animation" preference is read once, in onCreate, and
 * decides whether static images or Lottie views are visible.
 */
package com.yash.weatherforecast.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.github.tianma8023.model.Time;
import com.github.tianma8023.ssv.SunriseSunsetView;
import com.yash.weatherforecast.ChartView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.adapter.WeatherAdapter3;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

public class DailyActivity extends AppCompatActivity implements RecyclerViewInterface {
    /**
     * Wraps the list passed in the intent, and onDailyItemClick looks up the tapped day through
     * it, so it must be built before the first call to that method.
     */
    WeatherAdapter3 adapter;
    /**
     * Detail-panel fields, bound by initializeViews and rewritten on every onDailyItemClick; they
     * stay null until initializeViews has run.
     */
    TextView humidity,dew_point, uvi, clouds, pressure, wind_speed,wind_direction, day,description,
             tempMax, tempMin, time;
    ImageView image,windImage,pressureImage;
    /**
     * animationView plays the selected day's Lottie asset, while windAnimation and
     * pressureAnimation are only shown or hidden and are given no asset anywhere in this class.
     */
    LottieAnimationView animationView,windAnimation,pressureAnimation;

    /**
     * Binds the detail views. This must run before the visibility block in onCreate and before
     * onDailyItemClick, because both use these fields.
     */
    public void initializeViews(){
        time = findViewById(R.id.current_date_and_time);
        tempMax = findViewById(R.id.current_tempature_max);
        tempMin = findViewById(R.id.current_tempature_min);
        day = findViewById(R.id.current_day);
        description = findViewById(R.id.description_weather);
        humidity = findViewById(R.id.daily_activity_humidity);
        dew_point = findViewById(R.id.daily_activity_dew_point);
        uvi = findViewById(R.id.current_uvi);
        clouds = findViewById(R.id.daily_activity_cloud);
        pressure = findViewById(R.id.daily_activity_pressure);
        wind_speed = findViewById(R.id.daily_activity_windspeed);
        wind_direction = findViewById(R.id.daily_activity_wind_direction);
        image = findViewById(R.id.current_weather_image);
        windImage = findViewById(R.id.windTurbineImage);
        pressureImage = findViewById(R.id.pressureImage);
        animationView = findViewById(R.id.weather_animation_current);
        windAnimation = findViewById(R.id.windTurbineAnimation);
        pressureAnimation = findViewById(R.id.pressureAnimation);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);

        Intent intent = getIntent();
        // The launching intent must carry the forecast under this key as a serializable ArrayList
        // of Weather; the loop below and onDailyItemClick(0) both assume it is present and
        // non-empty.
        ArrayList<Weather> weatherArrayList = (ArrayList<Weather>) intent.getSerializableExtra("DailyWeatherList");

        getSupportActionBar().hide();

        // Fixed labels under the chart, one per column; the day at list index i labels column i.
        TextView day0_chart = findViewById(R.id.day0);
        TextView day1_chart = findViewById(R.id.day1);
        TextView day2_chart = findViewById(R.id.day2);
        TextView day3_chart = findViewById(R.id.day3);
        TextView day4_chart = findViewById(R.id.day4);
        TextView day5_chart = findViewById(R.id.day5);
        TextView day6_chart = findViewById(R.id.day6);
        TextView day7_chart = findViewById(R.id.day7);

        //Min Max Chart
        int temp_day [] = new int [8];
        // Slot i holds the rounded low and high for day i, so the list is expected to hold at most
        // eight days, matching the eight labels and both arrays.
        int temp_night [] = new int [8];
        int i=0;

        // Read once here, so the chart keeps this unit until the activity is created again, while
        // the detail panel re-reads the unit on each tap.
        String tempUnit = WeatherPreferences.getTemperatureUnit(this);

        for (Weather weather:weatherArrayList){
            // Any unit other than "C" takes the Fahrenheit values. Math.round rounds half up, so a
            // low of 21.5 becomes 22 and 21.4 becomes 21.
            if(tempUnit.equals("C")) {
                temp_night[i] = Math.round(weather.getMinTempValue());
                temp_day[i] = Math.round(weather.getMaxTempValue());
            }else{
                temp_night[i] = Math.round(weather.getMinTempFahrenheitValue());
                temp_day[i] = Math.round(weather.getMaxTempFahrenheitValue());
            }
            if(i==0){
                day0_chart.setText(weather.getDay());
            }else if(i==1){
                day1_chart.setText(weather.getDay());
            }else if(i==2){
                day2_chart.setText(weather.getDay());
            }else if(i==3){
                day3_chart.setText(weather.getDay());
            }else if(i==4){
                day4_chart.setText(weather.getDay());
            }else if(i==5){
                day5_chart.setText(weather.getDay());
            }else if(i==6){
                day6_chart.setText(weather.getDay());
            }else if(i==7){
                day7_chart.setText(weather.getDay());
            }
            i++;
        }
        // The chart is given both arrays and invalidate forces a redraw with them; when fewer than
        // eight days arrive, the unused slots keep the int default of 0.
        ChartView chart = findViewById(R.id.min_max_chart);
        chart.setTempDay(temp_day);
        chart.setTempNight(temp_night);
        chart.invalidate();

        // Runs before the adapter is built and before the first onDailyItemClick, which writes into
        // these views.
        initializeViews();

        // The activity is passed as the RecyclerViewInterface, so item taps come back to
        // onDailyItemClick.
        adapter = new WeatherAdapter3(weatherArrayList, this, this);

        //Weather RecyclerView for Daily Weather
        RecyclerView dailyRecyclerView = findViewById(R.id.dailyRecyclerView);
        // Days scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dailyRecyclerView.setLayoutManager(linearLayoutManager);
        dailyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dailyRecyclerView.setAdapter(adapter);

        //preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This key only switches between static images (0) and Lottie views (any other value);
        // which Lottie asset plays is a separate preference read in onDailyItemClick.
        int animationType = preferences.getInt("animation",0);

        //Animation
        if(animationType == 0){
            image.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            pressureAnimation.setVisibility(View.GONE);
            windImage.setVisibility(View.VISIBLE);
            pressureImage.setVisibility(View.VISIBLE);
            windAnimation.setVisibility(View.GONE);
        }else{
            image.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            windImage.setVisibility(View.GONE);
            pressureImage.setVisibility(View.GONE);
            windAnimation.setVisibility(View.VISIBLE);
            pressureAnimation.setVisibility(View.VISIBLE);
        }

        //Click on 0th position
        onDailyItemClick(0);
    }

    @Override
    public void onDailyItemClick(int position) {
        // The position comes from the adapter, so it indexes the same list the chart was built
        // from. Every text view below is overwritten, so nothing from the previously selected day
        // stays except the animation, when the animation index is outside 0 to 6.
        Weather weather = adapter.getWeatherAt(position);
        day.setText(weather.getDay());
        wind_direction.setText(weather.getDirection());
        humidity.setText(weather.getHumidity());
        uvi.setText("UVI: "+weather.getUvi());
        dew_point.setText(weather.getDew_point());
        clouds.setText(weather.getClouds());
        description.setText(weather.getDescription());

        //Preferences
        String temperatureUnit = WeatherPreferences.getTemperatureUnit(this);
        // Units are read on every tap, so a change in settings shows on the next selection without
        // rebuilding the screen.
        String pressureUnitPreference = WeatherPreferences.getPressureUnit(this);
        String windSpeedUnitPreference = WeatherPreferences.getWindUnit(this);
        String timeUnitPreference = WeatherPreferences.getTimeUnit(this);

        //Sunrise Sunset Activity
        SunriseSunsetView viewWithTime = findViewById(R.id.ssv2);
        // Sun times go in as hour and minute pairs; the formatter set below replaces the labels
        // with the Weather's own preformatted strings.
        viewWithTime.setSunriseTime(new Time(weather.getSunriseHour(), weather.getSunriseMin()));
        viewWithTime.setSunsetTime(new Time(weather.getSunsetHour(), weather.getSunsetMin()));
        viewWithTime.startAnimate();
        // The formatter ignores its Time argument and captures this day's Weather and the time
        // preference. "12" picks getSunriseDateAndTime and getSunsetDateAndTime, and any other
        // value picks their "2" variants.
        viewWithTime.setLabelFormatter(new SunriseSunsetLabelFormatter() {
            @Override
            public String formatSunriseLabel(Time time) {
                if(timeUnitPreference.equals("12"))
                    return weather.getSunriseDateAndTime();
                else return weather.getSunriseDateAndTime2();
            }
            @Override
            public String formatSunsetLabel(Time time) {
                if(timeUnitPreference.equals("12"))
                    return weather.getSunsetDateAndTime();
                else return weather.getSunsetDateAndTime2();
            }
        });

        // Same rule as the chart: "C" shows Celsius, and any other value shows the Fahrenheit
        // strings.
        if(temperatureUnit.equals("C")) {
            tempMax.setText(weather.getMaxTemp());
            tempMin.setText(weather.getMinTemp());
        }else{
            tempMax.setText(weather.getMaxTempFahrenheit());
            tempMin.setText(weather.getMinTempFahrenheit());
        }

        time.setText(weather.getOnlyDate());
        // Units that match none of hPa, mmHg or mbar fall through to the getPressureINatm value,
        // so an unexpected stored string still shows a reading.
        if(pressureUnitPreference.equals("hPa"))
            pressure.setText(weather.getPressure());
        else if(pressureUnitPreference.equals("mmHg"))
            pressure.setText(weather.getPressureINmmHg());
        else if(pressureUnitPreference.equals("mbar"))
            pressure.setText(weather.getPressureINmBar());
        else pressure.setText(weather.getPressureINatm());

        // Anything other than "m/s" or "km/h" shows the getWindSpeedInmih value.
        if(windSpeedUnitPreference.equals("m/s"))
            wind_speed.setText(weather.getWindSpeed());
        else if(windSpeedUnitPreference.equals("km/h"))
            wind_speed.setText(weather.getWindSpeedInkmh());
        else wind_speed.setText(weather.getWindSpeedInmih());

        // An index from 0 to 6, as saved by SelectAnimationActivity.save, picks one of seven asset
        // names, and any other index keeps the previous asset. The asset is set even while the
        // Lottie view is hidden.
        int anim = WeatherPreferences.getCurrentAnimation(this);
        if(anim == 0){
            animationView.setAnimation(weather.getAnimationName());
            animationView.resumeAnimation();
        }else if(anim == 1){
            animationView.setAnimation(weather.getAnimationName1());
            animationView.resumeAnimation();
        }else if(anim == 2){
            animationView.setAnimation(weather.getAnimationName2());
            animationView.resumeAnimation();
        }else if(anim == 3){
            animationView.setAnimation(weather.getAnimationName3());
            animationView.resumeAnimation();
        }else if(anim == 4){
            animationView.setAnimation(weather.getAnimationName4());
            animationView.resumeAnimation();
        }else if(anim == 5){
            animationView.setAnimation(weather.getAnimationName5());
            animationView.resumeAnimation();
        }else if(anim == 6){
            animationView.setAnimation(weather.getAnimationName6());
            animationView.resumeAnimation();
        }

        // Updated on every tap, whichever of the image or the animation is currently visible.
        image.setImageResource(weather.getWeatherImage());
    }

    /**
     * Does nothing here; on this screen only onDailyItemClick fills the detail panel.
     */
    @Override
    public void onHourlyItemClick(int position) {

    }
}
