// Stand-in for ExoPlayer's PlayerView (library not served in this form): a plain frame that keeps the player
// shown in it (the player is an audio stand-in, SimpleExoPlayer); it draws no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** No controller is drawn, so its settings have nothing to act on. */
    public void setControllerHideOnTouch(boolean hideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
    }
}
