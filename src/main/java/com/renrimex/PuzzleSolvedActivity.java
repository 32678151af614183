/*
 * Shows the solved puzzle with its solving time and lets the user share it, save it to the
 * gallery, open the leaderboard or go back. onCreate polls for cached native ads for up to four
 * seconds. If ads arrive, nativeAdsSetup fills a horizontal pager, and animateNativeEnter shrinks
 * the puzzle image, reveals the pager and starts a handler loop that advances it every few
 * seconds; touching the pager stops the loop. Meanwhile a larger copy of the puzzle image is
 * decoded into sharableImage, which the share and save buttons pass to ShareHelper.ShareImageTask.
 * onStop recycles that bitmap and stops the loop once the activity is finishing.
 */
package com.renrimex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.renrimex.adapters.NativeAdsAdapter;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.customComponents.CountDownTimer;
import com.renrimex.customComponents.RaterDialog;
import com.renrimex.helpers.AdHelper;
import com.renrimex.helpers.InternetHelper;
import com.renrimex.helpers.ShareHelper;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.parsers.SettingsParser;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * shows the puzzle after the user solves it
 */
public class PuzzleSolvedActivity extends Activity implements View.OnClickListener {
    TextView txtPuzzleSolvedTime;
    ShareHelper.ShareImageTask mShareImageTask;
    /**
     * Static; onActivityResult reads it as the path of the saved image to scan and announce.
     */
    public static File file;
    /**
     * Stays null until the background decode in onCreate completes, so a share or save pressed
     * before then passes null to the task.
     */
    Bitmap sharableImage;
    /**
     * Starts false; while it is false, nativeAdsSetup starts the pager animation straight away.
     */
    boolean waitForInterstitial = false;
    ImageView btnGooglePlusShare, btnFbShare, btnTwitterShare, btnInstagramShare, btnSaveToGallery, btnNativeShare, btnContinue, btnLeaderBoard;
    /**
     * Set on the first pass through animateNativeEnter, so the layout changes and the scroll loop
     * are applied at most once.
     */
    boolean nativeAdsAlreadyShown = false;
    DisplayImageOptions nativeAdImageOptions;
    /**
     * Decode size for the shareable copy of the puzzle, either 1200 or 800 pixels square.
     */
    ImageSize targetSize;
    CountDownTimer checkForNativeAdsTimer;
    ArrayList<NativeAd> localNativeAdsList;
    /**
     * Snapshot of AdHelper.nativeAdsLoaded taken when the poll ends; animateNativeEnter does
     * nothing while it is false.
     */
    boolean nativeAdsAvailable;
    ImageView imgSolvedPuzzle;
    LinearLayout llTimerLeaderboardHolder;
    RecyclerViewPager mRecyclerView;

