/*
 * Robolectric tests of the coin shop and the friend-invite reward. Each test sets static
 * PlayerContext fields or a stored UserData row, starts a screen and clicks its views. It then
 * checks toasts, dialogs, started intents and coin totals. In the invite test one intent is
 * captured from the lobby, used to start the invite screen, and then handed back with that
 * screen's result so the lobby shows its reward popup. PlayerContext fields are static, so a value
 * set in one test stays set until something resets it.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Coins bought, and coins earned by inviting friends. */
public class CoinsTest extends AppHost {

    /**
     * Casts the view with this id to TextView and returns its text as a String; a view of any
     * other type fails with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void kitsShowTheirCoinsAndAPurchaseIsNotMade() {
        // Kit sizes are set before the shop starts so its labels are built from them: 5000 shows
        // as 5K, 50000 as 50K and 1000000 as 1M.
        PlayerContext.kit1 = 5000;
        PlayerContext.kit3 = 50000;
        PlayerContext.kit5 = 1000000;
        CoinPurchase shop = start(CoinPurchase.class);
        assertEquals("5K", text(shop, R.id.productOneTxt));
        assertEquals("50K", text(shop, R.id.productThreeTxt));
        assertEquals("1M", text(shop, R.id.productFiveTxt));
        idleFor(100);
        shop.findViewById(R.id.productTwo).performClick();
        assertEquals("Purchase was not successful.", lastToast());
        // A failed purchase must leave the coin total at 5000.
        assertEquals(5000, PlayerContext.TOTAL_COINS);
    }

    @Test
    public void freeCoinsLeadToInvitesForFacebookPlayersOnly() {
        CoinPurchase shop = start(CoinPurchase.class);
        shop.findViewById(R.id.getFreeCoins).performClick();
        assertEquals(InviteActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
        // The first click ran before IS_GUEST was set here and opened the invite screen; as a
        // guest the same button only shows a toast.
        PlayerContext.IS_GUEST = true;
        shop.findViewById(R.id.getFreeCoins).performClick();
        assertEquals("This feature is available with facebook login.", lastToast());

        // With no active network a newly started shop shows the offline dialog; IS_GUEST is still
        // true, so the dialog is expected ahead of the guest toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CoinPurchase offline = start(CoinPurchase.class);
        offline.findViewById(R.id.getFreeCoins).performClick();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void invitedFriendsEarnCoinsThatTheLobbyAnnounces() throws Exception {
        // The stored row and the in-memory total both start at 1000 so each can be checked against
        // the same sum.
        saveRow("UserData", PlayerContext.PLAYER_ID, 1000);
        PlayerContext.TOTAL_COINS = 1000;
        HomeActivity lobby = start(HomeActivity.class);
        lobby.findViewById(R.id.lobby_invite).performClick();
        // This one intent starts the invite screen and later carries its result back to the lobby.
        Intent inviteIntent = nextStarted(lobby);
        InviteActivity invite = start(InviteActivity.class, inviteIntent);
        ListView friends = invite.findViewById(R.id.allfriendsListView);
        waitFor("the invitable friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);

        invite.findViewById(R.id.inviteFriends).performClick();
        assertEquals("Please select a friend.", lastToast());
        ((EditText) invite.findViewById(R.id.inviteEditTxt)).setText("pr");
        assertEquals(1, friends.getAdapter().getCount());
        ((EditText) invite.findViewById(R.id.inviteEditTxt)).setText("");
        idleFor(100);
        ((CheckBox) friends.getChildAt(0).findViewById(R.id.select)).performClick();
        ((CheckBox) invite.findViewById(R.id.selectallcheck)).performClick();
        invite.findViewById(R.id.inviteFriends).performClick();
        waitFor("the invite coins", invite::isFinishing);
        assertEquals("select all checks every friend: three", 2500, PlayerContext.TOTAL_COINS);
        assertEquals(2500, findRow("UserData", PlayerContext.PLAYER_ID).getLong("TOTAL_COINS"));

        shadowOf(lobby).receiveResult(inviteIntent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        // The popup reports only the reward: 2500 − 1000 = 1500.
        assertEquals("Congrats, you got 1500 more coins.", popupText(R.id.invite_coins_text));
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void coinsEarnedDuringAGameAreToldToTheRoom() throws Exception {
        saveRow("UserData", PlayerContext.PLAYER_ID, 5000);
        GameActivity game = enterGame();
        game.findViewById(R.id.inviteFriends).performClick();
        inviteOneFriend(game);
        // The in-game invite also tells the room: the newest chat carries ADD_COINS 500, and the
        // stored total rises from 5000 to 5500.
        waitFor("the coins told to the room", () -> sent("PLAYER_RECEIVED_COINS"));
        assertTrue(roomChat.get(roomChat.size() - 1).contains("\"ADD_COINS\":500"));
        assertEquals(5500, findRow("UserData", PlayerContext.PLAYER_ID).getLong("TOTAL_COINS"));
    }
}
