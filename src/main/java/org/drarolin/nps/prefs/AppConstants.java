/*
 * Mutable static settings: server base URL, request paths, preference file name, language flag and
 * session user fields.
 */
package org.drarolin.nps.prefs;

public class AppConstants {
    /**
     * Taken from the nps.server.url system property at class load, else the default.
     */
    public static  String SERVER_URL = System.getProperty("nps.server.url", "http://fleet.example/master/api/nps/");


    public static String prefsName = "NPS";

    public static boolean languageChanged = false;
    public static String LOGINPATH = "Authentication/login";
    public static String CATEGORIESPATH = "location/categories";
    public static String REPORTPATH = "location/report";
    public static String userCode;
    public static String userType;
}
