package d.f.b.a.e1;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory (obfuscated name); a = constant bitrate seeking flag. */
public class e_2 {
    public boolean a;
}
