package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseOpponentActivityTest {

    @Before
    public void signIn() throws Exception {
        QuizFlow.startServer();
        QuizFlow.signIn("Tatenda Dube");
    }

    @Test
    public void pickedOpponentOpensHeadOnWithStatisticsAndStartsTheChallenge() throws Exception {
        ChooseOpponentActivity chooser = Robolectric.buildActivity(ChooseOpponentActivity.class).setup().get();
        Opponents list = chooser.findViewById(R.id.opponents);
        QuizFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.performItemClick(null, 0, 0);
        Intent toHeadOn = shadowOf(chooser).getNextStartedActivity();
        OpponentModel opponent = toHeadOn.getParcelableExtra("opponent_key");
        assertEquals("Ruth Practice", opponent.name);

        HeadOnActivity headOn = Robolectric.buildActivity(HeadOnActivity.class, toHeadOn).setup().get();
        QuizFlow.waitUntil(() -> shadowOf(headOn.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(headOn.webView).getLastLoadedUrl().contains("statisticscharts.php?opponentname=Ruth"));
        assertEquals(View.GONE, headOn.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, headOn.startChallengeButton.getVisibility());

        headOn.startChallengeButton.performClick();
        QuizFlow.waitUntil(headOn::isFinishing);
        Intent toBoard = shadowOf(headOn).getNextStartedActivity();
        assertEquals(QuizBoardActivity.class.getName(), toBoard.getComponent().getClassName());
        ChallengeModel challenge = toBoard.getParcelableExtra("challenge_key");
        assertTrue(challenge.uid.startsWith("challenge-"));
        assertEquals("bot-ruth", challenge.opponentUid);
    }

    @Test
    public void randomPickAndSearchOpenHeadOn() throws Exception {
        ChooseOpponentActivity chooser = Robolectric.buildActivity(ChooseOpponentActivity.class).setup().get();
        QuizFlow.waitUntil(() -> ((Opponents) chooser.findViewById(R.id.opponents)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        chooser.chooseRandomButton.performClick();
        QuizFlow.waitUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent random = shadowOf(chooser).getNextStartedActivity();
        assertEquals(HeadOnActivity.class.getName(), random.getComponent().getClassName());
        assertTrue(((OpponentModel) random.getParcelableExtra("opponent_key")).name.endsWith("Practice"));

        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_name)).setText("silas");
        search.findViewById(R.id.search_button).performClick();
        QuizFlow.waitUntil(() -> search.opponents.getAdapter() != null && search.opponents.getAdapter().getCount() == 1);
        search.opponents.performItemClick(null, 0, 0);
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals("Silas Practice", ((OpponentModel) found.getParcelableExtra("opponent_key")).name);
    }
}
