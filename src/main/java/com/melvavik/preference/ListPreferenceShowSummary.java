/*
 * Keeps a list preference's summary showing the label of its selected entry, falling back to an
 * empty default summary when no entry matches the value.
 */
package com.melvavik.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * Subclass of {@link ListPreference} to have its value set as summary
 */
@Deprecated
public class ListPreferenceShowSummary extends ListPreference {
    private String defaultSummary;

    public ListPreferenceShowSummary(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        defaultSummary = "";
        updateSummary();
    }

    @Override
    public void setValue(final String value) {
    	super.setValue(value);
        // The summary is refreshed after the new value is stored, so getEntry already reflects it.
        setSummary(getCurrentSummary());
    }

    protected String getDefaultSummary() {
        return defaultSummary;
    }

    protected String getCurrentSummary() {
        final CharSequence entry = getEntry();

        if (entry != null) return entry.toString();
        else return getDefaultSummary();
    }

    public void updateSummary() {
        setSummary(getCurrentSummary());
    }
}
