/*
 * Reads the settings.json asset at app start into static fields used by the screens and the ad
 * helper. A missing key, a wrong type or an unreadable file becomes an IllegalStateException.
 */
package com.renrimex.parsers;

import android.content.Context;

import org.json.*;

import java.util.*;

public class SettingsParser {
    // a hex colour without the leading '#'
    public static String timeTextColor;
    /**
     * parse appends to this list rather than replacing it, so a second call would list each action
     * twice.
     */
    public static ArrayList<String> interstitialActions = new ArrayList<>();
    public static String leaderboardUrl;

    public static void parse(Context context) {
        try {
            // The "\A" delimiter reads the whole asset as one string.
            JSONObject settings = new JSONObject(new Scanner(context.getAssets().open("settings.json"), "UTF-8").useDelimiter("\\A").next());
            timeTextColor = settings.getString("timeTextColor");
            JSONArray actions = settings.getJSONArray("interstitialActions");
            for (int i = 0; i < actions.length(); i++) {
                interstitialActions.add(actions.getString(i));
            }
            leaderboardUrl = settings.getString("leaderboardUrl");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
