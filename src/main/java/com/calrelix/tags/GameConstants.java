/*
 * Keys for game settings and booster prices, plus a request code for opening the invite screen.
 */
package com.calrelix.tags;

public class GameConstants {
	public final static String POT_AMOUNT = "POT_AMOUNT";
	public final static String BOOT_AMOUNT = "BOOT_AMOUNT";
	public final static String PLAYER_RESPONSE_TIME = "PLAYER_RESPONSE_TIME";
	public final static String GUEST_COIN = "GUEST_COIN";
	public final static String START_UP_COINS = "START_UP_COINS";
	public final static String DAILY_BONUS = "DAILY_BONUS";
	public final static String INVITE_COIN = "INVITE_COIN";
	/**
	 * An activity request code, not a key; it differs from 10001 in CoinPurchase, so invite
	 * results are not taken by the billing helper.
	 */
	public static final int INVITEPOPUP = 5;
	
	//Booster Prices
	public final static String CARD_BOOSTER_PRICE = "CARD_BOOSTER_PRICE";
	public final static String SHIELD_BOOSTER_PRICE = "SHIELD_BOOSTER_PRICE";
	public final static String COIN_BOOSTER_PRICE = "COIN_BOOSTER_PRICE";
}
