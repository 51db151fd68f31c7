/*
 * Static helpers that decode a downscaled bitmap from a file, turn any drawable into a bitmap, and
 * create the parent folders of the app's external files directories. Others build the feedback
 * mailto link and the about text from device and build details, or derive two numeric codes from
 * the device serial and the app and OS versions. Each derived string falls back to fixed literals
 * when the serial or release is missing or too short.
 */
package com.rensazo.boli.hermit.hiderpro.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.rensazo.boli.hermit.hiderpro.R;

import java.io.File;

public final class AppUtils
{
    // Largest power of two that keeps both halved dimensions above the requested size
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // Example: a 4000x3000 image with a 100x100 request has halves of 2000 and 1500. The
        // factor doubles while both halves divided by it stay above 100, stopping at 16 (1500/16 =
        // 93), so the decode is about 250x187.
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;
        // An image within the request on both sides is decoded at full size.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(final String path, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample factor
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
    
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap;
        // Bitmap drawables return their own bitmap; any other drawable is drawn onto a new
        // ARGB_8888 bitmap of its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
    
    public static String getFeedbackMailto() {
        String substring;
        try {
            substring = "LXCLJY";
            if (Build.SERIAL != null) {
                substring = "LXCLJY";
                if (Build.SERIAL.length() >= 6) {
                    // The excerpt is the serial's first three and last three characters; a null or
                    // shorter serial, or any exception, keeps the fixed fallback.
                    substring = Build.SERIAL.substring(0, 3) + Build.SERIAL.substring(Build.SERIAL.length() - 3, Build.SERIAL.length());
                }
            }
        }
        catch (Exception ex) {
            substring = "LXCLJY";
        }
        // The local part joins the app tag, app version, OS release and serial excerpt with %2B,
        // an encoded plus sign.
        return "mailto:feedback%2B" + "hep" + "2.2.7" + "%2B" + Build.VERSION.RELEASE + "%2B" + substring + "@" + "mail.example";
    }
    
    public static String buildAboutText(final Resources resources, final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean fastHide = defaultSharedPreferences.getBoolean("fast_hide_key", true);
        // The fast-hide flag reads true when never set, and the text ends with three newlines.
        return resources.getString(R.string.home_title) + " 2.2.7" + ", " + Build.MANUFACTURER + " " + Build.MODEL + "(" + Build.VERSION.RELEASE + ")" + ", " + resources.getString(R.string.fast_hide_title) + "(" + fastHide + ")" + "\n\n\n";
    }
    
    // Code built from the first three serial characters, the app version digits and the OS version digits
    public static String generateSerialCodeA() {
        final String serial = Build.SERIAL;
        final String release = Build.VERSION.RELEASE;
        try {
            // The serial must have at least three non-blank characters, otherwise a fallback
            // literal is used; a null or blank release is replaced by a default release literal.
            final String substring = serial != null && !serial.trim().isEmpty() && serial.trim().length() >= 3 ? serial : "LXC";
            final String s = release != null && !release.trim().isEmpty() ? release : "2.3.7";
            // The version and release are stripped to digits and cut to three, so a release of
            // 12.1 becomes 121.
            String s2 = "2.2.7".trim().replaceAll("\\D", "");
            if (s2.length() > 3) {
                s2 = s2.substring(0, 3);
            }
            String value = s.trim().replaceAll("\\D", "");
            if (value.length() > 3) {
                value = value.substring(0, 3);
            }
            final String trim = substring.trim();
            // Each of the first three serial characters becomes its char code plus 6, mod 100: 'A'
            // (65) gives 71, 'z' (122) gives 28.
            final int n = (trim.charAt(0) + 6) % 100;
            final int n2 = (trim.charAt(1) + 6) % 100;
            final int n3 = (trim.charAt(2) + 6) % 100;
            String string = "";
            for (int i = 0; i < s2.length(); ++i) {
                // Each digit is shifted by 6 mod 10, so 7 becomes 3 and 2 becomes 8.
                string = string + (Integer.parseInt(s2.substring(i, i + 1)) + 6) % 10;
            }
            String string2 = "";
            for (int j = 0; j < value.length(); ++j) {
                string2 = string2 + (Integer.parseInt(value.substring(j, j + 1)) + 6) % 10;
            }
            // The parts are interleaved. For serial ABC and release 12.1: 71, then 883 from
            // version 227, then 72, 787 from 121, and 73, giving 71883727873.
            return n + string + n2 + string2 + n3;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Code built from the first and last three serial characters, shifted and reordered
    public static String generateSerialCodeB() {
        final String serial = Build.SERIAL;
        try {
            // The serial needs six non-blank characters or the fallback literal is used; only its
            // first and last three characters matter.
            final String string = (serial == null || serial.trim().isEmpty() || serial.trim().length() < 6 ? "LXCLJY" : serial).trim();
            final String string2 = string.substring(0, 3) + string.substring(string.length() - 3, string.length());
            // The excerpt's characters are taken in the order 1,3,5,0,2,4, each offset by mapDigit
            // with its own selector. For serial ABCDEF the result is 75, 77, 82, 77, 73, 75, that
            // is 757782777375.
            return mapDigit(string2.charAt(1), 4) + "" + mapDigit(string2.charAt(3), 1) + mapDigit(string2.charAt(5), 5) + mapDigit(string2.charAt(0), 2) + mapDigit(string2.charAt(2), 6) + mapDigit(string2.charAt(4), 3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Adding 3 leaves the remainder mod 3 unchanged, so selectors 3 and 6 add 6, selectors 1 and 4
     * add 9, and selectors 2 and 5 add 12, always mod 100.
     */
    private static int mapDigit(final int n, final int n2) {
        final int n3 = n2 + 3;
        if (n3 % 3 == 0) {
            return (n + 6) % 100;
        }
        if (n3 % 3 == 1) {
            return (n + 9) % 100;
        }
        return (n + 12) % 100;
    }
    
    public static void ensureExternalDirs(final Context context) {
        try {
            // The parent of each external files directory is created if it is missing; any
            // exception is ignored and leaves the folders as they were.
            final File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                for (final File file : externalFilesDirs) {
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
