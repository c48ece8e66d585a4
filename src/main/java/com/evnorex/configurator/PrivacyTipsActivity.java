/*
 * Lists tips loaded live from the Firebase Realtime Database node "tricks", with a banner ad and a
 * search box that filters the list by title. getTricks attaches a value listener that rebuilds
 * allTricks and tricks on each update. searchTips then refills tricks, the list the adapter shows,
 * with the matching entries from allTricks. The query and listener are kept in fields so onDestroy
 * can detach them.
 */
package com.evnorex.configurator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PrivacyTipsActivity extends AppCompatActivity {


    TipsAdapter adapter;
    /**
     * tricks is the list the adapter displays, filtered by the search text. allTricks keeps every
     * loaded entry, so clearing a search can restore the full list.
     */
    ArrayList<Trick> tricks = new ArrayList<>();
    ArrayList<Trick> allTricks = new ArrayList<>();
    Query query;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_tips);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Tricks and Tips");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both refresh paths change tricks in place and then call notifyDataSetChanged on this
        // adapter.
        adapter = new TipsAdapter(this, tricks);
        recyclerView.setAdapter(adapter);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, so each keystroke filters the whole list again.
                searchTips(s.toString());

            }
        });

        getTricks();
    }

    /**
     * Matching ignores case and checks only the first title; for example, the key "LOCK" keeps a
     * trick titled "App lock tips". An empty key matches every entry, because contains("") is
     * true.
     */
    void searchTips(String key) {
        tricks.clear();

        for (int i = 0; i < allTricks.size(); i++) {
            Trick trick = allTricks.get(i);
            if (trick.getTitle().toLowerCase().contains(key.toLowerCase())) {
                tricks.add(trick);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getTricks sets query and listener from onCreate. Detaching here stops updates from
        // reaching the screen after it is gone.
        query.removeEventListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getTricks() {
        query = FirebaseDatabase.getInstance().getReference().child("tricks");
        // addValueEventListener fires once with the current data and again on every change under
        // "tricks" until the screen is destroyed. Each call rebuilds both lists from scratch, so an
        // active search filter is dropped after any remote update.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    tricks.clear();
                    allTricks.clear();
                    // Notifies right after clearing, so the list shows empty before the rebuild.
                    adapter.notifyDataSetChanged();
                    Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                    // Each child is one trick with sub-nodes "1" to "5", each holding ad, title,
                    // content, bg and image, plus an "id".
                    for (DataSnapshot shot : snap) {
                        Trick trick = new Trick();
                        // A missing ad value gives null, which the Boolean cast lets through
                        // without throwing.
                        trick.setAd((Boolean) shot.child( "1" ).child( "ad" ).getValue());
                        trick.setAd2((Boolean) shot.child( "2" ).child( "ad" ).getValue());
                        trick.setAd3((Boolean) shot.child( "3" ).child( "ad" ).getValue());
                        trick.setAd4((Boolean) shot.child( "4" ).child( "ad" ).getValue());
                        trick.setAd5((Boolean) shot.child( "5" ).child( "ad" ).getValue());
                        // A missing title, content, bg, image or id makes getValue() return null
                        // and toString() throw. The catch then ends the loop, so later children
                        // are not added and the final notify is skipped.
                        trick.setTitle(shot.child( "1" ).child("title").getValue().toString());
                        trick.setTitle2(shot.child( "2" ).child("title").getValue().toString());
                        trick.setTitle3(shot.child( "3" ).child("title").getValue().toString());
                        trick.setTitle4(shot.child( "4" ).child("title").getValue().toString());
                        trick.setTitle5(shot.child( "5" ).child("title").getValue().toString());
                        trick.setContent(shot.child( "1" ).child("content").getValue().toString());
                        trick.setContent2(shot.child( "2" ).child("content").getValue().toString());
                        trick.setContent3(shot.child( "3" ).child("content").getValue().toString());
                        trick.setContent4(shot.child( "4" ).child("content").getValue().toString());
                        trick.setContent5(shot.child( "5" ).child("content").getValue().toString());
                        trick.setColor(shot.child( "1" ).child("bg").getValue().toString());
                        trick.setColor2(shot.child( "2" ).child("bg").getValue().toString());
                        trick.setColor3(shot.child( "3" ).child("bg").getValue().toString());
                        trick.setColor4(shot.child( "4" ).child("bg").getValue().toString());
                        trick.setColor5(shot.child( "5" ).child("bg").getValue().toString());
                        trick.setImage(shot.child( "1" ).child("image").getValue().toString());
                        trick.setImage2(shot.child( "2" ).child("image").getValue().toString());
                        trick.setImage3(shot.child( "3" ).child("image").getValue().toString());
                        trick.setImage4(shot.child( "4" ).child("image").getValue().toString());
                        trick.setImage5(shot.child( "5" ).child("image").getValue().toString());
                        trick.setId(shot.child( "id" ).getValue().toString());
                        Log.d("Image ", "Image Shot  " +shot.child( "1" ).child("image").getValue().toString());
                        Log.d("Image ", "Image Shot  " +shot.child( "2" ).child("image").getValue().toString());
                        Log.d("Image ", "Image Shot  " +shot.child( "3" ).child("image").getValue().toString());
                        Log.d("Image ", "Image Shot  " +shot.child( "4" ).child("image").getValue().toString());
                        Log.d("Image ", "Image Shot  " +shot.child( "5" ).child("image").getValue().toString());
                        Log.d("Shot", "Shot " + shot);

                        // The same object goes into both lists, so after a load the shown set
                        // equals the full set.
                        tricks.add(trick);
                        allTricks.add(trick);
                    }

                    if (adapter != null)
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
}
