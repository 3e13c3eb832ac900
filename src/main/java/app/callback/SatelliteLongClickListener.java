/*
 * Callback taking a long-clicked satellite item and returning a boolean.
 */
package app.callback;

import item.SatelliteItem;

public interface SatelliteLongClickListener {
    boolean onSatelliteLongClick(SatelliteItem item);
}
