/*
 * Writes a bitmap to a PNG file off the main thread, then either shares it or reports a gallery
 * save. Share files go to the cache directory, and their FileProvider URI is cached in
 * shareableImageUri. Later shares therefore reuse the first file until resetShareableImageUri
 * clears it. Gallery saves go to the public Pictures directory: the file is handed to
 * PuzzleSolvedActivity.file, and the outcome reaches the activity's onActivityResult with request
 * code 301.
 */
package com.renrimex.helpers;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.support.v4.content.FileProvider;

import com.renrimex.*;

import java.io.*;

public class ShareHelper {
    // written once per screen
    static Uri shareableImageUri;

    public static void resetShareableImageUri() {
        shareableImageUri = null;
    }

    public static class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
        private final Activity activity;
        private final int button;
        private final Bitmap image;
        private final File file;
        private final boolean saveToGallery;

        public ShareImageTask(Activity activity, int pressedButtonID, Bitmap image, String savedImageName, boolean saveToGallery) {
            this.activity = activity;
            this.button = pressedButtonID;
            this.image = image;
            this.saveToGallery = saveToGallery;
            // A gallery name "Sunset" becomes Pictures/Sunset.png, while the cache file keeps the
            // bare name.
            file = saveToGallery ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), savedImageName + ".png")
                    : new File(activity.getCacheDir(), savedImageName);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A cached URI skips writing, so a share still succeeds when image is null.
            if (!saveToGallery && shareableImageUri != null) {
                return true;
            }
            if (image == null) { // pressed before the image loaded
                return false;
            }
            // Creates the Pictures or cache directory if it is missing; if that fails, the write
            // below throws and the task returns false.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value of 100 is ignored for PNG, which is lossless.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return false;
            }
            if (saveToGallery) {
                PuzzleSolvedActivity.file = file;
            } else {
                // The authority is the package name plus ".fileprovider" and must match the app's
                // declared provider.
                shareableImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean written) {
            if (saveToGallery) {
                // to the screen's onActivityResult(301, ...)
                PendingIntent result = activity.createPendingResult(301, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                try {
                    // A failed write is still reported, as RESULT_CANCELED, so the screen hears
                    // about every save attempt.
                    if (result != null) {
                        result.send(written ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    }
                } catch (PendingIntent.CanceledException ignored) {
                }
            } else if (written) {
                // Each share button maps to one app package; any other button leaves the package
                // null.
                Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shareableImageUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(button == R.id.btnFbShare ? "com.facebook.katana"
                                : button == R.id.btnTwitterShare ? "com.twitter.android" : button == R.id.btnInstagramShare ? "com.instagram.android"
                                : button == R.id.btnGooglePlusShare ? "com.google.android.apps.plus" : null);
                // The direct intent is used only when its package is set and that app resolves.
                // Otherwise the package is cleared and the system chooser opens, so the picture
                // can still be shared.
                activity.startActivity(share.getPackage() != null && share.resolveActivity(activity.getPackageManager()) != null ? share
                        : Intent.createChooser(share.setPackage(null), null));
            }
        }
    }
}
