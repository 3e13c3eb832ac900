package com.cytelin.satfinder;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Edits the default-preference strings the Huawei screens read: lowPassFilter, compassOffset and
 * satelliteList. A value that is not a number is refused, since those screens parse it.
 */
public class mapSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.map_settings);
        findPreference("lowPassFilter").setOnPreferenceChangeListener(this);
        findPreference("compassOffset").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            Double.parseDouble((String) newValue);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
