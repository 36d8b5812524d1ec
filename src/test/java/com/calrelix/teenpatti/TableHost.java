/*
 * Base for table tests: seatTable enters a game and sends room info seating the local player, ann
 * and bob. After that, the helpers let a test speak as the server (send, deal) and read what the
 * table shows (seatOf, roomMessage, shownImage). seatTable must run first, since it sets game and
 * me, which the other helpers read.
 */
package com.calrelix.teenpatti;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelix.player.PlayerContext;

import org.json.JSONArray;

import java.util.Arrays;

/** A game table with the local player, Ann and the bot Bob seated; the test plays the server. */
public abstract class TableHost extends AppHost {
    protected GameActivity game;
    protected String me;

    protected void seatTable() {
        game = enterGame();
        me = PlayerContext.PLAYER_ID;
        roomInfo(seat(me, "Tester", 1, false), seat("ann", "Ann", 2, false), seat("bob", "Bob", 3, true));
    }

    protected PlayerFragment seatOf(String playerId) {
        // Reads the GameActivity's static map keyed by player id, so a player who was never seated
        // gives null.
        return GameActivity.activePlayerHashMap.get(playerId);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String roomMessage() {
        return text(game.getWindow().getDecorView(), R.id.roomMessageText);
    }

    protected void send(Object... pairs) {
        // Builds one JSON object from alternating key and value arguments and delivers it as a
        // server message.
        serverSends(json(pairs).toString());
    }

    protected static JSONArray cards(int... indexes) {
        JSONArray array = new JSONArray();
        for (int index : indexes) {
            array.put(index);
        }
        return array;
    }

    protected void deal() {
        JSONArray data = new JSONArray(Arrays.asList(
                json("PLAYER_ID", me, "CARD_PLAYER_ARRAY", cards(3, 12, 7), "BEST_CARD_GROUP", cards(3, 12, 7), "BOOSTER_CARD", 25),
                json("PLAYER_ID", "ann", "CARD_PLAYER_ARRAY", cards(13, 14, 15), "BEST_CARD_GROUP", cards(13, 14, 15), "BOOSTER_CARD", 25),
                json("PLAYER_ID", "bob", "CARD_PLAYER_ARRAY", cards(26, 27, 28), "BEST_CARD_GROUP", cards(26, 27, 28), "BOOSTER_CARD", 25)));
        // Each player gets three card indexes, the same three as their best group, and booster 25;
        // the 3500 ms idle lets the dealing finish before the test checks the seats.
        send("TAG", "CARDS_INFO", "CARD_DATA", data, "ROOM_MESSAGE", "Dealing");
        idleFor(3500);
    }

    protected int shownImage(View seat, int id) {
        // Gives the resource id the drawable was created from, so a test can compare it with an
        // R.drawable id; the view under id must be an ImageView holding a drawable.
        return shadowOf(((ImageView) seat.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
