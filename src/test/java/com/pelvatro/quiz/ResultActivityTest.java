package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private String userUid;

    @Before
    public void signIn() throws Exception {
        QuizFlow.startServer();
        userUid = QuizFlow.signIn("Nyasha Banda").getString("user_uid");
    }

    @Test
    public void endedChallengeShowsBothScoresAndTheWinner() throws Exception {
        String challengeUid = QuizFlow.startChallenge(userUid, "bot-ruth");
        QuizFlow.playAll(userUid, challengeUid, "bot-ruth");

        ResultActivity result = open(challengeUid);

        assertEquals(result.getString(R.string.you_won), result.resultText.getText().toString());
        assertEquals("You scored: 10", result.myResultText.getText().toString());
        assertEquals("He scored: 7", result.opponentResultText.getText().toString());
        assertEquals("Ruth Practice", result.headOnView.getOpponent().name);
    }

    @Test
    public void unfinishedChallengeIsInProgress() throws Exception {
        ResultActivity result = open(QuizFlow.startChallenge(userUid, "bot-silas"));

        assertEquals(result.getString(R.string.challenge_in_progress), result.resultText.getText().toString());
        result.resultView.cancelTimer();
    }

    private static ResultActivity open(String challengeUid) throws Exception {
        ChallengeModel challenge = new ChallengeModel();
        challenge.uid = challengeUid;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("challenge_key", challenge))
                .setup().get();
        TextView text = result.resultText;
        QuizFlow.waitUntil(() -> text.getText().length() > 0);
        return result;
    }
}
