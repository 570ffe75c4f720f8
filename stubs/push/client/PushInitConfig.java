package push.client;

import android.content.Context;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): what the client starts with. */
public class PushInitConfig {
    public Context context;
    public boolean switchProcessing;

    public static void setSwitchProcessing(PushInitConfig config, boolean switchProcessing) {
        config.switchProcessing = switchProcessing;
    }
}
