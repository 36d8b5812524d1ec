/*
 * Robolectric tests of the table controls. Each test seats a table or enters a game, pushes server
 * messages with send as tag/value pairs and clicks controls. It then parses the JSON the client
 * posted to roomChat and checks tags and fields, along with toasts, popups, drawers and coin
 * totals. lastSent waits for a tag and returns its newest copy, so tests clear roomChat whenever
 * an older message with the same tag would otherwise satisfy the wait. The challenge tests share
 * openChallengeDrawer, which counts private chats through a listener on PlayerContext.warpClient.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenor.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.calrelix.invite.Friend;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.CardConstants;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/** The player's moves at the table go to the server as room chat. */
public class GameControlsTest extends TableHost {

    /**
     * Waits until a message with this tag has been posted, then scans roomChat from the newest
     * entry back and returns the first whose TAG matches. The loop has no bound of its own: it
     * depends on the wait having seen a match, and each entry it passes must parse as JSON.
     */
    private JSONObject lastSent(String tag) throws Exception {
        waitFor(tag, () -> sent(tag));
        for (int i = roomChat.size() - 1; ; i--) {
            JSONObject chat = new JSONObject(roomChat.get(i));
            if (tag.equals(chat.getString("TAG"))) {
                return chat;
            }
        }
    }

    /**
     * Clicks a view of the game activity, then idles 16 so work posted by the click runs before
     * the caller asserts.
     */
    private void click(int id) {
        game.findViewById(id).performClick();
        idleFor(16);
    }

    /**
     * Same as click, but looks the id up inside one seat's view, because every seat carries the
     * same ids (giftView is clicked on both ann's and bob's seat).
     */
    private void clickIn(PlayerFragment seat, int id) {
        seat.getView().findViewById(id).performClick();
        idleFor(16);
    }

    /**
     * Makes it this player's turn with a previous bet of 100 and a pot of 300; only the previous
     * player's status and the active-player count change between calls.
     */
    private void betting(int previousPlayerStatus, int activePlayers) {
        send("TAG", "ROOM_BETTING", "PLAYER_ID", me, "BET_AMOUNT", 100, "TOTAL_BET_AMOUNT", 300,
                "ROOM_MESSAGE", "Your turn", "PREVIOUS_PLAYER_STATUS", previousPlayerStatus,
                "TOTAL_ACTIVE_PLAYERS", activePlayers);
    }

    /**
     * A null toast skips the toast check; it does not assert that no toast appeared.
     */
    private void expectBet(int button, String value, String toast) {
        click(button);
        assertEquals(value, text(game.getWindow().getDecorView(), R.id.betValueText));
        if (toast != null) {
            assertEquals(toast, lastToast());
        }
    }

    @Test
    public void betLimitsFollowWhoHasSeenTheirCards() {
        seatTable();
        deal();
        // Before the cards are seen, status 1 keeps the bet within 100..200: decreasing stays at
        // 100, and a second increase stays at 200.
        betting(1, 3);
        expectBet(R.id.betDecreaseImage, "100", "You can't decrease the bet");
        expectBet(R.id.betIncreaseImage, "200", null);
        expectBet(R.id.betIncreaseImage, "200", "You can only double the bet.");
        assertEquals(View.GONE, game.findViewById(R.id.showOrSideShow).getVisibility());
        // With status 2 the floor drops to half of the previous bet (100 / 2 = 50) and the ceiling
        // is 100.
        betting(2, 3);
        expectBet(R.id.betDecreaseImage, "50", null);
        expectBet(R.id.betDecreaseImage, "50", "You can't bet less than half of the previous bet");
        expectBet(R.id.betIncreaseImage, "100", null);
        expectBet(R.id.betIncreaseImage, "100", "You can't increase more than bet.");

        send("TAG", "CARD_SEEN", "PLAYER_ID", me, "ROOM_MESSAGE", "Seen");
        // Once CARD_SEEN arrives, status 1 gives 200..400, which is two to four times 100.
        betting(1, 3);
        expectBet(R.id.betDecreaseImage, "200", "You have to bet atleast twice of the previous.");
        expectBet(R.id.betIncreaseImage, "400", null);
        expectBet(R.id.betIncreaseImage, "400", "You can only quadruple the bet.");
        // Status 2 after seeing gives 100..200, and the show button appears even with three
        // players.
        betting(2, 3);
        assertEquals("both seen may ask for a show", View.VISIBLE, game.findViewById(R.id.showOrSideShow).getVisibility());
        expectBet(R.id.betDecreaseImage, "100", "You've to bet at least current bet.");
        expectBet(R.id.betIncreaseImage, "200", null);
        expectBet(R.id.betIncreaseImage, "200", "You can only double the bet.");
    }

