/*
 * Holds app-wide settings in static fields; initialize fills siteUrl from the site_url resource
 * and darkMode from the stored dark_mode preference. It must run before ServiceLocator first
 * builds its client, because that client reads siteUrl only once.
 */
package com.jalsanor.appwebber;

import android.content.Context;

/**
 * The app's settings: its site, its themes and the reader's preferences.
 */
public class AppConfig {
    public static final String prefsName = "appwebber";
    /** The themes that the "arg_theme_color" preference picks from; 0 is the default. */
    public static final int[] themes = {R.style.AppTheme, R.style.AppTheme_Red};
    public static String siteUrl;
    public static boolean darkMode;
    public static boolean featureEnabled;

    public static void initialize(Context context) {
        siteUrl = context.getString(R.string.site_url);
        darkMode = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean("dark_mode", false);
    }
}
