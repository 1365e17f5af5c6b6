package d.a.b.w;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import d.a.b.o;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Volley's JsonObjectRequest under its obfuscated name: the JSON body goes out as is, the answer is parsed as a JSONObject. */
public class g extends o<JSONObject> {
    private final String body;

    public g(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, o.a errorListener) {
        super(method, url, listener, errorListener);
        body = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public String n() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
