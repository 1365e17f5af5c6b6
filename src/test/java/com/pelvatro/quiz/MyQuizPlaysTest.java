/*
 * Tests of the My plays list and of ResultActivity, run against the test server's challenge and
 * question endpoints. Each test signs a user in and creates its own challenges by posting to
 * challenge@startChallenge. Where needed it plays questions through questions@getQuestion, then
 * opens MyQuizPlays and uses select to see which screen each row starts. Rows come newest first: a
 * challenge the user has not answered leads to ChallengeDecision, an unfinished own challenge
 * leads to QuizBoardActivity, and a finished one leads to ResultActivity. userUid, set in signIn,
 * is the side that playAll answers as.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.post;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BibleServer;

import testsupport.AppFlow;

/** My plays and the result a finished challenge opens. */
@RunWith(RobolectricTestRunner.class)
public class MyQuizPlaysTest {
    /**
     * This is the uid of the user signed in before each test; several tests use it as the
     * challenger.
     */
    private String userUid;

    @Before
    public void signIn() throws Exception {
        AppFlow.startServer();
        userUid = AppFlow.signIn("Chipo Zulu").getString("user_uid");
    }

    @Test
    public void unansweredChallengeIsDecidedAndAcceptedIntoTheBoard() throws Exception {
        // Another registered user challenges the signed-in one, so the row is a challenge the user
        // still has to decide on.
        String kuda = AppFlow.register("Kuda Phiri").getString("user_uid");
        String challengeUid = startChallenge(kuda, userUid);
        MyQuizPlays plays = start(MyQuizPlays.class);

        Intent toDecision = select(plays, 0);

        assertEquals(ChallengeDecision.class.getName(), toDecision.getComponent().getClassName());
        ChallengeDecision decision = start(ChallengeDecision.class, toDecision);
        waitFor(() -> shadowOf(decision.webView).getLastLoadedUrl() != null);
        // The accept button is used only after the decision page has loaded and 700 ms of looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        decision.findViewById(R.id.accept_challenge).performClick();
        Intent toBoard = next(decision);
        assertEquals(QuizBoardActivity.class.getName(), toBoard.getComponent().getClassName());
        assertEquals(challengeUid, ((ChallengeModel) toBoard.getParcelableExtra("challenge_key")).uid);
        assertEquals(kuda, ((OpponentModel) toBoard.getParcelableExtra("opponent_key")).uid);
        assertTrue(decision.isFinishing());
        // Acceptance reaches the server later, so the test polls the stored challenge until its
        // accepted flag is true.
        waitFor(() -> BibleServer.store.challenges.get(challengeUid).optBoolean("accepted"));
    }

