/*
 * Shows a full-screen splash for about four seconds, then checks the location, phone and storage
 * permissions and that GPS is on before opening LoginActivity. A background thread runs the timer
 * and then calls into the permission check. Permission results and returns from the settings
 * screens lead back into the same check, so the flow repeats until all four are granted and GPS is
 * on, or the user backs out. Dialogs are posted to the UI thread because the timer thread can
 * trigger them. Declining a dialog finishes the activity.
 */
package org.drarolin.nps;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.drarolin.nps.prefs.AppConstants;
import org.drarolin.nps.prefs.AppUtils;

public class SplashActivity extends AppCompatActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 124;
    /**
     * Request code for the app-details settings screen; returning from it runs the permission
     * check again.
     */
    private final int settingsRequestCode = 66;
    /**
     * Filled in by isGpsEnabled on each call.
     */
    LocationManager locationManager;
    /**
     * Kept so that onDestroy can interrupt it.
     */
    Thread splashTimer;

    /**
     * Show Messages dialog
     */
    private void showMessageDialog(final String message, final DialogInterface.OnClickListener okListener) {
        // Runs on the UI thread because the timer thread can reach this method; OK runs the
        // caller's listener, while cancel finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(message)
                        .setPositiveButton("حسنا", okListener)
                        .setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    /***
     * Check for required permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectMissingPermission(List<String> permissionsList, String permission) {
        // Adds the permission to the list when it is not granted. It returns false only when the
        // permission is missing and no rationale should be shown; a granted permission, or a
        // missing one with a rationale to show, gives true. A false result decides whether the
        // permission is named in the explanation dialog.
        boolean isPermitted = true;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // no rationale is to be shown for this permission
            if (!shouldShowRequestPermissionRationale(permission))
                isPermitted = false;
        }
        return isPermitted;
    }


    public void startSplashTimer() {
        // Start Splash Timer
        splashTimer = new Thread() {
            @Override
            public void run() {
                try {
                    int counter = 0;
                    // Forty sleeps of 100 ms make about four seconds; an interrupt during a sleep
                    // jumps to the catch and skips everything after it.
                    while (counter < 4000) {
                        sleep(100);
                        counter += 100;
                    }
                    // proceed to login page
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        proceedToNextScreen();
                    else {
                        // Runtime permission requests exist from API 23 (M) on; below that the
                        // branch above goes straight to the GPS check.
                        requestRequiredPermissions();
                    }

                } catch (InterruptedException e) {
                    // An interrupt from onDestroy ends up here, so a closed splash moves on to no
                    // other screen.
                    e.printStackTrace();
                }
            }
        };
        splashTimer.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestRequiredPermissions() {

        // generate message of not allowed permissions
        List<String> notAllowedNames = new ArrayList<>();

        // request permissions
        final List<String> missingPermissions = new ArrayList<>();

        // Each check adds a missing permission to missingPermissions, and a false result adds its
        // label to notAllowedNames for the dialog text.
        if (!collectMissingPermission(missingPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            notAllowedNames.add("الموقع");
        }

        if (!collectMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            notAllowedNames.add("قراءة الملفات");
        }

        if (!collectMissingPermission(missingPermissions, Manifest.permission.CALL_PHONE)) {
            notAllowedNames.add("الأتصال");
        }

        if (!collectMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            notAllowedNames.add("الملفات");
        }

        // With nothing missing it goes on to the GPS check; otherwise it requests the missing
        // ones, first explaining in a dialog when any check returned false.
        if (missingPermissions.size() > 0) {

            if (notAllowedNames.size() > 0) {
                String message = "لابد من الموافقة على استخدام ";

                // With labels A and B the message becomes the prefix, then " - A", then ", B" from
                // the loop below.
                message = message + " - " + notAllowedNames.get(0);

                // check for rest of names
                for (int i = 1; i < notAllowedNames.size(); i++)
                    message = message + ", " + notAllowedNames.get(i);


                showMessageDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The request starts only after the user presses OK; cancel finishes the
                        // activity instead.
                        requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), permissionRequestCode);
                    }
                });

            } else {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), permissionRequestCode);
            }

        } else {
            proceedToNextScreen();
        }
    }

    /**
     * Proceed to Login Screen
     */
    public void proceedToNextScreen() {

        // GPS must be on to go on to login; otherwise a dialog offers the location settings.
        if (isGpsEnabled()) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        } else {
            showLocationDisabledDialog();
        }
    }

    public void showLocationDisabledDialog() {
        // location is Disabled
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SplashActivity.this);
                builder.setTitle("الموقع غير مفعل");
                builder.setMessage("برجاء تفعيل الموقع للسماح بعمل البرنامج");
                builder.setPositiveButton("تفعيل", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent gpsOptionsIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Code 88 is matched in onActivityResult, which checks GPS again.
                        startActivityForResult(gpsOptionsIntent, 88);
                    }
                });
                builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                builder.setIcon(R.drawable.drarolin_logo);
                builder.show();
            }
        });

    }

    // check for gps
    public boolean isGpsEnabled() {
        // Only the GPS provider counts; network-based location being on does not satisfy this
        // check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Back from location settings: with GPS now on it runs the permission check again rather
        // than going straight to login; with GPS still off the activity finishes.
        if (requestCode == 88) {
            if (isGpsEnabled()) {
                requestRequiredPermissions();
            } else {
                // exit the application
                finish();
            }
        } else if (requestCode == settingsRequestCode) {
            // Back from the app-details screen: the permissions are checked again, which can lead
            // back to that screen if any is still denied.
            requestRequiredPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash; the pending timer is stopped in onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash that is gone opens nothing when its timer would have ended
        if (splashTimer != null)
            splashTimer.interrupt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // When launched with USER_TYPE, copies it and USER_CODE into static AppConstants fields
        // for later screens to read.
        if (getIntent().hasExtra("USER_TYPE")) {
            AppConstants.userType = getIntent().getStringExtra("USER_TYPE");
            AppConstants.userCode = getIntent().getStringExtra("USER_CODE");

        }

        // While languageChanged is false, setLanguage is called and the timer is not started here;
        // the timer starts only on a launch where the flag is already true.
        if (!AppConstants.languageChanged) {
            AppUtils.setLanguage("en", this, this);
        } else
            startSplashTimer();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case permissionRequestCode: {

                // All four start as granted, so any permission absent from the result arrays,
                // because it was already granted and not requested, counts as granted; the loop
                // then overwrites entries with the real results. For example, requesting only
                // CALL_PHONE and having it denied leaves the other three granted, and that one
                // denial sends the user to settings. If the arrays come back empty, all four stay
                // granted and it proceeds.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    proceedToNextScreen();
                } else {
                    // Any denial opens this app's system details screen; returning from it reaches
                    // onActivityResult with settingsRequestCode.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, settingsRequestCode);
                }

                break;
            }
            default: {
                // Request codes other than permissionRequestCode go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
