/*
 * Shows a list of Chop records in a RecyclerView, one item_commonseal_list row per entry, and
 * opens AddCommonSealActivity for the row whose button is tapped. getItemCount reports the list
 * size. onCreateViewHolder inflates a row and caches its views in a ViewHolder. onBindViewHolder
 * fills those views for a position and wires the button.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Chop;
import com.cytania.oasystem.ue.ui.AddCommonSealActivity;

import java.util.List;

public class ChopListAdapter extends RecyclerView.Adapter<ChopListAdapter.ViewHolder> {

    /**
     * This is the caller's list reference, read on every bind and count, so changes the caller
     * makes to it show only after the adapter is notified.
     */
    private List<Chop> chops = null;
    private Activity activity;

    public ChopListAdapter(Activity activity, List<Chop> chops) {
        this.activity = activity;
        this.chops = chops;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent's
        // layout params still apply to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commonseal_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        holder.chopNameView.setText(chops.get(pos).getName());
        holder.chopDescView.setText(chops.get(pos).getDescription());
        holder.storeNameView.setText(chops.get(pos).getStore_personName());
        holder.subjectNameView.setText(chops.get(pos).getSubject_personName());
        // The listener is replaced on each bind, so a recycled holder does not keep an earlier
        // row's handler. It reads chops at tap time using the bound position.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddCommonSealActivity.class);
                // The name and id go out as extras under the keys chopname and chopid, and the
                // started activity must read them by the same keys.
                intent.putExtra("chopname",chops.get(pos).getName());
                intent.putExtra("chopid",chops.get(pos).getChop_Id());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chops.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView chopNameView;
        public TextView chopDescView;
        public TextView storeNameView;
        public TextView subjectNameView;
        public Button submitButton;

        public ViewHolder(View itemView) {
            super(itemView);
            chopNameView = (TextView) itemView.findViewById(R.id.chopname);
            chopDescView = (TextView) itemView.findViewById(R.id.chopdesc);
            storeNameView = (TextView) itemView.findViewById(R.id.boaguan);
            subjectNameView = (TextView) itemView.findViewById(R.id.shenhen);
            submitButton = (Button) itemView.findViewById(R.id.tv_submit);
        }
    }
}
