/*
 * Builds and shows three centred popup windows: a buy-coins prompt, a coin reward notice and a
 * challenge invitation. Each method inflates its own layout into a new PopupWindow sized from
 * SocialApplication.DEVICE_DENSITY, wires its buttons and shows it, keeping nothing between calls.
 * Only the challenge popup uses the Callback given to the constructor, handing an accepted
 * challenge to it, while a decline goes back to the challenger as a private chat message.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.utils.SocialApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUp extends View {
	/**
	 * Null when the one-argument constructor is used; accepting a challenge then only logs and
	 * leaves the popup open.
	 */
	private Callback callback;
	public PopUp(Context context, Callback callback) {
		super(context);
		this.callback = callback;
	}
	public PopUp(Context context) {
		super(context);
	}
	public void calltoPurchaseCoins(final Activity context, final View view) {
		// Sizes are scaled by screen density: at a density of 2.0 this popup is 800 by 500 pixels.
		int popupWidth = (int) (400 * SocialApplication.DEVICE_DENSITY);
		int popupHeight = (int) (250 * SocialApplication.DEVICE_DENSITY);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.buycoinspopup, null);
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		// Focusable so the popup takes key events and touches ahead of the screen beneath.
		popup.setFocusable(true);
		ImageView cancelBuyCoins = (ImageView) layout
				.findViewById(R.id.cancelBuyCoins);
		ImageView buycoinPopBtn = (ImageView) layout
				.findViewById(R.id.buycoinPopBtn);
		ImageView exitPopUp = (ImageView) layout.findViewById(R.id.exitPopUp);

		// Cancel and exit both just dismiss; only the buy button leaves for CoinPurchase.
		cancelBuyCoins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		buycoinPopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CoinPurchase.class);
				intent.putExtra("fromGame", false);
				context.startActivity(intent);
				popup.dismiss();
			}
		});
		exitPopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
	/**
	 * finalcoins2 is only shown in the text; no coin balance is changed here.
	 */
	public void showCoinsPopUpINVITE(final Context context, long finalcoins2, String whichPopUp) {
		int popupWidth = (int) (400 * SocialApplication.DEVICE_DENSITY);
		int popupHeight = (int) (250 * SocialApplication.DEVICE_DENSITY);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.congratulation_popup, null);
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		final TextView congrats = (TextView) layout.findViewById(R.id.invite_coins_text);
		ImageView exitPopUp = (ImageView) layout.findViewById(R.id.exitPopUp);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		// Any whichPopUp other than Invite, in any letter case, shows the daily reward wording.
		if(whichPopUp.equalsIgnoreCase("Invite")){
			congrats.setText("Congrats, you got " + finalcoins2 + " more coins.");
		}else{
			congrats.setText("Congrats, you earned daily reward of " + finalcoins2 + " coins. Keep coming back.");
		}
		
		exitPopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
	
	public void ShowNotificationPoPUp(final Context context, final String pushType, final String roomId, final String message, final String fromUser) {
		// A smaller window than the coin popups: 180 by 110 scaled, which is 360 by 220 pixels at
		// density 2.0.
		int popupWidth = (int) (180 * SocialApplication.DEVICE_DENSITY);
		int popupHeight = (int) (110 * SocialApplication.DEVICE_DENSITY);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_challenge_notify, null);
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		final TextView challengeNotifyDesc = (TextView) layout.findViewById(R.id.challengeNotifyDesc);
		ImageView cancelChallenge = (ImageView) layout.findViewById(R.id.cancelChallenge);
		ImageView acceptChallenge = (ImageView) layout.findViewById(R.id.acceptChallenge);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// Concatenating with an empty string shows a null message as the text null instead of
		// throwing.
		challengeNotifyDesc.setText(""+message);
		
		cancelChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decline reply is a JSON object with TAG DECLINE and a MSG naming this
				// player, sent privately to fromUser.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("TAG", "DECLINE");
					jsonObject.put("MSG", PlayerContext.DISPLAY_NAME
							+ " declined your challenge.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PlayerContext.warpClient.sendPrivateChat(fromUser,
						jsonObject.toString());
				popup.dismiss();
			}
		});

		acceptChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pushType and roomId are passed through unchanged, and the popup closes only when
				// a callback is there to take the challenge.
				if(callback != null) {
					callback.challengeAccepted(pushType, roomId);
					popup.dismiss();
					System.out.println("callback is not null");
				} else {
					System.out.println("callback is null");
				}
			}
		});

	}

	/**
	 * Receives an accepted challenge's push type and room id from the accept button.
	 */
	public interface Callback {
		public void challengeAccepted(String pushType, String room_id);
	}
}
