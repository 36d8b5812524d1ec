/*
 * Shows a spinning wait screen while it either loads the player's profile from Parse or asks for a
 * multiplayer room, chosen by the intent's Login extra. Guest login looks up or creates a
 * guest_user row keyed by the Parse installation id, while a missing Login extra falls through to
 * userData, which looks up or creates a UserData row keyed by PlayerContext.PLAYER_ID. Both
 * profile paths fill the static PlayerContext counters, tag the installation, then replace this
 * screen with HomeActivity. Room requests go out through PlayerContext.warpClient, and this
 * activity, set as the static SocialRoomRequestListener callback, opens GameActivity when a join
 * succeeds.
 */
package com.calrelix.teenpatti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQuery.CachePolicy;
import com.parse.SaveCallback;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.player.PlayerContext;
import com.calrelix.utils.ShowAlertDialog;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi") public class LoadingActivity extends Activity implements SocialRoomRequestListener.Callback {
	private Animation animRotate;
	private ImageView LoadingImageView;
	private Intent intent;
	private String loginType;
	private TextView loadingTextView;
	/**
	 * Installation id used as the guest's PLAYER_ID; set in callToSetGuestUser and reused by
	 * callToSaveinGuestTable, so it must be set before that method runs.
	 */
	private String objectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading);
		loadingTextView = (TextView) findViewById(R.id.loadingTextView);
		LoadingImageView = (ImageView) findViewById(R.id.LoadingImageView);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LoadingImageView.startAnimation(animRotate);
		loadingTextView.setText("Please wait ...");
		// Registered before any room request below is sent, so the join result reaches
		// joinRoomDone; one static field holds the callback, so the last activity assigned to it
		// gets the events.
		SocialRoomRequestListener.callback = this;
		intent = getIntent();
		System.out.println("Loading activty called");
		try {
			// LoginActivity starts this screen with no extras, so loginType is null there and
			// equalsIgnoreCase throws; the catch below turns that into the userData() profile
			// path. A Login value matching none of the four branches leaves the spinner running
			// with nothing started.
			loginType = intent.getStringExtra("Login");
			if (loginType.equalsIgnoreCase("Guest")) {
				System.out.println("intent guest");
				callToSetGuestUser();
			} else if (loginType.equalsIgnoreCase("startGame")) {
				System.out.println("intent startGame");
				joinNormalRoom();
			} else if (loginType.equalsIgnoreCase("startChallengeGame")) {
				System.out.println("intent startChallengeGame");
				createChallengeRoom();
			} else if (loginType.equalsIgnoreCase("joinChallengeRoom")) {
				System.out.println("intent joinChallengeRoom");
				// Joins the room id kept in CHALLENGE_ROOM_ID, which LoginActivity's
				// catchNotification sets from a challenge push.
				PlayerContext.warpClient
						.joinRoom(PlayerContext.CHALLENGE_ROOM_ID);
			}
		} catch (Exception e) {
			System.out.println("intent userData()");
			userData();
			e.printStackTrace();
		}
	}
	private void createChallengeRoom() {
		HashMap<String, Object> roomProperty = new HashMap<String, Object>();
		// The CHALLENGE flag is what separates these rooms from the ones joinNormalRoom asks for,
		// which carry false.
		roomProperty.put("CHALLENGE", true);
		// The outcome is not handled here; this screen only moves on when joinRoomDone or
		// roomDeleted is called.
		PlayerContext.warpClient.createRoom("NewRoom", "TeenPatti", 5,
				roomProperty);
	}
	private void joinNormalRoom() {
		HashMap<String, Object> roomProperty = new HashMap<String, Object>();
		roomProperty.put("CHALLENGE", false);
		// Asks for a room whose CHALLENGE property is false, the opposite of what
		// createChallengeRoom sets.
		PlayerContext.warpClient.joinRoomWithProperties(roomProperty);
	}
	private void callToSetGuestUser() {
		// The installation's object id doubles as the guest's PLAYER_ID, so while the installation
		// keeps its id the same device finds the same guest_user row again.
		objectId = ParseInstallation.getCurrentInstallation().getObjectId();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("guest_user");
		query.whereEqualTo("PLAYER_ID", objectId);
		// Tries the server first and falls back to the cached result when the network request
		// fails.
		query.setCachePolicy(CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(final List<ParseObject> object, ParseException e) {
				// On a query error the failure dialog tells why, and its OK closes this screen.
				if (e == null) {
					if (object.size() > 0) {
						System.out.println("objectId is there" + objectId);
						// Only the first matching row is used; its stats are copied into
						// PlayerContext and the current display name is written back to it.
						PlayerContext.TOTAL_COINS = object.get(0).getLong(
								"TOTAL_COINS");
						PlayerContext.PLAYER_ID = objectId;
						PlayerContext.MATCH_WON = object.get(0).getLong(
								"MATCHES_WON");
						PlayerContext.TOTAL_MATCH = object.get(0).getLong(
								"TOTAL_MATCHES");
						PlayerContext.PLAYER_OBJECT_ID = object.get(0).getObjectId();
						object.get(0).put("DISPLAY_NAME",
								PlayerContext.DISPLAY_NAME);
						// Home is reached only once this save returns, and
						// callToSaveinInstallation runs first to tag the installation with the
						// guest's name and id.
						object.get(0).saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException arg0) {
								callToSaveinInstallation();
								movetoHomeScreen();
							}
						});
					} else {
						System.out.println("objectId is not there");
						PlayerContext.PLAYER_ID = objectId;
						// A new guest starts with GUEST_COIN, which ParseDataBase fills from the
						// GameConstants row; before that fetch returns it holds whatever
						// PlayerContext held before.
						PlayerContext.TOTAL_COINS = PlayerContext.GUEST_COIN;
						PlayerContext.MATCH_WON = 0;
						PlayerContext.TOTAL_MATCH = 0;
						ParseInstallation.getCurrentInstallation().put(
								"name", PlayerContext.DISPLAY_NAME);
						ParseInstallation.getCurrentInstallation().put(
								"UserId", PlayerContext.PLAYER_ID);
						// The installation is saved first and the guest_user row is created only
						// in its callback, so the two saves run one after the other.
						ParseInstallation.getCurrentInstallation()
								.saveInBackground(new SaveCallback() {
									@Override
									public void done(ParseException arg0) {
										callToSaveinGuestTable();
									}
								});
					}
				} else {
					showFailure(e);
				}
			}
		});
	}
	/**
	 * Creates the guest_user row. PLAYER_OBJECT_ID becomes the new row's id, as in the
	 * existing-guest path.
	 */
	protected void callToSaveinGuestTable() {
		// The stats written here are the ones set in the not-found branch: GUEST_COIN coins and
		// zero matches.
		final ParseObject gameScore = new ParseObject("guest_user");
		gameScore.put("PLAYER_ID", objectId);
		gameScore.put("DISPLAY_NAME", PlayerContext.DISPLAY_NAME);
		gameScore.put("TOTAL_COINS", PlayerContext.TOTAL_COINS);
		gameScore.put("TOTAL_MATCHES", PlayerContext.TOTAL_MATCH);
		gameScore.put("MATCHES_WON", PlayerContext.MATCH_WON);
		gameScore.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException arg0) {
				// Read inside the callback because the server assigns the object id during the
				// save.
				PlayerContext.PLAYER_OBJECT_ID = gameScore.getObjectId();
				movetoHomeScreen();
			}
		});
	}
	/**
	 * Profile path for players who are not guests; PLAYER_ID must already be set, as
	 * LoginActivity's checkAlreadyLogin does from saved preferences before starting this screen.
	 */
	public void userData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserData");
		query.whereEqualTo("PLAYER_ID", PlayerContext.PLAYER_ID);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(final List<ParseObject> scoreList,
					ParseException e) {
				if (e == null) {
					if (scoreList.size() == 0) {
						System.out.println("Userdata not exists");
						loadingTextView.setText("Making your profile ...");
						// A first-time player gets a UserData row seeded from PlayerContext, and
						// the installation is tagged right away, before this row's save finishes.
						final ParseObject parseob = new ParseObject("UserData");
						parseob.put("DISPLAY_NAME",
								PlayerContext.DISPLAY_NAME);
						parseob.put("TOTAL_COINS", PlayerContext.TOTAL_COINS);
						parseob.put("PLAYER_ID", PlayerContext.PLAYER_ID);
						parseob.put("PROFILE_PIC", PlayerContext.PROFILE_PIC);
						parseob.put("EMAIL_ID", PlayerContext.EMAIL_ID);
						parseob.put("TOTAL_MATCHES",
								PlayerContext.TOTAL_MATCH);
						parseob.put("MATCHES_WON", PlayerContext.MATCH_WON);
						callToSaveinInstallation();
						// Saved off the main thread; the user goes home once the profile is saved.
						parseob.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e1) {
								if (e1 != null) {
									showFailure(e1);
									return;
								}
								PlayerContext.PLAYER_OBJECT_ID = parseob.getObjectId();
								movetoHomeScreen();
							}
						});
					} else {
						System.out.println("Userdata exists");
						// Finding a UserData row marks the player as not a guest, and the stored
						// coin and match counts replace those in PlayerContext.
						PlayerContext.IS_GUEST = false;
						loadingTextView.setText("Getting your profile ...");
						PlayerContext.TOTAL_COINS = scoreList.get(0).getLong(
								"TOTAL_COINS");
						PlayerContext.TOTAL_MATCH = scoreList.get(0).getInt(
								"TOTAL_MATCHES");
						PlayerContext.MATCH_WON = scoreList.get(0).getInt(
								"MATCHES_WON");
						PlayerContext.PLAYER_OBJECT_ID = scoreList.get(0)
								.getObjectId();
						callToSaveinInstallation();
						movetoHomeScreen();
					}
				} else {
					showFailure(e);
				}
			}
		});
	}
	/**
	 * The profile could not be found or saved: the dialog tells why, and its OK closes this screen.
	 */
	private void showFailure(ParseException e) {
		new ShowAlertDialog(this).internetDialog(this, "Connection failed", e.getMessage(), false);
	}
	protected void callToSaveinInstallation() {
		// saving in installation table
		ParseInstallation.getCurrentInstallation().put("name",
				PlayerContext.DISPLAY_NAME);
		ParseInstallation.getCurrentInstallation().put("UserId",
				PlayerContext.PLAYER_ID);
		// No callback is given, so callers move on without waiting for this save.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}
	private void movetoHomeScreen() {
		Intent intnt = new Intent(LoadingActivity.this, HomeActivity.class);
		// CLEAR_TOP plus finish keeps this wait screen off the back stack, so Back from home does
		// not return here.
		intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intnt);
		finish();
	}
	@Override
	public void joinRoomDone(boolean joinDone, RoomEvent rd) {
		System.out.println("join called "
				+ PlayerContext.JOIN_ROOM_DONE + "    joinDone  "
				+ joinDone);
		// JOIN_ROOM_DONE, reset to false by LoginActivity, lets only the first successful join
		// open GameActivity; later join events are ignored.
		if (!PlayerContext.JOIN_ROOM_DONE && joinDone) {
			PlayerContext.JOIN_ROOM_DONE = true;
			System.out.println("Start game Activity");
			// The joined room's id is kept in PlayerContext.ROOM_ID before the game screen opens.
			PlayerContext.ROOM_ID = rd.getData().getId();
			Intent intent = new Intent(LoadingActivity.this,
					GameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void roomDeleted() {
		// Both challenge flags are cleared before this screen closes.
		PlayerContext.IS_CHALLENGED = false;
		PlayerContext.IS_ROOM_CHALLENGE = false;
		// Posting the toast to the UI thread lets this method be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Challenge is no more active.", Toast.LENGTH_LONG)
						.show();
			}
		});
		finish();
	}
}
