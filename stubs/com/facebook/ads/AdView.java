// Stand-in for the ad network SDK's banner: a plain coloured view.
package com.facebook.ads;

import android.content.Context;
import android.view.*;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(-1, Math.round(50 * getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
        // Only paints a colour, where the SDK requests a banner.
        setBackgroundColor(0xFF90A4AE);
    }

    public void pause() {
    }

    public void resume() {
    }
}
