package push.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the worker that runs push calls, and the main thread that answers. */
public class PushExecutors {
    public static final PushExecutors INSTANCE = new PushExecutors();

    public final Object lock = new Object();
    public volatile Executor executor;

    public Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
