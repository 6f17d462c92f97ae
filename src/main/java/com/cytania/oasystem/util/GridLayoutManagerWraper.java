/*
 * Grid layout manager whose only change is catching IndexOutOfBoundsException thrown during a
 * layout pass.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Swallows RecyclerView's "Inconsistency detected" IndexOutOfBoundsException during layout. */
public class GridLayoutManagerWraper extends GridLayoutManager {
    public GridLayoutManagerWraper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is printed and dropped, so that layout pass ends unfinished instead of
            // crashing the app.
            e.printStackTrace();
        }
    }
}
