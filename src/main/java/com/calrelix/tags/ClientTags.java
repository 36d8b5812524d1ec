/*
 * Message tags sent by the client; each value equals its constant name except CARD_PACK_REQUEST.
 */
package com.calrelix.tags;

public class ClientTags {

	public final static String CHAT_SENT = "CHAT_SENT";
	public final static String BET_ACCEPTANCE = "BET_ACCEPTANCE";
	public final static String GAME_REQUEST = "GAME_REQUEST";
	public final static String SIDE_SHOW_ACCEPTANCE = "SIDE_SHOW_ACCEPTANCE";
	public final static String CARD_SHOW_REQUEST = "CARD_SHOW_REQUEST";
	public final static String PLAYER_LEFT_ROOM = "PLAYER_LEFT_ROOM";
	/**
	 * Holds the same string as CARD_SHOW_REQUEST, so the two cannot be told apart by value.
	 */
	public final static String CARD_PACK_REQUEST = "CARD_SHOW_REQUEST";
	public final static String PLAYER_RECEIVED_COINS = "PLAYER_RECEIVED_COINS";
	public final static String BOOSTER_REQUEST = "BOOSTER_REQUEST";
	public final static String CARD_BOOSTER_REQUEST = "CARD_BOOSTER_REQUEST";
	public final static String SEND_GIFT = "SEND_GIFT";
}
