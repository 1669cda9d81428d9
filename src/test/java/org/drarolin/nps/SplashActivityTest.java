/*
 * Robolectric tests of SplashActivity: on a launcher start it switches the default locale and
 * relaunches itself; the relaunched one explains and requests permissions with request code 124,
 * then opens LoginActivity; refused permissions or disabled GPS send the user to system settings;
 * back during the timer starts nothing; USER_TYPE and USER_CODE extras lead the login screen to
 * sign in at once. Unlike the other suites, setUp grants no permissions, so the first test can see
 * them missing; the other tests grant them themselves.
 */
package org.drarolin.nps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

import org.drarolin.nps.prefs.AppConstants;
import org.drarolin.nps.prefs.AppUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The result arrays passed below are read in this order, so { 0, DENIED, 0, 0 } refuses
     * READ_EXTERNAL_STORAGE alone.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        Fleet.reset();
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A splash whose language relaunch is dropped, so that no timer thread outlives the test. */
    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        nextStarted(splash);
        return splash;
    }

    @Test
    public void launcherSwitchesLanguageAsksPermissionsThenOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launcher intent, the first instance is expected to set Locale.US,
        // relaunch the splash and finish.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent relaunch = nextStarted(first);
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Locale.US, Locale.getDefault());
        assertTrue(first.isFinishing());

        // The relaunched instance is built from that exact intent, which is what lets it go on to
        // the permission dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        Fleet.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("لابد من الموافقة على استخدام  - الموقع, قراءة الملفات, الأتصال, الملفات", message);
        // Confirming the dialog is what triggers the permission request, recorded with code 124.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(124, shadowOf(splash).getLastRequestedPermission().requestCode);

        Fleet.grantPermissions();
        // Each 0 is PackageManager.PERMISSION_GRANTED; with every permission granted the splash
        // opens LoginActivity.
        splash.onRequestPermissionsResult(124, ASKED, new int[]{0, 0, 0, 0});
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backDuringTheTimerOpensNothing() throws Exception {
        Fleet.grantPermissions();
        // With languageChanged already true the splash does not relaunch itself and goes straight
        // to its timer.
        AppConstants.languageChanged = true;
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The timer runs on its own thread, not on the looper's clock, so real time has to pass;
        // the idle then runs anything it posted.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void refusedPermissionOpensAppDetailsSettings() {
        SplashActivity splash = splash();
        // One refusal is enough to open the app's details page in settings, addressed by the
        // package URI.
        splash.onRequestPermissionsResult(124, ASKED,
                new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        Intent settings = nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.drarolin.nps", settings.getDataString());
    }

    @Test
    public void gpsOffShowsLocationDialogThatOpensLocationSettings() {
        Fleet.grantPermissions();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, requestRequiredPermissions shows a location dialog whose
        // confirm button opens location source settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SplashActivity splash = splash();
        splash.requestRequiredPermissions();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(splash).getAction());
    }

    /** The login screen after another app launched the splash with these extras. */
    private static LoginActivity launchedWith(String userType, String userCode) throws Exception {
        Fleet.grantPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("USER_TYPE", userType).putExtra("USER_CODE", userCode);
        // The splash is only set up here; the separate LoginActivity built next is expected to
        // sign in from what the splash kept, with nothing typed.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fleet.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void extrasFromAnotherAppSignInAtOnce() throws Exception {
        // USER_TYPE "1" gives a driver.
        LoginActivity login = launchedWith("1", "1001");
        assertEquals(MapActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1001", AppUtils.getDriverKey(login));
        assertEquals("driver", AppUtils.getUserType(login));
    }

    @Test
    public void anyOtherUserTypeExtraIsDispatcher() throws Exception {
        // Any other USER_TYPE, "2" here, is saved as a dispatcher and sets the type spinner to
        // position 1.
        LoginActivity login = launchedWith("2", "2001");
        assertEquals("dispatcher", AppUtils.getUserType(login));
        assertEquals(1, login.typeSpinner.getSelectedItemPosition());
    }
}
