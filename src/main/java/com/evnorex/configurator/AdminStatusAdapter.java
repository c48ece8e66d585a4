/*
 * Shows a RecyclerView of images, each loaded by Glide from a string in statuses, and gives every
 * row a tap action chosen by two constructor values. When admin is true, a confirmation dialog
 * removes the row's record from the Firebase database. Otherwise the table name picks one of two
 * flows: a save-to-gallery flow, or a "Use As" flow that shares or opens the image. Both non-admin
 * flows fetch the full bitmap with Glide behind an indeterminate progress dialog and pass it to
 * MyUtil.saveFile for a Uri; on failure they end in downloadFailed. One interstitial ad, reloaded
 * after each close, is offered on some taps.
 */
package com.evnorex.configurator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdminStatusAdapter extends RecyclerView.Adapter<AdminStatusAdapter.ViewHolder> {


    /**
     * Parallel lists read by adapter position: statuses holds what Glide loads, and ids holds the
     * database key for the same index. getItemCount follows statuses only, so ids must be in the
     * same order and at least as long whenever admin deletes are possible.
     */
    ArrayList<String> statuses, ids;
    Activity context;
    /**
     * Name of the top-level database node. It serves as the parent path for deletes and is
     * compared, ignoring case, with "wallpapers" to choose the non-admin tap flow.
     */
    String table;
    boolean admin;
    /**
     * Counts only taps that open the "Use As" dialog; the reset to 0 happens in onBindViewHolder's
     * click handler.
     */
    int count = 0;
    private InterstitialAd mInterstitialAd;

    public AdminStatusAdapter(Activity context, ArrayList<String> statuses, ArrayList<String> ids, boolean admin, String table) {
        this.context = context;
        this.statuses = statuses;
        this.ids = ids;
        this.admin = admin;
        this.table = table;
        // Loading starts here so an ad may already be ready by the first tap. The listener loads a
        // new ad after each close, so a later tap can again find isLoaded true.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This only fills the thumbnail. The tap flows ask Glide for the same source again as a
        // Bitmap rather than reading it from this view.
        Glide.with(context).load(statuses.get(position)).into(holder.image);

        // position is fixed when the row is bound, so at tap time the handlers read statuses and
        // ids at that captured index.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (admin) {
                    new MaterialDialog.Builder(context)
                            .title("Delete")
                            .content("Would you like to delete this status?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
                                    // Setting the value to null removes the node
                                    // table/ids[position]. The toast follows immediately and does
                                    // not wait for the write to finish.
                                    db.child(table).child(ids.get(position)).setValue(null);
                                    Toast.makeText(context, "Deleted successfully!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .show();
                } else {
                    // Every table name other than "wallpapers", in any letter case, falls to the
                    // "Use As" branch below.
                    if (table.equalsIgnoreCase("wallpapers")) {
                        new MaterialDialog.Builder(context)
                                .title("Download")
                                .content("Download wallpaper to gallery and then change from Whatsapp.")
                                .positiveText("Download")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // The progress dialog stays open until Glide either
                                        // delivers the bitmap or fails; both callbacks dismiss it.
                                        final MaterialDialog d = new MaterialDialog.Builder(context)
                                                .title("Preparing")
                                                .content("Please wait..Preparing file......")
                                                .progress(true, 0)
                                                .show();
                                        // asBitmap with a SimpleTarget hands the decoded image to
                                        // onResourceReady instead of drawing it into a view.
                                        Glide.with(context).load(statuses.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // A failed dismiss is only logged, so the save and
                                                // broadcast below still run.
                                                try {
                                                    d.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                Uri imageUri = MyUtil.saveFile(context, resource);
                                                Toast.makeText(context, "File downloaded to gallery!", Toast.LENGTH_SHORT).show();

                                                // From KitKat on, a scan of the single saved Uri is
                                                // requested; older versions send the media-mounted
                                                // broadcast with that Uri instead. Either way, the
                                                // system is asked to pick up the new image.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                    scanIntent.setData(imageUri);
                                                    context.sendBroadcast(scanIntent);
                                                } else {
                                                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, imageUri);
                                                    context.sendBroadcast(intent);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                downloadFailed(d);
                                            }
                                        });

                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        // The ad is offered on every wallpaper tap, right after the dialog opens,
                        // whether or not the user goes on to download.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                    } else {
                        // Counted when the dialog opens, not when a button is pressed; the check
                        // at the end of this branch uses the new value.
                        count++;
                        //SetStatus dialog
                        new MaterialDialog.Builder(context)
                                .title("Use As")
                                .content("Set as your status or profile picture by pressing button below.")
                                .positiveText("Set Status")
                                .negativeText("Open in gallery")
                                .neutralText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        final MaterialDialog d = new MaterialDialog.Builder(context)
                                                .title("Preparing")
                                                .content("Please wait..Preparing file......")
                                                .progress(true, 0)
                                                .show();
                                        Glide.with(context).load(statuses.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                try {
                                                    d.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The saved image is sent as an image/jpeg stream,
                                                // limited by setPackage to the one fixed package,
                                                // and wrapped in a chooser titled "Set as:".
                                                Uri imageUri = MyUtil.saveFile(context, resource);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_SEND);
                                                intent.setPackage("com.whatsapp");
                                                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                intent.setType("image/jpeg");
                                                context.startActivity(Intent.createChooser(intent, "Set as:"));
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                downloadFailed(d);
                                            }
                                        });
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        final MaterialDialog d = new MaterialDialog.Builder(context)
                                                .title("Preparing")
                                                .content("Please wait..Preparing file......")
                                                .progress(true, 0)
                                                .show();
                                        Glide.with(context).load(statuses.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                try {
                                                    d.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Uri imageUri = MyUtil.saveFile(context, resource);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setDataAndType(imageUri, "image/*");
                                                context.startActivity(Intent.createChooser(intent, "Open with:"));
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                downloadFailed(d);
                                            }
                                        });


                                    }
                                })
                                .show();

                        // The ad is offered every second "Use As" tap. Example: the first tap
                        // makes count 1 and nothing more happens; the second makes it 2, resets it
                        // to 0 and shows the ad if one has loaded. If no ad is ready, that turn is
                        // skipped, not carried over.
                        if (count == 2) {
                            count = 0;
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }

                    }
                }
            }
        });
    }


    /** Closes the "Preparing" dialog of a download that failed, and says so. */
    void downloadFailed(MaterialDialog d) {
        // Guarded the same way as the success paths, so the failure toast still appears if dismiss
        // throws.
        try {
            d.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "Could not download the file!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the package manager for activities that accept an ACTION_SEND of image/jpeg in the
     * default category. It returns the intent pinned to the first one whose package name contains
     * the fixed package string, or null when none matches, so callers must handle null.
     */
    public Intent findWhatsapp() {
        // The apps that take an image shared as this adapter shares it.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo resolveInfo : list) {
            final String p = resolveInfo.activityInfo.packageName;
            if (p != null && p.contains("com.whatsapp")) {
                shareIntent.setPackage(p);
                return shareIntent;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The row count comes from statuses alone; ids is not checked here.
        return statuses.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding can reuse them without
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, video;
        RelativeLayout layout;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            video = (ImageView) view.findViewById(R.id.video);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }
}
