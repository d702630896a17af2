/*
 * Starts a local weather API server on a free port for each test, points the app at it through the
 * weather.api.url property, and saves Pune as the place. Choosing an interval on
 * SetNotificationActivity leaves a repeating alarm whose saved intent targets
 * WeatherFirebaseJobService. runJob starts that service with the intent as the alarm would, waits
 * for it to stop itself, and returns the posted notifications. The tests cover a successful fetch,
 * turning notifications off, a fetch that fails, and a notification posted before any sync.
 */
package com.yash.weatherforecast.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.SetNotificationActivity;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.stub.WeatherApiServer;
import com.yash.weatherforecast.utilities.NotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Notification: the chosen schedule puts the job on the alarm, and the job shows the current weather. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives the address the app is pointed
        // at.
        server = WeatherApiServer.start(0, Paths.get("stubs/server/weather-data.json"));
        System.setProperty("weather.api.url", server.url());
        WeatherPreferences.setDetails(context, 18.52, 73.86, "Pune", "Maharashtra", "India");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests do not send requests to this stopped server.
        System.clearProperty("weather.api.url");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Position 0 is off and position 1 is every four hours, as the first test shows.
     */
    private void choose(int position) {
        SetNotificationActivity activity = Robolectric.buildActivity(SetNotificationActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.notification_spinner)).setSelection(position);
        ArrayList<View> done = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        // Done applies the choice; the first view whose text contains "Done" is clicked.
        done.get(0).performClick();
    }

    /** Starts the job service as the alarm would and waits until the job has finished. */
    private List<Notification> runJob(Intent intent) throws InterruptedException {
        ShadowService service = shadowOf(Robolectric.buildService(WeatherFirebaseJobService.class, intent)
                .create().startCommand(0, 1).get());
        // Runs up to 100 rounds of 100 ms, idling the main looper each time so work posted back
        // from the job is handled; the loop ends once the service has called stopSelf.
        for (int i = 0; i < 100 && !service.isStoppedBySelf(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the job did not finish within about 10 s.
        assertTrue(service.isStoppedBySelf());
        // Returns every notification posted so far, not only this job's.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void everyFourHoursNotifiesCurrentWeatherAndOffCancels() throws Exception {
        choose(1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Four hours is 14,400,000 ms.
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // The intent wrapped in the alarm's PendingIntent is what starts the service below,
        // exactly as the alarm would.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherFirebaseJobService.class.getName(), intent.getComponent().getClassName());

        List<Notification> shown = runJob(intent);
        assertEquals(1, shown.size());
        // The text comes from the served JSON: the temperature in °C, a dash, then the
        // description.
        assertEquals("28.38°C - moderate rain", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        choose(0);
        // Choosing off removes the alarm entirely.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void failedFetchShowsNoNotification() throws Exception {
        // Stopped before the job runs so its request fails; the job must still finish, with
        // nothing posted.
        server.stop();
        assertTrue(runJob(new Intent(context, WeatherFirebaseJobService.class)).isEmpty());
    }

    @Test
    public void notificationBeforeAnySyncStillHasAnIcon() {
        // No sync has run at this point, so no weather has been stored yet.
        NotificationUtils.notify(context);
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertNotNull(shown.getSmallIcon());
    }
}
