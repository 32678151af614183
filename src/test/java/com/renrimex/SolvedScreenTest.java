/*
 * Drives PuzzleSolvedActivity and LeaderboardActivity under Robolectric on a paused main looper.
 * Each test gets a puzzle from @Before, opens the screen with open() and acts through step(),
 * whose small text grammar SolvedScreenStart reuses. Time moves only through idle, which advances
 * the looper clock, and through step's short real sleeps, which let background threads finish.
 * next() and toast() read what the screens started and showed.
 */
package com.renrimex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.facebook.ads.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.helpers.AdHelper;
import com.renrimex.models.Puzzle;
import com.renrimex.parsers.SettingsParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolvedScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    String picture;
    Activity top;
    PuzzleSolvedActivity screen;

    // the game screen's part: a solved puzzle and its picture
    @Before
    public void puzzle() {
        // picture is the drawable URI of the same resource, ready to be added as a native ad
        // cover.
        UIApplication.currentSelectedPuzzle = new Puzzle("Sunset", picture = "drawable://" + R.drawable.btn_save);
        UIApplication.currentPuzzleImage = BitmapFactory.decodeResource(app.getResources(), R.drawable.btn_save);
    }

    void open() {
        // The elapsed time arrives as an intent extra; the time property overrides the default
        // "01:23".
        Intent intent = new Intent(app, PuzzleSolvedActivity.class).putExtra("elapsedChrono", System.getProperty("time", "01:23"));
        top = screen = Robolectric.buildActivity(PuzzleSolvedActivity.class, intent).setup().get();
        // Runs four seconds of the screen's posted and delayed work before a test looks at it.
        idle(4000);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; otherwise steps act on the top activity.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow()).getDecorView();
    }

    // a step on the window in front, then time for the image loader's and tasks' threads
    void step(String step) throws Exception {
        // The limit of 2 keeps any further colons in the argument, so "type:a:b" types "a:b".
        String[] s = step.split(":", 2);
        View window = front();
        // "reopen:H" moves the clock H hours, then the line below opens a fresh screen.
        if (s[0].equals("back")) top.onBackPressed();
        else if (s[0].equals("reopen")) idle(Long.parseLong(s[1]) * 3600000);
        else if (s[0].equals("type")) find(window, EditText.class).setText(s[1]);
        else if (s[0].equals("stars")) find(window, RatingBar.class).setRating(Float.parseFloat(s[1]));
        else if (!step.isEmpty()) { // an id, else the dialog's button
            // An app id is tried first, then the framework's, so "button1" finds an AlertDialog's
            // positive button. When neither matches, the window's first Button is clicked.
            int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
            View view = window.findViewById(id != 0 ? id : app.getResources().getIdentifier(step, "id", "android"));
            (view != null ? view : find(window, Button.class)).performClick();
        }
        if (s[0].equals("reopen")) open();
        // Each round sleeps 100 ms of real time for worker threads, then runs 100 ms of looper
        // time so their posted results land: about one second of each in total.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle(100);
        }
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends View> T find(View window, Class<T> type) {
        ArrayList<View> views = new ArrayList<>();
        window.addFocusables(views, View.FOCUS_DOWN, View.FOCUSABLES_ALL);
        // Focusables come in FOCUS_DOWN order; get() throws NoSuchElementException when the window
        // has no view of that type.
        return type.cast(views.stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void opensWithTheTimeInTheSettingsColourOverThePicture() {
        open();
        TextView time = screen.findViewById(R.id.txtPuzzleSolvedTime);
        // The colour comes from timeTextColor in settings.json and is compared as a signed int.
        assertEquals("01:23 " + 0xFFFFD54F, time.getText() + " " + time.getCurrentTextColor());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgSolvedPuzzle)).getDrawable());
        assertEquals(1, screen.findViewById(R.id.rlContent).getAlpha(), 0);
        // Without covers, no native ad page shows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void nativeAdsTurnEverySixSecondsUntilTouched() {
        // Two covers give two native ad pages.
        NativeAd.coverUrls.add(picture);
        NativeAd.coverUrls.add(picture);
        open();
        RecyclerViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(View.GONE, screen.findViewById(R.id.llTimerLeaderboardHolder).getVisibility());
        int[] turnedTo = {0};
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // Records the furthest page reached, because the pager has returned to 0 by the
                // time of the check.
                turnedTo[0] = Math.max(turnedTo[0], pager.getCurrentPosition());
            }
        });
        idle(8000); // to page 1 at 6 s, then back to 0 from the last page
        assertEquals("1 0", turnedTo[0] + " " + pager.getCurrentPosition());
        // A touch stops the turning, so six more seconds leave the pager on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(6000);
        assertEquals(0, pager.getCurrentPosition());
    }

    @Test
    public void continueAndBackLeaveTheScreen() throws Exception {
        open();
        step("btnContinue");
        assertTrue(screen.isFinishing());
        open();
        // The ad shows only because "onContinue" is listed in interstitialActions and the
        // interstitial has loaded.
        AdHelper.getInstance(screen).showInterstitalForActionName("onContinue");
        step("back");
        // The direct call plus back produce exactly one interstitial log entry.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesThePictureOnceWithItsAppOrTheChooser() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registers a handler for the first share app so its direct intent resolves.
        packages.addActivityIfNotPresent(facebook);
        packages.addIntentFilterForActivity(facebook, filter);
        open();
        // An empty step only waits, which lets the image loader finish.
        step("");
        step("btnFbShare");
        Intent sent = next();
        // The second app has no handler, so its share goes through the chooser. The cached URI
        // makes both intents carry the same stream.
        step("btnTwitterShare");
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(sent.getExtras().get(Intent.EXTRA_STREAM), ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getExtras().get(Intent.EXTRA_STREAM));
    }

    @Test
    public void savesThePictureToTheGallery() throws Exception {
        open();
        step("");
        step("btnSaveToGallery");
        String saved = PuzzleSolvedActivity.file.getPath();
        // get() blocks until the task finishes and returns whether the PNG was written.
        assertTrue(screen.mShareImageTask.get() && saved.endsWith("Pictures/Sunset.png"));
        // Plays the host's part: the OK result makes the screen scan the file and toast its path.
        shadowOf(screen).callOnActivityResult(301, Activity.RESULT_OK, null);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved) && toast().startsWith(saved));
        // With a null image and gallery saving, nothing is written, so the task returns false.
        screen.manageImage(screen, R.id.btnSaveToGallery, null, "Sunset", true);
        assertFalse(screen.mShareImageTask.get());
        shadowOf(screen).callOnActivityResult(301, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.savingImageCancelled), toast());
    }

    @Test
    public void leaderboardOpensOnlineOverTheBlurredScreen() throws Exception {
        open();
        screen.findViewById(R.id.btnLeaderBoard).performClick();
        // Nothing has started after 100 ms; the second 100 ms brings the start, so the leaderboard
        // opens only after a delay past the click.
        idle(100);
        assertNull(next());
        idle(100);
        assertEquals(LeaderboardActivity.class.getName(), next().getComponent().getClassName());
        // The blurred background is set before the leaderboard opens.
        assertNotNull(ChangeNameDialog.bmpBlurredBgdImage);
        // With no active network the button shows a toast instead of starting the leaderboard.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        step("btnLeaderBoard");
        assertNull(next());
        assertEquals(app.getString(R.string.noInternetError), toast());
    }

    @Test
    public void leaderboardAsksForANameThenListsTheServedEntries() throws Exception {
        // A relative file URL, read through the same URL.openStream call as a server address.
        SettingsParser.leaderboardUrl = "file:stubs/leaderboard.json";
        LeaderboardActivity board = Robolectric.setupActivity(LeaderboardActivity.class);
        top = board;
        // With no saved name the dialog is open; OK on the empty field shows the error and keeps
        // the dialog open.
        step("ok");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        step("type:Kim");
        // Saving runs showLeaderboard, so the title is the typed name and the entries come from
        // the file's JSON array.
        step("ok");
        assertEquals("Kim 1.  Ada  00:48", board.getTitle() + " " + board.entries.getItem(0));
    }

    boolean asks(long hoursSinceFirstUse, int uses) {
        ShadowDialog.reset();
        // Sets the rater's counters as if the first use was hoursSinceFirstUse hours ago, with
        // uses earlier uses; open() then counts one more.
        UIApplication.prefs.edit().putLong("raterFirstUse", System.currentTimeMillis() - hoursSinceFirstUse * 3600000).putInt("raterUses", uses).apply();
        open();
        // Any dialog built since the reset counts as asking.
        return ShadowDialog.getLatestDialog() != null;
    }

    @Test
    public void rateDialogAsksAfterTheHoursAndTheUses() {
        // 24 hours since first use passes and 23 does not. One stored use plus this open's count
        // passes, and zero does not. So (23, 5) fails on hours, (25, 0) fails on uses and (24, 1)
        // passes.
        assertFalse(asks(0, 0));
        assertFalse(asks(23, 5));
        assertFalse(asks(25, 0));
        assertTrue(asks(24, 1));
    }

    @Test
    public void aHighRatingOpensTheStorePageAndEndsTheAsking() throws Exception {
        asks(25, 1);
        // Four stars is at or above the store threshold, so the store page opens and raterAnswered
        // is set.
        step("stars:4");
        assertEquals("market://details?id=com.renrimex", next().getDataString());
        // Even with enough hours and uses, the answered flag stops the asking.
        assertFalse(asks(25, 1));
    }

    @Test
    public void aLowRatingOffersFeedbackByMail() throws Exception {
        asks(25, 1);
        // Two stars is below the threshold, so the feedback question shows, and the next step's
        // button1 accepts it.
        step("stars:2");
        step("button1");
        step("type:More levels");
        // With activity checking on, the unresolvable mail intent throws
        // ActivityNotFoundException, which RaterDialog turns into the feedbackError toast.
        shadowOf(app).checkActivities(true);
        step("button1");
        assertEquals(app.getString(R.string.feedbackError), toast());
        shadowOf(app).checkActivities(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking OK again with checking off starts the mail intent, which carries the typed
        // text.
        idle(10);
        Intent mail = next();
        assertEquals("mailto:feedback@example.com More levels", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
