package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the push switch, kept by the push service. */
public class PushSwitchController {
    public void setPushEnabled(boolean enabled) {
        RequestDispatcher.INSTANCE.setPushEnabled(enabled);
    }
}
