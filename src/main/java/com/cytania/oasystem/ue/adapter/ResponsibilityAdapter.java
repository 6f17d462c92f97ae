/*
 * Lists a user's group positions, each row with a heading and an optional responsibility text that
 * the user can expand or collapse. The list comes in through the constructor and is read directly,
 * with no setter or notify call. All open and closed state lives in each row's views, not in the
 * adapter. onBindViewHolder sets that state to closed and installs a fresh toggle listener on
 * every bind. Rows whose responsibility text is empty get no toggle at all.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.GroupDetailVO;

import java.util.ArrayList;

public class ResponsibilityAdapter extends RecyclerView.Adapter<ResponsibilityAdapter.ViewHolder> {
    public ArrayList<GroupDetailVO> groups = null;
    Activity activity;

    public ResponsibilityAdapter(ArrayList<GroupDetailVO> groups, Activity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_responsibility, parent, false);
        // No click handler is set on the whole row; only responsibilityLayout reacts, and only
        // when there is text to show.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupDetailVO groupDetailVO = groups.get(position);
        // The company, department and position names are joined with hyphens, so "A", "B" and "C"
        // give "A-B-C".
        holder.nameView.setText(groupDetailVO.getCompanyName() + "-" + groupDetailVO.getDepartmentName() + "-" + groupDetailVO.getPositionName());
        holder.contextView.setText(groupDetailVO.getResponsibility());
        // getResponsibility must not return null, because equals is called on it. An empty text
        // hides the detail section and the arrow icon, and takes off a toggle that a reused row
        // still carries.
        if (groupDetailVO.getResponsibility().equals("")) {
            holder.positionLayout.setVisibility(View.GONE);
            holder.statusIconView.setVisibility(View.GONE);
            holder.responsibilityLayout.setOnClickListener(null);
        } else {
            // A row starts closed with its arrow shown, whatever the reused row showed before.
            holder.positionLayout.setVisibility(View.GONE);
            holder.statusIconView.setVisibility(View.VISIBLE);
            holder.statusIconView.setImageResource(R.mipmap.triangle_down);
            // A new listener is made on each bind and replaces the previous one. It captures this
            // holder, so it always toggles the views of the row it is attached to.
            holder.responsibilityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only while the section and all of its ancestors are visible,
                    // so the first tap after a bind always opens, because the bind left the
                    // section GONE.
                    if (holder.positionLayout.isShown()) {
                        holder.positionLayout.setVisibility(View.GONE);
                        holder.statusIconView.setImageResource(R.mipmap.triangle_down);
                    } else {
                        holder.positionLayout.setVisibility(View.VISIBLE);
                        holder.statusIconView.setImageResource(R.mipmap.triangle_up);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        /**
         * Private yet still reachable from the adapter, because Java lets an enclosing class use a
         * nested class's private members.
         */
        private ImageView statusIconView;
        public TextView contextView;
        public LinearLayout responsibilityLayout;
        public LinearLayout positionLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_item_resname);
            statusIconView = (ImageView) itemView.findViewById(R.id.img_item_resstatus);
            contextView = (TextView) itemView.findViewById(R.id.tv_item_rescontext);
            responsibilityLayout = (LinearLayout) itemView.findViewById(R.id.ly_item_responsibility);
            positionLayout = (LinearLayout) itemView.findViewById(R.id.ly_item_responsibility_position);

        }
    }
}
