/*
 * Loads splash images through one shared instance. preload and downloadAndSave each start a thread
 * running a DownloadTask, which fetches with ImageDownloader and stores through DiskCache.
 * getCachePath and getCachedBitmap find the same file by the name fileName derives from the URL,
 * in a splash folder under the external cache directory, or the internal one when that is null.
 */
package com.zalratec.hailiangxs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.XsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SplashImageLoader
{
    private static final String IMAGE_PREFIX = "image_";

    /**
     * Built eagerly, so XsApp.getInstance() must already return the application when this class is
     * first used.
     */
    private static SplashImageLoader INSTANCE = new SplashImageLoader();

    DiskCache diskCache;

    private String lastUrl = null;

    private SplashImageLoader()
    {
        diskCache = new DiskCache(XsApp.getInstance().getExternalCacheDir());
    }

    public static SplashImageLoader getInstance()
    {
        return INSTANCE;
    }

    final void saveBitmap(Bitmap bitmap, String filename)
    {
        if (diskCache != null)
        {
            diskCache.writeBitmap(bitmap, filename);
        }
    }

    final String fileName(String url)
    {
        // The name comes from String.hashCode with the sign dropped: a hash of -12345 gives
        // "image_12345.jpg", so URLs with equal hashes, or hashes that differ only in sign, share
        // one file.
        String subfix = String.valueOf(url.hashCode());
        // 如果是负数的话，去掉-号
        if (subfix.startsWith("-"))
        {
            subfix = subfix.substring(1);
        }
        return IMAGE_PREFIX + subfix + ".jpg";
    }

    private Bitmap loadCachedBitmap(String filename)
    {
        if (diskCache != null)
        {
            return diskCache.readBitmap(filename);
        }

        return null;
    }

    final boolean isNetworkAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) XsApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; with no active network the info
        // is null and this returns false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void startDownload(String url, boolean saveIt, Callback callback)
    {
        DownloadTask task = new DownloadTask(this, url, saveIt, callback);

        // Every call starts its own thread, and nothing checks whether the same URL is already
        // downloading.
        new Thread(task).start();
    }

    /**
     * 预加载splash图片
     */
    public void preload(String url)
    {
        // Not a save request, so the task downloads only when no cached file exists and adds
        // nothing to the gallery.
        startDownload(url, false, null);
    }

    /**
     * 获取splash图片的磁盘缓存路径
     */
    public String getCachePath(String url)
    {
        // Returns the path whether or not the file exists yet, and creates the splash folder as a
        // side effect.
        String filename = fileName(url);
        File      file     = diskCache.getSplashFile(filename);
        return file.getAbsolutePath();
    }

    public Bitmap getCachedBitmap(String url)
    {
        String filename = fileName(url);

        return loadCachedBitmap(filename);
    }

    public void downloadAndSave(String url, Callback callback)
    {
        // Forces a download even when a cached file exists, then calls back and copies the image
        // into the gallery.
        startDownload(url, true, callback);
    }

    public interface Callback
    {
        void onComplete();
    }

    class DiskCache
    {
        private final File   cacheDir;
        private static final String TAG = "DiskCache";

        DiskCache(File cacheDir)
        {
            this.cacheDir = cacheDir;
        }

        final File getSplashFile(String filename)
        {
            // mkdir does not create parents, so the base directory must already exist for the
            // splash folder to be made.
            File   base = this.cacheDir != null ? this.cacheDir : XsApp.getInstance().getCacheDir();
            String dir = base.getPath() + File.separator + "splash";
            File   f   = new File(dir);
            if (!f.exists())
            {
                f.mkdir();
            }
            return new File(dir, filename);
        }

        /**
         * Both read and write lock the single DiskCache, so a readBitmap call cannot overlap a
         * writeBitmap call.
         */
        synchronized Bitmap readBitmap(String filename)
        {
            Bitmap bitmap = null;
            File   f      = getSplashFile(filename);

            if (f.exists())
            {
                bitmap = BitmapFactory.decodeFile(f.getPath());

                LogUtils.e(" splash  读取缓存 文件大小 " + f.length() / 1024 + " 路径 " + f.getAbsolutePath());
            }
            return bitmap;
        }

        synchronized void writeBitmap(Bitmap bitmap, String filename)
        {
            File f = getSplashFile(filename);

            if (!f.exists())
            {
                try
                {
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();

                    LogUtils.e(" splash  缓存成功 文件大小 " + f.length() / 1024);
                }
                catch (IOException e)
                {
                    LogUtils.e(" splash  缓存失败 " + e.getMessage());
                }
            }
        }
    }

    static class ImageDownloader
    {
        /**
         * @param imageUri Image URI
         * @param listener DownloadListener, null accepted
         */
        void download(String imageUri, DownloadListener listener)
        {
            try
            {
                URL             url        = new URL(imageUri);
                URLConnection   connection = url.openConnection();
                connection.connect();

                // Runs on the caller's thread. decodeStream returns null for data it cannot
                // decode, and that null still goes to onSuccess. A malformed URL is also an
                // IOException, so it reaches onFailure.
                Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                // Notify
                if (listener != null)
                {
                    listener.onSuccess(bitmap);
                }
            }
            catch (IOException e)
            {
                notifyFailure(listener);
            }
        }

        private void notifyFailure(DownloadListener listener)
        {
            if (listener != null)
            {
                listener.onFailure();
            }
        }

        /**
         * Download listener
         */
        interface DownloadListener
        {
            void onSuccess(Bitmap bitmap);
            void onFailure();
        }
    }
}
