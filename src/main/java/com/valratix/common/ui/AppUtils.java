/*
 * Static helpers used across the app's screens: dp-to-pixel conversion with a cached screen
 * density, drawable lookup by name, a confirm dialog built from a custom layout, copying a raw
 * resource into the cache directory, Google Analytics event tracking, clearing the cache, and a
 * language code. Several methods get their context from the static fields MainActivity.activity
 * and BaseActivity.context instead of a parameter, so those fields must be set before these
 * methods are called. getCachePath supplies the directory used by saveGifToCache and clearCache.
 * trackEvent goes through getTracker, which creates one shared tracker on first use.
 */
package com.valratix.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.controller.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AppUtils {
    /**
     * Cached screen density. Zero means it has not been read yet. The field is public, so other
     * code can read or reset it.
     */
    public static float density = 0;

    /**
     * Reads the density from the context's display metrics on the first call only. Later calls
     * return the cached value, even when a different context is passed.
     */
    public static float getDensity(Context context) {
        if (density <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    /**
     * Uses BaseActivity.context, so that static field must be set before this overload runs.
     */
    public static int dpToPx(float dpValue) {
        return dpToPx(BaseActivity.context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 1.5,
        // 9 dp gives 13.5 + 0.5 = 14.0, which becomes 14 px.
        return (int) (0.5f + getDensity(context) * dpValue);
    }

    /**
     * Looks up a drawable id in the app package by name. Returns 0 when no drawable has that name.
     */
    public static int getDrawableId(Context context, String drawableName) {
        // Drops everything from the first dot onward, so "heart.gif" and "heart.anim.gif" both
        // look up "heart".
        if (drawableName.contains(".")) {
            drawableName = drawableName.substring(0, drawableName.indexOf("."));
        }

        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    /**
     * Builds the dialog but does not show it; the caller must call show(). Returns null when the
     * context is null or is a finishing activity. The OK button is always visible, and the cancel
     * button appears only when cancelResId is positive.
     */
    public static Dialog showCommonDialog(Context context, Integer iconResId,
                                          String title, String content, Integer okResId,
                                          DialogInterface.OnClickListener positiveListener, Integer cancelResId,
                                          DialogInterface.OnClickListener negativeListener) {

        if (!isActivityAlive(context)) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.v4_common_dialog);
        // A back press or a tap outside cancels the dialog. CancelListener passes that to
        // negativeListener as a negative click, so both paths reach the same callback.
        if (negativeListener != null) {
            dialog.setOnCancelListener(new CancelListener(negativeListener));
        }

        // A null or non-positive id leaves the icon at its layout default.
        if (iconResId != null && iconResId > 0) {
            ImageView icon = (ImageView) dialog
                    .findViewById(R.id.common_dialog_image_view);
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
        }
        if (!isEmpty(title)) {
            TextView titleView = (TextView) dialog.findViewById(R.id.common_dialog_title_text);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!isEmpty(content)) {
            TextView contentView = (TextView) dialog.findViewById(R.id.common_dialog_content_text);
            // The body text styling and padding are applied only when there is content. The
            // padding comes from DisplayUtil, which reads BaseActivity.context.
            contentView.setTextSize(15.67f);
            contentView.setTextColor(Color.parseColor("#696969"));
            LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.common_dialog_content_area);
            if (contentLayout != null) {
                contentLayout.setPadding(0, DisplayUtil.dpToPx(9f), 0, DisplayUtil.dpToPx(9f));
            }
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_ok_btn);
        // If okResId is not positive, the button keeps the text from the layout.
        if (okResId != null && okResId > 0) {
            okBtn.setText(okResId);
        }
        // The click listener is attached even when positiveListener is null, so tapping OK still
        // dismisses the dialog.
        okBtn.setOnClickListener(new PositiveClickListener(dialog, positiveListener));

        Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_cancel_btn);
        if (cancelResId != null && cancelResId > 0) {
            cancelBtn.setText(cancelResId);
            // Without valid cancel text the button is hidden, and the dialog can then only be
            // cancelled by back or an outside tap.
            cancelBtn.setOnClickListener(new NegativeClickListener(dialog, negativeListener));
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Copies the raw resource rawId into the cache directory and returns the file, or returns null
     * if any step throws. The output file name is fixed, so each call replaces the previous copy.
     * Resources come from MainActivity.activity.
     */
    public static File saveGifToCache(Context context, int rawId, String outName) {
        InputStream input = null;
        OutputStream output = null;

        File dir = new File(getCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            input = MainActivity.activity.getResources().openRawResource(rawId);
            String path = getCachePath() + "animatedls.gif";
            File outFile = new File(path);
            // Deleting and then recreating the file ensures the copy starts from an empty file.
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
            output = new FileOutputStream(path);

            copyStream(input, output);

            // Setting each stream to null after a successful close tells the finally block there
            // is nothing left to close. After an exception the streams are still set, and finally
            // closes them.
            input.close();
            input = null;
            output.flush();
            output.close();
            output = null;

            return outFile;
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns the absolute path of MainActivity.activity's cache directory with a trailing slash,
     * so callers can append a file name directly. If the directory is missing, it records an
     * analytics event instead.
     */
    public static String getCachePath() {
        File cacheDir = MainActivity.activity.getCacheDir();
        String cachePath = "";
        if (cacheDir != null && cacheDir.exists()) {
            cachePath = cacheDir.getAbsolutePath() + "/";
        } else {
            AppUtils.trackEvent(MainActivity.activity, "no CacheDir", "", "");
        }
        return cachePath;
    }

    /**
     * used for google analytics for Track custom events
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        // Any exception while building or sending the hit is caught and dropped, including a null
        // tracker after a failed initialization, so tracking never throws to the caller.
        try {
            Tracker t = getTracker(context);
            HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
            eb.setCategory(category);
            eb.setAction(action);
            eb.setLabel(label);
            t.send(eb.build());
        } catch (Exception e) {
        }

    }

    /*********************************************
     * copy tool start
     *******************************************/
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only bytesRead bytes are written, so a
        // short final read does not write leftover buffer contents. Neither stream is closed here.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public static boolean isEmpty(String str) {
        // Only null and "" count as empty; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * Same cache lookup as getCachePath, but it returns the full path of shape_cus.png inside that
     * directory.
     */
    public static String getShapeCusPath() {
        File cacheDir = MainActivity.activity.getCacheDir();
        String cachePath = "";
        if (cacheDir != null && cacheDir.exists()) {
            cachePath = cacheDir.getAbsolutePath() + "/shape_cus.png";
        } else {
            AppUtils.trackEvent(MainActivity.activity, "no CacheDir", "", "");
        }
        return cachePath;
    }

    /*********************************************
     * for track, get tracker
     */
    public static Tracker tracker;

    /**
     * Creates the tracker once from the ecommerce_tracker XML config. If creation throws, tracker
     * stays null and the next call tries again.
     */
    public static void initTracker(Context context) {
        try {
            if (tracker == null) {
                GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
                tracker = ga.newTracker(R.xml.ecommerce_tracker);
            }
        } catch (Exception e) {

        }
    }

    public static Tracker getTracker(Context context) {
        initTracker(context);
        return tracker;
    }

    /**
     * Deletes each direct entry of the cache directory. Deleting a non-empty subdirectory does not
     * succeed, so it stays in place.
     */
    public static void clearCache() {
        File cacheDir = new File(getCachePath());
        if(cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            for(int i=0; i<files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Maps the configuration locale's language to "KO" or "JA", and any other language to
     * lowercase "en". DialogFactory compares the result with exactly "KO" and "JA".
     */
    public static String getLanguageCode(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if(Locale.KOREAN.getLanguage().equals(lang)) {
            return "KO";
        } else if(Locale.JAPANESE.getLanguage().equals(lang)) {
            return "JA";
        } else {
            return "en";
        }
    }

    private static boolean isActivityAlive(Context activity) {
        // An Activity counts as alive until it starts finishing. Any other non-null context counts
        // as alive, and null does not.
        if (activity != null && activity instanceof Activity) {
            return !((Activity) activity).isFinishing();
        }
        return activity != null;
    }
}
