/*
 * Shows the preferences resource through androidx's preference screen, pointed at the same
 * SharedPreferences file that GameSettings uses. It resets the activity's action bar each time it
 * becomes visible.
 */
package sudoku.play;

import com.melvavik.msudoku.MainActivity;

import core.GameSettings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The settings screen: res/xml/preferences.xml on GameSettings' file, which the screens read when
 * they resume.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        GameSettings settings = ((MainActivity) requireActivity()).getSettingsStore();
        // The name and mode must be set before setPreferencesFromResource binds the preferences.
        // Otherwise edits would go to the manager's default file instead of GameSettings' file.
        getPreferenceManager().setSharedPreferencesName(settings.getPreferencesName());
        getPreferenceManager().setSharedPreferencesMode(settings.getPreferencesMode());
        setPreferencesFromResource(XmlRes.preferences, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar bar = ((MainActivity) requireActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        // This runs on every resume, so the action bar shows this screen's title again after
        // returning from another screen. The empty subtitle and null icon clear whatever was set
        // before.
        bar.setTitle(StringRes.main_settings);
        bar.setSubtitle("");
        bar.setIcon(null);
    }
}
