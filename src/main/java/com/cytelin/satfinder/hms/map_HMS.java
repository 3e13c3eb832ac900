/*
 * Copies the position extras into preferences, then shows fragment_map filling the whole activity
 * content.
 */
package com.cytelin.satfinder.hms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.fragments.fragment_map;

/**
 * Hosts the map page (fragment_map) for the menu of MainActivityHMS, at the position it sends.
 */
public class map_HMS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragment_map reads the user's point and the satellite from "MyPref", so the extras the
        // main screen sends are stored there first.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Doubles are narrowed to floats because SharedPreferences has no double type, and a
            // missing extra is stored as 0. The extra "satellitePosition" is stored under the key
            // "satellite_position". Mode 0 is Context.MODE_PRIVATE.
            getSharedPreferences("MyPref", 0).edit()
                    .putFloat("latitude", (float) extras.getDouble("latitude"))
                    .putFloat("longitude", (float) extras.getDouble("longitude"))
                    .putFloat("satellite_position", (float) extras.getDouble("satellitePosition")).commit();
        }
        // The preference write above runs on every creation, while the fragment is added only
        // once; a recreated screen restores its fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new fragment_map())
                    .commit();
        }
    }
}
