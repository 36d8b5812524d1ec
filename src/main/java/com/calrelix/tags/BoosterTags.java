/*
 * Holds three booster key names and three booster prices as mutable static fields shared app-wide.
 */
package com.calrelix.tags;

public class BoosterTags {
	public static String BOOSTER_NAME = "BOOSTER_NAME";
	public static String CARD_BOOSTER = "CARD_BOOSTER";
	public static String SHIELD_BOOSTER = "SHIELD_BOOSTER";
	public static String COIN_BOOSTER = "COIN_BOOSTER";

	/**
	 * No initializer here, so each price is 0 until assigned.
	 */
	public static long CARD_BOOSTER_PRICE;
	public static long SHIELD_BOOSTER_PRICE;
	public static long COIN_BOOSTER_PRICE;
	
}
