/*
 * Writes two labels of ARviewOLD_HMS from its public fields, so it has to run on the UI thread.
 */
package core.app.ui.ar;

import com.cytelin.satfinder.hms.ARviewOLD_HMS;

/**
 * Puts the camera view's current azimuth and elevation readouts on screen. The elevation comes
 * from the roll as in ARview_HMS: a roll of -120° reads (120 - 90) % 180 = 30°.
 */
public class ReadoutUpdater implements Runnable {

    public final ARviewOLD_HMS activity;

    public ReadoutUpdater(ARviewOLD_HMS activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast truncates toward zero, so 359.9 shows as 359°.
        activity.azimuthView.setText((int) activity.azimuthDegrees + "°");
        activity.elevationView.setText(String.format("%.1f°", (-activity.rollDegrees - 90) % 180));
    }
}
