/*
 * Reads and writes small UI settings in the app's default SharedPreferences: screen positions
 * stored as x/y integer pairs, and three boolean flags. Every setter saves with commit(), which
 * writes synchronously before returning. Every getter supplies a default, so reading before any
 * write still works. Positions default to (100, 100) and flags default to false.
 */
package com.valratix.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

public class PrefsHelper {
    /**
     * Keys are built from name, so "icon" reads "icon_x" and "icon_y". It pairs with savePosition
     * called with the same name.
     */
    public static Point getPosition(Context context, String name) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        int x = setting.getInt(name + "_x", 100);
        int y = setting.getInt(name + "_y", 100);
        return new Point(x, y);
    }
    
    /**
     * Uses the fixed keys ICON_POS_X and ICON_POS_Y, which are separate from the name-based keys.
     * These values are read back by getIconPosition, not by getPosition.
     */
    public static void saveIconPosition(Context context, int x, int y) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// Both values go into one editor and one commit, so x and y are saved together.
    	SharedPreferences.Editor editor = prefs.edit().putInt("ICON_POS_X", x);
    	editor.putInt("ICON_POS_Y", y).commit();
    }
    
    public static void savePosition(Context context, String name, int x, int y) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Same pairing as saveIconPosition: one commit stores both name_x and name_y.
        SharedPreferences.Editor editor = prefs.edit().putInt(name + "_x", x);
        editor.putInt(name + "_y", y).commit();
    }
    
    /**
     * Stored under IS_RATE; isRated reads it back with a default of false.
     */
    public static void setRated(Context context, boolean isRate) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	prefs.edit().putBoolean("IS_RATE", isRate).commit();
    }
    
    public static boolean isRated(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean("IS_RATE", false);
    }
    
    public static Point getIconPosition(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	int x = prefs.getInt("ICON_POS_X", 100);
    	int y = prefs.getInt("ICON_POS_Y", 100);
    	return new Point(x, y);
    }
    
    /**
     * IS_SHOW_WINDOW is read by isShowWindow and IS_NOTIFY by isNotify, both with a default of
     * false.
     */
    public static void setShowWindow(Context context, boolean isShow) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	prefs.edit().putBoolean("IS_SHOW_WINDOW", isShow).commit();
    }
    
    public static void setNotify(Context context, boolean isNotify) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	prefs.edit().putBoolean("IS_NOTIFY", isNotify).commit();
    }
    
    public static boolean isShowWindow(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean("IS_SHOW_WINDOW", false);
    }
    
    public static boolean isNotify(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean("IS_NOTIFY", false);
    }
}
