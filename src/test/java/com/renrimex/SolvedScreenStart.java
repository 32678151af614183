package com.renrimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.facebook.ads.NativeAd;
import com.renrimex.models.Puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;

// The start (README.md): the host's and the game screen's part, then the steps of -Dclicks.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.renrimex.customComponents") // on the looper's clock, so reopen:25 is a day later
public class SolvedScreenStart {
    Application app = RuntimeEnvironment.getApplication();
    Activity screen;
    int shots;

    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        UIApplication.currentSelectedPuzzle = new Puzzle(System.getProperty("puzzle", "puzzle"), "file://" + new File(image).getAbsolutePath());
        UIApplication.currentPuzzleImage = BitmapFactory.decodeFile(image);
        for (String cover : System.getProperty("covers", "").split(",")) {
            if (!cover.isEmpty()) NativeAd.coverUrls.add("file://" + new File(cover).getAbsolutePath());
        }
        if (Boolean.getBoolean("offline")) shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, PuzzleSolvedActivity.class).putExtra("elapsedChrono", System.getProperty("time", "01:23"));
        open(intent);
        System.out.println("time: " + ((TextView) screen.findViewById(R.id.txtPuzzleSolvedTime)).getText());
        for (String step : System.getProperty("clicks", "").split(",")) {
            if (step.isEmpty()) continue;
            String[] s = step.split(":", 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View top = (dialog != null && dialog.isShowing() ? dialog.getWindow() : screen.getWindow()).getDecorView();
            if (s[0].equals("back")) screen.onBackPressed();
            else if (s[0].equals("reopen")) settle(Long.parseLong(s[1]) * 3600000);
            else if (s[0].equals("type")) find(top, EditText.class).setText(s[1]);
            else if (s[0].equals("stars")) find(top, RatingBar.class).setRating(Float.parseFloat(s[1]));
            else if (s[0].equals("ok")) find(top, Button.class).performClick();
            else {
                int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
                top.findViewById(id != 0 ? id : app.getResources().getIdentifier(step, "id", "android")).performClick();
            }
            System.out.println(step + ":");
            settle(1000);
            if (s[0].equals("reopen")) open(intent);
            if (step.equals("btnSaveToGallery")) { // the host's part: the result that createPendingResult would carry
                shadowOf(screen).callOnActivityResult(301, ((PuzzleSolvedActivity) screen).mShareImageTask.get() ? -1 : 0, null);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  started " + i + " " + i.getExtras() + (inner == null ? "" : " " + inner.getExtras()));
                if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) open(i);
            }
            if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            screenshot();
        }
    }

    void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(4500);
        screenshot();
    }

    // runs the main looper over that time while the image loader's and the tasks' threads work
    void settle(long millis) throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis / 10));
        }
    }

    // the screen, with the shown dialog centred over it
    void screenshot() throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            if (dialog instanceof AlertDialog) System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        String file = "target/screen-" + ++shots + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + file + ": " + screen.getLocalClassName() + (screen.isFinishing() ? ", finished" : ""));
    }

    static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
