package push.client;

import java.util.concurrent.Executor;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): where task listeners run: the main thread. */
public class CallbackExecutors {
    public static final CallbackExecutors INSTANCE = new CallbackExecutors();

    public final Executor executor = PushExecutors::post;
}
