/*
 * Builds a five-card trick entry and uploads it to Firebase under tricks/<timestamp>. Each card
 * has a title, content, image text, an ad switch, and a background colour picked by tapping the
 * card. A tap stores the card's view id in the field id and opens a ColorChooserDialog;
 * onColorSelection later uses that id to colour the matching card. Upload first passes canUpload,
 * then writes every field of cards 1 to 5 as separate values. After a one-second delay it shows a
 * toast and resets the text fields and switches.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AddTrickActivity extends AppCompatActivity implements View.OnClickListener, ColorChooserDialog.ColorCallback {

    CardView card1, card2, card3, card4, card5;
    EditText title1, title2, title3, title4, title5;
    EditText content1, content2, content3, content4, content5;
    EditText image1, image2, image3, image4, image5;
    SwitchCompat adSwitch1, adSwitch2, adSwitch3, adSwitch4, adSwitch5;
    /**
     * View id of the card tapped last; only the five cards use this activity as click listener, so
     * onColorSelection reads one of their ids.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trick);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Trick");

        // Must run before the upload listener and canUpload, which dereference the view fields it
        // assigns.
        initAll();
        Button upload = (Button) findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canUpload()) {
                    Toast.makeText(AddTrickActivity.this, "Please fill all fields or mark ad.", Toast.LENGTH_SHORT).show();
                } else {
                    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                    // This String shadows the int field id, so the pending card selection is not
                    // affected; the key is the current time in milliseconds.
                    String id = System.currentTimeMillis() + "";
                    // Every field is its own setValue call, so each is a separate write; children
                    // "1" to "5" match cards 1 to 5.
                    db.child("tricks").child(id).child("1").child("title").setValue(title1.getText().toString());
                    db.child("tricks").child(id).child("1").child("content").setValue(content1.getText().toString());
                    db.child("tricks").child(id).child("1").child("image").setValue(image1.getText().toString());
                    // Stored as the ARGB int in lowercase hex without leading zeros, e.g.
                    // 0xFFFF0000 gives "ffff0000" and 0x00112233 gives "112233".
                    db.child("tricks").child(id).child("1").child("bg").setValue(Integer.toHexString(card1.getCardBackgroundColor().getDefaultColor()));
                    // The ad switch is stored as a boolean.
                    db.child("tricks").child(id).child("1").child("ad").setValue(adSwitch1.isChecked());

                    db.child("tricks").child(id).child("2").child("title").setValue(title2.getText().toString());
                    db.child("tricks").child(id).child("2").child("image").setValue(image2.getText().toString());
                    db.child("tricks").child(id).child("2").child("content").setValue(content2.getText().toString());
                    db.child("tricks").child(id).child("2").child("bg").setValue(Integer.toHexString(card2.getCardBackgroundColor().getDefaultColor()));
                    db.child("tricks").child(id).child("2").child("ad").setValue(adSwitch2.isChecked());

                    db.child("tricks").child(id).child("3").child("title").setValue(title3.getText().toString());
                    db.child("tricks").child(id).child("3").child("image").setValue(image3.getText().toString());
                    db.child("tricks").child(id).child("3").child("content").setValue(content3.getText().toString());
                    db.child("tricks").child(id).child("3").child("bg").setValue(Integer.toHexString(card3.getCardBackgroundColor().getDefaultColor()));
                    db.child("tricks").child(id).child("3").child("ad").setValue(adSwitch3.isChecked());

                    db.child("tricks").child(id).child("4").child("title").setValue(title4.getText().toString());
                    db.child("tricks").child(id).child("4").child("image").setValue(image4.getText().toString());
                    db.child("tricks").child(id).child("4").child("content").setValue(content4.getText().toString());
                    db.child("tricks").child(id).child("4").child("bg").setValue(Integer.toHexString(card4.getCardBackgroundColor().getDefaultColor()));
                    db.child("tricks").child(id).child("4").child("ad").setValue(adSwitch4.isChecked());

                    db.child("tricks").child(id).child("5").child("title").setValue(title5.getText().toString());
                    db.child("tricks").child(id).child("5").child("image").setValue(image5.getText().toString());
                    db.child("tricks").child(id).child("5").child("content").setValue(content5.getText().toString());
                    db.child("tricks").child(id).child("5").child("bg").setValue(Integer.toHexString(card5.getCardBackgroundColor().getDefaultColor()));
                    db.child("tricks").child(id).child("5").child("ad").setValue(adSwitch5.isChecked());

                    // The key is also stored inside the node, so a reader of the value alone knows
                    // its id.
                    db.child("tricks").child(id).child("id").setValue(id);

                    // The Handler is created on the UI thread, so the reset runs there; the 1000
                    // ms delay is not tied to write completion, and the toast appears whatever the
                    // outcome.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddTrickActivity.this, "Uploaded successfully!", Toast.LENGTH_SHORT).show();
                            title1.setText("");
                            title2.setText("");
                            title3.setText("");
                            title4.setText("");
                            title5.setText("");
                            content1.setText("");
                            content2.setText("");
                            content3.setText("");
                            content4.setText("");
                            content5.setText("");
                            image1.setText("");
                            image2.setText("");
                            image3.setText("");
                            image4.setText("");
                            image5.setText("");
                            // Only text and switches are reset; card colours are kept for the next
                            // trick.
                            adSwitch1.setChecked(false);
                            adSwitch2.setChecked(false);
                            adSwitch3.setChecked(false);
                            adSwitch4.setChecked(false);
                            adSwitch5.setChecked(false);

                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens UploadActivity instead of uploading from this screen.
        if (id == R.id.action_upload) {
            startActivity(new Intent(this, UploadActivity.class));
            return true;
        } else if (android.R.id.home == id) {
            // The up arrow behaves like Back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void initAll() {

        card1 = (CardView) findViewById(R.id.card);
        card2 = (CardView) findViewById(R.id.card2);
        card3 = (CardView) findViewById(R.id.card3);
        card4 = (CardView) findViewById(R.id.card4);
        card5 = (CardView) findViewById(R.id.card5);
        // The activity itself is each card's listener, so every card tap goes to onClick below.
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);
        card4.setOnClickListener(this);
        card5.setOnClickListener(this);


        title1 = (EditText) findViewById(R.id.title);
        title2 = (EditText) findViewById(R.id.title2);
        title3 = (EditText) findViewById(R.id.title3);
        title4 = (EditText) findViewById(R.id.title4);
        title5 = (EditText) findViewById(R.id.title5);

        image1 = (EditText) findViewById(R.id.image);
        image2 = (EditText) findViewById(R.id.image2);
        image3 = (EditText) findViewById(R.id.image3);
        image4 = (EditText) findViewById(R.id.image4);
        image5 = (EditText) findViewById(R.id.image5);

        content1 = (EditText) findViewById(R.id.content);
        content2 = (EditText) findViewById(R.id.content2);
        content3 = (EditText) findViewById(R.id.content3);
        content4 = (EditText) findViewById(R.id.content4);
        content5 = (EditText) findViewById(R.id.content5);

        adSwitch1 = (SwitchCompat) findViewById(R.id.adsStatus);
        adSwitch2 = (SwitchCompat) findViewById(R.id.adsStatus2);
        adSwitch3 = (SwitchCompat) findViewById(R.id.adsStatus3);
        adSwitch4 = (SwitchCompat) findViewById(R.id.adsStatus4);
        adSwitch5 = (SwitchCompat) findViewById(R.id.adsStatus5);

    }

    // Returns true when the input may be uploaded: the first empty card must be marked as an ad.
    boolean canUpload() {
        // Cards are checked in order and the method returns at the first whose title and content
        // are both empty, so later cards are never examined. A card with only one of the two
        // filled counts as filled. E.g. card 1 filled and card 2 empty with its switch off gives
        // false whatever cards 3 to 5 hold; all cards filled gives true.
        if (title1.getText().toString().length() == 0 && content1.getText().toString().length() == 0)
            return adSwitch1.isChecked();
        else if (title2.getText().toString().length() == 0 && content2.getText().toString().length() == 0)
            return adSwitch2.isChecked();
        else if (title2.getText().toString().length() == 0 && content2.getText().toString().length() == 0)
            return adSwitch2.isChecked();
        else if (title3.getText().toString().length() == 0 && content3.getText().toString().length() == 0)
            return adSwitch3.isChecked();
        else if (title4.getText().toString().length() == 0 && content4.getText().toString().length() == 0)
            return adSwitch4.isChecked();
        else if (title5.getText().toString().length() == 0 && content5.getText().toString().length() == 0)
            return adSwitch5.isChecked();
        else return true;
    }

    @Override
    public void onClick(View v) {
        // Saved before the dialog opens, because the chosen colour arrives later through a
        // callback with no link to the tapped view.
        id = v.getId();
        // This activity implements ColorChooserDialog.ColorCallback, so the choice is delivered to
        // onColorSelection below.
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .doneButton(R.string.md_done_label)
                .cancelButton(R.string.md_cancel_label)
                .backButton(R.string.md_back_label)
                .dynamicButtonColor(true)
                .show();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {

        // Any id other than the five cards leaves every card unchanged.
        if (id == R.id.card)
            card1.setCardBackgroundColor(selectedColor);
        else if (id == R.id.card2)
            card2.setCardBackgroundColor(selectedColor);
        else if (id == R.id.card3)
            card3.setCardBackgroundColor(selectedColor);
        else if (id == R.id.card4)
            card4.setCardBackgroundColor(selectedColor);
        else if (id == R.id.card5)
            card5.setCardBackgroundColor(selectedColor);
    }

    /**
     * Dismissing without a choice leaves all card colours as they were.
     */
    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }
}
