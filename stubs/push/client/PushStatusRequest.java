package push.client;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.BooleanResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the push switch query. */
public class PushStatusRequest extends PushRequest<BooleanResult> {
    public PushStatusRequest(String apiName, IMessageEntity messageEntity) {
        super(apiName, messageEntity);
    }

    @Override
    public void onResult(ApiException e, Object result) {
        if (e != null && e.getErrorCode() == HonorPushErrorEnum.SUCCESS.getErrorCode() && result instanceof BooleanResult) {
            callback.setResult((BooleanResult) result);
        } else {
            callback.setException(e != null ? e : HonorPushErrorEnum.ERROR_UNKNOWN.toApiException());
        }
    }
}
