/*
 * Wraps one SharedPreferences file whose name and mode a subclass supplies, opened once in the
 * constructor. Typed getters return the caller's default when the key is missing or holds another
 * type. The ByResId variants first look the key up as a string resource, and each put call writes
 * a single key with apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
    private final Context context;
    private final SharedPreferences preferences;

    protected PreferenceStore(Context context){
        super();
        this.context = context;
        // This runs before the subclass constructor body, so getPreferencesName and
        // getPreferencesMode must not rely on subclass fields, which are still unset here.
        this.preferences = createPreferences();
    }

    public abstract String getPreferencesName();

    public abstract int getPreferencesMode();

    protected Context getContext() {
        return this.context;
    }

    /**
     * Calling it later returns preferences for the current name and mode but does not replace the
     * stored field.
     */
    public SharedPreferences createPreferences() {
        return context.getSharedPreferences(getPreferencesName(), getPreferencesMode());
    }

    public boolean getBooleanByResId(int keyResId, boolean defaultValue) {
        // An unknown resource id makes getString throw Resources.NotFoundException rather than
        // returning the default.
        return getBoolean(this.context.getString(keyResId), defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        }catch (ClassCastException exception) {
            return defaultValue;
        }
    }

    public int getIntByResId(int keyResId, int defaultValue) {
        return getInt(this.context.getString(keyResId), defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        }catch (ClassCastException exception) {
            return defaultValue;
        }
    }

    public long getLongByResId(int keyResId, long defaultValue) {
        return getLong(this.context.getString(keyResId), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        }catch (ClassCastException exception) {
            return defaultValue;
        }
    }

    public String getStringByResId(int keyResId, String defaultValue) {
        return getString(context.getString(keyResId), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        }catch (ClassCastException exception) {
            return defaultValue;
        }
    }

    public void putBooleanByResId(int keyResId, boolean value) {
        putBoolean(this.context.getString(keyResId), value);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure;
        // each call opens its own editor.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putIntByResId(int keyResId, int value) {
        putInt(this.context.getString(keyResId), value);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLongByResId(int keyResId, long value) {
        putLong(this.context.getString(keyResId), value);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
