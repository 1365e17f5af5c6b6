package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class QuizBoardActivityTest {

    @Before
    public void startServer() throws Exception {
        QuizFlow.startServer();
    }

    @Test
    public void tenQuestionsAreAnsweredScoredAndEndInTheResult() throws Exception {
        Intent intent = challengeAgainstRuth(QuizFlow.signIn("Farai Sibanda").getString("user_uid"));
        ChallengeModel challenge = intent.getParcelableExtra("challenge_key");
        QuizBoardActivity board = Robolectric.buildActivity(QuizBoardActivity.class, intent).setup().get();
        String[] happy = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.correct_emojis);

        for (int i = 0; i < 10; i++) {
            QuizFlow.waitUntil(() -> board.questionBoard.getQuestion() != null && board.answersBoard.getChildCount() > 0);
            assertEquals(String.valueOf(i), board.mySampleScore.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            QuizFlow.assertSecondsLeft(board.timeText);
            SamplePlayActivityTest.choose(board.answersBoard, true);
            board.postAnswerButton.performClick();
            assertTrue(Arrays.asList(happy).contains(board.resultMessage.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        QuizFlow.waitUntil(board::isFinishing);
        Intent toResult = shadowOf(board).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(challenge.uid, ((ChallengeModel) toResult.getParcelableExtra("challenge_key")).uid);
        JSONObject kept = BibleServer.store.challenges.get(challenge.uid);
        assertEquals(10, kept.getJSONObject("answers").getJSONObject(challenge.challengerUid).length());
    }

    /** A test's own challenge@startChallenge against the practice player Ruth, as HeadOnActivity hands it on. */
    static Intent challengeAgainstRuth(String userUid) throws Exception {
        JSONObject started = QuizFlow.post("challenge@startChallenge",
                new JSONObject().put("user_uid", userUid).put("opponent_uid", "bot-ruth"));
        ChallengeModel challenge = new ChallengeModel();
        challenge.uid = started.getJSONObject("data").getString("challenge_uid");
        challenge.challengerUid = userUid;
        challenge.opponentUid = "bot-ruth";
        challenge.opponentName = "Ruth Practice";
        OpponentModel ruth = new OpponentModel();
        ruth.uid = "bot-ruth";
        ruth.name = "Ruth Practice";
        return new Intent(RuntimeEnvironment.getApplication(), QuizBoardActivity.class)
                .putExtra("opponent_key", ruth).putExtra("challenge_key", challenge);
    }
}
