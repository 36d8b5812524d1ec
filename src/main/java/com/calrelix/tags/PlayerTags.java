/*
 * String keys for player identity, coins, chat, betting actions, side shows, gifts and active
 * boosters. Each value equals its constant name, so a key written as the literal text matches the
 * constant.
 */
package com.calrelix.tags;

public class PlayerTags {

	public final static String PLAYER_ID = "PLAYER_ID";
	public final static String PLAYER_OBJECT_ID = "PLAYER_OBJECT_ID";
	public final static String EMAIL_ID = "EMAIL_ID";
	public final static String DISPLAY_NAME = "DISPLAY_NAME";
	public final static String PROFILE_PIC = "PROFILE_PIC";
	public final static String TOTAL_COINS = "TOTAL_COINS";
	public final static String IS_GUEST = "IS_GUEST";
	public final static String PLAYER_STATUS = "PLAYER_STATUS";
	public final static String SEND_TO_ALL = "SEND_TO_ALL";
	/**
	 * Separate receiver and sender keys let one payload carry both ends of a chat or gift,
	 * alongside the SEND_TO_ALL key.
	 */
	public final static String RECEIVER_ID = "RECEIVER_ID";
	public final static String SENDER_ID = "SENDER_ID";
	public final static String CHAT_MESSAGE = "CHAT_MESSAGE";
	public final static String IS_FAKE = "IS_FAKE";
	public final static String ACCEPTANCE = "ACCEPTANCE";
	public final static String ON_CHAAL = "ON_CHAAL";
	public final static String ADD_COINS = "ADD_COINS";
	public final static String ON_SIDE_SHOW = "ON_SIDE_SHOW";
	public final static String CARD_PLAYER_ARRAY = "CARD_PLAYER_ARRAY";
	public final static String BEST_CARD_GROUP = "BEST_CARD_GROUP";
	public final static String TABLE_POS = "TABLE_POS";
	public final static String SIDE_SHOW_FROM_ID = "SIDE_SHOW_FROM_ID";
	public final static String SIDE_SHOW_TO_ID = "SIDE_SHOW_TO_ID";
	public final static String MATCHES_WON = "MATCHES_WON";
	public final static String TOTAL_MATCHES = "TOTAL_MATCHES";
	/**
	 * Kept apart from PLAYER_STATUS, so one payload can hold the current and the prior status
	 * together.
	 */
	public final static String PREVIOUS_PLAYER_STATUS = "PREVIOUS_PLAYER_STATUS";
	public final static String GIFT_ID = "GIFT_ID";
	public final static String GIFT_PRICE = "GIFT_PRICE";
	
	/**
	 * Per-player booster-active keys, distinct from the booster price keys in GameConstants and
	 * RoomTags.
	 */
	public final static String SHIELD_BOOSTER_ACTIVE = "SHIELD_BOOSTER_ACTIVE";
	public final static String COIN_BOOSTER_ACTIVE = "COIN_BOOSTER_ACTIVE";
	public final static String CARD_BOOSTER_ACTIVE = "CARD_BOOSTER_ACTIVE";
	public final static String SIDE_SHOW_REQUEST = "SIDE_SHOW_REQUEST";

}
