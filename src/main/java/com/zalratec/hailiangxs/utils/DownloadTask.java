/*
 * Downloads one splash image into the loader's disk cache when no cached file exists, or always
 * when save is set; the result goes to an ImageSaveListener, which reads this task's loader, save
 * flag and callback.
 */
package com.zalratec.hailiangxs.utils;

import java.io.File;

class DownloadTask implements Runnable
{
    final SplashImageLoader   loader;
    final boolean             save;
    final String              url;
    final SplashImageLoader.Callback callback;

    @Override
    public void run()
    {
        String fileName = loader.fileName(this.url);
        File   cache    = loader.diskCache.getSplashFile(fileName);

        if (!cache.exists() || save)
        {
            // Download
            if (loader.isNetworkAvailable())
            {
                // With no network nothing happens and the callback is never called; the download
                // runs synchronously on this thread.
                SplashImageLoader.ImageDownloader downloader = new SplashImageLoader.ImageDownloader();
                downloader.download(this.url, new ImageSaveListener(this, fileName, cache));
            }
        }
    }

    DownloadTask(SplashImageLoader loader, String url, boolean save, SplashImageLoader.Callback callback)
    {
        this.loader = loader;
        this.url = url;
        this.save = save;
        this.callback = callback;
    }
}
