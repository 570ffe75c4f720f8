package push.client;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): a push call's outcome: a result or an exception, given once. */
public class PushTask {
    public final TaskListenerHolder holder = new TaskListenerHolder();
    private final List<ExecutorTaskListener<?>> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void addListener(ExecutorTaskListener<?> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.executor.execute(() -> listener.listener.onComplete(this));
    }

    public void complete(Object result, Exception exception) {
        List<ExecutorTaskListener<?>> toNotify;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        new SyncCompletionRunnable(holder, this).run();
        for (ExecutorTaskListener<?> listener : toNotify) {
            listener.executor.execute(() -> listener.listener.onComplete(this));
        }
    }
}
