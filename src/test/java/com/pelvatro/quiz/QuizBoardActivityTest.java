/*
 * Tests of the quiz board against a practice opponent. Each test opens the board with the intent
 * that challengeAgainstRuth builds after posting challenge@startChallenge, with the opponent and
 * challenge models as extras. One test answers ten questions right and checks, for each, the
 * running score, the time left and a happy emoji message. It then checks that the board finishes
 * into ResultActivity with ten answers stored for the user. The other test lets the first question
 * run out and checks that it is stored as a wrong answer while the board moves on.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.os.Looper;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class QuizBoardActivityTest {

    @Test
    public void tenQuestionsAreAnsweredScoredAndEndInTheResult() throws Exception {
        // There is no setup method, so each test starts the server itself.
        AppFlow.startServer();
        Intent intent = challengeAgainstRuth(AppFlow.signIn("Farai Sibanda").getString("user_uid"));
        ChallengeModel challenge = intent.getParcelableExtra("challenge_key");
        QuizBoardActivity board = start(QuizBoardActivity.class, intent);
        // After a right answer, the result message must be one of the correct_emojis strings.
        String[] happy = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.correct_emojis);

        for (int i = 0; i < 10; i++) {
            waitFor(() -> board.questionBoard.getQuestion() != null && board.answersBoard.getChildCount() > 0);
            // Before question i the score reads i, from 0 on the first question to 9 on the last,
            // since every earlier answer was right.
            assertEquals(String.valueOf(i), board.mySampleScore.getText().toString());
            // One second passes before the time left is checked and an answer is chosen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SamplePlayActivityTest.assertSecondsLeft(board.timeText);
            // true is passed for every question, which matches the happy message checked after
            // posting.
            SamplePlayActivityTest.choose(board.answersBoard, true);
            board.postAnswerButton.performClick();
            assertTrue(Arrays.asList(happy).contains(board.resultMessage.getText().toString()));
            // Two seconds let the board move on before the loop waits for the next question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        waitFor(board::isFinishing);
        Intent toResult = next(board);
        assertEquals(ResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(challenge.uid, ((ChallengeModel) toResult.getParcelableExtra("challenge_key")).uid);
        JSONObject kept = BibleServer.store.challenges.get(challenge.uid);
        // The store keeps answers per user uid, and the challenger's map has one entry per
        // question, ten in all.
        assertEquals(10, kept.getJSONObject("answers").getJSONObject(challenge.challengerUid).length());
    }

    @Test
    public void aQuestionLeftToTimeOutIsPostedWrongAndTheBoardGoesOn() throws Exception {
        AppFlow.startServer();
        String me = AppFlow.signIn("Tendai Ncube").getString("user_uid");
        Intent intent = challengeAgainstRuth(me);
        ChallengeModel challenge = intent.getParcelableExtra("challenge_key");
        QuizBoardActivity board = start(QuizBoardActivity.class, intent);
        waitFor(() -> board.questionBoard.getQuestion() != null && board.answersBoard.getChildCount() > 0);
        String first = board.questionBoard.getQuestion().uid;

        // Twenty seconds without an answer are enough for the question to time out and show the
        // time-out message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(board.getString(R.string.time_out), board.resultMessage.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The next question is recognised by a uid that differs from the first one.
        waitFor(() -> board.questionBoard.getQuestion() != null && !board.questionBoard.getQuestion().uid.equals(first));
        JSONObject mine = BibleServer.store.challenges.get(challenge.uid).getJSONObject("answers").getJSONObject(me);
        assertEquals(1, mine.length());
        // The timed-out question is stored under its uid as false, and it is the only answer so
        // far.
        assertFalse(mine.getBoolean(first));
    }

    /** A test's own challenge@startChallenge against the practice player Ruth, as HeadOnActivity hands it on. */
    private static Intent challengeAgainstRuth(String userUid) throws Exception {
        JSONObject started = AppFlow.post("challenge@startChallenge",
                new JSONObject().put("user_uid", userUid).put("opponent_uid", "bot-ruth"));
        // The model holds what the board is given here: the server's uid, both sides' uids and the
        // opponent's display name. The same opponent also goes in as its own OpponentModel.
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
