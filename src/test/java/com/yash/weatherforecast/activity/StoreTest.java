/*
 * Drives StoreActivity under Robolectric, where billing never connects, and checks the toasts it
 * shows and that no purchase flag is set anywhere. The flags are read both from the two screens'
 * own preference files and through WeatherPreferences. The second test bypasses the buy flow and
 * feeds the purchase callback directly with a well-formed purchase whose signature is wrong.
 */
package com.yash.weatherforecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.data.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Store: with no store on this machine, buying answers unpaid and nothing unlocks. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Checks all four places a purchase could be recorded, so a flag set in either screen's file
     * or in the shared preferences is caught.
     */
    private void assertNothingUnlocked() {
        // Mode 0 is MODE_PRIVATE.
        assertFalse(ctx.getSharedPreferences(SelectAnimationActivity.PREF_FILE, 0)
                .getBoolean(SelectAnimationActivity.PURCHASE_KEY, false));
        assertFalse(ctx.getSharedPreferences(BackgroundSettingActivity.PREF_FILE, 0)
                .getBoolean(BackgroundSettingActivity.PURCHASE_KEY, false));
        assertFalse(WeatherPreferences.isWeatherAnimationPurchase(ctx));
        assertFalse(WeatherPreferences.isWeatherBackgroundsPurchase(ctx));
    }

    @Test
    public void buyingWithoutAStoreStaysUnpaid() {
        StoreActivity a = Screens.open(StoreActivity.class);
        // This toast comes from opening the screen, before any button is pressed.
        assertEquals("Store unavailable", ShadowToast.getTextOfLatestToast());
        for (String button : new String[] {"Buy animations", "Buy backgrounds"}) {
            // Cleared so that a button showing no toast fails with a null text, instead of passing
            // on the previous toast.
            ShadowToast.reset();
            Screens.click(a, button);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        }
        assertNothingUnlocked();
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        StoreActivity a = Screens.open(StoreActivity.class);
        // The product id is filled in by format and purchaseState is 0 (purchased), so the
        // signature is the only thing wrong with this purchase.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.yash.weatherforecast\",\"productId\":\"%s\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}";
        // An OK response code means only the purchase's own check can reject it.
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(String.format(json, SelectAnimationActivity.PRODUCT_ID), "bad")));
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertNothingUnlocked();
    }
}
