/*
 * A Button subclass with only the two-argument constructor that layout inflation uses.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's secondary button (later, go back ...).
 */
public class ButtonForeign extends Button {

    public ButtonForeign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
