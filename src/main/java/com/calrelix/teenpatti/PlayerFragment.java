/*
 * Drives one seat at the card table: it picks a layout by fragment tag, binds the seat's views,
 * and redraws them from a PlayerBean as its public methods are called. Most of those methods first
 * change the stored bean or PlayerContext's shared static coin count, then post the view changes
 * to the UI thread. Bet and award moves are TranslateAnimations whose offsets come from the
 * on-screen positions of the seat chip and the centre chip. A null playerBean marks an empty seat,
 * and clicking its avatar then leads to an invite or challenge screen. setChipLayout must run
 * before giveCoin or showCoinAward, and setMovingGift before receiveGift, because those fields are
 * set only there.
 */
package com.calrelix.teenpatti;

import static com.calrelix.teenpatti.GameActivity.betPopUp;
import static com.calrelix.teenpatti.GameActivity.centerChip;
import static com.calrelix.teenpatti.GameActivity.centerChipText;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.plattysoft.leonids.ParticleSystem;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.Card;
import com.calrelix.player.PlayerBean;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.PlayerStatus;
import com.calrelix.player.SocialRoom.RoomConstants;
import com.calrelix.tags.BoosterTags;
import com.calrelix.utils.Calculations;
import com.calrelix.utils.SocialApplication;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends Fragment implements OnClickListener {

	private ImageView cardImage1, cardImage2, cardImage3, playerImage,
			playerImageBorder;
	private TextView userMessage;
	/**
	 * Public so callers can start and stop this seat's countdown directly; startTimer and
	 * stopTimer do the same.
	 */
	public TimerView timer;
	private TextView playerName, totalCoins;
	private TextView userStatus;
	private BoosterFragment boosterFragment;
	private GiftFragment giftFragment;
	private RelativeLayout chipLayout;
	private ImageView chipImage;
	private PlayerBean playerBean;
	private ImageView cardBooster, coinBooster, shieldBooster, showCards,
			showBoosters;
	/**
	 * Fragment tag read in onCreateView; it chooses which seat layout is inflated.
	 */
	private String tag;
	private Calculations calci;
	private TextView chipText;
	private String finalCoins;
	private LinearLayout userMessageLayout;
	private ImageView giftView, movingGift;
	/**
	 * Random guest avatar drawable for this seat; -1 means none has been picked yet.
	 */
	private int mResourceId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;

		// The fragment must be added with one of the five tags tested below, compared ignoring
		// case, because getViewsIds reads its views from the inflated layout.
		tag = getTag();

		if (tag.equalsIgnoreCase("player2") || tag.equalsIgnoreCase("player3")) {
			view = inflater.inflate(R.layout.player_layout, container);

		} else if (tag.equalsIgnoreCase("player1")
				|| tag.equalsIgnoreCase("player4")) {

			view = inflater.inflate(R.layout.player_layout_right, container);
		}

		else if (tag.equalsIgnoreCase("currentPlayer")) {
			view = inflater
					.inflate(R.layout.player_layout_current, container);

		}

		getViewsIds(view);
		calci = new Calculations();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both panels are looked up in the activity's fragment manager, so they must be declared
		// there; onClick, changeCards and handlePackStatus rely on these references.
		boosterFragment = (BoosterFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.boosterFragment);
		giftFragment = (GiftFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.giftFragment);

	}

	public String getPlayerId() {
		// Null whenever the seat is empty, so equals checks elsewhere put PlayerContext.PLAYER_ID
		// on the left.
		return playerBean != null ? playerBean.getPlayerId() : null;
	}

	private void getViewsIds(View view) {
		cardImage1 = (ImageView) view.findViewById(R.id.cardImage1);
		cardImage2 = (ImageView) view.findViewById(R.id.cardImage2);
		cardImage3 = (ImageView) view.findViewById(R.id.cardImage3);
		playerImage = (ImageView) view.findViewById(R.id.playerImage);
		playerImageBorder = (ImageView) view
				.findViewById(R.id.playerImageBorder);
		userMessage = (TextView) view.findViewById(R.id.userMessage);

		playerImage.setOnClickListener(this);
		playerName = (TextView) view.findViewById(R.id.playerName);
		totalCoins = (TextView) view.findViewById(R.id.totalCoins);

		timer = (TimerView) view.findViewById(R.id.timer);
		userStatus = (TextView) view.findViewById(R.id.userStatus);
		cardBooster = (ImageView) view.findViewById(R.id.cardBooster);
		coinBooster = (ImageView) view.findViewById(R.id.coinBooster);
		shieldBooster = (ImageView) view.findViewById(R.id.shieldBooster);
		showCards = (ImageView) view.findViewById(R.id.showCards);
		showCards.setOnClickListener(this);
		showBoosters = (ImageView) view.findViewById(R.id.showBoosters);
		showBoosters.setOnClickListener(this);
		userMessageLayout = (LinearLayout) view
				.findViewById(R.id.userMessageLayout);
		giftView = (ImageView) view.findViewById(R.id.giftView);
		giftView.setOnClickListener(this);

	}

	public TextView getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(TextView userMessage) {
		this.userMessage = userMessage;
	}

	public void recieveChat(final String message, String senderId) {
		// Messages for an empty seat are dropped.
		if (playerBean != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					userMessageLayout.setVisibility(View.VISIBLE);
					userMessage.setText(message);

					// hide the chat bubble again after five seconds
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							userMessageLayout.setVisibility(View.GONE);
							userMessage.setText("");
						}
					}, 5000);
				}
			});
		}

	}

	/**
	 * Inflates a chip widget, pins it to a corner of tableLayout chosen by seat number, and adds
	 * it to the table. It also stores chipLayout, chipImage and chipText for the coin animations.
	 */
	public void setChipLayout(RelativeLayout tableLayout, int playerId) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.chip_layout, null);
		chipLayout = (RelativeLayout) view.findViewById(R.id.chipLayout);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		switch (playerId) {
		case 1:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Margins are 20 dp scaled to pixels; at a density of 2.0 this gives 40 px.
			layoutParams.setMargins((int) (20 * SocialApplication.DEVICE_DENSITY),
					(int) (20 * SocialApplication.DEVICE_DENSITY), 0, 0);
			break;

		case 2:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(0, (int) (20 * SocialApplication.DEVICE_DENSITY),
					0, 0);

			break;

		case 3:

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.setMargins((int) (20 * SocialApplication.DEVICE_DENSITY), 0, 0,
					(int) (20 * SocialApplication.DEVICE_DENSITY));

			break;

		case 4:

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.setMargins(0, 0, 0, (int) (20 * SocialApplication.DEVICE_DENSITY));

			break;
		// Seat 5 sits at bottom centre. Numbers outside 1 to 5 add no rules, so a RelativeLayout
		// places the chip at the table's top-left.
		case 5:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins((int) (20 * SocialApplication.DEVICE_DENSITY), 0, 0,
					(int) (20 * SocialApplication.DEVICE_DENSITY));

		default:
			break;
		}

		chipLayout.setLayoutParams(layoutParams);

		chipImage = (ImageView) view.findViewById(R.id.chipImage);
		chipText = (TextView) view.findViewById(R.id.chipText);
		tableLayout.addView(view);
	}

	/**
	 * Moves a bet from this seat's chip into the centre pot. The local player's coin total drops
	 * at once, but the label only changes when the animation ends.
	 */
	public void giveCoin(int amount) {

		if (PlayerContext.PLAYER_ID.equals(getPlayerId())) {

			PlayerContext.TOTAL_COINS = PlayerContext.TOTAL_COINS - amount;
		}

		int originalPosCenterChip[] = new int[2];
		int originalPosplayerchip[] = new int[2];
		centerChip.getLocationOnScreen(originalPosCenterChip);
		chipLayout.getLocationOnScreen(originalPosplayerchip);
		// Offsets run from the seat chip to the centre chip: centre at (500, 300) and seat chip at
		// (100, 80) give a move of (400, 220) px.
		float toXDelta = originalPosCenterChip[0] - originalPosplayerchip[0];
		float toYDelta = originalPosCenterChip[1] - originalPosplayerchip[1];

		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toXDelta,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toYDelta);
		anim.setDuration(1000);
		// Without fill-after, the chip snaps back when the animation ends, so onAnimationEnd hides
		// it instead.
		anim.setFillAfter(false);
		chipLayout.startAnimation(anim);

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				chipText.setText(RoomConstants.BET_AMOUNT + "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (PlayerContext.PLAYER_ID.equals(getPlayerId())) {

					totalCoins.setText(calci
							.formatText(PlayerContext.TOTAL_COINS) + "");

				}

				// The pot text is read from RoomConstants when the chip lands, so TOTAL_BET_AMOUNT
				// should already hold the new total by then.
				centerChipText.setText(RoomConstants.TOTAL_BET_AMOUNT + "");
				chipLayout.setVisibility(View.INVISIBLE);

			}
		});

	}

	/**
	 * Flies a gift picture from the sender's moving-gift view to this seat's moving-gift view,
	 * then shows the gift on this seat's gift icon.
	 */
	public void receiveGift(PlayerFragment playerSender, int giftId) {
		final ImageView senderImageView = playerSender.getMovingGift();

		// The drawable is found by name, e.g. giftId 3 looks up "gift3"; getIdentifier returns 0
		// when no such drawable exists.
		final int resourceId = getResources().getIdentifier(
				"gift" + giftId, "drawable",
				getActivity().getPackageName());

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				senderImageView.setImageResource(resourceId);
			}
		});

		final ImageView receiverImageView = getMovingGift();

		int originalPosSender[] = new int[2];
		int originalPosreceiver[] = new int[2];
		senderImageView.getLocationOnScreen(originalPosSender);
		receiverImageView.getLocationOnScreen(originalPosreceiver);
		// Both moving-gift views must be laid out for these screen positions to be meaningful.
		float toXDelta = originalPosreceiver[0] - originalPosSender[0];
		float toYDelta = originalPosreceiver[1] - originalPosSender[1];
		System.out.println("toxDelta " + toXDelta + " toYDelta  " + toYDelta);

		final TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toXDelta,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toYDelta);
		anim.setDuration(1000);
		anim.setFillAfter(false);

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				senderImageView.startAnimation(anim);

			}
		});

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				getGiftView().setImageResource(resourceId);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playerImage:

			// The avatar acts only on an empty seat: guests get a notice, challenge rooms open the
			// challenge view, and everyone else goes to the invite screen.
			if (playerBean == null) {
				if (PlayerContext.IS_GUEST) {
					Toast.makeText(getActivity(),
							"This feature is available with facebook login.",
							Toast.LENGTH_SHORT).show();

				} else if (PlayerContext.IS_ROOM_CHALLENGE) {
					((GameActivity) getActivity()).showChallengeView();
				} else {

					Intent intent = new Intent(getActivity(),
							InviteActivity.class);
					// Flags the invite screen as opened from inside a game.
					intent.putExtra("fromGame", true);
					startActivity(intent);
				}
			}
			break;

		case R.id.showCards:
			handleShowCards();
			break;

		case R.id.showBoosters:

			// The booster panel is shared between seats, so it is handed this seat's bean before
			// being shown.
			boosterFragment.setPlayerBean(playerBean);
			getActivity().getSupportFragmentManager().beginTransaction()
					.show(boosterFragment).commit();
			break;

		case R.id.giftView:
			// The gift panel is likewise shared and is told which seat's player receives the gift.
			giftFragment.setPlayerId(playerBean.getPlayerId());
			getActivity().getSupportFragmentManager().beginTransaction()
					.show(giftFragment).commit();

			break;

		default:
			break;
		}

	}

	private void handleShowCards() {
		JSONObject showCardRequest = new JSONObject();
		try {
			showCardRequest.put("TAG", "CARD_SHOW_REQUEST");
			// The local player's id is always sent, whichever seat's button was pressed; the
			// request travels as a room chat message.
			showCardRequest.put("PLAYER_ID", PlayerContext.PLAYER_ID);
			PlayerContext.warpClient.sendChat(showCardRequest.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public PlayerBean getPlayerBean() {
		return playerBean;
	}

	/**
	 * insert true fills the seat from the bean; insert false resets it to the invite picture. The
	 * bean is stored before posting, so getters see it at once even though the views update later;
	 * a seat left before the post runs is reset instead of filled.
	 */
	public void setPlayerBean(final PlayerBean userBean, final boolean insert) {

		playerBean = userBean;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An empty bean is reset here too, because handleLeftRoom passes a new bean with
				// insert false.
				if (insert && playerBean != null) {

					playerImageBorder.setVisibility(View.VISIBLE);
					userStatus.setVisibility(View.VISIBLE);

					// The local guest shows the avatar chosen for PlayerContext. Remote guests get
					// a random thumbnail, and other players get their profile picture loaded by
					// the shared image loader.
					if (PlayerContext.PLAYER_ID.equals(getPlayerId())
							&& PlayerContext.IS_GUEST) {
						Bitmap guestImageBmp = BitmapFactory.decodeResource(
								getView().getResources(),
								PlayerContext.DRAWABLE_ID);
						playerImage.setImageBitmap(SocialApplication.imageLoader
								.getRoundedShape(guestImageBmp));
					}

					else {

						if (playerBean.isGuest) {
							// The first pick is kept in mResourceId, so refreshes of this seat do
							// not change a remote guest's face; it is not reset when the seat
							// changes hands.
							if (mResourceId == -1)
								mResourceId = GuestActivity.mThumbIds[new Random()
										.nextInt(GuestActivity.mThumbIds.length)];
							Bitmap guestImageBmp = BitmapFactory
									.decodeResource(getView().getResources(),
											mResourceId);
							playerImage
									.setImageBitmap(SocialApplication.imageLoader
											.getRoundedShape(guestImageBmp));
						} else {
							SocialApplication.imageLoader
									.DisplayImage(
											playerBean.getProfilePic(),
											playerImage);

						}

					}

					if (PlayerContext.PLAYER_ID.equals(getPlayerId())) {

						totalCoins.setText(calci
								.formatText(PlayerContext.TOTAL_COINS) + "");
						GameActivity.showCoins(totalCoins);

					}

					giftView.setVisibility(View.VISIBLE);
					playerName.setVisibility(View.VISIBLE);
					playerName.setText(playerBean.getDisplayName());
					cardBooster.setVisibility(View.VISIBLE);
					shieldBooster.setVisibility(View.VISIBLE);
					coinBooster.setVisibility(View.VISIBLE);

					// Local-player extras: the gift icon hides when there is no gift, and a blind
					// player whose first card index is not -1 gets the show-cards button. If it is
					// their turn, the bet popup opens in blind mode with the current bet and pot,
					// and the timer starts.
					if (getPlayerId().equals(PlayerContext.PLAYER_ID)) {
						if (!PlayerContext.HAVE_GIFT)
							giftView.setVisibility(View.GONE);

						if (playerBean.getPlayerStatus() == PlayerStatus.PLAYER_BLIND_CHAAL) {
							if (playerBean.getCardPlayerArray()[0]
									.getCardIndex() != -1)
								showCards.setVisibility(View.VISIBLE);
						}
						if (playerBean.isOnChall()) {
							betPopUp.roomBetting(RoomConstants.BET_AMOUNT,
									RoomConstants.TOTAL_BET_AMOUNT, PlayerStatus.PLAYER_BLIND_CHAAL);
							betPopUp.getView().setVisibility(View.VISIBLE);
							timer.startProgress();
						}

						if (playerBean.getCardPlayerArray()[0].getCardIndex() != -1) {
							showBoosters.setVisibility(View.VISIBLE);
						}
					}

					else if (playerBean.isOnChall()) {
						timer.startProgress();

					}

					boosterStatus();
					// Re-applies the bean's cards, making each dealt card image visible.
					setCards(playerBean.getCardPlayerArray(), "");
				} else {

					playerName.setVisibility(View.INVISIBLE);
					cardBooster.setVisibility(View.INVISIBLE);
					shieldBooster.setVisibility(View.INVISIBLE);
					coinBooster.setVisibility(View.INVISIBLE);
					showBoosters.setVisibility(View.INVISIBLE);
					cardImage1.setVisibility(View.INVISIBLE);
					cardImage2.setVisibility(View.INVISIBLE);
					cardImage3.setVisibility(View.INVISIBLE);
					showBoosters.setVisibility(View.INVISIBLE);
					showCards.setVisibility(View.INVISIBLE);
					playerImage.setImageResource(R.drawable.inviteee1);
					userStatus.setVisibility(View.INVISIBLE);
					playerImageBorder.setVisibility(View.INVISIBLE);
					giftView.setVisibility(View.INVISIBLE);

				}

				setPlayerStatus();

			}
		});

	}

	/**
	 * Blind, seen, packed, left and inactive show BLIND, SEEN, PACKED, LEFT and INACTIVE. Other
	 * values leave the text as it was.
	 */
	private void setPlayerStatus() {

		if (playerBean != null) {
			switch (playerBean.getPlayerStatus()) {
			case PlayerStatus.PLAYER_BLIND_CHAAL:
				userStatus.setText("BLIND");
				break;

			case PlayerStatus.PLAYER_CARD_SEEN:
				cardseen();
				break;

			case PlayerStatus.PLAYER_PACKED:
				handlePackStatus();
				break;

			case PlayerStatus.PLAYER_LEFT_ROOM:
				userStatus.setText("LEFT");

				break;
			case PlayerStatus.PLAYER_INACTIVE:
				userStatus.setText("INACTIVE");

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Picks the active or inactive picture for each of the three boosters from the bean's flags.
	 */
	private void boosterStatus() {
		if (playerBean.isCardBoosterStatus())
			cardBooster.setImageResource(R.drawable.active_cardbooster);
		else
			cardBooster.setImageResource(R.drawable.inactive_carbooster);

		if (playerBean.isCoinBoosterStatus()) {
			coinBooster.setImageResource(R.drawable.active_coinbooster);

		} else {
			coinBooster.setImageResource(R.drawable.inactive_coinbooster);
		}

		if (playerBean.isShieldBoosterStatus()) {

			shieldBooster.setImageResource(R.drawable.active_shieldbooster);
		} else {
			shieldBooster.setImageResource(R.drawable.inactive_shieldbooster);
		}
	}

	/**
	 * Stores the array, then shows the card images only when the first card's index is not -1,
	 * which the code treats as cards not yet dealt. The playerBean must be non-null.
	 */
	public void setCards(Card[] card, String playerId) {
		playerBean.setCardPlayerArray(card);
		if (playerBean.getCardPlayerArray()[0].getCardIndex() != -1) {
			for (int i = 0; i < card.length; i++) {
				setCard(i, card[i], playerId);
			}
			if (playerId.equals(PlayerContext.PLAYER_ID))
				showCards.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Stores one card and reveals its image slot. The third card (index 2) also gives the local
	 * player the show-cards and booster buttons. Indices above 2 are stored but change no view.
	 */
	public void setCard(int arrayIndex, Card card, String playerId) {
		playerBean.setCard(arrayIndex, card);

		switch (arrayIndex) {
		case 0:
			cardImage1.setVisibility(View.VISIBLE);

			break;

		case 1:
			cardImage2.setVisibility(View.VISIBLE);
			break;
		case 2:

			cardImage3.setVisibility(View.VISIBLE);
			if (playerId.equals(PlayerContext.PLAYER_ID)) {
				showCards.setVisibility(View.VISIBLE);
				showBoosters.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Puts face-down pictures back, hides them until the next deal, and restores full opacity
	 * after handlePackStatus dimmed the seat to 0.5.
	 */
	public void startNewGame() {

		if (playerBean != null) {
			getActivity().runOnUiThread(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					cardImage1.setImageResource(R.drawable.fold_card);
					cardImage2.setImageResource(R.drawable.fold_card);
					cardImage3.setImageResource(R.drawable.fold_card);
					cardImage1.setVisibility(View.INVISIBLE);
					cardImage2.setVisibility(View.INVISIBLE);
					cardImage3.setVisibility(View.INVISIBLE);
					showCards.setVisibility(View.INVISIBLE);
					showBoosters.setVisibility(View.INVISIBLE);

					getView().setAlpha(1);
				}
			});

		}

	}

	public void startTimer() {

		timer.startProgress();
	}

	public void stopTimer() {

		timer.stopProgress();
	}

	/**
	 * Swaps the three face-down images for their face resources when cards are dealt; it assumes
	 * the card array has at least three entries.
	 */
	public void showRealCards() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				showCards.setVisibility(View.GONE);

				if (playerBean != null) {
					Card card = playerBean.getCardPlayerArray()[0];
					if (card.getCardIndex() != -1) {
						cardImage1.setImageResource(card.getResourceId());
						cardImage2.setImageResource(playerBean
								.getCardPlayerArray()[1].getResourceId());
						cardImage3.setImageResource(playerBean
								.getCardPlayerArray()[2].getResourceId());
					}
				}
			}

		});

	}

	public void showWinnerAnimation() {

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Two one-shot bursts of 50 particles each, one per star drawable, each living
				// 1500 ms, are fired from the name label. They share scale, speed, spin,
				// acceleration at 90 degrees and a 200 ms accelerating fade-out.
				ParticleSystem ps = new ParticleSystem(getActivity(), 50,
						R.drawable.star1, 1500);
				ps.setScaleRange(0.2f, 1.3f);
				ps.setSpeedRange(0.1f, 0.15f);
				ps.setAcceleration(0.0001f, 90);
				ps.setRotationSpeedRange(90, 180);
				ps.setFadeOut(200, new AccelerateInterpolator());
				ps.oneShot(playerName, 50);
				ParticleSystem ps1 = new ParticleSystem(getActivity(), 50,
						R.drawable.star2, 1500);
				ps1.setScaleRange(0.2f, 1.3f);
				ps1.setSpeedRange(0.1f, 0.15f);
				ps1.setAcceleration(0.0001f, 90);
				ps1.setRotationSpeedRange(90, 180);
				ps1.setFadeOut(200, new AccelerateInterpolator());
				ps1.oneShot(playerName, 50);
			}
		});

	}

	public ImageView getPlayerImageView() {

		return playerImage;
	}

	public BoosterFragment getBoosterFragment() {

		return boosterFragment;
	}

	/**
	 * Replaces the bean's cards with the best hand. For the local player, it closes the
	 * card-booster panel, marks that booster used and reveals the faces. showRealCards is already
	 * on the UI thread here, so its own post runs at once.
	 */
	public void changeCards(Card[] bestCards, String playerId) {
		playerBean.setCardPlayerArray(bestCards);

		if (playerId.equals(PlayerContext.PLAYER_ID)) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.hide(boosterFragment.getCardBoosterFragment())
							.commit();
					cardBooster.setImageResource(R.drawable.active_cardbooster);
					playerBean.setCardBoosterStatus(true);
					boosterFragment.getCardBoosterFragment().getView()
							.setVisibility(View.INVISIBLE);
					showRealCards();
				}
			});
		}
	}

	public void handleLeftRoom() {

		// Resets the seat's views through the insert-false path of setPlayerBean.
		setPlayerBean(new PlayerBean(), false);

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				timer.stopProgress();

			}
		});

		// Cleared last so getPlayerId returns null and onClick and recieveChat treat the seat as
		// empty.
		playerBean = null;
	}

	public void handlePackStatus() {

		// The status is stored before posting, so readers of the bean see PACKED at once.
		playerBean.setPlayerStatus(PlayerStatus.PLAYER_PACKED);

		getActivity().runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {

				timer.stopProgress();
				cardImage1.setVisibility(View.INVISIBLE);
				cardImage2.setVisibility(View.INVISIBLE);
				cardImage3.setVisibility(View.INVISIBLE);
				// Only the local player's booster panel is closed, since the panel is shared
				// between seats.
				if (PlayerContext.PLAYER_ID.equals(getPlayerId()))
					getActivity().getSupportFragmentManager().beginTransaction()
							.hide(boosterFragment).commit();

				showBoosters.setVisibility(View.INVISIBLE);
				// Half opacity marks a folded seat until startNewGame restores it.
				getView().setAlpha(0.5f);
				userStatus.setText("PACKED");
			}
		});

	}

	/**
	 * Reverse of giveCoin: the centre chip flies to this seat's chip and the local total grows by
	 * amount. The seat chip is made visible first so its screen position can be read.
	 */
	public void showCoinAward(int amount) {

		if (PlayerContext.PLAYER_ID.equals(getPlayerId())) {
			PlayerContext.TOTAL_COINS = PlayerContext.TOTAL_COINS + amount;

		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				chipLayout.setVisibility(View.VISIBLE);

				int originalPosCenterChip[] = new int[2];
				int originalPosplayerchip[] = new int[2];
				centerChip.getLocationOnScreen(originalPosCenterChip);

				chipLayout.getLocationOnScreen(originalPosplayerchip);
				// Offsets run from the centre to the seat chip, the opposite of giveCoin; the
				// earlier example gives (-400, -220) px.
				float toXDelta = originalPosplayerchip[0]
						- originalPosCenterChip[0];
				float toYDelta = originalPosplayerchip[1]
						- originalPosCenterChip[1];

				TranslateAnimation anim = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0f,
						TranslateAnimation.ABSOLUTE, toXDelta,
						TranslateAnimation.ABSOLUTE, 0f,
						TranslateAnimation.ABSOLUTE, toYDelta);
				anim.setDuration(1000);
				anim.setFillAfter(false);
				centerChip.startAnimation(anim);

				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						chipText.setText(RoomConstants.TOTAL_BET_AMOUNT + "");

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						if (PlayerContext.PLAYER_ID.equals(getPlayerId())) {

							totalCoins.setText(calci
									.formatText(PlayerContext.TOTAL_COINS)
									+ "");
						}
						centerChipText.setText(RoomConstants.TOTAL_BET_AMOUNT
								+ "");
						chipLayout.setVisibility(View.INVISIBLE);

					}
				});

			}
		});
	}

	/**
	 * Only the coin and shield boosters are handled here; any other name changes nothing, and the
	 * card booster is marked in changeCards.
	 */
	public void boosterAwarded(final String boosterName) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (boosterName.equals(BoosterTags.COIN_BOOSTER)) {
					playerBean.setCoinBoosterStatus(true);
					coinBooster.setImageResource(R.drawable.active_coinbooster);

				}
				if (boosterName.equals(BoosterTags.SHIELD_BOOSTER)) {
					playerBean.setShieldBoosterStatus(true);
					shieldBooster
							.setImageResource(R.drawable.active_shieldbooster);

				}
			}
		});
	}

	public void outOfCoins() {

	}

	public void timeOut() {

	}

	/**
	 * The local player sees their own card faces; other seats only show SEEN.
	 */
	public void cardseen() {
		playerBean.setPlayerStatus(PlayerStatus.PLAYER_CARD_SEEN);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				userStatus.setText("SEEN");
				if (PlayerContext.PLAYER_ID.equals(getPlayerId()))
					showRealCards();
			}
		});

	}

	public ImageView getGiftView() {
		return giftView;
	}

	public void setMovingGift(ImageView movingGift) {
		this.movingGift = movingGift;

	}

	public ImageView getMovingGift() {
		return movingGift;
	}

	public TextView getTotalCoins() {
		return totalCoins;
	}

	public void setTotalCoins(TextView totalCoins) {
		this.totalCoins = totalCoins;
	}

}
