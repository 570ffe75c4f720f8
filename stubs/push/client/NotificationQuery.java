package push.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the messages the push service delivered to this app. */
public class NotificationQuery implements Callable<List<PushMessage>> {
    private final Context context;

    public NotificationQuery(Context context) {
        this.context = context;
    }

    @Override
    public List<PushMessage> call() {
        synchronized (RequestDispatcher.INSTANCE.messages) {
            return new ArrayList<>(RequestDispatcher.INSTANCE.messages);
        }
    }
}
