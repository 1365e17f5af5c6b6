package d.a.b.w;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import d.a.b.p;

import java.io.File;

/** Stand-in for Volley's toolbox Volley under an obfuscated name: a(Context) = newRequestQueue, started. */
public class m {
    public static p a(Context context) {
        p queue = new p(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
