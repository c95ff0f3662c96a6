/*
 * Wraps one private SharedPreferences file and picks the typed getter or setter from the Java type
 * of the value or the default.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other type is stored as text: for example, 5L becomes "5" and null becomes
            // "null". It must be read back with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    //按默认值的类型读取
    public Object getSharedPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        // A default that is neither Integer nor Boolean is cast to String, so string keys are read
        // with defaults such as "".
        return preferences.getString(key, (String) defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
