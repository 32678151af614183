package com.renrimex.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.renrimex.PuzzleSolvedActivity;
import com.renrimex.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {
    // the image is written once per screen, and this URI serves every share after that
    static Uri shareableImageUri;

    public static void resetShareableImageUri() {
        shareableImageUri = null;
    }

    public static class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
        private final Activity activity;
        private final int pressedButtonID;
        private final Bitmap image;
        private final String savedImageName;
        private final boolean saveToGallery;

        public ShareImageTask(Activity activity, int pressedButtonID, Bitmap image, String savedImageName, boolean saveToGallery) {
            this.activity = activity;
            this.pressedButtonID = pressedButtonID;
            this.image = image;
            this.savedImageName = savedImageName;
            this.saveToGallery = saveToGallery;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!saveToGallery && shareableImageUri != null) {
                return true;
            }
            if (image == null) {
                return false;
            }
            File file = saveToGallery ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), savedImageName + ".png")
                    : new File(activity.getCacheDir(), savedImageName);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return false;
            }
            if (saveToGallery) {
                PuzzleSolvedActivity.file = file;
            } else {
                shareableImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean written) {
            if (saveToGallery) {
                // the screen's onActivityResult(301, ...) takes the outcome
                PendingIntent result = activity.createPendingResult(301, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    if (result != null) {
                        result.send(written ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    }
                } catch (PendingIntent.CanceledException ignored) {
                }
            } else if (written) {
                Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shareableImageUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(appOf(pressedButtonID));
                // the system chooser for the native share, and when the button's app is missing
                if (share.getPackage() == null || share.resolveActivity(activity.getPackageManager()) == null) {
                    share = Intent.createChooser(share.setPackage(null), null);
                }
                activity.startActivity(share);
            }
        }
    }

    static String appOf(int buttonId) {
        switch (buttonId) {
            case R.id.btnFbShare:
                return "com.facebook.katana";
            case R.id.btnTwitterShare:
                return "com.twitter.android";
            case R.id.btnInstagramShare:
                return "com.instagram.android";
            case R.id.btnGooglePlusShare:
                return "com.google.android.apps.plus";
        }
        return null;
    }
}
