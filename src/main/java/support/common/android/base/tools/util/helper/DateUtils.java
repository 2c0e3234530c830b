package support.common.android.base.tools.util.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers of the SDK's views and stores: dp and sp sizes, screen and bar sizes, login
 * times as "yyyy-MM-dd HH:mm:ss", and saving a bitmap as a picture. Several names share one
 * operation.
 */
public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * dp to px, rounded: 10 dp at density 3 gives 30.
     */
    public static int dp(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dp(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp(context, dpValue);
    }

    public static int toPx(Context context, float dpValue) {
        return dp(context, dpValue);
    }

    /**
     * Text size scaled by the user's font scale: 5 at scaledDensity 3 gives 15.
     */
    public static float sp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float sp2px(Context context, float value) {
        return sp(context, value);
    }

    public static float spToPx(Context context, float value) {
        return sp(context, value);
    }

    public static float scaleTextSize(Context context, float value) {
        return sp(context, value);
    }

    public static float scaledTextSize(Context context, float value) {
        return sp(context, value);
    }

    /**
     * Width of the display in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height in px from the system dimen, 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * Navigation bar height in px from the system dimen, 0 when the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(time));
    }

    /**
     * Reads text written by formatTime. Never null: unreadable text gives the epoch.
     */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (Exception e) {
            AppLogger.error(e, "parseDate");
        }
        return new Date(0);
    }

    public static Date parseDate(long time) {
        return new Date(time);
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Writes the bitmap as a PNG named fileName into the public pictures folder and has it scanned
     * into the gallery. Failures are only logged.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            File file = new File(folder, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            AppLogger.log("saveBitmap", "file:" + file.getAbsolutePath());
        } catch (Exception e) {
            AppLogger.error(e, "saveBitmap");
        }
    }
}
