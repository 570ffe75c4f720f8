/*
 * Public singleton entry point for the push SDK. Each operation is forwarded to
 * EventTracker.INSTANCE, which does the work and reports through the given PushCallback. init
 * packs the application context and the switch flag into a PushInitConfig for the tracker.
 */
package push.client;

import android.content.Context;

import java.util.List;

/**
 * PushClient Api
 */
public class PushClient {
    public static final PushClient INSTANCE = new PushClient();

    public void init(Context context, boolean isSwitchProcessing) {
        EventTracker tracker = EventTracker.INSTANCE;
        PushInitConfig config = new PushInitConfig();
        // Storing the application context keeps a passed Activity from being held. A null context
        // throws here.
        config.context = context.getApplicationContext();
        PushInitConfig.setSwitchProcessing(config, isSwitchProcessing);
        tracker.initialize(config);
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void unregisterToken(PushCallback<Void> callback) {
        EventTracker.INSTANCE.unregisterToken(callback);
    }

    public void requestPushToken(PushCallback<String> callback) {
        // Passes false for the tracker's second parameter, so this public call never asks for that
        // option.
        EventTracker.INSTANCE.requestPushToken(callback, false);
    }

    public void queryPushStatus(PushCallback<Boolean> callback) {
        EventTracker.INSTANCE.queryPushStatus(callback);
    }

    public void queryPushList(PushCallback<List<PushMessage>> callback) {
        EventTracker.INSTANCE.queryPushList(callback);
    }

    public void disablePush(PushCallback<Void> callback) {
        EventTracker.INSTANCE.disablePush(callback);
    }

    public void enablePush(PushCallback<Void> callback) {
        EventTracker.INSTANCE.enablePush(callback);
    }
}
