/*
 * Lets the user write a titled post and save it under the "tips" node of the Firebase Realtime
 * Database. The post is either new, or an overwrite of MySession.post when the launching Intent
 * carries "edit" set to true. In edit mode onCreate fills the form from MySession.post. The submit
 * listener checks both fields, builds a Post and writes it keyed by its id. A successful save
 * empties the form and leaves edit mode.
 */
package com.evnorex.configurator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AddPostActivity extends AppCompatActivity {

    EditText title, content;
    Button submit;
    /**
     * Starts from the Intent extra and is set to false after the first successful save, so later
     * submits always use a fresh id.
     */
    boolean edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.desc);
        submit = (Button) findViewById(R.id.submit);
        // Defaults to false when the extra is absent; edit mode reads MySession.post, which has to
        // be set before this activity starts.
        edit = getIntent().getBooleanExtra("edit", false);
        if (edit) {
            title.setText(MySession.post.getTitle());
            content.setText(MySession.post.getContent());
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked, so a title or content of just spaces is accepted.
                if (title.getText().toString().length() > 0 && content.getText().toString().length() > 0) {
                    String id;
                    if (edit) {
                        id = MySession.post.getId();
                    } else {
                        // A new key is the current time in milliseconds as a decimal string, e.g.
                        // 1234 becomes "1234".
                        id = System.currentTimeMillis() + "";
                    }
                    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                    Post post = new Post();
                    post.setContent(content.getText().toString());
                    post.setTitle(title.getText().toString());
                    post.setId(id);
                    // The date is the same string as the id, so an edited post keeps its original
                    // creation time rather than the edit time.
                    post.setDate(id);
                    // setValue replaces the whole node at tips/<id>, so an edit overwrites every
                    // field; the toast below is shown without waiting for the write to finish.
                    db.child("tips").child(id).setValue(post);
                    if (edit)
                        Toast.makeText(AddPostActivity.this, "Post updated successfully!", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(AddPostActivity.this, "Post saved successfully!", Toast.LENGTH_SHORT).show();
                    title.setText("");
                    content.setText("");
                    // The emptied form is for a new post.
                    edit = false;
                } else if (title.getText().toString().length() == 0) {
                    // Reached when the title is empty, whatever the content holds.
                    Toast.makeText(AddPostActivity.this, "Title cannot be empty!", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when the title is filled but the content is empty.
                    Toast.makeText(AddPostActivity.this, "Content cannot be empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the Back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
