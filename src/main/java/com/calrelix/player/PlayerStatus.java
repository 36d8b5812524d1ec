/*
 * Integer codes for a player's state during a hand, numbered 1 to 7, with no code for 0.
 */
package com.calrelix.player;

public class PlayerStatus 
{
	public final static int PLAYER_BLIND_CHAAL = 1;
	public final static int PLAYER_CARD_SEEN = 2;
	public final static int PLAYER_PACKED = 3;
	public final static int PLAYER_LEFT_ROOM = 4;
	public final static int PLAYER_INACTIVE = 5;
	public final static int PLAYER_OUT_OF_COIN = 6;
	public final static int PLAYER_TIME_OUT = 7;
}
