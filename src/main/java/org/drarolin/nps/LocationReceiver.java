/*
 * Reports whether the GPS location provider is enabled, either on demand through isGpsEnabled or
 * on each broadcast the receiver gets, by querying LocationManager again and passing the result to
 * the one static listener. A broadcast that arrives while no listener is set is dropped.
 */
package org.drarolin.nps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationReceiver extends BroadcastReceiver {

    public static LocationReceiver.GpsStateListener listener;

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The state is read fresh, not taken from the intent, so the listener gets the provider
        // state as it is now.
        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        if (listener != null) {
            listener.onGpsStateChanged(isEnabled);
        }
    }

    public interface GpsStateListener {
        void onGpsStateChanged(boolean isEnabled);
    }
}
