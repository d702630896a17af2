/*
 * Replaces or cancels the recurring background weather sync that WeatherFirebaseJobService runs,
 * using one fixed tag.
 */
package com.yash.weatherforecast.sync;

import android.content.Context;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.concurrent.TimeUnit;

public class WeatherUtilities {

    private static final String WEATHER_JOB_TAG = "weather_tag";

    /**
     * Synchronized so concurrent calls cannot interleave their cancel and schedule steps. An hours
     * value of 0 only cancels, and testing set to true also cancels without scheduling again.
     */
    synchronized public static void scheduleNotification(final Context context, final int hours, boolean testing) {

        Driver driver = new GooglePlayDriver(context);
        // Cancelling previously scheduled job,
        boolean cancelled = driver.cancel(WEATHER_JOB_TAG);
        Log.d("WeatherUtilities", cancelled + "");

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
        // Cancels the same tag a second time through the dispatcher; both results are only logged.
        cancelled = dispatcher.cancel(WEATHER_JOB_TAG);
        Log.d("WeatherUtilities", cancelled + "");

        if (hours != 0) {
            int seconds = (int) TimeUnit.HOURS.toSeconds(hours);
            // seconds / hours is always 3600 when hours is not 0. For hours 3, seconds is 10800,
            // and the job runs between 10800 and 14400 seconds after scheduling.
            int tolerance = seconds / hours;

            if (!testing) {
                Job myJob = dispatcher.newJobBuilder()
                        .setService(WeatherFirebaseJobService.class) // the JobService that will be called
                        .setTag(WEATHER_JOB_TAG)        // uniquely identifies the job
                        .setConstraints(Constraint.ON_ANY_NETWORK)      // runs only when any network is available
                        .setLifetime(Lifetime.FOREVER)        // job that survives reboots
                        .setRecurring(true)                    // recurring
                        .setTrigger(Trigger.executionWindow(
                                seconds,
                                seconds + tolerance))
                        .setReplaceCurrent(true)        // replace any current scheduled jobs
                        .build();
                // Schedules the recurring job, which runs only when a network is available and
                // persists across reboots.
                dispatcher.schedule(myJob);
            }
        }
    }

}
