/*
 * A CountDownTimer bound to one SamplePlayActivity: it updates the activity's timeView on every
 * interval and moves the activity on once, at the end.
 */
package app.core.quiz;

import android.os.CountDownTimer;

import com.pelvatro.quiz.SamplePlayActivity;

/**
 * Counts down a sample question: shows the seconds left, and when time is up records the question
 * as unanswered and moves on to the next one (or the score).
 */
public class QuestionCountDownTimer extends CountDownTimer {
    public SamplePlayActivity activity;

    public QuestionCountDownTimer(SamplePlayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 9500 ms left shows "9s".
        activity.timeView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // The time-out is recorded before the activity moves on.
        SamplePlayActivity.timeOut(activity, null);
        activity.showResultOrNextQuestion(activity.buildSampleRequest());
    }
}
