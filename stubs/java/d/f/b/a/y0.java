package d.f.b.a;

/** Stand-in for ExoPlayer's Timeline (obfuscated name); passed to r0.a.s when the media is prepared. */
public class y0 {
}
