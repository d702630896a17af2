/*
 * Lets the user pick a weather-screen background from a spinner, preview it, and save the chosen
 * index to the default shared preferences when done. On create, a Play Billing connection queries
 * the "backgrounds" product; purchases are checked in handlePurchases, verified, acknowledged when
 * needed, and the result is kept as a boolean in a separate preferences file and through
 * WeatherPreferences. That flag decides which string array fills the spinner in updateUI. For
 * index 9 the user picks and crops an image; onActivityResult scales it to a screen-size tier,
 * writes it as a JPEG and stores its path under "custom_image_path". Granting the purchase
 * recreates the activity, so onCreate and the billing query run again.
 */
package com.yash.weatherforecast.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.drjacky.imagepicker.ImagePicker;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.activity.payment.Security;
import com.yash.weatherforecast.activity.payment.StoreActivity;
import com.yash.weatherforecast.data.WeatherPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Being the PurchasesUpdatedListener passed to the billing client builder in onCreate, this
 * activity receives purchase updates for that client in onPurchasesUpdated.
 */
public class BackgroundSettingActivity extends AppCompatActivity  implements PurchasesUpdatedListener {

    /**
     * Assigned in onCreate before the first updateUI call, which reads its selection; updateUI,
     * onRestart and refresh all depend on it being set.
     */
    Spinner background;
    private BillingClient billingClient;
    String TAG = "ERROR";
    /**
     * Directory path ending in "/", set in onCreate; onActivityResult appends a file name to it
     * both to write the image and to build the stored path.
     */
    String path;
    /**
     * Preferences file for the purchase flag alone, separate from the default preferences that
     * hold the background index and custom image path.
     */
    public static final String PREF_FILE = "MyPrefBackground";
    public static final String PURCHASE_KEY = "purchase_backgrounds";
    /**
     * Compared only with the first SKU of each purchase in handlePurchases; purchases for other
     * products are skipped.
     */
    public static final String PRODUCT_ID = "backgrounds";

