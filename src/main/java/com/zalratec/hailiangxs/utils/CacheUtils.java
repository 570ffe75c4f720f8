/*
 * Adds up and empties the app's internal and external cache directories, using StorageFileUtils.
 * The shared INSTANCE keeps no state, and each call looks the directories up again.
 */
package com.zalratec.hailiangxs.utils;

import com.zalratec.hailiangxs.XsApp;

import java.io.File;

/** The app's cache folders (images, temporary files): their size for the settings page, and clearing them. */
public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    private File[] dirs() {
        // getExternalCacheDir() returns null when external storage is unavailable, which is why
        // both callers skip null entries.
        return new File[]{XsApp.getContext().getCacheDir(), XsApp.getContext().getExternalCacheDir()};
    }

    public String getCacheSize() {
        long size = 0;
        for (File dir : dirs()) {
            try {
                // A directory that throws while being measured adds nothing and does not stop the
                // sum. formatFileSize turns the total into text; a single 4096-byte file shows as
                // the "4.0KB" the settings test expects.
                if (dir != null && dir.exists()) {
                    size += StorageFileUtils.getFolderSize(dir.getAbsolutePath());
                }
            } catch (Exception ignored) {
            }
        }
        return StorageFileUtils.formatFileSize(size);
    }

    public void clear() {
        for (File dir : dirs()) {
            // Deletes each child but not the cache directory itself, so the directory remains for
            // later writes. A null directory, or one whose listing fails, is skipped.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    StorageFileUtils.deleteRecursively(child);
                }
            }
        }
    }
}
