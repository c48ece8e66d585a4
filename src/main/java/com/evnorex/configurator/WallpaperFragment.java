/*
 * Fragment that keeps a two-column grid in step with one database table. onViewCreated reads the
 * arguments, builds an AdminStatusAdapter over two parallel lists of image URLs and ids, and
 * registers a value listener on the table. Each time the table changes, the listener clears both
 * lists and refills them from the table's children. onDestroyView unregisters that listener, so
 * the lists are refilled only while the view exists.
 */
package com.evnorex.configurator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Live grid of the images of one table through AdminStatusAdapter. Arguments: "table" (default
 * "wallpapers") and "admin" (default false; admins delete on tap, others download or share).
 */
public class WallpaperFragment extends Fragment {

    /**
     * Parallel lists in which index i of images and index i of ids belong to the same entry; the
     * adapter holds both by reference.
     */
    ArrayList<String> images = new ArrayList<>(), ids = new ArrayList<>();
    AdminStatusAdapter adapter;
    Query query;
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A fragment built without arguments gets an empty Bundle, so the lookups below fall back
        // to their defaults instead of failing on null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String table = args.getString("table", "wallpapers");
        // getBoolean with no default returns false when "admin" is absent.
        adapter = new AdminStatusAdapter(getActivity(), images, ids, args.getBoolean("admin"), table);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);

        query = FirebaseDatabase.getInstance().getReference().child(table);
        // addValueEventListener returns the listener it was given; keeping it lets onDestroyView
        // remove exactly this one.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    images.clear();
                    ids.clear();
                    adapter.notifyDataSetChanged();
                    for (DataSnapshot shot : dataSnapshot.getChildren()) {
                        // Both are read before either is added, so the two lists stay parallel
                        // when an entry lacks one of them.
                        String image = shot.child("image").getValue().toString();
                        // An entry that lacks id or image yields a null getValue(), and toString
                        // then throws, ending the loop; the catch keeps the entries added before
                        // that point.
                        ids.add(shot.child("id").getValue().toString());
                        images.add(image);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // query and listener are both assigned in onViewCreated, which runs before the view is
        // destroyed.
        query.removeEventListener(listener);
    }
}
