/*
 * Adds swipe-left-to-delete to a list backed by app.satellite.list.SatelliteAdapter, which is a
 * different class from the SatelliteAdapter in this package. A completed swipe passes the row's
 * adapter position to adapter.removeItem. While the row moves, onChildDraw paints a red background
 * that trails the row by 20 pixels and draws a delete icon centred vertically within the row's
 * height.
 */
package satellites;

import app.satellite.list.SatelliteAdapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private SatelliteAdapter adapter;
    private final ColorDrawable background;
    private Drawable deleteIcon;

    public SwipeToDeleteCallback(SatelliteAdapter adapter) {
        // Drag flags of 0 disable reordering, and only LEFT swipes are enabled.
        super(0, ItemTouchHelper.LEFT);
        this.adapter = adapter;
        this.background = new ColorDrawable(Color.parseColor("#B40000"));
        // The icon is loaded once, through the adapter's context, and reused for every frame.
        this.deleteIcon = ContextCompat.getDrawable(this.adapter.getContext(), DrawableIds.deleteIcon);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false; // Not used
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's current adapter position is used, and it reaches removeItem unchanged.
        int position = viewHolder.getAdapterPosition();
        adapter.removeItem(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        if (dX > 0) { // Swipe to the right
            // The background runs 20 pixels past the row's moving edge. For example, a row with
            // its left edge at 0 and dX 100 fills 0 to 120.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX + 20, itemView.getBottom());
        } else if (dX < 0) { // Swipe to the left
            // For a row whose right edge is at 1080 and dX -100, the background fills 960 to 1080.
            background.setBounds(itemView.getRight() + (int) dX - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            // Empty bounds make the background draw nothing when the row is at rest.
            background.setBounds(0, 0, 0, 0);
        }
        background.draw(c);

        // Centres the icon vertically. A 120-pixel row with a 48-pixel icon gives a margin of 36,
        // so the icon spans top+36 to top+84.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
        if (dX > 0) { // Swipe to the right
            int iconLeft = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getLeft() + iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX + 20, itemView.getBottom());
        } else if (dX < 0) { // Swipe to the left
            // The icon sits one margin in from the right edge. With right 1080, margin 36 and
            // width 48, it spans 996 to 1044.
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background bounds are set again, before the final draw calls.
            background.setBounds(itemView.getRight() + (int) dX - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // no swipe
            background.setBounds(0, 0, 0, 0);
        }

        // The background is drawn before the icon, so the icon appears on top of it.
        background.draw(c);
        deleteIcon.draw(c);
    }
}
