package d.f.b.a;

import d.f.b.a.h1.z;

/**
 * Stand-in for ExoPlayer's ExoPlayer interface (obfuscated names): b = prepare, O = setPlayWhenReady,
 * d0 = addListener, a = release, Y = isPlaying, n0 = getCurrentWindowIndex. x0 is the implementation.
 */
public interface b0 {
    void b(z mediaSource);

    void O(boolean playWhenReady);

    void d0(r0.a listener);

    void a();

    boolean Y();

    int n0();
}
