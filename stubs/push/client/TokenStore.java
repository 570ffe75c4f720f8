package push.client;

import android.content.Context;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): the app's copy of its push token. */
public class TokenStore {
    public static final TokenStore INSTANCE = new TokenStore();

    public void saveToken(Context context, String token) {
        PreferenceStore store = new PreferenceStore(context, "push_client");
        if (token == null) {
            store.remove("push_token");
        } else {
            store.putString("push_token", token);
        }
    }
}
