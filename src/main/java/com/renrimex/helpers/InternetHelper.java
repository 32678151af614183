/*
 * Reports whether an active network exists and is connected; with no active network it returns
 * false.
 */
package com.renrimex.helpers;

import android.content.Context;
import android.net.*;

public class InternetHelper {

    public static boolean isNetworkAvailableSimple(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
