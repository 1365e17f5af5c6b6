package com.pelvatro.quiz.components.views;

import c.a.k.j;

import com.pelvatro.superenglishandshonabible.R;

/**
 * Base of the quiz screens.
 */
public class BaseView extends j {

    /**
     * Gives the status bar the app's primary colour.
     */
    public void setStatus() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }
}
