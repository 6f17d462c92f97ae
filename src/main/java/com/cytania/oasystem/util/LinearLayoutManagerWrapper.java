/*
 * Layout manager that lays rows out like LinearLayoutManager but keeps one failing layout pass
 * from crashing the app.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Swallows RecyclerView's "Inconsistency detected" IndexOutOfBoundsException during layout. */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
