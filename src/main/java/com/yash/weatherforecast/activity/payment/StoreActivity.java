/*
 * Runs in-app purchases for two products through the Play Billing client held in billingClient.
 * onCreate connects the client, and the layout's buttons call buy, which looks up the product and
 * opens the purchase flow. The library reports back through onPurchasesUpdated. handlePurchases
 * then checks each purchase's signature with Security, acknowledges it when needed and records
 * ownership in savePurchaseValueToPref. The client lives from onCreate to onDestroy, and every
 * outcome reaches the user only as a toast.
 */
package com.yash.weatherforecast.activity.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.BackgroundSettingActivity;
import com.yash.weatherforecast.activity.SelectAnimationActivity;
import com.yash.weatherforecast.data.WeatherPreferences;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Sells the animation and background products. A verified purchase sets the same flags
 * SelectAnimationActivity and BackgroundSettingActivity read, so they unlock on return.
 */
public class StoreActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built in onCreate with this activity as its purchase listener and closed in onDestroy; every
     * billing call in between goes through it.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.store_title));

        // enablePendingPurchases lets the library hand back purchases still awaiting payment,
        // which handlePurchases reports as pending.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Setup runs asynchronously, and onBillingSetupFinished is called once the connection is
        // ready or has failed.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(getApplicationContext(), "Store unavailable", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection opened in onCreate.
        billingClient.endConnection();
    }

    //Functions called in activity layout
    public void buyAnimations(View view) {
        // The View argument is what the layout's onClick binding passes in; it is not used.
        buy(SelectAnimationActivity.PRODUCT_ID);
    }

    public void buyBackgrounds(View view) {
        buy(BackgroundSettingActivity.PRODUCT_ID);
    }

    /**
     * Looks the product up and opens the store's purchase flow; the result comes to
     * onPurchasesUpdated.
     */
    private void buy(String productId) {
        // A single SKU of type INAPP, a one-time product, so the response list holds at most that
        // one product.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The flow is launched with the first entry. A null or empty list takes the error
                // branch even when the code is OK, and the toast then carries the debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    billingClient.launchBillingFlow(StoreActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                } else {
                    Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same rules as the two screens: a failed signature check stops at once, an unacknowledged
     * purchase is granted only after the acknowledgement succeeds.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only the first SKU of each purchase is examined.
            final String sku = purchase.getSkus().get(0);
            // Purchases of any other product are skipped, so savePurchaseValueToPref only ever
            // receives one of the two IDs.
            if (!SelectAnimationActivity.PRODUCT_ID.equals(sku) && !BackgroundSettingActivity.PRODUCT_ID.equals(sku)) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    // This is return, not continue: if the first of two purchases fails the check,
                    // the second is never examined.
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement answers later, on the library's callback, and sku is
                    // final so the callback can use it. If the acknowledgement fails, nothing is
                    // saved and the flag keeps its old value.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                savePurchaseValueToPref(sku, true);
                            }
                        }
                    });
                } else {
                    savePurchaseValueToPref(sku, true);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(getApplicationContext(),
                        "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else {
                // Any other state, such as unspecified, writes false and shows "Purchase Status
                // Unknown".
                savePurchaseValueToPref(sku, false);
            }
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the flag of the screen that owns the product, in its own preference file and in
     * WeatherPreferences, as that screen does itself.
     */
    private void savePurchaseValueToPref(String sku, boolean value) {
        if (SelectAnimationActivity.PRODUCT_ID.equals(sku)) {
            // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the flag is stored before
            // the toast below.
            getApplicationContext().getSharedPreferences(SelectAnimationActivity.PREF_FILE, 0).edit()
                    .putBoolean(SelectAnimationActivity.PURCHASE_KEY, value).commit();
            WeatherPreferences.setWeatherAnimationPurchased(this, value);
        } else {
            getApplicationContext().getSharedPreferences(BackgroundSettingActivity.PREF_FILE, 0).edit()
                    .putBoolean(BackgroundSettingActivity.PURCHASE_KEY, value).commit();
            WeatherPreferences.setWeatherBackgroundsPurchased(this, value);
        }
        Toast.makeText(getApplicationContext(), value ? "Item Purchased" : "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // An OK code with a null list falls through to the last branch and shows an error toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // A product bought earlier is read again from the client's owned in-app purchases and
            // run through the same handling, so its unlock flag is written again.
            List<Purchase> alreadyPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            if (alreadyPurchases != null) {
                handlePurchases(alreadyPurchases);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
