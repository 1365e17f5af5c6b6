/*
 * Plays the sample quiz, reached from the main screen through the registration overview, without a
 * signed-in user. For each question the test waits for the board and the audio player, checks the
 * countdown, answers, and then pauses two seconds so the next question loads. The timer and the
 * pauses are driven by advancing the main looper's clock, not by real time.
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
import android.widget.TextView;

import com.pelvatro.MainActivity;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.superenglishandshonabible.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class SamplePlayActivityTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @Test
    public void sampleQuizOfThreeQuestionsEndsWithTheScore() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.play_quiz).performClick();
        Intent toOverview = next(main);
        assertEquals(RegistrationOverviewActivity.class.getName(), toOverview.getComponent().getClassName());
        RegistrationOverviewActivity overview = start(RegistrationOverviewActivity.class, toOverview);
        overview.findViewById(R.id.play_sample).performClick();
        Intent intent = next(overview);
        assertEquals(SamplePlayActivity.class.getName(), intent.getComponent().getClassName());
        SamplePlayActivity play = start(SamplePlayActivity.class, intent);

        // Answers right for i = 0 and 1 and wrong for i = 2, which is why the final message must
        // start with 2 out of 3.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> play.questionBoard.getQuestion() != null && play.answersBoard.getChildCount() > 0);
            // The timer is checked only after playback starts, so the one-second advance below
            // lands inside the question's 20-second window.
            waitFor(() -> play.player != null && play.player.isPlaying());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertSecondsLeft(play.timeView);
            // right answers to the first two questions, a wrong one to the third
            choose(play.answersBoard, i < 2);
            play.findViewById(R.id.post_answer).performClick();
            assertTrue(play.resultMessage.getText().length() > 0);
            // Two seconds of looper time let the next question come up, or, after the third
            // question, the result dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        waitFor(() -> play.resultDialog != null && play.resultDialog.getDialog() != null);
        TextView message = play.resultDialog.getDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("You had 2 out of 3"));
    }

    @Test
    public void timeUpCountsTheQuestionWrongAndMovesOn() throws Exception {
        SamplePlayActivity play = start(SamplePlayActivity.class);
        waitFor(() -> play.questionBoard.getQuestion() != null);
        String first = play.questionBoard.getQuestion().uid;

        // Advancing the full 20 seconds with no answer fires the time-out, and one false entry is
        // recorded in the sample answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(play.getString(R.string.time_out), play.resultMessage.getText().toString());
        assertEquals("[false]", play.sessionManager.getSampleAnswers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A different question uid after the pause shows that the quiz moved on rather than
        // showing the first question again.
        waitFor(() -> play.questionBoard.getQuestion() != null && !play.questionBoard.getQuestion().uid.equals(first));
    }

    /** Taps the right option, or a wrong one. */
    static void choose(AnswersBoard board, boolean right) {
        // Scans the options in order and clicks the first one whose correct flag matches; if none
        // matches, nothing is clicked and the test fails later on the result.
        for (int k = 0; k < board.answers.size(); k++) {
            if (board.answers.get(k).correct == right) {
                board.getChildAt(k).performClick();
                return;
            }
        }
    }

    /** The question timer, a second after the question came, shows the seconds left of its 20. */
    static void assertSecondsLeft(TextView time) {
        String text = time.getText().toString();
        // Drops the trailing unit letter: 18s gives 18, which passes because 17 <= 18 < 20; text
        // that is not a number throws NumberFormatException and fails the test.
        int left = Integer.parseInt(text.substring(0, text.length() - 1));
        assertTrue(text, text.endsWith("s") && left >= 17 && left < 20);
    }
}
