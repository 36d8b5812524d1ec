/*
 * Keeps static state shared across the whole process for the signed-in player and the current
 * room: the WarpClient, coin and match figures, identity, and session flags. handleLeave reads
 * warpClient and ROOM_ID, so both must be set before it is called.
 */
package com.calrelix.player;

import com.beltenor.app42.gaming.multiplayer.client.WarpClient;
import com.calrelix.teenpatti.PlayerFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerContext 
{
	public static WarpClient warpClient;
	public static PlayerFragment currentPlayer;
	
	public static long START_UP_COINS;
	public static long MATCH_WON;
	public static long TOTAL_COINS;
	public static long BOOT_AMOUNT;
	public static long GUEST_COIN;
	public static long TOTAL_MATCH;
	public static long POT_AMOUNT;
	public static long INVITE_COIN;
	public static long kit1;
	public static long kit2;
	public static long kit3;
	public static long kit4;
	public static long kit5;
	public static long PLAYER_RESPONSE_TIME;
	
	public static String PLAYER_OBJECT_ID;
	public static String PLAYER_ID;
	public static String DISPLAY_NAME;
	public static boolean AUTHORIZED;
	public static int DRAWABLE_ID;
	public static String PROFILE_PIC = "";
	public static boolean IS_CONNECTED;
	public static String ROOM_ID = "";
	public static boolean IS_ON_GAME= false;
	public static boolean JOIN_ROOM_DONE;
	public static boolean SHOW_POPUP_DAILYCOINS;
	public static boolean IS_GUEST;
	public static long DAILY_BONUS;
	public static boolean IS_ROOM_CHALLENGE;
	public static String CHALLENGE_ROOM_ID;
	public static boolean IS_CHALLENGED;
	public static boolean HAVE_GIFT;
	public static String EMAIL_ID = "";
	
	public static List<String> CHAT_ITEMS;

	
	
	
	/**
	 * Announces the departure by chat as a JSON message tagged PLAYER_LEFT_ROOM with PLAYER_ID. It
	 * then leaves ROOM_ID, requests the room list, and clears the gift and room-joined flags. If
	 * building the message throws JSONException, every later step, including leaving the room, is
	 * skipped and only the stack trace is printed.
	 */
	public static void handleLeave()
	{
		JSONObject lObject = new JSONObject();
		try 
		{
			lObject.put("TAG", "PLAYER_LEFT_ROOM");
			lObject.put("PLAYER_ID", PLAYER_ID);
			PlayerContext.warpClient.sendChat(lObject.toString());
			PlayerContext.warpClient.leaveRoom(ROOM_ID);
			PlayerContext.warpClient.getAllRooms();
			HAVE_GIFT=false;
			PlayerContext.JOIN_ROOM_DONE=false;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
