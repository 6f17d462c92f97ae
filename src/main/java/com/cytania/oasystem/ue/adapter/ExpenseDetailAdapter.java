/*
 * Shows a read-only list of expense items, one row per Money, with its usage, its amount and a
 * grid of pictures. Rows are recycled through a ViewHolder kept in the row's tag. On each bind the
 * picture grid gets a fresh PictureAdapter built from one picture group of the item's list, or no
 * adapter when there is no such group.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Money;
import com.cytania.oasystem.view.MyGridView;

import java.util.List;

public class ExpenseDetailAdapter extends BaseAdapter {

    /**
     * Public and held by reference, so code outside the adapter can replace or change the rows.
     * getCount assumes it is not null.
     */
    public List<Money> items = null;
    Activity activity;
    private LayoutInflater inflater;

    public ExpenseDetailAdapter(List<Money> items, Activity act) {
        this.items = items;
        activity = act;
        inflater = LayoutInflater.from(activity);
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater
                    .inflate(R.layout.baoxiaodetail_item, null);
            holder.usageText = (TextView) itemView.findViewById(R.id.item_use);
            holder.amountText = (TextView) itemView.findViewById(R.id.item_money);
            holder.picGrid = (MyGridView) itemView
                    .findViewById(R.id.gridview);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        Money money = items.get(position);
        holder.usageText.setText(money.getUsage());
        // Appending "" turns the amount into text whatever its numeric type. A bare int passed to
        // setText would be read as a string resource id instead.
        holder.amountText.setText(money.getAmount() + "");

        // Each item holds the picture groups of all rows; the grid gets the group at this row's
        // position when the list has one. Otherwise the grid is emptied, so a recycled row does
        // not keep the pictures of the row it showed before.
        if (items.get(position).getList() != null && items.get(position).getList().size() > position) {
            PictureAdapter pictureAdapter = new PictureAdapter(
                    items.get(position).getList().get(position), activity);
            holder.picGrid.setAdapter(pictureAdapter);
        } else {
            holder.picGrid.setAdapter(null);
        }


        return itemView;
    }

    /**
     * Views of one row, found once when it is inflated and then reached through the row's tag.
     */
    static class ViewHolder {
        public TextView usageText;
        public TextView amountText;
        public MyGridView picGrid;
    }
}
