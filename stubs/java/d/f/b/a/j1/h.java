package d.f.b.a.j1;

/** Stand-in for ExoPlayer's TrackSelectionArray (obfuscated name); passed to r0.a.A. */
public class h {
}