    @Test
    public void chaalPackAndShowSendTheBet() throws Exception {
        seatTable();
        deal();
        betting(1, 3);
        // One increase takes the bet from 100 to 200, which the chaal then sends as BET_AMOUNT.
        click(R.id.betIncreaseImage);
        click(R.id.betChaalImage);
        JSONObject chaal = lastSent("BET_ACCEPTANCE");
        assertTrue(chaal.getBoolean("ACCEPTANCE"));
        assertFalse(chaal.getBoolean("SIDE_SHOW_REQUEST"));
        assertEquals(200, chaal.getInt("BET_AMOUNT"));
        assertEquals(View.INVISIBLE, GameActivity.betPopUp.getView().getVisibility());

        // With only two active players the show button is visible, though the cards are still
        // unseen.
        betting(1, 2);
        assertEquals("two players may ask for a show", View.VISIBLE, game.findViewById(R.id.showOrSideShow).getVisibility());
        click(R.id.showOrSideShow);
        // lastSent returns the newest BET_ACCEPTANCE, so this reads the show request rather than
        // the earlier chaal.
        assertTrue(lastSent("BET_ACCEPTANCE").getBoolean("SIDE_SHOW_REQUEST"));
        betting(1, 3);
        click(R.id.betPackImage);
        assertFalse(lastSent("BET_ACCEPTANCE").getBoolean("ACCEPTANCE"));
    }

    @Test
    public void showCardsAndRejectingASideShowAreSent() throws Exception {
        seatTable();
        deal();
        clickIn(seatOf(me), R.id.showCards);
        assertEquals(me, lastSent("CARD_SHOW_REQUEST").getString("PLAYER_ID"));
        // A side-show offer from ann to this player opens a popup; rejecting it echoes both ids
        // with ACCEPTANCE false.
        send("TAG", "SIDE_SHOW_TRANSFER", "SIDE_SHOW_FROM_ID", "ann", "SIDE_SHOW_TO_ID", me, "ROOM_MESSAGE", "Side show?");
        latestPopup().getContentView().findViewById(R.id.sideShowReject).performClick();
        JSONObject reply = lastSent("SIDE_SHOW_ACCEPTANCE");
        assertFalse(reply.getBoolean("ACCEPTANCE"));
        assertEquals("ann", reply.getString("SIDE_SHOW_FROM_ID"));
        assertEquals(me, reply.getString("SIDE_SHOW_TO_ID"));
    }

