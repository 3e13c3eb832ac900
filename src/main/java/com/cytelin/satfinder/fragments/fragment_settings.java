/*
 * Settings screen that shows the stored satellite position, the location source and the app
 * version, and links to other screens. onViewCreated binds the views and wires the click handlers.
 * The map rotation switch writes its preference immediately. The satellite and location rows open
 * SelectSatellite and SelectLocation as activities for a result. The other rows navigate through
 * the parent fragment's NavController. onResume re-reads the "MyPref" preferences each time the
 * screen returns, so changes made on other screens are shown.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.StringIds;
import satellites.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;

import java.util.Locale;

public class fragment_settings extends Fragment {
    TextView satellitePositionText, locationText, versionText;
    ConstraintLayout selectSatelliteLayout, sensorsLayout, tutorialLayout, unitsLayout;
    ConstraintLayout selectLocationLayout;
    Switch rotateMapSwitch;
    /**
     * Boxed values filled in onResume; the satellite click handler unboxes latitude and longitude
     * when it puts them into the Bundle.
     */
    Double satellitePosition;
    boolean rotateMap, useGps;
    Double latitude, longitude;
    TextView locationLabelText, satelliteLabelText, settingsLabelText, navigateLabelText, aboutLabelText;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_settings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Widgets
        satellitePositionText = view.findViewById(ViewIds.settings_satellite_position);
        selectSatelliteLayout = view.findViewById(ViewIds.settings_select_satellite);
        selectLocationLayout = view.findViewById(ViewIds.settings_select_location);
        locationText = view.findViewById(ViewIds.settings_location);
        rotateMapSwitch = view.findViewById(ViewIds.settings_auto_rotate_map);
        sensorsLayout = view.findViewById(ViewIds.settings_navigate_sensors_category);
        tutorialLayout = view.findViewById(ViewIds.settings_navigate_tutorial_category);
        unitsLayout = view.findViewById(ViewIds.settings_navigate_units_category);
        satelliteLabelText = view.findViewById(ViewIds.settings_satellite_position_label);
        locationLabelText = view.findViewById(ViewIds.settings_location_label);
        settingsLabelText = view.findViewById(ViewIds.settings_category_settings);
        aboutLabelText = view.findViewById(ViewIds.settings_category_about);
        navigateLabelText = view.findViewById(ViewIds.settings_category_navigate_category);
        versionText = view.findViewById(ViewIds.version_text);

        rotateMapSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirrors the switch state into rotateMap and saves it at once. commit writes
                // synchronously, so the value is stored before the handler returns.
                if(rotateMapSwitch.isChecked())
                    rotateMap = true;
                else
                    rotateMap = false;

                SharedPreferences prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("rotateMap", rotateMap);
                editor.commit();
            }
        });

        selectSatelliteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), SelectSatellite.class);
                Bundle b = new Bundle();
                // Passes the location loaded in onResume, which is either the GPS pair or the
                // manual pair depending on useGPS.
                b.putDouble("latitude", latitude);
                b.putDouble("longitude", longitude);
                intent.putExtras(b);
                // Request code 1 tags results from satellite selection; the location screen below
                // uses code 2.
                startActivityForResult(intent, 1);
            }
        });

        selectLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), SelectLocation.class);
                startActivityForResult(intent, 2);
            }
        });

        sensorsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NavController is looked up from the parent fragment, so this fragment is
                // expected to sit inside a fragment hosted by navigation.
                NavController navController = NavHostFragment.findNavController(getParentFragment());
                navController.navigate(ViewIds.fragment_sensors);
            }
        });

        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavController navController = NavHostFragment.findNavController(getParentFragment());
                navController.navigate(ViewIds.fragment_tutorial);
            }
        });

        // Here the category label itself, not a layout row, is the click target.
        navigateLabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavController navController = NavHostFragment.findNavController(getParentFragment());
                navController.navigate(ViewIds.fragment_navigate);
            }
        });

        unitsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavController navController = NavHostFragment.findNavController(getParentFragment());
                navController.navigate(ViewIds.fragment_units);
            }
        });

        try {
            // Reads the app's own versionName for display; if the lookup fails, only the stack
            // trace is printed and the version text is left as it was.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        aboutLabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavController navController = NavHostFragment.findNavController(getParentFragment());
                navController.navigate(ViewIds.fragment_about);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Stored as a float with a default of 19.2. Widening 19.2f to double gives about
        // 19.2000007, which the %.1f format still shows as 19.2.
        satellitePosition = (double)prefs.getFloat("satellite_position", 19.2f);
        rotateMap = prefs.getBoolean("rotateMap", false);
        useGps = prefs.getBoolean("useGPS", true);

        rotateMapSwitch.setChecked(rotateMap);

        // useGPS chooses between the "latitude"/"longitude" keys and the "_manual" keys; both
        // pairs default to 0.
        if(useGps) {
            latitude = (double)prefs.getFloat("latitude", 0);
            longitude = (double)prefs.getFloat("longitude", 0);
        }
        else {
            latitude = (double)prefs.getFloat("latitude_manual", 0);
            longitude = (double)prefs.getFloat("longitude_manual", 0);
        }

        // The sign selects the hemisphere: 19.2 shows "19.2 °E", -5.0 shows "5.0 °W", and 0 counts
        // as east.
        if (satellitePosition >= 0)
            satellitePositionText.setText(String.format(Locale.getDefault(), "%.1f °E", satellitePosition));
        else
            satellitePositionText.setText(String.format(Locale.getDefault(), "%.1f °W", -satellitePosition));

        // The label shows the chosen source as a string resource, not the coordinates.
        if(useGps)
            locationText.setText((StringIds.location_gps));
        else
            locationText.setText((StringIds.location_manual));
    }
}
