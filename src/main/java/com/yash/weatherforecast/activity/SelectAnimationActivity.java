/*
 * Lets the user pick one of seven animation styles, saved as index 0 to 6 through
 * WeatherPreferences; the last three appear only once a purchase flag is set. The flag lives in
 * its own private preferences file and is mirrored into WeatherPreferences by
 * savePurchaseValueToPref. onCreate connects a BillingClient, and when setup succeeds the owned
 * in-app purchases go to handlePurchases, which verifies the signature, acknowledges if needed and
 * sets the flag. Results of new purchase flows arrive through onPurchasesUpdated. updateUI
 * rebuilds visibility from the flag on create, on restart, on refresh and after each recreate.
 */
package com.yash.weatherforecast.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.payment.Security;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.data.WeatherPreferences;

import java.io.IOException;
import java.util.List;

public class SelectAnimationActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    String TAG = "ERROR";
    /**
     * Name of the private preferences file that holds the purchase flag, kept apart from the
     * default preferences.
     */
    public static final String PREF_FILE = "MyPrefAnimation";

    /**
     * Compared with the first SKU of each purchase in handlePurchases.
     */
    public static final String PRODUCT_ID = "animations";
    public static final String PURCHASE_KEY = "purchase";

    private BillingClient billingClient;

    RadioGroup radioGroup;

    /**
     * Reads the flag fresh each time. When it is false, the unlock reminder shows and the three
     * extra radio buttons and their previews are hidden; when true, the reverse.
     */
    public void updateUI(){

        if(getPurchaseValueFromPref())
            findViewById(R.id.unlock_reminder2).setVisibility(View.GONE);
        else findViewById(R.id.unlock_reminder2).setVisibility(View.VISIBLE);

        if(getPurchaseValueFromPref()){
             findViewById(R.id.radioButton4).setVisibility(View.VISIBLE);
             findViewById(R.id.Animation5).setVisibility(View.VISIBLE);
             findViewById(R.id.radioButton5).setVisibility(View.VISIBLE);
             findViewById(R.id.Animation6).setVisibility(View.VISIBLE);
             findViewById(R.id.radioButton6).setVisibility(View.VISIBLE);
             findViewById(R.id.Animation7).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.radioButton4).setVisibility(View.GONE);
            findViewById(R.id.Animation5).setVisibility(View.GONE);
            findViewById(R.id.radioButton5).setVisibility(View.GONE);
            findViewById(R.id.Animation6).setVisibility(View.GONE);
            findViewById(R.id.radioButton6).setVisibility(View.GONE);
            findViewById(R.id.Animation7).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection opened in onCreate.
        billingClient.endConnection();
    }

    /**
     * Click handler that re-reads the flag without leaving the screen.
     */
    public void refresh(View view){
        updateUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_animation);
        updateUI();

        // Pending purchases are enabled and this activity is the listener, so the results of
        // purchase flows come back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup triggers the query; on any other response code the stored flag
                // is left as it was.
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    // The BillingClient is ready. You can query purchases here.
                    List<Purchase> purchases= billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();

                    // With no owned in-app purchases the flag is reset to false; the screen shows
                    // this on the next updateUI rather than at once.
                    if(purchases != null && purchases.size() > 0){
                        handlePurchases(purchases);
                    }
                    else {
                        savePurchaseValueToPref(false);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        radioGroup = findViewById(R.id.radioGroup);
        // Preselects the saved index; a value outside 0 to 6 leaves no button checked.
        int anim = WeatherPreferences.getCurrentAnimation(this);
        switch (anim) {
            case 0:
                radioGroup.check(R.id.radioButton);
                break;
            case 1:
                radioGroup.check(R.id.radioButton1);
                break;
            case 2:
                radioGroup.check(R.id.radioButton2);
                break;
            case 3:
                radioGroup.check(R.id.radioButton3);
                break;
            case 4:
                radioGroup.check(R.id.radioButton4);
                break;
            case 5:
                radioGroup.check(R.id.radioButton5);
                break;
            case 6:
                radioGroup.check(R.id.radioButton6);
                break;
        }
    }

    /**
     * Indexes must keep the order DailyActivity.onDailyItemClick uses. With nothing checked,
     * nothing is saved and the screen still closes.
     */
    public void save(View view) {
        int id = radioGroup.getCheckedRadioButtonId();
        if (id == R.id.radioButton) {
            WeatherPreferences.setAnimation(this, 0);
        } else if (id == R.id.radioButton1) {
            WeatherPreferences.setAnimation(this, 1);
        } else if (id == R.id.radioButton2) {
            WeatherPreferences.setAnimation(this, 2);
        } else if (id == R.id.radioButton3) {
            WeatherPreferences.setAnimation(this, 3);
        }else if (id == R.id.radioButton4) {
            WeatherPreferences.setAnimation(this, 4);
        }else if (id == R.id.radioButton5) {
            WeatherPreferences.setAnimation(this, 5);
        }else if (id == R.id.radioButton6) {
            WeatherPreferences.setAnimation(this, 6);
        }
        finish();
    }

    /**
     * Only the first SKU of each purchase is compared with PRODUCT_ID, and purchases of other
     * products are skipped.
     */
    void handlePurchases(List<Purchase> purchases) {
        for(Purchase purchase:purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A failed signature check returns from the whole method, so later purchases in
                // the same list are not examined.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged()) {
                    // An unacknowledged purchase is acknowledged asynchronously, and the flag is
                    // set only in ackPurchase once that response is OK.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                }
                //else item is purchased and also acknowledged
                else {
                    // Grant entitlement to the user on item purchase
                    // restart activity
                    if(!getPurchaseValueFromPref()){
                        // Saving only when the flag was false prevents a loop. recreate runs
                        // onCreate, which queries purchases and comes back here; by then the flag
                        // is true, so nothing more happens.
                        savePurchaseValueToPref(true);
                        Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                        recreate();
                    }
                }
            }
            //if purchase is pending
            else if(PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                // A pending purchase leaves the flag unchanged.
                Toast.makeText(getApplicationContext(),
                        "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            }
            //if purchase state is unknown
            else if(PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE){
                // An unknown state clears the flag, which hides the extra options at the next
                // updateUI.
                savePurchaseValueToPref(false);
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback for acknowledgePurchase. On a non-OK response nothing is saved, and the purchase
     * stays unacknowledged, so handlePurchases acknowledges it again the next time it sees it.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                // purchase acknowledged
                // Grant entitlement to the user.
                savePurchaseValueToPref(true);
                Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                // recreate reruns onCreate, so updateUI shows the unlocked options.
                recreate();
            }
        }
    };

    /**
     * Returns the result of Security.verifyPurchase, and any IOException from it counts as an
     * invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }

    private void savePurchaseValueToPref(boolean value) {
        // commit writes synchronously before returning, so the value is stored before the recreate
        // that usually follows; the same value is also copied into WeatherPreferences.
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
        WeatherPreferences.setWeatherAnimationPurchased(this,value);
    }

    public void store(View view) {
        Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the result of a purchase flow; an OK response with a null list does nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
            handlePurchases(purchases);
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // When the item is already owned, the current purchases are queried and processed so
            // that the flag is restored.
            List<Purchase> purchases1= billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            if(purchases1 != null){
                handlePurchases(purchases1);
            }
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        }else {
            // Handle any other error codes.
            Toast.makeText(getApplicationContext(), "Error "+ billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