    /**
     * A null handler means no auto-scroll loop is running; the pager touch listener and onStop
     * both cancel the callback and reset it to null.
     */
    Handler animateLoopHandler;
    Runnable animateCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_solved);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        localNativeAdsList = new ArrayList<>();
        // Loads the screen's start ads into the rlAdViewHolder container.
        AdHelper.getInstance(PuzzleSolvedActivity.this).showStartAds((RelativeLayout) findViewById(R.id.rlAdViewHolder), true);

        //create and show the dialog, if possible
        showRateDialog();

        //check for native ads for 4 seconds every 0.5 seconds
        checkForNativeAdsTimer = new CountDownTimer(4 * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Polls every 500 ms and, as soon as ads are loaded, runs the finish logic early
                // and cancels the timer. For example, ads loaded at 1.2 s are picked up on the 1.5
                // s tick rather than at 4 s.
                if (AdHelper.nativeAdsLoaded) {
                    onFinish();
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // reveal image ads if any are available on finish
                nativeAdsAvailable = AdHelper.nativeAdsLoaded;
                if (!nativeAdsAvailable) {
                    // With no ads, only the content is faded to full opacity over 500 ms and the
                    // pager stays hidden.
                    findViewById(R.id.rlContent).animate().alpha(1).setDuration(500);
                } else {
                    // create instance of all the available cached native ads
                    localNativeAdsList = AdHelper.getInstance(PuzzleSolvedActivity.this).getNativeAds();
                    nativeAdsSetup();
                }
            }
        };
        checkForNativeAdsTimer.start();

        txtPuzzleSolvedTime = (TextView) findViewById(R.id.txtPuzzleSolvedTime);
        // The settings colour is stored without a leading '#', so one is prefixed;
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        txtPuzzleSolvedTime.setTextColor(Color.parseColor("#" + SettingsParser.timeTextColor));
        // The launching intent must carry extras containing elapsedChrono, the preformatted
        // solving time.
        txtPuzzleSolvedTime.setText(getIntent().getExtras().getString("elapsedChrono"));

        btnFbShare = (ImageView) findViewById(R.id.btnFbShare);
        btnFbShare.setOnClickListener(this);
        btnTwitterShare = (ImageView) findViewById(R.id.btnTwitterShare);
        btnTwitterShare.setOnClickListener(this);
        btnInstagramShare = (ImageView) findViewById(R.id.btnInstagramShare);
        btnInstagramShare.setOnClickListener(this);
        btnGooglePlusShare = (ImageView) findViewById(R.id.btnGooglePlusShare);
        btnGooglePlusShare.setOnClickListener(this);
        btnSaveToGallery = (ImageView) findViewById(R.id.btnSaveToGallery);
        btnSaveToGallery.setOnClickListener(this);
        btnNativeShare = (ImageView) findViewById(R.id.btnNativeShare);
        btnNativeShare.setOnClickListener(this);
        btnContinue = (ImageView) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        btnLeaderBoard = (ImageView) findViewById(R.id.btnLeaderBoard);
        btnLeaderBoard.setOnClickListener(this);
        llTimerLeaderboardHolder = (LinearLayout) findViewById(R.id.llTimerLeaderboardHolder);

        mRecyclerView = (RecyclerViewPager) findViewById(R.id.viewpager);
        // The pager starts hidden and fully transparent; only animateNativeEnter makes it visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setAlpha(0);

        imgSolvedPuzzle = (ImageView) findViewById(R.id.imgSolvedPuzzle);
        // Sizes the puzzle view to the app-wide target size, centred horizontally at the top with
        // a 20 dp margin.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(UIApplication.targetSize.getWidth(), UIApplication.targetSize.getHeight());
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rllp.topMargin = Utils.convertDipToPixels(20, getApplicationContext());
        imgSolvedPuzzle.setLayoutParams(rllp);

        if (UIApplication.currentPuzzleImage != null) {
            // A recycled bitmap can no longer be drawn, so the image is reloaded from the puzzle's
            // URI at the same size. If there is no in-memory image at all, the view stays empty.
            if (UIApplication.currentPuzzleImage.isRecycled()) {
                ImageLoader.getInstance().displayImage(UIApplication.currentSelectedPuzzle.image, imgSolvedPuzzle, UIApplication.targetSize);
            } else {
                imgSolvedPuzzle.setImageBitmap(UIApplication.currentPuzzleImage);
            }
        }

        // Uses 1200 when the screen is wider than 700 px or there is no usable in-memory image,
        // otherwise 800. For example, a 720 px screen gives 1200, while a 480 px screen with a
        // valid image gives 800.
        if ((UIApplication.screenWidth > 700) || (UIApplication.currentPuzzleImage == null || UIApplication.currentPuzzleImage.getWidth() == 0)) {
            targetSize = new ImageSize(1200, 1200);
        } else {
            targetSize = new ImageSize(800, 800);
        }
        // ARGB_8888 keeps full colour and alpha for the shared file, and EXACTLY scales the decode
        // to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoader.getInstance().loadImage(UIApplication.currentSelectedPuzzle.image, targetSize, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                boolean inMemoryCache = !MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
                if (!inMemoryCache) {
                    File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
                    if (file != null) {
                        file.exists();
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                // This is the only place sharableImage is set; a failed or cancelled load leaves
                // it null.
                sharableImage = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Clears ShareHelper's stored shareable image URI before any share button on this screen
        // can be used.
        ShareHelper.resetShareableImageUri();
    }

    private void nativeAdsSetup() {
        // When the pager already has an adapter, only a fresh adapter is swapped in with the
        // current ad list and options; the one-time pager configuration below is skipped.
        if (mRecyclerView == null || mRecyclerView.getAdapter() != null) {
            mRecyclerView.setAdapter(new NativeAdsAdapter(this, localNativeAdsList, nativeAdImageOptions));
        } else {

            final LinearLayoutManager layout = new LinearLayoutManager(PuzzleSolvedActivity.this, LinearLayoutManager.HORIZONTAL, false);
            // Makes a page change trigger after a short drag and scales down fling distance,
            // without restricting a fling to one page.
            mRecyclerView.setTriggerOffset(0.1f);
            mRecyclerView.setFlingFactor(0.1f);
            mRecyclerView.setLayoutManager(layout);
            mRecyclerView.setSinglePageFling(false);

            // The pager is 70% of the screen width and three quarters as tall. For example, 1080
            // px gives 756 x 567.
            int w = Math.round(UIApplication.screenWidth * 7 / 10.0f);
            int h = Math.round(w * 0.75f);

            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(w, h);
            rllp.addRule(RelativeLayout.BELOW, R.id.imgSolvedPuzzle);
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRecyclerView.setLayoutParams(rllp);

            // RGB_565 uses half the memory per pixel of ARGB_8888, and in-memory caching lets the
            // adapter reuse the prefetched covers.
            nativeAdImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
            mRecyclerView.setAdapter(new NativeAdsAdapter(PuzzleSolvedActivity.this, localNativeAdsList, nativeAdImageOptions));
            ImageSize targetSize = new ImageSize(w, h);

            // Prefetches each ad's cover image at pager size with no listener, only to warm the
            // cache.
            for (int i = 0; i < localNativeAdsList.size(); i++) {
                ImageLoader.getInstance().loadImage(localNativeAdsList.get(i).getAdCoverImage().getUrl(), targetSize, nativeAdImageOptions, null);
            }

            // Any touch stops the auto-scroll for good. Returning false lets the pager still
            // handle the gesture.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (animateLoopHandler != null) {
                        animateLoopHandler.removeCallbacks(animateCallback);
                    }
                    animateLoopHandler = null;
                    return false;
                }
            });
        }

        if(!waitForInterstitial) {
            // Starts the auto-scroll with each ad staying on screen for 6000 ms.
            animateNativeEnter(6000);
        }
    }

    public void animateNativeEnter(final long scrollItemTimeInMillisec) {
        // Runs only once, and only if ads were found when the poll ended.
        if (!nativeAdsAlreadyShown && nativeAdsAvailable) {

            nativeAdsAlreadyShown = true;

            findViewById(R.id.rlContent).animate().alpha(1).setDuration(500);
            // The timer and leaderboard row is hidden at once and later set to GONE, so it no
            // longer takes up space above the pager.
            llTimerLeaderboardHolder.animate().alpha(0).setDuration(0);

            // Shrinks the puzzle image to 60% of the target size to make room for the pager. For
            // example, 800 x 800 becomes 480 x 480, with a 10 dp top margin.
            RelativeLayout.LayoutParams rllpimgSolvedPuzzle = new RelativeLayout.LayoutParams(Math.round(UIApplication.targetSize.getWidth() * 0.6f), Math.round(UIApplication.targetSize.getHeight() * 0.6f));
            rllpimgSolvedPuzzle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rllpimgSolvedPuzzle.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rllpimgSolvedPuzzle.topMargin = Utils.convertDipToPixels(10, getApplicationContext());
            imgSolvedPuzzle.setLayoutParams(rllpimgSolvedPuzzle);

            ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.imgSolvedPuzzle);
            ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin = Utils.convertDipToPixels(20, getApplicationContext());
            mRecyclerView.setVisibility(View.VISIBLE);
            imgSolvedPuzzle.setVisibility(View.VISIBLE);
            mRecyclerView.animate().alpha(1).setDuration(500);
            imgSolvedPuzzle.animate().alpha(1).setDuration(500);
            llTimerLeaderboardHolder.setVisibility(View.GONE);
            imgSolvedPuzzle.animate().setListener(null);
            ((RelativeLayout.LayoutParams) ((RelativeLayout) btnContinue.getParent()).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.viewpager);
            ((RelativeLayout.LayoutParams) ((RelativeLayout) btnContinue.getParent()).getLayoutParams()).topMargin = Utils.convertDipToPixels(10, getApplicationContext());
            ((RelativeLayout.LayoutParams) btnContinue.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

            // The loop is created only when none exists, and the callback reposts itself on the
            // same handler.
            if (animateLoopHandler == null) {
                animateCallback = new Runnable() {
                    @Override
                    public void run() {

                        // On the last ad it jumps back to the first; otherwise it smooth-scrolls
                        // to the next. With three ads the order is 0, 1, 2, 0.
                        if (mRecyclerView.getCurrentPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                            mRecyclerView.scrollToPosition(0);
                        } else {
                            mRecyclerView.smoothScrollToPosition((mRecyclerView.getCurrentPosition() + 1) % mRecyclerView.getAdapter().getItemCount());
                        }
                        animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                    }
                };
                animateLoopHandler = new Handler();
                animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume so AdHelper can resume its ad views.
        AdHelper.getInstance(PuzzleSolvedActivity.this).onResume();
    }

    //create and show the dialog, if possible
    private void showRateDialog() {
        // Passes the shared preferences and localized texts on every creation of this screen;
        // RaterDialog itself decides whether anything is shown.
        new RaterDialog(this, UIApplication.prefs, 24.0f, 2, 4, getString(R.string.ratePopupMessage), getString(R.string.ratingError),
                getString(R.string.feedbackSubject), getString(R.string.feedbackMail), getString(R.string.feedbackPopupMessage),
                getString(R.string.feedbackDialogSubject), getString(R.string.feedbackPopupYesButton), getString(R.string.feedbackPopupNoButton),
                getString(R.string.writeFeedbackText), getString(R.string.feedbackError)).show();
    }

    @Override
    public void onClick(View v) {
        boolean show_error = false;
        String error_message = null;
        switch (v.getId()) {
            case R.id.btnNativeShare:
            case R.id.btnFbShare:
            case R.id.btnTwitterShare:
            case R.id.btnInstagramShare:
            // All five share buttons go through one path using the same file name. The button ID
            // tells ShareHelper which target to share to.
            case R.id.btnGooglePlusShare: {
                manageImage(PuzzleSolvedActivity.this, v.getId(), sharableImage, "sharable_puzzle.png", false);
                break;
            }
            case R.id.btnSaveToGallery: {
                //save the image to gallery
                manageImage(PuzzleSolvedActivity.this, v.getId(), sharableImage, UIApplication.currentSelectedPuzzle.name, true);
                break;
            }
            case R.id.btnContinue: {
                //back
                SoundManager.getInstance(PuzzleSolvedActivity.this).playSounds(R.raw.click);
                // Plays the click sound, then closes the screen through the finish override.
                PuzzleSolvedActivity.this.finish();
                Utils.exitActivityAnimation(PuzzleSolvedActivity.this);
                break;
            }
            case R.id.btnLeaderBoard: {
                //show the leaderboard
                SoundManager.getInstance(PuzzleSolvedActivity.this).playSounds(R.raw.click);
                // The leaderboard is opened only when a network is available; otherwise a toast is
                // shown.
                if (InternetHelper.isNetworkAvailableSimple(getApplicationContext())) {

                    View rootView = Utils.getRootViewForActivity(PuzzleSolvedActivity.this);
                    if (rootView != null) {
                        // Captures the current screen as a bitmap and blurs it with radius 20. The
                        // result is stored in a static ChangeNameDialog field to use as a dialog
                        // background.
                        ChangeNameDialog.bmpBlurredBgdImage = Utils.loadBitmapFromView(rootView);
                        if(ChangeNameDialog.bmpBlurredBgdImage != null) {
                            ChangeNameDialog.bmpBlurredBgdImage = Utils.blurImage(getApplicationContext(), ChangeNameDialog.bmpBlurredBgdImage, 20);
                        }
                    }

                    // Waits 150 ms before starting LeaderboardActivity; the ticks do nothing.
                    new CountDownTimer(150, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            startActivity(new Intent(PuzzleSolvedActivity.this, LeaderboardActivity.class));
                        }
                    }.start();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
        if (show_error && !error_message.equalsIgnoreCase(""))
            Toast.makeText(PuzzleSolvedActivity.this, error_message, Toast.LENGTH_SHORT).show();
    }

    //start the Asynctask for sharing image
    public void manageImage(Activity context, int pressedButtonID, Bitmap shareableImage, String savedImageName, boolean saveToGallery) {
        // A new task is created on each press. From Honeycomb on, the thread pool lets it run
        // alongside other AsyncTasks instead of queueing on the serial default executor.
        mShareImageTask = new ShareHelper.ShareImageTask(context, pressedButtonID, shareableImage, savedImageName, saveToGallery);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mShareImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mShareImageTask.execute();
        }
    }

    //recycle the image
    @Override
    public void onStop() {
        // Cleanup runs only when the activity is finishing. A stop caused by opening the
        // leaderboard or a share target keeps the bitmap for when the user returns.
        if (isFinishing()) {
            if (sharableImage != null && !sharableImage.isRecycled()) {
                sharableImage.recycle();
            }
            sharableImage = null;

            // Cancels the pending scroll so the callback cannot run against a finished activity.
            if (animateLoopHandler != null) {
                animateLoopHandler.removeCallbacks(animateCallback);
            }
            animateLoopHandler = null;
        }
        // AdHelper is told about every stop, finishing or not.
        AdHelper.getInstance(PuzzleSolvedActivity.this).onStop();
        super.onStop();
    }

    //Call back from startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 301 is handled. A result of OK scans the saved file so the gallery
        // indexes it and then shows its path; a cancellation shows a message instead.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                //scan the Gallery for the saved image
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                if (file != null && file.getPath() != null) {
                    //show alert that the image was saved to gallery
                    Toast.makeText(PuzzleSolvedActivity.this, file.getPath() + "\n" + getString(R.string.successfullySavedImage), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                //show alert that the image saving was cancelled
                Toast.makeText(PuzzleSolvedActivity.this, getString(R.string.savingImageCancelled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Gives AdHelper the chance to show its onBack interstitial before the normal back
        // handling, which finishes the activity.
        AdHelper.getInstance(PuzzleSolvedActivity.this).showInterstitalForActionName("onBack");
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Overriding finish applies the exit animation on every path that closes this screen.
        super.finish();
        Utils.exitActivityAnimation(this);
    }
}
