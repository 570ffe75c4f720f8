/*
 * Picks a CursorWindow constructor by platform level, so callers can ask for a window size without
 * checking the API themselves.
 */
package database.window;

import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 创建一个CursorWindow：
 * - API 28及以上：使用指定的窗口大小。
 * - API 28以下：回退到普通CursorWindow。
 */
public final class CursorWindowCompat
{
    private CursorWindowCompat()
    {
    }

    @NonNull
    public static CursorWindow create(@Nullable String name, long windowSizeBytes)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            CursorWindowApi28.check();
            return CursorWindowFactory.create(name, windowSizeBytes);
        }
        else
        {
            // Below API 28, windowSizeBytes is ignored and the platform's default window size
            // applies.
            return new CursorWindow(name);
        }
    }
}
