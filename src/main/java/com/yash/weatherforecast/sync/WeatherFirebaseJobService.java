/*
 * Runs the current-weather sync off the main thread when the job dispatcher starts the scheduled
 * job.
 */
package com.yash.weatherforecast.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class WeatherFirebaseJobService extends JobService {

    private AsyncTask mAsyncTask;


    @Override
    public boolean onStartJob(final JobParameters job) {
        mAsyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs on a worker thread; onPostExecute then calls jobFinished with false, which
                // means no retry is needed.
                Context context = WeatherFirebaseJobService.this;
                WeatherSyncTask.syncCurrentWeather(context);
                return null;
            }


            @Override
            protected void onPostExecute(Object o) {
                jobFinished(job, false);
            }
        };

        mAsyncTask.execute();
        // Returning true tells the dispatcher the work goes on until jobFinished is called.
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters job) {
        if (mAsyncTask != null) {
            // Cancels the running sync; returning true asks the dispatcher to run the job again
            // later.
            mAsyncTask.cancel(true);
        }
        return true;
    }
}
