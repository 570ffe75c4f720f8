/*
 * Thin wrapper over the CursorWindow constructor that takes a byte size. That constructor exists
 * from API 28, so callers must check the level first.
 */
package database.window;

import android.database.CursorWindow;

/**
 * 创建指定大小的CursorWindow（需要API 28及以上）。
 */
public final class CursorWindowFactory
{
    public static CursorWindow create(String name, long windowSizeBytes)
    {
        return new CursorWindow(name, windowSizeBytes);
    }
}
