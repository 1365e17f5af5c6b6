/*
 * A ListView that loads its own data: getChallenges posts challenge@getMyChallenges, and the view
 * receives the reply itself. onSuccess rebuilds challenges and one two-line row per challenge,
 * sets a new adapter, then reports through onNothingToDisplay whether the list is empty. A tap
 * passes the challenge at that position to onChallengeSelected. The setters return this, so they
 * can be chained before getChallenges.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.remote.api.ApiClient;
import app.remote.quiz.model.ChallengeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * The signed-in user's challenges (challenge@getMyChallenges), each with the other player and the
 * user's progress. A tap hands the challenge on; an empty list is reported.
 */
public class ChallengesRecyclerView extends ListView implements ApiClient.ResponseCallback {
    public List<ChallengeModel> challenges = new ArrayList<>();
    public OnChallengeSelected onChallengeSelected;
    public OnNothingToDisplay onNothingToDisplay;

    public ChallengesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps do nothing until a listener is set. The position indexes challenges, which matches
        // the rows because both are filled in the same loop.
        setOnItemClickListener((parent, view, position, id) -> {
            if (onChallengeSelected != null) {
                onChallengeSelected.onSelect(challenges.get(position));
            }
        });
    }

    public ChallengesRecyclerView setOnChallengeSelected(OnChallengeSelected onChallengeSelected) {
        this.onChallengeSelected = onChallengeSelected;
        return this;
    }

    public ChallengesRecyclerView setOnNothingToDisplay(OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    /**
     * A JSONException here is only printed; the payload is sent as built so far.
     */
    public void getChallenges() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "challenge@getMyChallenges");
            payload.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(payload, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Rebuilt from scratch on every reply, so calling getChallenges again replaces the list
        // rather than adding to it.
        challenges = new ArrayList<>();
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            // A reply whose status is false or missing counts as no challenges: optBoolean gives
            // false, and the loop runs zero times.
            JSONArray data = response.optBoolean("status") ? response.getJSONArray("data") : new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ChallengeModel challenge = new ChallengeModel();
                challenge.uid = item.getString("challenge_uid");
                challenge.isChallenger = item.getBoolean("is_challenger");
                challenge.challengerUid = item.getString("challenger_uid");
                challenge.challengerName = item.getString("challenger_name");
                challenge.challengerPhoto = item.getString("challenger_photo");
                challenge.challengerProgress = item.getInt("challenger_progress");
                challenge.opponentUid = item.getString("opponent_uid");
                challenge.opponentName = item.getString("opponent_name");
                challenge.opponentPhoto = item.getString("opponent_photo");
                challenge.opponentTitle = item.getString("opponent_title");
                challenge.opponentProgress = item.getInt("opponent_progress");
                challenges.add(challenge);

                Map<String, String> row = new HashMap<>();
                // The row names the other player: the opponent when this user is the challenger,
                // otherwise the challenger.
                row.put("name", "vs " + (challenge.isChallenger ? challenge.opponentName : challenge.challengerName));
                // Progress is the user's own side; e.g. is_challenger true with
                // challenger_progress 4 shows "4 of 10 answered".
                int progress = challenge.isChallenger ? challenge.challengerProgress : challenge.opponentProgress;
                row.put("progress", progress + " of 10 answered");
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "progress"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Reported after the adapter is set; the flag is true for a false status, empty data or a
        // first item that fails to read.
        if (onNothingToDisplay != null) {
            onNothingToDisplay.onNoData(challenges.isEmpty());
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // On failure the previous list and adapter are kept and their emptiness reported, so a
        // failed first load reports true.
        if (onNothingToDisplay != null) {
            onNothingToDisplay.onNoData(challenges.isEmpty());
        }
    }

    public interface OnChallengeSelected {
        void onSelect(ChallengeModel challenge);
    }

    /**
     * Called after every reply, success or failure, with true when there is nothing to show.
     */
    public interface OnNothingToDisplay {
        void onNoData(boolean isEmpty);
    }
}
