package app.callback;

/**
 * 结果回调
 */
public interface ResultCallback{
    /**
     * @param obj 回调内容
     */
    void onResult(Object obj);
}