    @Test
    public void boostersAreBoughtWhenAffordableAndNotYetActive() throws Exception {
        seatTable();
        deal();
        clickIn(seatOf(me), R.id.showBoosters);
        assertFalse(seatOf(me).getBoosterFragment().isHidden());
        // Buying the coin booster sends the request and hides the booster panel again.
        click(R.id.coinBoosterBuy);
        assertEquals("COIN_BOOSTER", lastSent("BOOSTER_REQUEST").getString("BOOSTER_NAME"));
        assertTrue(seatOf(me).getBoosterFragment().isHidden());

        // With 150 coins the shield buy is expected to open a buy-coins popup; the getId
        // comparison throws if that button is missing, so it confirms the popup holds it.
        PlayerContext.TOTAL_COINS = 150;
        clickIn(seatOf(me), R.id.showBoosters);
        click(R.id.shieldBoosterBuy);
        assertTrue(latestPopup().isShowing());
        assertEquals(R.id.buycoinPopBtn, latestPopup().getContentView().findViewById(R.id.buycoinPopBtn).getId());

        PlayerContext.TOTAL_COINS = 5000;
        // Marking the card and coin boosters active in the seat data makes the card booster refuse
        // with a toast.
        roomInfo(seat(me, "Tester", 1, false).put("CARD_BOOSTER_ACTIVE", true).put("COIN_BOOSTER_ACTIVE", true)
                .put("CARD_PLAYER_ARRAY", cards(3, 12, 7)), seat("ann", "Ann", 2, false));
        clickIn(seatOf(me), R.id.showBoosters);
        click(R.id.cardBoosterBuy);
        assertEquals("You have already used your card booster.", lastToast());
        // Cleared so the earlier coin BOOSTER_REQUEST cannot satisfy the next lastSent.
        roomChat.clear();
        click(R.id.shieldBoosterBuy);
        assertEquals("SHIELD_BOOSTER", lastSent("BOOSTER_REQUEST").getString("BOOSTER_NAME"));
        // The shield request still goes out, and the last toast is still the card-booster one, so
        // no new refusal was shown.
        assertEquals("an active coin booster is not a shield", "You have already used your card booster.", lastToast());

        // Only an active shield booster blocks a shield purchase, and it does so with its own
        // toast.
        roomInfo(seat(me, "Tester", 1, false).put("SHIELD_BOOSTER_ACTIVE", true).put("CARD_PLAYER_ARRAY", cards(3, 12, 7)));
        clickIn(seatOf(me), R.id.showBoosters);
        click(R.id.shieldBoosterBuy);
        assertEquals("Your shield booster is active.", lastToast());
    }

    @Test
    public void cardBoosterSwapsSortsOrTakesTheBestGroup() throws Exception {
        seatTable();
        deal();
        clickIn(seatOf(me), R.id.showBoosters);
        click(R.id.cardBoosterBuy);
        assertEquals("CARD_BOOSTER", lastSent("BOOSTER_REQUEST").getString("BOOSTER_NAME"));
        CardBoosterFragment panel = seatOf(me).getBoosterFragment().getCardBoosterFragment();
        assertFalse(panel.isHidden());
        // The panel shows the dealt hand, with card index 3 in the first slot; the best-group
        // button sends nothing until the booster is awarded.
        assertEquals(CardConstants.cardResourceArray[3], shownImage(panel.getView(), R.id.playerCard1));
        click(R.id.bestGroupSelected);
        assertFalse("no group before the award", sent("CARD_BOOSTER_REQUEST"));

        // The award carries booster card 25 and the best group 25, 12, 7; the panel is read only
        // after idling 1100.
        send("TAG", "BOOSTER_AWARDED", "PLAYER_ID", me, "ROOM_MESSAGE", "Card booster", "BOOSTER_CARD", 25,
                "BOOSTER_NAME", "CARD_BOOSTER", "BEST_CARD_GROUP", cards(25, 12, 7));
        idleFor(1100);
        assertEquals("the booster's price is paid", 4700, PlayerContext.TOTAL_COINS);
        assertEquals(CardConstants.cardResourceArray[25], shownImage(panel.getView(), R.id.boosterCard));
        // Tapping the third card swaps it with the booster card: slot 3 now shows 25, and the
        // booster slot shows the 7 it replaced.
        click(R.id.playerCard3);
        idleFor(1100);
        assertEquals(CardConstants.cardResourceArray[25], shownImage(panel.getView(), R.id.playerCard3));
        assertEquals(CardConstants.cardResourceArray[7], shownImage(panel.getView(), R.id.boosterCard));
        click(R.id.userManualOk);
        // Confirming the hand as built sends it in the order 12, 25, 3, from the cards 3, 12, 25
        // now held.
        assertEquals("[12,25,3]", lastSent("CARD_BOOSTER_REQUEST").getJSONArray("BEST_CARD_GROUP").toString());
        // Cleared so the next lastSent waits for a new CARD_BOOSTER_REQUEST instead of returning
        // the one above; the best-group button sends the awarded group unchanged.
        roomChat.clear();
        click(R.id.bestGroupSelected);
        assertEquals("[25,12,7]", lastSent("CARD_BOOSTER_REQUEST").getJSONArray("BEST_CARD_GROUP").toString());

        // CARD_BOOSTER_COMPLETE replaces the player's cards with the group, sets the card booster
        // status and shows its active icon.
        send("TAG", "CARD_BOOSTER_COMPLETE", "PLAYER_ID", me, "BEST_CARD_GROUP", cards(25, 12, 7));
        assertEquals(25, seatOf(me).getPlayerBean().getCardPlayerArray()[0].getCardIndex());
        assertTrue(seatOf(me).getPlayerBean().isCardBoosterStatus());
        assertEquals(R.drawable.active_cardbooster, shownImage(seatOf(me).getView(), R.id.cardBooster));

        // A BOOSTER_CARD of -1 with COIN_BOOSTER carries no card, yet its room message is still
        // displayed.
        send("TAG", "BOOSTER_AWARDED", "PLAYER_ID", me, "ROOM_MESSAGE", "Coin booster on", "BOOSTER_CARD", -1,
                "BOOSTER_NAME", "COIN_BOOSTER");
        assertEquals("a booster with no card is shown too", "Coin booster on", roomMessage());
    }

