/*
 * Lists pending approval messages, one item_messagewait row each, showing the requester's name,
 * the request date and a time, then styling the row by the message's business key. Each recognised
 * key sets a fixed title string, an icon, and one colour resource that goes on the title, the
 * detail text and the divider line. The row's kind thus shows through text, picture and colour
 * together. Colours are resolved through the activity passed to the constructor.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.MessageWait;

import java.util.ArrayList;

public class MessageWaitAdapter extends RecyclerView.Adapter<MessageWaitAdapter.ViewHolder> {
    Activity activity;
    /**
     * This list is public and is read on every bind and count.
     */
    public ArrayList<MessageWait> messages = null;

    public MessageWaitAdapter(ArrayList<MessageWait> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messagewait, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        holder.nameView.setText(messages.get(pos).getRequestUserName());
        holder.dateView.setText(messages.get(pos).getRequestDate());

        // createTime is preferred. When it is null or empty, TextUtils.isEmpty sends the row to
        // the request date instead, so such an item shows its request date in both the date and
        // time views.
        if (!TextUtils.isEmpty(messages.get(pos).getCreateTime())) {
            holder.timeView.setText(messages.get(pos).getCreateTime());
        } else {
            holder.timeView.setText(messages.get(pos).getRequestDate());
        }
        // The comparison is exact and case-sensitive: the key must equal one of eight literal
        // names, so Vacation matches but vacation does not.
        String key = messages.get(pos).getBusinessKey();
        if (key.equals("Assignment")) {
            holder.titleView.setText("任务分配");
            // Resources.getColor turns the colour id into an ARGB int at bind time, and each
            // branch makes three such lookups.
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.status_task));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.status_task));
            holder.headImage.setImageResource(R.mipmap.ic_task);
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.status_task));
        } else if (key.equals("Email")) {
            holder.headImage.setImageResource(R.mipmap.ic_mail);
            holder.titleView.setText("邮箱申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.status_mail));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.status_mail));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.status_mail));
        } else if (key.equals("Vacation")) {
            holder.headImage.setImageResource(R.mipmap.ic_holiday);
            holder.titleView.setText("请假申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.status_holiday));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.status_holiday));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.status_holiday));
        } else if (key.equals("Reimbursement")) {
            holder.headImage.setImageResource(R.mipmap.ic_financial);
            holder.titleView.setText("报销申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.status_financial));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.status_financial));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.status_financial));
        } else if (key.equals("Resignation")) {
            holder.headImage.setImageResource(R.mipmap.ic_departure);
            holder.titleView.setText("离职申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.status_departure));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.status_departure));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.status_departure));
        }
        else if(key.equals("Formal")){
            holder.headImage.setImageResource(R.mipmap.note_notice);
            holder.titleView.setText("转正申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.triangle));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.triangle));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.triangle));
        }else if (key.equals("Advance")) {
            holder.headImage.setImageResource(R.mipmap.advance_process);
            holder.titleView.setText("预约报销申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.process_advance));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.process_advance));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.process_advance));
        } else if (key.equals("ChopBorrow")) {
            holder.headImage.setImageResource(R.mipmap.chop_process);
            holder.titleView.setText("公章申请");
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.process_chop));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.process_chop));
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.process_chop));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The five text views, the divider and the icon are looked up once per inflated row and
         * reused on every later bind.
         */
        public TextView nameView, dateView, timeView, titleView, detailView;
        public View lineView;
        public ImageView headImage;

        public ViewHolder(View itemView) {
            super(itemView);
            detailView = (TextView) itemView.findViewById(R.id.tv_mesagewait_lookdetail);
            titleView = (TextView) itemView.findViewById(R.id.tv_mesagewait_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_mesagewait_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_mesagewait_date);
            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
            headImage = (ImageView) itemView.findViewById(R.id.img_message_wait_head);
            // view_line is fetched as a plain View because only its background colour is ever
            // changed.
            lineView = itemView.findViewById(R.id.view_line);
        }
    }
}
