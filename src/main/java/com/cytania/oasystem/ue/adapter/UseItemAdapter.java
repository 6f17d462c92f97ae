/*
 * Lists the expense items being entered, one row per Money, each with usage, amount, a picture
 * grid and a delete control. Each bind stores the row's index in the Money itself. The delete
 * handler reads that index back, removes the item from the shared list, redraws, and sends an
 * empty message with code 2 to the Handler given at construction. setItems swaps in a new list and
 * redraws.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Money;
import com.cytania.oasystem.view.MyGridView;

import java.util.List;

public class UseItemAdapter extends BaseAdapter {
    /**
     * Held by reference, so deleting a row removes it from the caller's list too.
     */
    private List<Money> items = null;
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;

    public UseItemAdapter(List<Money> items, Context act, Handler handler) {
        this.items = items;
        context = act;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Money> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.list_useitem, null);
            holder.usageText = (TextView) itemView.findViewById(R.id.et_use);
            holder.amountText = (TextView) itemView.findViewById(R.id.et_money);
            holder.deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            holder.picGrid = (MyGridView) itemView
                    .findViewById(R.id.gridview);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final Money money = items.get(position);
        // The index is refreshed on every bind. After a removal, notifyDataSetChanged rebinds the
        // rows, so each Money again holds its current index.
        money.setPosition(position);
        holder.deleteButton.setTag(position);

        holder.usageText.setText(money.getUsage());
        holder.amountText.setText(money.getAmount() + "");
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the index saved at bind time. For example, a row bound at position 2
                // removes items.get(2).
                int p = money.getPosition();
                items.remove(items.get(p));
                notifyDataSetChanged();
                // Sent after the list has already shrunk, so whatever handles the message sees the
                // shortened list.
                handler.sendEmptyMessage(2);
            }
        });
        // A new PictureAdapter is made on each bind from the item's pics. It copies the list, so
        // later changes to the pics show only after a rebind.
        final PictureAdapter pictureAdapter = new PictureAdapter(
                items.get(position).getPics(), context);
        holder.picGrid.setAdapter(pictureAdapter);
        return itemView;
    }

    static public class ViewHolder {
        private TextView usageText;
        private TextView amountText;
        private TextView deleteButton;
        private MyGridView picGrid;
    }
}
