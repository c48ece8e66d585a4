/*
 * Shows a two-column grid of four WhatsApp tools and runs the chosen one: open the status screen,
 * delete chosen media folders, end WhatsApp's background processes, or toggle a stored
 * update-notice flag. onCreate builds the grid, fills the menu list and measures the four media
 * folders. The click handler maps grid positions to tools by the order in which setMenuItems adds
 * them. The arrays labels are shared state: getSizes appends folder sizes to them, and
 * cleanWhatsapp lists them for selection, deletes the chosen folders and calls getSizes again.
 * Folder paths in both methods must stay in the same index order as arrays.
 */
package com.evnorex.configurator;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class PowerToolsActivity extends AppCompatActivity {

    /**
     * Grid entries, whose order defines the positions 0 to 3 that the click handler switches on.
     */
    ArrayList<AppMenu> menus = new ArrayList<>();
    GridMenuAdapter adapter;
    /**
     * Last measured folder sizes in whole megabytes, from integer division of bytes by 1000000;
     * for example 2,500,000 bytes gives 2.
     */
    long audio = 0,pictures = 0, videos = 0, voices = 0;
    boolean isStartAdShown,adReady;

    /**
     * Cleaner choices by index: arrays[i] is the folder that getSizes measures at index i and that
     * the which[i] branches in cleanWhatsapp delete.
     */
    String[] arrays = {
            "Audio",
            "Pictures",
            "Videos",
            "Voice Notes"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_tools);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns, so the four tools form a 2 by 2 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        adapter = new GridMenuAdapter(this, menus, new IMyViewHolderClicks() {
            @Override
            public void onClick(int position) {

                // Positions follow the add order in setMenuItems. A position outside 0 to 3
                // matches no case and does nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(PowerToolsActivity.this,WhatsappStatuses.class));
                        break;

                    case 1:
                        cleanWhatsapp();
                        break;

                    case 2:

                        // Only the positive button acts; Cancel closes the dialog without touching
                        // WhatsApp.
                        new MaterialDialog.Builder(PowerToolsActivity.this)
                                .title("Snooze Whatsapp")
                                .content("Snooze WhatsApp will let others think you are offline as they will only see 1 tick. Snooze WhatsApp is auto disable when you again open WhatsApp or device is restarted!")
                                .positiveText("Snooze")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                                        try{
                                            // killBackgroundProcesses ends only the named
                                            // package's background processes. The success toast
                                            // follows the call, so an exception skips the toast
                                            // and is only printed.
                                            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                                            activityManager.killBackgroundProcesses("com.whatsapp");
                                            Toast.makeText(PowerToolsActivity.this, "Closed Whatsapp Successfully!", Toast.LENGTH_SHORT).show();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();

                        break;

                    case 3:

                        String enable = "Enable";
                        boolean isEnable = false;
                        // The stored notifier flag sets both the button label and the checkbox's
                        // starting state.
                        if(MyUtil.getBoolean(PowerToolsActivity.this,"notifier"))
                        {
                            isEnable = true;
                            enable = "Disable";
                        }
                        else
                        {
                            isEnable = false;
                            enable = "Enable";
                        }

                        new MaterialDialog.Builder(PowerToolsActivity.this)
                                .title("Whatsapp Updates")
                                .content("Would you like to receive updates whenever a new version of whatsapp is released.")
                                .positiveText(enable)
                                .negativeText("Cancel")
                                .checkBoxPromptRes(R.string.enable, isEnable, null)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // The saved value comes from the checkbox, not from the
                                        // button label; pressing Disable with the box still
                                        // checked stores true.
                                        MyUtil.saveBoolean(PowerToolsActivity.this,"notifier" ,dialog.isPromptCheckBoxChecked());


                                    }
                                })
                                .show();

                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        setMenuItems();
        // sizeOfDirectory walks each whole folder tree, and this runs on the main thread before
        // the screen is first drawn.
        getSizes();
    }

    void setMenuItems(){
        menus.add(new AppMenu(R.drawable.ic_add_a_photo_black_24dp,"Status Downloader"));
        menus.add(new AppMenu(R.drawable.ic_delete_black_24dp,"Cleaner"));
        menus.add(new AppMenu(R.drawable.ic_snooze_black_24dp,"Snoozer"));
        menus.add(new AppMenu(R.drawable.ic_update_black_24dp,"Updater"));
    }

    /**
     * Each existing folder appends its size in whole megabytes to the matching label in arrays,
     * which the cleaner dialog shows. A missing folder leaves its label without a size and its
     * counter untouched.
     */
    void getSizes(){
        // The labels drop the sizes of an earlier call.
        for (int j = 0; j < arrays.length; j++) arrays[j] = arrays[j].split(" \\(")[0];

        // exists() is false when WhatsApp never created the folder or the cleaner has deleted it.
        File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio");

        if (file.exists()) {
            // sizeOfDirectory returns the recursive total in bytes. The division rounds down, so a
            // folder under 1,000,000 bytes is labelled 0MB.
            audio = FileUtils.sizeOfDirectory(file)/1000000;
            // The suffix is appended in place.
            arrays[0] += " (" + audio + "MB)";
        }

        file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images");

        if (file.exists()) {
            pictures = FileUtils.sizeOfDirectory(file)/1000000;
            arrays[1] += " (" + pictures + "MB)";
        }

        file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video");

        if (file.exists()) {
            videos = FileUtils.sizeOfDirectory(file)/1000000;
            arrays[2] += " (" + videos + "MB)";
        }

        file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes");

        if (file.exists()) {
            voices = FileUtils.sizeOfDirectory(file)/1000000;
            arrays[3] += " (" + voices + "MB)";
        }
    }


    /**
     * Nothing is inflated here, so this screen adds no option items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in onCreate arrives as android.R.id.home and is handled the same as
        // Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void cleanWhatsapp(){
        // Multi-choice list of the current labels, with nothing pre-selected (null).
        new MaterialDialog.Builder(this)
                .title("Clean Whatsapp")
                .items(arrays)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    // Receives the chosen indices and their labels as parallel arrays. A second
                    // dialog must confirm before anything is deleted.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        new MaterialDialog.Builder(PowerToolsActivity.this)
                                .title("Warning")
                                .content("This action will delete all your choosed whatsapp media, are you sure you want to delete?")
                                .positiveText("Delete")
                                .negativeText("Don't Delete")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        // Set by any failed delete; it decides which result toast
                                        // appears later.
                                        boolean failed = false;

                                        // text and which have one entry per chosen item, so
                                        // which[i] gives the folder index; for example, choosing
                                        // Pictures and Voice Notes gives which = {1, 3}. With
                                        // nothing chosen the loop does not run and the result is
                                        // success.
                                        for (int i = 0; i < text.length; i++) {
                                            if(which[i] == 0)
                                            {
                                                File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/");
                                                if(file.exists())
                                                {
                                                    try {
                                                        // deleteDirectory removes the folder itself along
                                                        // with its contents. A failure is printed and
                                                        // remembered, and the loop continues with the next
                                                        // choice.
                                                        FileUtils.deleteDirectory(file);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        failed = true;
                                                    }
                                                }
                                            }
                                            else if(which[i] == 1)
                                            {
                                                // Index 1 is the Images folder, matching the
                                                // Pictures label.
                                                File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/");
                                                if(file.exists())
                                                {
                                                    try {
                                                        FileUtils.deleteDirectory(file);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        failed = true;
                                                    }
                                                }
                                            }
                                            else if(which[i] == 2)
                                            {
                                                File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/");
                                                if(file.exists())
                                                {
                                                    try {
                                                        FileUtils.deleteDirectory(file);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        failed = true;
                                                    }
                                                }
                                            }
                                            else if(which[i] == 3)
                                            {
                                                // Index 3, Voice Notes, is the last branch; any
                                                // other index is ignored.
                                                File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes/");
                                                if(file.exists())
                                                {
                                                    try {
                                                        FileUtils.deleteDirectory(file);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        failed = true;
                                                    }
                                                }

                                            }

                                        }

                                        // Deletion above has already run synchronously by this
                                        // point. The later toast, shown on a fixed delay, tells
                                        // whether every chosen folder was deleted.
                                        Toast.makeText(PowerToolsActivity.this, "We are cleaning your whatsapp in background!", Toast.LENGTH_SHORT).show();
                                        // result is fixed here, before the delay, so the Runnable
                                        // only reports what the loop found.
                                        final String result = failed ? "Whatsapp cleaning failed!" : "Whatsapp cleaning successful!";
                                        // Re-measures so the next cleaner dialog shows fresh
                                        // labels. Deleted folders no longer exist, so their labels
                                        // go back to the plain name.
                                        getSizes();

                                        // The Handler binds to the thread it is created on, the UI
                                        // thread for this dialog callback, so the toast posts back
                                        // there. 10000 ms is a 10 second delay.
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PowerToolsActivity.this, result, Toast.LENGTH_SHORT).show();
                                            }
                                        }, 10000);
                                    }
                                })
                                .show();
                        return true;
                    }
                })
                .positiveText("Clean")
                .negativeText("Cancel")
                .show();

        // This toast is shown right after the dialog opens. The sizes in the labels were computed
        // earlier, in onCreate or after the last cleaning.
        Toast.makeText(PowerToolsActivity.this, "Please wait getting directory sizes...", Toast.LENGTH_SHORT).show();
    }
}
