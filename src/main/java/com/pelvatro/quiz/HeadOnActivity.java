/*
 * Shows a head-on screen that sets the signed-in user against one opponent, charts both players'
 * statistics in a WebView and starts a challenge when the user asks. onCreate reads the opponent
 * and optional challenge from the launching intent and fills the header view. It requests
 * statistics through a separate StatisticsResponseCallback, which leaves this activity's own
 * onSuccess and onFailure for the start-challenge request alone. A successful start copies the
 * server's challenge uid into the challenge and hands both models to QuizBoardActivity. The fields
 * opponent, challenge, session, progressBar and opponentName are shared by these steps.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import common.ads.NativeAdLoader;

import app.remote.api.AppPreferences;
import app.remote.quiz.StatisticsResponseCallback;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import com.android.volley.VolleyError;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadOnActivity extends BaseView implements app.remote.api.ApiClient.ResponseCallback {

    /**
     * Read from the "opponent_key" extra in onCreate; stays null if the extra is absent.
     */
    public OpponentModel opponent;
    public ChallengeModel challenge;
    public HeadOnView headOnView;
    public CustomButton startChallengeButton;
    public app.remote.api.AppPreferences session;
    public ProgressBar progressBar;
    /**
     * Holds "Opponent" until onCreate replaces it with the first word of the opponent's name; used
     * both in the header text and in the chart URL.
     */
    public String opponentName;
    public WebView webView;

    public HeadOnActivity() {
        opponentName = "Opponent";
    }

    //load the statistics chart
    public static void loadStatisticsChart(HeadOnActivity headOnActivity, JSONObject me, JSONObject opponent) {
        // Needs webView to be assigned already, as onCreate does, or these calls throw. JavaScript
        // is enabled because the loaded page draws the chart itself.
        headOnActivity.webView.getSettings().setJavaScriptEnabled(true);
        headOnActivity.webView.setBackgroundColor(Color.TRANSPARENT);
        headOnActivity.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The opponent name is URL-encoded, and each statistics object is serialized to JSON and
        // then Base64-encoded so it fits in one query parameter; the packagecode value is a fixed
        // literal.
        String pageUrl = app.remote.api.ApiClient.baseUrl + "classes/functions/statisticscharts.php" +
                "?opponentname=" + Uri.encode(headOnActivity.opponentName) +
                "&me=" + Constants.convertStringToBase64(me.toString()) +
                "&opponent=" + Constants.convertStringToBase64(opponent.toString()) +
                "&packagecode=17";

        headOnActivity.webView.loadUrl(pageUrl);

    }

    public void startChallenge(View view) {
        // Without an opponent there is no uid to send, so the user only gets a toast and no
        // request is made.
        if ((this).opponent != null) {
            // Shown while the request runs; onSuccess and onFailure hide it again.
            this.progressBar.setVisibility(View.VISIBLE);

            JSONObject payload = new JSONObject();
            try {
                payload.put("action", "challenge@startChallenge");
                JSONObject data = new JSONObject();
                data.put("user_uid", this.session.getUserInfo().uid);
                data.put("opponent_uid", this.opponent.uid);
                payload.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // This activity is passed as the callback, so the reply arrives in onSuccess or
            // onFailure below. The call is reached even when one of the catches above ran.
            app.remote.api.ApiClient.postJson(payload, this);
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }

    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_on_layout);
        Toolbar toolbar = findViewById(R.id.head_on_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setStatus();
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);

        session = AppPreferences.getInstance();
        progressBar = findViewById(R.id.progress_bar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("opponent_key")) {
                // A missing extra leaves opponent null.
                opponent = extras.getParcelable("opponent_key");
            }

            if (extras.containsKey("challenge_key")) {
                challenge = extras.getParcelable("challenge_key");
            }
        }
        headOnView = findViewById(R.id.head_on_view);
        // Each setter returns the view, so the chain ends by building the view from the opponent
        // and the stored user info.
        headOnView.setOpponent(opponent).setUser(session.getUserInfo()).initializeHeadOnView();

        startChallengeButton = findViewById(R.id.start_challenge);
        startChallengeButton.setOnClickListener(this::startChallenge);

        // The no-argument Handler posts to the thread that creates it, here the main thread, so
        // the button can be changed safely after the 700 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            startChallengeButton.setVisibility(View.VISIBLE);
            Animation b_animation = AnimationUtils.loadAnimation(this, R.anim.button_bottom_animation);
            startChallengeButton.startAnimation(b_animation);
        }, 700);

        // Splits on single spaces to keep the first word, so "first last" shows as "first". A name
        // made only of spaces gives an empty array, and then the length check keeps "Opponent".
        String arr[] = opponent.name.split("\\ ");
        if (arr.length > 0) {
            opponentName = arr[0];
        }

        ((TextView) findViewById(R.id.opponent_name_dif))
                .setText(opponentName + "s' Statistics");

        // Stays visible while the statistics load; the statistics reply is handled by
        // StatisticsResponseCallback.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "users@getUsersStatistics");
            JSONObject data = new JSONObject();
            data.put("opponent_uid", opponent.uid);
            data.put("user_uid", session.getUserInfo().uid);
            payload.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent to a separate callback so that this activity's onSuccess handles only the
        // start-challenge reply.
        app.remote.api.ApiClient.postJson(payload, new StatisticsResponseCallback(this));

    }


    @Override
    public void onSuccess(JSONObject result) {
        progressBar.setVisibility(View.GONE);
        try {
            // Counts as a success only when "status" is present and true; anything else shows the
            // server's message.
            if (result.has("status") && result.getBoolean("status")) {
                JSONObject data = result.getJSONObject("data");
                // A challenge is only present when one came in the launching intent; otherwise a
                // null challenge extra is passed on.
                if (challenge != null) {
                    challenge.uid = data.getString("challenge_uid");
                }

                Intent intent = new Intent(this, QuizBoardActivity.class);
                intent.putExtra("opponent_key", opponent);
                intent.putExtra("challenge_key", challenge);
                // CLEAR_TOP together with finish() below takes this screen off the stack, so going
                // back from the quiz board does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else {
                // If "message" is missing, getString throws, and the catch shows the generic text
                // instead.
                NativeAdLoader.showMessage(HeadOnActivity.this, result.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            NativeAdLoader.showMessage(HeadOnActivity.this, "Something went wrong");
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        NativeAdLoader.showMessage(HeadOnActivity.this, error.toString());
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
