package com.evnorex.configurator;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A card per trick showing its first part; a tap opens the whole trick in a dialog.
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {

    Activity context;
    ArrayList<Trick> tricks;

    /**
     * The list is held by reference: PrivacyTipsActivity refills and filters it in place.
     */
    public TipsAdapter(Activity context, ArrayList<Trick> tricks) {
        this.context = context;
        this.tricks = tricks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Trick trick = tricks.get(position);
        holder.title.setText(trick.getTitle());
        holder.content.setText(trick.getContent());
        // The card shows only the first part. Its colour must be set and be valid hex, or parsing
        // it below throws.
        Glide.with(context).load(trick.getImage()).into(holder.image);
        // The colour is stored as Integer.toHexString(color), without the leading '#'.
        holder.card.setCardBackgroundColor(Color.parseColor("#" + trick.getColor()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows every part that is not an ad, not just the first one the card
                // shows.
                new MaterialDialog.Builder(context)
                        .content(parts(trick))
                        .positiveText("Close")
                        .show();
            }
        });
    }

    /**
     * Title and content of each part in order; parts marked ad are ad slots and are left out
     * (a missing flag is not an ad).
     */
    String parts(Trick trick) {
        // Index i of these three arrays is part i+1, so all three must keep the same order and
        // length.
        Boolean[] ads = {trick.getAd(), trick.getAd2(), trick.getAd3(), trick.getAd4(), trick.getAd5()};
        String[] titles = {trick.getTitle(), trick.getTitle2(), trick.getTitle3(), trick.getTitle4(), trick.getTitle5()};
        String[] contents = {trick.getContent(), trick.getContent2(), trick.getContent3(), trick.getContent4(), trick.getContent5()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ads.length; i++) {
            // Boolean.TRUE.equals keeps a null flag from being unboxed into a
            // NullPointerException.
            if (Boolean.TRUE.equals(ads[i])) {
                continue;
            }
            // A null title or content is appended as the text "null". Example: parts 1 and 3 only
            // give "T1\nC1\n\nT3\nC3" once trimmed.
            text.append(titles[i]).append("\n").append(contents[i]).append("\n\n");
        }
        // trim drops the trailing blank lines; when every part is an ad the dialog text is empty.
        return text.toString().trim();
    }

    @Override
    public int getItemCount() {
        return tricks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;
        TextView title, content;

        ViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.card);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
        }
    }
}
