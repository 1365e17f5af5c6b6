/*
 * Runs a short sample quiz: it asks the API for one question at a time, sending the uids already
 * played, then shows it on the question and answer boards and records each result in preferences.
 * Control runs from the request in onCreate to onSuccess (or onFailure). The question board's
 * onSetUp callback starts the countdown. A post-answer click scores the choice through
 * submitAnswer, then showResultOrNextQuestion either fetches another question after a two-second
 * pause or, once three uids are stored, shows the score dialog. The shared state is the
 * "sample_questions" and "sample_answers" preference strings, both JSON arrays that only grow
 * here.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.pelvatro.quiz.components.ButtonForeign;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.dialogs.PopupDialogFragment;
import app.core.quiz.QuestionCountDownTimer;
import app.remote.quiz.model.AnswerModel;
import app.remote.quiz.model.QuestionModel;
import app.core.quiz.types.QuestionType;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamplePlayActivity extends BaseView implements View.OnClickListener, ApiClient.ResponseCallback, QuestionBoard.OnQuestionSetUpFinishListener {

    /**
     * Looping background beat; null until a successful response builds it, and set back to null
     * whenever it is released.
     */
    public SimpleExoPlayer player;
    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public TextView timeView;
    public TextView resultMessage;
    /**
     * Countdown for the current question, created in onSetUp and cancelled and nulled by
     * releaseResources.
     */
    public CountDownTimer countDownTimer;
    public CustomButton postAnswerButton;
    /**
     * Short effect sounds for right, wrong and time-out results, kept apart from the beat player.
     */
    public MediaPlayer mediaPlayer;
    public Resources resources;
    public AppPreferences sessionManager;
    public PopupDialogFragment resultDialog;

    // Records the current question as unanswered; the given answer is ignored.
    public static void timeOut(SamplePlayActivity activity, AnswerModel answer) {
        activity.submitAnswer(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_play_layout);
        setStatus();
        sessionManager = AppPreferences.getInstance();
        resources = getResources();
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);
        answersBoard = findViewById(R.id.answers_board);
        timeView = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);
        postAnswerButton = findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);
        // The first request already lists the stored uids, so questions played before in this
        // sample are skipped.
        ApiClient.postJson(buildSampleRequest() ,this);

    }

    @Override
    public void onSuccess(JSONObject response) {
        // The player is null on the first response and after each answer click, so the beat starts
        // again for every new question.
        if (player == null)
            try {

                initPlayer();

            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
                Log.d("data_source_exception", e.toString());
            }

        answersBoard.unfreeze();
        Log.d("response", response.toString() );
            try {
                // Only a response with status true and a non-empty data array is used, and only
                // its first element is read; anything else leaves the boards empty with no timer
                // started.
                if (response.has("status") && response.getBoolean("status") && response.has("data") && response.getJSONArray("data").length() > 0){
                    QuestionModel questionModel = new QuestionModel();
                    ArrayList<AnswerModel> answerModels = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    JSONObject questionObject = data.getJSONObject(0);
                    questionModel.question = questionObject.getString("question");
                    questionModel.uid = questionObject.getString("question_uid");
                    questionModel.timeMillis = questionObject.getInt("timeMillis");
                    questionModel.type = questionObject.getInt("question_type");
                    // Missing or empty options leave answerModels empty, so the answers board is
                    // set up with no choices.
                    if (questionObject.has("options") && questionObject.getJSONArray("options").length() > 0){
                        JSONArray options = questionObject.getJSONArray("options");
                        for(int k = 0 ; k < options.length(); k ++){
                            JSONObject answerObject = options.getJSONObject(k);
                            AnswerModel answerModel = new AnswerModel();
                            answerModel.text = answerObject.getString("text");
                            answerModel.correct = answerObject.getBoolean("correct");
                            answerModels.add(answerModel);
                        }
                    }

                    // The uid is appended before the boards are set up, so
                    // showResultOrNextQuestion's count already includes the question on screen,
                    // and the next buildSampleRequest sends it in already_played_uids.
                    JSONArray sampleQuestions = new JSONArray(sessionManager.getSampleQuestions());
                    sampleQuestions.put(questionObject.getString("question_uid"));
                    SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                    editor.putString("sample_questions", sampleQuestions.toString());
                    editor.apply();
                    // The question board was given this activity as its set-up listener in
                    // onCreate, and onSetUp is where the timer starts.
                    questionBoard.initializeQuestionBoard(questionModel);
                    answersBoard.initializeAnswerOptions(answerModels);
                    animateView(questionBoard , R.anim.from_right_to_middle);
                    animateView(answersBoard , R.anim.from_right_to_middle);
                    animateView(postAnswerButton , R.anim.button_bottom_animation);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onFailure(VolleyError error) {
        // As on success, the board frozen during the pause becomes answerable again.
        answersBoard.unfreeze();
        // A fixed local question with four options (the first one correct) and a 20000 ms limit is
        // shown instead; no uid is stored, so the three-question count does not advance.
        QuestionModel questionModel = new QuestionModel();
        questionModel.question = "wowowow";
        questionModel.timeMillis = 20000;
        questionModel.uid = "wowow";
        questionModel.type = QuestionType.TEXT_ONLY.code;
        ArrayList<AnswerModel> answerModels = new ArrayList<>();
        for (int k = 0; k < 4 ; k ++) {
            AnswerModel answerModel = new AnswerModel();
            answerModel.text = "wowowowow";
            answerModel.correct = k == 0;
            answerModels.add(answerModel);
        }
        questionBoard.initializeQuestionBoard(questionModel);
        answersBoard.initializeAnswerOptions(answerModels);
    }

    /**
     * Loads the animation resource and starts it at once on the view; used for every slide in and
     * out on this screen.
     */
    public final void animateView(View view , int animationId){
        Animation animation = AnimationUtils.loadAnimation(this,animationId);
        view.startAnimation(animation);
    }

    // Starts the looping background beat from the raw resources.
    public final void initPlayer() throws RawResourceDataSource.RawResourceDataSourceException {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector((TrackSelection.Factory) null);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = NativeAdLoader.createPlayer(this,
                new DefaultRenderersFactory(this), trackSelector,
                loadControl
        );
        // The raw beat resource is read from position 0. open() must run before getUri(), which
        // gives the uri of the opened source, and open() is what can throw the declared exception.
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1), 0);
        RawResourceDataSource rawDataSource = new RawResourceDataSource(this);
        rawDataSource.open(dataSpec);

        // The factory hands back this single, already-opened source instance every time the media
        // source asks for one.
        ExtractorMediaSource beatSource = new ExtractorMediaSource(rawDataSource.getUri(), () -> rawDataSource, new DefaultExtractorsFactory(), null, null);
        // LoopingMediaSource repeats the beat with no end, and setPlayWhenReady(true) starts it as
        // soon as it is prepared.
        LoopingMediaSource loopingSource = new LoopingMediaSource(beatSource);
        player.prepare(loopingSource);
        player.setPlayWhenReady(true);
    }

    /**
     * A sound requested while another is still playing is dropped, not queued. Otherwise the
     * previous player is released before a new one is created. Any exception is only logged.
     */
    public final void playSound(int resId){
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                return;
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this ,resId);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(MediaPlayer::reset);
        } catch (Exception e) {
            Log.d("player_error" , e.toString());
        }
    }

    @Override
    public void onSetUp(int timeMillis) {
        // Ticks once per second over the question's own time; for example, the 20000 ms fallback
        // question gives twenty one-second ticks.
        countDownTimer = new QuestionCountDownTimer(this, timeMillis, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.post_answer){
            // Stopping the timer first keeps it from also ending the question after the click. The
            // beat stops even when the board is frozen and the click is not scored.
            releaseResources();
            if(!answersBoard.isFrozen()){
                submitAnswer(answersBoard.getAnswer());
                showResultOrNextQuestion(buildSampleRequest());
            }
        }

    }

    @Override
    public void onBackPressed() {
        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends the sample: resources are released and the activity finishes
        // rather than waiting to resume.
        releaseResources();
        finish();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    public final void submitAnswer(AnswerModel answerModel) {

        try {
            JSONArray sampleAnswers = new JSONArray(sessionManager.getSampleAnswers());
            // A null answer means time-out and is stored as false, so it counts as wrong in the
            // final score.
            if (answerModel != null) {
                sampleAnswers.put(answerModel.correct);
            } else {
                sampleAnswers.put(false);
            }
            SharedPreferences.Editor editor = AppPreferences.preferences.edit();
            editor.putString("sample_answers", sampleAnswers.toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (answerModel == null) {
            // A time-out shows the time_out string in the error colour. Right and wrong answers
            // show a random emoji from their own array instead.
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            playSound(R.raw.sound_wrong);

        } else if (answerModel.correct) {
            resultMessage.setText(pickRandomString(R.array.correct_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            playSound(R.raw.sound_correct);

        } else {
            resultMessage.setText(pickRandomString(R.array.wrong_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            playSound(R.raw.sound_wrong);
        }

        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    public final String pickRandomString(int rootArray) {
        String[] arrays = resources.getStringArray(rootArray);
        // (length - 1) - 0 + 1 reduces to length, so nextInt returns an index from 0 to length -
        // 1; with five emojis any of indices 0 to 4 can be chosen.
        return arrays[new Random().nextInt((arrays.length - 1) - 0 + 1) + 0];
    }

    public final void showResultOrNextQuestion(JSONObject jsonObject){

        try {
            JSONArray sampleQuestions = new JSONArray(sessionManager.getSampleQuestions());
            // Three stored uids end the sample. Because onSuccess stores the uid before the
            // answer, the check after the third answer sees 3 and shows the dialog; after the
            // first or second it sees 1 or 2 and loads another question.
            if (sampleQuestions.length() >= 3){
                if (player != null) {
                    player.release();
                    player.setPlayWhenReady(false);
                    player.stop(false);
                    player.seekTo(player.getCurrentWindowIndex(), 0L);
                    player = null;
                }
                JSONArray sampleAnswers = new JSONArray(sessionManager.getSampleAnswers());
                int scores = 0;
                // The score counts every true in sample_answers; for example [true, false, true]
                // gives 2, shown as 2 out of 3.
                for (int k = 0 ; k < sampleAnswers.length() ; k ++){
                    if (sampleAnswers.getBoolean(k)){
                        scores += 1;
                    }
                }
                // Copied into an effectively final local so the dialog lambda can capture it.
                int result = scores;
                resultDialog = PopupDialogFragment.newInstance(R.layout.sample_play_result_layout, (dialog_view, savedInstanceState) -> {
                    TextView message = dialog_view.findViewById(R.id.message);
                    message.setText(Html.fromHtml("You had <span style='color:#E91E63'>" + result + "</span>" + " out of <span style='color:#00695C'>3</span>" + " questions. You can improve by joining and solving questions with people around the World"));
                    ButtonForeign later = dialog_view.findViewById(R.id.later);
                    CustomButton join = dialog_view.findViewById(R.id.join);
                    later.setOnClickListener(view -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    });

                    join.setOnClickListener(view -> {
                        Intent intent = new Intent(SamplePlayActivity.this, CountryPicker.class);
                        // CountryPicker opens with NEW_TASK and CLEAR_TOP set, and this screen
                        // finishes behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    });

                }, R.style.AppCompatAlertDialogStyle);
                // The dialog cannot be cancelled, so only its later and join buttons leave it.
                resultDialog.setCancelable(false);
                resultDialog.show(getSupportFragmentManager(), "dialog");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The board stays frozen through the 2000 ms pause so no second answer is scored;
        // onSuccess or onFailure unfreezes it once the next question arrives.
        answersBoard.freeze();
        Handler handler = new Handler();
        // The request was built at click time, after onSuccess had stored the current uid, so it
        // already excludes the question just answered.
        handler.postDelayed(() -> resetAndLoadQuestion(jsonObject), 2000L);
    }

    /**
     * If a JSON step fails, the object is returned with whatever fields were set before the error.
     */
    public final JSONObject buildSampleRequest(){
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("action", "questions@getSampleQuestion");
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray(sessionManager.getSampleQuestions());
            data.put("already_played_uids", array);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Slides the current question out and clears both boards and the result text before posting,
     * so the response fills empty boards.
     */
    public void resetAndLoadQuestion(JSONObject jsonObject) {
        animateView(questionBoard, R.anim.from_middle_to_left);
        animateView(answersBoard, R.anim.from_middle_to_left);
        animateView(postAnswerButton, R.anim.from_top_to_bottom);
        animateView(resultMessage, R.anim.from_top_to_bottom);
        resultMessage.setText("");
        questionBoard.resetQuestion();
        answersBoard.resetAnswer();
        answersBoard.reset();
        answersBoard.clear();
        questionBoard.clear();

        ApiClient.postJson(jsonObject , this);
    }

    /**
     * Both fields are nulled after being stopped, so repeated calls from click, back, pause and
     * destroy do nothing after the first.
     */
    public final void releaseResources() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
            // Released, so the next question's response builds the beat again.
            player = null;
        }
    }
}
