// Stand-in for the clans FloatingActionButton (library not served in this form): a button that shows its label
// (android:text) in place of the library's round icon.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
