package com.yash.weatherforecast.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.WeatherActivity;

/**
 * Builds the weather notification from values the sync has cached in the default preferences.
 */
public class NotificationUtils {

    /**
     * A fixed id means each call replaces the previous notification instead of adding another.
     */
    private static final int WEATHER_NOTIFICATION_ID = 1138;

    private static final int WEATHER_REMINDER_PENDING_INTENT_ID = 3417;

    private static final String WEATHER_FORECAST_NOTIFICATION_CHANNEL_ID = "weather-notification-channel";


    public static void notify(Context context) {
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing cached yet, the empty defaults make the text " - ".
        String description = myPref.getString("CurrentDescription", "");
        String temperature = myPref.getString("CurrentTemp", "");
        // Read as a drawable resource id for the small icon; before any sync it is the clear sky
        // picture, since a notification needs a valid small icon.
        int imageId = myPref.getInt("ImageId", R.drawable.art_clear2);
        String notificationText = temperature + " - " + description;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Current Weather";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Re-creating a channel with an existing id keeps that channel, so this runs on every
            // call. Later importance changes here do not take effect on an existing channel.
            NotificationChannel mChannel = new NotificationChannel(WEATHER_FORECAST_NOTIFICATION_CHANNEL_ID, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, WEATHER_FORECAST_NOTIFICATION_CHANNEL_ID)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(imageId)
                .setLargeIcon(largeIcon(context))
                .setContentTitle("Weather Forecast")
                .setContentText(notificationText)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent(context))
                .setAutoCancel(true);

        // Before API 26 there are no channels, so priority stands in for IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Trigger the notification by calling notify on the NotificationManager. Pass in a unique ID of your choosing
        // for the notification and notificationCompat.build() to pass this notification information
        mNotificationManager.notify(WEATHER_NOTIFICATION_ID, notificationBuilder.build());
    }


    public static void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // When cancel is called, this will cancel all notifications, this is the same as
        // cancelling each notification in turn
        notificationManager.cancelAll();
    }


    // PendingIntent that will start WeatherActivity
    private static PendingIntent contentIntent(Context context) {
        Intent startActivityIntent = new Intent(context, WeatherActivity.class);

        // A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time.
        return PendingIntent.getActivity(
                context,
                WEATHER_REMINDER_PENDING_INTENT_ID,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    // creates large icon for notification
    private static Bitmap largeIcon(Context context) {
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
        int imageId = myPref.getInt("ImageId", 0);
        Resources res = context.getResources();
        // Returns null when the id is 0 or is not a bitmap, for example a vector drawable. The
        // notification then has no large icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(res, imageId);
        return largeIcon;
    }
}
