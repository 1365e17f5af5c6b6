package d.a.b;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/** Stand-in for Volley's RequestQueue under its obfuscated name (a = add); made by d.a.b.w.m.a(Context). */
public class p extends RequestQueue {
    public p(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> o<T> a(o<T> request) {
        add(request);
        return request;
    }
}
