/*
 * Shows work entries as a RecyclerView of icon-and-name tiles. It implements
 * MyItemTouchCallback.ItemTouchListener, whose onItemMove and onItemDismiss reorder and remove
 * items in the list. Each of those is followed by the matching notify call so RecyclerView updates
 * only the affected rows. When a holder is made, its tile height is set to a third of the screen
 * width.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.WorkItem;
import com.cytania.oasystem.view.drag.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;

public class WorkAdapter extends RecyclerView.Adapter
        implements MyItemTouchCallback.ItemTouchListener {

    /**
     * Public and held by reference, so moves and removals change the caller's list.
     */
    public ArrayList<WorkItem> items = null;
    Activity activity;

    public WorkAdapter(ArrayList<WorkItem> items, Activity act) {
        this.items = items;
        activity = act;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A position equal to the list size lies past the last item. In that case the move is
        // dropped and nothing is notified.
        if (fromPosition == items.size() || toPosition == items.size()) return;
        // Adjacent swaps carry the item to its target while the items between shift one step. For
        // example, moving from 1 to 3 does swap(1,2) then swap(2,3), turning [a,b,c,d] into
        // [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes by index. notifyItemRemoved then lets RecyclerView shift the later rows without
        // rebinding the whole list.
        items.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public WorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflated against the parent but not attached to it. This gives the view layout parameters
     * that the holder can then resize.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work, parent, false);
        return new ViewHolder(itemView);

    }

    public void bindItem(ViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        holder.imageView.setImageResource(items.get(position).getImg());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            //动态设置item的高度
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The height is derived from the screen width, not its height. On a 1080-pixel-wide
            // screen each tile is 360 pixels tall.
            Display display = wm.getDefaultDisplay();
            int height = display.getWidth();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = height / 3;
            itemView.setLayoutParams(layoutParams);



            nameText = (TextView) itemView.findViewById(R.id.item_text);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
