/*
 * Sets up process-wide state before any screen runs: the default preferences, the screen width and
 * an image target size, the image loader and the settings asset. Screens read these static fields
 * directly, so the fields are valid only after onCreate has run.
 */
package com.renrimex;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.*;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.renrimex.models.Puzzle;
import com.renrimex.parsers.SettingsParser;

public class UIApplication extends Application {
    public static SharedPreferences prefs;
    public static int screenWidth;
    public static ImageSize targetSize;
    // set by the game screen
    public static Puzzle currentSelectedPuzzle;
    public static Bitmap currentPuzzleImage;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Four fifths of the width on both sides, using integer division: a 1080 px width gives
        // 864 by 864.
        targetSize = new ImageSize(screenWidth * 8 / 10, screenWidth * 8 / 10);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Throws IllegalStateException if the settings file is missing or malformed, which stops
        // the app at start.
        SettingsParser.parse(this);
    }
}
