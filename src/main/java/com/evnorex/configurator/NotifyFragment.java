/*
 * Keeps a list in step with the "tips" node through one value listener that lives from
 * onViewCreated to onDestroyView. Every change rebuilds the whole list and redraws the adapter. To
 * edit, the chosen post is handed to AddPostActivity through the static MySession.post, not
 * through the intent, with only an "edit" flag as extra.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * The admin's list of posts in the "tips" table: the button adds a post, a tap edits one.
 */
public class NotifyFragment extends Fragment {

    /**
     * Filled only by the listener in getPosts and read by position in PostAdapter.
     */
    ArrayList<Post> posts = new ArrayList<>();
    PostAdapter adapter = new PostAdapter();
    /**
     * Both are set by getPosts, which onViewCreated calls, so they are ready when onDestroyView
     * detaches the same listener.
     */
    Query query;
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        getPosts();

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddPostActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops database updates from reaching the adapter after the view is
        // gone.
        query.removeEventListener(listener);
    }

    void getPosts() {
        query = FirebaseDatabase.getInstance().getReference().child("tips");
        // addValueEventListener returns the listener it was given, which is stored for removal.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Each change delivers the whole "tips" node, so the list is rebuilt from
                    // scratch rather than patched.
                    posts.clear();
                    adapter.notifyDataSetChanged();
                    for (DataSnapshot shot : dataSnapshot.getChildren()) {
                        Post post = new Post();
                        // Every child needs all four fields: a missing one makes getValue return
                        // null and toString throw, and the catch ends the loop for that change.
                        post.setId(shot.child("id").getValue().toString());
                        post.setTitle(shot.child("title").getValue().toString());
                        post.setContent(shot.child("content").getValue().toString());
                        post.setDate(shot.child("date").getValue().toString());
                        posts.add(post);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Database errors are ignored, so the list keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A row per post (its title); a tap opens the post in AddPostActivity to edit it.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // title view is looked up on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(posts.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the chosen post matches the row
                    // even after the list was rebuilt.
                    MySession.post = posts.get(holder.getAdapterPosition());
                    startActivity(new Intent(getActivity(), AddPostActivity.class).putExtra("edit", true));
                }
            });
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }
}
