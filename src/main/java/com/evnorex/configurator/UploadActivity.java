/*
 * Admin screen with a URL field, a radio group that picks the table, and an upload button. A tap
 * with non-empty text writes a new node under the chosen table, keyed by the current time in
 * milliseconds, then shows a toast and clears the field. A tap with empty text only shows a toast.
 * The toolbar's up arrow acts as back.
 */
package com.evnorex.configurator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The admin adds an image URL to "statuses" or "wallpapers", as an entry with its id and image.
 */
public class UploadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload");
        final EditText image = (EditText) findViewById(R.id.image);
        final RadioGroup table = (RadioGroup) findViewById(R.id.table);
        Button upload = (Button) findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, even plain spaces, is uploaded
                // exactly as typed.
                if (image.getText().toString().length() > 0) {
                    // The same timestamp string serves as the node key and as the stored id, so
                    // readers can reach the node from the id value alone.
                    String id = System.currentTimeMillis() + "";
                    // Every state other than the wallpapers button being checked picks statuses,
                    // including no button checked at all, where the id is -1.
                    String name = table.getCheckedRadioButtonId() == R.id.wallpapers ? "wallpapers" : "statuses";
                    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                    // id and image are written with two separate setValue calls on the same node,
                    // not as one map.
                    db.child(name).child(id).child("id").setValue(id);
                    db.child(name).child(id).child("image").setValue(image.getText().toString());
                    Toast.makeText(UploadActivity.this, "Uploaded successfully!", Toast.LENGTH_SHORT).show();
                    // Clearing the field means that a repeated tap hits the empty-field toast
                    // instead of posting the same URL again.
                    image.setText("");
                } else {
                    Toast.makeText(UploadActivity.this, "Image URL cannot be empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that was enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
