/*
 * Drives the game table with the server messages it reacts to, then checks what each seat, the
 * centre pot and the popups show. Each test first fills the table with seatTable, or with
 * enterGame and roomInfo. It then feeds tagged messages and idles the clock for a set number of
 * milliseconds wherever the table animates or delays. seatOf returns a player's seat fragment, or
 * null once that player has left. PlayerContext holds the coin totals and ids that the table reads
 * and updates, so its values carry from one step to the next within a test.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.calrelix.player.CardConstants;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.SocialRoom;

import org.junit.Test;


/** The table shows what the game server sends; the test plays the server. */
public class GameTableTest extends TableHost {
    @Test
    public void roomInfoSeatsPlayersAroundTheLocalPlayer() throws Exception {
        game = enterGame();
        me = PlayerContext.PLAYER_ID;
        // Seat numbers run 2, 3, 4, 5, 1, and the local player holds 2. The expected containers
        // below show that the other players are placed relative to the local player's seat, not by
        // raw number.
        roomInfo(seat(me, "Tester", 2, false), seat("ann", "Ann", 3, false).put("COIN_BOOSTER_ACTIVE", true),
                seat("bob", "Bob", 4, false), seat("cat", "Cat", 5, false), seat("dan", "Dan", 1, false));
        assertEquals("Welcome", roomMessage());
        // Each row names the fragment container expected for the player at the same index of ids.
        // So ann, with seat 3, lands in player3, while bob, with seat 4, lands in player1.
        int[][] seats = { { R.id.currentPlayer }, { R.id.player3 }, { R.id.player1 }, { R.id.player2 }, { R.id.player4 } };
        String[] ids = { me, "ann", "bob", "cat", "dan" };
        for (int i = 0; i < ids.length; i++) {
            // assertSame checks that the fragment in that container is the very object seatOf
            // returns. The id serves as the failure message.
            assertSame(ids[i], game.getSupportFragmentManager().findFragmentById(seats[i][0]), seatOf(ids[i]));
        }
        View ann = seatOf("ann").getView();
        assertEquals("Ann", text(ann, R.id.playerName));
        // A freshly seated player shows BLIND until a CARD_SEEN message for them arrives, as the
        // next test shows.
        assertEquals("BLIND", text(ann, R.id.userStatus));
        // Only ann's seat carries the coin booster flag, so her coin booster icon is active while
        // her card booster stays inactive.
        assertEquals(R.drawable.active_coinbooster, shownImage(ann, R.id.coinBooster));
        assertEquals(R.drawable.inactive_carbooster, shownImage(ann, R.id.cardBooster));
        // The local player's 5000 coins show abbreviated as 5K. The next test starts from the same
        // 5000 and drops to 4900 after a boot of 100.
        assertEquals("5K", text(seatOf(me).getView(), R.id.totalCoins));

        // Runs twice so that a repeated room info for a seat already shown is checked as well as
        // the first one. A guest flag must not swap the avatar for the default icon.
        for (int refresh = 0; refresh < 2; refresh++) {
            roomInfo(seat(me, "Tester", 2, false), seat("ann", "Ann", 3, false).put("IS_GUEST", true));
            assertNotEquals("a guest keeps an avatar", R.drawable.icon, shownImage(seatOf("ann").getView(), R.id.playerImage));
        }
    }

