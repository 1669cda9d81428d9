/*
 * Static helpers over the "NPS" shared preferences file and device state. saveLoginInfo writes
 * three strings that getDeviceKey, getDriverKey and getUserType read back, each returning null
 * until a save has happened. setLanguage switches the app locale, sets
 * AppConstants.languageChanged, then relaunches the given activity's class in a fresh task and
 * finishes the current one. isNetworkAvailable reports whether a connection is active.
 */
package org.drarolin.nps.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public class AppUtils {

    public static String getDeviceKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NPS", Context.MODE_PRIVATE);
        return sharedPreferences.getString("DEVICEKey", null);
    }

    public static void setLanguage(String langCode, AppCompatActivity activity, Context context) {
        // Only "ar" selects its own locale; any other code falls back to Locale.US, and a null
        // langCode throws here.
        if (langCode.equals("ar")) {
            Locale locale = new Locale(langCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // updateConfiguration changes the app resources in place, so screens created
            // afterwards load strings for the new locale.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } else {
            Locale locale = Locale.US;
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        Intent mainIntent = new Intent(context, activity.getClass());
        AppConstants.languageChanged = true;
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // CLEAR_TASK with NEW_TASK removes every activity in the task before the new one starts,
        // so no screen keeps the old language.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
        activity.finish();
    }

    public static void saveLoginInfo(String deviceKey, String driverKey, String userType, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("NPS", Context.MODE_PRIVATE).edit();
        editor.putString("DEVICEKey", deviceKey);
        editor.putString("DRIVERKey", driverKey);
        editor.putString("USERTYPEKey", userType);
        // apply writes to disk asynchronously, but the getters see the new values at once.
        editor.apply();
    }

    public static String getDriverKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NPS", Context.MODE_PRIVATE);
        return sharedPreferences.getString("DRIVERKey", null);
    }

    public static String getUserType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NPS", Context.MODE_PRIVATE);
        return sharedPreferences.getString("USERTYPEKey", null);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
