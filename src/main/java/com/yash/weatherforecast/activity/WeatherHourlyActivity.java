/*
 * Shows a list of hourly Weather entries received in the Intent as a horizontal RecyclerView, a
 * temperature chart, and a detail panel for the selected hour. onCreate rounds each temperature
 * into an int array for ChartView2. It then binds the view fields and creates WeatherAdapter4 with
 * this activity as its click interface. It finally shows the first hour by calling
 * onHourlyItemClick(0). Each click reads the unit and format preferences again and writes the
 * chosen Weather into the shared view fields. initializeViews must therefore run before any click
 * is handled.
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
import com.yash.weatherforecast.ChartView2;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.adapter.WeatherAdapter4;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

public class WeatherHourlyActivity extends AppCompatActivity implements RecyclerViewInterface{

    /**
     * Kept as a field so that onHourlyItemClick can map a clicked position back to its Weather.
     */
    WeatherAdapter4 adapter;
    TextView time;
    TextView day;
    TextView temp;
    TextView description;
    TextView pressure;
    TextView wind_speed;
    TextView wind_direction;
    TextView clouds;
    TextView uvi;
    TextView dew_point;
    TextView humidity;
    ImageView image;
    ImageView windImage;
    ImageView pressureImage;
    LottieAnimationView animationView;
    LottieAnimationView windAnimation;
    LottieAnimationView pressureAnimation;

    /**
     * Binds every panel field. It must run after setContentView, and before onHourlyItemClick uses
     * the fields.
     */
    public void initializeViews() {
        time = findViewById(R.id.date_and_time_current);
        day = findViewById(R.id.daily_activity_day);
        temp = findViewById(R.id.tempature_current);
        description = findViewById(R.id.weather_description_current);
        humidity = findViewById(R.id.daily_activity_humidity);
        dew_point = findViewById(R.id.daily_activity_dew_point);
        uvi = findViewById(R.id.daily_activity_uvi);
        clouds = findViewById(R.id.daily_activity_cloud);
        pressure = findViewById(R.id.daily_activity_pressure);
        wind_speed = findViewById(R.id.daily_activity_windspeed);
        wind_direction = findViewById(R.id.daily_activity_wind_direction);
        image = findViewById(R.id.weather_image_current);
        windImage = findViewById(R.id.windTurbineImage);
        pressureImage = findViewById(R.id.pressureImage);
        animationView = findViewById(R.id.current_weather_animation);
        windAnimation = findViewById(R.id.windTurbineAnimation);
        pressureAnimation = findViewById(R.id.pressureAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_hourly);

        final String temperatureUnit = WeatherPreferences.getTemperatureUnit(this);
        Intent intent = getIntent();
        // Unchecked cast. The Intent must carry the list under "HourlyWeatherList", because the
        // loop below iterates it immediately.
        ArrayList<Weather> hourlyWeather = (ArrayList<Weather>) intent.getSerializableExtra("HourlyWeatherList");
        getSupportActionBar().hide();

        // Holds at most 48 hours. A longer list throws ArrayIndexOutOfBoundsException at index 48,
        // and a shorter one leaves the trailing slots at 0, which the chart still receives.
        int[] temps = new int[48];
        int i = 0;
        for(Weather weather : hourlyWeather){
            if (temperatureUnit.equals("C")) {
                // Math.round on a float returns an int rounded half up, so 21.5 becomes 22 and
                // 21.4 becomes 21. Any unit other than "C" uses the Fahrenheit value, matching the
                // text shown in the panel.
                temps[i] = Math.round(weather.getTempValue());
            }
            else {
                temps[i] = Math.round(weather.getTempFahrenheitValue());
            }
            i++;
        }

        ChartView2 chartView = findViewById(R.id.hours_chart);
        chartView.setTempDay(temps);
        // Forces a redraw so the chart paints the array it was just given.
        chartView.invalidate();

        initializeViews();
        // The activity is passed twice, once as a context and once as the RecyclerViewInterface
        // that receives item clicks.
        adapter = new WeatherAdapter4(hourlyWeather,this,this);
        RecyclerView recyclerView = findViewById(R.id.hourlyRecyclerView);
        // Horizontal orientation lays the hours out side by side in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);



        // A stored 0 (the default) shows the static images and hides the Lottie views; any other
        // value does the reverse. This is decided once here, while the animation content changes
        // on every click.
        if (sharedPreferences.getInt("animation", 0) == 0){
            image.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            pressureAnimation.setVisibility(View.GONE);

            windImage.setVisibility(View.VISIBLE);
            pressureImage.setVisibility(View.VISIBLE);
            windAnimation.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);

            windImage.setVisibility(View.GONE);
            pressureImage.setVisibility(View.GONE);
            windAnimation.setVisibility(View.VISIBLE);
            pressureAnimation.setVisibility(View.VISIBLE);
        }
        // Fills the panel with the first hour before any tap, which assumes the list has at least
        // one entry.
        onHourlyItemClick(0);
    }

    @Override
    public void onHourlyItemClick(int position) {
        Weather hourly = adapter.getWeatherAt(position);
        day.setText(hourly.getDay());
        wind_direction.setText(hourly.getDirection());
        humidity.setText(hourly.getHumidity());
        uvi.setText("UVI: " + hourly.getUvi());
        dew_point.setText(hourly.getDew_point());
        clouds.setText(hourly.getClouds());
        description.setText(hourly.getDescription());

        // Preferences are read again on each click rather than cached from onCreate.
        String temperatureUnit = WeatherPreferences.getTemperatureUnit(this);
        String pressureUnit = WeatherPreferences.getPressureUnit(this);
        String windUnit = WeatherPreferences.getWindUnit(this);
        String timeFormat = WeatherPreferences.getTimeUnit(this);

        // Any unit other than "C" shows the Fahrenheit string, the same rule the chart loop uses.
        if (temperatureUnit.equals("C")) {
            temp.setText(hourly.getTemp());
        } else {
            temp.setText(hourly.getTempFahrenheit());
        }

        if (timeFormat.equals("12")) {
            time.setText(" " + hourly.getDate());
        }
        else {
            time.setText(" " + hourly.getDate2());
        }

        // The fallback matches the detail screen: strings other than "hPa", "mmHg" and "mbar" show
        // the atm value.
        if (pressureUnit.equals("hPa")){
            pressure.setText(hourly.getPressure());

        } else if (pressureUnit.equals("mmHg")){
            pressure.setText(hourly.getPressureINmmHg());
        } else if (pressureUnit.equals("mbar")) {
            pressure.setText(hourly.getPressureINmBar());
        }
        else {
            pressure.setText(hourly.getPressureINatm());
        }

        if (windUnit.equals("m/s")) {
            wind_speed.setText(hourly.getWindSpeed());
        } else if (windUnit.equals("km/h")) {
            wind_speed.setText(hourly.getWindSpeedInkmh());
        } else {
            wind_speed.setText(hourly.getWindSpeedInmih());
        }

        int animation = WeatherPreferences.getCurrentAnimation(this);


        // Indices 0 through 6 select an animation set; any other index leaves the previous hour's
        // animation in place. resumeAnimation follows each setAnimation so that the new
        // composition keeps playing after a switch.
        if (animation == 0) {
            animationView.setAnimation(hourly.getAnimationName());
            animationView.resumeAnimation();
        }else if (animation == 1) {
            animationView.setAnimation(hourly.getAnimationName1());
            animationView.resumeAnimation();
        }else if (animation == 2) {
            animationView.setAnimation(hourly.getAnimationName2());
            animationView.resumeAnimation();
        }else if (animation == 3) {
            animationView.setAnimation(hourly.getAnimationName3());
            animationView.resumeAnimation();
        }else if (animation == 4) {
            animationView.setAnimation(hourly.getAnimationName4());
            animationView.resumeAnimation();
        }else if (animation == 5) {
            animationView.setAnimation(hourly.getAnimationName5());
            animationView.resumeAnimation();
        }else if (animation == 6) {
            animationView.setAnimation(hourly.getAnimationName6());
            animationView.resumeAnimation();
        }

        image.setImageResource(hourly.getWeatherImage());

    }

    /**
     * Part of RecyclerViewInterface. This screen lists hours only, so it does nothing.
     */
    @Override
    public void onDailyItemClick(int position) {

    }
}