    @Test
    public void bootDealTurnsAndStatusesReachTheTable() {
        seatTable();
        // Three players are seated and each pays a boot of 100, so the pot shows 300 and the local
        // player goes from 5000 to 4900. The 1500 ms idle lets the boot handling finish before the
        // checks.
        send("TAG", "COLLECT_BOOT_AMOUNT", "ROOM_MESSAGE", "Boot collected", "BOOT_AMOUNT", 100);
        idleFor(1500);
        assertEquals("Boot collected", roomMessage());
        assertEquals(4900, PlayerContext.TOTAL_COINS);
        assertEquals("300", text(game.getWindow().getDecorView(), R.id.centerChipText));

        deal();
        for (String id : new String[] { me, "ann", "bob" }) {
            assertEquals(View.VISIBLE, seatOf(id).getView().findViewById(R.id.cardImage3).getVisibility());
        }
        assertEquals(View.VISIBLE, seatOf(me).getView().findViewById(R.id.showCards).getVisibility());
        assertEquals(15, seatOf("ann").getPlayerBean().getCardPlayerArray()[2].getCardIndex());

        // A betting turn for the local player raises the bet popup and sets the room message.
        send("TAG", "ROOM_BETTING", "PLAYER_ID", me, "BET_AMOUNT", 100, "TOTAL_BET_AMOUNT", 300,
                "ROOM_MESSAGE", "Your turn", "PREVIOUS_PLAYER_STATUS", 1, "TOTAL_ACTIVE_PLAYERS", 3);
        assertEquals(View.VISIBLE, GameActivity.betPopUp.getView().getVisibility());
        assertEquals("Your turn", roomMessage());

        // Ann's chaal of 100 lifts the pot total from 300 to 400. That total shows only after the
        // 1500 ms idle.
        send("TAG", "PLAYER_RESPONDED", "PLAYER_ID", "ann", "TOTAL_BET_AMOUNT", 400, "BET_AMOUNT", 100,
                "ACCEPTANCE", true, "ROOM_MESSAGE", "Ann played chaal");
        idleFor(1500);
        assertEquals("400", text(game.getWindow().getDecorView(), R.id.centerChipText));
        send("TAG", "CARD_SEEN", "PLAYER_ID", "ann", "ROOM_MESSAGE", "Ann saw her cards");
        assertEquals("SEEN", text(seatOf("ann").getView(), R.id.userStatus));
        send("TAG", "PLAYER_STATUS_CHANGE", "PLAYER_ID", "ann", "PLAYER_STATUS", 3, "ROOM_MESSAGE", "Ann packed");
        assertEquals("PACKED", text(seatOf("ann").getView(), R.id.userStatus));
        // After ann packs, the bet popup raised for the local player's turn is expected to be
        // hidden.
        assertEquals(View.INVISIBLE, GameActivity.betPopUp.getView().getVisibility());
        // Kept before bob leaves, because seatOf returns null afterwards and the old view is still
        // needed to see his name hidden.
        PlayerFragment bobSeat = seatOf("bob");
        send("TAG", "PLAYER_STATUS_CHANGE", "PLAYER_ID", "bob", "PLAYER_STATUS", 4, "ROOM_MESSAGE", "Bob left");
        assertNull(seatOf("bob"));
        assertEquals(View.INVISIBLE, bobSeat.getView().findViewById(R.id.playerName).getVisibility());
        assertEquals("Bob left", roomMessage());
    }

    @Test
    public void aPlayerWhoLeavesBeforeTheSeatIsShownLeavesItEmpty() throws Exception {
        seatTable();
        // Delivers the room info and cat's leave back to back from another thread, so the leave
        // can arrive before cat's seat has been drawn on the main thread. The join waits up to 20
        // s, and the idle then runs whatever the table posted.
        Thread server = new Thread(() -> {
            SocialRoom.getRoom().onChatReceived(new ChatEvent(roomInfoJson(seat(me, "Tester", 1, false),
                    seat("ann", "Ann", 2, false), seat("cat", "Cat", 3, false))));
            SocialRoom.getRoom().onChatReceived(new ChatEvent(json("TAG", "PLAYER_STATUS_CHANGE", "PLAYER_ID", "cat",
                    "PLAYER_STATUS", 4, "ROOM_MESSAGE", "Cat left").toString()));
        });
        server.start();
        server.join(20000);
        idleFor(100);
        assertNull(seatOf("cat"));
        assertEquals("Cat left", roomMessage());
    }

    @Test
    public void winnerTakesThePotAndANewGameClearsTheTable() {
        seatTable();
        deal();
        // No boot was taken in this test, so winning a 600 pot takes the local player from 5000 to
        // 5600.
        send("TAG", "WINNER_PLAYER", "PLAYER_ID", me, "ROOM_MESSAGE", "Tester won", "TOTAL_BET_AMOUNT", 600);
        idleFor(100);
        assertEquals(5600, PlayerContext.TOTAL_COINS);
        // At the win the other seats' cards turn face up, so ann's first card shows card resource
        // 13.
        assertEquals(CardConstants.cardResourceArray[13], shownImage(seatOf("ann").getView(), R.id.cardImage1));
        ViewGroup content = game.findViewById(android.R.id.content);
        // While the effect plays, the content root holds the table plus two star views. After 1600
        // ms more only the table is left.
        assertEquals("both kinds of the winner's stars show", 3, content.getChildCount());
        idleFor(1600);
        assertEquals("and go", 1, content.getChildCount());

        // A new game resets the pot text to 0 and turns ann's cards back to the fold image,
        // hidden.
        send("TAG", "START_NEW_GAME", "ROOM_MESSAGE", "New game");
        assertEquals("0", text(game.getWindow().getDecorView(), R.id.centerChipText));
        assertEquals(View.INVISIBLE, seatOf("ann").getView().findViewById(R.id.cardImage1).getVisibility());
        assertEquals(R.drawable.fold_card, shownImage(seatOf("ann").getView(), R.id.cardImage1));
    }

