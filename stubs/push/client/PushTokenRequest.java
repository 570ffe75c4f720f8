package push.client;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the token request. */
public class PushTokenRequest extends PushRequest<PushTokenResult> {
    public PushTokenRequest(String apiName, IMessageEntity messageEntity) {
        super(apiName, messageEntity);
    }

    @Override
    public void onResult(ApiException e, Object result) {
        if (e != null && e.getErrorCode() == HonorPushErrorEnum.SUCCESS.getErrorCode() && result instanceof PushTokenResult) {
            callback.setResult((PushTokenResult) result);
        } else {
            callback.setException(e != null ? e : HonorPushErrorEnum.ERROR_UNKNOWN.toApiException());
        }
    }
}
