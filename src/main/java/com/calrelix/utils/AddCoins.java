package com.calrelix.utils;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.calrelix.player.PlayerContext;
import com.calrelix.tags.ClientTags;
import com.calrelix.tags.PlayerTags;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds coins to the total on the player's Parse row and takes the saved total, so a lobby coin
 * query that answers meanwhile cannot undo them. The Parse calls block, so this runs off the
 * main thread.
 */
public class AddCoins {

	public void addcoins(long coins, boolean fromGame) {
		// Guests' rows are in "guest_user" and other players' rows in "UserData", chosen by
		// IS_GUEST.
		ParseQuery<ParseObject> query = ParseQuery.getQuery(PlayerContext.IS_GUEST ? "guest_user" : "UserData");
		query.whereEqualTo(PlayerTags.PLAYER_ID, PlayerContext.PLAYER_ID);
		try {
			List<ParseObject> rows = query.find();
			// With no row, nothing is added and TOTAL_COINS is unchanged. A game room is still
			// told below.
			if (rows.size() > 0) {
				// The increment is applied by the Parse server to the stored value, so adds from
				// elsewhere are not lost.
				rows.get(0).increment(PlayerTags.TOTAL_COINS, coins);
				rows.get(0).save();
				// Read after the save, so it holds the total the server reports.
				PlayerContext.TOTAL_COINS = rows.get(0).getLong(PlayerTags.TOTAL_COINS);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// In a game the room is told too, so the table shows the new total.
		if (fromGame) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("TAG", ClientTags.PLAYER_RECEIVED_COINS);
				jsonObject.put(PlayerTags.PLAYER_ID, PlayerContext.PLAYER_ID);
				jsonObject.put(PlayerTags.ADD_COINS, coins);
				PlayerContext.warpClient.sendChat(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void calltoAddDailyCoins(Context context) {
		// find and save block, so the daily bonus is added on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				addcoins(PlayerContext.DAILY_BONUS, false);
			}
		}).start();
	}
}
