/*
 * Stand-in for the segmented control widget's SegmentViewHolder, not the real library: one
 * segment (child view) of the stand-in SegmentedControl, by its position from the left.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

public class SegmentViewHolder {

    private final int absolutePosition;

    public SegmentViewHolder(int absolutePosition) {
        this.absolutePosition = absolutePosition;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }
}
