package org.drarolin.nps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.Callable;

import fleet.FleetServer;
import org.drarolin.nps.models.types.NpsTypeGroup;
import org.drarolin.nps.prefs.AppConstants;
import org.drarolin.nps.prefs.PrefsListStore;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The fleet server stand-in for the whole run, the device's part (permissions, device id,
 * network), and the app's static state put back before each test (Robolectric keeps static fields
 * between tests).
 */
final class Fleet {

    static FleetServer server;
    private static final int port;

    static {
        try {
            server = FleetServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        port = URI.create(server.baseUrl()).getPort();
        System.setProperty("nps.server.url", server.baseUrl());
    }

    private Fleet() {
    }

    static void reset() {
        server.reports.clear();
        AppConstants.languageChanged = false;
        AppConstants.userCode = null;
        AppConstants.userType = null;
    }

    /** Starts the server again, on the same port, after a test stopped it. */
    static void restart() throws Exception {
        server = FleetServer.start(port);
    }

    /** What the user allows: the splash's permissions and the phone state that comes with them. */
    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? manager.getAllNetworkInfo()[0] : null);
    }

    /** The categories of the server's data, cached as a sign-in caches them. */
    static void cacheCategories() {
        NpsTypeGroup[] groups = new Gson().fromJson(server.data.get("nps_type_group"), NpsTypeGroup[].class);
        new PrefsListStore().saveCategories(RuntimeEnvironment.getApplication(), Arrays.asList(groups));
    }

    /** The dialog that the activity shows, once it is there. */
    static DialogFragment dialog(FragmentActivity activity) throws Exception {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
    }

    /** The text of the activity's dialog, which is then closed with its button. */
    static String dialogText(FragmentActivity activity) throws Exception {
        DialogFragment dialog = dialog(activity);
        String text = ((TextView) dialog.getView().findViewById(R.id.body_text)).getText().toString();
        dialog.getView().findViewById(R.id.btnError).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
