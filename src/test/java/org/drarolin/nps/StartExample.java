package org.drarolin.nps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app the way a phone does, with Robolectric as the device and the fleet
 * server stand-in as its server, and prints the screen it shows. Run it with
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Fleet.reset();
        System.out.println("Fleet server stand-in at " + Fleet.server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // The splash switches the language and launches itself again; that one runs its timer.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        Fleet.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The permission prompt, answered "allow" (phone state comes with the phone group, as on
        // the Android 6 and 7 phones that the app targets).
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("Permission prompt: " + Arrays.toString(request.requestedPermissions) + ": allow");
        Fleet.grantPermissions();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("Screen: " + login.getClass().getSimpleName());
        print(login.findViewById(R.id.loginForm), "  ");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " text=\"" + text.getText() + "\"" + (text.getHint() != null ? " hint=\"" + text.getHint() + "\"" : "");
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                line += (i == 0 ? " entries: " : ", ") + spinner.getItemAtPosition(i);
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
