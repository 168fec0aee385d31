package common.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app. Every helper reads and writes the one file that AppConfig uses,
 * so a key written here is read back under the same name anywhere.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "iflytts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under its own type (Boolean, Integer, Long, Float; anything else as text).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value, boxed in the type of defaultValue, or defaultValue when the key is
     * missing.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return (Boolean) get(context, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Drops every stored setting (used when the account is deleted).
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
