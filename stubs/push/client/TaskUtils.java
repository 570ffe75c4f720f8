package push.client;

import com.hihonor.push.framework.aidl.entity.RequestHeader;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): running, waiting for and describing push calls. */
public final class TaskUtils {
    private TaskUtils() {
    }

    public static PushTask callAsync(Callable<?> callable) {
        PushTask task = new PushTask();
        PushExecutors executors = PushExecutors.INSTANCE;
        synchronized (executors.lock) {
            if (executors.executor == null) {
                executors.executor = executors.createExecutor();
            }
        }
        executors.executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    /** The task's result, waiting up to ten seconds; its exception is thrown. */
    public static Object await(PushTask task) throws Exception {
        LatchTaskWaiter waiter = null;
        synchronized (task.holder.lock) {
            if (!task.isComplete()) {
                waiter = new LatchTaskWaiter();
                task.holder.listener = waiter;
            }
        }
        if (waiter != null && !waiter.latch.await(10, TimeUnit.SECONDS)) {
            throw new ApiException(HonorPushErrorEnum.ERROR_INTERNAL_ERROR.getErrorCode(), "push service timed out");
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw task.getException();
    }

    public static RequestHeader createRequestHeader() {
        RequestHeader header = new RequestHeader();
        header.packageName = RequestDispatcher.INSTANCE.context == null ? null : RequestDispatcher.INSTANCE.context.getPackageName();
        return header;
    }

    public static ApiException toApiException(Exception e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(HonorPushErrorEnum.ERROR_INTERNAL_ERROR.getErrorCode(), String.valueOf(e.getMessage()));
    }
}
