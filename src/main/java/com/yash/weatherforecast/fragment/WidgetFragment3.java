/*
 * Lets the user choose a background for the third home-screen weather widget and previews it in
 * the fragment's widget_layout. onCreateView selects the spinner item saved under "ImageWidget3"
 * in the default SharedPreferences. Selecting an item redraws the preview, and "Custom" also shows
 * an upload button. That button launches an image picker with request code 92. onActivityResult
 * decodes, scales and displays the picked image, then saves it as a JPEG and records its path
 * under "custom_image_path_widget3" at once. The save button stores the spinner name and calls
 * WeatherWidgetProvider3's update.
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
import com.yash.weatherforecast.widget.WeatherWidgetProvider3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WidgetFragment3 extends Fragment {
    /**
     * Keeps the inflated root from onCreateView so onActivityResult can reach widget_layout; it is
     * null before the view exists.
     */
    View mView;



    /**
     * Inflates the layout and connects the spinner, upload and save listeners to it. The context
     * comes from container, so container must not be null. The save listener reuses the editor and
     * spinner created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget3, container, false);
        mView = view;
        Context context = container.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Contains the spinner text last saved, or "Transparent" if nothing has been saved.
        String selectedImage = prefs.getString("ImageWidget3", "Transparent");
        Spinner spinner = view.findViewById(R.id.widget_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,R.array.WidgetBackground, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // Converts the saved text to a spinner position, which must line up with
        // R.array.WidgetBackground. Any other text, "Transparent" included, leaves the spinner
        // where it starts.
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
        // Refreshes the preview on each selection by comparing the item text with the same names
        // used in the restore step; unmatched names do nothing.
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
                        WidgetFragment3.this.startActivityForResult(intent, 92);
                    }
                });
                // Built-in backgrounds hide the upload button and load a drawable resource into
                // the preview.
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
                    // Custom clears the resource background, so the preview stays blank until a
                    // saved or newly uploaded image is shown.
                    layout.setBackgroundResource(0);
                    uploadButton.setVisibility(View.VISIBLE);
                    // Loads the path saved by onActivityResult and decodes that file; decodeFile
                    // returns null when it can't read the file, giving an empty drawable.
                    String customImagePath = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_image_path_widget3" ,null);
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
                // The choice is persisted only here: the spinner text goes to "ImageWidget3" with
                // an asynchronous apply, followed by a call to
                // WeatherWidgetProvider3.updateDetailsFromWeatherActivity with the context.
                String selectedItem = (String)spinner.getSelectedItem();
                editor.putString("ImageWidget3", selectedItem);
                editor.apply();
                WeatherWidgetProvider3 provider = new WeatherWidgetProvider3();
                provider.updateDetailsFromWeatherActivity(context);

            }
        });

        return view;
    }

    /**
     * Processes only request code 92 with a non-null data Uri; otherwise it returns and leaves
     * everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)
            return;
        if(data.getData()==null){
            return;
        }
        else if(requestCode==92){
            Uri uri = data.getData();
            final LinearLayout layout = mView.findViewById(R.id.widget_layout);
            Bitmap bitmap = null;
            // API 28 (Android P) and later decode with ImageDecoder, and older devices use
            // MediaStore.Images.Media.getBitmap. On failure the exception is printed and bitmap
            // stays null.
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

            // When both dimensions reach 675x245, the image is forced to exactly 675x245. For
            // example, 1350x490 keeps its shape, while 1080x1920 is squeezed to that size. A
            // 700x200 image fails the height test and is kept as is.
            if(bitmap.getWidth()>=675 && bitmap.getHeight()>=245){
                bitmap = Bitmap.createScaledBitmap(bitmap,675,245,true);
            }

            // The preview changes before the file is saved, so the image remains visible even if
            // writing fails.
            layout.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // The previous path is captured first so that file can be deleted after the new one is
            // saved.
            String path = prefs.getString("custom_image_path_widget3",null);

            // The file name is the current millisecond time, so a new upload never reuses the old
            // file's name.
            String imgName = System.currentTimeMillis()+".jpg";
            String dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/WeatherForecast";
            File dir = new File(dirPath);
            // mkdir adds only the WeatherForecast directory beneath the path returned by
            // getExternalFilesDir.
            if(!dir.exists())
                dir.mkdir();
            dirPath = dirPath+"/";
            File outputFile = new File(dirPath, imgName);
            // The bitmap is read back from the preview background, so the file holds the same,
            // possibly scaled, image shown there.
            Bitmap saveBitmap = ((BitmapDrawable)layout.getBackground()).getBitmap();
            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                // Writes a JPEG at quality 100 through a stream that try-with-resources closes;
                // exceptions are printed in the catch below.
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                // Once the file is written, the earlier file is removed so each widget's uploads
                // replace one another, and the new path is stored. A failed write keeps both.
                if(path!=null){
                    File oldFile = new File(path);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                editor.putString("custom_image_path_widget3", dirPath+imgName);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
