/*
 * Turns message code 1001 into a failure report with code 8002003 on the owning binder. Every
 * other message, and null, is left unhandled.
 */
package push.client;

import android.os.Handler;
import android.os.Message;

public class MessageHandlerCallback implements Handler.Callback {
    public final PushServiceBinder owner;

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) {
            // Returning false lets the Handler fall back to its own handleMessage.
            return false;
        }
        if (message.what == 1001) {
            owner.notifyFailed(8002003);
            return true;
        }
        return false;
    }

    public MessageHandlerCallback(PushServiceBinder owner) {
        this.owner = owner;
    }

}
