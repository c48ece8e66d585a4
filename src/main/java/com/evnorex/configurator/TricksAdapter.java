/*
 * Shows each trick in the list as a single title row inflated from item_title. Tapping a row opens
 * a Yes/No dialog, and Yes writes null to that trick's node and shows a toast. The adapter never
 * changes its own list; the rows change only when whoever owns the list refills it and notifies
 * the adapter.
 */
package com.evnorex.configurator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * The admin's list of tricks (the items are Tricks), one row per first title; a tap offers to
 * delete the trick.
 */
public class TricksAdapter extends RecyclerView.Adapter<TricksAdapter.ViewHolder> {

    Context context;
    /**
     * Typed as Object, but onBindViewHolder casts every element to Trick, so the list must hold
     * only Trick objects.
     */
    ArrayList<Object> tricks;

    public TricksAdapter(Context context, ArrayList<Object> tricks) {
        this.context = context;
        this.tricks = tricks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so that the dialog callback, which runs long after binding, deletes the
        // trick that was bound to this row.
        final Trick trick = (Trick) tricks.get(position);
        holder.title.setText(trick.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("Delete")
                        .content("Would you like to delete this trick?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Setting null removes tricks/<id>; the list's listener then
                                // reloads without it.
                                FirebaseDatabase.getInstance().getReference().child("tricks").child(trick.getId()).setValue(null);
                                // The toast shows as soon as the write is issued, without waiting
                                // for the database to confirm it.
                                Toast.makeText(context, "Deleted successfully!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tricks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
