package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): completes a request's task. */
public class ResultNotifier<T> {
    private final PushTask task;

    public ResultNotifier(PushTask task) {
        this.task = task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
