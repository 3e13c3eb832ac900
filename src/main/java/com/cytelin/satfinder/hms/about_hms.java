/*
 * Fills the whole activity content with a fragment_help instance; the activity has no layout of
 * its own.
 */
package com.cytelin.satfinder.hms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.fragments.fragment_help;

/**
 * Hosts the help page (fragment_help) for the menu of MainActivityHMS.
 */
public class about_hms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation, because after a recreation the fragment manager restores
        // the existing fragment and a second one would be stacked on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new fragment_help())
                    .commit();
        }
    }
}
