/*
 * Helpers shared by the activity tests. open builds a screen from an explicit intent and runs the
 * work it posted during setup. click finds a view by exact text, clicks it and idles the main
 * looper so the click's queued work finishes before the caller checks anything.
 */
package com.yash.weatherforecast.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens a screen with the intent the drawer uses, and clicks a view by its exact text. */
final class Screens {
    static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the string, ignoring case, so the loop
        // keeps only an exact match; "Save" does not pick a view reading "Saved".
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No exact match fails the test instead of silently clicking nothing.
        throw new AssertionError("no view with text " + text);
    }
}
