package d.a.b;

import com.android.volley.NetworkResponse;

/** Stand-in for Volley's NetworkResponse under its obfuscated name (a = statusCode); hands on to com.android.volley. */
public class l extends NetworkResponse {
    public final int a;

    public l(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
        a = response.statusCode;
    }
}
