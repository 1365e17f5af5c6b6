package d.a.b;

import com.android.volley.VolleyError;

/** Stand-in for Volley's VolleyError under its obfuscated name (b = networkResponse); hands on to com.android.volley. */
public class u extends VolleyError {
    public final l b;

    public u() {
        b = null;
    }

    public u(VolleyError error) {
        super(error);
        b = error.networkResponse == null ? null : new l(error.networkResponse);
    }
}
