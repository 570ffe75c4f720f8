package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): one who waits for a task. */
public interface TaskWaiter {
}
