/*
 * Releases a thread blocked waiting on a PushTask. Under the holder's lock it counts down the
 * registered listener's latch, and does nothing when no listener is registered.
 */
package push.client;

public class SyncCompletionRunnable implements Runnable {
    public final TaskListenerHolder lockOwner;

    public final PushTask result;

    public SyncCompletionRunnable(TaskListenerHolder task, PushTask result) {
        this.lockOwner = task;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (lockOwner.lock) {
            TaskWaiter listener = lockOwner.listener;
            if (listener == null) {
                return;
            }
            result.getException();
            ((LatchTaskWaiter) listener).latch.countDown();
        }
    }
}
