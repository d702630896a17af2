/*
 * Drives BackgroundSettingActivity under Robolectric and checks what it reads and writes. The
 * purchase flag in BackgroundSettingActivity.PREF_FILE decides whether the spinner offers 11 or 30
 * backgrounds. The chosen position lands in the default preferences as "current_background_id"
 * only when "Done" is pressed. Each test opens the screen, moves the spinner with select, then
 * reads views, started intents and preferences.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** Background screen: presets, custom image, purchased list. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSettingTest {

    /**
     * The application context and its default preferences are the ones the activity uses, so
     * values written here before opening the screen are what it reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    private static void select(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.background_spinner)).setSelection(position);
        // setSelection only queues the spinner's item-selected callback on the main looper; idling
        // runs it before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidListPresetIsSavedAndReminderLeadsToStore() {
        BackgroundSettingActivity a = Screens.open(BackgroundSettingActivity.class);
        Spinner spinner = a.findViewById(R.id.background_spinner);
        // Billing here answers unpaid: the flags stay false and the short list shows.
        assertFalse(ctx.getSharedPreferences(BackgroundSettingActivity.PREF_FILE, 0)
                .getBoolean(BackgroundSettingActivity.PURCHASE_KEY, false));
        assertFalse(WeatherPreferences.isWeatherBackgroundsPurchase(ctx));
        // Without the purchase flag the spinner holds 11 entries, positions 0 to 10.
        assertEquals(11, spinner.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlock_reminder).getVisibility());

        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once.
        Screens.click(a, "Store");
        assertEquals(StoreActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Position 3 is a preset that shows a preview in display_image.
        select(a, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.display_image).getVisibility());
        Screens.click(a, "Done");
        assertTrue(a.isFinishing());
        // 3 is stored only because "Done" ran; before that the default 0 would be read.
        assertEquals(3, prefs.getInt("current_background_id", 0));
    }

    @Test
    public void choiceSurvivesAReturnFromTheStore() {
        ActivityController<BackgroundSettingActivity> c = Robolectric.buildActivity(BackgroundSettingActivity.class).setup();
        select(c.get(), 3);
        // Pause, stop, restart and resume is the path the screen takes when the user comes back
        // from another activity such as the store, and the spinner choice must not be reset on the
        // way.
        c.pause().stop().restart().resume();
        Screens.click(c.get(), "Done");
        assertEquals(3, prefs.getInt("current_background_id", 0));
        c.destroy();
    }

    @Test
    public void uploadPicksImageAndReplacesTheSavedOne() throws Exception {
        // A file already saved as the custom image, which the upload must delete once the new
        // image is stored.
        File old = new File(ctx.getFilesDir(), "old.jpg");
        assertTrue(old.createNewFile());
        prefs.edit().putString("custom_image_path", old.getPath()).commit();
        BackgroundSettingActivity a = Screens.open(BackgroundSettingActivity.class);
        // Position 9 is the entry whose "Upload image" button starts the picker.
        select(a, 9);
        Screens.click(a, "Upload image");

        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(89, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());

        // An 8 by 8 PNG encoded with ImageIO gives the screen real image bytes to decode, and
        // registering them on the shadow content resolver makes opening the picked Uri return
        // them.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://com.example.gallery/picked/1");
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The saved path now names a new, non-empty file, and the old file is gone.
        String saved = prefs.getString("custom_image_path", null);
        assertTrue(new File(saved).length() > 0);
        assertFalse(old.exists());
        Screens.click(a, "Done");
        assertEquals(9, prefs.getInt("current_background_id", 0));
    }

    @Test
    public void purchasedFlagShowsTheFullList() {
        // commit writes the flag synchronously, before the screen reads it during setup.
        ctx.getSharedPreferences(BackgroundSettingActivity.PREF_FILE, 0).edit()
                .putBoolean(BackgroundSettingActivity.PURCHASE_KEY, true).commit();
        prefs.edit().putInt("current_background_id", 29).commit();
        BackgroundSettingActivity a = Screens.open(BackgroundSettingActivity.class);
        Spinner spinner = a.findViewById(R.id.background_spinner);
        // With the flag set there are 30 entries, positions 0 to 29, and a saved id of 29 selects
        // the last one, "Star 3", so the saved id is used as a spinner position.
        assertEquals(30, spinner.getCount());
        assertEquals("Star 3", spinner.getSelectedItem());
        assertEquals(View.GONE, a.findViewById(R.id.unlock_reminder).getVisibility());
    }
}
