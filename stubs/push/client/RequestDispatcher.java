package push.client;

import android.content.Context;

import com.hihonor.push.framework.aidl.entity.BooleanResult;
import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the push service itself, in this process. It hands out one token
 * per app install (kept until unregistered), keeps the push switch, and holds the messages it delivered.
 */
public class RequestDispatcher {
    public static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private static final String STORE = "push_service";

    public Context context;
    public final List<PushMessage> messages = new ArrayList<>();

    private PreferenceStore store() {
        return new PreferenceStore(context, STORE);
    }

    void setPushEnabled(boolean enabled) {
        store().putString("enabled", String.valueOf(enabled));
    }

    /** Answers the request on the service's own thread. */
    public PushTask send(PushRequest<?> request) {
        PushTask task = new PushTask();
        request.callback = new ResultNotifier<>(task);
        new Thread(() -> {
            if (context == null) {
                request.notifyResult(HonorPushErrorEnum.ERROR_NOT_INITIALIZED.toApiException(), null);
                return;
            }
            ApiException ok = HonorPushErrorEnum.SUCCESS.toApiException();
            switch (request.apiName) {
                case "up_msg_request_push_token": {
                    String token = store().sp.getString("token", null);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        store().putString("token", token);
                    }
                    request.notifyResult(ok, new PushTokenResult(token));
                    break;
                }
                case "up_msg_query_push_status":
                    request.notifyResult(ok, new BooleanResult(!"false".equals(store().sp.getString("enabled", "true"))));
                    break;
                case "up_msg_unregister_push_token":
                    store().remove("token");
                    request.notifyResult(ok, null);
                    break;
                default:
                    request.notifyResult(HonorPushErrorEnum.ERROR_UNKNOWN.toApiException(), null);
            }
        }).start();
        return task;
    }
}
