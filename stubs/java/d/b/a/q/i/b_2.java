package d.b.a.q.i;

/** Stand-in for Glide's Transition (obfuscated name); the loader passes none. */
public interface b_2 {
}
