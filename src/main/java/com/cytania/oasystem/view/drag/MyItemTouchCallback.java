package com.cytania.oasystem.view.drag;

/** Holds the listener of a draggable list (WorkAdapter implements it). */
public class MyItemTouchCallback {

    public interface ItemTouchListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
