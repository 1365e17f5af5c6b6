/*
 * An AppCompatActivity base whose only addition, setStatus, paints the window's status bar in the
 * primary colour when a subclass calls it.
 */
package com.pelvatro.quiz.components.views;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandshonabible.R;

/**
 * Base of the quiz screens.
 */
public class BaseView extends AppCompatActivity {

    /**
     * Gives the status bar the app's primary colour.
     */
    public void setStatus() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }
}
