package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer, an audio output device: no sound is made.
 * It keeps the windows of the media source it is prepared with and plays them one after another on
 * the main looper, WINDOW_MS each: state 3 (ready) once prepared, the tracks at each new window,
 * state 4 (ended) after the last one; a looping source starts over instead. A local file that does
 * not exist stops it with state 1.
 * setPlayWhenReady pauses and resumes the window clock; release stops it and drops the listeners.
 */
public class SimpleExoPlayer implements ExoPlayer {
    public static final long WINDOW_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<Uri> windows = new ArrayList<>();
    private final Runnable nextWindow = this::nextWindow;
    private boolean looping;
    private boolean playWhenReady;
    private boolean released;
    private int state = 1;
    private int window;
    private long remainingMs = WINDOW_MS;
    private long windowEndsAt;

    public SimpleExoPlayer(Context context, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                           DefaultLoadControl loadControl) {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        windows.clear();
        mediaSource.addWindows(windows);
        looping = mediaSource instanceof LoopingMediaSource;
        window = 0;
        remainingMs = WINDOW_MS;
        setState(2);
        handler.post(() -> {
            if (windows.isEmpty()) {
                setState(4);
            } else if (startWindow()) {
                setState(3);
                schedule();
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        if (!playWhenReady && state == 3) {
            remainingMs = Math.max(0, windowEndsAt - SystemClock.uptimeMillis());
            handler.removeCallbacks(nextWindow);
        }
        this.playWhenReady = playWhenReady;
        schedule();
        for (Player.EventListener listener : listeners()) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void stop(boolean reset) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (reset) {
            windows.clear();
            window = 0;
        }
        setState(1);
    }

    /**
     * An out-of-range window is ignored here, where ExoPlayer throws IllegalSeekPositionException;
     * the new window's tracks are not announced, and in state 1 or 4 only the index changes and
     * nothing plays.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (released || windowIndex < 0 || windowIndex >= windows.size()) {
            return;
        }
        handler.removeCallbacks(nextWindow);
        window = windowIndex;
        remainingMs = Math.max(0, WINDOW_MS - positionMs);
        schedule();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = 1;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == 3;
    }

    @Override
    public int getCurrentWindowIndex() {
        return window;
    }

    private void nextWindow() {
        if (window + 1 < windows.size() || looping) {
            window = (window + 1) % windows.size();
            remainingMs = WINDOW_MS;
            if (startWindow()) {
                schedule();
            }
        } else {
            setState(4);
        }
    }

    /** Announces the current window's tracks, or stops when its file is missing. */
    private boolean startWindow() {
        Uri uri = windows.get(window);
        String scheme = uri.getScheme();
        // Only local files are checked, so content, rawresource and http windows always count as
        // playable; a missing file only drops to state 1, where ExoPlayer would also report
        // onPlayerError, which this listener lacks.
        if ((scheme == null || "file".equals(scheme)) && !new File(uri.getPath()).exists()) {
            setState(1);
            return false;
        }
        for (Player.EventListener listener : listeners()) {
            listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
        }
        return true;
    }

    private void schedule() {
        if (playWhenReady && state == 3 && !released) {
            handler.removeCallbacks(nextWindow);
            windowEndsAt = SystemClock.uptimeMillis() + remainingMs;
            handler.postDelayed(nextWindow, remainingMs);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners()) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private List<Player.EventListener> listeners() {
        return released ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
