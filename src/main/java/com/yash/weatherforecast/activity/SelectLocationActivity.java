/*
 * Lets the user type a place name, looks it up with the platform Geocoder and, when a usable city
 * comes back, stores that location and opens the weather screen. startWeatherActivity drives the
 * flow: it clears city and calls makeConnection, which checks the active network and, if
 * connected, passes the text field's content to getCityName. getCityName fills the location fields
 * from the first match, and startWeatherActivity reads them once the synchronous lookup returns. A
 * separate pair of methods applies the language stored under the "lang" preference.
 */
package com.yash.weatherforecast.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SelectLocationActivity extends AppCompatActivity {

    /**
     * Created in onCreate; getCityName calls it on the calling thread, so the result is ready when
     * startWeatherActivity checks it.
     */
    private Geocoder geocoder;
    /**
     * Set together by a successful getCityName and read by startWeatherActivity; they keep their
     * values between lookups.
     */
    private String countryName;
    private String stateName, city;
    private double lat, lon;
    /**
     * Anchor view for the no-connection Snackbar, found in onCreate.
     */
    private ConstraintLayout mainLayout;

    /**
     * Applies the language to the base context's resources and the default Locale, then saves it
     * under "lang" with apply(), which writes asynchronously.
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

    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value the empty default is passed straight to setLocale and saved back.
        String language = prefs.getString("lang", "");
        setLocale(language);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.select_city));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Any non-zero stored "animation" value shows the view; an unset key reads as 0 and hides
        // it.
        int showAnim = prefs.getInt("animation", 0);
        if (showAnim == 0) {
            findViewById(R.id.location_animation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.location_animation).setVisibility(View.VISIBLE);
        }
        geocoder = new Geocoder(this);
        mainLayout = findViewById(R.id.main_layout_1);

    }

    public void makeConnection() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network (none at all) and a present but unconnected one both take the
        // Snackbar path.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Snackbar snackbar = Snackbar
                    .make(mainLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            // The retry only repeats this check and the lookup. A lookup that succeeds then fills
            // the fields but does not open the next screen; the user has to press the button
            // again.
            snackbar.setAction("Try Again", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makeConnection();
                }
            });
            snackbar.show();
        } else {
            EditText editText = findViewById(R.id.editTextCityName);
            getCityName(editText.getText().toString());
        }
    }

    public void getCityName(String name) {
        try {
            // Asks for at most 3 matches but uses only the first. A null or empty result or an
            // IOException leaves city null, as startWeatherActivity cleared it.
            List<Address> addressList = geocoder.getFromLocationName(name, 3);
            if (addressList == null || addressList.isEmpty()) {
                Toast.makeText(this, "Please type proper address", Toast.LENGTH_SHORT).show();
            } else {
                // The first match supplies the coordinates, the country, the admin area (used as
                // state) and the feature name (used as city).
                Address address = addressList.get(0);
                lat = address.getLatitude();
                lon = address.getLongitude();
                LatLng coordinates = new LatLng(lat, lon);
                countryName = address.getCountryName();
                stateName = address.getAdminArea();
                city = address.getFeatureName();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * makeConnection runs the lookup synchronously first. city is cleared before it, so only a
     * place found for this input passes the check; offline or after a failed lookup none does.
     */
    public void startWeatherActivity(View view) {
        city = null;
        makeConnection();
        // A match whose feature name equals its country name is rejected. For example, typing a
        // country's name can yield city equal to countryName, which shows the error toast.
        if (city != null && !city.equals(countryName)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // Marked before the launch is attempted, so it stays set even if the code below
            // throws.
            editor.putBoolean("isVisited", true);
            editor.apply();
            // Null state and country become "" so the equals call and setDetails get non-null
            // strings.
            if (stateName == null) {
                stateName = "";
            }
            if (countryName == null) {
                countryName = "";
            }
            // Drops a state that merely repeats the city, so the name is stored only once, as the
            // city.
            if (stateName.equals(city)) {
                stateName = "";
            }
            try {
                Intent intent = new Intent(this, WeatherActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task, so WeatherActivity starts as
                // the root of a fresh task and Back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The location is saved before startActivity. An exception from either is only
                // printed, and the user stays on this screen.
                WeatherPreferences.setDetails(this, lat, lon, city, stateName, countryName);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Also reached when offline or after a failed lookup, because city is still null then.
            Toast.makeText(this, "Please Enter a City Name", Toast.LENGTH_SHORT).show();

        }
    }

}
