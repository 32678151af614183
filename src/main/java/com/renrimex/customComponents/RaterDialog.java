/*
 * Counts app uses in preferences and, once enough hours and uses have passed, asks for a star
 * rating. A rating at or above minStoreRating opens the store page. A lower one asks whether to
 * send feedback, and yes leads to writeFeedback, which opens a mail app. Any rating marks the
 * question answered, so show() never asks again. Both outside apps are started through open(),
 * which turns a missing handler into a toast.
 */
package com.renrimex.customComponents;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.widget.*;

// a high rating opens the store page, a low one offers feedback by mail
public class RaterDialog {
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

    // counts this use; asks after the hours and the uses, until answered
    public void show() {
        // The first call stores now as the first use; later calls keep that first value.
        long now = System.currentTimeMillis(), firstUse = prefs.getLong("raterFirstUse", now);
        int uses = prefs.getInt("raterUses", 0) + 1;
        prefs.edit().putLong("raterFirstUse", firstUse).putInt("raterUses", uses).apply();
        // The use is counted before this check, so with usesBeforeAsking at 2 the second call can
        // ask. The hours are converted to milliseconds as a float: 24 hours gives 86,400,000.
        if (prefs.getBoolean("raterAnswered", false) || uses < usesBeforeAsking || now - firstUse < hoursBeforeAsking * 3600000) {
            return;
        }
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        // Whole stars only, so the listener receives whole-number ratings.
        stars.setStepSize(1);
        LinearLayout holder = new LinearLayout(activity);
        holder.addView(stars);
        // The listener is attached after show(), and it dismisses this dialog on the first change.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(texts[0]).setView(holder).show();
        stars.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            dialog.dismiss();
            // Set before branching, so declining feedback or a failed start still ends the asking.
            prefs.edit().putBoolean("raterAnswered", true).apply();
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
        // The feedback text is read when OK is pressed, not when the dialog is built.
        new AlertDialog.Builder(activity).setTitle(texts[5]).setView(feedback).setPositiveButton(android.R.string.ok, (d, which) ->
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + texts[3])).putExtra(Intent.EXTRA_SUBJECT, texts[2])
                        .putExtra(Intent.EXTRA_TEXT, feedback.getText().toString()), texts[9])).show();
    }

    private void open(Intent intent, String error) {
        try {
            // Only a missing handler becomes the toast; any other exception from startActivity
            // propagates.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }
}
