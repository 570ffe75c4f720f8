package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the binding to the push service; it keeps the code of the last failure. */
public class PushServiceBinder {
    public int lastFailure;

    public void notifyFailed(int code) {
        lastFailure = code;
    }
}
