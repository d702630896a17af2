/*
 * Opens SelectAnimationActivity and checks that radio buttons 4 to 6 and the unlock reminder
 * follow the purchase flag in SelectAnimationActivity.PREF_FILE. It also checks that "Save" stores
 * the checked button's number as the current animation, reading it back through
 * WeatherPreferences.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Animation set screen: 0 to 3 always, 4 to 6 behind the purchase flag. */
@RunWith(RobolectricTestRunner.class)
public class SelectAnimationTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The three buttons that only a set purchase flag shows.
     */
    private static final int[] EXTRA = {R.id.radioButton4, R.id.radioButton5, R.id.radioButton6};

    @Test
    public void unpaidShowsFourOptionsAndSavesTheChosenIndex() {
        // Saved animation 3 must come back checked as radioButton3 when the screen opens.
        WeatherPreferences.setAnimation(ctx, 3);
        SelectAnimationActivity a = Screens.open(SelectAnimationActivity.class);
        RadioGroup group = a.findViewById(R.id.radioGroup);
        assertEquals(R.id.radioButton3, group.getCheckedRadioButtonId());
        assertFalse(WeatherPreferences.isWeatherAnimationPurchase(ctx));
        for (int id : EXTRA) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlock_reminder2).getVisibility());

        // Checking radioButton1 saves 1, so the button's number is the stored index, as
        // radioButton6 saving 6 shows below.
        group.check(R.id.radioButton1);
        Screens.click(a, "Save");
        assertTrue(a.isFinishing());
        assertEquals(1, WeatherPreferences.getCurrentAnimation(ctx));
    }

    @Test
    public void purchasedFlagShowsOptionsFourToSix() {
        // commit writes the flag before the screen reads it during setup.
        ctx.getSharedPreferences(SelectAnimationActivity.PREF_FILE, 0).edit()
                .putBoolean(SelectAnimationActivity.PURCHASE_KEY, true).commit();
        SelectAnimationActivity a = Screens.open(SelectAnimationActivity.class);
        for (int id : EXTRA) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.unlock_reminder2).getVisibility());
        ((RadioGroup) a.findViewById(R.id.radioGroup)).check(R.id.radioButton6);
        Screens.click(a, "Save");
        assertEquals(6, WeatherPreferences.getCurrentAnimation(ctx));
    }
}
