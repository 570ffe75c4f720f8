package push.client;

/**
 * Which thread invokes these depends on the caller.
 */
public interface PushCallback<T> {
    /**
     * Called when the operation succeeds.
     *
     * @param result The result of the operation.
     */
    void onSuccess(T result);

    /**
     * Called when the operation fails.
     *
     * @param code The error code.
     * @param error The error message.
     */
    void onFailure(int code, String error);
}
