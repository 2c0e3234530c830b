package app.file;

import android.util.Base64;

/**
 * Base64 text of the stored passwords and shared account data.
 */
public class Base64Codec {

    /**
     * Null when the text is not Base64.
     */
    public static byte[] decode(String data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One line, no line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
