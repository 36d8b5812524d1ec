/*
 * Signs the player in with Facebook and returns a result to the calling screen. Once the session
 * is open, the session callback fetches the user's profile on a background thread. It copies the
 * id, name, email and a picture address into static fields, the global PlayerContext and saved
 * preferences, then finishes with RESULT_OK. A failed login, or any exception while reading the
 * profile, finishes with RESULT_CANCELED. onActivityResult must forward login results to the
 * active session for the callback to fire.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphLocation;
import com.facebook.model.GraphUser;
import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {

	private PlayerPreferences playerPreferences;
	private Intent resultIntent;
	
	/**
	 * Static, so the last signed-in profile stays readable from other classes after this activity
	 * finishes.
	 */
	public static String mProfileId, mName, mProfilePic, mEmail, work,
	about, interest;

public static GraphLocation mLocation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		playerPreferences = new PlayerPreferences(this);
		
		Session.openActiveSession(this, true, Arrays.asList("user_location",
				"user_birthday","user_friends","user_status", "email", "public_profile",
				"user_about_me"), new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				if (exception != null) {
					System.out.println("exception " + exception.toString());
				}
				// The callback can fire on several state changes; only OPENED starts the profile
				// fetch, and a cancelled or failed login closes this screen with RESULT_CANCELED.
				if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else if (session.getState() == SessionState.OPENED) {
					
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... arg0) {

							// executeAndWait blocks the background thread until onCompleted has
							// run, so the task ends only after the profile is stored.
							Request.newMeRequest(session,
									new Request.GraphUserCallback() {
										@Override
										public void onCompleted(GraphUser user,
												Response response) {

											try {
												

												mProfileId = user.getId();
												
												mName = user.getName();
												
												// If the email property is absent, toString throws
												// and the catch block reports the login as
												// cancelled.
												mEmail = user.getProperty("email").toString();
												
												// Builds the large-size profile picture address from
												// the profile id alone.
												mProfilePic = "https://graph.facebook.com/" + mProfileId
														+ "/picture?type=large";
												
												PlayerContext.DISPLAY_NAME=mName;
												PlayerContext.PLAYER_ID=mProfileId;
												PlayerContext.AUTHORIZED=true;
												PlayerContext.PROFILE_PIC=mProfilePic;
												PlayerContext.EMAIL_ID=mEmail;
												// Each Facebook login resets the coin total to the
												// start-up amount.
												PlayerContext.TOTAL_COINS=PlayerContext.START_UP_COINS;
												
												playerPreferences.setDisplayName(mName);
												playerPreferences.setemailId(mEmail);

												playerPreferences.setGuest(false);
												playerPreferences.setPlayerId(mProfileId);
												playerPreferences.setProfilePic(mProfilePic);

										

												resultIntent = new Intent();
												setResult(Activity.RESULT_OK,
														resultIntent);
												
											} catch (Exception e) {
												e.printStackTrace();
												// resultIntent is still null here if the failure
												// came before it was created.
												setResult(Activity.RESULT_CANCELED,
														resultIntent);
											}
											// Runs in both branches, closing the screen once a
											// result is set.
											finish();
										}

									}).executeAndWait();

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

						}
					}.execute();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login dialog's result on to the Facebook session, which then fires the status
		// callback above.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

}
