// Stand-in for ExoPlayer's PlayerView (library not served in this form): a plain frame that keeps the player
// shown in it (the player is an audio stand-in, d.f.b.a.x0); it draws no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.f.b.a.x0;

public class PlayerView extends FrameLayout {

    private x0 player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(x0 player) {
        this.player = player;
    }

    public x0 getPlayer() {
        return player;
    }

    /** No controller is drawn, so its settings have nothing to act on. */
    public void setControllerHideOnTouch(boolean hideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
    }
}
