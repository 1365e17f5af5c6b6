package c.x;

import android.content.Context;

import common.ads.NativeAdLoader;

import d.a.b.p;
import d.a.b.u;
import d.a.b.w.m;
import d.f.b.a.j1.c_2;
import d.f.b.a.x;
import d.f.b.a.x0;
import d.f.b.a.z;

/**
 * The app's helpers (inherited from NativeAdLoader) under their obfuscated holder, with the
 * library shortcuts it also holds: k0 request queue, l0 player, H0 toast, t0 error text.
 */
public class d0 extends NativeAdLoader {

    public static p k0(Context context) {
        return m.a(context);
    }

    public static x0 l0(Context context, z renderersFactory, c_2 trackSelector, x loadControl) {
        return createPlayer(context, renderersFactory, trackSelector, loadControl);
    }

    public static void H0(Context context, String message) {
        showToast(context, message);
    }

    /**
     * A request error as a message for the user.
     */
    public static String t0(u error) {
        if (error != null && error.b != null) return "The server could not answer (error " + error.b.a + "). Please try again";
        return "Unable to connect. Please check your internet connection";
    }
}
