package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the waiter of a task, guarded by its lock. */
public class TaskListenerHolder {
    public final Object lock = new Object();
    public TaskWaiter listener;
}
