/*
 * Builds its whole screen from the R.xml.map_settings resource through PreferenceActivity, so
 * every field and the key it is stored under are declared in that resource.
 */
package com.cytelin.satfinder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default-preference strings the Huawei screens read: lowPassFilter, compassOffset and
 * satelliteList.
 */
public class mapSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.map_settings);
    }
}
