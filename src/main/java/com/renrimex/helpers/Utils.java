/*
 * Small view and bitmap helpers: dip-to-pixel conversion, a fade transition, the window's root
 * view, a snapshot of a view and a cheap blur.
 */
package com.renrimex.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.view.View;

public class Utils {

    public static int convertDipToPixels(float dips, Context context) {
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static void exitActivityAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static View getRootViewForActivity(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    // null while the view has no size
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view's current state, including its children, into the bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // shrunk, then scaled back up with filtering
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        // radius must be positive, since 0 throws ArithmeticException. A 1080 by 1920 image with
        // radius 10 shrinks to 108 by 192. The max(1, ...) stops a side from reaching 0 when it is
        // shorter than the radius.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / radius), Math.max(1, image.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}
