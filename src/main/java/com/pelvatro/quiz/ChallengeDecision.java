/*
 * Shows an incoming quiz challenge, compares both players' statistics and lets the user accept or
 * decline it. onCreate reads the challenge from the "notification_key" extra, shows the opponent's
 * first name, posts a users@getUsersStatistics request whose reply goes to
 * StatisticsResponseCallback, and fills the head-on view. loadStatisticsChart draws a statistics
 * chart in the web view from two JSON objects. Accepting opens QuizBoardActivity, posts an
 * acceptance message and closes the screen; declining only closes it. The native ad handed back
 * through onLoad is kept so onDestroy can release it.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import common.ads.NativeAdLoader;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.remote.quiz.StatisticsResponseCallback;
import app.remote.quiz.model.NotificationModel;
import app.remote.quiz.model.OpponentModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeDecision extends BaseView implements OnNativeAdLoaded
{


    public HeadOnView headOnView;
    /**
     * Stays null unless the launching intent carries "notification_key", and acceptChallenge does
     * nothing while it is null.
     */
    public  NotificationModel challenge;
    public ProgressBar progressBar;
    public WebView webView;
    public TemplateView adTemplate;
    public UnifiedNativeAd nativeAd;
    /**
     * Replaced in onCreate by the first space-separated word of the opponent's name, then used in
     * the heading and in the chart URL.
     */
    public String opponentName = "Opponent";
    public AppPreferences session;

    // Renders the statistics of both players as a chart inside the web view.
    public static void loadStatisticsChart(final ChallengeDecision decision,final JSONObject mine, final JSONObject opponents) {

        // A background color of 0 is fully transparent, so the activity's own background shows
        // behind the chart.
        decision.webView.getSettings().setJavaScriptEnabled(true);
        decision.webView.setBackgroundColor(0);
        // Both statistics objects are serialised to JSON text and passed through
        // Constants.convertStringToBase64 before going into the query string. The name is
        // URI-encoded because it may hold spaces or symbols.
        decision.webView.loadUrl(ApiClient.baseUrl + "classes/functions/statisticscharts.php?opponentname=" + Uri.encode(decision.opponentName) + "&me=" + Constants.convertStringToBase64(mine.toString()) + "&opponent=" + Constants.convertStringToBase64(opponents.toString()) +
                "&packagecode=17");
    }

    public final void acceptChallenge() {
        if(challenge==null)
            return;
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing QuizBoardActivity in
        // the task instead of stacking a second copy.
        Intent intent = new Intent(this, QuizBoardActivity.class);
        intent.putExtra("opponent_key",challenge.opponent);
        intent.putExtra("challenge_key",challenge.challenge);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        OpponentModel opponentModel = session.getUserInfo();
        // The quiz board opens whether or not a local user is stored, but the acceptance message
        // needs the local uid, so it is only sent when getUserInfo returns a user.
        if(opponentModel!=null){
            JSONObject body = new JSONObject();
            try {
                body.put("action", "challenge@sendAcceptanceMessage");
                JSONObject data = new JSONObject();
                data.put("user_uid",opponentModel.uid);
                data.put("challenger_uid",challenge.opponent.uid);
                data.put("challenge_uid",challenge.challenge.uid);
                body.put("data",data);
                // No callback is passed, so the server's reply to the acceptance message is
                // ignored.
                ApiClient.postJson(body, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Closing this screen keeps Back on the quiz board from returning to a challenge that was
        // already accepted.
        finish();
    }

    /**
     * Declining only closes the screen and sends nothing to the server. The View parameter lets it
     * be used as a click-listener method reference.
     */
    public void declineChallenge(View view)
    {
        finish();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_decision_layout);
        Toolbar toolbar = findViewById(R.id.challenge_decision_toolbar);
        setStatus();
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        session = AppPreferences.getInstance();
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        adTemplate = (TemplateView)findViewById(R.id.my_template);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.choose_opponent_banner);;
        NativeAdLoader.loadNativeAd(this,adTemplate,frameLayout,null, null,true,false, this, ChallengeDecision.class);
        final Bundle bundle = getIntent().getExtras();
        // Without this extra, the name, statistics request, head-on view and button listeners are
        // all skipped.
        if(bundle!=null&&bundle.containsKey("notification_key"))
        {
            challenge = bundle.getParcelable("notification_key");
            // The name is split on single spaces, so "Tariro Moyo" gives "Tariro". A name with a
            // leading space gives an empty first element and therefore an empty opponentName.
            String[] split = challenge.opponent.name.split("\\ ");
            opponentName = "Opponent";
            if(split.length>0)
                opponentName = split[0];
            TextView nameDif = findViewById(R.id.opponent_name_dif);
            nameDif.setText(opponentName+"'s Statistics");
            progressBar.setVisibility(View.VISIBLE);

            JSONObject statisticsObject = new JSONObject();
            try {
                statisticsObject.put("action","users@getUsersStatistics");
                JSONObject dataObject = new JSONObject();
                dataObject.put("opponent_uid",challenge.opponent.uid);
                // An empty user_uid is sent when no local user is stored.
                dataObject.put("user_uid",session.getUserInfo() != null ? session.getUserInfo().uid : "");
                statisticsObject.put("data",dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If building the JSON throws, the partly filled object is still posted.
            // StatisticsResponseCallback handles the reply.
            ApiClient.postJson(statisticsObject, new StatisticsResponseCallback(this));
            headOnView = findViewById(R.id.head_on_view);
            headOnView.setOpponent(challenge.opponent).setUser(session.getUserInfo()).
                    initializeHeadOnView();
            final GridLayout buttonsLayout = findViewById(R.id.bottom_buttons_layout);
            findViewById(R.id.accept_challenge).setOnClickListener(view -> acceptChallenge());
            findViewById(R.id.dont_accept).setOnClickListener(this::declineChallenge);
            // The accept/decline buttons appear 700 ms after creation with a bottom slide
            // animation. The no-argument Handler posts to the current thread's looper, here the
            // main thread.
            new Handler().postDelayed(() -> {
                buttonsLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(ChallengeDecision.this, R.anim.button_bottom_animation);
                buttonsLayout.startAnimation(animation);
            },700);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes the screen, but the item is still passed on to the superclass.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Releases the ad's resources. The ad is only present if onLoad was called before the
        // screen closed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
