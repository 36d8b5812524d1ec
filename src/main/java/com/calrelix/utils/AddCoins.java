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
 * Adds coins to the player's total and saves it on the player's Parse row. The Parse calls
 * block, so this runs off the main thread.
 */
public class AddCoins {

	public void addcoins(long coins, boolean fromGame) {
		// The lobby's coin query may overwrite TOTAL_COINS meanwhile; the new total is saved.
		long total = PlayerContext.TOTAL_COINS + coins;
		PlayerContext.TOTAL_COINS = total;
		ParseQuery<ParseObject> query = ParseQuery.getQuery(PlayerContext.IS_GUEST ? "guest_user" : "UserData");
		query.whereEqualTo(PlayerTags.PLAYER_ID, PlayerContext.PLAYER_ID);
		try {
			List<ParseObject> rows = query.find();
			if (rows.size() > 0) {
				rows.get(0).put(PlayerTags.TOTAL_COINS, total);
				rows.get(0).save();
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
		new Thread(new Runnable() {
			@Override
			public void run() {
				addcoins(PlayerContext.DAILY_BONUS, false);
			}
		}).start();
	}
}
