package d.f.b.a.h1;

/** Stand-in for ExoPlayer's TrackGroupArray (obfuscated name); passed to r0.a.A. */
public class k0 {
}
