/*
 * Quiz tests that run from choosing an opponent to the head-on screen, against the test server
 * with a signed-in user. The first test picks the first listed opponent and checks that head-on
 * loads the opponent's statistics page and shows the start button after a delay. It also checks
 * that a click finishes head-on and hands a new challenge to the quiz board. The second test
 * covers the random pick, the name search, the registration prompt once stored user data is
 * emptied, and the heading of the challenge decision screen for an invitation.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.AppPreferences;
import app.remote.quiz.model.ChallengeModel;
import app.remote.quiz.model.NotificationModel;
import app.remote.quiz.model.OpponentModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class ChooseOpponentActivityTest {

    @Before
    public void signIn() throws Exception {
        AppFlow.startServer();
        AppFlow.signIn("Tatenda Dube");
    }

    @Test
    public void pickedOpponentOpensHeadOnWithStatisticsAndStartsTheChallenge() throws Exception {
        ChooseOpponentActivity chooser = start(ChooseOpponentActivity.class);
        Opponents list = chooser.findViewById(R.id.opponents);
        // The list fills from the server, and at least two opponents must be present before the
        // first is clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // A null view at position 0 acts as a tap on the first row, and the chosen opponent
        // travels in the started intent under opponent_key.
        list.performItemClick(null, 0, 0);
        Intent toHeadOn = next(chooser);
        OpponentModel opponent = toHeadOn.getParcelableExtra("opponent_key");
        assertEquals("Ruth Practice", opponent.name);

        HeadOnActivity headOn = start(HeadOnActivity.class, toHeadOn);
        // The statistics URL carries the opponent's first name; once it has loaded, the progress
        // bar is expected to be hidden.
        waitFor(() -> shadowOf(headOn.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(headOn.webView).getLastLoadedUrl().contains("statisticscharts.php?opponentname=Ruth"));
        assertEquals(View.GONE, headOn.progressBar.getVisibility());
        // 700 ms of main looper time must pass before the start button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, headOn.startChallengeButton.getVisibility());

        headOn.startChallengeButton.performClick();
        // The test waits for head-on to finish before it reads the intent that was started to the
        // board.
        waitFor(headOn::isFinishing);
        Intent toBoard = next(headOn);
        assertEquals(QuizBoardActivity.class.getName(), toBoard.getComponent().getClassName());
        ChallengeModel challenge = toBoard.getParcelableExtra("challenge_key");
        // The new challenge's uid begins with "challenge-", and its opponent uid comes from the
        // picked opponent.
        assertTrue(challenge.uid.startsWith("challenge-"));
        assertEquals("bot-ruth", challenge.opponentUid);
    }

    @Test
    public void randomPickAndSearchOpenHeadOn() throws Exception {
        ChooseOpponentActivity chooser = start(ChooseOpponentActivity.class);
        waitFor(() -> ((Opponents) chooser.findViewById(R.id.opponents)).getAdapter() != null);
        // The random button is clicked only after 700 ms of looper time, after the list adapter is
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        chooser.chooseRandomButton.performClick();
        // The random pick does not start its activity at once, so the test waits for a started
        // intent before reading it.
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent random = next(chooser);
        assertEquals(HeadOnActivity.class.getName(), random.getComponent().getClassName());
        assertTrue(((OpponentModel) random.getParcelableExtra("opponent_key")).name.endsWith("Practice"));

        SearchUserActivity search = start(SearchUserActivity.class);
        ((EditText) search.findViewById(R.id.search_name)).setText("silas");
        search.findViewById(R.id.search_button).performClick();
        waitFor(() -> search.opponents.getAdapter() != null && search.opponents.getAdapter().getCount() == 1);
        search.opponents.performItemClick(null, 0, 0);
        Intent found = next(search);
        assertEquals("Silas Practice", ((OpponentModel) found.getParcelableExtra("opponent_key")).name);

        // Emptying user_data_key makes the next search show the registration dialog instead of a
        // result list.
        AppPreferences.getInstance().putString("user_data_key", "");
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Register A Free Account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The invitation carries an empty ChallengeModel and the opponent found by the search. The
        // decision screen heads the statistics with that opponent's first name followed by "'s
        // Statistics".
        NotificationModel invitation = new NotificationModel();
        invitation.challenge = new ChallengeModel();
        invitation.opponent = (OpponentModel) found.getParcelableExtra("opponent_key");
        ChallengeDecision decision = start(ChallengeDecision.class, new Intent().putExtra("notification_key", invitation));
        assertEquals("Silas's Statistics", ((TextView) decision.findViewById(R.id.opponent_name_dif)).getText().toString());
    }
}
