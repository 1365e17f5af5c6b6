/*
 * Lists the user's quiz challenges, shows a native ad and opens the right screen for a tapped
 * challenge. onCreate registers this activity as both the selection listener and the empty-list
 * listener before asking ChallengesRecyclerView to fetch, so the first result already reaches
 * onSelect and onNoData. The ad delivered through onLoad is kept so that onDestroy can release it.
 * onSelect chooses one of three destinations from the user's role in the challenge and how far
 * they have got.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import common.ads.NativeAdLoader;

import app.remote.api.AppPreferences;
import app.books.BookmarksFragment;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.NotificationModel;
import app.remote.quiz.model.OpponentModel;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class MyQuizPlays extends BaseView implements ChallengesRecyclerView.OnChallengeSelected,
        ChallengesRecyclerView.OnNothingToDisplay, OnNativeAdLoaded {
    public AppPreferences session;
    public LinearLayout nothingToDisplayContainer;
    public TextView nothingToDisplayMessage;
    /**
     * Set only by onLoad; stays null if no ad arrives.
     */
    public UnifiedNativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_quiz_plays_layout);
        setStatus();
        Toolbar toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        FrameLayout playAd = findViewById(R.id.choose_opponent_banner);
        TemplateView templateView = findViewById(R.id.my_template);

        // This activity is passed as the OnNativeAdLoaded listener, so the loaded ad comes back
        // through onLoad.
        NativeAdLoader.loadNativeAd(this, templateView,
                playAd, null, null, true, false, this, BookmarksFragment.class);

        session = AppPreferences.getInstance();

        nothingToDisplayContainer = findViewById(R.id.ch_nothing_to_display_cnt);
        nothingToDisplayMessage = findViewById(R.id.ch_nothing_to_display_msg);
        ChallengesRecyclerView challengesRecyclerView = findViewById(R.id.challenges_recyclerview);
        challengesRecyclerView.setOnChallengeSelected(this)
                .setOnNothingToDisplay(this)
                .getChallenges();

    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAd = unifiedNativeAd;
    }

    @Override
    public void onSelect(ChallengeModel challenge) {
        // Checked first: the user was challenged and the opponent progress is still 0, so the
        // challenge waits for the user to accept or decline. The challenger is wrapped as the
        // opponent inside a NotificationModel for ChallengeDecision.
        if (challenge.opponentProgress == 0 && !challenge.isChallenger) {
            Intent intent = new Intent(this, ChallengeDecision.class);
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.challenge = challenge;
            OpponentModel opponentModel = new OpponentModel();
            opponentModel.uid = challenge.challengerUid;
            opponentModel.name = challenge.challengerName;
            opponentModel.photo = challenge.challengerPhoto;
            notificationModel.opponent = opponentModel;
            intent.putExtra("notification_key", notificationModel);
            startActivity(intent);

        } else {
            // Uses the user's own progress field for their role. A challenger with
            // challengerProgress 10 goes to results; an opponent with opponentProgress 4 continues
            // on the quiz board.
            boolean isFinished = challenge.isChallenger ? challenge.challengerProgress >= 10 : challenge.opponentProgress >= 10;

            if (isFinished) {
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("challenge_key", challenge);
                startActivity(intent);

            } else {
                // The next branch needs the user's uid, so without stored user info the tap is
                // ignored.
                if (session.getUserInfo() == null) return;

                OpponentModel opponent = new OpponentModel();
                // Compares trimmed uids without regard to case. If the user is the challenge's
                // opponent, the other player is the challenger, and otherwise the other way round.
                if (session.getUserInfo().uid.trim().equalsIgnoreCase(challenge.opponentUid.trim())) {
                    opponent.uid = challenge.challengerUid;
                    opponent.name = challenge.challengerName;
                    opponent.photo = challenge.challengerPhoto;
                } else {
                    opponent.uid = challenge.opponentUid;
                    opponent.name = challenge.opponentName;
                    opponent.photo = challenge.opponentPhoto;
                }
                Intent intent = new Intent(this, QuizBoardActivity.class);
                intent.putExtra("opponent_key", opponent);
                intent.putExtra("challenge_key", challenge);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onNoData(boolean isEmpty) {
        if (isEmpty) {
            nothingToDisplayContainer.setVisibility(View.VISIBLE);
            nothingToDisplayMessage.setText("You no plays to show");
        } else {
            nothingToDisplayContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
