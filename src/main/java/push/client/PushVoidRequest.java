/*
 * Completes a request that has no result value. The success code resolves the callback with null;
 * any other outcome fails it with the ApiException.
 */
package push.client;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

public class PushVoidRequest extends PushRequest<Void> {

    public PushVoidRequest(String apiName, IMessageEntity messageEntity) {
        super(apiName, messageEntity);
    }

    @Override
    public void onResult(ApiException e, Object result) {
        if (e == null) {
            // A missing exception is treated as ERROR_UNKNOWN, so a result with neither error nor
            // success code counts as a failure.
            e = HonorPushErrorEnum.ERROR_UNKNOWN.toApiException();
        }

        if (e.getErrorCode() == HonorPushErrorEnum.SUCCESS.getErrorCode()) {
            callback.setResult(null);
            return;
        }

        int errCode = e.getErrorCode();
        callback.setException(e);
    }
}
