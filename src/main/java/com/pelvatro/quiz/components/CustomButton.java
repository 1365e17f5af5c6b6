/*
 * A Button subclass that adds no behaviour; it declares only the constructor used when the button
 * is inflated from layout XML.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's main action button (register, post answer, start challenge ...).
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
