package com.calrelix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrelix.teenpatti.preferences.PlayerPreferences;

/**
 * The daily alarm set by the lobby: the next lobby adds the daily bonus and shows its popup.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the flag is set here. No coins are added and nothing goes over the network.
		new PlayerPreferences(context).setDailyCoinsPopUpStatus(true);
	}
}
