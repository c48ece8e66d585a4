/*
 * Binds a list of SuggestedApp objects to rows inflated from item_result, one row per list entry,
 * each showing the app's icon, name and package name. Tapping a row stores its app in the shared
 * static MyUtil.application and then starts DetailActivity, so that field has to be set before the
 * start call. The list is held by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.evnorex.configurator;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The suspicious apps of a scan; a tap opens DetailActivity for the app.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    Activity context;
    ArrayList<SuggestedApp> apps;

    public ResultAdapter(Activity context, ArrayList<SuggestedApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params but leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so that the click listener captures this row's app, not a position that
        // may point elsewhere once the holder is rebound.
        final SuggestedApp app = apps.get(position);
        // The icon is null when SuggestedApp could not load it, and setImageDrawable(null) then
        // leaves the image view empty.
        holder.icon.setImageDrawable(app.getIcon());
        holder.appName.setText(app.getAppName());
        holder.packageName.setText(app.getPackageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DetailActivity reads the app to show from MyUtil.application.
                MyUtil.application = app;
                context.startActivity(new Intent(context, DetailActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the three views once per inflated row, so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName, packageName;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            appName = (TextView) view.findViewById(R.id.app_name);
            packageName = (TextView) view.findViewById(R.id.package_name);
        }
    }
}
