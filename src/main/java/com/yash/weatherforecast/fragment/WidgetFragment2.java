/*
 * Lets the user choose a background for the second home-screen weather widget and previews it in
 * the fragment's widget_layout. onCreateView restores the saved name from the default
 * SharedPreferences key "ImageWidget2" into a spinner. The spinner's listener redraws the preview
 * and shows the upload button only for "Custom". Uploading starts a picker with request code 91.
 * onActivityResult decodes the picked image, scales it, shows it, writes it as a JPEG and stores
 * its path under "custom_image_path_widget2" right away. The spinner name is stored only when the
 * save button runs WeatherWidgetProvider2's update.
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
import com.yash.weatherforecast.widget.WeatherWidgetProvider2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WidgetFragment2 extends Fragment {
    /**
     * Root view kept from onCreateView so onActivityResult can look up widget_layout; it stays
     * null until the view is created.
     */
    View mView;



    /**
     * Inflates the layout and attaches the spinner, upload and save listeners. The context is
     * taken from container, which must therefore be non-null. The editor and spinner captured here
     * are reused by the save listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget2, container, false);
        mView = view;
        Context context = container.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Holds the item text last saved by the save button, with "Transparent" when nothing has
        // been saved.
        String selectedImage = prefs.getString("ImageWidget2", "Transparent");
        Spinner spinner = view.findViewById(R.id.widget_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,R.array.WidgetBackground, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // Turns the saved text into a spinner index; these positions must follow the order of
        // R.array.WidgetBackground. Unmatched text, including "Transparent", keeps the spinner's
        // initial position.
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
        // Each selection updates the preview by matching the item text against the same names used
        // in the restore step; an unknown name changes nothing.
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
                        WidgetFragment2.this.startActivityForResult(intent, 91);
                    }
                });
                // Built-in choices hide the upload button and point the preview at a drawable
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
                    // Custom first removes the resource background, so the preview is blank when
                    // no image path has been saved yet.
                    layout.setBackgroundResource(0);
                    uploadButton.setVisibility(View.VISIBLE);
                    // Decodes the file whose path onActivityResult stored; decodeFile returns null
                    // for a missing or unreadable file, leaving an empty drawable.
                    String customImagePath = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_image_path_widget2" ,null);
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
                // Only this click persists the choice: the spinner text is written to
                // "ImageWidget2" with an asynchronous apply, then
                // WeatherWidgetProvider2.updateDetailsFromWeatherActivity is called with the
                // context.
                String selectedItem = (String)spinner.getSelectedItem();
                editor.putString("ImageWidget2", selectedItem);
                editor.apply();
                WeatherWidgetProvider2 provider = new WeatherWidgetProvider2();
                provider.updateDetailsFromWeatherActivity(context);

            }
        });

        return view;
    }

    /**
     * Handles only request code 91 with a data Uri present; null data or a null Uri returns early
     * without changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)
            return;
        if(data.getData()==null){
            return;
        }
        else if(requestCode==91){
            Uri uri = data.getData();
            final LinearLayout layout = mView.findViewById(R.id.widget_layout);
            Bitmap bitmap = null;
            // From API 28 (Android P) on, decoding uses ImageDecoder; earlier versions use
            // MediaStore.Images.Media.getBitmap. An IOException is printed and leaves bitmap null.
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

            // Scaling applies only when both sides reach 675x245, and the result is always exactly
            // 675x245. For example, 2025x735 shrinks to a third, and 800x300 is stretched to that
            // size. A 500x900 image stays unchanged because its width is under 675.
            if(bitmap.getWidth()>=675 && bitmap.getHeight()>=245){
                bitmap = Bitmap.createScaledBitmap(bitmap,675,245,true);
            }

            // The preview is updated before the file is written, so a later write failure still
            // leaves the new image on screen.
            layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // The previous path is fetched now so its file can be deleted once the new JPEG is
            // safely written.
            String path = prefs.getString("custom_image_path_widget2",null);

            // The current time in milliseconds gives every upload its own file name, so the old
            // file stays intact while the new one is written.
            String imgName = System.currentTimeMillis()+".jpg";
            String dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/WeatherForecast";
            File dir = new File(dirPath);
            // mkdir makes just the WeatherForecast folder inside the directory returned by
            // getExternalFilesDir.
            if(!dir.exists())
                dir.mkdir();
            dirPath = dirPath+"/";
            File outputFile = new File(dirPath, imgName);
            // The bitmap is taken back from the background set above, so the file matches the
            // preview, including any scaling.
            Bitmap saveBitmap = ((BitmapDrawable)layout.getBackground()).getBitmap();
            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                // Compresses to JPEG at quality 100 into a stream that try-with-resources closes;
                // any exception is caught and printed below.
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                // Once the JPEG is written, the old file is deleted so each new upload replaces
                // it, instead of adding another, and the new path is stored. A failed write
                // keeps both.
                if(path!=null){
                    File oldFile = new File(path);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                editor.putString("custom_image_path_widget2", dirPath+imgName);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
