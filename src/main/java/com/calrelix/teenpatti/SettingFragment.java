/*
 * Provides the in-game settings bar. On creation it reads the stored sound preference, sets the
 * volume icon to match and passes the setting to the host activity. Its buttons open the invite
 * screen for non-guests, open coin purchase, show info, toggle sound or open chat. Every activity
 * call casts getActivity() to GameActivity, so the fragment must be hosted there.
 */
package com.calrelix.teenpatti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

public class SettingFragment extends Fragment implements View.OnClickListener {
	private ImageView soundOnOff, info, inviteFriends, chatIcon,
			buyCoins;
	private PlayerPreferences playerPrefrences;
	private boolean sound_status;
	/**
	 * Reused by the invite and buy-coins buttons; both set the fromGame extra to true.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, container, false);
		getViewsIds(view);
		// Created after getViewsIds and before checkSoundStatus, which needs both soundOnOff and
		// the preferences object.
		playerPrefrences = new PlayerPreferences(getActivity());
		checkSoundStatus();
		return view;
	}

	/**
	 * Runs on every view creation, so the icon and GameActivity's volume follow the stored
	 * preference rather than any earlier state of this fragment.
	 */
	private void checkSoundStatus() {
		sound_status = playerPrefrences.getSoundStatus();
		System.out.println("sound_status in settings " + sound_status);
		if (sound_status) {
			soundOnOff.setImageResource(R.drawable.volume_button);
			((GameActivity) getActivity()).volumeStatus(true);
		} else {
			soundOnOff.setImageResource(R.drawable.volume_button_off);
			((GameActivity) getActivity()).volumeStatus(false);
		}
	}

	private void getViewsIds(View view) {
		soundOnOff = (ImageView) view.findViewById(R.id.soundOnOff);
		soundOnOff.setOnClickListener(this);

		info = (ImageView) view.findViewById(R.id.info);
		chatIcon = (ImageView) view.findViewById(R.id.chatIcon);
		info.setOnClickListener(this);
		inviteFriends = (ImageView) view.findViewById(R.id.inviteFriends);
		inviteFriends.setOnClickListener(this);
		buyCoins = (ImageView) view.findViewById(R.id.buyCoins);
		buyCoins.setOnClickListener(this);
		chatIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.inviteFriends:
			// Guest players get a toast instead of the invite screen.
			if (!PlayerContext.IS_GUEST) {
				intent = new Intent(getActivity(), InviteActivity.class);
				intent.putExtra("fromGame", true);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(),
						"This feature is available with facebook login.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.buyCoins:
			System.out.println("buyCoins click");
			intent = new Intent(getActivity(), CoinPurchase.class);
			intent.putExtra("fromGame", true);
			startActivity(intent);
			break;

		case R.id.info:
			((GameActivity) getActivity()).showInfo();
			break;

		case R.id.soundOnOff:
			// The toggle re-reads the stored value instead of trusting the field, then flips the
			// icon, the stored preference and the activity's volume together.
			sound_status = playerPrefrences.getSoundStatus();
			System.out.println("sound_status " + sound_status);
			if (sound_status) {
				soundOnOff.setImageResource(R.drawable.volume_button_off);
				playerPrefrences.setSoundStatus(false);
				((GameActivity) getActivity()).volumeStatus(false);
			} else {
				soundOnOff.setImageResource(R.drawable.volume_button);
				playerPrefrences.setSoundStatus(true);
				((GameActivity) getActivity()).volumeStatus(true);
			}
			break;

		case R.id.chatIcon:
			((GameActivity) getActivity()).showChat();
			break;
		}
	}
}
