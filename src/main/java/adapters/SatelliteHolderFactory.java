/*
 * Creates CheckHolder rows for a DelegateAdapter, building each CheckView in code instead of
 * inflating a layout, and hands every holder the same CheckOptions object.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import delegates.DelegateAdapter;
import options.CheckOptions;
import views.CheckView;

public class SatelliteHolderFactory extends DelegateAdapter.Factory {

    private final CheckOptions settings;

    public SatelliteHolderFactory(CheckOptions settings) {
        this.settings = settings;
    }

    @Override
    protected CheckHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // viewType is ignored and the new view is not attached to parent.
        CheckView view = new CheckView(layoutInflater.getContext());

        return new CheckHolder(view, settings);
    }

}
