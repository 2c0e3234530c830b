package app.file;

import android.os.Environment;

import app.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the root of the shared external storage, so every app of the maker on the device
 * reads the same saved accounts. Callers check the storage permissions first; failures are only
 * logged.
 */
public class LocalCache {

    public static File getCacheFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Creates the empty file when it is missing. True when the file exists afterwards.
     */
    public static boolean createCacheFile(String fileName) {
        try {
            File file = getCacheFile(fileName);
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            return file.exists();
        } catch (Exception e) {
            AppLogger.error(e, "createCacheFile");
        }
        return false;
    }

    /**
     * The whole file as UTF-8 text; null when it is missing or unreadable.
     */
    public static String readCache(String fileName) {
        try {
            File file = getCacheFile(fileName);
            if (!file.exists()) {
                return null;
            }
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            AppLogger.error(e, "readCache");
        }
        return null;
    }

    /**
     * Writes the text as UTF-8, replacing the content when overwrite is true, else appending.
     */
    public static synchronized void writeCache(String fileName, String data, boolean overwrite) {
        try {
            OutputStream out = new FileOutputStream(getCacheFile(fileName), !overwrite);
            try {
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            AppLogger.error(e, "writeCache");
        }
    }

    public static void deleteFile(String fileName) {
        getCacheFile(fileName).delete();
    }
}
