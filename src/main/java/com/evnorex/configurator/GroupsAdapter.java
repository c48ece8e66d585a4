/*
 * Binds a caller-owned list of Group objects to grid cells. Each cell shows the title and has
 * Glide load the group's image string into its ImageView. A tap parses the group's link into a Uri
 * and asks the system to view it.
 */
package com.evnorex.configurator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of groups, image and title; a tap opens the group's link.
 */
public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

    Activity context;
    ArrayList<Group> groups;
    boolean admin;

    public GroupsAdapter(Activity context, ArrayList<Group> groups, boolean admin) {
        this.context = context;
        this.groups = groups;
        this.admin = admin;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener created below reads the group of this bind.
        final Group group = groups.get(position);
        holder.title.setText(group.getTitle());
        // Glide.with(Activity) ties the load to the activity's lifecycle, so requests stop with
        // the screen.
        Glide.with(context).load(group.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app can open the link; a toast says so instead.
                try {
                    // ACTION_VIEW lets whichever installed app handles that kind of Uri open it,
                    // for example a browser for a web address.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(group.getLink())));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No app found to open this link!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list handed to the constructor, which the caller fills and owns.
        return groups.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
