/*
 * Persists two lists as Gson JSON strings in the "NPS" shared preferences: category groups under
 * CATEGORIES and report strings under REPORTS. Each save replaces the whole stored array;
 * addReport reads the current reports, appends one and saves them back, so reports accumulate in
 * order. Both getters return null when nothing is stored and a new ArrayList otherwise.
 */
package org.drarolin.nps.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.drarolin.nps.models.types.NpsTypeGroup;

public class PrefsListStore {

    String PrefsName = "NPS";

    String reportsKey = "REPORTS";
    String categoriesKey = "CATEGORIES";

    public ArrayList<NpsTypeGroup> getCategories(Context context) {
        ArrayList<NpsTypeGroup> list = null;
        SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        if (prefs.contains(categoriesKey)) {
            String strList = prefs.getString(categoriesKey, null);

            // Malformed JSON throws from here to the caller, whereas getReports catches such
            // errors.
            NpsTypeGroup[] groups = new Gson().fromJson(strList, NpsTypeGroup[].class);

            list = new ArrayList<NpsTypeGroup>(Arrays.asList(groups));
            return list;
        }
        return null;
    }

    public void addReport(Context context, String report) {
        // A missing or unreadable stored list starts a new one, so a corrupt REPORTS value is
        // replaced by a list holding only this report.
        List<String> list = getReports(context);
        if (list == null)
            list = new ArrayList<String>();
        list.add(report);

        saveReports(context, list);
    }

    public void saveCategories(Context context, List<NpsTypeGroup> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        // Gson writes the list as a JSON array, which getCategories reads back as NpsTypeGroup[].
        String strList = new Gson().toJson(list);
        editor.putString(categoriesKey, strList);
        editor.apply();
    }

    public ArrayList<String> getReports(Context context) {
        ArrayList<String> list = null;
        SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        try {
            if (prefs.contains(reportsKey)) {
                String strList = prefs.getString(reportsKey, null);

                // A parse failure jumps to the catch and yields null, the same result as an absent
                // key.
                String[] reports = new Gson().fromJson(strList, String[].class);

                list = new ArrayList<>(Arrays.asList(reports));
                return list;
            }
        } catch (Exception ex) {
            // unreadable stored reports are treated as no reports
        }
        return null;
    }

    public void saveReports(Context context, List<String> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        String strList = new Gson().toJson(list);
        editor.putString(reportsKey, strList);
        editor.apply();
    }
}
