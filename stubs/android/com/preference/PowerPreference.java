// Working replacement for the PowerPreference library: named SharedPreferences files with typed getters and put().
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PowerPreference {
    private static Context context;

    private PowerPreference() {
    }

    /** Must run once (e.g. in Application.onCreate) before any file is used. */
    public static void init(Context context) {
        PowerPreference.context = context.getApplicationContext();
    }

    public static Preference getFileByName(String name) {
        return new Preference(context().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The app's default preferences file, "<package name>_preferences". */
    public static Preference getDefaultFile() {
        return getFileByName(context().getPackageName() + "_preferences");
    }

    private static Context context() {
        if (context == null) {
            throw new IllegalStateException("PowerPreference.init(Context) has not been called");
        }
        return context;
    }

    /** One preferences file; what is put is seen at once by every other Preference of the same file. */
    public static final class Preference {
        private final SharedPreferences preferences;

        private Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        public void put(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void put(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        public void put(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        public void put(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        /** Removes every value of this file only. */
        public void clear() {
            preferences.edit().clear().apply();
        }
    }
}
