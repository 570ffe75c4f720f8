/*
 * Runs Runnables and AsyncTasks on one process-wide thread pool. The pool is built once when the
 * class loads, so every caller shares the same threads.
 */
package app.executor;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 共用的线程池与 AsyncTask 调度入口。
 */
public class AsyncExecutor
{
    private static ExecutorService executor;

    static
    {
        int cores = Runtime.getRuntime().availableProcessors();
        // A SynchronousQueue holds no waiting tasks. On 4 cores the pool keeps 4 threads, grows to
        // 9, drops the extra threads after 20 idle seconds, and rejects a tenth concurrent task.
        executor = new ThreadPoolExecutor(cores, cores * 2 + 1, 20,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * 在共用线程池中执行一个 {@link Runnable}。
     */
    public static void execute(Runnable runnable)
    {
        try
        {
            executor.execute(runnable);
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }

    /**
     * 在共用线程池中执行一个 {@link AsyncTask}。
     */
    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params)
    {
        // Unlike execute, a rejection here is not caught and reaches the caller.
        task.executeOnExecutor(executor, params);
    }
}
