/*
 * Shows people to choose from, one row per Person. Each row has the last name and, in full-width
 * brackets, the department of the person's first group entry. Rows are recycled through a
 * ViewHolder kept in the row's tag. Each bind sets both texts, so nothing from a former row
 * remains.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Person;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends BaseAdapter {
    /**
     * The initial empty list is always overwritten by the constructor. getCount therefore relies
     * on the list passed in not being null.
     */
    private List<Person> persons = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public PersonAdapter(Context context, List<Person> persons) {
        this.persons = persons;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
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
            itemView = inflater.inflate(R.layout.item_chooseperson, null);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_person_name);
            holder.responText = (TextView) itemView.findViewById(R.id.tv_person_respon);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        Person person = persons.get(position);
        holder.nameText.setText(person.getLastName());
        // The department comes from the first group entry only. It is left blank when the list is
        // null or empty.
        if (person.getGroupDetailVOs() != null && person.getGroupDetailVOs().size() > 0) {
            holder.responText.setText("（" + person.getGroupDetailVOs().get(0).getDepartmentName() + "）");
        } else {
            holder.responText.setText("");
        }
        return itemView;
    }


    /**
     * Views of one row, found once on inflation and reused through the row's tag.
     */
    static class ViewHolder {
        TextView nameText;
        TextView responText;
    }
}
