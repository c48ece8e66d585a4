/*
 * Shows a two-column grid of five security options and runs the matching action for the tapped
 * position. Positions follow the order setMenuItems adds entries, so the switch cases and that
 * list must stay aligned. Choices are kept through MyUtil string and boolean storage, where a
 * "pin" value of "na" means no PIN is set yet. Actions open PIN screens, send the user to system
 * permission screens, start or stop Ozon_AppCheckerService, request or drop device-admin rights
 * through PolicyManager, or toggle the "auto_scan" and "locked" flags.
 */
package com.evnorex.configurator;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class SecurityActivity extends AppCompatActivity {
    /**
     * Used only by the "Uninstall Safe" entry to query, request and drop device-admin status.
     */
    PolicyManager policyManager;
    ArrayList<AppMenu> menus = new ArrayList<>();
    GridMenuAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        policyManager = new PolicyManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        // pos is the grid index: 0 Alerts, 1 WhatsApp Lock, 2 Auto Scan, 3 Uninstall Safe, 4
        // Enable Pin.
        adapter = new GridMenuAdapter(this,menus, new IMyViewHolderClicks() {
            @Override
            public void onClick(int pos) {
                switch (pos){
                    case 0:
                        // With no PIN saved, PinActivity is opened with the "setup" extra;
                        // otherwise it opens plain.
                        if(MyUtil.getString(SecurityActivity.this,"pin").equalsIgnoreCase("na")) {
                            Intent intent = new Intent(SecurityActivity.this, PinActivity.class);
                            intent.putExtra("setup",true);
                            startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(SecurityActivity.this, PinActivity.class);
                            startActivity(intent);

                        }
                        break;
                    case 1:
                        // The WhatsApp lock needs both usage access and drawing over other apps;
                        // while either is missing, the dialog asks for those permissions and
                        // nothing else happens.
                        if(!MyUtil.isUsagePermissionGranted(SecurityActivity.this) || !MyUtil.canDrawOverlay(SecurityActivity.this)){
                            String[] usage = {"App with usage access","Draw over other apps"};

                            // Lists only what is missing; for example, with usage access granted
                            // but overlay denied, the list holds just "Draw over other apps".
                            if(MyUtil.isUsagePermissionGranted(SecurityActivity.this))
                                usage = new String[]{"Draw over other apps"};
                            else if(MyUtil.canDrawOverlay(SecurityActivity.this))
                                usage = new String[]{"App with usage access"};

                            new MaterialDialog.Builder(SecurityActivity.this)
                                    .title("Enable these permissions to use this feature")
                                    .items(usage)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            // Any item other than the usage-access text opens the
                                            // overlay settings.
                                            if(text.toString().equalsIgnoreCase("App with usage access"))
                                            {
                                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                                // Checking resolveActivity first avoids starting an
                                                // intent that no installed app can handle.
                                                if (intent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(SecurityActivity.this, "Do it yourself!", Toast.LENGTH_SHORT).show();
                                                }
                                            }else {

                                                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                                // If nothing handles the overlay screen, the tap
                                                // does nothing.
                                                if (myIntent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(myIntent);
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        }
                        else if(MyUtil.getString(SecurityActivity.this,"pin").equalsIgnoreCase("na"))
                            startActivity(new Intent(SecurityActivity.this, MainPinActivity.class).putExtra("whatsapp_locker", true).putExtra("setup", true));
                        else{
                            // With a PIN set, the lock toggles: when on, a confirmation stops the
                            // service and clears the flag; when off, it starts the service and
                            // sets the flag at once. With no PIN, MainPinActivity opens in setup
                            // mode instead.
                            if(MyUtil.getBoolean(SecurityActivity.this,"whatsapp_lock")){
                                new MaterialDialog.Builder(SecurityActivity.this)
                                        .title("Disable Whatsapp Lock")
                                        .content("Would you like to disable whatsapp lock?")
                                        .positiveText(R.string.yes)
                                        .negativeText(R.string.no)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                stopService(new Intent(SecurityActivity.this, Ozon_AppCheckerService.class));
                                                MyUtil.saveBoolean(SecurityActivity.this,"whatsapp_lock",false);
                                            }
                                        })
                                        .show();

                            }else{
                                startService(new Intent(SecurityActivity.this, Ozon_AppCheckerService.class));
                                MyUtil.saveBoolean(SecurityActivity.this,"whatsapp_lock",true);
                                Toast.makeText(SecurityActivity.this, "Enabled successfully1",Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;

                    case 2:
                        // Both initial values are overwritten just below; isEnable pre-ticks the
                        // checkbox and text labels the positive button.
                        boolean isEnable = false;
                        String text = "Disable";
                        if(!MyUtil.getBoolean(SecurityActivity.this,"auto_scan")) {
                            isEnable = false;
                            text = "Enable";
                        }else {
                            isEnable = true;
                            text = "Disable";
                        }

                        // The stored "auto_scan" value comes from the checkbox, not the button
                        // label.
                        new MaterialDialog.Builder(SecurityActivity.this)
                                .title("Auto Scan")
                                .content("Enabling this will allow app to scan each newly installed application automatically.")
                                .positiveText(text)
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The checkbox state is saved as is: pressing the positive
                                        // button with the box unticked stores false, even when the
                                        // button reads "Enable".
                                        MyUtil.saveBoolean(SecurityActivity.this,"auto_scan",dialog.isPromptCheckBoxChecked());
                                    }
                                })
                                .checkBoxPromptRes(R.string.enable, isEnable, null)
                                .show();
                        break;
                    case 3:
                        // Without active admin rights, the system device-admin screen is requested
                        // with request code 100 and an explanation line.
                        if (!policyManager.isAdminActive()) {
                            // Try to become active device administrator
                            Intent i = new Intent(
                                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                    policyManager.getAdminComponent());
                            i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                    "After activating admin, you will be able to block application uninstallation.");
                            startActivityForResult(i, 100);
                        } else {

                            new MaterialDialog.Builder(SecurityActivity.this)
                                    .title("Already Activated")
                                    .content("This feature is already activated, would you like to disable it?")
                                    .positiveText(R.string.yes)
                                    .negativeText(R.string.no)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Checked again because admin status can change while
                                            // the dialog is open.
                                            if (policyManager.isAdminActive()) {
                                                policyManager.disableAdmin();
                                            }
                                        }
                                    })
                                    .show();

                        }
                        break;

                    case 4:
                        // The checkbox starts from the saved "locked" value.
                        new MaterialDialog.Builder(SecurityActivity.this)
                                .title("Lock Application")
                                .content("Would you like to protect your app by setting a pin?")
                                .positiveText("Yes")
                                .checkBoxPrompt("Activated", MyUtil.getBoolean(SecurityActivity.this,"locked"),null)
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Ticked with no PIN opens PIN setup and leaves "locked"
                                        // untouched here; ticked with a PIN sets it; unticked
                                        // clears it.
                                        if(dialog.isPromptCheckBoxChecked()){
                                            if(MyUtil.getString(SecurityActivity.this,"pin").equalsIgnoreCase("na"))
                                                startActivity(new Intent(SecurityActivity.this,MainPinActivity.class).putExtra("setup",true));
                                            else
                                                MyUtil.saveBoolean(SecurityActivity.this,"locked", true);
                                        }else
                                            MyUtil.saveBoolean(SecurityActivity.this,"locked", false);
                                    }
                                })
                                .show();
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Fills menus after it was given to the adapter; the order of additions fixes the
        // positions the click switch handles.
        setMenuItems();
    }

    void setMenuItems(){
        menus.add(new AppMenu(R.drawable.bell_ring,"Alerts"));
        menus.add(new AppMenu(R.drawable.ic_lock_black_24dp,"WhatsApp Lock (Beta)"));
        menus.add(new AppMenu(R.drawable.ic_timer_black_24dp,"Auto Scan"));
        menus.add(new AppMenu(R.drawable.key_remove,"Uninstall Safe"));
        menus.add(new AppMenu(R.drawable.ic_fiber_pin_black_24dp,"Enable Pin"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows only the Up arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow acts like the back button.
        if(id  == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
