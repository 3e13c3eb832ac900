/*
 * Shows one of three satellite lists below a segmented control and hands each list the location it
 * was started with. onCreate reads latitude and longitude from the launch intent, picks the
 * starting list from the intent's "listType" or the stored "satellite_list_type", selects the
 * matching segment and shows that list. Each later segment tap calls showSatelliteFragment again,
 * which records the choice in "MyPref" and swaps the fragment in the container.
 */
package com.cytelin.satfinder;

import satellites.LayoutIds;
import satellites.ViewIds;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.NearbySatelliteFragment;
import fragments.SatelliteFavoritesFragment;
import app.fragment.SatelliteListFragment;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SelectSatellite extends AppCompatActivity {
    SegmentedControl segmentControl;
    /**
     * Stay 0 when the intent has no extras, so lists then get 0, 0 as their location.
     */
    double latitude, longitude;
    int satelliteListType = 0;

    /**
     * Maps 0 to nearby, 1 to favorites and 2 to the full list; any other value, such as 5, falls
     * back to nearby and stores 0, so a bad stored type is overwritten. The preference is
     * committed synchronously before the fragment transaction.
     */
    void showSatelliteFragment(int fragmentToShow) {
        //create bundle with location
        Bundle satData = new Bundle();
        satData.putDouble("latitude", latitude);
        satData.putDouble("longitude", longitude);
        Fragment satelliteFragment;

        //store selected satellite list type in shared preferences
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("MyPref", 0);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();

        //show fragment from input
        switch (fragmentToShow){
            case 0:
                myEdit.putInt("satellite_list_type",0);
                satelliteFragment = new NearbySatelliteFragment();
                break;
            case 2:
                myEdit.putInt("satellite_list_type",2);
                satelliteFragment = new SatelliteListFragment();
                break;
            case 1:
                myEdit.putInt("satellite_list_type",1);
                satelliteFragment = new SatelliteFavoritesFragment();
                break;
            default:
                myEdit.putInt("satellite_list_type",0);
                satelliteFragment = new NearbySatelliteFragment();
                break;
        }
        myEdit.commit();

        // Arguments must be set before the transaction commits, while the fragment is not yet
        // attached.
        satelliteFragment.setArguments(satData); //pass bundle to fragment

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment the container holds, so switching segments never stacks
        // lists.
        transaction.replace(ViewIds.satelliteFragmentContainer, satelliteFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_satellite);

        //get current location
        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            latitude = extras.getDouble("latitude", 0);
            longitude = extras.getDouble("longitude", 0);
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        // The Huawei screen sends its own "listType" setting; other callers keep the stored choice.
        satelliteListType = getIntent().getIntExtra("listType", sharedPreferences.getInt("satellite_list_type", 0));
        segmentControl = findViewById(ViewIds.select_location_mode);
        // Values outside 0 to 2 select segment 0, matching the nearby fallback in
        // showSatelliteFragment.
        switch (satelliteListType){
            case 0:
                segmentControl.setSelectedSegment(0,0);
                break;
            case 2:
                segmentControl.setSelectedSegment(0,2);
                break;
            case 1:
                segmentControl.setSelectedSegment(0,1);
                break;
            default:
                segmentControl.setSelectedSegment(0,0);
                break;
        }
        // Added after the initial selection so setting the starting segment cannot trigger it; the
        // starting list is shown by the explicit call below.
        segmentControl.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(SegmentViewHolder selectedSegment, boolean isSelected, boolean isReselected) {
                showSatelliteFragment(selectedSegment.getAbsolutePosition());
            }
        });

        //choose what fragment to show
        showSatelliteFragment(satelliteListType);
    }
}
