/*
 * Shows the outcome of a quiz challenge that is passed in as a ChallengeModel under challenge_key.
 * onCreate starts a native ad load and gives the challenge uid to ResultView, which reports back
 * through success or failure. success fills the head-to-head view and both scores, and sets a won,
 * drawn, lost or in-progress verdict. ResultView's timer is cancelled on Back, on the toolbar home
 * button and in onDestroy. The ad delivered to onLoad is destroyed together with the activity.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.ResultView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.AppPreferences;
import app.dialogs.LoadingDialog;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseView implements ResultView.OnResponse, View.OnClickListener, OnNativeAdLoaded {
    public ResultView resultView;
    public HeadOnView headOnView;
    public LoadingDialog progressDialog;
    public ChallengeModel challenge;
    public AppPreferences session;
    public Resources resources;

    public UnifiedNativeAd nativeAd;
    public TextView myResultText, opponentResultText, resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity_layout);
        setStatus();
        resources = this.getResources();
        progressDialog = new LoadingDialog(this);

        FrameLayout frameLayout = findViewById(R.id.adView);
        TemplateView templateView = findViewById(R.id.my_template);
        // This activity is passed as the OnNativeAdLoaded listener, so the loaded ad arrives in
        // onLoad.
        NativeAdLoader.loadNativeAd(this, templateView, frameLayout, null,null, true, false, ResultActivity.this, ResultActivity.class);

        myResultText = findViewById(R.id.my_result_num);
        opponentResultText = findViewById(R.id.opponent_result_num);
        resultText = findViewById(R.id.result_in_text);
        session = AppPreferences.getInstance();

        Bundle getIntents = getIntent().getExtras();
        // The view is found in any case, so its timer can always be cancelled; it is set up and the
        // loading dialog shown only when a challenge was passed in.
        resultView = findViewById(R.id.result_view);
        if(getIntents != null && getIntents.containsKey("challenge_key")){
            challenge = getIntents.getParcelable("challenge_key");
            headOnView = findViewById(R.id.head_on_view);
            progressDialog.showProgress("Loading result...");
            resultView.setChallengeUID(challenge.uid)
                    .setOnResponse(this)
                    .initializeResult();
        }

        findViewById(R.id.new_challenge).setOnClickListener(this);
        findViewById(R.id.view_correct_answers).setOnClickListener(this);
    }

    @Override
    public void failure(VolleyError errorMessage) {
        // Dismisses the loading dialog and shows a toast, leaving the score fields with their
        // layout text.
        progressDialog.dismiss();
        NativeAdLoader.showToast(this, "Error ha occurred");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void success(JSONObject data) {
        progressDialog.dismiss();
        // Stays false if the JSON cannot be read up to the ended key, which makes the verdict
        // below show in progress.
        boolean ended = false;
        try {
            JSONObject opponentData;
            // The other player is the opponent when the user made the challenge, and the
            // challenger otherwise.
            if(data.getBoolean("is_my_challenge")){
                opponentData = data.getJSONObject("opponent");
            }else{
                opponentData = data.getJSONObject("challenger");
            }
            OpponentModel opponentModel = new OpponentModel();
            opponentModel.userUid = opponentData.getString("user_uid");
            opponentModel.name = opponentData.getString("name");
            opponentModel.photo = opponentData.getString("photo");
            // The title comes from the passed challenge, not from the response.
            opponentModel.title = challenge.opponentTitle;
            ended = data.getBoolean("ended");
            opponentModel.status = "";

            // The head-on view is set up only while it holds neither player, so a later response
            // does not rebuild it.
            if(headOnView.getUser() == null && headOnView.getOpponent() == null){
                headOnView.setOpponent(opponentModel)
                        .setUser(session.getUserInfo())
                        .initializeHeadOnView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both scores are read from ResultView's fields rather than from the response data.
        int myResult = resultView.MY_RESULT_NUM;
        int opponentResult = resultView.OPPONENT_RESULT_NUM;

        myResultText.setText(Html.fromHtml("<small style='font-size:11px;'>You scored: </small>"+myResult));
        // The pronoun follows the saved user's gender: it is He unless a saved user exists whose
        // gender is not male.
        String opponentGender = "He";
        if(session.getUserInfo() != null && !session.getUserInfo().gender.equalsIgnoreCase("male")) {
            opponentGender = "She";
        }
        opponentResultText.setText(Html.fromHtml("<small style='font-size:11px;'>"+opponentGender+" scored: </small>"+opponentResult));

        // Only an ended challenge gets a verdict: 7 against 5 shows you_won, 5 against 5 shows
        // drawn and 4 against 5 shows you_loss. An unfinished challenge shows
        // challenge_in_progress whatever the scores.
        if(ended){
            if(myResult > opponentResult){
                resultText.setText(resources.getString(R.string.you_won));
                resultText.setTextColor(resources.getColor(R.color.won_color));
            }else if(myResult == opponentResult){
                resultText.setText(resources.getString(R.string.drawn));
                resultText.setTextColor(resources.getColor(R.color.drawn_color));
            }else{
                resultText.setText(resources.getString(R.string.you_loss));
                resultText.setTextColor(resources.getColor(R.color.loss_color));
            }
        }else{
            resultText.setText(resources.getString(R.string.challenge_in_progress));
            resultText.setTextColor(resources.getColor(R.color.grey));
        }
    }

    @Override
    public void onClick(View v) {
        // Starting a new challenge finishes this screen, while viewing the answers keeps it on the
        // back stack.
        if(v.getId() == R.id.new_challenge){
            Intent intent = new Intent(ResultActivity.this, ChooseOpponentActivity.class);
            startActivity(intent);
            finish();
        }else if(v.getId() == R.id.view_correct_answers){
            Intent intent = new Intent(ResultActivity.this, CorrectAnswersActivity.class);
            // The whole ChallengeModel is passed under the challenge_uid key.
            intent.putExtra("challenge_uid", challenge);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops ResultView's timer before the activity leaves.
        resultView.cancelTimer();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(nativeAd != null){
            nativeAd.destroy();
        }
        resultView.cancelTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button cancels the timer and returns false, leaving the event to
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            resultView.cancelTimer();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        // Kept so that onDestroy can release the ad.
        this.nativeAd = nativeAd;
    }
}
