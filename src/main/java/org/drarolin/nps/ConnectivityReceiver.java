package org.drarolin.nps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.drarolin.nps.prefs.AppUtils;

/**
 * Receives connectivity broadcasts and forwards the current internet state to one static
 * listener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * A single static slot, so the last registered listener replaces any earlier one.
     */
    public static ConnectivityReceiver.ConnectivityListener listener;

    public static boolean isConnected() {
        return AppUtils.isNetworkAvailable(DrarolinPinningSystem.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = AppUtils.isNetworkAvailable(context);

        if (listener != null) {
            listener.onInternetStateChanged(isConnected);
        }
    }

    public interface ConnectivityListener {
        void onInternetStateChanged(boolean isConnected);
    }
}
