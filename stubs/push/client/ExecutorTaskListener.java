package push.client;

import java.util.concurrent.Executor;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): a task listener run on an executor. */
public class ExecutorTaskListener<T> {
    public final Executor executor;
    public final OnTaskCompleteListener listener;

    public ExecutorTaskListener(Executor executor, OnTaskCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
