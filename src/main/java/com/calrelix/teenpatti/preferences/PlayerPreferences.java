/*
 * Wraps one private SharedPreferences file, with a getter and a setter per stored key. Every
 * setter writes with commit, so it returns only after the write. Missing values read as null for
 * the id and name, as empty text for the picture and e-mail, as false for the daily-coin flags and
 * as 0 for the back-press count.
 */
package com.calrelix.teenpatti.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored profile and settings. Sound is on until it is turned off.
 */
public class PlayerPreferences {
	/**
	 * The file name; renaming it or any key below leaves values stored under the old name unread.
	 */
	private static final String PREFERENCES = "PlayerPreferences";
	private static final String PLAYER_ID = "PLAYER_ID";
	private static final String DISPLAY_NAME = "DISPLAY_NAME";
	private static final String PROFILE_PIC = "PROFILE_PIC";
	private static final String EMAIL_ID = "EMAIL_ID";
	private static final String IS_GUEST = "IS_GUEST";
	private static final String SOUND_ON = "SOUND_ON";
	private static final String DAILY_COINS_ALARM_SET = "DAILY_COINS_ALARM_SET";
	/**
	 * Set to true by AlarmReceiver when the daily alarm fires.
	 */
	private static final String DAILY_COINS_POPUP_DUE = "DAILY_COINS_POPUP_DUE";
	private static final String BACK_PRESS_COUNT = "BACK_PRESS_COUNT";

	private SharedPreferences preferences;

	public PlayerPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getPlayerId() {
		return preferences.getString(PLAYER_ID, null);
	}

	public void setPlayerId(String playerId) {
		// commit blocks the calling thread until the write is done; its success flag is not
		// checked here.
		preferences.edit().putString(PLAYER_ID, playerId).commit();
	}

	public String getDisplayName() {
		return preferences.getString(DISPLAY_NAME, null);
	}

	public void setDisplayName(String displayName) {
		preferences.edit().putString(DISPLAY_NAME, displayName).commit();
	}

	public String getProfilePic() {
		return preferences.getString(PROFILE_PIC, "");
	}

	public void setProfilePic(String profilePic) {
		preferences.edit().putString(PROFILE_PIC, profilePic).commit();
	}

	public String getemailId() {
		return preferences.getString(EMAIL_ID, "");
	}

	public void setemailId(String emailId) {
		preferences.edit().putString(EMAIL_ID, emailId).commit();
	}

	public void setGuest(boolean isGuest) {
		preferences.edit().putBoolean(IS_GUEST, isGuest).commit();
	}

	public boolean getSoundStatus() {
		return preferences.getBoolean(SOUND_ON, true);
	}

	public void setSoundStatus(boolean soundOn) {
		preferences.edit().putBoolean(SOUND_ON, soundOn).commit();
	}

	public boolean getDailyCoinsStatus() {
		return preferences.getBoolean(DAILY_COINS_ALARM_SET, false);
	}

	public void setDailyCoinsStatus(boolean alarmSet) {
		preferences.edit().putBoolean(DAILY_COINS_ALARM_SET, alarmSet).commit();
	}

	public boolean getDailyCoinsPopUpStatus() {
		return preferences.getBoolean(DAILY_COINS_POPUP_DUE, false);
	}

	public void setDailyCoinsPopUpStatus(boolean popUpDue) {
		preferences.edit().putBoolean(DAILY_COINS_POPUP_DUE, popUpDue).commit();
	}

	public int getBackPressCount() {
		// The caller stores the whole count; nothing here increments it.
		return preferences.getInt(BACK_PRESS_COUNT, 0);
	}

	public void setBackPressCount(int count) {
		preferences.edit().putInt(BACK_PRESS_COUNT, count).commit();
	}
}
