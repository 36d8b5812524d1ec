/*
 * Checks values the app reads from Parse rows: the game constants, registered and guest coin
 * totals, and the daily bonus that the alarm grants. Each test writes the row it expects with
 * saveRow, starts the activity, then waits until PlayerContext or the shown text matches.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calrelix.player.PlayerContext;
import com.calrelix.tags.BoosterTags;
import com.calrelix.utils.AlarmReceiver;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ParseBackEndTest extends AppHost {

    @Test
    public void gameConstantsComeFromTheSeededRow() throws Exception {
        // Reads the JSON file the constants row is seeded from, so expected values follow the seed
        // instead of being repeated here.
        JSONObject seeded = new JSONObject(new String(Files.readAllBytes(Paths.get("parse/game-constants.json")), "UTF-8"));
        // Clearing CHAT_ITEMS lets waitFor detect when the fetch has filled it.
        PlayerContext.CHAT_ITEMS = null;
        new ParseDataBase().fetchInitialRulesFromParse();
        waitFor("the constants", () -> PlayerContext.CHAT_ITEMS != null);
        assertEquals(seeded.getLong("START_UP_COINS"), PlayerContext.START_UP_COINS);
        assertEquals(seeded.getLong("GUEST_COIN"), PlayerContext.GUEST_COIN);
        assertEquals(seeded.getLong("BOOT_AMOUNT"), PlayerContext.BOOT_AMOUNT);
        assertEquals(seeded.getLong("POT_AMOUNT"), PlayerContext.POT_AMOUNT);
        assertEquals(seeded.getLong("PLAYER_RESPONSE_TIME"), PlayerContext.PLAYER_RESPONSE_TIME);
        assertEquals(seeded.getLong("INVITE_COIN"), PlayerContext.INVITE_COIN);
        assertEquals(seeded.getLong("DAILY_BONUS"), PlayerContext.DAILY_BONUS);
        assertEquals(seeded.getLong("CARD_BOOSTER_PRICE"), BoosterTags.CARD_BOOSTER_PRICE);
        assertEquals(seeded.getLong("COIN_BOOSTER_PRICE"), BoosterTags.COIN_BOOSTER_PRICE);
        assertEquals(seeded.getLong("SHIELD_BOOSTER_PRICE"), BoosterTags.SHIELD_BOOSTER_PRICE);
        assertEquals(seeded.getLong("kit1"), PlayerContext.kit1);
        assertEquals(seeded.getLong("kit5"), PlayerContext.kit5);
        assertEquals(seeded.getJSONArray("CHAT_TEMPLATE").length(), PlayerContext.CHAT_ITEMS.size());
    }

    @Test
    public void registeredPlayerWithARowPlaysWithItsCoins() throws Exception {
        saveRow("UserData", PlayerContext.PLAYER_ID, 4321);
        LoadingActivity loading = start(LoadingActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertEquals(4321, PlayerContext.TOTAL_COINS);
        // This test does not set the match counts, so they come from the row that saveRow writes.
        assertEquals(7, PlayerContext.TOTAL_MATCH);
        assertEquals(3, PlayerContext.MATCH_WON);
    }

    @Test
    public void lobbyShowsTheCoinsStoredOnThePlayersRow() throws Exception {
        saveRow("UserData", PlayerContext.PLAYER_ID, 2500);
        PlayerContext.TOTAL_COINS = 1;
        HomeActivity lobby = start(HomeActivity.class);
        TextView coins = lobby.findViewById(R.id.playerCoins);
        // 2500 shows as 2.5K, and the stale value of 1 set above shows that the coins come from
        // the row.
        waitFor("the stored coins", () -> coins.getText().toString().equals("2.5K"));
        assertEquals(2500, PlayerContext.TOTAL_COINS);
    }

    @Test
    public void guestCoinsAreReadFromTheGuestTable() throws Exception {
        PlayerContext.IS_GUEST = true;
        PlayerContext.DRAWABLE_ID = GuestActivity.mThumbIds[0];
        saveRow("guest_user", PlayerContext.PLAYER_ID, 950);
        HomeActivity lobby = start(HomeActivity.class);
        TextView coins = lobby.findViewById(R.id.playerCoins);
        // 950 is below a thousand, so it shows without a K.
        waitFor("the guest's coins", () -> coins.getText().toString().equals("950"));
    }

    @Test
    public void dailyAlarmGivesTheBonusInTheNextLobby() throws Exception {
        saveRow("UserData", PlayerContext.PLAYER_ID, 3000);
        PlayerContext.TOTAL_COINS = 3000;
        start(HomeActivity.class);
        // The first lobby runs for two seconds before the alarm fires, and the bonus popup appears
        // only in the next lobby.
        idleFor(2000);
        new AlarmReceiver().onReceive(app, new Intent());
        HomeActivity lobby = start(HomeActivity.class);
        waitFor("the daily bonus popup", () -> latestPopup() != null);
        assertEquals("Congrats, you earned daily reward of 1000 coins. Keep coming back.", popupText(R.id.invite_coins_text));
        // A 1000 bonus takes the stored 3000 to 4000, and inviting one friend from that lobby then
        // lifts it to 4500.
        waitFor("the saved bonus", () -> findRowQuietly("UserData").getLong("TOTAL_COINS") == 4000);
        lobby.findViewById(R.id.lobby_invite).performClick();
        waitFor("the invite coins", inviteOneFriend(lobby)::isFinishing);
        assertEquals("an invite from that lobby keeps the bonus", 4500, findRowQuietly("UserData").getLong("TOTAL_COINS"));
        // A third lobby still shows 4500, so one alarm grants the bonus only once.
        start(HomeActivity.class);
        idleFor(2000);
        assertEquals("the bonus is given once per alarm", 4500, PlayerContext.TOTAL_COINS);
    }
}
