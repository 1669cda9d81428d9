/*
 * Stand-in for Google Play services (see README): the real library needs the Play services app
 * and Google's map renderer, which can't run here. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A move of the camera to a target, or to a zoom level when the target is null. */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
