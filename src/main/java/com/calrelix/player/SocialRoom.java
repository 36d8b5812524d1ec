/*
 * Turns JSON chat messages from the multiplayer client into card-game room events and forwards
 * each one to a single static Callback listener. onChatReceived reads the TAG field and hands the
 * parsed object to one private handler per tag. Each handler extracts its fields and calls the
 * matching Callback method, but only if a callback is set. Some handlers also overwrite shared
 * static values in RoomConstants or the instance's active-player count before calling back. Any
 * JSONException is caught and printed, so a malformed message produces no callback.
 */
package com.calrelix.player;

import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.calrelix.tags.BoosterTags;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback and the room reference are static, so every instance sends events to the same
 * listener, and getRoom returns whichever instance was constructed last.
 */
public class SocialRoom {

	/**
	 * Public, so it can be assigned directly as well as through setCallback. While it is null,
	 * messages are still parsed and RoomConstants is still updated, but no events are delivered.
	 */
	public static Callback callback;
	private static SocialRoom socialRoom;
	/**
	 * Written only by playerBetting from TOTAL_ACTIVE_PLAYERS. It is separate from
	 * RoomConstants.TOTAL_ACTIVE_PLAYERS, which nothing in this class writes.
	 */
	private int totalactivePlayers;

	public int getTotalactivePlayers() {
		return totalactivePlayers;
	}

	public void setTotalactivePlayers(int totalactivePlayers) {
		this.totalactivePlayers = totalactivePlayers;
	}

	public static Callback getCallback() {
		return SocialRoom.callback;
	}

	public static SocialRoom getRoom() {
		return socialRoom;
	}

	/**
	 * Each method is called synchronously from onChatReceived, on whatever thread delivers the
	 * chat event, and receives values taken straight from the message fields.
	 */
	public interface Callback {

		void boosterAwarded(String playerId, String roomMessage,
				String boosterName, int boosterCardIndex, Card[] bestCards);

		void playerResponded(String playerId, boolean playerResponded,
				int betAmount, int totalBetAmount, String roomMessage);

		void playerInfoReceived(HashMap<String, PlayerBean> playerInfo,
				String roomMessage);

		void cardInformationReceived(String[] playerIds,
				int[][] playerCardIndex, int[][] bestCardGroup,
				int boosterCard, String roomMessage);

		void winnerFound(String playerId, String roomMessage,
				int totalBetAmount);

		void cardSeenByPlayer(String playerId, String roomMessage);

		void startNewGame(String roomMessage);

		void playerStatusChanged(String playerId, int status, String msg);

		void potLimitReached(String roomMessage, int totalBetAmount, int potAmount);

		void collectBootAmount(String roomMessage, int bootAmount);

		public void roomBetting(String playerId, int betAmount,
				int totalBetAmount, int previousPlayerStatus, String roomMessage);

		void askedForShow(String playerId, String roomMessage);

		void sideShowDeclined(String roomMessage);

		void showRealCardsToPlayer(String playerIdFrom, String playerIdTo,
				String roomMessage);

		void cardBoosterComplete(String playerId, Card[] bestCards);

		void sideShowRequest(String playerIdFrom, String playerIdTo,
				String roomMessage);

		void giftReceived(String playerIdFrom, String playerIdTo, int giftId, boolean isBroadcasted);
		
		void playerSendChat(String playerId, String messageChat);
		
	}
	
	/**
	 * Despite the name, these are mutable statics shared by all code. ROOM_INFO sets the bet,
	 * boot, total-bet and booster prices, while ROOM_BETTING and PLAYER_RESPONDED overwrite only
	 * BET_AMOUNT and TOTAL_BET_AMOUNT.
	 */
	public static class RoomConstants
	{
		 /**
		  * Has no initializer, so it starts at 0 like the others, and this class never assigns it.
		  */
		 public static int PLAYER_RESPONSE_TIME;               //this is player response time
		 public static int BOOT_AMOUNT = 0;                    // boot amount 
		 public static int BET_AMOUNT = 0;                     // bet amount
		 public static int POT_AMOUNT = 0;                     // pot amount
		 public static int TOTAL_ACTIVE_PLAYERS = 0;           // number of active players
		 public static int TOTAL_BET_AMOUNT = 0;               // total bet amount
		 public static int CARD_BOOSTER_PRICE = 0;             // card booster price
		 public static int COIN_BOOSTER_PRICE = 0;             // coin booster price
		 public static int SHIELD_BOOSTER_PRICE = 0;           // shield booster price
		
	}

