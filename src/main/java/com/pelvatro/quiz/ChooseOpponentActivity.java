/*
 * Lets the user pick a quiz opponent, either from a refreshable list or as a single random
 * suggestion from the server. The Opponents view loads the list; this activity receives clicks
 * through onOpponentClicked and completion through onFinish, which reveals the random button. The
 * random button shows a loading dialog and posts a request with limit 1. The activity is its own
 * ApiClient callback, so onSuccess or onFailure dismisses the dialog. Both the list and the random
 * path end in openHeadOnActivity, which starts HeadOnActivity with the opponent and a new
 * ChallengeModel.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.dialogs.LoadingDialog;
import app.books.BookmarksFragment;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOpponentActivity extends BaseView implements SwipeRefreshLayout.OnRefreshListener,
        Opponents.OpponentClickListener, ApiClient.ResponseCallback, Opponents.OnOpponentFetched, OnNativeAdLoaded {

    public AppPreferences session;
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public CustomButton chooseRandomButton;
    public Opponents opponentsView;
    public UnifiedNativeAd nativeAd;
    public TemplateView adTemplate;
    public LoadingDialog loadingDialog;

    @Override
    public void onRefresh() {
        if(opponentsView!=null)
            opponentsView.reloadOpponents();
    }

    /**
     * Requires a stored user, because getUserInfo().uid is read with no null check. On
     * JSONException the partly filled body is still returned and posted.
     */
    public final JSONObject buildSuggestionRequest() {
        JSONObject body = new JSONObject();
        try {
            body.put("action","users@getSuggestionOponents");
            JSONObject data = new JSONObject();
            data.put("limit",1);
            data.put("user_uid",session.getUserInfo().uid);
            body.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public void onOpponentClicked(OpponentModel model)
    {
        openHeadOnActivity(model);
    }

    /**
     * The new ChallengeModel holds only the opponent's uid and name. The click sound plays before
     * HeadOnActivity starts.
     */
    public final void openHeadOnActivity(OpponentModel opponentModel) {
        ChallengeModel challengeModel = new ChallengeModel();
        challengeModel.opponentUid = opponentModel.uid;
        challengeModel.opponentName = opponentModel.name;
        NativeAdLoader.playSound(this, R.raw.click_sound);
        Intent intent = new Intent(ChooseOpponentActivity.this, HeadOnActivity.class);
        intent.putExtra("opponent_key",opponentModel);
        intent.putExtra("challenge_key",challengeModel);
        startActivity(intent);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenger_chooser_layout);
        setStatus();
        // This dialog is shown by the random-opponent button and dismissed in onSuccess and
        // onFailure.
        loadingDialog = new LoadingDialog(this);
        session = AppPreferences.getInstance();
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        Resources resources = getResources();

        adTemplate = (TemplateView)findViewById(R.id.my_template);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.choose_opponent_banner);;
        NativeAdLoader.loadNativeAd(this,adTemplate,frameLayout,null, null,true,false, this, BookmarksFragment.class);

        // The refresh spinner cycles through these three colors.
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary),resources.getColor(R.color.won_color)
                ,resources.getColor(R.color.colorAccent));
        toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //set the opponent click listener
        opponentsView = findViewById(R.id.opponents);
        // The refresh layout, fetch listener and click listener are set before
        // initializeOpponents, so the first fetch can already report back to this activity.
        opponentsView.setSwipeRefreshLayout(refreshLayout)
                        .setOpponentFetched(this)
                        .setOpponentClickListener(this)
                        .initializeOpponents();
        chooseRandomButton = findViewById(R.id.choose_random_opponent);
        // Each tap posts a new suggestion request, and the dialog stays up until a reply or an
        // error arrives.
        chooseRandomButton.setOnClickListener(view -> {
            loadingDialog.showProgress("Picking random opponent...");
            ApiClient.postJson(buildSuggestionRequest(),this);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call below.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(ChooseOpponentActivity.this,SearchUserActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater  = getMenuInflater();
        inflater.inflate(R.menu.select_opponent_menu,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onResume() {
        String response = session.readString("darkModeKey");
        // A stored "true" turns the shared dark-mode flag on. Any other value leaves the flag
        // unchanged, so this check never turns dark mode off.
        if(response.equals("true") || Constants.isDarkModeEnabled){
            Constants.isDarkModeEnabled = true;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onSuccess(JSONObject response) {
        loadingDialog.dismiss();
        // If the reply parses to an empty list, only the dialog is dismissed and the user stays on
        // this screen.
        List<OpponentModel> opponents = NativeAdLoader.parseOpponents(response);
        if(opponents.size()>0)
            openHeadOnActivity(opponents.get(0));
    }

    @Override
    public void onFailure(VolleyError volleyError) {
        loadingDialog.dismiss();
        // Any network or server error ends in the same generic long toast.
        Toast.makeText(this, "Something went wrong",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish(boolean fetched) {
        // Runs after every fetch, including swipe refreshes, whatever the value of fetched. The
        // button is therefore shown again and its 700 ms delayed animation replays each time.
        new Handler().postDelayed(() -> {
            chooseRandomButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(ChooseOpponentActivity.this,
                    R.anim.button_bottom_animation);
            chooseRandomButton.startAnimation(animation);
        },700);
    }
}
