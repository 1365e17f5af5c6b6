package d.a.b;

import com.android.volley.DefaultRetryPolicy;

/** Stand-in for Volley's DefaultRetryPolicy under its obfuscated name; hands on to com.android.volley. */
public class f extends DefaultRetryPolicy {
    public f(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
