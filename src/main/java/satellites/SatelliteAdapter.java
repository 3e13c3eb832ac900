/*
 * Shows a searchable list of SatelliteItem rows in a RecyclerView. The full list and the displayed
 * list start as the same object. getFilter matches the query against each item's name or position
 * text, then swaps in the result, scrolls to the highest-elevation row and redraws. Each row is a
 * SatelliteViewHolder inflated from LayoutIds.satelliteLayout.
 */
package satellites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SatelliteAdapter
        extends RecyclerView.Adapter implements Filterable {
    /**
     * Raw list whose elements must all be SatelliteItem, because filtering and binding cast them.
     */
    List satellites;
    /**
     * getItemCount and onBindViewHolder both read this list, so it defines what the RecyclerView
     * shows.
     */
    List filteredSatellites;
    Context context;
    RecyclerView recyclerView;

    public SatelliteAdapter(Context context, List satellites) {
        this.context = context;
        this.satellites = satellites;
        // Both fields alias the caller's list, so changes the caller makes to it show up until the
        // first non-empty filter replaces filteredSatellites.
        this.filteredSatellites = satellites;
    }

    @Override
    public int getItemCount() {
        return filteredSatellites.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // charSequence must be non-null, since toString is called on it.
                String charString = charSequence.toString();
                // Built in a local list on the filter's worker thread; publishResults hands it to
                // filteredSatellites on the UI thread, which reads that field.
                List filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy.
                    filteredList = satellites;
                } else {
                    for (SatelliteItem row : (List<SatelliteItem>) satellites) {
                        // name match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())
                            // location match
                                || row.getPosition().toString().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The filtered list replaces the displayed list here, on the UI thread.
                filteredSatellites = (ArrayList) filterResults.values;
                SatelliteCalculator calculator = new SatelliteCalculator();
                // Passes the index of the row with the greatest elevation; recyclerView is only
                // assigned in onAttachedToRecyclerView, so it is null before that runs.
                recyclerView.scrollToPosition(calculator.indexOfHighest(filteredSatellites));
                // A full refresh follows, because the list may have changed size and contents
                // entirely.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored here so that publishResults can scroll the attached list.
        this.recyclerView = recyclerView;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The row is picked with holder.getAdapterPosition(), not the position argument.
        SatelliteItem satellite = (SatelliteItem) filteredSatellites.get(holder.getAdapterPosition());

        ((SatelliteViewHolder) holder).bind(satellite);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, matching the single view type.
        int layout = LayoutIds.satelliteLayout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The adapter's context is passed on, and SatelliteViewHolder.onClick casts it to
        // Activity.
        return new SatelliteViewHolder(view, context);
    }
}
