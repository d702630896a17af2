/*
 * Checks under Robolectric that the app's launcher intent resolves to MainActivity and that its
 * first screen works. The activity is built with setup(), which runs create, start and resume
 * before any view is searched. The test then confirms the address view exists and clicks the Start
 * button. Robolectric records the intent that click starts, and the test checks that it targets
 * SelectLocationActivity.
 */
package com.yash.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yash.weatherforecast.activity.MainActivity;
import com.yash.weatherforecast.activity.SelectLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The app starts: the manifest's launcher is MainActivity, with its address view and Start button. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheStartScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity the manifest marks as MAIN and LAUNCHER.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.main_activity_address));
        ArrayList<View> start = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains "Start", ignoring case, and the
        // first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(start, "Start", View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        // The started intent is only recorded, not launched, so the check reads the target class
        // from that record.
        assertEquals(SelectLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
