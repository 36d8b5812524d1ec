/*
 * Base class for Robolectric tests. Before each test it resets the static PlayerContext fields the
 * app shares between screens, gives the player a fresh random id, and records every room and
 * private chat the client receives. Tests drive time themselves: the Choreographer is paused, and
 * waitFor and idleFor step the main looper in 16 ms frames. Helpers start screens and follow the
 * activity each one starts next, read toasts and popups, read and write Parse rows, and play the
 * server by sending ROOM_INFO and other chats through the client.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LobbyData;
import com.beltenor.app42.gaming.multiplayer.client.events.MoveEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomData;
import com.beltenor.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.SocialRoom;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host the app runs on in the tests, as in the README's start: Robolectric with the app's
 * sounds and signing certificate, the Parse server of parse/server.sh, and the game server
 * stand-in, whose room chat the tests read and, playing the server, write.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class AppHost {
    protected Application app;
    /** Every chat the game server relayed to this client's room, in order. */
    protected final List<String> roomChat = new CopyOnWriteArrayList<>();
    /**
     * Private chats received by this client, in the order they arrived.
     */
    protected final List<String> privateChat = new CopyOnWriteArrayList<>();
    /**
     * Root view of the most recently started activity, scrolled on every frame by idleFor.
     */
    private View screen;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // Every sound gets a 500 ms length and no preparation delay, so media playback completes
        // under the test clock.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Frames come only as a test moves the clock, so an idle ends though the stars never stop.
        ShadowChoreographer.setPaused(true);
        // Gives the package a fixed signature for code that reads the app's signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0123456789abcdef") };
        // A fresh id per test keeps Parse rows saved by earlier tests from matching this player.
        PlayerContext.PLAYER_ID = "p-" + UUID.randomUUID();
        PlayerContext.DISPLAY_NAME = "Tester";
        PlayerContext.PROFILE_PIC = "";
        PlayerContext.EMAIL_ID = "";
        PlayerContext.IS_GUEST = false;
        PlayerContext.IS_CONNECTED = false;
        PlayerContext.JOIN_ROOM_DONE = false;
        PlayerContext.IS_ROOM_CHALLENGE = false;
        PlayerContext.IS_CHALLENGED = false;
        PlayerContext.CHALLENGE_ROOM_ID = null;
        PlayerContext.HAVE_GIFT = false;
        PlayerContext.IS_ON_GAME = false;
        // Starting coins and prices; e.g. adding the daily bonus to this total gives 5000 + 1000 =
        // 6000.
        PlayerContext.TOTAL_COINS = 5000;
        PlayerContext.BOOT_AMOUNT = 100;
        PlayerContext.INVITE_COIN = 500;
        PlayerContext.DAILY_BONUS = 1000;
        PlayerContext.CHAT_ITEMS = java.util.Arrays.asList("Hello!", "Good luck!");
        // Otherwise static callbacks left by an earlier test's screens would receive this test's
        // events.
        SocialRoom.callback = null;
        SocialRoomRequestListener.callback = null;
        PlayerContext.warpClient.addNotificationListener(new ChatRecorder());
    }

    /** The next test's app initializes Parse again. */
    @After
    public void stopParse() throws Exception {
        // The command cache this host never connected is dropped, not shut down.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        // The field is private and static, so it is reached by reflection and set with no
        // instance.
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /**
     * Runs the main looper, where network replies arrive, a frame at a time until the condition
     * holds: a frame lets a pending layout pass release the messages queued behind it.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A 20-second wall-clock limit; the condition is checked before each frame, so one that
        // already holds costs no frame.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Each pass runs one 16 ms frame, then sleeps 10 ms of real time so replies from
            // network threads can reach the main looper.
            idleFor(16);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Moves the clock a frame at a time, as the screen's animations need. Each frame also lets
     * the last screen started scroll, as drawing it on a display would: the drawers slide so.
     */
    protected void idleFor(long millis) {
        // Steps of 16 ms with a shorter last one: idleFor(40) runs 16, 16 and 8 ms.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
            // The scroll follows each step, so a scroller sees the time that step reached.
            scroll(screen);
        }
        // Runs whatever is due at the final time, including tasks posted during the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the whole view tree depth-first, each parent before its children; a null root does
     * nothing.
     */
    private static void scroll(View view) {
        if (view != null) {
            view.computeScroll();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    scroll(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is laid out and
        // showing when returned.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        // From here on, frames scroll this activity's views and no longer the earlier screen's.
        screen = started.getWindow().getDecorView();
        return started;
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app, activity));
    }

    /** Waits for the screen to start its next activity and returns the intent. */
    protected Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it took; getNextStartedActivity removes it
        // from the queue, so each started activity is returned once.
        waitFor("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected PopupWindow latestPopup() {
        // The most recent popup window anywhere in the app, not just on the current screen.
        return shadowOf(app).getLatestPopupWindow();
    }

    protected String popupText(int textId) {
        // Throws if no popup has been shown or it has no view with this id.
        return ((TextView) latestPopup().getContentView().findViewById(textId)).getText().toString();
    }

    /** Plays the game server: its message reaches the room like any chat. */
    protected void serverSends(String json) {
        // The client relays the chat back to its own room, so the app's listeners and the recorder
        // see it as if the server had sent it.
        PlayerContext.warpClient.sendChat(json);
        idleFor(16);
    }

    protected boolean sent(String tag) {
        for (String chat : roomChat) {
            // Matches the tag as written in compact JSON, with no spaces around the colon.
            if (chat.contains("\"TAG\":\"" + tag + "\"")) {
                return true;
            }
        }
        return false;
    }

    protected ParseObject findRow(String className, String playerId) throws Exception {
        // A blocking Parse query on the test thread; returns the first matching row, or null when
        // none match.
        List<ParseObject> rows = ParseQuery.getQuery(className).whereEqualTo("PLAYER_ID", playerId).find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    protected ParseObject findRowQuietly(String className) {
        try {
            return findRow(className, PlayerContext.PLAYER_ID);
        } catch (Exception e) {
            // Wraps checked exceptions so this can be called inside the lambdas given to waitFor.
            throw new AssertionError(e);
        }
    }

    protected ParseObject saveRow(String className, String playerId, long coins) throws Exception {
        ParseObject row = new ParseObject(className);
        row.put("PLAYER_ID", playerId);
        row.put("DISPLAY_NAME", "Row " + playerId);
        row.put("TOTAL_COINS", coins);
        row.put("TOTAL_MATCHES", 7);
        row.put("MATCHES_WON", 3);
        row.save();
        return row;
    }

    /** Goes from the lobby through Play to a game table, as a player does. */
    protected GameActivity enterGame() {
        HomeActivity lobby = start(HomeActivity.class);
        // Play is clicked only once the client reports a connection.
        waitFor("the game server connection", () -> PlayerContext.IS_CONNECTED);
        lobby.findViewById(R.id.play).performClick();
        // Each screen is built from the intent its predecessor started, following the app's own
        // navigation.
        LoadingActivity loading = start(LoadingActivity.class, nextStarted(lobby));
        GameActivity game = start(GameActivity.class, nextStarted(loading));
        waitFor("the game request", () -> sent("GAME_REQUEST"));
        return game;
    }

    /** Opens the invite screen that the screen asked for and invites its first friend. */
    protected InviteActivity inviteOneFriend(Activity from) {
        InviteActivity invite = start(InviteActivity.class, nextStarted(from));
        ListView friends = invite.findViewById(R.id.allfriendsListView);
        // Waits for a list of exactly three friends, then 100 ms for its rows to be laid out
        // before the first row's checkbox is clicked.
        waitFor("the invitable friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
        idleFor(100);
        ((CheckBox) friends.getChildAt(0).findViewById(R.id.select)).performClick();
        invite.findViewById(R.id.inviteFriends).performClick();
        return invite;
    }

    /**
     * Keys and values alternate; an odd count throws, since pairs[i + 1] is then read past the
     * end.
     */
    protected static JSONObject json(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A player as ROOM_INFO lists them before a deal: blind, no boosters, three empty cards. */
    protected static JSONObject seat(String playerId, String name, int tablePos, boolean fake) {
        // Only the id, name, seat and fake flag vary; every seat has 5000 coins, one match and
        // status 1.
        return json("PLAYER_ID", playerId, "DISPLAY_NAME", name, "TOTAL_COINS", 5000, "TOTAL_MATCHES", 1,
                "PLAYER_STATUS", 1, "IS_GUEST", false, "PROFILE_PIC", "", "TABLE_POS", tablePos, "IS_FAKE", fake,
                "CARD_PLAYER_ARRAY", new JSONArray(java.util.Arrays.asList(-1, -1, -1)), "SHIELD_BOOSTER_ACTIVE", false, "COIN_BOOSTER_ACTIVE", false,
                "CARD_BOOSTER_ACTIVE", false, "ON_CHAAL", false, "ON_SIDE_SHOW", false);
    }

    protected void roomInfo(JSONObject... seats) {
        serverSends(roomInfoJson(seats));
    }

    protected static String roomInfoJson(JSONObject... seats) {
        // A ROOM_INFO for a fresh table: bet and boot of 100, an empty pot, fixed booster prices,
        // and the seats as ROOM_DATA in the order given.
        return json("TAG", "ROOM_INFO", "BET_AMOUNT", 100, "BOOT_AMOUNT", 100, "TOTAL_BET_AMOUNT", 0,
                "CARD_BOOSTER_PRICE", 300, "COIN_BOOSTER_PRICE", 200, "SHIELD_BOOSTER_PRICE", 250,
                "ROOM_MESSAGE", "Welcome", "ROOM_DATA", new JSONArray(java.util.Arrays.asList(seats))).toString();
    }

    /**
     * Only the two chat callbacks record anything; every other notification is ignored.
     */
    private class ChatRecorder implements NotifyListener {
        /**
         * Room chat includes the client's own sends, which sent looks for.
         */
        @Override public void onChatReceived(ChatEvent chatEvent) { roomChat.add(chatEvent.getMessage()); }
        @Override public void onPrivateChatReceived(String sender, String message) { privateChat.add(message); }
        @Override public void onRoomCreated(RoomData roomData) { }
        @Override public void onRoomDestroyed(RoomData roomData) { }
        @Override public void onUserLeftRoom(RoomData roomData, String username) { }
        @Override public void onUserJoinedRoom(RoomData roomData, String username) { }
        @Override public void onUserLeftLobby(LobbyData lobbyData, String username) { }
        @Override public void onUserJoinedLobby(LobbyData lobbyData, String username) { }
        @Override public void onUpdatePeersReceived(UpdateEvent update) { }
        @Override public void onUserChangeRoomProperty(RoomData roomData, String sender,
                HashMap<String, Object> properties, HashMap<String, String> lockProperties) { }
        @Override public void onMoveCompleted(MoveEvent move) { }
        @Override public void onGameStarted(String sender, String roomName, String nextTurn) { }
        @Override public void onGameStopped(String sender, String roomName) { }
        @Override public void onUserPaused(String locId, boolean isLobby, String username) { }
        @Override public void onUserResumed(String locId, boolean isLobby, String username) { }
    }
}