    @Test
    public void giftsGoToOnePlayerOrToAllForTheirPrice() throws Exception {
        seatTable();
        clickIn(seatOf("ann"), R.id.giftView);
        click(R.id.sendToOne);
        assertEquals("Please select a gift", lastToast());
        AdapterView<?> gifts = game.findViewById(R.id.giftgridView);
        // Picking grid item 3 and sending it to ann posts GIFT_ID 3 with SEND_TO_ALL false and
        // lowers the total to 4800.
        gifts.performItemClick(gifts.getChildAt(3), 3, 3);
        click(R.id.sendToOne);
        JSONObject gift = lastSent("SEND_GIFT");
        assertEquals(3, gift.getInt("GIFT_ID"));
        assertEquals("ann", gift.getString("RECEIVER_ID"));
        assertFalse(gift.getBoolean("SEND_TO_ALL"));
        assertEquals(4800, PlayerContext.TOTAL_COINS);

        // Cleared so the send-to-all check below reads a new SEND_GIFT.
        roomChat.clear();
        clickIn(seatOf("bob"), R.id.giftView);
        idleFor(100);
        gifts.performItemClick(gifts.getChildAt(5), 5, 5);
        // Sending gift 5 to all posts GIFT_PRICE 600 and deducts exactly that: 4800 − 600 = 4200.
        click(R.id.sendToAll);
        gift = lastSent("SEND_GIFT");
        assertTrue(gift.getBoolean("SEND_TO_ALL"));
        assertEquals(600, gift.getInt("GIFT_PRICE"));
        assertEquals(4200, PlayerContext.TOTAL_COINS);

        // Cleared so the check below can show that no SEND_GIFT follows; with 150 coins the gift
        // opens the buy-coins popup instead, and the total stays at 150.
        roomChat.clear();
        PlayerContext.TOTAL_COINS = 150;
        clickIn(seatOf("ann"), R.id.giftView);
        gifts.performItemClick(gifts.getChildAt(3), 3, 3);
        click(R.id.sendToOne);
        assertTrue("too few coins: buy some", latestPopup().getContentView().findViewById(R.id.buycoinPopBtn) != null);
        idleFor(100);
        assertFalse(sent("SEND_GIFT"));
        assertEquals(150, PlayerContext.TOTAL_COINS);
    }