    @Test
    public void sideShowAndShowMessages() {
        seatTable();
        deal();
        send("TAG", "SIDE_SHOW_TRANSFER", "SIDE_SHOW_FROM_ID", "ann", "SIDE_SHOW_TO_ID", me, "ROOM_MESSAGE", "Side show asked");
        // The double space is part of the expected popup text.
        assertEquals("Ann  has requested side show.", popupText(R.id.sideShowText));
        latestPopup().getContentView().findViewById(R.id.sideShowAccept).performClick();
        // Clicking accept sends a SIDE_SHOW_ACCEPTANCE message. The last entry in roomChat must be
        // that message, carrying ACCEPTANCE true, and the popup must close.
        waitFor("the acceptance", () -> sent("SIDE_SHOW_ACCEPTANCE"));
        assertTrue(roomChat.get(roomChat.size() - 1).contains("\"ACCEPTANCE\":true"));
        assertFalse(latestPopup().isShowing());

        send("TAG", "SIDE_SHOW_CARD_SHOW", "SIDE_SHOW_FROM_ID", "ann", "SIDE_SHOW_TO_ID", me, "ROOM_MESSAGE", "Cards compared");
        // Only the two players in the side show reveal their cards: ann's second card shows while
        // bob's stays folded.
        assertEquals(CardConstants.cardResourceArray[14], shownImage(seatOf("ann").getView(), R.id.cardImage2));
        assertEquals(R.drawable.fold_card, shownImage(seatOf("bob").getView(), R.id.cardImage2));
        // Each of these tags is checked only for setting the room message, using the same payload
        // each time.
        String[] messages = { "PLAYER_DECLINED_SIDE_SHOW", "PLAYER_ASKED_FOR_SHOW", "POT_LIMIT_REACHED" };
        for (String tag : messages) {
            send("TAG", tag, "PLAYER_ID", "ann", "ROOM_MESSAGE", tag + " shown", "TOTAL_BET_AMOUNT", 12800, "POT_AMOUNT", 12800);
            assertEquals(tag + " shown", roomMessage());
        }
    }

    @Test
    public void chatFromTheRoomShowsAsABubbleAndInTheHistory() {
        seatTable();
        send("TAG", "CHAT_SENT", "PLAYER_ID", "ann", "CHAT_MESSAGE", "Good luck!");
        View ann = seatOf("ann").getView();
        assertEquals("Good luck!", text(ann, R.id.userMessage));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.userMessageLayout).getVisibility());
        // The chat bubble hides after about five seconds, so idling 5100 ms goes just past it.
        idleFor(5100);
        assertEquals(View.GONE, ann.findViewById(R.id.userMessageLayout).getVisibility());
        game.showChat();
        // Chat history entries read as the sender's name, a colon and the message.
        assertEquals("Ann: Good luck!", ((ListView) game.findViewById(R.id.chatList)).getAdapter().getItem(0));
    }

    @Test
    public void giftsFlyToTheirReceiver() {
        seatTable();
        // A gift to one player lands after its flight of about a second and sets HAVE_GIFT along
        // with the gift4 image.
        send("TAG", "SEND_GIFT", "SENDER_ID", "ann", "RECEIVER_ID", me, "SEND_TO_ALL", false, "GIFT_ID", 4);
        idleFor(1100);
        assertTrue(PlayerContext.HAVE_GIFT);
        assertEquals(R.drawable.gift4, shownImage(seatOf(me).getView(), R.id.giftView));
        // A gift for a receiver with no seat must not stop later messages from working.
        send("TAG", "SEND_GIFT", "SENDER_ID", "ann", "RECEIVER_ID", "gone", "SEND_TO_ALL", false, "GIFT_ID", 5);
        idleFor(100);
        // With SEND_TO_ALL, every other seat shows the sender's gift, and the local sender's own
        // seat must still exist afterwards.
        send("TAG", "SEND_GIFT", "SENDER_ID", me, "SEND_TO_ALL", true, "GIFT_ID", 7);
        idleFor(2200);
        assertEquals(R.drawable.gift7, shownImage(seatOf("ann").getView(), R.id.giftView));
        assertEquals(R.drawable.gift7, shownImage(seatOf("bob").getView(), R.id.giftView));
        assertNotNull(seatOf(me));
    }
}
