/*
 * Displays one SatelliteItem's name and position, and turns a tap into a selection. On a tap the
 * row is recoloured, the name and position are committed to the "MyPref" shared preferences, and
 * the hosting activity finishes. Long presses are consumed without any action.
 */
package satellites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

class SatelliteViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    Context context;
    List satelliteList;
    private TextView nameView;
    private TextView positionView;
    /**
     * Set by bind, and onClick reads the name and position from it.
     */
    SatelliteItem satellite;

    public SatelliteViewHolder(View itemView, Context context) {
        super(itemView);
        nameView = itemView.findViewById(ViewIds.nameView);
        positionView = itemView.findViewById(ViewIds.positionView);
        this.context = context;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(SatelliteItem satellite) {
        this.satellite = satellite;
        nameView.setText(satellite.getName());
        // Positions of 0 and above show as east. Negative ones drop their sign and show as west,
        // with one decimal in the default locale: -30.0 shows as "30.0 °W" and 19.2 as "19.2 °E".
        if(satellite.getPosition() >= 0) positionView.setText(String.format(Locale.getDefault(),"%.1f °E",satellite.getPosition()));
        else positionView.setText(String.format(Locale.getDefault(),"%.1f °W",-satellite.getPosition()));
    }

    @Override
    public void onClick(final View v) {
        nameView.setTextColor(Color.parseColor("#D1D3D4"));
        positionView.setTextColor(Color.parseColor("#D1D3D4"));
        v.setBackgroundColor(Color.parseColor("#212121"));
        // The application context's preferences are used, so the stored keys are shared across the
        // app under the name "MyPref".
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPref.edit();
        myEdit.putString("satellite_name", satellite.getName());
        // The position goes through Double's text and back as a float, so it is stored at float
        // precision.
        myEdit.putFloat("satellite_position", Float.parseFloat(satellite.getPosition().toString()));
        // commit writes synchronously, so the selection is saved before the activity finishes on
        // the next line.
        myEdit.commit();
        ((Activity) context).finish();
    }

    @Override
    public boolean onLongClick(final View v) {
        // Returning true consumes the long press, so a long press produces no selection.
        return true;
    }
}
