package push.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): hands an event (data) to the app's messaging service once bound. */
public class MessengerServiceConnection implements ServiceConnection {
    public Context context;
    public Bundle data;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Message message = Message.obtain();
        message.setData(data);
        try {
            new Messenger(service).send(message);
        } catch (RemoteException ignored) {
            // the service went away: the event is dropped
        }
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
