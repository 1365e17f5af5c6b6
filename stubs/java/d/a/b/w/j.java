package d.a.b.w;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import d.a.b.o;

import java.io.UnsupportedEncodingException;

/** Stand-in for Volley's StringRequest under its obfuscated name: the answer is handed on as a String. */
public class j extends o<String> {
    public j(int method, String url, Response.Listener<String> listener, o.a errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
