/*
 * A vertical list of tappable answer rows for one question. initializeAnswerOptions replaces the
 * rows and keeps the given list as answers. A tap stores that answer as selectedAnswer and
 * repaints, unless the board is frozen. selectedAnswer survives a new set of options until
 * resetAnswer clears it, and reset highlights whichever row holds that same object.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.model.AnswerModel;

import java.util.ArrayList;

/**
 * The answer options of the current question. One can be selected while the board is not frozen.
 */
public class AnswersBoard extends LinearLayout {
    public ArrayList<AnswerModel> answers = new ArrayList<>();
    public AnswerModel selectedAnswer;
    /**
     * While true, taps change neither the selection nor the colours; freeze and unfreeze toggle
     * it.
     */
    public boolean frozen = false;

    public AnswersBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initializeAnswerOptions(ArrayList<AnswerModel> answerModels) {
        // clear runs first so old rows never mix with new ones. The passed list is then kept by
        // reference, not copied.
        clear();
        answers = answerModels;
        for (AnswerModel answer : answerModels) {
            TextView option = new TextView(getContext());
            option.setText(answer.text);
            option.setGravity(Gravity.CENTER);
            option.setPadding(16, 24, 16, 24);
            option.setOnClickListener(view -> {
                if (!frozen) {
                    // The lambda captures this row's AnswerModel, so the stored answer is the very
                    // object from the list.
                    selectedAnswer = answer;
                    reset();
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 8);
            addView(option, params);
        }
        // Paints the new rows; a selection carried over from an earlier question highlights
        // nothing unless it is in this list.
        reset();
    }

    public AnswerModel getAnswer() {
        return selectedAnswer;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }

    public void resetAnswer() {
        selectedAnswer = null;
    }

    /**
     * Paints every option, the selected one in the primary colour.
     */
    public void reset() {
        // Both bounds keep the loop inside children and answers even when their sizes differ.
        for (int i = 0; i < getChildCount() && i < answers.size(); i++) {
            // The comparison is by identity, so an equal but separate AnswerModel stays
            // unselected.
            boolean selected = answers.get(i) == selectedAnswer;
            TextView option = (TextView) getChildAt(i);
            option.setBackgroundColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.colorWhite));
            option.setTextColor(getResources().getColor(selected ? R.color.colorWhite : R.color.darkColor));
        }
    }

    public void clear() {
        removeAllViews();
        answers = new ArrayList<>();
    }
}
