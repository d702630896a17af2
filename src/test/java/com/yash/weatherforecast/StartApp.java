/*
 * Runs the app once under Robolectric against a local weather server and prints the visible text
 * of the launcher screen, so the app can be seen without a device. The server's URL goes into the
 * weather.api.url property that WeatherSyncTask reads, before any activity is built. print then
 * walks the view tree depth-first and writes one line per TextView that has text.
 */
package com.yash.weatherforecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yash.weatherforecast.stub.WeatherApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/**
 * Starts the app in its host, not a test of the suite: the weather API stand-in is started and
 * the app pointed at it, then Robolectric launches the manifest's launcher activity and this
 * prints what the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherApiServer server = WeatherApiServer.start(0, Paths.get("stubs/server/weather-data.json"));
        // The property must be set before the activity is built, so any request it makes goes to
        // server.url().
        System.setProperty("weather.api.url", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class is looked up by name rather than written here, so the printout
            // follows whatever the manifest declares.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            System.out.println("== weather API stand-in at " + server.url());
        } finally {
            // The finally block stops the server even when the launch or the printing throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so text inside a GONE or INVISIBLE
        // group is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text is skipped. Buttons and edit fields print too, because they are TextView
        // subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
