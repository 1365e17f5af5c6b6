package d.f.b.a;

/** Stand-in for ExoPlayer's ExoPlaybackException (obfuscated name): what x0 reports through r0.a.o. */
public class a0 extends Exception {
    public a0(String message) {
        super(message);
    }
}
