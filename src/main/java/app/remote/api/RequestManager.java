/*
 * Holds the process-wide Volley request queue and a bitmap memory cache behind a lazily created
 * singleton; ApiClient sends its GET and POST requests through this queue. Creating the instance
 * assigns the static queue and cache, so both stay null until getInstance first runs.
 */
package app.remote.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelvatro.api.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    public static RequestQueue requestQueue = null;
    public static RequestManager mInstance;
    /**
     * One eighth of the maximum heap in kilobytes: a 256 MB heap gives 262144 / 8 = 32768.
     */
    private static int MAX_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    private static LruCache<String, Bitmap> memoryCache = null;
    public Map<String, String> imageRequests = new HashMap<>();
    public Map<String, ImageView> awaitingRequests = new HashMap<>();
    private Handler handler;

    public RequestManager() {
        requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        memoryCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE);
        handler = new Handler(Looper.getMainLooper());
    }

    public static RequestManager getInstance() {
        if (mInstance == null)
            mInstance = new RequestManager();
        return mInstance;
    }
}
