/*
 * Lets the user choose, preview and save a background for the widget that WeatherWidgetProvider4
 * draws. onCreateView restores the saved choice into the spinner. The spinner's listener redraws
 * the preview layout and shows the upload button only for Custom. That button opens an image
 * picker, and onActivityResult scales the picked image, shows it, writes it as a JPEG in app
 * storage and records its path. The save button stores only the spinner's item name and asks
 * WeatherWidgetProvider4 to refresh, so a picked image reaches the widget once Custom is saved.
 */
package com.yash.weatherforecast.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.widget.WeatherWidgetProvider4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WidgetFragment4 extends Fragment {

    /**
     * Kept because onActivityResult gets no view argument and needs this one to find the preview
     * layout.
     */
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_widget4, container, false);
        mView = view;

        final Context context = container.getContext();
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = myPref.edit();
        // Falls back to "Transparent" when nothing has been saved; that value matches no branch
        // below, so the spinner keeps its first position.
        String widgetPref = myPref.getString("ImageWidget4", "Transparent");

        final Spinner spinner = view.findViewById(R.id.widget_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.WidgetBackground, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);

        // Positions 1 to 5 must follow the order of entries in R.array.WidgetBackground, or the
        // restored selection will show the wrong item.
        if (widgetPref.equals("City")) {
            spinner.setSelection(1);
        } else if (widgetPref.equals("Snow")) {
            spinner.setSelection(2);
        } else if (widgetPref.equals("Sky")) {
            spinner.setSelection(3);
        } else if (widgetPref.equals("Sunset")) {
            spinner.setSelection(4);
        } else if (widgetPref.equals("Custom")) {
            spinner.setSelection(5);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {

                // The branches below compare this text with literal names, so the array entries
                // must be spelled exactly the same.
                String selectedItem = (String) adapterView.getItemAtPosition(position);

                LinearLayout layout = view.findViewById(R.id.widget_layout);

                final Button button = view.findViewById(R.id.updoadButton);
                // This listener is set again on every selection, and each time it replaces the
                // previous one.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // Request code 93 marks this pick; onActivityResult ignores results that
                        // carry any other code.
                        startActivityForResult(intent, 93);
                    }
                });

                // Each preset clears any custom bitmap, hides the upload button and shows its
                // bundled drawable.
                if (selectedItem.equals("Transparent")) {
                    layout.setBackground(null);
                    button.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.linear_layout2);
                } else if (selectedItem.equals("City")) {
                    layout.setBackground(null);
                    button.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image1);
                } else if (selectedItem.equals("Snow")) {
                    layout.setBackground(null);
                    button.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image2);
                } else if (selectedItem.equals("Sky")) {
                    layout.setBackground(null);
                    button.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image3);
                } else if (selectedItem.equals("Sunset")) {
                    layout.setBackground(null);
                    button.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image4);
                } else if (selectedItem.equals("Custom")) {
                    // Resource 0 removes the preset drawable, so the preview stays empty until a
                    // custom image has been stored.
                    layout.setBackgroundResource(0);
                    button.setVisibility(View.VISIBLE);
                    // The path is written by onActivityResult after a successful pick, so it is
                    // null before the first one.
                    String imagePath = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_image_path_widget4", null);

                    if (imagePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                        layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        view.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is stored here, because the custom image is already on disk at its
                // recorded path.
                String selectedItem = (String) spinner.getSelectedItem();
                editor.putString("ImageWidget4", selectedItem);
                editor.apply();
                // Refreshes the widget so that it picks up the preference just applied.
                WeatherWidgetProvider4 weatherWidgetProvider4 = new WeatherWidgetProvider4();
                weatherWidgetProvider4.updateDetailsFromWeatherActivity(context);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Bitmap bitmap = null;
        // A cancelled picker gives a null intent or null data, and the handler then does nothing.
        if ((intent != null) && (intent.getData() != null) && (requestCode == 93)) {
            Uri uri = intent.getData();
            LinearLayout layout = mView.findViewById(R.id.widget_layout);

            // Uses ImageDecoder on API 28 and above and MediaStore.getBitmap below that. An
            // IOException leaves bitmap null, which ends the handler at the check below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    ImageDecoder.Source source = ImageDecoder.createSource(getContext().getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The picked image could not be decoded
            if (bitmap == null) {
                return;
            }

            // Scales only when both sides are at least 675 by 245, and ignores the aspect ratio.
            // For example, 1350x490 becomes 675x245, while 1000x200 keeps its size because its
            // height is under 245.
            if ((bitmap.getWidth() >= 675) && (bitmap.getHeight() >= 245)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 675, 245, true);
            }
            layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));

            //Storing Path of Bitmap in SharedPreference
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = settings.edit();

            // Read before the new path is stored, so the old file can be deleted once the new
            // write succeeds.
            String old_image_path = settings.getString("custom_image_path_widget4", null);

            // A millisecond timestamp gives every saved image its own file name.
            String imgName = System.currentTimeMillis() + ".jpg";
            String dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/WeatherForecast";
            File dir = new File(dirPath);
            // mkdir creates only the last folder, under the directory that getExternalFilesDir
            // returns.
            if (!dir.exists()) {
                dir.mkdir();
            }
            dirPath += "/";
            File outputFile = new File(dirPath, imgName);

            // Reads back the bitmap set just above, so the scaled version is the one written to
            // disk.
            Bitmap image = ((BitmapDrawable) layout.getBackground()).getBitmap();

            try (FileOutputStream fOutputStream = new FileOutputStream(outputFile)) {
                // JPEG at quality 100; JPEG keeps no alpha channel.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                fOutputStream.flush();
                // The previous copy is deleted once the new one is written, so only one custom
                // image stays in the folder, and the path is stored. A failed write keeps both.
                if (old_image_path != null) {
                    File file_to_delete = new File(old_image_path);
                    if (file_to_delete.exists()) {
                        file_to_delete.delete();
                    }
                }
                editor.putString("custom_image_path_widget4", dirPath + imgName);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
