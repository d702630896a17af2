// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Schedules a job as an AlarmManager alarm whose PendingIntent starts the job's service; the
 * intent's action is the job's tag. The service class is kept per tag so cancel can rebuild the
 * same PendingIntent. Constraints and lifetime are accepted but not enforced.
 */
public class GooglePlayDriver implements Driver {

    private final Context context;
    private final SharedPreferences jobs;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
        jobs = this.context.getSharedPreferences("job_dispatcher", Context.MODE_PRIVATE);
    }

    private PendingIntent pendingIntent(String tag, String service, int flags) {
        Intent intent = new Intent(tag).setClassName(context, service);
        return PendingIntent.getService(context, 0, intent, flags);
    }

    @Override
    public void schedule(Job job) {
        String service = job.getService().getName();
        if (!job.shouldReplaceCurrent() && pendingIntent(job.getTag(), service, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        jobs.edit().putString(job.getTag(), service).apply();
        PendingIntent operation = pendingIntent(job.getTag(), service, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = job.getTrigger().getWindowStart() * 1000L;
        if (job.isRecurring()) {
            // Uses the window start as both the first delay and the repeat period and drops the
            // window end, whereas the library hands the whole window to the Play services
            // scheduler.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + start, start, operation);
        } else {
            long window = job.getTrigger().getWindowEnd() * 1000L - start;
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + start, window, operation);
        }
    }

    /**
     * Returns a boolean here, where the library's driver returns an int result code.
     */
    @Override
    public boolean cancel(String tag) {
        String service = jobs.getString(tag, null);
        PendingIntent operation = service == null ? null : pendingIntent(tag, service, PendingIntent.FLAG_NO_CREATE);
        if (operation == null) {
            return false;
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        operation.cancel();
        jobs.edit().remove(tag).apply();
        return true;
    }
}
