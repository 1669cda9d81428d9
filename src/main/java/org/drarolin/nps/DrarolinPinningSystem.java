/*
 * Application subclass that stores itself in a static field when created, so other code can reach
 * it through getInstance, and hands GPS and connectivity listeners to static fields of the two
 * receiver classes.
 */
package org.drarolin.nps;

import android.app.Application;

public class DrarolinPinningSystem extends Application {

    private static DrarolinPinningSystem instance;

    public static synchronized DrarolinPinningSystem getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public void setGpsStateListener(LocationReceiver.GpsStateListener listener) {
        LocationReceiver.listener = listener;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
