package com.zalratec.hailiangxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookserver.BookServer;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.hailiangxs.utils.SpCaches;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the book server stand-in on a free port that the app is pointed at
 * (book.api.url), and helpers that let the main looper and the network run until a screen settles.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = RealTimeAudioTrack.class)
public abstract class AppTestBase {
    protected static BookServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = BookServer.start(0);
            }
        }
        System.setProperty("book.api.url", server.baseUrl());
        System.setProperty("host.cdn.example", server.baseUrl() + "files/");
        // The app keeps its preferences in singletons made for the first test's application:
        // each test starts from empty ones.
        for (SpCaches.PrefsStore store : new SpCaches.PrefsStore[]{SpCaches.prefs, SpCaches.prefs2, SpCaches.mainCache, SpCaches.pushCache}) {
            store.getPrefs().edit().clear().commit();
        }
        SPUtils.getInstance().clear(true);
        XsApp.getInstance().setSysInit(null);
        XsApp.getInstance().getBooks().clear();
        moveAudioCache();
    }

    /**
     * The app keeps one audio disk cache for its process, made in the first test's cache folder,
     * which Robolectric deletes after that test: later tests get one in their own folder.
     */
    private static void moveAudioCache() throws Exception {
        java.lang.reflect.Field factory = com.zalratec.hailiangxs.page.listen.tool.MediaSourceHelper.class.getDeclaredField("mediaSourceFactory$delegate");
        factory.setAccessible(true);
        kotlin.Lazy<?> builder = (kotlin.Lazy<?>) factory.get(null);
        if (builder.isInitialized()) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            ((com.zalratec.hailiangxs.page.listen.tool.CacheDataSource.CacheDataSourceBuilder) builder.getValue()).setCache(
                    new com.google.android.exoplayer2.upstream.cache.SimpleCache(new java.io.File(app.getExternalCacheDir(), "exoplayer"),
                            new com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor(),
                            new com.google.android.exoplayer2.database.StandaloneDatabaseProvider(app)));
        }
    }


    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    private static final Map<ServiceController<?>, Integer> lastStartIds = new HashMap<>();

    /** The running instance of a service the app started, or null. */
    protected static <T extends Service> T runningService(Class<T> type) {
        for (ServiceController<? extends Service> service : services.values()) {
            if (type.isInstance(service.get())) {
                return type.cast(service.get());
            }
        }
        return null;
    }

    /** Hands each service start and stop the app asked for to the service, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent(), service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            lastStartIds.put(service, startId);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        services.values().removeIf(service -> {
            int stopId = shadowOf(service.get()).getStopSelfId();
            // stopSelf(id) ends the service only when id is its last start's, as the system does
            if (shadowOf(service.get()).isStoppedBySelf() && (stopId == 0 || stopId == lastStartIds.get(service))) {
                service.destroy();
                return true;
            }
            return false;
        });
    }

    /** Runs the main looper, with real time for the network, until the condition holds (at most 8 s). */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The answer of one of the app's requests, as its callers get it on the main thread. */
    protected static <T> T call(rx.Observable<T> request) {
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        request.subscribe(answer::set, answer::set);
        if (!waitFor(() -> answer.get() != null)) {
            throw new AssertionError("no answer");
        }
        if (answer.get() instanceof Throwable) {
            throw new AssertionError((Throwable) answer.get());
        }
        @SuppressWarnings("unchecked") T value = (T) answer.get();
        return value;
    }

    /** Logs in with a phone and the code the server sent it, as LoginActivity does; returns the token. */
    protected static String loginWithPhone(String phone) {
        call(com.zalratec.hailiangxs.api.BookApiClient.getAuthInstance().getValidateCode(phone, "1"));
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("mobile", phone);
        form.put("code", server.lastCode(phone));
        com.zalratec.hailiangxs.bean.LoginResp resp = call(com.zalratec.hailiangxs.api.BookApiClient.getAuthInstance().login(form));
        com.zalratec.hailiangxs.manager.UserManager.INSTANCE.saveLoginInfo(resp.result);
        com.zalratec.hailiangxs.manager.CacheManager.setUserId(resp.result.uid);
        return resp.result.token;
    }

    /** Lets requests in flight finish and the looper run out (about a second). */
    protected static void settle() {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            runServices();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the activity as the system would, and lets it load. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    /** Re-creates the activity as the system does on a rotation, and lets the new one load. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<?> controller = controllers.stream().filter(c -> c.get() == activity).findFirst().get();
        controller.recreate();
        settle();
        return (T) controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens a book's detail page and waits until it has loaded. */
    protected static com.zalratec.hailiangxs.page.detail.BookDetailActivity openDetail(int bookId) {
        com.zalratec.hailiangxs.page.detail.BookDetailActivity detail = start(com.zalratec.hailiangxs.page.detail.BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.zalratec.hailiangxs.page.detail.BookDetailActivity.class).putExtra("bookId", bookId));
        waitFor(() -> withText(root(detail), "书评") != null);
        return detail;
    }

    /** The player of the running listening service, or null. */
    protected static com.google.android.exoplayer2.ExoPlayer listeningPlayer() {
        com.zalratec.hailiangxs.page.listen.service.AudioPlayService service = runningService(com.zalratec.hailiangxs.page.listen.service.AudioPlayService.class);
        if (service == null) {
            return null;
        }
        try {
            java.lang.reflect.Field field = com.zalratec.hailiangxs.page.listen.service.AudioPlayService.class.getDeclaredField("player");
            field.setAccessible(true);
            return (com.google.android.exoplayer2.ExoPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app asked to start last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown texts under this view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.isAttachedToWindow() ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view whose text is this one. */
    protected static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    protected static void pressDialogButton(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        settle();
    }

    /** The adapter position's item view of a list, laid out so that it can be clicked. */
    protected static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null && list.getLayoutManager() != null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            // a row the list did not lay out (below a scrolled page): bound on its own, as the list would
            @SuppressWarnings("unchecked")
            androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
            holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Pull-to-load-more on a refresh layout, as the user's gesture ends. */
    protected static void loadMore(com.scwang.smart.refresh.layout.SmartRefreshLayout refresh) {
        try {
            java.lang.reflect.Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            listener.setAccessible(true);
            ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The texts of every row of a list, in order. */
    protected static List<String> rowTexts(androidx.recyclerview.widget.RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.addAll(texts(row(list, i)));
        }
        return out;
    }

    /** The text of the last toast shown (toasts are posted to the main looper). */
    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
