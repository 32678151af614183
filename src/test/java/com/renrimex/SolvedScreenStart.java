/*
 * Runs the solved screen as a scripted session driven by system properties and prints what
 * happens. The image, puzzle, covers and offline properties set up the state. The clicks property
 * is a comma-separated list of steps in SolvedScreenTest.step syntax. After each step the session
 * prints the toast and any started activities, builds in-app activities as the new front activity,
 * and saves a screenshot of the front window.
 */
package com.renrimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.renrimex.models.Puzzle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;

// The start (README.md)
@Config(instrumentedPackages = "com.renrimex.customComponents") // the rater on the looper's clock
public class SolvedScreenStart extends SolvedScreenTest {

    @Test
    public void start() throws Exception {
        String image = System.getProperty("image"), shot;
        UIApplication.currentSelectedPuzzle = new Puzzle(System.getProperty("puzzle"), "file://" + new File(image).getAbsolutePath());
        UIApplication.currentPuzzleImage = BitmapFactory.decodeFile(image);
        // Empty entries are skipped, so an unset covers property adds no native ads.
        for (String cover : System.getProperty("covers", "").split(",")) if (!cover.isEmpty()) NativeAd.coverUrls.add(cover);
        if (Boolean.getBoolean("offline")) shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        System.out.println("time: " + ((TextView) screen.findViewById(R.id.txtPuzzleSolvedTime)).getText());
        int shots = 0;
        // The leading comma adds an empty first step, so the first screenshot shows the screen as
        // opened. For example, clicks "btnContinue" gives the steps "" and "btnContinue", saved as
        // screen-1.png and screen-2.png.
        for (String step : ("," + System.getProperty("clicks", "")).split(",")) {
            step(step);
            if (step.equals("btnSaveToGallery")) { // the host's part
                // get() waits for the save task, and its result is sent back as the host's
                // activity result for request code 301.
                shadowOf(top).callOnActivityResult(301, screen.mShareImageTask.get() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
            System.out.println(step + ":\n  toast: " + toast());
            // Drains every activity started during this step.
            for (Intent i; (i = next()) != null; ) {
                System.out.println("  started " + i + " " + i.getExtras() + " " + (i.hasExtra(Intent.EXTRA_INTENT) ? ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras() : ""));
                // Only this app's activities are built and become top; outside intents are only
                // printed.
                if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                    top = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
                    step("");
                }
            }
            // Cleared so the next step's line shows only its own toast.
            ShadowToast.reset();
            View front = front();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Snapshots whichever window is in front, dialog or activity, at its current size.
            Bitmap bitmap = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
            front.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot = "target/screen-" + ++shots + ".png"));
            System.out.println("  " + shot + (dialog instanceof AlertDialog && dialog.isShowing() ? ", dialog: " + shadowOf((AlertDialog) dialog).getMessage() : "")
                    + (top.isFinishing() ? ", finished" : ""));
        }
    }
}
