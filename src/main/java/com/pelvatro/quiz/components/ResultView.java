/*
 * A view that draws nothing of its own and polls the server for a challenge's scores.
 * initializeResult posts challenge@getResult for challengeUID. onSuccess stores my_score and
 * opponent_score in the two public fields and, while the reply says the challenge has not ended,
 * schedules itself again on the main-thread handler 10 seconds later. Every reply or error is
 * passed to onResponse, which must be set before the first call.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.remote.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * Fetches one challenge's result (challenge@getResult) and keeps both scores. While the challenge
 * has not ended it asks again every 10 seconds, until cancelTimer.
 */
public class ResultView extends View implements ApiClient.ResponseCallback {
    public int MY_RESULT_NUM = 0;
    public int OPPONENT_RESULT_NUM = 0;
    public String challengeUID;
    public OnResponse onResponse;
    public Handler timer = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is reused, so removeCallbacks in cancelTimer finds the post that
     * is waiting.
     */
    public Runnable refresh = this::initializeResult;

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultView setChallengeUID(String challengeUID) {
        this.challengeUID = challengeUID;
        return this;
    }

    public ResultView setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
        return this;
    }

    public void initializeResult() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "challenge@getResult");
            payload.put("data", new JSONObject().put("challenge_uid", challengeUID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(payload, this);
    }

    public void cancelTimer() {
        timer.removeCallbacks(refresh);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            MY_RESULT_NUM = data.getInt("my_score");
            OPPONENT_RESULT_NUM = data.getInt("opponent_score");
            // The next poll is queued before onResponse runs, so a callback that calls cancelTimer
            // stops it.
            if (!data.getBoolean("ended")) {
                timer.postDelayed(refresh, 10000);
            }
            onResponse.success(data);
        } catch (JSONException e) {
            // A reply missing data, either score, or ended arrives here as a generic VolleyError.
            // Any score parsed before the failing key keeps its new value.
            onResponse.failure(new VolleyError());
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        onResponse.failure(error);
    }

    public interface OnResponse {
        void success(JSONObject data);

        void failure(VolleyError error);
    }
}
