/*
 * Reuses NearbySatelliteFragment and overrides only where its list comes from, passing the
 * position and the activity to SatelliteCalculator's loadSatellitesFromRawB.
 */
package fragments;

import app.fragment.NearbySatelliteFragment;
import satellites.SatelliteCalculator;

import java.util.ArrayList;

/**
 * The nearby list over raw list B: the satellites of that list seen from the location.
 */
public class SatelliteFavoritesFragment extends NearbySatelliteFragment {

    @Override
    protected ArrayList loadSatellites(double latitude, double longitude) {
        return new SatelliteCalculator().loadSatellitesFromRawB(latitude, longitude, getActivity());
    }
}
