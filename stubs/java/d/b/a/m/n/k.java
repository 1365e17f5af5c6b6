package d.b.a.m.n;

/** Stand-in for Glide's DiskCacheStrategy (obfuscated name); a_4 = ALL. The stand-in loader keeps no disk cache. */
public class k {
    public static final k a_4 = new k();
}
