package d.f.b.a;

/** Stand-in for ExoPlayer's PlaybackParameters (obfuscated name); a parameter type only. */
public class o0 {
}
