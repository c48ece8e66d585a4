/*
 * Shows tricks from the "tricks" node of Firebase Realtime Database in a RecyclerView, and opens
 * AddTrickActivity from a floating button. onViewCreated builds the adapter over the tricks list
 * before starting getTricks. The listener in getTricks refills tricks and allTricks on every
 * database change, and search narrows tricks down from allTricks by title. onDestroyView removes
 * that listener, so it depends on getTricks having set q and listener first.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PostsFragment extends Fragment {

    /**
     * The list given to the adapter. The database listener and search both change it in place and
     * then notify the adapter.
     */
    ArrayList<Object> tricks = new ArrayList<>();
    TricksAdapter adapter;
    /**
     * Kept with listener so onDestroyView can detach the exact listener that getTricks registered.
     */
    Query q;
    ValueEventListener listener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posts,container,false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created before getTricks so the listener always finds an adapter to notify.
        adapter = new TricksAdapter(getContext(),tricks);
        recyclerView.setAdapter(adapter);

        getTricks();

        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),AddTrickActivity.class));
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops database updates once the view is gone. q and listener are set here only because
        // onViewCreated ran getTricks.
        q.removeEventListener(listener);
    }

    // full list of loaded tricks; "tricks" holds the currently shown (filtered) ones
    ArrayList<Object> allTricks = new ArrayList<>();
    /**
     * Matches case-sensitively on the first slide's title only: key "Chat" keeps "Chat backup" but
     * not "chat tips". An empty key restores every trick, since contains("") is true.
     */
    void search(String key){
        tricks.clear();
        for (int i = 0; i < allTricks.size();i++){
            Trick trick = (Trick)allTricks.get(i);
            if(trick.getTitle().contains(key))
                tricks.add(trick);

        }
        adapter.notifyDataSetChanged();
    }


    void getTricks(){

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        q = database.getReference().child("tricks");
        listener = q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               try {
                   // Both lists are cleared first because a value listener receives the whole node
                   // again on each change, not just the difference.
                   tricks.clear();
                   allTricks.clear();
                   adapter.notifyDataSetChanged();
                   // Each child is one trick: subnodes "1" to "5", each with ad, title, content,
                   // bg and image, plus an id child.
                   Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                   for (DataSnapshot shot : snap) {
                       Trick trick = new Trick();
                       trick.setAd((Boolean) shot.child("1").child("ad").getValue());
                       trick.setAd2((Boolean) shot.child("2").child("ad").getValue());
                       trick.setAd3((Boolean) shot.child("3").child("ad").getValue());
                       trick.setAd4((Boolean) shot.child("4").child("ad").getValue());
                       trick.setAd5((Boolean) shot.child("5").child("ad").getValue());

                       // getValue returns null for a missing child, so toString throws. The catch
                       // then ends the loop, keeping the tricks read so far and skipping the final
                       // notify.
                       trick.setTitle(shot.child("1").child("title").getValue().toString());
                       trick.setTitle2(shot.child("2").child("title").getValue().toString());
                       trick.setTitle3(shot.child("3").child("title").getValue().toString());
                       trick.setTitle4(shot.child("4").child("title").getValue().toString());
                       trick.setTitle5(shot.child("5").child("title").getValue().toString());

                       trick.setContent(shot.child("1").child("content").getValue().toString());
                       trick.setContent2(shot.child("2").child("content").getValue().toString());
                       trick.setContent3(shot.child("3").child("content").getValue().toString());
                       trick.setContent4(shot.child("4").child("content").getValue().toString());
                       trick.setContent5(shot.child("5").child("content").getValue().toString());

                       trick.setColor(shot.child("1").child("bg").getValue().toString());
                       trick.setColor2(shot.child("2").child("bg").getValue().toString());
                       trick.setColor3(shot.child("3").child("bg").getValue().toString());
                       trick.setColor4(shot.child("4").child("bg").getValue().toString());
                       trick.setColor5(shot.child("5").child("bg").getValue().toString());

                       trick.setImage(shot.child("1").child("image").getValue().toString());
                       trick.setImage2(shot.child("2").child("image").getValue().toString());
                       trick.setImage3(shot.child("3").child("image").getValue().toString());
                       trick.setImage4(shot.child("4").child("image").getValue().toString());
                       trick.setImage5(shot.child("5").child("image").getValue().toString());
                       trick.setId(shot.child("id").getValue().toString());
                       Log.d("Shot", "Shot " + shot);
                       tricks.add(trick);
                       // Each trick goes into both lists, so a later search can filter from the
                       // full set.
                       allTricks.add(trick);
                   }
                   if (adapter != null)
                       adapter.notifyDataSetChanged();
               }catch (Exception e){
                   e.printStackTrace();
               }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
