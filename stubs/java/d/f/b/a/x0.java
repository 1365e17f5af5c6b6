package d.f.b.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import d.f.b.a.h1.k0;
import d.f.b.a.h1.v;
import d.f.b.a.j1.c_2;
import d.f.b.a.j1.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated name), an audio output device: no sound is made.
 * It keeps the windows of the media source it is prepared with (b) and plays them one after another on
 * the main looper, WINDOW_MS each: s (timeline) and state 3 (ready) once prepared, A (tracks) and
 * n (position discontinuity) at each new window, state 4 (ended) after the last one; a looping source
 * (h1.v) starts over instead. A local file that does not exist stops it with o (error) and state 1.
 * O = setPlayWhenReady (pauses and resumes the window clock), l = stop, T = seekTo, a = release
 * (stops it and drops the listeners), Y = isPlaying, n0 = current window index.
 */
public class x0 implements b0 {
    public static final long WINDOW_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<r0.a> listeners = new ArrayList<>();
    private final List<Uri> windows = new ArrayList<>();
    private final Runnable nextWindow = this::nextWindow;
    private boolean looping;
    private boolean playWhenReady;
    private boolean released;
    private int state = 1;
    private int window;
    private long remainingMs = WINDOW_MS;
    private long windowEndsAt;

    public x0(Context context, z renderersFactory, c_2 trackSelector, x loadControl) {
    }

    @Override
    public void b(d.f.b.a.h1.z mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        windows.clear();
        mediaSource.addWindows(windows);
        looping = mediaSource instanceof v;
        window = 0;
        remainingMs = WINDOW_MS;
        setState(2);
        handler.post(() -> {
            for (r0.a listener : listeners()) {
                listener.s(new y0(), 0);
            }
            if (windows.isEmpty()) {
                setState(4);
            } else if (startWindow()) {
                setState(3);
                schedule();
            }
        });
    }

    @Override
    public void O(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        if (!playWhenReady && state == 3) {
            remainingMs = Math.max(0, windowEndsAt - SystemClock.uptimeMillis());
            handler.removeCallbacks(nextWindow);
        }
        this.playWhenReady = playWhenReady;
        schedule();
        for (r0.a listener : listeners()) {
            listener.f(playWhenReady, state);
        }
    }

    public void l(boolean reset) {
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

    public void T(int windowIndex, long positionMs) {
        if (released || windowIndex < 0 || windowIndex >= windows.size()) {
            return;
        }
        handler.removeCallbacks(nextWindow);
        window = windowIndex;
        remainingMs = Math.max(0, WINDOW_MS - positionMs);
        for (r0.a listener : listeners()) {
            listener.n(1);
        }
        schedule();
    }

    @Override
    public void d0(r0.a listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    @Override
    public void a() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = 1;
    }

    @Override
    public boolean Y() {
        return playWhenReady && state == 3;
    }

    @Override
    public int n0() {
        return window;
    }

    private void nextWindow() {
        if (window + 1 < windows.size() || looping) {
            window = (window + 1) % windows.size();
            remainingMs = WINDOW_MS;
            for (r0.a listener : listeners()) {
                listener.n(0);
            }
            if (startWindow()) {
                schedule();
            }
        } else {
            setState(4);
        }
    }

    /** Announces the current window's tracks, or stops with an error when its file is missing. */
    private boolean startWindow() {
        Uri uri = windows.get(window);
        String scheme = uri.getScheme();
        if ((scheme == null || "file".equals(scheme)) && !new File(uri.getPath()).exists()) {
            a0 error = new a0("Source error: " + uri + " not found");
            for (r0.a listener : listeners()) {
                listener.o(error);
            }
            setState(1);
            return false;
        }
        for (r0.a listener : listeners()) {
            listener.A(new k0(), new h());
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
        for (r0.a listener : listeners()) {
            listener.f(playWhenReady, newState);
        }
    }

    private List<r0.a> listeners() {
        return released ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
