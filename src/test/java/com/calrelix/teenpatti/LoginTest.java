/*
 * Exercises sign-in and the loading screen against a running Parse server. It covers the choice of
 * Facebook or guest, the no-connection dialog, the shortcut for a stored player, and the rows kept
 * for guests and Facebook players. Each step takes the intent the previous activity started, so
 * the flow runs from login to the sign-in or guest screen, then to LoadingActivity and the lobby.
 * Server rows outlive a test run, so tests overwrite or delete the rows they check. One test
 * changes class-level find rights and restores them in a finally block.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.preferences.PlayerPreferences;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppHost {

    @Test
    public void loginScreenOffersFacebookAndGuest() {
        // Choosing guest starts the guest screen and finishes the login screen.
        LoginActivity login = start(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginFb).getVisibility());
        login.findViewById(R.id.loginGuest).performClick();
        assertEquals(GuestActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutConnectionTheDialogClosesTheScreen() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A stored player id alone does not start loading while there is no connection. Only the
        // dialog's button acts, and it closes the screen.
        new PlayerPreferences(app).setPlayerId("stored");
        LoginActivity login = start(LoginActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        assertNull("a stored player waits for the connection", shadowOf(login).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(16);
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedPlayerGoesStraightToLoading() {
        PlayerPreferences preferences = new PlayerPreferences(app);
        preferences.setPlayerId("stored-id");
        preferences.setDisplayName("Stored Name");
        LoginActivity login = start(LoginActivity.class);
        Intent next = nextStarted(login);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // A stored player enters loading with no Login extra, and PlayerContext is filled from the
        // stored preferences.
        assertNull(next.getStringExtra("Login"));
        assertEquals("stored-id", PlayerContext.PLAYER_ID);
        assertEquals("Stored Name", PlayerContext.DISPLAY_NAME);
    }

    @Test
    public void guestGetsARowWithGuestCoinsAndFindsItAgain() throws Exception {
        PlayerContext.GUEST_COIN = 0;
        LoginActivity login = start(LoginActivity.class);
        // Waits until the Parse installation has an object id, which keys the guest row, and until
        // the game constants have set a positive guest grant.
        waitFor("the installation and the constants", () ->
                ParseInstallation.getCurrentInstallation().getObjectId() != null && PlayerContext.GUEST_COIN > 0);
        login.findViewById(R.id.loginGuest).performClick();
        GuestActivity guest = start(GuestActivity.class, nextStarted(login));
        GridView avatars = guest.findViewById(R.id.guestAvatars);
        // Clicking avatar 2 must select mThumbIds[2] as the guest picture.
        avatars.performItemClick(avatars.getChildAt(2), 2, 2);
        ((EditText) guest.findViewById(R.id.guestName)).setText("Ria");
        guest.findViewById(R.id.guestPlay).performClick();
        Intent loading = nextStarted(guest);
        assertEquals("Guest", loading.getStringExtra("Login"));
        assertTrue(PlayerContext.IS_GUEST);
        assertEquals(GuestActivity.mThumbIds[2].intValue(), PlayerContext.DRAWABLE_ID);

        Activity first = start(LoadingActivity.class, loading);
        assertEquals(HomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        String installationId = ParseInstallation.getCurrentInstallation().getObjectId();
        // The new guest row is found by the installation id and starts with the guest coin grant
        // and the typed name.
        ParseObject row = findRow("guest_user", installationId);
        assertEquals(PlayerContext.GUEST_COIN, row.getLong("TOTAL_COINS"));
        assertEquals("Ria", row.getString("DISPLAY_NAME"));

        // Saving 1234 on the row and loading again shows the existing row is read rather than a
        // new one made. The coins come back as 1234, the row's object id is reused, and exactly
        // one row has that id.
        row.put("TOTAL_COINS", 1234);
        row.save();
        Activity again = start(LoadingActivity.class, loading);
        nextStarted(again);
        assertEquals(1234, PlayerContext.TOTAL_COINS);
        assertEquals("the game server is told the row", row.getObjectId(), PlayerContext.PLAYER_OBJECT_ID);
        assertEquals(1, ParseQuery.getQuery("guest_user").whereEqualTo("PLAYER_ID", installationId).count());
    }

    @Test
    public void facebookPlayerIsStoredGetsAProfileAndComesBackStraightIn() throws Exception {
        // Deletes rows left by earlier runs, so the check below sees a freshly created profile
        // with START_UP_COINS.
        for (ParseObject old : ParseQuery.getQuery("UserData").whereEqualTo("PLAYER_ID", "100001").find()) {
            old.delete();
        }
        PlayerContext.START_UP_COINS = 0;
        LoginActivity login = start(LoginActivity.class);
        waitFor("the constants", () -> PlayerContext.START_UP_COINS > 0);
        login.findViewById(R.id.loginFb).performClick();
        Intent facebook = nextStarted(login);
        FacebookLoginActivity signIn = start(FacebookLoginActivity.class, facebook);
        // Sign-in finishes with RESULT_OK after storing the player id and the profile fields.
        waitFor("the sign-in", signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("100001", new PlayerPreferences(app).getPlayerId());
        assertEquals("Asha Rao", PlayerContext.DISPLAY_NAME);
        assertEquals("asha.rao@example.com", PlayerContext.EMAIL_ID);

        // Handing the sign-in result back to login makes it start loading, which leads to the
        // lobby with a UserData row holding START_UP_COINS.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent());
        Activity loading = start(LoadingActivity.class, nextStarted(login));
        assertEquals(HomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertEquals(PlayerContext.START_UP_COINS, findRow("UserData", "100001").getLong("TOTAL_COINS"));

        // A later start goes straight to loading because the player id is now stored.
        LoginActivity nextStart = start(LoginActivity.class);
        assertEquals(LoadingActivity.class.getName(), nextStarted(nextStart).getComponent().getClassName());
    }

    /** Sets who may find rows of the class, with parse/server.sh's master key; returns who could before. */
    private JSONObject setFindRights(String className, JSONObject find) throws Exception {
        // Reads the class schema with GET, swaps only its find entry, and writes the whole
        // permission object back with PUT, so the other rights stay as they were.
        URL schema = new URL(app.getString(R.string.parse_server_url) + "schemas/" + className);
        JSONObject rights = new JSONObject(asMaster(schema, "GET", null)).getJSONObject("classLevelPermissions");
        JSONObject before = rights.getJSONObject("find");
        asMaster(schema, "PUT", new JSONObject().put("classLevelPermissions", rights.put("find", find)).toString());
        return before;
    }

    /**
     * Sends one request with the app id and master key headers. A JSON body is written as UTF-8
     * only when one is given, and an error status makes getInputStream throw.
     */
    private String asMaster(URL url, String method, String body) throws Exception {
        HttpURLConnection call = (HttpURLConnection) url.openConnection();
        call.setRequestMethod(method);
        call.setConnectTimeout(10000);
        call.setReadTimeout(10000);
        call.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
        call.setRequestProperty("X-Parse-Master-Key", "teenpatti-master");
        if (body != null) {
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "application/json");
            call.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits for the failure dialog, checks its title, presses its positive button and expects the
     * loading screen to finish. The reset clears the latest dialog so the next call waits for a
     * new one.
     */
    private void expectFailureThatCloses(Activity loading) {
        waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection failed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(16);
        assertTrue(loading.isFinishing());
        ShadowAlertDialog.reset();
    }

    @Test
    public void aProfileTheServerWillNotFindIsToldAndClosesTheLoadingScreen() throws Exception {
        // Rows exist in both classes, but an empty find permission lets no client query return
        // them. The registered and the guest loading paths must therefore both reach the failure
        // dialog.
        saveRow("UserData", "someone", 1);
        saveRow("guest_user", "someone", 1);
        JSONObject players = setFindRights("UserData", new JSONObject());
        JSONObject guests = setFindRights("guest_user", new JSONObject());
        try {
            expectFailureThatCloses(start(LoadingActivity.class));
            expectFailureThatCloses(start(LoadingActivity.class, new Intent(app, LoadingActivity.class).putExtra("Login", "Guest")));
        } finally {
            setFindRights("UserData", players);
            setFindRights("guest_user", guests);
        }
    }
}