    /**
     * Rebuilds the spinner from whichever array matches the purchase flag. Setting a new adapter
     * resets the spinner's selection, so the current choice is selected again afterwards.
     */
    public void updateUI() {
        int position = background.getSelectedItemPosition();
        // Before any billing result has been stored the flag reads false, so the unlock reminder
        // and the smaller array are shown first.
        if (getPurchaseValueFromPref()) {
            findViewById(R.id.unlock_reminder).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.unlock_reminder).setVisibility(View.VISIBLE);
        }
        if(getPurchaseValueFromPref()) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.PurchasedBackground, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            background.setAdapter(adapter);
        }
        else{
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.Background, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            background.setAdapter(adapter);
        }
        background.setSelection(position);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from StoreActivity, opened by store(), passes through onRestart, so the list
        // and reminder pick up any flag stored while this activity was stopped.
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection opened in onCreate.
        billingClient.endConnection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_setting);
        getSupportActionBar().setTitle(getBaseContext().getResources().getString(R.string.select_background));

        // Pending purchases must be enabled before build; setListener(this) routes purchase
        // updates to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(BackgroundSettingActivity.this).enablePendingPurchases().setListener(this).build();
        // The connection completes asynchronously, so updateUI below first runs with the stored
        // flag, and the callback may later change it and recreate the activity.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response other than OK leaves the stored flag as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
                    // A null or empty list stores false, which also clears the flag in
                    // WeatherPreferences, so the spinner falls back to the smaller array on the
                    // next updateUI.
                    if (queryPurchases != null && queryPurchases.size() > 0) {
                        handlePurchases(queryPurchases);
                    }
                    else
                        savePurchaseValueToPref(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        background=findViewById(R.id.background_spinner);
        updateUI();

        // App-specific external pictures directory; mkdir creates only the last level, and its
        // failure is not checked here.
        String root = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/WeatherForecast";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        path= root + "/";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BackgroundSettingActivity.this);

        // Index saved by onDone; with nothing saved, 0 selects the no-background case.
        int position = prefs.getInt("current_background_id", 0);
        // The selection listener is registered below this call, yet still previews this index,
        // because the spinner reports its selection when it is laid out.
        background.setSelection(position);

        final ImageView imageView=findViewById(R.id.display_image);
        final TextView textView = findViewById(R.id.display_text);
        final Button upload=findViewById(R.id.upload_button);
        upload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The preview is hidden while the picker is open; onActivityResult shows the image
                // again only when an image comes back.
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                // Request code 89 has to match the check in onActivityResult, or the picked image
                // is ignored.
                ImagePicker.Companion.with(BackgroundSettingActivity.this)
                        .crop()	    			//Crop image
                        .start(89);
            }
        });

        background.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Each case sets three views: the preview image, the solid-colour text, and the
                // upload button, which only the custom case shows.
                switch(position) {
                    case 0:     //No background
                        // The image and the background resource are both cleared before anything
                        // new is set, so a previous preview cannot show beneath the new one.
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(0);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 1:     //Solid Colour
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(0);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 2:     //Clear Sky
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.clear_sky);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 3:     //Cloud
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.cloud);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 4:     //Rain
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.rain);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 5:     //Thunderstorm
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.storm);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 6:     //Snow
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.snow);
                        imageView.setVisibility(View.VISIBLE);
                        upload.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        break;

                    case 7:     //Fog
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.fog);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 8:     //Tornado
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.tornado);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 9:     //Custom Background
                        // The upload button stays visible even when no image is stored, so the
                        // first custom image can be picked from here.
                        imageView.setImageResource(0);
                        imageView.setBackgroundResource(0);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.VISIBLE);
                        String savedFilePath = PreferenceManager.getDefaultSharedPreferences(BackgroundSettingActivity.this).getString("custom_image_path", null);
                        if(savedFilePath != null)
                        {
                            File imgFile = new File(savedFilePath);

                            // decodeFile returns null if the stored file is missing or cannot be
                            // decoded, in which case the drawable holds no bitmap and nothing is
                            // drawn.
                            Bitmap scaledBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            imageView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), scaledBitmap));

                            imageView.setVisibility(View.VISIBLE);
                        }
                        break;

                    // A list entry that acts as a heading; it previews nothing, like case 0.
                    case 10:     //---------Interstellar Cases--------
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(0);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 11:     //Road
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.road);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 12:     //Star
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.star);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 13:     //Moon
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.moon);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 14:     //Milky Way
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.milkyway);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 15:     //Milky Way
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.milkyway2);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 16:     //Everest
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.everest);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 17:     //Sun Set
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.sun_set);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 18:     //Eiffel Tower
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.eiffel_tower);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 19:     //Norway
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.norway);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 20:     //Waterfall
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.waterfall);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 21:     //Underwater
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.under_water);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 22:     //Car
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.car);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 23:     //Bike
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.bike);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 24:     //Airplane
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.airplane);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 25:     //Airplane
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.airplane2);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 26:     //Blue
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.blue);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 27:     //Forest
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.forest);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 28:     //Star2
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.star2);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    case 29:     //Star3
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.star3);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        break;

                    // Any index above 29 hides all three views.
                    default :
                        imageView.setBackgroundResource(0);
                        imageView.setVisibility(View.GONE);
                        upload.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        break;
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Runs when the image picker returns; the picked image is displayed, resized, saved and its
     * path stored, while the spinner index is only saved later by onDone.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BackgroundSettingActivity.this);
        SharedPreferences.Editor editor = prefs.edit();

        // The screen size in pixels chooses the target size tier below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // A cancelled picker returns no data, so the preview stays hidden and the stored path is
        // unchanged.
        if (data != null && data.getData() != null) { //if an image has selected
            if(requestCode == 89) { //if the request code is for selection of the background
                ImageView imageView=findViewById(R.id.display_image);
                imageView.setVisibility(View.VISIBLE);
                // The image is decoded into the view first because the bitmap to be saved is read
                // back from the view's drawable below, which the cast expects to be a
                // BitmapDrawable.
                imageView.setImageURI(data.getData()); //displays the image in the imageview

                // The old path is read before the new one is stored, so the replaced file can be
                // deleted afterwards.
                String oldFilePath = prefs.getString("custom_image_path", null);
                //Saving new image
                String fileName = System.currentTimeMillis() + ".jpg";

                // A millisecond timestamp gives each pick a new file name, so the new file never
                // overwrites the one it replaces.
                File file = new File(path, fileName);

                Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                // The first tier the screen meets picks the target, and the bitmap is resized to
                // exactly that size only if it is at least as large in both dimensions; aspect
                // ratio is not kept. Example: on a 1440×2960 screen a 3000×4000 crop becomes
                // 1080×1920, while a 900×1600 crop is saved unscaled. A 720×1280 screen skips the
                // second tier (720 < 768) and uses 720×1280. Screens smaller than 600×800 never
                // scale.
                if(height >= 1920 && width >= 1080) {
                    if(bitmap.getHeight() >= 1920 && bitmap.getWidth() >= 1080) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 1080, 1920, true);
                    }
                }
                else if(height >= 1366 && width >= 768) {
                    if(bitmap.getHeight() >= 1366 && bitmap.getWidth() >= 768) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 768, 1366, true);
                    }
                }
                else if(height >= 1280 && width >= 720) {
                    if(bitmap.getHeight() >= 1280 && bitmap.getWidth() >= 720) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 720, 1280, true);
                    }
                }
                else if(height >= 800 && width >= 600) {
                    if(bitmap.getHeight() >= 800 && bitmap.getWidth() >= 600) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 600, 800, true);
                    }
                }

                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // JPEG quality 100, the highest the encoder accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    // Only one custom image is kept. Once the new file is written, the previous
                    // one is removed and the new path replaces it; a failed write keeps both.
                    if(oldFilePath != null) {
                        File oldFile = new File(oldFilePath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    //committing the new image path to preferences
                    editor.putString("custom_image_path", path + fileName);
                    editor.apply();
                } catch (Exception e) {
                    // The preview still shows the picked image even though no path was stored, so
                    // leaving with index 9 keeps using the earlier image.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the selected index and closes the screen; the custom image path was already stored by
     * onActivityResult when the image was picked.
     */
    public void onDone(View view) {

        Spinner background =findViewById(R.id.background_spinner);
        int position = background.getSelectedItemPosition();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BackgroundSettingActivity.this);
        SharedPreferences.Editor editor = prefs.edit();

        String filePath = prefs.getString("custom_image_path", null);
        // In either branch the index is stored under "current_background_id", the key onCreate
        // reads back; apply writes in the background, so finish does not wait.
        if(position == 9 && filePath != null && !filePath.isEmpty()) {
            editor.putInt("current_background_id", position);
            editor.apply();
        }
        else {
            editor.putInt("current_background_id", position);
            editor.apply();
        }

        finish();
    }

    //In-App Purchases

    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // if purchase is acknowledged
                // Grant entitlement to the user. and restart activity
                savePurchaseValueToPref(true);
                Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                recreate();
            }
        }
    };

    /**
     * Called with the result of the startup query and with purchase updates. Only purchases whose
     * first SKU is PRODUCT_ID are acted on; a failed signature check shows an error and returns,
     * skipping any purchases after it in the list.
     */
    void handlePurchases(List<Purchase>  purchases) {
        for(Purchase purchase:purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The check runs on the purchase's raw JSON and its signature; a purchase that
                // fails it is neither acknowledged nor granted.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The flag is granted only in the ackPurchase callback, once the
                    // acknowledgement succeeds.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                }
                //else item is purchased and also acknowledged
                else {
                    // Grant entitlement to the user on item purchase
                    // restart activity
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true);
                        Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                        recreate();
                    }
                }
            }
            //if purchase is pending
            else if ( PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // A pending purchase leaves the stored flag unchanged.
                Toast.makeText(getApplicationContext(),
                        "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            }
            //if purchase state is unknown
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unknown state revokes the flag, both here and in WeatherPreferences.
                savePurchaseValueToPref(false);
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns true only if Security.verifyPurchase accepts the signature for the given data and
     * key; an IOException from it counts as invalid.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // Base64-encoded licence public key of the app
            String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }
    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }
    /**
     * Read by updateUI and handlePurchases; false until savePurchaseValueToPref stores a value.
     */
    private boolean getPurchaseValueFromPref() {
        //default value is false, if value is not yet stored in preferences
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }
    private void savePurchaseValueToPref(boolean value){
        // commit writes synchronously, so the flag is on disk before the recreate calls that
        // follow it; the same value is also stored through WeatherPreferences.
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
        WeatherPreferences.setWeatherBackgroundsPurchased(BackgroundSettingActivity.this, value);
    }

    //Functions called in activity layout
    //Redirect to store to buy backgrounds
    public void store(View view) {
        Intent intent = new Intent(BackgroundSettingActivity.this, StoreActivity.class);
        startActivity(intent);
    }
    //Reloads the background list
    public void refresh(View view) {
        updateUI();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // An OK result with a null list fails every branch above the last and ends in the generic
        // error toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is looked up again and passed to handlePurchases, which grants
            // the flag or acknowledges the purchase as its state requires.
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if(alreadyPurchases!=null){
                handlePurchases(alreadyPurchases);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(),"Purchase Canceled", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getApplicationContext(),"Error "+billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
