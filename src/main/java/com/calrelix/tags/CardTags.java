/*
 * Key names for card data and the booster card, each equal to its name.
 */
package com.calrelix.tags;

public class CardTags {
	public final static String CARD_DATA = "CARD_DATA";
	public final static String BOOSTER_CARD = "BOOSTER_CARD";
}
