package push.client;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): one request's session, named after its API. */
public class RequestSession {
    public final String apiName;
    public final long startTime = System.currentTimeMillis();

    private RequestSession(String apiName) {
        this.apiName = apiName;
    }

    public static RequestSession create(String apiName) {
        return new RequestSession(apiName);
    }
}
