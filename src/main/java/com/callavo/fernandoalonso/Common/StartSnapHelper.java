/*
 * When a scroll settles, the RecyclerView asks findSnapView which child to align and then
 * calculateDistanceToFinalSnap how far to move it. The distance is the gap between the child's
 * decorated start and the start edge inside the padding. Both methods share two OrientationHelpers
 * that are created on first use and reused on later calls.
 */
package com.callavo.fernandoalonso.Common;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * SnapHelper that snaps the nearest item to the start edge of the RecyclerView instead of its
 * center.
 */
public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper, horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the horizontal distance and index 1 the vertical one; an axis the layout
        // manager cannot scroll stays 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Other layout managers fall back to LinearSnapHelper's center snapping.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return getStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return getStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        }

        return super.findSnapView(layoutManager);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // For example, a decorated start at 40 with a start padding of 16 gives 24, so the list
        // scrolls 24 pixels to bring the item to the edge; an item partly past the start edge
        // gives a negative distance.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Returns the first visible item when more than half of it shows, otherwise the item after it.
     * At the end of the list nothing is snapped, so the last item can be fully shown.
     */
    private View getStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstChild = linearLayoutManager.findFirstVisibleItemPosition();

        // An empty list, or one not laid out yet, has no item to snap to.
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }

        boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

        if (isLastItem) {
            return null;
        }

        View child = layoutManager.findViewByPosition(firstChild);

        // For an item 200 pixels long whose decorated end is at 120, 120 >= 100, so that item is
        // kept; an end at 80 means less than half shows, and the next item is chosen instead.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
            return child;
        } else {
            // findViewByPosition returns null when the next item is not laid out, and then nothing
            // is snapped.
            return layoutManager.findViewByPosition(firstChild + 1);
        }
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