    @Test
    public void chatSendsTemplatesAndTypedText() throws Exception {
        seatTable();
        DrawerLayout drawers = game.findViewById(R.id.drawer_layout);
        // The drawer opens and closes with an animation, so each state is checked after idling
        // 500.
        click(R.id.chatIcon);
        idleFor(500);
        assertTrue(drawers.isDrawerOpen(game.findViewById(R.id.drawerListViewLayout)));
        ListView templates = game.findViewById(R.id.drawerlist);
        // Tapping the first template sends it as CHAT_MESSAGE under CHAT_SENT and closes the
        // drawer.
        templates.performItemClick(templates.getChildAt(0), 0, 0);
        assertEquals("Hello!", lastSent("CHAT_SENT").getString("CHAT_MESSAGE"));
        idleFor(500);
        assertFalse(drawers.isDrawerOpen(game.findViewById(R.id.drawerListViewLayout)));

        // An empty box only gives a toast; typed text is sent, which the wait confirms from the
        // newest chat entry.
        click(R.id.sendChatImgv);
        assertEquals("Please enter your message.", lastToast());
        ((EditText) game.findViewById(R.id.chatEditText)).setText("Nice hand");
        click(R.id.sendChatImgv);
        waitFor("the typed chat", () -> roomChat.get(roomChat.size() - 1).contains("Nice hand"));
    }

    @Test
    public void settingsBarButtons() {
        seatTable();
        // The sound toggle writes false to PlayerPreferences and switches the button to the off
        // image.
        click(R.id.soundOnOff);
        assertFalse(new PlayerPreferences(app).getSoundStatus());
        assertEquals(R.drawable.volume_button_off, shownImage(game.getWindow().getDecorView(), R.id.soundOnOff));
        click(R.id.info);
        idleFor(500);
        assertTrue(((DrawerLayout) game.findViewById(R.id.drawer_layout)).isDrawerOpen(game.findViewById(R.id.drawerHelp)));
        click(R.id.buyCoins);
        assertEquals(CoinPurchase.class.getName(), nextStarted(game).getComponent().getClassName());
        // From the game, the invite intent carries fromGame true; the guest flag then turns the
        // same button into a toast.
        click(R.id.inviteFriends);
        assertTrue(nextStarted(game).getBooleanExtra("fromGame", false));
        PlayerContext.IS_GUEST = true;
        click(R.id.inviteFriends);
        assertEquals("This feature is available with facebook login.", lastToast());
    }

    /** Opens a challenge room's drawer from an empty seat; privateChats counts the challenges sent. */
    private ListView openChallengeDrawer(int[] privateChats) throws Exception {
        saveRow("UserData", PlayerContext.PLAYER_ID, 5000);
        game = enterGame();
        // The count lives in an array so the anonymous listener can change it through the captured
        // reference; each completed private chat adds one.
        PlayerContext.warpClient.addChatRequestListener(new ChatRequestListener() {
            @Override public void onSendChatDone(byte code, String channelId) { }
            @Override public void onSendPrivateChatDone(byte code, String channelId) { privateChats[0]++; }
        });
        // Set before the empty player2 seat is tapped, so that tap opens the challenge drawer
        // checked below.
        PlayerContext.IS_ROOM_CHALLENGE = true;
        PlayerFragment emptySeat = (PlayerFragment) game.getSupportFragmentManager().findFragmentById(R.id.player2);
        clickIn(emptySeat, R.id.playerImage);
        idleFor(500);
        assertTrue(((DrawerLayout) game.findViewById(R.id.drawer_layout)).isDrawerOpen(game.findViewById(R.id.drawerChallenge)));
        ListView players = game.findViewById(R.id.listToChallenge);
        // Waits until the online-player list has loaded at least one row.
        waitFor("the online players", () -> players.getAdapter() != null && players.getAdapter().getCount() > 0);
        idleFor(100);
        return players;
    }

    /**
     * Ticks the checkbox in the given visible row of the list.
     */
    private void pick(ListView players, int row) {
        ((CheckBox) players.getChildAt(row).findViewById(R.id.singlefriendCheck)).performClick();
    }

