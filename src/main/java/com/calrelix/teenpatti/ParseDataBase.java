/*
 * Loads the shared game settings from the Parse GameConstants class into static fields of
 * PlayerContext and BoosterTags. The query runs in the background, so the fields keep their
 * earlier values until the callback fills them, and on a query error nothing is changed.
 */
package com.calrelix.teenpatti;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.calrelix.player.PlayerContext;
import com.calrelix.tags.BoosterTags;

import java.util.List;

public class ParseDataBase {
	public void fetchInitialRulesFromParse(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("GameConstants");
		query.findInBackground(new FindCallback<ParseObject>() {
		  public void done(List<ParseObject> scoreList, ParseException e) {
		    if (e == null) {
		    	// Every setting comes from the first row only; any further rows are ignored.
		    	PlayerContext.START_UP_COINS = scoreList.get(0).getLong("START_UP_COINS");
		    	PlayerContext.GUEST_COIN = scoreList.get(0).getLong("GUEST_COIN");
		    	PlayerContext.BOOT_AMOUNT = scoreList.get(0).getLong("BOOT_AMOUNT");
		    	PlayerContext.POT_AMOUNT = scoreList.get(0).getLong("POT_AMOUNT");
		    	PlayerContext.PLAYER_RESPONSE_TIME = scoreList.get(0).getLong("PLAYER_RESPONSE_TIME");
		    	PlayerContext.INVITE_COIN = scoreList.get(0).getLong("INVITE_COIN");
		    	PlayerContext.DAILY_BONUS = scoreList.get(0).getLong("DAILY_BONUS");
		    	// Booster prices go to BoosterTags, while coin amounts, response time and kit
		    	// values go to PlayerContext.
		    	BoosterTags.CARD_BOOSTER_PRICE = scoreList.get(0).getLong("CARD_BOOSTER_PRICE");
		    	BoosterTags.COIN_BOOSTER_PRICE = scoreList.get(0).getLong("COIN_BOOSTER_PRICE");
		    	BoosterTags.SHIELD_BOOSTER_PRICE = scoreList.get(0).getLong("SHIELD_BOOSTER_PRICE");
		    	
		    	PlayerContext.kit1 = scoreList.get(0).getLong("kit1");
				PlayerContext.kit2 = scoreList.get(0).getLong("kit2");
				PlayerContext.kit3 = scoreList.get(0).getLong("kit3");
				PlayerContext.kit4 = scoreList.get(0).getLong("kit4");
				PlayerContext.kit5 = scoreList.get(0).getLong("kit5");
				// The chat template list replaces PlayerContext.CHAT_ITEMS as a whole.
				PlayerContext.CHAT_ITEMS = scoreList.get(0).getList("CHAT_TEMPLATE");
				System.out.println("myString "+ PlayerContext.CHAT_ITEMS.size());
		    }
		  }
		});
	}

}
