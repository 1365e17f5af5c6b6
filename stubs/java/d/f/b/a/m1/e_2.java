package d.f.b.a.m1;

/** Stand-in for ExoPlayer's Clock (obfuscated name); a = DEFAULT. */
public class e_2 {
    public static final e_2 a = new e_2();
}
