package database.window;

import android.os.Build;

/** Guards the API 28 CursorWindow constructor that CursorWindowFactory calls. */
final class CursorWindowApi28 {
    private CursorWindowApi28() {
    }

    static void check() {
        // Throws below Android 9 (API 28), where that constructor is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            throw new UnsupportedOperationException("CursorWindow(String, long) needs API 28");
        }
    }
}
