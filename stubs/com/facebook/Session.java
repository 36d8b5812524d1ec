/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): see README. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** The signed-in account of stubs/facebook-account.json: every session opens at once. */
public class Session {
    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActiveSession(activity, allowLoginUI, null, callback);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        // Permissions are ignored here, unlike the SDK, which asks for them at login.
        activeSession = new Session();
        callback.call(activeSession, SessionState.OPENED, null);
        return activeSession;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public SessionState getState() {
        return SessionState.OPENED;
    }

    /** No login screen is ever shown, so there is never a result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
