/*
 * Joins several adapters into one list, each under a text header that this class draws itself.
 * Every position-based method walks the sections in order, subtracting each section's size (its
 * row count plus one for the header) until the position falls inside one. Position 0 of a section
 * is its header, and the rest map to the section's own rows, shifted by one. Sections are only
 * appended, so their order is the order of the addSection calls.
 */
package com.valvara.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections, each a header over the rows of its own adapter. Positions count the
 * headers: a section takes its header's position, then one for each of its rows.
 */
public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Headers use view type 0. Section rows are numbered from 1, so they never clash with it.
     */
    private static final int TYPE_SECTION_HEADER = 0;

    private final Context context;
    private final List<String> headers = new ArrayList<>();
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String header, Adapter adapter) {
        headers.add(header);
        sections.add(adapter);
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 rows, position 4 passes the first section (size 3, so position
        // becomes 1) and lands on the second section's item 0.
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position == 0) {
                return headers.get(i);
            }
            if (position < size) {
                return sections.get(i).getItem(position - 1);
            }
            position -= size;
        }
        // Positions past the last section give null.
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type for headers plus every section's own types, so ListView keeps a separate
        // recycling pool for each of them.
        int total = 1;
        for (Adapter adapter : sections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                // Each section's types are offset by the types of the sections before it. With two
                // sections of one type each, the first section's rows are type 1 and the second's
                // are type 2.
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter adapter = sections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                header.setPadding(padding * 2, padding, padding, padding);
                header.setBackgroundColor(Color.parseColor("#E0E0E0"));
                header.setTextColor(Color.BLACK);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setText(headers.get(i));
                return header;
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
