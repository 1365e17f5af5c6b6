// Stand-in for ExoPlayer's PlayerView (library not served in this form): a plain frame that keeps the player
// shown in it (the player is an audio stand-in); it draws no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** No controller is drawn, so its settings have nothing to act on. */
    public void setControllerHideOnTouch(boolean hideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
    }
}
