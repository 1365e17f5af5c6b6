package d.b.a.q.h;

import d.b.a.q.i.b_2;

/** Stand-in for Glide's CustomTarget(width, height) (obfuscated name): b = onResourceReady, called on the executor given to into. */
public abstract class g {
    public g(int width, int height) {
    }

    public abstract void b(Object resource, b_2 transition);
}
