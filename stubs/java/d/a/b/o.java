package d.a.b;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Volley's Request under its obfuscated name; a thin subclass of com.android.volley.Request.
 * Field n = the retry policy; r() = getHeaders, t() = getParams, n() = getBodyContentType.
 * Responses and errors are delivered by Volley on the main looper; errors arrive as u.
 */
public abstract class o<T> extends Request<T> {
    /** ErrorListener: receives the error as u. */
    public interface a {
        void a(u error);
    }

    public f n;
    private final Response.Listener<T> listener;
    private final a errorListener;

    public o(int method, String url, Response.Listener<T> listener, a errorListener) {
        super(method, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Map<String, String> r() {
        return Collections.emptyMap();
    }

    public Map<String, String> t() {
        return null;
    }

    public String n() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() {
        return r();
    }

    @Override
    protected Map<String, String> getParams() {
        return t();
    }

    @Override
    public String getBodyContentType() {
        return n();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return n != null ? n : super.getRetryPolicy();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.a(error instanceof u ? (u) error : new u(error));
        }
    }
}
