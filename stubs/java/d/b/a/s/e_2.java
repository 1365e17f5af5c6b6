package d.b.a.s;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Glide's Executors (obfuscated name): a = the main-thread executor. */
public class e_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
