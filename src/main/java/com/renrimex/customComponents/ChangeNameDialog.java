/*
 * Builds a fullscreen dialog with a title, a name field prefilled from preferences and an OK
 * button. OK trims the text. Blank input shows an error and keeps the dialog open; otherwise the
 * name is saved under PLAYER_NAME, the dialog closes and the caller's callback runs.
 */
package com.renrimex.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.*;

import com.renrimex.*;

// asks for the player's name over the blurred screen behind
public class ChangeNameDialog extends Dialog {
    /**
     * The preference key LeaderboardActivity reads, both for its title and to decide whether to
     * ask for a name.
     */
    public static final String PLAYER_NAME = "playerName";
    /**
     * Static, so it must be set before the dialog is built; while it is null the theme's default
     * background shows.
     */
    public static Bitmap bmpBlurredBgdImage;

    public ChangeNameDialog(Context context, Runnable onNameSaved) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (bmpBlurredBgdImage != null) {
            layout.setBackground(new BitmapDrawable(context.getResources(), bmpBlurredBgdImage));
        }
        TextView title = new TextView(context);
        title.setText(R.string.changeNameTitle);
        title.setTextColor(Color.WHITE);
        EditText name = new EditText(context);
        name.setText(UIApplication.prefs.getString(PLAYER_NAME, ""));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String playerName = name.getText().toString().trim();
            if (playerName.isEmpty()) {
                name.setError(context.getString(R.string.emptyNameError));
            } else {
                // Saved before the callback runs so the callback already reads the new name.
                // apply() updates the in-memory preferences at once and writes to disk later.
                UIApplication.prefs.edit().putString(PLAYER_NAME, playerName).apply();
                dismiss();
                onNameSaved.run();
            }
        });
        layout.addView(title);
        layout.addView(name);
        layout.addView(ok);
        setContentView(layout);
    }
}
