/*
 * Turns a caller-owned list of AppMenu tiles into RecyclerView items inflated from item_menu. Each
 * tap hands the bound position to the IMyViewHolderClicks listener given at construction, and the
 * caller maps that index to an action. The adapter itself holds no selection state.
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
 * Grid of icon-and-title tiles; a tap hands the tile's position to the listener.
 */
public class GridMenuAdapter extends RecyclerView.Adapter<GridMenuAdapter.ViewHolder> {

    Context context;
    ArrayList<AppMenu> menus;
    IMyViewHolderClicks listener;

    /**
     * The list is held by reference, so tiles the caller adds later show up.
     */
    public GridMenuAdapter(Context context, ArrayList<AppMenu> menus, IMyViewHolderClicks listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes menus directly, so menus must hold at least getItemCount entries
        // whenever a bind runs.
        AppMenu menu = menus.get(position);
        holder.icon.setImageResource(menu.getIcon());
        holder.title.setText(menu.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured when this holder was last bound; each
                // new bind replaces the listener with one for the new position.
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so HomeActivity's five entries give five
        // tiles.
        return menus.size();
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
