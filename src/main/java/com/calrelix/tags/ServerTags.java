/*
 * Message tags for events such as the winner, betting, side shows and boosters; each value equals
 * its constant name except CARD_BOOSTER_AWARDED.
 */
package com.calrelix.tags;

public class ServerTags {

	public final static String WINNER_PLAYER = "WINNER_PLAYER";
	/**
	 * A key literally named "TAG".
	 */
	public final static String TAG = "TAG";
	public final static String SIDE_SHOW_CARD_SHOW = "SIDE_SHOW_CARD_SHOW";
	public final static String START_NEW_GAME = "START_NEW_GAME";
	public static final String CARDS_INFO = "CARDS_INFO";
	public static final String ROOM_BETTING = "ROOM_BETTING";
	public final static String COLLECT_BOOT_AMOUNT = "COLLECT_BOOT_AMOUNT";
	public static final String PLAYER_STATUS_CHANGE = "PLAYER_STATUS_CHANGE";
	public static final String PLAYER_RESPONDED = "PLAYER_RESPONDED";
	public final static String ROOM_INFO = "ROOM_INFO";
	public final static String CARD_SEEN = "CARD_SEEN";
	public static final String PLAYER_DECLINED_SIDE_SHOW = "PLAYER_DECLINED_SIDE_SHOW";
	public static final String PLAYER_ASKED_FOR_SIDE_SHOW = "PLAYER_ASKED_FOR_SIDE_SHOW";
	public static final String SIDE_SHOW_TRANSFER = "SIDE_SHOW_TRANSFER";
	public static final String PLAYER_ASKED_FOR_SHOW = "PLAYER_ASKED_FOR_SHOW";
	public static final String POT_LIMIT_REACHED = "POT_LIMIT_REACHED";
	public static final String BOOSTER_AWARDED = "BOOSTER_AWARDED";
	/**
	 * Carries the text CARD_BOOSTER_COMPLETE, so code comparing raw strings must match that value,
	 * not the constant's name.
	 */
	public static final String CARD_BOOSTER_AWARDED = "CARD_BOOSTER_COMPLETE";
}
