/*
 * Shows leaderboard lines in a plain list, first making sure a player name is saved. onCreate
 * attaches an empty adapter, then either runs showLeaderboard at once or passes it to
 * ChangeNameDialog as the callback that runs after the name is stored. showLeaderboard downloads a
 * JSON array off the main thread and appends one formatted line per entry to the adapter.
 */
package com.renrimex;

import android.app.Activity;
import android.os.*;
import android.widget.*;

import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.parsers.SettingsParser;

import org.json.*;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

// the leaderboard server's entries under the player's name
public class LeaderboardActivity extends Activity {
    /**
     * Filled only by onPostExecute, which runs on the main thread.
     */
    ArrayAdapter<String> entries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(entries = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1));
        setContentView(list);
        // An empty or absent name means the dialog must save one before the title can show it.
        if (UIApplication.prefs.getString(ChangeNameDialog.PLAYER_NAME, "").isEmpty()) {
            new ChangeNameDialog(this, this::showLeaderboard).show();
        } else {
            showLeaderboard();
        }
    }

    void showLeaderboard() {
        setTitle(UIApplication.prefs.getString(ChangeNameDialog.PLAYER_NAME, ""));
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                // The "\A" delimiter makes next() return the whole stream. An empty body throws,
                // and the catch turns that into null, as it does any network or JSON failure.
                try (InputStream in = new URL(SettingsParser.leaderboardUrl).openStream()) {
                    return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONArray leaderboard) {
                if (leaderboard == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; leaderboard != null && i < leaderboard.length(); i++) {
                    JSONObject entry = leaderboard.optJSONObject(i);
                    // An entry {rank 1, name "X", time "00:48"} becomes "1.  X  00:48".
                    entries.add(entry.optInt("rank") + ".  " + entry.optString("name") + "  " + entry.optString("time"));
                }
            }
        }.execute();
    }
}
