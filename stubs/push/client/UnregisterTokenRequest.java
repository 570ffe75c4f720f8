package push.client;

import com.hihonor.push.framework.aidl.IMessageEntity;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the request that gives the token back. */
public class UnregisterTokenRequest extends PushVoidRequest {
    public UnregisterTokenRequest(String apiName, IMessageEntity messageEntity) {
        super(apiName, messageEntity);
    }
}
