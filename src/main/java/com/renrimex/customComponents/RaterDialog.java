package com.renrimex.customComponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

// asks for a star rating once the app was used long and often enough: a high one opens the store page, a low one offers feedback by mail
public class RaterDialog {
    static final String FIRST_USE = "raterFirstUse", USES = "raterUses", ANSWERED = "raterAnswered";
    private final Activity activity;
    private final SharedPreferences prefs;
    private final float hoursBeforeAsking;
    private final int usesBeforeAsking, minStoreRating;
    // in this order: ratePopupMessage, ratingError, feedbackSubject, feedbackMail, feedbackPopupMessage,
    // feedbackDialogSubject, feedbackPopupYesButton, feedbackPopupNoButton, writeFeedbackText, feedbackError
    private final String[] texts;

    public RaterDialog(Activity activity, SharedPreferences prefs, float hoursBeforeAsking, int usesBeforeAsking, int minStoreRating, String... texts) {
        this.activity = activity;
        this.prefs = prefs;
        this.hoursBeforeAsking = hoursBeforeAsking;
        this.usesBeforeAsking = usesBeforeAsking;
        this.minStoreRating = minStoreRating;
        this.texts = texts;
    }

    // counts this use; asks only when enough hours and uses have passed and the user never answered
    public void show() {
        long now = System.currentTimeMillis(), firstUse = prefs.getLong(FIRST_USE, now);
        int uses = prefs.getInt(USES, 0) + 1;
        prefs.edit().putLong(FIRST_USE, firstUse).putInt(USES, uses).apply();
        if (prefs.getBoolean(ANSWERED, false) || uses < usesBeforeAsking || now - firstUse < hoursBeforeAsking * 3600000) {
            return;
        }
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(Gravity.CENTER);
        holder.addView(stars);
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(texts[0]).setView(holder).show();
        stars.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            dialog.dismiss();
            prefs.edit().putBoolean(ANSWERED, true).apply();
            if (rating >= minStoreRating) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())), texts[1]);
            } else {
                new AlertDialog.Builder(activity).setMessage(texts[4]).setNegativeButton(texts[7], null)
                        .setPositiveButton(texts[6], (d, which) -> writeFeedback()).show();
            }
        });
    }

    private void writeFeedback() {
        EditText feedback = new EditText(activity);
        feedback.setHint(texts[8]);
        new AlertDialog.Builder(activity).setTitle(texts[5]).setView(feedback).setPositiveButton(android.R.string.ok, (d, which) ->
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + texts[3])).putExtra(Intent.EXTRA_SUBJECT, texts[2])
                        .putExtra(Intent.EXTRA_TEXT, feedback.getText().toString()), texts[9])).show();
    }

    private void open(Intent intent, String error) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }
}