    @Test
    public void challengeDrawerChallengesTheChosenPlayers() throws Exception {
        final int[] privateChats = { 0 };
        ListView players = openChallengeDrawer(privateChats);
        DrawerLayout drawers = game.findViewById(R.id.drawer_layout);
        Object online = players.getAdapter();

        // The friends tab installs a new adapter, so the wait compares against the online adapter
        // and also requires two rows.
        click(R.id.myFriends);
        waitFor("the Facebook friends", () -> players.getAdapter() != online && players.getAdapter().getCount() == 2);
        click(R.id.challengeAll);
        assertTrue(((Friend) players.getAdapter().getItem(1)).isCheckedStatus());
        click(R.id.challengeBtn);
        // One private chat goes out per checked friend, two in all; afterwards the drawer closes
        // and both the all box and the friends' checks are cleared.
        waitFor("a private chat per friend", () -> privateChats[0] == 2);
        idleFor(500);
        assertFalse("the drawer closes", drawers.isDrawerOpen(game.findViewById(R.id.drawerChallenge)));
        assertFalse(((CheckBox) game.findViewById(R.id.challengeAll)).isChecked());
        assertFalse(((Friend) players.getAdapter().getItem(1)).isCheckedStatus());
        click(R.id.invite);
        assertEquals(InviteActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void challengeKeepsEveryPickAcrossTabsAndTheAllBox() throws Exception {
        final int[] privateChats = { 0 };
        ListView players = openChallengeDrawer(privateChats);
        Object online = players.getAdapter();
        pick(players, 0);
        // The all box is clicked before the friend list has loaded, and it stays unchecked.
        game.findViewById(R.id.myFriends).performClick();
        game.findViewById(R.id.challengeAll).performClick();
        assertFalse("no friends yet to select", ((CheckBox) game.findViewById(R.id.challengeAll)).isChecked());
        waitFor("the Facebook friends", () -> players.getAdapter() != online && players.getAdapter().getCount() == 2);
        idleFor(100);
        pick(players, 0);
        // Select-all after picking friend 0 leaves both friends checked rather than toggling the
        // picked one off.
        click(R.id.challengeAll);
        assertTrue(((Friend) players.getAdapter().getItem(0)).isCheckedStatus());
        assertTrue(((Friend) players.getAdapter().getItem(1)).isCheckedStatus());
        click(R.id.challengeBtn);
        // The earlier online pick survives the tab switch: 1 online + 2 friends = 3 chats.
        waitFor("the online pick and both friends challenged", () -> privateChats[0] == 3);
    }

    @Test
    public void challengeSentWithNoFacebookFriendsClearsThePicks() throws Exception {
        // A temp file holding an empty /me/friends list is named by the facebook.account property,
        // so the friends tab loads no rows.
        Path account = Files.createTempFile("account", ".json");
        Files.write(account, "{\"/me/friends\": []}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("facebook.account", account.toString());
        try {
            final int[] privateChats = { 0 };
            ListView players = openChallengeDrawer(privateChats);
            // Ids go into a set so a player listed twice is counted once; online is the number of
            // distinct challenges expected.
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < players.getAdapter().getCount(); i++) {
                ids.add(((Friend) players.getAdapter().getItem(i)).getId());
            }
            int online = ids.size();
            click(R.id.challengeAll);
            click(R.id.myFriends);
            // An empty list gives no adapter change to wait on, so the test waits 500 ms of
            // wall-clock time instead.
            long replied = System.currentTimeMillis() + 500;
            waitFor("the empty friend list", () -> System.currentTimeMillis() > replied);
            // Back on the online tab, the select-all picks made before the switch are what get
            // sent.
            click(R.id.onlineFriends);
            click(R.id.challengeBtn);
            waitFor("the challenges", () -> privateChats[0] == online);
            assertFalse("the all box is cleared", ((CheckBox) game.findViewById(R.id.challengeAll)).isChecked());
            // A second press after the picks are cleared sends nothing more.
            click(R.id.challengeBtn);
            idleFor(100);
            assertEquals("a sent challenge is not sent again", online, privateChats[0]);
        } finally {
            // Cleared in finally so the empty friend list does not reach later tests.
            System.clearProperty("facebook.account");
        }
    }
}
