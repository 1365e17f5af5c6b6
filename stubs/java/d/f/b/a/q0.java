package d.f.b.a;

/** Stand-in for the holder of ExoPlayer's Player.EventListener default methods (obfuscated name): all do nothing. */
public final class q0 {
    public static void a(r0.a listener, boolean value) {
    }

    public static void b(r0.a listener, boolean value) {
    }

    public static void c(r0.a listener, o0 parameters) {
    }

    public static void d(r0.a listener, int value) {
    }

    public static void e(r0.a listener, a0 error) {
    }

    public static void f(r0.a listener, int value) {
    }

    public static void g(r0.a listener, int value) {
    }

    public static void h(r0.a listener) {
    }

    public static void i(r0.a listener, boolean value) {
    }

    public static void j(r0.a listener, y0 timeline, int reason) {
    }
}
