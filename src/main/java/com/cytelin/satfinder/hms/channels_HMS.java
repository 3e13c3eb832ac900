/*
 * Fills the whole activity content with a fragment_channels instance; the activity has no layout
 * of its own.
 */
package com.cytelin.satfinder.hms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.fragments.fragment_channels;

/**
 * Hosts the channels page (fragment_channels) for the menu of MainActivityHMS.
 */
public class channels_HMS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation, because after a recreation the fragment manager restores
        // the existing fragment and another copy would be stacked on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new fragment_channels())
                    .commit();
        }
    }
}
