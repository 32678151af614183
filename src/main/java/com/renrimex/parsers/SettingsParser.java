package com.renrimex.parsers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

// reads assets/settings.json
public class SettingsParser {
    // a hex colour without the leading '#'
    public static String timeTextColor;
    public static ArrayList<String> interstitialActions = new ArrayList<>();
    public static String leaderboardUrl;

    public static void parse(Context context) {
        try {
            JSONObject settings = new JSONObject(new Scanner(context.getAssets().open("settings.json"), "UTF-8").useDelimiter("\\A").next());
            timeTextColor = settings.getString("timeTextColor");
            JSONArray actions = settings.getJSONArray("interstitialActions");
            interstitialActions.clear();
            for (int i = 0; i < actions.length(); i++) {
                interstitialActions.add(actions.getString(i));
            }
            leaderboardUrl = settings.getString("leaderboardUrl");
        } catch (Exception e) {
            throw new IllegalStateException("settings.json can't be read", e);
        }
    }
}
