package d.f.b.a.l1;

/** Stand-in for ExoPlayer's DefaultAllocator (obfuscated name); the stand-in player allocates nothing. */
public class m {
    public m(boolean trimOnReset, int individualAllocationSize) {
    }
}
