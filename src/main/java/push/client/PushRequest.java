/*
 * Base for requests sent through the dispatcher. The API name, optional message entity and per-API
 * session are fixed at construction, while callers set requestHeader and callback afterwards.
 * Subclasses receive results only through notifyResult.
 */
package push.client;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.RequestHeader;
import com.hihonor.push.sdk.common.data.ApiException;

/**
 * Base push request class.
 *
 * @param <TResult> the result object class
 */
public abstract class PushRequest<TResult> {
    public final String tag;

    public final String apiName;

    public final IMessageEntity messageEntity;

    public RequestHeader requestHeader;

    public final RequestSession session;

    public ResultNotifier<TResult> callback;

    public PushRequest(String apiName, IMessageEntity messageEntity) {
        // Uses the runtime subclass name, such as "PushVoidRequest", not "PushRequest".
        tag = getClass().getSimpleName();
        this.apiName = apiName;
        this.messageEntity = messageEntity;
        this.session = RequestSession.create(apiName);
    }

    public final void notifyResult(ApiException apiException, Object result) {
        // Results that arrive while no callback is set are dropped, so onResult can use callback
        // without a null check.
        if (callback == null) {
            return;
        }

        onResult(apiException, result);
    }

    public abstract void onResult(ApiException apiException, Object result);
}
