package app.upload.service;

import java.util.List;
import java.util.Map;

/** Receives the result of a network call. */
public interface NetworkResponseListener {
    /**
     * Gets the requested URI, status, any error, body bytes and headers.
     */
    void onNetworkResponse(
            String uri, int status, Throwable error, byte[] data, Map<String, List<String>> headers);
}
