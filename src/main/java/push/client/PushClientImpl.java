/*
 * Implements the push operations. Each public call wraps a private worker in executeAsync.
 * executeAsync runs the worker on the lazily created PushExecutors executor, then reports success
 * or failure to the PushCallback through PushExecutors.post. The token, status and unregister
 * workers build a named request, attach a fresh header and send it through
 * RequestDispatcher.INSTANCE. They block on TaskUtils.await and convert any error into an
 * ApiException. Enable and disable only flip the PushSwitchController. Notification queries take a
 * separate path through a PushTask listener.
 */
package push.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.push.framework.aidl.entity.BooleanResult;
import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class PushClientImpl {
    /**
     * Application-supplied context, used to query notifications, to bind the app's messaging
     * service and to clear the stored token.
     */
    public final Context context;

    /**
     * Apart from enable and disable, workers only call getClass() on it. That call throws
     * NullPointerException if the field has been set to null.
     */
    public PushSwitchController connection;

    public void queryNotifications(PushCallback<List<PushMessage>> callback) {
        // A null callback skips the query entirely. executeAsync, by contrast, still runs the work
        // and drops only the notification.
        if (callback == null) {
            return;
        }

        PushTask queryResult = TaskUtils.callAsync(new NotificationQuery(context));
        OnTaskCompleteListener queryResultHandler = result -> this.dispatchQueryResult(callback, result);

        // getClass() fails fast with NullPointerException if callAsync returned null, before any
        // listener is attached.
        queryResult.getClass();
        Executor executor = CallbackExecutors.INSTANCE.executor;
        // Once the task completes, the listener runs dispatchQueryResult on CallbackExecutors'
        // executor.
        queryResult.addListener(new ExecutorTaskListener<>(executor, queryResultHandler));
    }

    public void disablePush(PushCallback<Void> callback) {
        executeAsync(this::disablePushInternal, callback);
    }

    public void enablePush(PushCallback<Void> callback) {
        executeAsync(this::enablePushInternal, callback);
    }

    public void unregisterToken(PushCallback<Void> callback) {
        executeAsync(this::unregisterPushToken, callback);
    }

    /**
     * forceEventReport becomes fetchPushToken's bindMessenger flag.
     */
    public void requestPushToken(PushCallback<String> callback, boolean forceEventReport) {
        executeAsync(() -> this.fetchPushToken(forceEventReport), callback);
    }

    public PushClientImpl(Context context) {
        this.context = context;
        connection = new PushSwitchController();
    }

    public void queryPushStatus(PushCallback<Boolean> callback) {
        executeAsync(this::fetchPushStatus, callback);
    }

    public final <T> void executeAsync(Callable<T> task, PushCallback<T> callback) {
        Runnable runnable = () -> this.runAndNotify(task, callback);
        PushExecutors asyncExecutor = PushExecutors.INSTANCE;
        // Double-checked creation: the first caller builds the shared executor. The second check
        // under the lock stops two threads that both saw null from creating two executors.
        if (asyncExecutor.executor == null) {
            synchronized (asyncExecutor.lock) {
                if (asyncExecutor.executor == null) {
                    asyncExecutor.executor = asyncExecutor.createExecutor();
                }
            }
        }
        asyncExecutor.executor.execute(runnable);
    }

    private <T> void runAndNotify(Callable<T> task, PushCallback<T> callback) {
        // An ApiException keeps its own code and message. Any other exception is reported with
        // ERROR_INTERNAL_ERROR's code and message.
        try {
            T result = task.call();
            notifySuccess(callback, result);
        } catch (ApiException e) {
            notifyFailure(callback, e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            HonorPushErrorEnum errorEnum = HonorPushErrorEnum.ERROR_INTERNAL_ERROR;
            notifyFailure(callback, errorEnum.getErrorCode(), errorEnum.getMessage());
        }
    }

    public final <T> void notifySuccess(PushCallback<T> callback, T result) {
        // The null check runs inside the posted lambda, so for a null callback the work has
        // already run and the result is dropped silently.
        PushExecutors.post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    public final void notifyFailure(PushCallback<?> callback, int errorCode, String errorMsg) {
        PushExecutors.post(() -> {
            if (callback != null) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    private void dispatchQueryResult(PushCallback<List<PushMessage>> callback, PushTask queryResult) {
        if (queryResult.isSuccessful()) {
            // The raw List is passed on unchecked; its elements are assumed to be PushMessage.
            List list = (List) queryResult.getResult();
            notifySuccess(callback, list);
            return;
        }
        // Failures use code -1, with the exception's toString() as the message, rather than an SDK
        // error code.
        notifyFailure(callback, -1, queryResult.getException().toString());
    }

    private String fetchPushToken(boolean bindMessenger) throws Exception {
        connection.getClass();
        String pushToken;
        try {
            PushTokenRequest request = new PushTokenRequest("up_msg_request_push_token", null);
            request.requestHeader = TaskUtils.createRequestHeader();
            // await blocks this worker thread until the dispatcher answers. Any failure, including
            // a failed cast, is rethrown through toApiException.
            pushToken = ((PushTokenResult) TaskUtils.await(RequestDispatcher.INSTANCE.send(request))).getPushToken();
        } catch (Exception e) {
            throw TaskUtils.toApiException(e);
        }

        // 拿到新token后绑定应用自身的消息服务，把token事件投递过去
        if (bindMessenger && !TextUtils.isEmpty(pushToken)) {
            Bundle tokenBundle = new Bundle();
            tokenBundle.putString("event_type", "down_msg_receive_token");
            tokenBundle.putString("push_token", pushToken);
            MessengerServiceConnection messengerConnection = new MessengerServiceConnection();
            Context appContextr = context;
            Log.i("MessengerSrvConnection", "start bind service.");
            try {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage(appContextr.getPackageName());
                // The bind targets only the app's own package and the service that handles this
                // action. The connection object is given tokenBundle.
                serviceIntent.setAction("com.hihonor.push.action.MESSAGING_EVENT");
                messengerConnection.context = appContextr.getApplicationContext();
                messengerConnection.data = tokenBundle;
                // BIND_AUTO_CREATE starts the service if needed. A false return only skips the
                // success log.
                if (messengerConnection.context.bindService(serviceIntent, messengerConnection, Context.BIND_AUTO_CREATE)) {
                    Log.i("MessengerSrvConnection", "bind service succeeded.");
                }
            } catch (Exception e) {
                String msg = e.getMessage();
            }
        }
        return pushToken;
    }

    private Boolean fetchPushStatus() throws Exception {
        connection.getClass();
        try {
            PushStatusRequest request = new PushStatusRequest("up_msg_query_push_status", null);
            request.requestHeader = TaskUtils.createRequestHeader();
            // Follows the same request pattern as fetchPushToken and returns the status flag from
            // the BooleanResult.
            return ((BooleanResult) TaskUtils.await(RequestDispatcher.INSTANCE.send(request))).getStatus();
        } catch (Exception e) {
            throw TaskUtils.toApiException(e);
        }
    }

    private Void enablePushInternal() throws Exception {
        // Exceptions from setPushEnabled propagate to runAndNotify and become failure callbacks.
        connection.setPushEnabled(true);
        return null;
    }

    private Void disablePushInternal() throws Exception {
        PushSwitchController connection = this.connection;
        connection.setPushEnabled(false);
        return null;
    }

    private Void unregisterPushToken() throws Exception {
        PushSwitchController connection = this.connection;
        connection.getClass();
        Context appContext = this.context;
        try {
            UnregisterTokenRequest request = new UnregisterTokenRequest("up_msg_unregister_push_token", null);
            request.requestHeader = TaskUtils.createRequestHeader();
            TaskUtils.await(RequestDispatcher.INSTANCE.send(request));
            // The token is cleared only after the unregister request succeeds. If await throws,
            // the saved token stays.
            TokenStore.INSTANCE.saveToken(appContext, null);
            return null;
        } catch (Exception e) {
            throw TaskUtils.toApiException(e);
        }
    }
}
