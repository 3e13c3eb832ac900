/*
 * Shows the satellites loaded for a location in a filterable RecyclerView and scrolls to the entry
 * chosen by indexOfHighest. onCreateView reads latitude and longitude from the fragment arguments,
 * and it runs before onViewCreated, so both are set when loadSatellites runs. The adapter keeps a
 * reference to items, so the list is refilled in place and the adapter notified, rather than
 * replaced. Subclasses can change the data source by overriding loadSatellites.
 */
package app.fragment;

import satellites.LayoutIds;
import satellites.SatelliteAdapter;
import satellites.SatelliteCalculator;
import satellites.ViewIds;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NearbySatelliteFragment extends Fragment {

    /**
     * Last loaded list, kept apart from items so that the scroll target is computed on the full
     * load.
     */
    ArrayList results = new ArrayList();
    /**
     * Shared by reference with the adapter, so it must be cleared and refilled, not reassigned, or
     * the adapter would keep showing the old list.
     */
    ArrayList items = new ArrayList<>();
    double latitude, longitude;
    private RecyclerView recyclerView;
    EditText searchBox;
    private RecyclerView.LayoutManager layoutManager;
    private SatelliteAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ViewIds.satelliteList);
        searchBox = view.findViewById(ViewIds.searchBox);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SatelliteAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        results = loadSatellites(latitude, longitude);

        items.clear();
        items.addAll(results);

        // onViewCreated already runs on the UI thread, so runOnUiThread runs this block at once.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.notifyDataSetChanged();
                SatelliteCalculator calculator = new SatelliteCalculator();
                recyclerView.scrollToPosition(calculator.indexOfHighest(results));
            }
        });

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change re-runs the adapter's filter with the whole box text.
                adapter.getFilter().filter(searchBox.getText());
            }
        });
    }

    /** Satellites of raw list A seen from the location; SatelliteFavoritesFragment reads list B. */
    protected ArrayList loadSatellites(double latitude, double longitude)
    {
        return new SatelliteCalculator().loadSatellitesFromRawA (latitude, longitude, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments() must be non-null; a missing key reads as 0.0.
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        return inflater.inflate(LayoutIds.fragment_nearby_satellites, container, false);
    }
}
