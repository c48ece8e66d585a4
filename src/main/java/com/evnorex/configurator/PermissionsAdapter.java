/*
 * Shows row i as icons.get(i) beside names.get(i). The two lists are filled by the caller, and
 * only names decides how many rows there are.
 */
package com.evnorex.configurator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row per risky permission; icons and names are index-aligned.
 */
public class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.ViewHolder> {

    Context context;
    ArrayList<Integer> icons;
    ArrayList<String> names;

    public PermissionsAdapter(Context context, ArrayList<Integer> icons, ArrayList<String> names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // icons must hold at least as many entries as names, or binding the extra rows throws
        // IndexOutOfBoundsException.
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        // Example: three names and two icons give three rows, and binding the third row throws on
        // icons.get(2).
        return names.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