	/**
	 * Every construction replaces the static reference, so earlier instances stop being reachable
	 * through getRoom.
	 */
	public SocialRoom() {
		socialRoom = this;
	}

	public static void setCallback(Callback callback) {
		SocialRoom.callback = callback;
	}

	/**
	 * The message text must be a JSON object with a TAG string. A missing TAG throws and is caught
	 * below, and an unrecognised tag falls to default and is ignored.
	 */
	public void onChatReceived(ChatEvent event) {
		String inputString = event.getMessage();
		try {
			JSONObject inputJson = new JSONObject(inputString);

			String tag = inputJson.getString("TAG");

			switch (tag) {
			case "PLAYER_STATUS_CHANGE":
				handlePlayerStatusChange(inputJson);
				break;
			case "PLAYER_DECLINED_SIDE_SHOW":
				handleSideShowDeclined(inputJson);
				break;
			case "SIDE_SHOW_CARD_SHOW":
				handleSideShowCardShow(inputJson);
				break;
			case "SIDE_SHOW_TRANSFER":
				System.out.println("side show received ");
				handleSideShowTransfer(inputJson);
				break;
			case "ROOM_BETTING":
				playerBetting(inputJson);
				break;
			case "CARDS_INFO":
				playerCardInfo(inputJson);
				break;
			case "CARD_SEEN":
				handleCardSeen(inputJson);
				break;
			case "WINNER_PLAYER":
				handleWinnerPlayer(inputJson);
				break;
			case "PLAYER_RESPONDED":
				handlePlayerResponse(inputJson);
				break;
			case "ROOM_INFO":
				handleRoomData(inputJson);
				break;
			case "START_NEW_GAME":
				handleNewGame(inputJson);
				break;
			case "CARD_BOOSTER_COMPLETE":
				handleCardBosterComplete(inputJson);
				break;
			case "CHAT_SENT":
				handleClientChat(inputJson);
				break;
			case "POT_LIMIT_REACHED":
				handlePotLimitReached(inputJson);
				break;
			case "BOOSTER_AWARDED":
				handleBoosterAward(inputJson);
				break;
			// Both the side-show and the show request go to the same handler and the same
			// askedForShow callback, so the listener gets no indication of which tag arrived.
			case "PLAYER_ASKED_FOR_SIDE_SHOW":
				handlAskedForShow(inputJson);
				break;
			case "PLAYER_ASKED_FOR_SHOW":
				handlAskedForShow(inputJson);
				break;
			case "SEND_GIFT":
				handleGift(inputJson);
				break;
			case "COLLECT_BOOT_AMOUNT":
				collectBootAmount(inputJson);
				break;
			default:
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * RECEIVER_ID is read only when SEND_TO_ALL is false. For a broadcast, such as SEND_TO_ALL
	 * true, the call is giftReceived(sender, null, giftId, true), so the listener must accept a
	 * null recipient.
	 */
	private void handleGift(JSONObject inputJson) {
		try {
			String playerIdFrom = inputJson.getString("SENDER_ID");
			boolean sendToAll = inputJson.getBoolean("SEND_TO_ALL");
			String playerIdTo = null;
			if (!sendToAll) {
				playerIdTo = inputJson.getString("RECEIVER_ID");
			}
			int giftId = inputJson.getInt("GIFT_ID");
			if (callback != null)
                callback.giftReceived(playerIdFrom, playerIdTo, giftId, sendToAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards a player's chat text. Unlike most other handlers, it reads no ROOM_MESSAGE field.
	 */
	private void handleClientChat(JSONObject inputJson) {
		try {
			String senderId = inputJson.getString("PLAYER_ID");
			String message = inputJson.getString("CHAT_MESSAGE");
			
			if(callback != null)
				callback.playerSendChat(senderId, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes POT_AMOUNT only to the listener; RoomConstants.POT_AMOUNT is left unchanged.
	 */
	private void handlePotLimitReached(JSONObject inputJson) {
		try {
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			int totalBetAmount = inputJson.getInt("TOTAL_BET_AMOUNT");
			int potAmount = inputJson.getInt("POT_AMOUNT");
			if (callback != null)
				callback.potLimitReached(roomMessage, totalBetAmount, potAmount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleSideShowDeclined(JSONObject inputJson) {
		try {
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.sideShowDeclined(roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handlAskedForShow(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.askedForShow(playerId, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires when side-show cards are revealed between two players, mapped to
	 * showRealCardsToPlayer.
	 */
	private void handleSideShowCardShow(JSONObject inputJson) {
		try {
			String playerIdFrom = inputJson.getString("SIDE_SHOW_FROM_ID");
			String playerIdTo = inputJson.getString("SIDE_SHOW_TO_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.showRealCardsToPlayer(playerIdFrom, playerIdTo,
						roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PLAYER_STATUS is passed on as a raw int, and its meaning is left to the listener.
	 */
	private void handlePlayerStatusChange(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			int playerStatus = inputJson.getInt("PLAYER_STATUS");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.playerStatusChanged(playerId, playerStatus, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A side-show request from one player to another, mapped to sideShowRequest. It reads the same
	 * three fields as handleSideShowCardShow.
	 */
	private void handleSideShowTransfer(JSONObject inputJson) {
		try {
			String playerIdFrom = inputJson.getString("SIDE_SHOW_FROM_ID");
			String playerIdTo = inputJson.getString("SIDE_SHOW_TO_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.sideShowRequest(playerIdFrom, playerIdTo, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always builds exactly three cards from the first three entries of BEST_CARD_GROUP. A shorter
	 * array makes getInt throw, so no callback fires, and any extra entries are ignored.
	 */
	private void handleCardBosterComplete(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			JSONArray bestCardIndex = inputJson.getJSONArray("BEST_CARD_GROUP");
			Card[] bestCards = new Card[3];
			for (int i=0; i<bestCards.length; i++) {
				Card card = new Card();
				card.setCardIndex(bestCardIndex.getInt(i));
				bestCards[i] = card;
			}
			
			if (callback != null)
				callback.cardBoosterComplete(playerId, bestCards);
		} catch (JSONException ex) {
			// Prints only the exception message instead of a stack trace.
			System.out.println("exception " + ex.getMessage());
		}

	}

	/**
	 * A BOOSTER_CARD of -1 means no card was awarded, so bestCards stays null and BEST_CARD_GROUP
	 * is not read. Otherwise, for example, BOOSTER_CARD 5 with group [10,11,12] yields three Card
	 * objects with indexes 10, 11 and 12.
	 */
	private void handleBoosterAward(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			int boosterCardIndex = inputJson
					.getInt("BOOSTER_CARD");
			// The key comes from BoosterTags and not a literal, so the wire name is defined there.
			String boosterName = inputJson.getString(BoosterTags.BOOSTER_NAME);
			Card []bestCards = null;
			if(boosterCardIndex!=-1)
			{
				bestCards = new Card[3];
				JSONArray bestCardIndex = inputJson.getJSONArray("BEST_CARD_GROUP");
				for (int i = 0; i < bestCards.length; i++) {
					Card card = new Card();
					card.setCardIndex(bestCardIndex.getInt(i));
					bestCards[i] = card;
				}
			}
			if (callback != null)
				callback.boosterAwarded(playerId, roomMessage, boosterName,
						boosterCardIndex, bestCards);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	private void handleNewGame(JSONObject inputJson) {
		try {
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.startNewGame(roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleWinnerPlayer(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			int totalBetAmount = inputJson.getInt("TOTAL_BET_AMOUNT");
			if (callback != null)
				callback.winnerFound(playerId, roomMessage, totalBetAmount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCardSeen(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			if (callback != null)
				callback.cardSeenByPlayer(playerId, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the shared totals before calling back, so the listener reads current values from
	 * RoomConstants. The writes happen even when no callback is set.
	 */
	private void handlePlayerResponse(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			int totalBetAmount = inputJson
					.getInt("TOTAL_BET_AMOUNT");
			int betAmount = inputJson.getInt("BET_AMOUNT");
			boolean playerResponded = inputJson.getBoolean("ACCEPTANCE");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			// Reached only after all five fields have parsed, so a bad message leaves the shared
			// totals untouched.
			RoomConstants.TOTAL_BET_AMOUNT = totalBetAmount;
			RoomConstants.BET_AMOUNT = betAmount;
			if (callback != null)
				callback.playerResponded(playerId, playerResponded, betAmount,
						totalBetAmount, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every field is read before any shared state changes. A missing PREVIOUS_PLAYER_STATUS
	 * therefore leaves totals and active-player count unchanged, while a missing
	 * TOTAL_ACTIVE_PLAYERS throws before the RoomConstants writes.
	 */
	private void playerBetting(JSONObject inputJson) {
		try {
			String playerId = inputJson.getString("PLAYER_ID");
			int totalBetAmount = inputJson
					.getInt("TOTAL_BET_AMOUNT");
			int betAmount = inputJson.getInt("BET_AMOUNT");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			// Passed to roomBetting as previousPlayerStatus, unchanged.
			int previousPlayerStstus = inputJson.getInt("PREVIOUS_PLAYER_STATUS");
			totalactivePlayers= inputJson.getInt("TOTAL_ACTIVE_PLAYERS");
			RoomConstants.TOTAL_BET_AMOUNT = totalBetAmount;
			RoomConstants.BET_AMOUNT = betAmount;
			if (callback != null)
				callback.roomBetting(playerId, betAmount, totalBetAmount,
						previousPlayerStstus, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// push based message received for player information
	private void handleRoomData(JSONObject jsonObject) {
		try {
			// Built fresh on every ROOM_INFO message, so the listener gets a full snapshot and not
			// a delta.
			HashMap<String,PlayerBean> currentRoomData=new HashMap<>();
			JSONArray playerArray = jsonObject.getJSONArray("ROOM_DATA");
			// Room-wide values are written before the player loop. If a later player entry fails
			// to parse, these stay updated, but playerInfoReceived is not called.
			RoomConstants.BET_AMOUNT = jsonObject.getInt("BET_AMOUNT");
			RoomConstants.BOOT_AMOUNT = jsonObject.getInt("BOOT_AMOUNT");
			RoomConstants.TOTAL_BET_AMOUNT = jsonObject.getInt("TOTAL_BET_AMOUNT");
			RoomConstants.CARD_BOOSTER_PRICE = jsonObject.getInt("CARD_BOOSTER_PRICE");
			RoomConstants.COIN_BOOSTER_PRICE = jsonObject.getInt("COIN_BOOSTER_PRICE");
			RoomConstants.SHIELD_BOOSTER_PRICE = jsonObject.getInt("SHIELD_BOOSTER_PRICE");
			
			String roomMessage = jsonObject.getString("ROOM_MESSAGE");
			// Every listed field is required on every player. One missing or wrongly typed field
			// aborts the whole message.
			for (int i = 0; i < playerArray.length(); i++) {
				PlayerBean playerBean = new PlayerBean();
				JSONObject player = playerArray.getJSONObject(i);
				String displayName = player.getString("DISPLAY_NAME");
				int totalCoins = player.getInt("TOTAL_COINS");
				String playerId = player.getString("PLAYER_ID");
				int totalMatches = player.getInt("TOTAL_MATCHES");
				int playerStatus = player.getInt("PLAYER_STATUS");
				Boolean is_guest = player.getBoolean("IS_GUEST");
				String profilePic = player.getString("PROFILE_PIC");
				int tablePos = player.getInt("TABLE_POS");
				Boolean is_fake = player.getBoolean("IS_FAKE");
			    JSONArray cardArray = player.getJSONArray("CARD_PLAYER_ARRAY");
			    // Sized from CARD_PLAYER_ARRAY's length and not fixed at three as in the booster
			    // handlers. An empty array gives a player zero cards.
			    Card []cardArrayindex = new Card[cardArray.length()];
			    for (int j = 0; j < cardArrayindex.length; j++) {
				Card card = new Card();
				card.setCardIndex(cardArray.getInt(j));
				cardArrayindex[j] = card;
			}
			    playerBean.setCardPlayerArray(cardArrayindex);
			    boolean shieldBoosterStatus= player.getBoolean("SHIELD_BOOSTER_ACTIVE");
				boolean coinBoosterStatus=player.getBoolean("COIN_BOOSTER_ACTIVE");
				boolean cardBoosterStatus=player.getBoolean("CARD_BOOSTER_ACTIVE");
				playerBean.setDisplayName(displayName);
			playerBean.setTotalCoins(totalCoins);
			playerBean.setPlayerId(playerId);
			playerBean.setProfilePic(profilePic);
			playerBean.setPlayerStatus(playerStatus);
			playerBean.setFake(is_fake);
			playerBean.setGuest(is_guest);
			playerBean.setTotalMatches(totalMatches);
			playerBean.setCoinBoosterStatus(coinBoosterStatus);
			playerBean.setCardBoosterStatus(cardBoosterStatus);
			playerBean.setShieldBoosterStatus(shieldBoosterStatus);
			playerBean.setTablePos(tablePos);
			playerBean.setProfilePic(profilePic);
			playerBean.setOnChall(player.getBoolean("ON_CHAAL"));
			playerBean.setOnSideShow(player.getBoolean("ON_SIDE_SHOW"));
			// Keyed by PLAYER_ID, so if two entries share an id, the later one replaces the
			// earlier.
			currentRoomData.put(playerId, playerBean);
		}
		if (callback != null)
                    callback.playerInfoReceived(currentRoomData, roomMessage);
		} catch (JSONException e) {
                // Prints only the message, so the failing field is shown but not the stack.
                System.out.println("Exception " + e.getMessage());
                }

	}

	/**
	 * Builds parallel arrays indexed by position in CARD_DATA, where playerIds[i], cardIndexes[i]
	 * and bestCardIndexs[i] describe the same player.
	 */
	private void playerCardInfo(JSONObject inputJson) {
		try {
			JSONArray cardData = inputJson.getJSONArray("CARD_DATA");
			String roomMessage = inputJson.getString("ROOM_MESSAGE");
			String[] playerIds = new String[cardData.length()];
			// Rows start with length 3 but are replaced below by arrays sized from the JSON, so
			// row lengths follow the message.
			int[][] cardIndexes = new int[cardData.length()][3];
			int[][] bestCardIndexs = new int[cardData.length()][3];
			// Stays -1 when CARD_DATA is empty, which the listener receives as the booster value.
			int boosterCardIndex = -1;
			for (int i = 0; i < cardData.length(); i++) {
				JSONObject playerCardDetail = cardData.getJSONObject(i);
				playerIds[i] = playerCardDetail.getString("PLAYER_ID");
				JSONArray playerCardArray = playerCardDetail
						.getJSONArray("CARD_PLAYER_ARRAY");
				cardIndexes[i] = new int[playerCardArray.length()];
				for (int j = 0; j < playerCardArray.length(); j++) {
					cardIndexes[i][j] = playerCardArray.getInt(j);
				}
				// The best card group is read as well; it is used when
				// a booster occurs.
				JSONArray bestCardArray = playerCardDetail
						.getJSONArray("BEST_CARD_GROUP");
				bestCardIndexs[i] = new int[bestCardArray.length()];
				for (int j = 0; j < bestCardArray.length(); j++) {
					bestCardIndexs[i][j] = bestCardArray.getInt(j);
				}

				// Overwritten on each iteration, so only the last player's value reaches the
				// callback. For example, entries with 4 then -1 pass -1.
				boosterCardIndex = playerCardDetail.getInt("BOOSTER_CARD");
			}

			if (callback != null)
				callback.cardInformationReceived(playerIds, cardIndexes,
						bestCardIndexs, boosterCardIndex, roomMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes BOOT_AMOUNT to the listener only; RoomConstants.BOOT_AMOUNT is set solely by
	 * ROOM_INFO.
	 */
	private void collectBootAmount(JSONObject inputJson) {
		try {
			String roomMessgage = inputJson.getString("ROOM_MESSAGE");
			int bootAmount = inputJson.getInt("BOOT_AMOUNT");
			if (callback != null)
				callback.collectBootAmount(roomMessgage, bootAmount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
