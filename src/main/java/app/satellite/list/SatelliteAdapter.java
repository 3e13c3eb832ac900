/*
 * RecyclerView adapter that shows SatelliteItem rows and filters them by a search string. items is
 * the caller's list, shared by reference, and filteredItems is what is displayed. They are the
 * same list until a filter replaces filteredItems. SatelliteViewHolder binds the rows, and
 * removeItem deletes by displayed position. publishResults scrolls the attached RecyclerView, so
 * the adapter must be attached before a filter completes.
 */
package app.satellite.list;

import satellites.LayoutIds;
import satellites.SatelliteItem;
import satellites.SatelliteCalculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SatelliteAdapter extends RecyclerView.Adapter implements Filterable
{

    Context context; public Context getContext() {return context;}
    /**
     * filteredItems starts as the same object as items, so changes to items show until a filter
     * runs.
     */
    List items, filteredItems;
    /**
     * Set in onAttachedToRecyclerView; publishResults uses it to scroll.
     */
    RecyclerView recyclerView;

    public SatelliteAdapter(Context c, List itms)
    {
        context = c;
        items = itms;
        filteredItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate( LayoutIds.satelliteLayout, parent, false);
        return new SatelliteViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Reads the holder's current adapter position rather than the bind argument.
        SatelliteItem item = (SatelliteItem) filteredItems.get(holder.getAdapterPosition());
        ((SatelliteViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() { return filteredItems.size(); }

    /**
     * Every row uses the one view type, so all holders share one layout.
     */
    @Override
    public int getItemViewType(int position) {return 0;}

    /**
     * position indexes the displayed list. The entry there is saved through SatelliteCalculator,
     * then that entry is removed from the displayed list and from items.
     */
    public void removeItem (int position) {
        new SatelliteCalculator().deleteSatellite(((SatelliteItem) filteredItems.get(position)).getName(), ((SatelliteItem) filteredItems.get(position)).getPosition(), context);
        items.remove (filteredItems.remove (position)); notifyItemRemoved (position);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                // Built in a local list on the filter's worker thread; only publishResults, on the
                // UI thread, assigns filteredItems.
                List filteredList = new ArrayList<>();

                // An empty query shows items itself rather than a copy, so later changes to items
                // reach the display too.
                if (charString.isEmpty()) {

                    filteredList = items;

                } else {

                    for (SatelliteItem s : (List<SatelliteItem>) items) {

                        // A row matches when its name contains the query case-insensitively, or
                        // when its position's Double text contains it exactly: "19" matches 19.2
                        // ("19.2"), and "sat" matches "Sat A".
                        if (s.getName().toLowerCase().contains(charString.toLowerCase())
                                ||
                                s.getPosition().toString().contains(constraint)) {

                            filteredList.add(s);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Scrolls to indexOfHighest of the filtered rows before notifying the adapter.
                filteredItems = (ArrayList<SatelliteItem>) results.values;
                SatelliteCalculator calculator = new SatelliteCalculator();

                recyclerView.scrollToPosition(calculator.indexOfHighest(filteredItems));

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView r) {

        super.onAttachedToRecyclerView(r);
        recyclerView = r;
    }
}
