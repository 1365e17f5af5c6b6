package d.f.e;

import com.google.gson.Gson;

/** Stand-in for Gson under its obfuscated name (g = toJson, b = fromJson); hands on to com.google.gson.Gson. */
public class j {
    private final Gson gson = new Gson();

    public String g(Object src) {
        return gson.toJson(src);
    }

    public <T> T b(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
