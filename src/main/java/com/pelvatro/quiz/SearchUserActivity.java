/*
 * Lists opponents through the Opponents view, lets the user filter them by name, and opens a
 * head-on challenge against a tapped opponent. Each load sets a users@searchOpponent payload on
 * the list and then calls initializeOpponents. The swipe-refresh layout is handed to the list, and
 * taps come back through onOpponentClicked.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.remote.api.AppPreferences;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import com.pelvatro.MainActivity;
import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends BaseView implements Opponents.OpponentClickListener {
    public Opponents opponents;
    public SwipeRefreshLayout swipeRefresh;
    public EditText searchName;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_layout);
        setStatus();
        Toolbar toolbar = findViewById(R.id.search_student_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        searchName = findViewById(R.id.search_name);
        opponents = findViewById(R.id.student_lists);
        swipeRefresh = findViewById(R.id.swipe_to_refresh);
        // Both setters return the Opponents view, so they chain.
        opponents
                .setSwipeRefreshLayout(swipeRefresh)
                .setOpponentClickListener(this);

        // The trimmed box text is sent, so an empty box falls back to the unfiltered list. Without
        // stored user info the sign-up dialog shows instead.
        findViewById(R.id.search_button).setOnClickListener(view -> {
            if (MainActivity.requireAccount(this, "SearchUserActivity")) {
                opponents.setCustomPayload(buildSearchPayload(searchName.getText().toString().trim())).initializeOpponents();
            }
        });

        // buildSearchPayload reads the stored user's uid, so the first unfiltered load runs only
        // when user info is present.
        if (AppPreferences.getInstance().getUserInfo() != null){
            opponents.setCustomPayload(buildSearchPayload(null)).initializeOpponents();
        }

    }

    public final JSONObject buildSearchPayload(String name){
        JSONObject jsonObject = new JSONObject();
        AppPreferences sessionManager = AppPreferences.getInstance();
        OpponentModel opponent = sessionManager.getUserInfo();
        try {
            jsonObject.put("action", "users@searchOpponent");
            JSONObject data = new JSONObject();
            data.put("user_uid", opponent.uid);
            // A null name, as in the first load, and whitespace-only text both leave the name key
            // out of data.
            if (name != null && !name.trim().equals(""))
                data.put("name" , name);
            jsonObject.put("data" , data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onOpponentClicked(OpponentModel opponentModel) {
        // The challenge carries the tapped opponent's uid and name. Both models go to
        // HeadOnActivity as extras under opponent_key and challenge_key.
        ChallengeModel challengeModel = new ChallengeModel();
        challengeModel.opponentUid = opponentModel.uid;
        challengeModel.opponentName = opponentModel.name;
        Intent intent = new Intent(this, HeadOnActivity.class);
        intent.putExtra("opponent_key", opponentModel);
        intent.putExtra("challenge_key", challengeModel);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
