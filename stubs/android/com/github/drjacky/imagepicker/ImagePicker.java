// Small stand-in for the image picker library, written for this project from the app's callers only.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system image chooser (ACTION_GET_CONTENT, image/*); the picked image's Uri comes back
 * to the activity's onActivityResult with the request code given to start.
 */
public class ImagePicker {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {

        private final Activity activity;
        private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** Asks the chooser to let the user crop the picked image. */
        public Builder crop() {
            intent.putExtra("crop", "true");
            return this;
        }

        public void start(int requestCode) {
            // Starts the system chooser directly; the library instead opens its own picker
            // activity, which also does the cropping.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
