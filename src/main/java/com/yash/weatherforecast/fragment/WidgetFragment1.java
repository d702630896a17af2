/*
 * Lets the user choose a background for the first home-screen weather widget and previews it in
 * the fragment's widget_layout. onCreateView restores the saved choice from the default
 * SharedPreferences key "ImageWidget1" into a spinner. The spinner's listener redraws the preview
 * and shows an upload button only for "Custom". The upload button starts an image picker with
 * request code 90. onActivityResult decodes the picked image, scales it, shows it and writes it as
 * a JPEG whose path is stored under "custom_image_path_widget1" at once. The spinner name, by
 * contrast, is stored only when the save button runs WeatherWidgetProvider's update.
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
import com.yash.weatherforecast.widget.WeatherWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * class is for Changing the Background of the Home screen widget for weather forecast
 */
public class WidgetFragment1 extends Fragment {
    /**
     * Inflated root kept by onCreateView so that onActivityResult, which gets no view, can find
     * widget_layout again; it is null until onCreateView has run.
     */
    View mView;



    /**
     * Builds the view and wires its listeners around one inflated layout. The context comes from
     * container, so container must be non-null. The save listener captures the editor and the
     * spinner, and the selection listener captures the layout root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget1, container, false);
        mView = view;
        Context context = container.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The stored value is the spinner's item text as written by the save button; with nothing
        // saved yet it reads "Transparent".
        String selectedImage = prefs.getString("ImageWidget1", "Transparent");
        Spinner spinner = view.findViewById(R.id.widget_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,R.array.WidgetBackground, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // Maps the stored text to a spinner position, so these indices must match the order of
        // R.array.WidgetBackground. Text not matched here, such as "Transparent", leaves the
        // spinner at its initial position.
        if(selectedImage.equals("City")){
            spinner.setSelection(1);
        } else if (selectedImage.equals("Snow")){
            spinner.setSelection(2);}
            else if (selectedImage.equals("Sky")){
                spinner.setSelection(3);
            } else if (selectedImage.equals("Sunset")){
                spinner.setSelection(4);
        }else if (selectedImage.equals("Custom"))
        {
            spinner.setSelection(5);
        }
        // Redraws the preview for each selection by comparing the item's text with the same names
        // the restore step uses; a name in neither list changes nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                String selection = (String)parent.getItemAtPosition(position);
                LinearLayout layout = view.findViewById(R.id.widget_layout);
                Button uploadButton = view.findViewById(R.id.updoadButton);
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        WidgetFragment1.this.startActivityForResult(intent, 90);
                    }
                });
                // Each built-in choice hides the upload button and swaps the preview to a drawable
                // resource.
                if(selection.equals("Transparent")){
                  layout.setBackground(null);
                    uploadButton.setVisibility(View.GONE);
                  layout.setBackgroundResource(R.drawable.linear_layout2);}
                else if(selection.equals("City")){
                    layout.setBackground(null);
                    uploadButton.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image1);}
                else if (selection.equals("Snow")){
                    layout.setBackground(null);
                    uploadButton.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image2);}
                else if (selection.equals("Sky")){
                    layout.setBackground(null);
                    uploadButton.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image3);}
                else if (selection.equals("Sunset")){
                    layout.setBackground(null);
                    uploadButton.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.widget_image4);}
                else if (selection.equals("Custom")){
                    // Custom clears the resource background first, so with no saved path the
                    // preview stays empty until an image is uploaded.
                    layout.setBackgroundResource(0);
                    uploadButton.setVisibility(View.VISIBLE);
                    // Reads the path written by onActivityResult and decodes that file directly;
                    // decodeFile returns null if the file can't be decoded, and the preview then
                    // gets a drawable with no bitmap.
                    String customImagePath = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_image_path_widget1" ,null);
                    if (customImagePath != null) {
                        File imageFile = new File(customImagePath);
                        final String imagePath = imageFile.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final View saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only place the choice is persisted: the spinner's current text goes
                // to "ImageWidget1" with an asynchronous apply, and then
                // WeatherWidgetProvider.updateDetailsFromWeatherActivity runs with the fragment's
                // context.
                String selectedItem = (String)spinner.getSelectedItem();
                editor.putString("ImageWidget1", selectedItem);
                editor.apply();
                WeatherWidgetProvider provider = new WeatherWidgetProvider();
                provider.updateDetailsFromWeatherActivity(context);

            }
        });

        return view;
    }

    /**
     * Acts only on request code 90 with a non-null data Uri; any other result returns without
     * changing anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)
        return;
        if(data.getData()==null){
            return;
        }
        else if(requestCode==90){
            Uri uri = data.getData();
            final LinearLayout layout = mView.findViewById(R.id.widget_layout);
Bitmap bitmap = null;
            // From Android P (API 28) on, decoding goes through ImageDecoder; older versions use
            // MediaStore.Images.Media.getBitmap. A decode failure is printed and leaves bitmap
            // null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                try {
                    ImageDecoder.Source source = ImageDecoder.createSource(this.getContext().getContentResolver(),uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else{
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContext().getContentResolver(),uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // the chosen image could not be decoded
            if(bitmap == null)
                return;

            // An image at least 675 wide and 245 tall is resized to exactly 675x245 without
            // keeping its aspect. For example, 1350x490 halves, while 1000x1000 is squashed to
            // 675x245. A 600x800 image fails the width test and keeps its size.
            if(bitmap.getWidth()>=675 && bitmap.getHeight()>=245){
                bitmap = Bitmap.createScaledBitmap(bitmap,675,245,true);
            }

            // The preview shows the image before it is written, so it stays on screen even if the
            // file write later fails.
            layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // The old path is read before the new one is stored, so its file can be found and
            // deleted after a successful write.
            String path = prefs.getString("custom_image_path_widget1",null);

        // A millisecond timestamp gives each upload a distinct name, so the new file never
        // overwrites the old one before the write has succeeded.
        String imgName = System.currentTimeMillis()+".jpg";
        String dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/WeatherForecast";
        File dir = new File(dirPath);
        // mkdir creates only the WeatherForecast level; getExternalFilesDir supplies the parent
        // directory.
        if(!dir.exists())
            dir.mkdir();
        dirPath = dirPath+"/";
            File outputFile = new File(dirPath, imgName);
           // The bitmap is taken back from the background just set, so the file holds the scaled
           // image whenever scaling applied.
           Bitmap saveBitmap = ((BitmapDrawable)layout.getBackground()).getBitmap();
            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                // Writes a JPEG at quality 100; the try-with-resources statement closes the
                // stream, and any exception goes to the catch below.
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                // Once the JPEG is written, the previous custom image is removed, so repeated
                // uploads for this widget do not pile up files, and the new path is saved. A
                // failed write keeps both.
                if(path!=null){
                    File oldFile = new File(path);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                editor.putString("custom_image_path_widget1", dirPath+imgName);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
