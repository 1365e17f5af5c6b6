/*
 * Runs one timed quiz round against an opponent: answers go to the backend through ApiClient, and
 * each reply carries the next question, the scores and optional board images, until a reply with
 * results ends the round behind an ad. The cycle runs sendRequest, then onSuccess filling the
 * boards, then QuestionBoard calling onSetUp to start the countdown, then a click or a timeout,
 * then a two-second pause before onNextQuestion sends the answer. lastRequest and retryCount let
 * onFailure resend; isActive stops delayed work after pausing. A separate 70-second timer
 * refreshes the native ad.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.BibleReader;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.remote.quiz.RawResourceDataSourceFactory;
import app.remote.quiz.model.AnswerModel;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;
import app.remote.quiz.model.QuestionModel;
import common.ads.NativeAdLoader;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, API callback, question-setup listener and native-ad
 * listener, so every stage of the question cycle comes back into this one object.
 */
public class QuizBoardActivity extends BaseView implements View.OnClickListener, ApiClient.ResponseCallback,
        QuestionBoard.OnQuestionSetUpFinishListener, OnNativeAdLoaded {

    /**
     * Supplies the user info whose uid goes into every payload; sendRequest sends nothing while
     * that info is null.
     */
    public AppPreferences settings;
    //Control views
    public ProgressBar timerLine;
    /**
     * Shows the current question; its getQuestion() supplies the uid posted with each answer, and
     * it calls onSetUp once a question is ready so the countdown can start.
     */
    public QuestionBoard questionBoard;
    /**
     * Holds the options; it is frozen while an answer is pending so a second click cannot post
     * twice, and unfrozen on the next backend reply.
     */
    public AnswersBoard answersBoard;
    public TextView timeText, resultMessage;
    public ConstraintLayout rootLayout;
    //Opponent info
    public OpponentModel opponent;
    /**
     * Both challenge and opponent come from the launching Intent; while either is null,
     * buildQuestionPayload leaves out the data object and sendRequest does nothing.
     */
    public ChallengeModel challenge;
    //Internal variables
    public int timeUsed = 0;
    /**
     * True from onResume until onPause; delayed callbacks, the ad refresh timer and the music
     * setup check it so nothing runs for a screen that is finishing.
     */
    public boolean isActive = true;
    /**
     * The last payload handed to ApiClient, kept so onFailure can resend exactly the same request.
     */
    public JSONObject lastRequest;
    /**
     * questionTimer counts down the current question; timeoutTimer is the 70-second cycle that
     * reloads the native ad.
     */
    public CountDownTimer questionTimer, timeoutTimer;

    public CustomButton postAnswerButton;
    public ProgressBar progressBar;

    public TextView mySampleScore, opponentSampleScore;
    public Resources resources;

    /**
     * Consecutive failed attempts for the pending request; onSuccess resets it to 0 and onFailure
     * allows three retries, so one request is tried at most four times.
     */
    public int retryCount = 0;
    //Media
    public SimpleExoPlayer backgroundPlayer;

    public ImageView bottomImage;

    /**
     * Set only once the full-screen background bitmap has arrived, so every reply with a config
     * block tries the images again until then.
     */
    public boolean backgroundLoaded = false;

    //Ads
    public UnifiedNativeAd nativeAd;
    /**
     * The native ad is drawn into this template inside adContainer by NativeAdLoader.
     */
    public TemplateView templateView;
    public FrameLayout adContainer;
    public com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    public com.google.android.gms.ads.InterstitialAd interstitialAd;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must set up first because the layout and views below rely on it.
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being inflated first.
        setContentView(R.layout.quiz_board_layout);

        templateView = findViewById(R.id.my_template);
        setStatus();

        rootLayout = findViewById(R.id.root);
        bottomImage = findViewById(R.id.bottom_image_decorator);
        adContainer = findViewById(R.id.adView);

        //Initialize preferences
        settings = AppPreferences.getInstance();
        // Records one "Quiz Play" analytics event each time the board is created.
        AppEventsLogger.newLogger(this).logEvent("Quiz Play", null);

        resources = getResources();

        // Keeps the screen awake during play, since a timed question can run out while nobody
        // touches the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Admod

        MobileAds.initialize(this, resources.getString(R.string.addmob_app_id));

    // The interstitial is requested now so it has time to load before the round ends; at the end
    // it is shown only if isLoaded() is true.
    interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(resources.getString(R.string.interstitial_add_unit_id));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        // Closing the interstitial is what opens the results, so the results never appear while
        // the ad is still covering the screen.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                openResultScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Not loaded: at the end of the quiz the results open without it.
            }
        });


        loadNativeAd();


        // The rewarded video is the second of the two ad kinds picked at random when the round
        // ends, and it also opens the results when closed.
        rewardedVideoAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.loadAd(resources.getString(R.string.rewareded_add_unit),
                new com.google.android.gms.ads.AdRequest.Builder().build());

        // Only the closed event matters here; every other callback is left empty, so rewards are
        // not used.
        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { }
            @Override
            public void onRewardedVideoAdOpened() {

            }
            @Override
            public void onRewardedVideoStarted() {

            }
            @Override
            public void onRewardedVideoAdClosed() {
                openResultScreen();
            }
            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {

            }
            @Override
            public void onRewardedVideoAdLeftApplication() { }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Not loaded: at the end of the quiz the results open without it.
            }
            @Override
            public void onRewardedVideoCompleted() {

            }
        });





        //Load game arguments
        Bundle args = getIntent().getExtras();
        // Without extras, opponent and challenge stay null and sendRequest will refuse to send
        // anything.
        if(args != null) {
            if(args.containsKey("opponent_key")) {
                opponent = args.getParcelable("opponent_key");
            }

            if(args.containsKey("challenge_key")) {
                challenge = args.getParcelable("challenge_key");
            }

            //Set opponent name on score label
            if(opponent != null) {
                // Uses the first word of the opponent's name; for a name "A B" the label becomes
                // "A's Score". A name made only of spaces splits into an empty array, so the label
                // stays "Opponent Score".
                String[] splitName = opponent.name.split("\\ ");
                String labelStr = "Opponent Score";
                if(splitName.length > 0) {
                    labelStr = splitName[0] + "'s Score";
                }
                TextView labelView = findViewById(R.id.opponent_name_on_score);
                labelView.setText(labelStr);
            }
        }

        progressBar = findViewById(R.id.progress_bar);

        //Init the top board views
        mySampleScore = findViewById(R.id.my_sample_score_tv);
        opponentSampleScore = findViewById(R.id.opponent_sample_score_tv);

        timerLine = findViewById(R.id.timer_line);
        questionBoard = findViewById(R.id.question_board);
        // Registering this activity here is what lets onSetUp start the question countdown once
        // the board has laid out a question.
        questionBoard.setOnQuestionSetUpFinishListener(this);

        answersBoard = findViewById(R.id.answers_board);
        // Raising the answers board's elevation keeps it drawn above neighbouring views during the
        // slide animations; setZ needs Lollipop or later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            answersBoard.setZ(10);
        }

        timeText = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);

        postAnswerButton = findViewById(R.id.post_answer);
        // The first question request is sent only after every view is bound, because onSuccess
        // immediately uses the progress bar, boards and score views.
        postAnswerButton.setOnClickListener(this);

        //Load question after view setup
        sendRequest(buildQuestionPayload());
    }

    /**
     * NativeAdLoader fills the template and calls onLoad on this activity when the ad is ready,
     * which in turn restarts the refresh timer.
     */
    public final void loadNativeAd() {

        NativeAdLoader.loadNativeAd(this, templateView, adContainer,null,null,true,false,this, BibleReader.class);


    }

    @Override
    public void onResume() {
        // Marked active before the timer starts, because startTimeoutTimer does nothing while
        // isActive is false.
        isActive = true;

        //Start timeout timer
        startTimeoutTimer();

        super.onResume();
    }

    /**
     * Leaving the screen counts as a wrong answer: the question timer stops, the current question
     * is posted as failed, the music stops and the activity finishes, so a round cannot be resumed
     * later.
     */
    @Override
    public void onPause() {
        //Cancel question timer
        cancelQuestionTimer();

        //Post the current question as a wrong answer
        JSONObject payload = buildQuestionPayload();
        // A JSONException or a NullPointerException from a missing question or missing data is
        // only logged; the payload is still posted as far as it was built.
        try {
            // Replaces the getQuestion action set by buildQuestionPayload, so this request only
            // records the wrong answer and does not ask for another question.
            payload.put("action", "questions@postWrongAnswer");
            JSONObject requestData = payload.getJSONObject("data");

            //The answer object model
            JSONObject answerJs = new JSONObject();
            answerJs.put("question_uid", questionBoard.getQuestion().uid);
            answerJs.put("result", false);
            requestData.put("answer", answerJs);

            //Time used
            requestData.put("time_used", timeUsed);

            payload.put("data", requestData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Sent without a callback, because the activity is finishing and no reply is handled.
        ApiClient.postJson(payload, null);

        //Stop the the player
        stopBackgroundSound();

        finish();
        // Cleared after finish() so any two-second Handler callback still queued sees false and
        // does not load another question.
        isActive = false;
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //Cancel question timer
        cancelQuestionTimer();

        //Stop the the player
        stopBackgroundSound();

        // Releases the native ad that is still held when the screen is torn down.
        if(nativeAd != null)
        {
            nativeAd.destroy();
        }

        // Already cleared by cancelQuestionTimer above, so this is a no-op unless a timer was
        // assigned in between.
        if(questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }

        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //Cancel question timer
        cancelQuestionTimer();

        //Stop the the player
        stopBackgroundSound();

        // Unlike onPause, back navigation itself posts nothing; the system then pauses the
        // activity, and onPause posts the wrong answer.
        super.onBackPressed();
    }

    /**
     * Method called when a change to setup the next question happens
     * @param loadQuestionPayload the payload sent to load the next question
     */
    public void onNextQuestion(final JSONObject loadQuestionPayload) {
        //Animate views back to their original initial position
        animateView(questionBoard, R.anim.from_middle_to_left);
        // Both boards slide out together before they are cleared, so the old question leaves the
        // screen before the new one slides in from the right in onSuccess.
        animateView(answersBoard, R.anim.from_middle_to_left);
        // Hidden until onSuccess has a new question, so no answer can be posted against a cleared
        // board.
        postAnswerButton.setVisibility(View.GONE);

        //Animate the button and the result message out
        animateView(postAnswerButton, R.anim.from_top_to_bottom);
        animateView(resultMessage, R.anim.from_top_to_bottom);

        // The old feedback is cleared now and not when the reply arrives, so it does not stay on
        // screen during the network wait.
        clearResultMessage(); //Also done to remove the previous message for loading
        questionBoard.resetQuestion();
        answersBoard.resetAnswer();
        answersBoard.reset();
        answersBoard.clear();
        questionBoard.clear();
        // The payload carries the previous answer and asks for the next question in one request;
        // the reply arrives in onSuccess.
        sendRequest(loadQuestionPayload);

    }

    /**
     * Gives the native ad a 70-second lifetime: when the timer ends, the ad is destroyed and
     * reloaded, and the new ad's onLoad restarts this timer, so refreshes repeat for as long as
     * the screen is active.
     */
    public final void startTimeoutTimer() {

        if(isActive) {
            // A timer already running (from onResume, then onLoad) is stopped first.
            if(timeoutTimer != null) timeoutTimer.cancel();
            // Ticks every second only to keep the countdown alive; the work happens in onFinish
            // after 70000 ms.
            timeoutTimer = new CountDownTimer(70000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //Nothing to do with the on tick (just gonna use it to keep the timer running
                    //till after 1 minutes
                    
                }

                @Override
                public void onFinish() {

                    // The finished ad is destroyed before a new one is requested, so only one
                    // native ad is held at a time.
                    if(nativeAd!= null)
                    {
                        nativeAd.destroy();
                    }

                    //Drop this timer and load a new native ad
                    if(isActive) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;

                            loadNativeAd();

                    }
                }
            }.start();
        }
    }

    /**
     * Method used to safely cancel a question timer
     */
    public final void cancelQuestionTimer() {
        // Nulling the field keeps repeated calls from onPause, onDestroy, onBackPressed and
        // onClick harmless.
        if(questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the post-answer button is registered with this listener; other ids fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.post_answer:
                AnswerModel selectedAnswer = answersBoard.getAnswer();
                // With no option chosen the click is ignored and the question timer keeps running.
                if(selectedAnswer == null) {
                    return;
                }

                //Cancel the question timer
                cancelQuestionTimer();

                //Freeze the board to prevent any user action when busy
                if(!answersBoard.isFrozen()) {

                    //Get selected answer and the question
                    final AnswerModel answer = answersBoard.getAnswer();
                    final QuestionModel question = questionBoard.getQuestion();

                    //Show the result of the answer to the user
                    showAnswerFeedback(answer);

                    // Built before the board is frozen and the delay starts, so the payload holds
                    // this question's uid and the time used up to the click.
                    final JSONObject payload = buildAnswerPayload(question, answer);

                    //Freeze the answers board not to receive any click when waiting for response
                    answersBoard.freeze();

                    //Tell backend the answer and wait to receive another question
                    //After success or fail, lets wait for some 2 seconds if an answer was chosen then go to a new question
                    //Expected - On new question message the feedback view will be reset to empty
                    new Handler().postDelayed(new Runnable() {
                        // The two-second delay leaves the feedback emoji and sound visible before
                        // the boards slide out.
                        @Override
                        public void run() {
                            //Send the answer and go to the next question, unless the board was paused
                            //(and so finished) in the meantime
                            if(isActive) onNextQuestion(payload);
                        }
                    }, 2000);
                }

        }
    }

    /**
     * Handles every backend reply: music is started or stopped first, then the board unfreezes,
     * then a reply with status true is read as a question, an end of round, or neither.
     */
    @Override
    public void onSuccess(JSONObject response) {
        //Reset the retry count to 0
        retryCount = 0;

        //Hide progress bar
        progressBar.setVisibility(View.GONE);

        //Toggle music on response
        if (isActive) {
            // The looping music is created once per screen, and only when the "background_sound"
            // preference is true or was never set.
            if (backgroundPlayer == null && AppPreferences.preferences.getBoolean("background_sound", true)) {
                DefaultTrackSelector selector = new DefaultTrackSelector(this);
                //Setup the play and play music
                backgroundPlayer = NativeAdLoader.createPlayer(this, new DefaultRenderersFactory(this), selector, new DefaultLoadControl());


                // The raw track is opened directly to get its URI; an open failure is only logged
                // and preparation continues with that data source.
                DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1), 0);
                RawResourceDataSource rawDataSource = new RawResourceDataSource(this);
                try {
                    rawDataSource.open(dataSpec);
                } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                    e.printStackTrace();
                }
                //Specify the source
                RawResourceDataSourceFactory factory = new RawResourceDataSourceFactory(rawDataSource);
                ExtractorMediaSource rawSource = new ExtractorMediaSource(rawDataSource.getUri(), factory,new DefaultExtractorsFactory(),null,null);

                // Wrapping the source makes the track repeat without end until stopBackgroundSound
                // or onSuccess releases the player.
                LoopingMediaSource loopingSource = new LoopingMediaSource(rawSource);
                backgroundPlayer.prepare(loopingSource);

                backgroundPlayer.setPlayWhenReady(true);
            }
        }else {
            // A reply that arrives after pausing releases the player and returns early, so the
            // board is neither unfrozen nor filled.
            if(backgroundPlayer != null) {
                backgroundPlayer.setPlayWhenReady(false);
                backgroundPlayer.stop(true);
                backgroundPlayer.release();
                return;
            }
        }

        answersBoard.unfreeze();

        try {
            // A reply without status, or with status false, changes nothing past unfreezing the
            // board.
            if(response.has("status") && response.getBoolean("status")) {

                //Check to load background image if available
                if(!backgroundLoaded && response.has("config")) {
                    // The display size sets the decoded bitmap's size so the background fills the
                    // screen.
                    Display display = getWindowManager().getDefaultDisplay();

                    JSONObject configjs = response.getJSONObject("config");

                    if(configjs.has("background_image")) {
                        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                        request.load(configjs.getString("background_image")+"");

                        // backgroundLoaded becomes true only inside this callback, so a failed
                        // download leaves it false and the next reply tries again.
                        request.into(new CustomTarget<Bitmap>(display.getWidth(), display.getHeight()) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                                rootLayout.setBackground(background);

                                backgroundLoaded = true;
                            }
                        });
                    }

                    if(configjs.has("bottom_background")) {
                        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                        request.load(configjs.getString("bottom_background")+"");

                        // The bottom decoration loads straight into its ImageView and does not
                        // count toward backgroundLoaded, so it is reloaded with every config reply
                        // until the background succeeds.
                        request.into(bottomImage);

                    }
                }

                //Check if a question was received
                if(response.has("data") && response.getJSONArray("data").length() > 0) {
                    QuestionModel questionModel = new QuestionModel();
                    ArrayList<AnswerModel> optionList = new ArrayList<>();
                    //Received another question to be answered
                    JSONObject currentQuestion = response.getJSONArray("data").getJSONObject(0);

                    questionModel.question = currentQuestion.getString("question");
                    questionModel.uid = currentQuestion.getString("question_uid");
                    // This value is in milliseconds; QuestionBoard passes it on to onSetUp, where
                    // it becomes the countdown length.
                    questionModel.timeMillis = currentQuestion.getInt("timeMillis");
                    questionModel.type = currentQuestion.getInt("question_type");

                    //Get the options to be loaded up too
                    JSONArray options = null;
                    // A question without options gives the answers board an empty list; the post
                    // button is still shown but a click does nothing with no answer chosen.
                    if(currentQuestion.has("options") && currentQuestion.getJSONArray("options").length() > 0) {
                        options = currentQuestion.getJSONArray("options");

                        for(int i = 0; i < options.length(); i++) {
                            JSONObject optionJs = options.getJSONObject(i);

                            AnswerModel answerModel = new AnswerModel();
                            answerModel.text = optionJs.getString("text");
                            answerModel.correct = optionJs.getBoolean("correct");
                            optionList.add(answerModel);
                        }
                    }

                    //Get latest scores
                    if(response.has("sample_scores")) {
                        JSONObject sampleScores = response.getJSONObject("sample_scores");

                        int myScore = sampleScores.getInt("my_score");
                        int opponentScore = sampleScores.getInt("opponent_score");

                        //Set score values
                        mySampleScore.setText(String.valueOf(myScore));
                        opponentSampleScore.setText(String.valueOf(opponentScore));

                        //Set colors based on higher values
                        if(myScore > opponentScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.score_leading_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.loss_color));

                        }else if(opponentScore > myScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.loss_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.score_leading_color));

                        }else {
                            mySampleScore.setTextColor(resources.getColor(R.color.colorWhite));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.colorWhite));
                        }
                    }

                    //Load the question and options
                    questionBoard.initializeQuestionBoard(questionModel);
                    answersBoard.initializeAnswerOptions(optionList);
                    // The button shown again here is the one hidden in onNextQuestion.
                    postAnswerButton.setVisibility(View.VISIBLE);

                    //Animate the question for view transition
                    animateView(questionBoard, R.anim.from_right_to_middle);
                    animateView(answersBoard, R.anim.from_right_to_middle);
                    animateView(postAnswerButton, R.anim.button_bottom_animation);


                } else if(response.has("results")){
                    //The quiz is over, show a random ad kind before the results

                    Random random = new Random();
                    // nextInt(2) gives 0 or 1 with equal chance: 0 tries the interstitial, 1 the
                    // rewarded video.
                    int adKind = random.nextInt(2 - 0) + 0;

                    if(adKind==0)
                    {
                        // If the chosen ad is not loaded, the results open at once; if it is
                        // shown, its closed callback opens them instead.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            openResultScreen();
                        }
                    }
                    else
                    {
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        } else {
                            openResultScreen();
                        }
                    }

                }else {
                    //There are no more questions
                    postAnswerButton.setVisibility(View.GONE);
                    NativeAdLoader.showMessage(this, "Couldn't get any question");

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // With no request yet sent there is nothing to retry.
        if(lastRequest == null) {
            return;
        }

        // Example: the first failure raises retryCount to 1 and resends; the fourth consecutive
        // failure finds 3 and shows the error instead.
        if(retryCount < 3) {
            //Add up the retry count value
            retryCount++;
            //Retry the last request
            sendRequest(lastRequest);

        }else {
            progressBar.setVisibility(View.GONE);
            //Failed to load questions
            NativeAdLoader.showMessage(this,"Error has occurred");
        }
    }

    /**
     * Method called to build the payload that posts an answer and loads the next question
     * @param question - the question that was just answered
     * @param answer - the chosen answer
     * @return the request payload
     */
    public final JSONObject buildAnswerPayload(QuestionModel question, AnswerModel answer) {

        //Build the payloads for the next question to be loaded
        JSONObject payload = buildQuestionPayload();
        try {
            JSONObject requestData = payload.getJSONObject("data");

            //The answer object model
            JSONObject answerJs = new JSONObject();
            answerJs.put("question_uid", question.uid);
            // A timeout passes a null answer, which is recorded as false just like a wrong choice.
            answerJs.put("result", answer != null && answer.correct);
            requestData.put("answer", answerJs);

            //Time used
            requestData.put("time_used", timeUsed);
            payload.put("data", requestData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Method called to build the initial question payload
     */
    public final JSONObject buildQuestionPayload() {
        // When challenge, opponent or user info is null, the NullPointerException is caught after
        // action is set, so the payload has an action but no data object.
        JSONObject payload = new JSONObject();
        try {
            /**
             * Structure
             * action: the backend action to run
             * data: the actual data
             */
            payload.put("action", "questions@getQuestion");
            JSONObject objPayload = new JSONObject();
            objPayload.put("challenge_uid", challenge.uid);
            objPayload.put("user_uid", settings.getUserInfo().uid);
            objPayload.put("opponent_uid", opponent.uid);
            payload.put("data", objPayload);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The whole payload, ids included, is written to the debug log.
        Log.d("payload", payload.toString());

        return payload;
    }

    /**
     * Method called when is no more questions or time runs out
     */
    public final void openResultScreen() {
        // Only the challenge is handed to the results screen; this board finishes so back
        // navigation does not return to a finished round.
        Intent resultActivity = new Intent(QuizBoardActivity.this, ResultActivity.class);
        resultActivity.putExtra("challenge_key", challenge);
        startActivity(resultActivity);
        finish();
    }

    /**
     * Method called to send request to the back end  to get question or answer information
     * @param payload json payload to send
     */
    public final void sendRequest(JSONObject payload) {
        // Returns before the progress bar is shown and before lastRequest changes, so a skipped
        // call leaves onFailure retrying the previous request.
        if(challenge == null || opponent == null || settings.getUserInfo() == null) {
            return;
        }

        //Show the progress bar
        progressBar.setVisibility(View.VISIBLE);

        //Update it now that a request is waiting for response
        lastRequest = payload;
        ApiClient.postJson(payload, this);
    }

    /**
     * Method called when there is a setup to be carried out and time taken is received
     * @param secondsUsed time to be used
     */
    @Override
    public void onSetUp(int secondsUsed) {
        //Setup the timer to control the speed of the quiz
        questionTimer = new CountDownTimer(secondsUsed, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentSeconds = millisUntilFinished / 1000;
                currentSeconds = Math.abs(currentSeconds);

                //Update the timer text view and increase the used time
                timeText.setText(currentSeconds+"s");
                // Counts one per tick, about one per second; it is not reset here between
                // questions, so it grows across the round.
                timeUsed += 1;

                //Decrease time progress line
                int totalSeconds = secondsUsed / 1000;
                timerLine.setProgress(((int)currentSeconds * 100) / totalSeconds);
            }

            @Override
            public void onFinish() {
                //Show result feedback which would be timeout since there is no answer chosen
                showAnswerFeedback(null);

                //Would be freezing here not to allow user select option
                answersBoard.freeze();

                //Build the payload for the waiting answer
                final JSONObject payload = buildAnswerPayload(questionBoard.getQuestion(), null);

                //Wait for 2 seconds then load next question
                //Expected - On new question message the feedback view will be reset to empty
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Send wrong answer and go to the next question
                        onNextQuestion(payload);
                    }
                }, 2000);
            }
        };

        questionTimer.start();
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;

        //Start timeout timer
        startTimeoutTimer();
    }

    /*-----------------------------------------------------------
    ===================== MISCELLANEOUS ========================
    -----------------------------------------------------------*/
    public final String randomArrayItem(int stringArrayId) {

        // Picks each entry with equal chance; nextInt(length) is what this expression comes to, so
        // an empty array throws IllegalArgumentException.
        String[] stringArray = resources.getStringArray(stringArrayId);
        //Randomly return an element from the string array
        Random random = new Random();
        return stringArray[random.nextInt((stringArray.length-1)-0+1) + 0];
    }

    public final void animateView(View view, int animationId) {

        // The animation is loaded fresh from resources on each call and replaces any animation
        // already running on the view.
        Animation animation = AnimationUtils.loadAnimation(this, animationId);
        view.startAnimation(animation);
    }

    /**
     * Method called to remove the chosen result feedback
     */
    public final void clearResultMessage() {
        //remove the feedback text
        resultMessage.setText("");
    }

    /**
     * Method called to give feedback on the result that was selected
     * @param answer the answer model which was chosen
     */
    public final void showAnswerFeedback(AnswerModel answer) {
        //If is not null then check if it was correct
        if(answer == null) {
            // A null answer is treated as the question timing out.
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));

            NativeAdLoader.playSound(this,R.raw.sound_wrong);

        }else if(answer.correct) {
            //Set a random correct emoji
            resultMessage.setText(randomArrayItem(R.array.correct_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));

            NativeAdLoader.playSound(this,R.raw.sound_correct);


        }else {
            //Set a random wrong emoji
            resultMessage.setText(randomArrayItem(R.array.wrong_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));

            NativeAdLoader.playSound(this,R.raw.sound_wrong);

        }

        //show the result
        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    public final void stopBackgroundSound() {
        // The player is dropped to null afterwards, so a later onSuccess while active builds a new
        // one and repeated calls from onPause, onDestroy and onBackPressed do nothing.
        if(backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer.setPlayWhenReady(false);
            backgroundPlayer.stop(false);
            backgroundPlayer.seekTo(backgroundPlayer.getCurrentWindowIndex(), 0);
            backgroundPlayer = null;
        }
    }
}
