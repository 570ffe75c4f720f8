/*
 * Opens a named SharedPreferences file in device-protected storage and offers synchronous put and
 * remove. The first time a name is opened, its file is moved there from normal credential storage.
 * A separate "move_to_de_records" file remembers which names have been moved.
 */
package push.client;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences sp;

    public PreferenceStore(Context context, String name) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        Context ctx = context.createDeviceProtectedStorageContext();
        SharedPreferences spMoved = ctx.getSharedPreferences("move_to_de_records", Context.MODE_PRIVATE);
        // The flag is set only after a successful move, so a failed move is retried on the next
        // construction.
        if (!spMoved.getBoolean(name, false)) {
            boolean result = ctx.moveSharedPreferencesFrom(context, name);
            if (result) {
                SharedPreferences.Editor spMovedEditor = spMoved.edit();
                spMovedEditor.putBoolean(name, true);
                spMovedEditor.apply();
            }
        }
        sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean remove(String key) {
        SharedPreferences sp = this.sp;
        // A missing key returns false without writing. commit blocks and returns whether the
        // change was written to persistent storage.
        if (sp != null && sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor == null) {
                return false;
            }
            return editor.remove(key).commit();
        }
        return false;
    }

    public boolean putString(String key, String value) {
        SharedPreferences sp = this.sp;
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor == null) {
                return false;
            }
            return editor.putString(key, value).commit();
        }
        return false;
    }
}
