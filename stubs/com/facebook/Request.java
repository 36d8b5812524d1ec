/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): see README. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Answers graph requests from the account file: "me" gives the account, any other path
 * {"data": [...]} with the list the file holds under that path. The file is
 * stubs/facebook-account.json, or the one the system property facebook.account names.
 */
public class Request {
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /**
     * The session, parameters and method are ignored; only the path picks the answer.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, response ->
                callback.onCompleted((GraphUser) response.getGraphObject(), response));
    }

    public Response executeAndWait() {
        Response response;
        try {
            JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("facebook.account", "stubs/facebook-account.json"))), StandardCharsets.UTF_8));
            JSONObject graphObject = "me".equals(graphPath) ? account.getJSONObject("me")
                    : new JSONObject().put("data", account.getJSONArray(graphPath));
            response = new Response(new JsonGraphObject(graphObject));
        } catch (IOException | JSONException e) {
            // This throws, unlike the SDK, which returns a Response that carries the error.
            throw new FacebookException("Graph request " + graphPath + " failed: " + e);
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /** The callback comes on the main thread, as the SDK's does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::executeAndWait);
    }

    private static class JsonGraphObject implements GraphUser {
        private final JSONObject json;

        JsonGraphObject(JSONObject json) {
            this.json = json;
        }

        @Override
        public Object getProperty(String propertyName) {
            return json.opt(propertyName);
        }

        @Override
        public String getId() {
            return json.optString("id");
        }

        @Override
        public String getName() {
            return json.optString("name");
        }
    }
}
