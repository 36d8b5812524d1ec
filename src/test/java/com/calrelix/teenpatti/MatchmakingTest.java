/*
 * Checks matchmaking against the game server: entering a game, the buy-coins popup when coins do
 * not exceed the boot, challenge rooms for signed-in players but not guests, a challenge room that
 * no longer exists, and leaving a room. Joins are observed through the static listener callback
 * that noteJoins installs. waitFor polls until joinedRoom or another condition is set.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.player.PlayerContext;

import org.junit.Test;

import java.util.HashMap;

public class MatchmakingTest extends AppHost {
    /**
     * Null until a join is reported through the callback; noteJoins resets it.
     */
    private String joinedRoom;

    /** Notes the room each later join lands in. */
    private void noteJoins() {
        joinedRoom = null;
        // Replaces the shared static callback, so only joins made after this call are noted.
        SocialRoomRequestListener.callback = new SocialRoomRequestListener.Callback() {
            @Override
            public void joinRoomDone(boolean successful, RoomEvent event) {
                joinedRoom = event.getData().getId();
            }

            @Override
            public void roomDeleted() {
            }
        };
    }

    @Test
    public void playCreatesAndJoinsARoomAndOpensTheGame() throws Exception {
        GameActivity game = enterGame();
        assertFalse(PlayerContext.ROOM_ID.isEmpty());
        // The first room message sent after entering carries the local player's id.
        assertTrue(roomChat.get(0).contains(PlayerContext.PLAYER_ID));
        assertFalse(PlayerContext.IS_ROOM_CHALLENGE);
        assertNotNull(game.findViewById(R.id.tableLayout));
    }

    @Test
    public void playWithoutMoreCoinsThanTheBootOffersCoins() {
        // Coins exactly equal to the boot are not enough: the play button shows the buy-coins
        // popup, whose button opens the purchase screen.
        PlayerContext.TOTAL_COINS = PlayerContext.BOOT_AMOUNT;
        HomeActivity lobby = start(HomeActivity.class);
        lobby.findViewById(R.id.play).performClick();
        waitFor("the buy-coins popup", () -> latestPopup() != null);
        assertNotNull(latestPopup().getContentView().findViewById(R.id.buycoinPopBtn));
        latestPopup().getContentView().findViewById(R.id.buycoinPopBtn).performClick();
        assertEquals("com.calrelix.purchase.CoinPurchase", nextStarted(lobby).getComponent().getClassName());
    }

    @Test
    public void challengeOpensAGameInAChallengeRoom() {
        HomeActivity lobby = start(HomeActivity.class);
        waitFor("the game server connection", () -> PlayerContext.IS_CONNECTED);
        lobby.findViewById(R.id.challenge).performClick();
        Intent loading = nextStarted(lobby);
        assertEquals("startChallengeGame", loading.getStringExtra("Login"));
        start(GameActivity.class, nextStarted(start(LoadingActivity.class, loading)));
        assertTrue(PlayerContext.IS_ROOM_CHALLENGE);

        noteJoins();
        HashMap<String, Object> challenge = new HashMap<>();
        challenge.put("CHALLENGE", true);
        // Joining any room with the CHALLENGE property lands in the game's own room, which shows
        // that room was made with that property.
        PlayerContext.warpClient.joinRoomWithProperties(challenge);
        waitFor("the join", () -> joinedRoom != null);
        assertEquals("the game's room is a challenge room", PlayerContext.ROOM_ID, joinedRoom);
    }

    @Test
    public void guestsCannotChallenge() {
        PlayerContext.IS_GUEST = true;
        PlayerContext.DRAWABLE_ID = GuestActivity.mThumbIds[0];
        HomeActivity lobby = start(HomeActivity.class);
        waitFor("the game server connection", () -> PlayerContext.IS_CONNECTED);
        lobby.findViewById(R.id.challenge).performClick();
        waitFor("the toast", () -> "You can challenge other players with Facebook login.".equals(lastToast()));
        assertFalse(PlayerContext.IS_ROOM_CHALLENGE);
    }

    @Test
    public void joiningAChallengeThatIsGoneSaysSo() {
        PlayerContext.IS_CHALLENGED = true;
        PlayerContext.IS_ROOM_CHALLENGE = true;
        // This id names no room, so joining fails, which clears both challenge flags, shows the
        // toast and finishes loading.
        PlayerContext.CHALLENGE_ROOM_ID = "no-such-room";
        LoadingActivity loading = start(LoadingActivity.class,
                new Intent(app, LoadingActivity.class).putExtra("Login", "joinChallengeRoom"));
        waitFor("the toast", () -> "Challenge is no more active.".equals(lastToast()));
        assertFalse(PlayerContext.IS_CHALLENGED);
        assertFalse(PlayerContext.IS_ROOM_CHALLENGE);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void leavingTheGameLeavesAndDeletesTheRoom() {
        GameActivity game = enterGame();
        String room = PlayerContext.ROOM_ID;
        // The bot seat is not counted as a real user, so only one of the two seats counts.
        roomInfo(seat(PlayerContext.PLAYER_ID, "Tester", 1, false), seat("bot-1", "Bot", 2, true));
        assertEquals(1, game.getRealUserCount());
        game.onBackPressed();
        waitFor("the leave message", () -> sent("PLAYER_LEFT_ROOM"));
        assertTrue(game.isFinishing());

        noteJoins();
        PlayerContext.warpClient.joinRoom(room);
        waitFor("a join", () -> joinedRoom != null);
        // Joining the left room by its id lands in a different room, showing the left room was
        // deleted.
        assertNotEquals("the left room is gone, so a new one was made", room, joinedRoom);
    }
}
