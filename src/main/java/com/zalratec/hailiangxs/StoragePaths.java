/*
 * Absolute directory paths for app data, fonts, books, TTS files and APKs, built once at class
 * load from XsApp.getInstance(). Subdirectory paths end with a slash so file names can be appended
 * directly; BASE_DIR and EXTERNAL_BASE_DIR do not.
 */
package com.zalratec.hailiangxs;

import com.zalratec.hailiangxs.utils.StorageFileUtils;

import kotlin.jvm.JvmField;
import androidx.annotation.NonNull;

public final class StoragePaths {
    @NonNull
    @JvmField
    public static final String BASE_DIR;

    @NonNull
    @JvmField
    public static final String DATA_DIR;

    @NonNull
    @JvmField
    public static final String BOOK_DIR;

    @NonNull
    @JvmField
    public static final String FONT_DIR;

    @NonNull
    @JvmField
    public static final String TTS_DIR;

    @NonNull
    @JvmField
    public static final String APK_DIR;

    @NonNull
    @JvmField
    public static final String EXTERNAL_BASE_DIR;

    @NonNull
    public static final StoragePaths INSTANCE = new StoragePaths();

    private StoragePaths() {
    }

    static {
        // The static block reads XsApp.getInstance(), so the application instance must be
        // available before this class is first used.
        BASE_DIR = StorageFileUtils.getFilesPath(XsApp.getInstance()) + "/xdata";
        DATA_DIR = BASE_DIR + "/data/";
        BOOK_DIR = BASE_DIR + "/book/";
        FONT_DIR = BASE_DIR + "/font/";
        TTS_DIR = BASE_DIR + "/baiduTTS/";
        APK_DIR = BASE_DIR + "/apk/";
        // Built on the cache path, so it sits outside BASE_DIR and its subdirectories.
        EXTERNAL_BASE_DIR = StorageFileUtils.getCachePath(XsApp.getInstance()) + "/xdata";
    }
}
