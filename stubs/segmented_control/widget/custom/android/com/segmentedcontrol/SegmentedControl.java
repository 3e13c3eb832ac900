/*
 * Stand-in for the segmented control widget (segmented_control.widget.custom.android.com
 * .segmentedcontrol), not the real library: a LinearLayout whose child views (declared inside it
 * in XML) are its segments, laid out in one row. Tapping a segment, or setSelectedSegment, selects
 * it (View.setSelected) and tells every listener: first the segment that lost the selection
 * (isSelected false), then the selected one (isReselected true when it already was).
 */
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SegmentedControl extends LinearLayout {

    private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
    private int selectedPosition = -1;

    public SegmentedControl(Context context) {
        super(context);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View segment) {
                select(indexOfChild(segment));
            }
        });
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener listener) {
        listeners.add(listener);
    }

    /** The segments form a single row, so row is 0 and column is the segment's position. */
    public void setSelectedSegment(int row, int column) {
        select(row * getChildCount() + column);
    }

    private void select(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous != -1 && previous != position) {
            getChildAt(previous).setSelected(false);
            notifyListeners(previous, false, false);
        }
        getChildAt(position).setSelected(true);
        notifyListeners(position, true, previous == position);
    }

    private void notifyListeners(int position, boolean isSelected, boolean isReselected) {
        SegmentViewHolder holder = new SegmentViewHolder(position);
        for (OnSegmentSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onSegmentSelected(holder, isSelected, isReselected);
        }
    }
}
