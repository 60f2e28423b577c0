/*
 * Stores and reads cache entries as files under the app cache folder. get returns one store per
 * folder, and each key maps to a file named from its hash code and length. Objects are written
 * with Java serialization; text is written with an expiry timestamp on its first line, and
 * getAsString checks that stamp and deletes stale files.
 */
package me.ele.qichat.core.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache: one folder per cache name under the app's cache folder, one file per key.
 * Text entries may carry a lifetime in seconds and read as null once it has passed.
 */
public class CacheStore {
    private static final String DEFAULT_NAME = "CacheStore";
    /**
     * Keyed by absolute folder path, so each name gets a single shared store; access goes through
     * the synchronized get.
     */
    private static final Map<String, CacheStore> instances = new HashMap<>();

    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static CacheStore get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static synchronized CacheStore get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        CacheStore store = instances.get(dir.getAbsolutePath());
        if (store == null) {
            store = new CacheStore(dir);
            instances.put(dir.getAbsolutePath(), store);
        }
        return store;
    }

    private File file(String key, String suffix) {
        // Example: key "abc" has hash code 96354, hex 17862, and length 3, so its text file is
        // "17862_3.txt".
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length() + suffix);
    }

    /** Stores the object with Java serialization; it does not expire. */
    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // The folder is created again before each write, since it may have been removed after
            // construction.
            dir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file(key, ".obj")));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stores the array as JSON text that reads as null after saveTime seconds. */
    public void put(String key, JSONArray value, int saveTime) {
        // saveTime is multiplied as a long, so 60 gives now plus 60000 ms; 0 makes the entry stale
        // from the next millisecond.
        putString(key, value.toString(), System.currentTimeMillis() + saveTime * 1000L);
    }

    private void putString(String key, String value, long expiresAt) {
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file(key, ".txt"));
            // The file holds the expiry in epoch milliseconds, a newline, then the text, all as
            // UTF-8.
            out.write((expiresAt + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The stored text, or null when there is none or it has expired (the file is then removed). */
    public String getAsString(String key) {
        File f = file(key, ".txt");
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            // The loop fills up to the file's length and stops early at end of stream, and only
            // the bytes read are decoded.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            String text = new String(data, 0, off, StandardCharsets.UTF_8);
            int nl = text.indexOf('\n');
            // A file with no newline or a non-numeric first line throws here and is caught, so the
            // read returns null.
            long expiresAt = Long.parseLong(text.substring(0, nl));
            // A stamp of zero or less is treated as never expiring.
            if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                // The stream is closed before deleting, and in is set to null so the finally block
                // does not close it again.
                in.close();
                in = null;
                f.delete();
                return null;
            }
            return text.substring(nl + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
