/*
 * Holds one centred TextView for the question text and the QuestionModel that text came from.
 * initializeQuestionBoard shows the text, then passes the question's timeMillis to the listener,
 * so a timer can start once the text is in place. clear only empties the text and resetQuestion
 * only drops the model, so a full reset needs both.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.QuestionModel;

/**
 * Shows the current quiz question and reports its time once it is set up.
 */
public class QuestionBoard extends LinearLayout {
    public QuestionModel question;
    public TextView questionText;
    public OnQuestionSetUpFinishListener onQuestionSetUpFinishListener;

    public QuestionBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text view is built here in code, so it exists before any question arrives.
        questionText = new TextView(context);
        questionText.setGravity(Gravity.CENTER);
        questionText.setTextSize(20);
        questionText.setTextColor(getResources().getColor(R.color.darkColor));
        addView(questionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnQuestionSetUpFinishListener(OnQuestionSetUpFinishListener listener) {
        onQuestionSetUpFinishListener = listener;
    }

    public void initializeQuestionBoard(QuestionModel questionModel) {
        question = questionModel;
        questionText.setText(questionModel.question);
        // The listener is read on each call, so one set after a question was shown hears only
        // later questions.
        if (onQuestionSetUpFinishListener != null) {
            onQuestionSetUpFinishListener.onSetUp(questionModel.timeMillis);
        }
    }

    public QuestionModel getQuestion() {
        return question;
    }

    public void resetQuestion() {
        question = null;
    }

    public void clear() {
        questionText.setText("");
    }

    public interface OnQuestionSetUpFinishListener {
        void onSetUp(int timeMillis);
    }
}
