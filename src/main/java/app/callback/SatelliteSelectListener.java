/*
 * Callback receiving the satellite item that was reported as selected.
 */
package app.callback;

import item.SatelliteItem;

public interface SatelliteSelectListener {
    void onSatelliteSelected(SatelliteItem item);
}
