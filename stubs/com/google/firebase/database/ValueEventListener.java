// Stand-in for the Firebase Realtime Database client (not served by any registry here): the
// callback of addValueEventListener.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
