package d.f.b.a;

import d.f.b.a.h1.k0;
import d.f.b.a.j1.h;

/** Stand-in for ExoPlayer's Player interface (obfuscated name); a = its EventListener. */
public interface r0 {
    /**
     * Player.EventListener: s = onTimelineChanged, A = onTracksChanged (each new window),
     * f = onPlayerStateChanged (1 idle, 2 buffering, 3 ready, 4 ended), n = onPositionDiscontinuity,
     * o = onPlayerError; D, J, g, h, e, F, c are the other callbacks (never called by the stand-in).
     */
    interface a {
        void s(y0 timeline, int reason);

        void A(k0 trackGroups, h trackSelections);

        void D(boolean isLoading);

        void f(boolean playWhenReady, int playbackState);

        void e(int reason);

        void J(boolean isPlaying);

        void h(int repeatMode);

        void g(boolean shuffleModeEnabled);

        void o(a0 error);

        void n(int reason);

        void F(o0 playbackParameters);

        void c();
    }
}
