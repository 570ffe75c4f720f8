/*
 * Handles one splash download result. On success it writes the bitmap to the disk cache; for a
 * save request it then calls the task's callback, inserts the cached file into the system gallery,
 * sends a media scan broadcast and shows a toast. Failure is only logged, so the callback is not
 * called then.
 */
package com.zalratec.hailiangxs.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.XsApp;

import java.io.File;
import java.io.FileNotFoundException;

class ImageSaveListener implements SplashImageLoader.ImageDownloader.DownloadListener
{
    final DownloadTask task;

    final String fileName;
    final File   file;

    @Override
    public void onSuccess(Bitmap bitmap)
    {
        LogUtils.e(" splash  下载成功");

        // writeBitmap skips a file that already exists, so a forced download leaves the cached
        // copy unchanged; insertImage below reads that file.
        task.loader.saveBitmap(bitmap, fileName);

        if (task.save)
        {
            // 下载完成回调
            if (task.callback != null)
            {
                task.callback.onComplete();
            }

            try
            {
                MediaStore.Images.Media.insertImage(XsApp.getInstance().getContentResolver(), file.getAbsolutePath(), fileName, null);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            Intent    intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"));
            XsApp.getInstance().sendBroadcast(intent1);
            ToastUtils2.e("保存成功");
        }
    }

    @Override
    public void onFailure()
    {
        LogUtils.e(" splash  下载失败");
    }

    ImageSaveListener(DownloadTask task, String fileName, File file)
    {
        this.task = task;

        this.fileName = fileName;
        this.file = file;
    }
}
