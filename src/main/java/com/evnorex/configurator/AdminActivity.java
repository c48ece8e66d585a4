/*
 * Admin screen whose bottom navigation swaps fragments into R.id.content, guarded by a login
 * dialog. When MySession.loggedIn is false, onCreate shows a dialog that cannot be cancelled; its
 * Login button passes the typed name and password to login. login queries the admin node for a
 * child whose username equals the name and compares its password field. Success sets the static
 * MySession.loggedIn, so later launches skip the dialog. A failure reopens the dialog, and Cancel
 * closes the activity.
 */
package com.evnorex.configurator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class AdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The dialog covers the screen until a login succeeds or Cancel finishes the activity.
        if (!MySession.loggedIn)
            showLock();

    }

    /**
     * Each tab replaces the fragment in R.id.content and adds it to the back stack, so Back steps
     * through earlier tabs; returning true marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, new PostsFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    return true;
                case R.id.navigation_dashboard:
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, new StatusDashboardFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    return true;
                case R.id.navigation_notifications:
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, new NotifyFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    return true;

                case R.id.navigation_posts:
                    ft = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    // Only WallpaperFragment gets arguments here, with "admin" set to true; the
                    // other fragments are created without any.
                    bundle.putBoolean("admin", true);
                    WallpaperFragment wallpaperFragment = new WallpaperFragment();
                    wallpaperFragment.setArguments(bundle);
                    ft.replace(R.id.content, wallpaperFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    return true;
            }
            // Returning false for an unknown item leaves the current selection unchanged.
            return false;
        }
    };

    void showLock() {

        // Not cancelable, so Back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        new MaterialDialog.Builder(AdminActivity.this)
                .title("Admin Login")
                .cancelable(false)
                .customView(R.layout.login_layout, true)
                .positiveText("Login")
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel finishes the activity, so the admin tabs are never shown without
                        // a login.
                        finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The fields come from the inflated login_layout in this dialog instance.
                        View view = dialog.getCustomView();
                        EditText username = view.findViewById(R.id.userName);
                        EditText password = view.findViewById(R.id.password);
                        login(username.getText().toString(), password.getText().toString());
                    }
                })
                .show();
    }

    void login(String usr, final String pass) {
        // An indeterminate, non-cancelable progress dialog; both callbacks below dismiss it.
        final MaterialDialog dialogue = new MaterialDialog.Builder(this)
                .content("Please wait...")
                .progress(true, 0)
                .cancelable(false)
                .show();
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Matches admin children whose username is exactly equal to usr.
        final Query query = db.child("admin").orderByChild("username").equalTo(usr);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // One answer per login attempt: later changes to the admin data are not followed.
                query.removeEventListener(this);
                dialogue.dismiss();
                if (dataSnapshot.hasChildren()) {
                    // If several admins share the username, only the first child returned is
                    // checked; its password is compared with the typed string by equals.
                    String dbPass = dataSnapshot.getChildren().iterator().next().child("password").getValue().toString();
                    if (dbPass.equals(pass)) {
                        Toast.makeText(AdminActivity.this, "Login verified", Toast.LENGTH_SHORT).show();
                        MySession.loggedIn = true;
                    } else {
                        Toast.makeText(AdminActivity.this, "Your password is incorrect!", Toast.LENGTH_SHORT).show();
                        // A wrong password opens a fresh login dialog with empty fields so the
                        // user can retry.
                        showLock();
                    }
                } else {
                    Toast.makeText(AdminActivity.this, "User not exists", Toast.LENGTH_SHORT).show();
                    // An empty result means no admin has that username; the dialog opens again.
                    showLock();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dialogue.dismiss();
                showLock();
                Toast.makeText(AdminActivity.this, "Failed ", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
