/*
 * Each instance serves one screen: the constructor used sets exactly one of its two fields, and
 * every branch checks headOnActivity first.
 */
package app.remote.quiz;

import android.view.View;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.ChallengeDecision;
import com.pelvatro.quiz.HeadOnActivity;

import app.remote.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives users@getUsersStatistics for the head-on and the challenge decision screens: hides
 * their progress bar and draws both players' statistics as a chart.
 */
public class StatisticsResponseCallback implements ApiClient.ResponseCallback {
    public HeadOnActivity headOnActivity;
    public ChallengeDecision challengeDecision;

    public StatisticsResponseCallback(HeadOnActivity headOnActivity) {
        this.headOnActivity = headOnActivity;
    }

    public StatisticsResponseCallback(ChallengeDecision challengeDecision) {
        this.challengeDecision = challengeDecision;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Hidden before parsing so the bar goes away even when status is false or the JSON is
        // malformed.
        hideProgress();
        try {
            // optBoolean gives false for a missing status, which is handled like a refusal: no
            // chart is drawn.
            if (!response.optBoolean("status")) {
                return;
            }
            // Both objects are required; if either is missing the call throws and the exception is
            // only logged.
            JSONObject me = response.getJSONObject("me");
            JSONObject opponent = response.getJSONObject("opponent");
            if (headOnActivity != null) {
                HeadOnActivity.loadStatisticsChart(headOnActivity, me, opponent);
            } else {
                ChallengeDecision.loadStatisticsChart(challengeDecision, me, opponent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // A failed request only hides the bar; no chart or message is shown.
        hideProgress();
    }

    /**
     * Picks the head-on screen's bar when that field is set, otherwise the challenge decision's.
     */
    public final void hideProgress() {
        (headOnActivity != null ? headOnActivity.progressBar : challengeDecision.progressBar).setVisibility(View.GONE);
    }
}