    @Test
    public void finishedChallengeOpensItsResultWithTheWinnerAndAnUnfinishedOneTheBoard() throws Exception {
        // The finished challenge is created before the unfinished one, so the unfinished one is
        // listed at position 0 because rows run newest first.
        String finished = startChallenge(userUid, "bot-ruth");
        // playAll answers only as the signed-in user, so the opponent's score of 7 checked below
        // is not posted by this test.
        playAll(finished, "bot-ruth");
        String unfinished = startChallenge(userUid, "bot-silas");
        MyQuizPlays plays = start(MyQuizPlays.class);

        Intent first = select(plays, 0);
        // Two rows can be selected in turn because select reads each started intent with next
        // before the following click.
        Intent second = select(plays, 1);

        assertEquals(QuizBoardActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(unfinished, ((ChallengeModel) first.getParcelableExtra("challenge_key")).uid);
        assertEquals("bot-silas", ((OpponentModel) first.getParcelableExtra("opponent_key")).uid);
        assertEquals(ResultActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(finished, ((ChallengeModel) second.getParcelableExtra("challenge_key")).uid);

        ResultActivity result = result(second);
        assertEquals(result.getString(R.string.you_won), result.resultText.getText().toString());
        // Every answer was right, so the user scores 10, which beats the opponent's 7 and gives
        // the win text.
        assertEquals("You scored: 10", result.myResultText.getText().toString());
        assertEquals("He scored: 7", result.opponentResultText.getText().toString());
        assertEquals("Ruth Practice", result.headOnView.getOpponent().name);
    }

    @Test
    public void theResultOfAChallengeTheOpponentHasNotPlayedIsInProgress() throws Exception {
        // Only the uid is set on the model, and the opponent has not played this challenge, so the
        // result reads as in progress.
        ChallengeModel challenge = new ChallengeModel();
        challenge.uid = startChallenge(userUid, "bot-silas");

        ResultActivity result = result(new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("challenge_key", challenge));

        assertEquals(result.getString(R.string.challenge_in_progress), result.resultText.getText().toString());
        // The in-progress result keeps a timer that is cancelled here. A second ResultActivity is
        // also built and destroyed before the test ends.
        result.resultView.cancelTimer();
        Robolectric.buildActivity(ResultActivity.class).setup().destroy();
    }

    @Test
    public void theInvitedSideResumesTheBoardAgainstTheChallengerWithHisPhoto() throws Exception {
        // Signing in a second user makes it the current one; the registered user then challenges
        // it and is given a photo path in the server store.
        String me = AppFlow.signIn("Nyasha Tembo").getString("user_uid");
        String kuda = AppFlow.register("Farai Mlambo").getString("user_uid");
        BibleServer.store.users.get(kuda).put("photo", "files/kuda.png");
        String challengeUid = startChallenge(kuda, me);
        JSONObject request = new JSONObject().put("challenge_uid", challengeUid).put("user_uid", me).put("opponent_uid", kuda);
        // The invited side fetches the first question and answers it right, so the challenge is
        // under way from that side. The row's opponent must then be the challenger, carrying the
        // stored photo path.
        String question = post("questions@getQuestion", request).getJSONArray("data").getJSONObject(0).getString("question_uid");
        // put adds the answer to request in place, and request is not used again afterwards.
        post("questions@getQuestion", request.put("answer", new JSONObject().put("question_uid", question).put("result", true)));

        OpponentModel opponent = select(start(MyQuizPlays.class), 0).getParcelableExtra("opponent_key");

        assertEquals(kuda, opponent.uid);
        assertEquals("files/kuda.png", opponent.photo);
    }

    @Test
    public void noChallengesSayNothingToDisplay() {
        MyQuizPlays plays = start(MyQuizPlays.class);

        // The empty-list message is compared word for word with what the screen shows.
        waitFor(() -> plays.nothingToDisplayMessage.getText().toString().equals("You no plays to show"));
        assertEquals(View.VISIBLE, plays.nothingToDisplayContainer.getVisibility());
    }

    /**
     * Waits until the list holds more than position rows, clicks that row and returns the intent
     * the click started. The row view passed is null, so only the position and id are used.
     */
    private static Intent select(MyQuizPlays plays, int position) {
        ChallengesRecyclerView list = plays.findViewById(R.id.challenges_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        return next(plays);
    }

    /**
     * The result screen fills its text from the server, so callers receive it only once resultText
     * is not empty.
     */
    private static ResultActivity result(Intent intent) {
        ResultActivity result = start(ResultActivity.class, intent);
        waitFor(() -> result.resultText.getText().length() > 0);
        return result;
    }

    /** A test's own challenge@startChallenge; returns its uid. */
    private static String startChallenge(String challengerUid, String opponentUid) throws Exception {
        // The reply carries the new uid under data.challenge_uid; the challenger goes in as
        // user_uid and the opponent as opponent_uid.
        return post("challenge@startChallenge", new JSONObject().put("user_uid", challengerUid)
                .put("opponent_uid", opponentUid)).getJSONObject("data").getString("challenge_uid");
    }

    /** Plays every question of the challenge as the signed-in user (a test's own calls), all answered right. */
    private void playAll(String challengeUid, String opponentUid) throws Exception {
        // The first call sends no answer and gets the first question. Each later call answers the
        // last question right and gets the next one, until data comes back empty.
        JSONObject request = new JSONObject().put("challenge_uid", challengeUid).put("user_uid", userUid)
                .put("opponent_uid", opponentUid);
        JSONObject reply = post("questions@getQuestion", request);
        while (reply.getJSONArray("data").length() > 0) {
            String question = reply.getJSONArray("data").getJSONObject(0).getString("question_uid");
            // Each answer goes on a copy rebuilt from the request's JSON text, so the base request
            // never carries an old answer into the next call.
            reply = post("questions@getQuestion", new JSONObject(request.toString())
                    .put("answer", new JSONObject().put("question_uid", question).put("result", true)));
        }
    }
}
