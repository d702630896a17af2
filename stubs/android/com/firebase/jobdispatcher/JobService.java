// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service started by the scheduled alarm with the job's tag as the intent action. It runs the
 * job through onStartJob and stops when the job is finished; if it is destroyed first, the job is
 * told through onStopJob.
 */
public abstract class JobService extends Service {

    private JobParameters running;

    /** Returns true while the work goes on; it must then end with jobFinished. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (running == null) {
            running = new JobParameters();
            if (!onStartJob(running)) {
                jobFinished(running, false);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Ignores needsReschedule, so a failed job is never retried, unlike the library.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        running = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (running != null) {
            onStopJob(running);
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds nothing, unlike the library's service, which returns a binder to its driver.
        return null;
    }
}
