/*
 * Shows two alert dialogs that each can close an activity: one reports a problem and closes its
 * screen on OK, the other asks before leaving.
 */
package com.calrelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calrelix.teenpatti.R;

public class ShowAlertDialog {

	public ShowAlertDialog(Context context) {
	}

	/**
	 * OK closes the screen the dialog was shown on.
	 */
	public void internetDialog(final Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.fail);
		// The context must be an Activity, since OK casts it to one to finish it.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finish();
			}
		});
		alertDialog.show();
	}

	public void showExitDialog(final Activity activity) {
		// No only closes the dialog, as its listener is null.
		new AlertDialog.Builder(activity).setIcon(R.drawable.icon).setTitle("Exit")
				.setMessage("Do you want to leave the game?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("No", null).show();
	}
}
