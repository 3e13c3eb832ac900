/*
 * Stand-in for the segmented control widget's OnSegmentSelectedListener, not the real library:
 * told by the stand-in SegmentedControl when a segment gains or loses the selection.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

public interface OnSegmentSelectedListener {

    void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected);
}
