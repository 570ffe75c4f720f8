package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): told when a task ends. */
public interface OnTaskCompleteListener {
    void onComplete(PushTask task);
}
