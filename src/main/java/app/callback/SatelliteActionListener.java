/*
 * Callback receiving a satellite item plus satellite_added and satellite_deleted flags.
 */
package app.callback;

import item.SatelliteItem;

public interface SatelliteActionListener {
    void onSatelliteAction(final SatelliteItem item, boolean satellite_added, boolean satellite_deleted);
}
