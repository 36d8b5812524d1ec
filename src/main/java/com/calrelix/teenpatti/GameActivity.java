/*
 * Runs the table screen of a card game. It takes room events through the SocialRoom callbacks,
 * gives each player id one of five seat fragments, and updates the room message, timers, chips,
 * cards, chat, gifts and sounds to match. onCreate wires the views and fragments, makes itself the
 * room callback and sends the local player's profile as a GAME_REQUEST chat message. The static
 * activePlayerHashMap is the lookup most callbacks use: playerInfoReceived fills it and
 * playerStatusChanged removes players who leave. Card dealing and gift flights each collect
 * translate animations, start the first one, and start the rest one at a time from each
 * animation's end listener using a shared counter.
 */
package com.calrelix.teenpatti;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heyzap.sdk.ads.InterstitialAd;
import com.calrelix.challenge.Challenge;
import com.calrelix.player.Card;
import com.calrelix.player.PlayerBean;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.PlayerStatus;
import com.calrelix.player.SocialRoom;
import com.calrelix.player.SocialRoom.RoomConstants;
import com.calrelix.tags.BoosterTags;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the room callback, the click listener for the two help bookmarks, and a PopUp callback;
 * most callbacks post their view changes through runOnUiThread.
 */
public class GameActivity extends FragmentActivity implements SocialRoom.Callback,
		View.OnClickListener,
		PopUp.Callback {
	/**
	 * player1 to player4 show the other seats and currentPlayer shows the local user;
	 * playerInfoReceived picks among them by each player's seat offset from the local player.
	 */
	private PlayerFragment player1, player2, player3, player4, currentPlayer;
	/**
	 * Maps a player id to the seat fragment that shows that player; it is static and public, and
	 * each onCreate replaces it with a new empty map.
	 */
	public static HashMap<String, PlayerFragment> activePlayerHashMap;
	public static PopUpFragment betPopUp;
	public static RelativeLayout centerChip;
	public static TextView centerChipText;
	private TextView roomMessageText;
	private ImageView distributeCardImage;
	private RelativeLayout tableLayout;
	/**
	 * Collects the card-dealing animations that giveCards builds; playerInfoReceived replaces it
	 * with an empty set before each deal.
	 */
	AnimationSet animationSet;
	/**
	 * Index into animationsList of the card flight now playing; each flight's end listener
	 * increments it and starts the next one.
	 */
	private int currentAnimation;
	List<Animation> animationsList;
	/**
	 * Each sound is replaced through nextSound before it plays and released in onDestroy.
	 */
	private MediaPlayer distributionSound, soundclapping, soundcasino_chips;
	private boolean playingSound;
	public static GameActivity mThis;
	private PopUp popup;
	private boolean isRoomInfoReceived;
	private PlayerPreferences playerPrefrences;
	/**
	 * False until volumeStatus is called, so the chips and clapping sounds stay off and the deal
	 * sound plays at volume 0 until then.
	 */
	private boolean volumeStatus;
	private RelativeLayout helplayout;
	private DrawerLayout drawerLayout;
	private RelativeLayout drawerHelp, drawerChallenge;
	private ImageView booster_bookmark, closeDrawer, cards_bookmark ,changeHelpImage;
	private BroadcastReceiver  challengeReceiver;

	private SendChat sendChat;
	private String displayName;
	/**
	 * Lines of the form "name: message", appended by playerSendChat and copied into the chat
	 * drawer by showUserChat.
	 */
	private ArrayList<String> chatList;
	private HashMap<String, List<String>> chatMap;
	private SettingFragment settingFragment;
	private RelativeLayout drawerListViewLayout;
	/**
	 * Per-seat image views that carry a gift from sender to receiver; getFragments hands each one
	 * to its seat fragment.
	 */
	private ImageView player1gift, player2gift, player3gift, player4gift,currentPlayergift;
	private AnimationSet giftAnimation;
	/**
	 * Flights built by sendGift for one giftReceived event, played one after another;
	 * giftAnimationCount is the index of the flight now playing.
	 */
	private ArrayList<Animation> giftanimations;
	private int giftAnimationCount;
	private Challenge challenge ;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which throws if a window feature
		// is requested after the content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_game);
		// Static reference to the most recently created instance.
		mThis = this;
		sendChat = new SendChat(this);
		challenge = new Challenge(this);
		// The challenge and chat helpers bind to their drawer panes, which must exist in
		// activity_game.
		challenge.onCreateView(findViewById(R.id.drawerChallenge));
		sendChat.onCreateView(findViewById(R.id.drawerListViewLayout));
		activePlayerHashMap = new HashMap<String, PlayerFragment>();
		chatMap = new HashMap<String, List<String>>();
		chatList = new ArrayList<String>();
		tableLayout = (RelativeLayout) findViewById(R.id.tableLayout);
		centerChip = (RelativeLayout) findViewById(R.id.centerChip);
		// The gift views and tableLayout are looked up before getFragments, because getFragments
		// passes them to the seat fragments.
		player1gift = (ImageView) findViewById(R.id.player1gift);
		player2gift = (ImageView) findViewById(R.id.player2gift);
		player3gift = (ImageView) findViewById(R.id.player3gift);
		player4gift = (ImageView) findViewById(R.id.player4gift);
		currentPlayergift = (ImageView) findViewById(R.id.currentPlayergift);
		getFragments();
		centerChipText = (TextView) findViewById(R.id.centerChipText);
		roomMessageText = (TextView) findViewById(R.id.roomMessageText);
		distributeCardImage = (ImageView) findViewById(R.id.distributingCard);
		// The callback is set before the request below is sent, so room events that answer it can
		// reach this activity.
		SocialRoom.setCallback(this);
		sendUserDataToServer();
		popup = new PopUp(this, this);
		playerPrefrences = new PlayerPreferences(this);
		
		helplayout = (RelativeLayout) findViewById(R.id.helpLayout);
		booster_bookmark = (ImageView) findViewById(R.id.booster_bookmark);
		closeDrawer = (ImageView) findViewById(R.id.closeDrawer);
		cards_bookmark = (ImageView) findViewById(R.id.cards_bookmark);
		changeHelpImage = (ImageView) findViewById(R.id.changeHelpImage);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerHelp = (RelativeLayout) findViewById(R.id.drawerHelp);
		drawerChallenge = (RelativeLayout) findViewById(R.id.drawerChallenge);
		drawerListViewLayout = (RelativeLayout) findViewById(R.id.drawerListViewLayout);
		
		booster_bookmark.setOnClickListener(this);
		cards_bookmark.setOnClickListener(this);
		// Only builds the challenge receiver; onStart registers it and onStop unregisters it.
		createReceivers();
	}
	
	/**
	 * This function is used to create BroadCastReceivers for Push Notification
	 */
	private void createReceivers() {
		// Created on the main thread in onCreate, so the delayed pop-up below runs on the UI
		// thread.
		handler = new Handler();
		challengeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				// The intent's extras are read when the runnable runs, one second after the
				// broadcast, and then passed to the notification pop-up.
				handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String PUSH_TYPE = intent.getStringExtra("PUSH_TYPE");
								String ROOM_ID = intent.getStringExtra("ROOM_ID");
								String MESSAGE = intent.getStringExtra("MESSAGE");
								String FROM_USER = intent.getStringExtra("FROM_USER");
								popup.ShowNotificationPoPUp(GameActivity.this, PUSH_TYPE, ROOM_ID, MESSAGE, FROM_USER);
							}}, 1000);
			}
		};
	}
	/**
	 * Looks up the five seat fragments, the bet pop-up and the settings fragment from the layout.
	 * It gives each seat its gift image and the table layout with a seat number from 1 to 5, the
	 * local seat being 5, and publishes the local seat through PlayerContext.currentPlayer.
	 */
	private void getFragments() {
		player1 = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.player1);
		player2 = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.player2);
		player3 = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.player3);
		player4 = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.player4);
		currentPlayer = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.currentPlayer);
		player1.setMovingGift(player1gift);
		player2.setMovingGift(player2gift);
		player3.setMovingGift(player3gift);
		player4.setMovingGift(player4gift);
		currentPlayer.setMovingGift(currentPlayergift);
		betPopUp = (PopUpFragment) getSupportFragmentManager()
				.findFragmentById(R.id.betPopUp);
		PlayerContext.currentPlayer = currentPlayer;
		settingFragment = (SettingFragment) getSupportFragmentManager()
				.findFragmentById(R.id.settingFragment);
		player1.setChipLayout(tableLayout, 1);
		player2.setChipLayout(tableLayout, 2);
		player3.setChipLayout(tableLayout, 3);
		player4.setChipLayout(tableLayout, 4);
		currentPlayer.setChipLayout(tableLayout, 5);
		currentPlayer.timer.isCurrentPlayer = true;

	}

	/**
	 * Sends the local profile from PlayerContext as a JSON string through warpClient.sendChat. If
	 * a put throws JSONException, the trace is printed and nothing is sent.
	 */
	private void sendUserDataToServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MATCHES_WON",
					PlayerContext.MATCH_WON);
			jsonObject.put("TOTAL_MATCHES",
					PlayerContext.TOTAL_MATCH);
			jsonObject.put("DISPLAY_NAME",
					PlayerContext.DISPLAY_NAME);
			jsonObject.put("TAG", "GAME_REQUEST");
			jsonObject.put("PLAYER_ID",
					PlayerContext.PLAYER_ID);
			jsonObject.put("TOTAL_COINS",
					PlayerContext.TOTAL_COINS);
			jsonObject.put("PROFILE_PIC",
					PlayerContext.PROFILE_PIC);
			jsonObject.put("IS_GUEST", PlayerContext.IS_GUEST);
			jsonObject.put("PLAYER_OBJECT_ID",
					PlayerContext.PLAYER_OBJECT_ID);
			PlayerContext.warpClient.sendChat(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void playerInfoReceived(
			final HashMap<String, PlayerBean> currentRoomData,
			final String roomMessage) {
		// Dealing for the next round starts from an empty animation set and index 0.
		animationSet = new AnimationSet(this, null);
		currentAnimation = 0;
		PlayerBean currentPlayerBean = currentRoomData
				.get(PlayerContext.PLAYER_ID);
		// Seats are laid out only once the local player is present in the data, since every offset
		// is measured from the local player's table position.
		if (currentPlayerBean != null) {
			int currentPlayerTablePos = currentPlayerBean.getTablePos();
			Set<Entry<String, PlayerBean>> entrySet = currentRoomData
					.entrySet();
			Iterator<Entry<String, PlayerBean>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				PlayerFragment player = null;
				Entry<String, PlayerBean> keyValue = iterator.next();
				PlayerBean playerBean = keyValue.getValue();
				// seat offset relative to the current player decides the fragment
				switch (playerBean.getTablePos() - currentPlayerTablePos) {
				case -4:
				case 1:
					player = player3;
					break;
				case -3:
				case 2:
					player = player1;
					break;
				case 0:
					player = currentPlayer;
					break;
				case -2:
				case 3:
					player = player2;
					break;
				case -1:
				case 4:
					player = player4;
					break;
				}
				player.setPlayerBean(playerBean, true);
				// Keyed by player id, so a player seen again replaces the earlier fragment for
				// that id.
				activePlayerHashMap.put(playerBean.getPlayerId(), player);
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					roomMessageText.setText(roomMessage);
				}
			});
		}
	}

	@Override
	public void collectBootAmount(final String roomMessage, final int bootAmount) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (volumeStatus) {
					soundcasino_chips = nextSound(soundcasino_chips, getBaseContext(), R.raw.casino_chips);
					soundcasino_chips.start();
				}
				roomMessageText.setText(roomMessage);
				Set<Entry<String, PlayerFragment>> set = activePlayerHashMap
						.entrySet();
				Iterator<Entry<String, PlayerFragment>> iterator = set
						.iterator();
				while (iterator.hasNext()) {
					PlayerFragment player;
					Entry<String, PlayerFragment> entry;
					// The lock covers only each next() call; it is taken on the map itself, the
					// lock playerStatusChanged holds while it removes a player.
					synchronized (activePlayerHashMap) {
						entry = iterator.next();
					}
					player = entry.getValue();
					// Only blind and seen players pay the boot. Packed, left, out-of-coins and
					// timed-out players are handled in playerStatusChanged.
					if (player.getPlayerBean().getPlayerStatus() < PlayerStatus.PLAYER_PACKED) {
						// The total grows by BET_AMOUNT for each paying player, while each seat is
						// given bootAmount. For example, three paying players with BET_AMOUNT 10
						// add 30.
						RoomConstants.TOTAL_BET_AMOUNT += RoomConstants.BET_AMOUNT;
						player.giveCoin(bootAmount);
					}
				}
			}
		});
	}

	/**
	 * Builds a 300 ms flight from initialView's centre to finalView's centre and adds it to
	 * animationSet without starting it; cardInformationReceived orders and starts the flights.
	 * Both views must already be measured and laid out for the positions to be right.
	 */
	public void giveCards(final View initialView, View finalView,
			final PlayerFragment player, final int arrayIndex,
			final int cardIndex) {
		initialView.setVisibility(View.VISIBLE);
		int[] initialVieworiginalPos = new int[2];
		int[] finalViewOriginalPos = new int[2];
		initialView.getLocationOnScreen(initialVieworiginalPos);
		finalView.getLocationOnScreen(finalViewOriginalPos);
		// The start and end points are each view's centre: its left edge plus half its width and
		// its top plus half its height.
		int fromX = initialVieworiginalPos[0] + initialView.getMeasuredWidth()
				/ 2;
		int fromY = initialVieworiginalPos[1] + initialView.getMeasuredHeight()
				/ 2;
		int toX = finalViewOriginalPos[0] + finalView.getMeasuredWidth() / 2;
		int toY = finalViewOriginalPos[1] + finalView.getMeasuredHeight() / 2;

		// For example, an initial view at (100,200) sized 40x60 has its centre at (120,230), and a
		// final view at (300,50) sized 80x80 has its centre at (340,90). The flight then moves by
		// (220,-140) pixels from the view's own place.
		int finalChangeX = toX - fromX;
		int finalChangeY = toY - fromY;
		final TranslateAnimation anim = new TranslateAnimation(0,
				finalChangeX, 0, finalChangeY);
		anim.setDuration(300);
		// Without fill-after, the dealing image jumps back to its start when each flight ends,
		// ready to fly the next card.
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the last flight ends, the dealing image is hidden and the looping deal
				// sound is stopped.
				currentAnimation++;
				if (currentAnimation < animationsList.size()) {
					distributeCardImage
							.startAnimation(animationsList.get(currentAnimation));
				} else {
					initialView.setVisibility(View.INVISIBLE);
					playingSound = false;
					distributionSound.stop();
				}
				// The listener belongs to this animation object, so reordering the list later
				// changes only when the card is placed, not which card or seat it goes to.
				Card card = new Card();
				card.setCardIndex(cardIndex);
				if (player != null) {
					try {
						player.setCard(arrayIndex, card, player.getPlayerId());
					} catch (NullPointerException e) {

					}

				}
			}
		});
		animationSet.addAnimation(anim);
	}

	@Override
	public void roomBetting(final String playerId, final int betAmount,
			final int totalbetAmount, final int previousPlayerStatus,
			final String roomMessage) {
		// For the local player, the timer starts and the bet pop-up gets the amounts and the
		// previous status. For anyone else, only that seat's timer starts, and only if the seat is
		// known.
		setRoomMessage(roomMessage);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (PlayerContext.PLAYER_ID.equals(playerId)) {
					currentPlayer.startTimer();
					betPopUp.roomBetting(betAmount, totalbetAmount,
							previousPlayerStatus);
				} else {
					if (activePlayerHashMap.containsKey(playerId)) {
						PlayerFragment playerFragment = activePlayerHashMap
								.get(playerId);
						playerFragment.startTimer();
					}
				}
			}
		});
	}

	@Override
	public void playerResponded(final String playerId,
			final boolean playerResponded, final int roomBet,
			final int totalBetAmount, final String roomMessage) {
		setRoomMessage(roomMessage);
		// The chips sound plays on the calling thread, while the seat updates are posted to the UI
		// thread.
		if (volumeStatus) {
			soundcasino_chips = nextSound(soundcasino_chips, getBaseContext(), R.raw.casino_chips);
			soundcasino_chips.start();
		}
		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (activePlayerHashMap.containsKey(playerId)) {
					PlayerFragment player = activePlayerHashMap.get(playerId);
					// A player who responded has the timer stopped and the room bet moved as
					// coins; otherwise the seat's view is dimmed to half opacity.
					if (playerResponded) {
						player.stopTimer();
						player.giveCoin(roomBet);
					} else {
						player.getView().setAlpha(0.5f);

					}
				}
			}
		});

	}

	@Override
	public void cardSeenByPlayer(final String playerId, final String roomMessage) {
		setRoomMessage(roomMessage);
		if (activePlayerHashMap.containsKey(playerId))
			activePlayerHashMap.get(playerId).cardseen();
		if (volumeStatus) {
			soundcasino_chips = nextSound(soundcasino_chips, getBaseContext(), R.raw.casino_chips);
			soundcasino_chips.start();
		}
	}

	@Override
	public void winnerFound(final String playerId, final String roomMessage,
			final int totalbetAmount) {
		setRoomMessage(roomMessage);
		if (volumeStatus) {
			soundclapping = nextSound(soundclapping, getBaseContext(), R.raw.clapping);
			soundclapping.start();
		}
		// When the winner is not in the map, only the message and the clapping sound happen.
		// Otherwise all five timers stop, all five seats reveal their cards and the winner gets
		// the pot and the animation.
		if (activePlayerHashMap.containsKey(playerId)) {
			PlayerFragment winnerPlayer = activePlayerHashMap.get(playerId);
			winnerPlayer.showCoinAward(totalbetAmount);
			player1.showRealCards();
			player1.stopTimer();
			player2.stopTimer();
			player3.stopTimer();
			player4.stopTimer();
			currentPlayer.stopTimer();
			player2.showRealCards();
			player3.showRealCards();
			player4.showRealCards();
			currentPlayer.showRealCards();
			winnerPlayer.showWinnerAnimation();
		}
	}

	@Override
	public void startNewGame(final String roomMessage) {
		setRoomMessage(roomMessage);
		player1.startNewGame();
		player2.startNewGame();
		player3.startNewGame();
		player4.startNewGame();
		currentPlayer.startNewGame();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				centerChipText.setText("0");
			}
		});
	}

	/**
	 * Checks the seats in the fixed order player1 to player4 and then currentPlayer, and returns
	 * the first whose id matches, or null. playerId must not be null.
	 */
	public PlayerFragment comparePlayerId(String playerId) {
		if (playerId.equals(player1.getPlayerId()))
			return player1;
		else if (playerId.equals(player2.getPlayerId()))
			return player2;
		else if (playerId.equals(player3.getPlayerId()))
			return player3;
		else if (playerId.equals(player4.getPlayerId()))
			return player4;
		else if (playerId.equals(currentPlayer.getPlayerId()))
			return currentPlayer;
		else
			return null;
	}

	@Override
	public void boosterAwarded(final String playerId, final String roomMessage,
			final String boosterName, final int boosterCardIndex,
			Card[] bestCards) {
		// A booster card index of -1 changes nothing except the room message.
		if (boosterCardIndex == -1) {

		} else {
			if (playerId.equals(PlayerContext.PLAYER_ID)) {
				Card card = new Card();
				card.setCardIndex(boosterCardIndex);
				// The awarded card and the best cards go to the local card booster fragment.
				currentPlayer.getBoosterFragment().getCardBoosterFragment()
						.cardAwarded(card, bestCards);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The price chosen by booster name goes to giveCoin; a name that matches
						// none of the three boosters passes 0.
						int amountTodeduct = 0;
						if (boosterName.equals(BoosterTags.CARD_BOOSTER)) {
							amountTodeduct = RoomConstants.CARD_BOOSTER_PRICE;
						} else if (boosterName.equals(BoosterTags.COIN_BOOSTER)) {
							amountTodeduct = RoomConstants.COIN_BOOSTER_PRICE;
						} else if (boosterName.equals(BoosterTags.SHIELD_BOOSTER)) {
							amountTodeduct = RoomConstants.SHIELD_BOOSTER_PRICE;
						}
						currentPlayer.giveCoin(amountTodeduct);
					}
				});
			} else {
				// When another player gets a booster, only its name is passed to the local seat.
				currentPlayer.boosterAwarded(boosterName);
			}
		}
		setRoomMessage(roomMessage);
	}

	@Override
	public void cardBoosterComplete(String playerId, Card[] bestCards) {
		if (activePlayerHashMap.containsKey(playerId)) {
			activePlayerHashMap.get(playerId).changeCards(bestCards, playerId);
		}
	}

	@Override
	public void sideShowRequest(final String playerIdFrom,
			final String playerIdTo, final String roomMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the target of the side show sees the pop-up, and the requester's display
				// name is read from the map. The local timer starts once the dismiss listener is
				// set, and stops when the pop-up is dismissed.
				if (playerIdTo.equals(PlayerContext.PLAYER_ID)) {
					String playerFrom = activePlayerHashMap.get(playerIdFrom)
							.getPlayerBean().getDisplayName();
					SideShowPopUp showPopUp = new SideShowPopUp(
							GameActivity.this, playerIdFrom, playerIdTo,
							playerFrom + "  has requested side show.");

					showPopUp
							.getPopupWindow()
							.setOnDismissListener(
									new PopupWindow.OnDismissListener() {

										@Override
										public void onDismiss() {
											currentPlayer.stopTimer();
										}
									});
					currentPlayer.startTimer();
				}
				// The requester's timer stops whether or not the local player is the target.
				if (activePlayerHashMap.containsKey(playerIdFrom)) {
					PlayerFragment player = activePlayerHashMap
							.get(playerIdFrom);
					player.stopTimer();
				}
			}
		});

		setRoomMessage(roomMessage);
	}

	@Override
	public void showRealCardsToPlayer(String playerIdFrom, String playerIdTo,
			String roomMessage) {
		// Cards are revealed only when the local player is one of the two in the side show; other
		// players see just the message.
		if (playerIdFrom.equals(currentPlayer.getPlayerId())
				|| playerIdTo.equals(currentPlayer.getPlayerId())) {
			if (activePlayerHashMap.containsKey(playerIdFrom)) {
				activePlayerHashMap.get(playerIdFrom).showRealCards();
			}
			if (activePlayerHashMap.containsKey(playerIdTo)) {
				activePlayerHashMap.get(playerIdTo).showRealCards();
			}
		}
		setRoomMessage(roomMessage);
	}

	/**
	 * Can be called from any thread, since the text change is posted to the UI thread.
	 */
	public void setRoomMessage(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				roomMessageText.setText(message);
			}
		});
	}

	@Override
	public void playerStatusChanged(String playerId, int playerStatus,
			String roomMessage) {
		if (activePlayerHashMap.containsKey(playerId)) {
			PlayerFragment player = activePlayerHashMap.get(playerId);
			// The new status is stored on the bean first, so later checks such as the boot
			// collection in collectBootAmount see it.
			player.getPlayerBean().setPlayerStatus(playerStatus);
			// Other statuses only update the bean.
			switch (playerStatus) {
			case PlayerStatus.PLAYER_TIME_OUT:
				player.timeOut();
				break;
			case PlayerStatus.PLAYER_OUT_OF_COIN:
				player.outOfCoins();
				break;
			case PlayerStatus.PLAYER_LEFT_ROOM:
				player.handleLeftRoom();
				// Removal takes the same lock as the iterations over this map.
				synchronized (activePlayerHashMap) {
					System.out.println("remove called " + playerId);
					activePlayerHashMap.remove(playerId);
				}
				// When the local player leaves, callbacks stop, leave handling runs and the screen
				// closes. Because the entry is already gone, the real-user count in
				// handlePlayerLeftRoom does not include the local player.
				if (playerId.equals(PlayerContext.PLAYER_ID)) {
					SocialRoom.setCallback(null);
					handlePlayerLeftRoom();
					finish();
				}
				break;
			case PlayerStatus.PLAYER_PACKED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Once a player packs, the bet pop-up is hidden.
						betPopUp.getView().setVisibility(View.INVISIBLE);
					}
				});
				player.handlePackStatus();
				break;
			case PlayerStatus.PLAYER_CARD_SEEN:
				player.cardseen();
				break;
			}
		}
		setRoomMessage(roomMessage);
	}

	/**
	 * This callback and the next two only show the room message.
	 */
	@Override
	public void askedForShow(String playerId, String roomMessage) {
		setRoomMessage(roomMessage);
	}

	@Override
	public void sideShowDeclined(String roomMessage) {
		setRoomMessage(roomMessage);
	}

	@Override
	public void potLimitReached(String roomMessage, int totalBetAmount,
			int potAmount) {
		setRoomMessage(roomMessage);
	}

	public void showInfo() {
		drawerLayout.closeDrawers();
		drawerLayout.openDrawer(drawerHelp);
	}
	
	public void showChallengeView()
	{
		// Opens the challenge drawer only when the room is a challenge room; otherwise nothing
		// changes.
		if(PlayerContext.IS_ROOM_CHALLENGE)
		{
			drawerLayout.closeDrawers();
			drawerLayout.openDrawer(drawerChallenge);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booster_bookmark:
			// The bookmark at child index 0 is moved behind the other one when clicked, and the
			// image and arrow switch to its section. For example, [booster, cards] becomes [cards,
			// booster]. A click on the bookmark already at index 1 does nothing.
			if (helplayout.getChildAt(0) == booster_bookmark) {
				helplayout.removeViewAt(0);
				helplayout.addView(booster_bookmark, 1);
				changeHelpImage.setBackgroundResource(R.drawable.booster_info);
				closeDrawer.setBackgroundResource(R.drawable.arrow_red);
			}
			break;
		case R.id.cards_bookmark:
			if (helplayout.getChildAt(0) == cards_bookmark) {
				helplayout.removeViewAt(0);
				helplayout.addView(cards_bookmark, 1);
				changeHelpImage.setBackgroundResource(R.drawable.help_rules);
				closeDrawer.setBackgroundResource(R.drawable.arrow_blue);
			}
			break;
			}
	}

	public void volumeStatus(boolean volumeStatus) {
		// The stored flag decides whether the chips and clapping sounds play, and sets the deal
		// sound's volume in cardInformationReceived.
		this.volumeStatus = volumeStatus;
		try {
			distributionSound.setVolume(0, 0);
			soundclapping.setVolume(0, 0);
			soundcasino_chips.setVolume(0, 0);
		} catch (NullPointerException ignored) {
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the challenge and room-join flags in PlayerContext and releases whichever sounds
		// were created.
		PlayerContext.IS_ROOM_CHALLENGE = false;
		PlayerContext.IS_CHALLENGED = false;
		PlayerContext.JOIN_ROOM_DONE = false;
		try {
			if (distributionSound != null)
				distributionSound.release();
			if (soundclapping != null)
				soundclapping.release();
			if (soundcasino_chips != null)
				soundcasino_chips.release();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the last player of a sound before making the next one, so each sound holds one
	 * player at a time.
	 */
	private static MediaPlayer nextSound(MediaPlayer last, Context context, int resId) {
		if (last != null)
			last.release();
		return MediaPlayer.create(context, resId);
	}

	@Override
	public void cardInformationReceived(final String[] playerIds,
			final int[][] cardIndexes, final int[][] bestCardIndexs,
			final int boosterCardIndex, final String roomMessage) {
		// The deal sound loops until the last card lands, where onAnimationEnd in giveCards stops
		// it.
		distributionSound = nextSound(distributionSound, GameActivity.this, R.raw.card_deal2);
		if (volumeStatus != true) {
			distributionSound.setVolume(0, 0);
		} else {
			distributionSound.setVolume(1, 1);
		}
		distributionSound.setLooping(true);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				roomMessageText.setText(roomMessage);
				for (int i = 0; i < playerIds.length; i++) {
					String playerId = playerIds[i];
					// Player ids not in the map get no cards and no flights.
					if (activePlayerHashMap.containsKey(playerId)) {
						PlayerFragment player = activePlayerHashMap
								.get(playerId);
						Card boosterCard = new Card();
						boosterCard.setCardIndex(boosterCardIndex);
						player.getPlayerBean().setBoosterCard(boosterCard);
						// Holds three best cards; slots beyond the length of bestCardIndexs[i]
						// stay null.
						Card[] bestCards = new Card[3];
						for (int j = 0; j < bestCardIndexs[i].length; j++) {
							Card card = new Card();
							card.setCardIndex(bestCardIndexs[i][j]);
							bestCards[j] = card;
						}
						player.getPlayerBean().setBestCardArray(bestCards);
						for (int j = 0; j < cardIndexes[i].length; j++) {

							giveCards(distributeCardImage,
									player.getPlayerImageView(), player, j,
									cardIndexes[i][j]);

						}
					}
				}
				// Flights were added player by player, three at a time in card order, so animation
				// 3p+c is card c of player p.
				animationsList = animationSet.getAnimations();
				Animation[] animations = new Animation[animationsList.size()];
				animations = animationsList.toArray(animations);
				// reorder so cards are dealt round by round instead of player by player
				Animation[] tempAnimations = new Animation[animations.length];
				tempAnimations[0] = animations[0];
				// Index i = 3p+c moves to c*(length/3)+p. With two players and six flights, the
				// order becomes p0c0, p1c0, p0c1, p1c1, p0c2, p1c2: for example, i=1 goes to 2 and
				// i=3 goes to 1.
				for (int i = 1; i < animations.length; i++) {
					if (i % 3 == 0) {
						tempAnimations[i / 3] = animations[i];
					} else if (i % 3 == 1) {
						tempAnimations[animations.length / 3 + i / 3] = animations[i];
					} else if (i % 3 == 2) {
						tempAnimations[(animations.length * 2 / 3) + i / 3] = animations[i];
					}
				}
				animationsList = Arrays.asList(tempAnimations);
				// Only the first flight is started here; each flight's end listener starts the
				// next, and currentAnimation was reset to 0 in playerInfoReceived.
				distributeCardImage.startAnimation(animationsList.get(0));
				distributionSound.start();
				playingSound = true;
			}
		});
	}

	public static void showCoins(TextView totalCoins) {
		totalCoins.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts the seated players whose bean is not marked fake; handlePlayerLeftRoom uses the count
	 * to decide whether to delete the room.
	 */
	public int getRealUserCount() {
		int playercount = 0;
		Set<Entry<String, PlayerFragment>> set = activePlayerHashMap.entrySet();
		Iterator<Entry<String, PlayerFragment>> iterator = set.iterator();
		while (iterator.hasNext()) {
			PlayerFragment player;
			Entry<String, PlayerFragment> entry;
			synchronized (activePlayerHashMap) {
				entry = iterator.next();
			}
			player = entry.getValue();
			if (activePlayerHashMap.get(player.getPlayerId()).getPlayerBean()
					.isFake() == false) {
				playercount++;

				System.out.println(activePlayerHashMap.get(player.getPlayerId()));
			}
		}
		return playercount;
	}

	@Override
	public void onBackPressed() {
		// Leave handling runs first, then an interstitial ad is shown if one is available, and
		// then the default back action runs.
		handlePlayerLeftRoom();
		if (InterstitialAd.isAvailable())
			InterstitialAd.display(this);

		super.onBackPressed();
	}

	private void handlePlayerLeftRoom() {
		PlayerContext.handleLeave();
		SocialRoom.setCallback(null);
		// With the local player still seated plus one other real player, the count is 2 and the
		// room is kept; with one real player, or none, the room is deleted.
		if (getRealUserCount() <= 1) {
			System.out.println("Room to delete: " + PlayerContext.ROOM_ID);
			PlayerContext.warpClient.deleteRoom(PlayerContext.ROOM_ID);
		}
	}

	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}

	@Override
	public void challengeAccepted(String pushType, String roomId) {
		// Marks the next join as a challenge in PlayerContext, leaves the current room and opens
		// the loading screen with Login set to joinChallengeRoom.
		PlayerContext.IS_CHALLENGED = true;
		PlayerContext.IS_ROOM_CHALLENGE = true;
		PlayerContext.CHALLENGE_ROOM_ID = roomId;
		Intent intent = new Intent(this,LoadingActivity.class);
		intent.putExtra("Login", "joinChallengeRoom");
		PlayerContext.handleLeave();
		startActivity(intent);
	}

	@Override
	public void playerSendChat(final String senderId, final String message) {
		if (activePlayerHashMap.containsKey(senderId)) {
			final PlayerFragment player = activePlayerHashMap.get(senderId);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					player.getUserMessage().setVisibility(View.VISIBLE);
					player.recieveChat(message, senderId);
					// The map is checked again because the sender may have been removed before
					// this posted runnable runs.
					if (activePlayerHashMap.containsKey(senderId)) {
						displayName = activePlayerHashMap.get(senderId)
								.getPlayerBean().getDisplayName();
					}
					// The last name read is kept in a field, so if the lookup misses, the line
					// uses the previous sender's name.
					chatList.add(displayName + ": " + message);
				}

			});
		}

	}
	
	public void showChat(){
		drawerLayout.closeDrawers();
		// Clears the chat input, opens the chat drawer and rebuilds the list.
		EditText messageEditText = (EditText) findViewById(R.id.chatEditText);
	    messageEditText.setText("");
		drawerLayout.openDrawer(drawerListViewLayout);
		showUserChat();
	}
	
	private void showUserChat() {

		// The adapter gets a copy of chatList, so messages that arrive while the drawer is open
		// show only after showChat runs again.
		String[] ChatList = new String[chatList.size()];
		for (int j = 0; j < chatList.size(); j++)
			ChatList[j] = chatList.get(j);
		ListView listview = (ListView) this.findViewById(R.id.chatList);
		ChatAdapter adapter = new ChatAdapter(this, ChatList);
		listview.setAdapter(adapter);
	}


	/**
	 * Each row inflates single_user_chat and sets its chat text to the line at that position.
	 */
	private class ChatAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] ChatList;

		public ChatAdapter(Context context, String[] ChatList) {
			super(context, R.layout.single_user_chat, ChatList);
			this.context = context;
			this.ChatList = ChatList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.single_user_chat, parent,
					false);
			TextView chat = (TextView) rowView.findViewById(R.id.chat);
			chat.setText(ChatList[position]);
			return rowView;
		}
	}

	@Override
	public void giftReceived(final String playerIdFrom, String playerIdTo,
			int giftId, boolean sendToAll) {
		// Gift flights for one event are collected here, then played one after another on the
		// sender's moving gift view.
		giftAnimation = new AnimationSet(true);
		if (!sendToAll && activePlayerHashMap.containsKey(playerIdFrom)
				&& activePlayerHashMap.containsKey(playerIdTo)) {
			PlayerFragment playersender = activePlayerHashMap.get(playerIdFrom);
			PlayerFragment playerReceiver = activePlayerHashMap.get(playerIdTo);
			sendGift(playersender, playerReceiver, giftId);
		} else if (sendToAll && activePlayerHashMap.containsKey(playerIdFrom)) {
			Set<Entry<String, PlayerFragment>> set = activePlayerHashMap
					.entrySet();
			Iterator<Entry<String, PlayerFragment>> iterator = set.iterator();
			while (iterator.hasNext()) {
				PlayerFragment player;
				Entry<String, PlayerFragment> entry;
				synchronized (activePlayerHashMap) {
					entry = iterator.next();
				}
				player = entry.getValue();
				System.out.println("test 1 "
						+ player.getPlayerBean().getDisplayName());
				if (!player.getPlayerId().equals(playerIdFrom)) {
					sendGift(activePlayerHashMap.get(playerIdFrom), player,
							giftId);
				}
			}

		}
		giftanimations = (ArrayList<Animation>) giftAnimation.getAnimations();
		// The counter is reset for this event's flights, which each flight's end listener then
		// advances.
		giftAnimationCount = 0;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Starts the first flight only. Each flight's end starts the next one. With the
				// sender or every receiver gone, no flight was added above.
				if (!giftanimations.isEmpty())
					activePlayerHashMap.get(playerIdFrom).getMovingGift()
							.startAnimation(giftanimations.get(0));
			}
		});
	}

	/**
	 * Sets the sender's moving image to the drawable named "gift" plus giftId and adds a 1000 ms
	 * flight to the receiver's moving image. getIdentifier returns 0 when no such drawable exists.
	 */
	private void sendGift(PlayerFragment playersender,
			final PlayerFragment playerReceiver, final int giftId) {
		final ImageView senderImageView = playersender.getMovingGift();
		final int resourceId = getResources().getIdentifier("gift" + giftId,
				"drawable", getPackageName());
		// Only the local player's gift view is shown at once, with HAVE_GIFT set.
		if (PlayerContext.PLAYER_ID.equalsIgnoreCase(playerReceiver
				.getPlayerId())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PlayerContext.HAVE_GIFT = true;
					playerReceiver.getGiftView().setVisibility(View.VISIBLE);
				}
			});
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				senderImageView.setImageResource(resourceId);
			}
		});

		ImageView receiverImageView = playerReceiver.getMovingGift();
		int[] originalPosSender = new int[2];
		int[] originalPosreceiver = new int[2];
		senderImageView.getLocationOnScreen(originalPosSender);
		receiverImageView.getLocationOnScreen(originalPosreceiver);

		// The flight moves by the screen offset between the two moving views; a sender at
		// (100,400) and a receiver at (500,120) give a move of (400,-280).
		float toXDelta = originalPosreceiver[0] - originalPosSender[0];
		float toYDelta = originalPosreceiver[1] - originalPosSender[1];
		System.out.println("toxDelta " + toXDelta + " toYDelta  " + toYDelta);
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toYDelta);
		anim.setDuration(1000);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When a flight lands, the receiver's gift view shows the gift, and the next
				// flight, if any, starts from the sender's image.
				playerReceiver.getGiftView().setImageResource(resourceId);
				giftAnimationCount++;
				if (giftAnimationCount < giftanimations.size())
					senderImageView.startAnimation(giftanimations
							.get(giftAnimationCount));
			}
		});
		giftAnimation.addAnimation(anim);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered on every start and unregistered in onStop. It listens only
		// for local broadcasts with the "Challenge" action.
		LocalBroadcastManager.getInstance(this).registerReceiver(challengeReceiver, new IntentFilter("Challenge"));	
	}

	@Override
	protected void onStop() {
		// The receiver is unregistered before super.onStop, matching its registration in onStart.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(challengeReceiver);	
		super.onStop();
	}
}
