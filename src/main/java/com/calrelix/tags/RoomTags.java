/*
 * Keys for room state, bets and booster prices. PLAYER_RESPONSE_TIME, BOOT_AMOUNT, POT_AMOUNT and
 * the three booster price keys use the same strings as GameConstants, so maps keyed through either
 * class share entries.
 */
package com.calrelix.tags;

public class RoomTags {

	public final static String PLAYER_RESPONSE_TIME = "PLAYER_RESPONSE_TIME";
	public final static String BOOT_AMOUNT = "BOOT_AMOUNT";
	public final static String BET_AMOUNT = "BET_AMOUNT";
	public final static String POT_AMOUNT = "POT_AMOUNT";
	public final static String ROOM_DATA = "ROOM_DATA";
	public final static String NO_OF_ACTIVE_USERS = "NO_OF_ACTIVE_USERS";
	public final static String ROOM_STATUS = "ROOM_STATUS";
	public final static String ROOM_TAG_LINE = "ROOM_TAG_LINE";
	public final static String ROOM_MESSAGE = "ROOM_MESSAGE";
	public final static String TOTAL_BET_AMOUNT = "TOTAL_BET_AMOUNT";
	public final static String TOTAL_ACTIVE_PLAYERS = "TOTAL_ACTIVE_PLAYERS";
	
	//Booster Prices
	public final static String CARD_BOOSTER_PRICE = "CARD_BOOSTER_PRICE";
	public final static String SHIELD_BOOSTER_PRICE = "SHIELD_BOOSTER_PRICE";
	public final static String COIN_BOOSTER_PRICE = "COIN_BOOSTER_PRICE";
}
