/*
 * Stand-in for Google Play services (see README): the real library needs the Play services app
 * and Google's map renderer, which can't run here. Only what the app calls is here.
 */
package com.google.android.gms.common;

/** Why a connection failed; the stand-in never fails to connect. */
public class ConnectionResult {
}
