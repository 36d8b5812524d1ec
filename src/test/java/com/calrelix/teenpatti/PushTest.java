/*
 * Drives challenge pushes through the app by broadcasting the intent a Parse push arrives as, then
 * checks where each one surfaces. When the lobby or a returned game is the top task, it surfaces
 * as a popup with accept and decline buttons. When no top task is set, it surfaces as a system
 * notification. Each test fakes the foreground through the shadow ActivityManager's task list
 * before pushing. Declining is checked through the private chat the test collects, and accepting
 * through the next activity started and the PlayerContext challenge fields.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Challenge pushes, as Parse's push service delivers them. */
public class PushTest extends AppHost {

    private void push(String roomId) {
        // The broadcast is limited to this package and carries the payload as one JSON string
        // under com.parse.Data; FROM_USER is the player's own id, so the challenger is the local
        // player.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json("alert", "Ann challenged you in TeenPatti.", "ROOM_ID", roomId,
                        "PUSH_TYPE", "CHALLENGE", "FROM_USER", PlayerContext.PLAYER_ID).toString()));
        // Lets 1100 ms of idle time pass before the caller looks for the popup or notification the
        // push should produce.
        idleFor(1100);
    }

    private void onTop(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        // Replaces the shadow's task list with a single task, so the given activity is reported as
        // the top of the only running task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void challengeInTheLobbyIsAcceptedOrDeclined() {
        HomeActivity lobby = start(HomeActivity.class);
        // The push is sent only after the app reports a connection, since declining is observed as
        // a private chat and accepting leads into a challenge room.
        waitFor("the game server connection", () -> PlayerContext.IS_CONNECTED);
        onTop(HomeActivity.class);
        push("42");
        assertEquals("Ann challenged you in TeenPatti.", popupText(R.id.challengeNotifyDesc));
        // latestPopup is the challenge popup just shown; pressing decline should send exactly one
        // private chat whose JSON carries TAG DECLINE.
        latestPopup().getContentView().findViewById(R.id.cancelChallenge).performClick();
        waitFor("the decline", () -> privateChat.size() == 1);
        assertTrue(privateChat.get(0).contains("\"TAG\":\"DECLINE\""));

        // A second push with a new room id checks the accept path: the lobby starts its join flow
        // and room 43 becomes the challenge room.
        push("43");
        latestPopup().getContentView().findViewById(R.id.acceptChallenge).performClick();
        assertEquals("joinChallengeRoom", nextStarted(lobby).getStringExtra("Login"));
        assertEquals("43", PlayerContext.CHALLENGE_ROOM_ID);
        assertTrue(PlayerContext.IS_ROOM_CHALLENGE);
    }

    @Test
    public void challengeReachesAGameThatCameBackToTheFront() {
        GameActivity game = enterGame();
        idleFor(100);
        // Stopping and restarting the activity mimics the game leaving the front and coming back;
        // the popup must still use this same activity as its context.
        game.onStop();
        game.onStart();
        onTop(GameActivity.class);
        push("46");
        assertSame("the game shows it", game, latestPopup().getContentView().getContext());
        assertEquals("Ann challenged you in TeenPatti.", popupText(R.id.challengeNotifyDesc));
    }

    @Test
    public void challengeElsewhereIsANotificationThatLeadsIntoTheRoom() throws Exception {
        // No top task is set, so both pushes must become separate notifications, and the first
        // keeps room 44 rather than taking 45.
        push("44");
        push("45");
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, notifications.size());
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("the older one keeps its room", "44", opened.getStringExtra("ROOM_ID"));

        // Saves the player id before the login screen opens with the notification's intent; with
        // it, the test expects LoginActivity to move on to LoadingActivity and copy ROOM_ID 44
        // into PlayerContext.
        new PlayerPreferences(app).setPlayerId(PlayerContext.PLAYER_ID);
        LoginActivity login = start(LoginActivity.class, opened);
        assertEquals(LoadingActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("44", PlayerContext.CHALLENGE_ROOM_ID);
        // Starting the lobby afterwards should pick up the stored challenge room and start the
        // join flow at once.
        HomeActivity lobby = start(HomeActivity.class);
        Intent join = nextStarted(lobby);
        assertEquals("joinChallengeRoom", join.getStringExtra("Login"));
        assertTrue(PlayerContext.IS_ROOM_CHALLENGE);
    }
}
