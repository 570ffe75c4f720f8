package push.client;

import java.util.List;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the client behind PushClient, made by initialize. */
public class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    private PushClientImpl client;

    public void initialize(PushInitConfig config) {
        RequestDispatcher.INSTANCE.context = config.context;
        client = new PushClientImpl(config.context);
    }

    private boolean ready(PushCallback<?> callback) {
        if (client == null && callback != null) {
            callback.onFailure(com.hihonor.push.sdk.internal.HonorPushErrorEnum.ERROR_NOT_INITIALIZED.getErrorCode(), "push client not initialized");
        }
        return client != null;
    }

    public void unregisterToken(PushCallback<Void> callback) {
        if (ready(callback)) client.unregisterToken(callback);
    }

    public void requestPushToken(PushCallback<String> callback, boolean forceEventReport) {
        if (ready(callback)) client.requestPushToken(callback, forceEventReport);
    }

    public void queryPushStatus(PushCallback<Boolean> callback) {
        if (ready(callback)) client.queryPushStatus(callback);
    }

    public void queryPushList(PushCallback<List<PushMessage>> callback) {
        if (ready(callback)) client.queryNotifications(callback);
    }

    public void disablePush(PushCallback<Void> callback) {
        if (ready(callback)) client.disablePush(callback);
    }

    public void enablePush(PushCallback<Void> callback) {
        if (ready(callback)) client.enablePush(callback);
    }
}
