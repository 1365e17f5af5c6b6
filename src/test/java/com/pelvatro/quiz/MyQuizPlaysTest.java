package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class MyQuizPlaysTest {
    private String userUid;

    @Before
    public void signIn() throws Exception {
        QuizFlow.startServer();
        userUid = QuizFlow.signIn("Chipo Zulu").getString("user_uid");
    }

    @Test
    public void unansweredChallengeIsDecidedAndAcceptedIntoTheBoard() throws Exception {
        String kuda = QuizFlow.register("Kuda Phiri").getString("user_uid");
        String challengeUid = QuizFlow.startChallenge(kuda, userUid);
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();

        Intent toDecision = select(plays, 0);

        assertEquals(ChallengeDecision.class.getName(), toDecision.getComponent().getClassName());
        ChallengeDecision decision = Robolectric.buildActivity(ChallengeDecision.class, toDecision).setup().get();
        QuizFlow.waitUntil(() -> shadowOf(decision.webView).getLastLoadedUrl() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        decision.findViewById(R.id.accept_challenge).performClick();
        Intent toBoard = shadowOf(decision).getNextStartedActivity();
        assertEquals(QuizBoardActivity.class.getName(), toBoard.getComponent().getClassName());
        assertEquals(challengeUid, ((ChallengeModel) toBoard.getParcelableExtra("challenge_key")).uid);
        assertEquals(kuda, ((OpponentModel) toBoard.getParcelableExtra("opponent_key")).uid);
        assertTrue(decision.isFinishing());
        QuizFlow.waitUntil(() -> BibleServer.store.challenges.get(challengeUid).optBoolean("accepted"));
    }

    @Test
    public void finishedChallengeOpensItsResultAndAnUnfinishedOneTheBoard() throws Exception {
        String finished = QuizFlow.startChallenge(userUid, "bot-ruth");
        QuizFlow.playAll(userUid, finished, "bot-ruth");
        String unfinished = QuizFlow.startChallenge(userUid, "bot-silas");
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();

        Intent first = select(plays, 0);
        Intent second = select(plays, 1);

        assertEquals(QuizBoardActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(unfinished, ((ChallengeModel) first.getParcelableExtra("challenge_key")).uid);
        assertEquals("bot-silas", ((OpponentModel) first.getParcelableExtra("opponent_key")).uid);
        assertEquals(ResultActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(finished, ((ChallengeModel) second.getParcelableExtra("challenge_key")).uid);
    }

    @Test
    public void noChallengesSayNothingToDisplay() throws Exception {
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();

        QuizFlow.waitUntil(() -> plays.nothingToDisplayMessage.getText().toString().equals("You no plays to show"));
        assertEquals(View.VISIBLE, plays.nothingToDisplayContainer.getVisibility());
    }

    private static Intent select(MyQuizPlays plays, int position) throws Exception {
        ChallengesRecyclerView list = plays.findViewById(R.id.challenges_recyclerview);
        QuizFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        return shadowOf(plays).getNextStartedActivity();
    }
}
