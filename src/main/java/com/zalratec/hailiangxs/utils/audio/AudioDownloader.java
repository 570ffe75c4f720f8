/*
 * Downloads a file over HTTP with OkHttp into a given directory and reports progress, failure or
 * the finished file through DownloadCallback. download first runs the request once synchronously
 * and then queues it. The queued response is streamed to disk in 2048-byte chunks on OkHttp's
 * callback thread, and every DownloadCallback method is called there.
 */
package com.zalratec.hailiangxs.utils.audio;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import com.zalratec.hailiangxs.utils.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class AudioDownloader
{
    private final OkHttpClient httpClient = new OkHttpClient();

    private static AudioDownloader sInstance;

    public AudioDownloader()
    {
    }

    /**
     * Lazily creates one shared instance; the public constructor still lets callers make others.
     */
    public static AudioDownloader getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AudioDownloader();
        }

        return sInstance;
    }

    public String getCacheDir(Context context)
    {
        String audioDir = "";
        // Both branches return the external cache directory's path, using getPath from API 29 on
        // and getAbsolutePath below it.
        int    version  = Build.VERSION.SDK_INT;

        if (version >= 29)
        {
            audioDir = context.getExternalCacheDir().getPath();
        }
        else if (version < 29)
        {
            audioDir = context.getExternalCacheDir().getAbsolutePath();
        }
        return audioDir;
    }

    public void download(final String url, final String dirPath, final String fileName, final DownloadCallback callback)
    {
        Request request = new Request.Builder().url(url).build();

        try
        {
            // Uses a separate client and closes the response without reading it; any exception,
            // including a failed request, is only printed, and the queued download below runs
            // regardless.
            new OkHttpClient().newCall(request).execute().close();
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }


        this.httpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                // File.delete removes only a file or an empty directory, so anything else at
                // dirPath survives; onError then gets the IOException.
                File file1 = new File(dirPath);
                if (file1.exists())
                {
                    file1.delete();
                }
                // 下载失败
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(dirPath);

                // The same File.delete rule applies: a non-empty directory survives and mkdirs
                // leaves it alone, while a file at dirPath is replaced by a new directory.
                dir.delete();
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try
                {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1)
                    {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the size is unknown, which makes progress
                        // negative; 1024 of 4096 bytes gives 25.0.
                        Float progress = sum * 1.0F / total * 100;
                        // 下载中
                        callback.onProgress(progress);
                    }
                    // An IOException thrown by callback.onSuccess is caught below and also
                    // reported through onError.
                    fos.flush();
                    // 下载完成
                    callback.onSuccess(file);
                }
                catch (Exception e)
                {
                    // 下载失败
                    callback.onError(e);
                }
                finally
                {
                    try
                    {
                        if (is != null)
                        {
                            is.close();
                        }
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface DownloadCallback
    {
        void onProgress(Float progress);

        void onError(Exception exception);

        void onSuccess(File file) throws IOException;
    }
}
