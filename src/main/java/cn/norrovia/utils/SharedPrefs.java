/*
 * A process-wide singleton that opens the named preference file in MODE_PRIVATE through
 * Context.getSharedPreferences on every call, so it holds no handle or state between calls. Reads
 * return the given default when the key is absent. Writes and removals go through apply(), which
 * updates the in-memory copy at once and writes to disk in the background, so a later read in the
 * same process already sees the change.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of the app's private preference files, each by file and key.
 */
public class SharedPrefs {

    /**
     * The class has no fields besides this one, so every caller shares one stateless object.
     */
    private static final SharedPrefs instance = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return instance;
    }

    /**
     * The platform keeps one SharedPreferences object per file name in a process, so looking it up
     * on every call returns the same cached object.
     */
    private SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * If the key was stored with another type, the platform throws ClassCastException instead of
     * returning the default.
     */
    public boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    public String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    /**
     * Each put opens and applies its own editor, so two puts are two separate writes with no
     * atomic pairing.
     */
    public void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    /**
     * A null value acts as a removal of the key, as SharedPreferences defines.
     */
    public void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    /**
     * Removing a key that is absent changes nothing.
     */
    public void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
