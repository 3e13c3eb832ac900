/*
 * Holds one satellite row. bind shows the row's name and position and colors it by elevation. A
 * tap saves the satellite to shared preferences and finishes the activity, and a long press opens
 * the add screen in edit mode. The context passed in must be an Activity for taps and a
 * FragmentActivity for long presses, as the casts require.
 */
package app.satellite.list;

import satellites.SatelliteItem;
import satellites.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelin.satfinder.fragments.fragment_addSatellite;

import java.util.List;
import java.util.Locale;

class SatelliteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    List items;
    Context context;
    /**
     * Set by bind and read by both click handlers, so a holder must be bound before it is tapped.
     */
    SatelliteItem satellite;
    private TextView nameView;
    private TextView positionView;

    public SatelliteViewHolder(View itemView, Context context)
    {
        super(itemView);
        nameView = itemView.findViewById(ViewIds.nameView);
        positionView = itemView.findViewById(ViewIds.positionView);
        this.context = context;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(SatelliteItem satellite)
    {
        this.satellite = satellite;
        nameView.setText(satellite.getName());

        // Non-negative positions print as east, negative ones as west with the sign dropped: 19.2
        // shows "19.2 °E" and -5.0 shows "5.0 °W". The default locale sets the decimal separator.
        if (satellite.getPosition() >= 0)
        {
            positionView.setText(String.format(Locale.getDefault(), "%.1f \u00b0E", satellite.getPosition()));
        }
        else
        {
            positionView.setText(String.format(Locale.getDefault(), "%.1f \u00b0W", -satellite.getPosition()));
        }

        // A negative elevation marks the row red; otherwise both texts use the dark default color.
        if (satellite.getElevation() < 0)
        {
            positionView.setTextColor(Color.RED);
            nameView.setTextColor(Color.RED);
        }
        else
        {
            positionView.setTextColor(Color.parseColor("#212121"));
            nameView.setTextColor(Color.parseColor("#212121"));
        }
    }

    @Override
    public void onClick (View itemView) {

        nameView.setTextColor(Color.parseColor("#D1D3D4"));
        positionView.setTextColor(Color.parseColor("#D1D3D4"));
        itemView.setBackgroundColor(Color.parseColor("#212121"));

        // The name and position go to the "MyPref" file; the position passes through its text into
        // a float, e.g. 19.2 becomes 19.2f.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("satellite_name", satellite.getName());
        editor.putFloat("satellite_position", Float.parseFloat(satellite.getPosition().toString()));
        // commit writes synchronously, so the values are stored before finish() closes the
        // activity.
        editor.commit();
        ((Activity)context).finish();
    }

    @Override
    public boolean onLongClick (View itemView) {
        // editMode, name and position tell the add screen which satellite is being edited.
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", true);
        bundle.putString("name", satellite.getName());
        bundle.putDouble("position", satellite.getPosition());
        Fragment fragment = new fragment_addSatellite();
        fragment.setArguments(bundle);

        FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.satelliteFragmentContainer, fragment).addToBackStack("add");
        ft.commit();
        // Returning true consumes the long press, so onClick does not also run for it.
        return true;
    }
}
