/*
 * Shows the children of the Firebase "groups" node in a two-column grid through GroupsAdapter. A
 * live listener rebuilds the whole list on every change and is removed in onDestroy. Tapping the
 * country text offers the interstitial ad if one has loaded, then opens an email chooser addressed
 * to EMAIL_ADDRESS. The up button acts as back.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class GroupsListActivity extends AppCompatActivity {

    static String EMAIL_ADDRESS = "support@mail.example";
    String ImageDecode;
    Bitmap bitmap;
    ArrayList<Group> groups = new ArrayList<>();
    GroupsAdapter adapter;
    String titleText, linkText;
    int IMG_RESULT = 156, choosed = -1;
    MaterialDialog dialog;
    private InterstitialAd mInterstitialAd;
    Query query;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Groups");

        // The ad is loaded at start and loaded again after each close, so each tap on the country
        // text can find one ready.
        mInterstitialAd = new InterstitialAd(GroupsListActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The adapter holds the same groups list that the listener clears and refills, so
        // notifyDataSetChanged is enough to redraw. It must exist before getGroups runs.
        adapter = new GroupsAdapter(GroupsListActivity.this, groups, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(GroupsListActivity.this, 2));
        recyclerView.setAdapter(adapter);

        getGroups();

        TextView country = (TextView) findViewById(R.id.country);
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                // A failure while launching the email chooser is logged and reported with a toast.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", EMAIL_ADDRESS, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Adding Country in Tools For Whatsapp");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception e) {
                    Log.e("Error", "No Sending app");
                    Toast.makeText(GroupsListActivity.this, "You will need an email client to send email to us", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in getGroups; query and listener are set there, during
        // onCreate.
        query.removeEventListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getGroups() {
        query = FirebaseDatabase.getInstance().getReference().child("groups");
        // Followed until the screen is destroyed.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each update rebuilds the list from scratch, so groups removed from the database
                // also disappear here. If a child lacks any of the four fields, Firebase returns
                // null and toString throws. The catch then ends the rebuild at that child, keeping
                // the groups already added.
                try {
                    groups.clear();
                    adapter.notifyDataSetChanged();
                    Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                    for (DataSnapshot shot : snap) {
                        Group group = new Group();
                        group.setId(shot.child("id").getValue().toString());
                        group.setImage(shot.child("image").getValue().toString());
                        group.setLink(shot.child("link").getValue().toString());
                        group.setTitle(shot.child("title").getValue().toString());
                        groups.add(group);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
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
