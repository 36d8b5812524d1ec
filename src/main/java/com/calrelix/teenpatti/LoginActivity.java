/*
 * First screen of the app: it starts ads, asks ParseDataBase to fetch the game constants, records
 * a challenge push from the launching intent and checks for a network connection. With a
 * connection and a player id saved in PlayerPreferences, it restores that player into
 * PlayerContext and goes straight to LoadingActivity; otherwise it waits for the Facebook or guest
 * button. A successful Facebook result also leads to LoadingActivity, and a failed one closes this
 * screen.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.heyzap.sdk.ads.HeyzapAds;
import com.parse.ParseInstallation;
import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.preferences.PlayerPreferences;
import com.calrelix.utils.ConnectionDetector;
import com.calrelix.utils.ShowAlertDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {
	/*
	 * Login Activity for FB Login and Guest Login activity
	 */
	private ImageView loginFb;
	private ImageView loginGuest;
	/**
	 * Request code sent with the Facebook screen and matched again in onActivityResult.
	 */
	private static final int LOGIN_WITH_FACEBOOK = 0;
	private ConnectionDetector cd;
	private Intent intent;
	String jsonData, PUSH_TYPE, ROOM_ID;
	JSONObject jObj, data;
	/**
	 * Read once in onCreate; connectivity changes after that are not seen by checkInternet.
	 */
	private Boolean isInternetPresent = false;
	private ParseDataBase parseDb;
	private ShowAlertDialog showAlertDialog;
	private PlayerPreferences playerPrefrences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
		setContentView(R.layout.activity_login);
		playerPrefrences = new PlayerPreferences(this);
		parseDb = new ParseDataBase();
		parseDb.fetchInitialRulesFromParse();
		loginFb = (ImageView) findViewById(R.id.loginFb);
		loginGuest = (ImageView) findViewById(R.id.loginGuest);
		loginFb.setOnClickListener(this);
		loginGuest.setOnClickListener(this);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		cd = new ConnectionDetector(getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet();
		showAlertDialog = new ShowAlertDialog(this);

		// Reset on every launch so LoadingActivity.joinRoomDone can start a game again.
		PlayerContext.JOIN_ROOM_DONE = false;
		printMessageDigest();
		// catchNotification runs before checkInternet because checkAlreadyLogin may leave for the
		// loading screen at once, and the challenge flags must be set by then.
		catchNotification();
		checkInternet();
	}
	private void checkInternet() {
		if (isInternetPresent) {
			checkAlreadyLogin();
		} else {
			showAlertDialog.internetDialog(this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
	}
	private void checkAlreadyLogin() {
		// A saved player id is the only test of an earlier login; the other stored fields are
		// copied without checks.
		if (playerPrefrences.getPlayerId() != null) {
			PlayerContext.DISPLAY_NAME = playerPrefrences.getDisplayName();
			PlayerContext.PLAYER_ID = playerPrefrences.getPlayerId();
			PlayerContext.AUTHORIZED = true;
			PlayerContext.PROFILE_PIC = playerPrefrences.getProfilePic();
			PlayerContext.EMAIL_ID = playerPrefrences.getemailId();
			// LoadingActivity gets no Login extra here, so it loads the profile through userData.
			moveToLoadingScreen();
			finish();
		} else {
			System.out.println("no data found");
		}
	}

	private void catchNotification() {
		try {
			System.out.println("notified");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the notification posted with id 0 when the app is opened.
			notificationManager.cancel(0);
			intent = getIntent();
			PUSH_TYPE = intent.getStringExtra("PUSH_TYPE");
			ROOM_ID = intent.getStringExtra("ROOM_ID");
			// Normal launches carry no PUSH_TYPE extra and simply skip this.
			if ("CHALLENGE".equalsIgnoreCase(PUSH_TYPE)) {
				// A challenge push marks the player as challenged and keeps the room id that
				// LoadingActivity's joinChallengeRoom branch joins.
				PlayerContext.IS_CHALLENGED = true;
				PlayerContext.CHALLENGE_ROOM_ID = ROOM_ID;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void printMessageDigest() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.calrelix.teenpatti",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginFb:
			handleFacebookLogin();
			break;
		case R.id.loginGuest:
			handleGuestLogin();
			break;
		default:
			break;
		}
	}
	private void handleGuestLogin() {
		Intent intent = new Intent(LoginActivity.this, GuestActivity.class);
		startActivity(intent);
		// Finishing here means Back from the guest screen does not return to login.
		finish();
	}

	private void handleFacebookLogin() {
		Intent intent = new Intent(LoginActivity.this,
				FacebookLoginActivity.class);
		startActivityForResult(intent, LOGIN_WITH_FACEBOOK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == LOGIN_WITH_FACEBOOK) {
			// RESULT_OK goes to LoadingActivity without extras, the userData path; any other
			// result closes the login screen.
			if (resultCode == RESULT_OK) {
				System.out.println("Login with facebook result");
				moveToLoadingScreen();
			} else {
				System.out.println("there is error in facebook login");
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	private void moveToLoadingScreen() {
		Intent intnt = new Intent(LoginActivity.this, LoadingActivity.class);
		startActivity(intnt);
		finish();
	}

}
