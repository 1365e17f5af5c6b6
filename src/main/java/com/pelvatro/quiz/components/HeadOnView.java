/*
 * Builds a horizontal strip with two player columns separated by a "VS" label. Callers set user
 * and opponent through the chained setters, then call initializeHeadOnView, which rebuilds every
 * child from those two fields. Changing a field later has no visible effect until that method runs
 * again. Each column shows the default drawable until Glide replaces it with the player's photo.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.OpponentModel;

/**
 * The user and the opponent side by side: photo, name and title of each.
 */
public class HeadOnView extends LinearLayout {
    public OpponentModel user;
    public OpponentModel opponent;

    public HeadOnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public HeadOnView setOpponent(OpponentModel opponent) {
        this.opponent = opponent;
        return this;
    }

    public HeadOnView setUser(OpponentModel user) {
        this.user = user;
        return this;
    }

    public OpponentModel getUser() {
        return user;
    }

    public OpponentModel getOpponent() {
        return opponent;
    }

    /**
     * Removing all children first keeps repeated calls from stacking duplicate columns. The order
     * of the adds puts the user on the left, VS in the middle and the opponent on the right.
     */
    public void initializeHeadOnView() {
        removeAllViews();
        addPlayer(user);
        TextView versus = new TextView(getContext());
        versus.setText("VS");
        versus.setTextSize(22);
        addView(versus);
        addPlayer(opponent);
    }

    public final void addPlayer(OpponentModel player) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView photo = new ImageView(getContext());
        photo.setImageResource(R.drawable.student);
        column.addView(photo, new LayoutParams(160, 160));
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        column.addView(name);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        // A null player still gets a column with the default image and empty texts, so the strip
        // keeps its three-part shape.
        if (player != null) {
            name.setText(player.name);
            title.setText(player.title);
            // Glide starts only for a non-empty photo string; if the load fails, it falls back to
            // the same default drawable.
            if (player.photo != null && !player.photo.equals("")) {
                Glide.with(getContext())
                        .load(Uri.parse(player.photo))
                        .placeholder(R.drawable.student)
                        .error(R.drawable.student)
                        .into(photo);
            }
        }
        // Width 0 with weight 1 makes both player columns share the leftover width equally,
        // whatever the lengths of their names.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
