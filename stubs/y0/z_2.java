package y0;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for kotlinx.coroutines' Dispatchers, minified. */
public final class z_2 {
    /** IO: background threads, made as needed. */
    public static final Executor b = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO");
        thread.setDaemon(true);
        return thread;
    });

    /** Main: the main looper. */
    public static final Executor main = task -> new Handler(Looper.getMainLooper()).post(task);
}
