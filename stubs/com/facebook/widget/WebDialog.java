/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): see README. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

/** The requests dialog: it sends the request at once and completes with the request's id. */
public class WebDialog {
    private static int lastRequestId;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Bundle values = new Bundle();
        // Ids count up from 1 in this process; the SDK gives ids from the server.
        values.putString("request", String.valueOf(++lastRequestId));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values, null));
    }

    public static class RequestsDialogBuilder {
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }
}
