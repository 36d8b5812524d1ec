/*
 * Shows a booster shop panel with buy buttons for card, coin and shield boosters, plus a cancel
 * button. Each buy tap checks the injected PlayerBean and the global coin total. It then either
 * sends a booster request as a chat message through the shared warp client or opens the
 * coin-purchase popup. Buying the card booster also fills and shows the sibling
 * CardBoosterFragment, which is found by id once the activity exists. setPlayerBean must be called
 * before any buy tap, and every tap ends with this panel hidden.
 */
package com.calrelix.teenpatti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrelix.player.PlayerBean;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.SocialRoom;
import com.calrelix.tags.BoosterTags;

import org.json.JSONException;
import org.json.JSONObject;

public class BoosterFragment extends Fragment implements View.OnClickListener{

	private TextView cardBoosterPrice,coinBoosterPrice,
					shieldBoosterPrice;
	
	private ImageView cardBoosterBuy,coinBoosterBuy,
					shieldBoosterBuy, cancel;
	
	/**
	 * Found in onActivityCreated by its layout id, so it must live in the same fragment manager as
	 * this panel.
	 */
	private CardBoosterFragment cardBoosterFragment;
	/**
	 * Set from outside through setPlayerBean; onClick reads its booster flags without a null
	 * check.
	 */
	private PlayerBean playerBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.booster_layout, container);
		getViewIds(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cardBoosterFragment=(CardBoosterFragment) getFragmentManager().findFragmentById(R.id.cardBoosterFragment);
		// Hides itself as soon as the activity exists, so the panel starts out invisible.
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
		
	}
	
	private void getViewIds(View view){
		cardBoosterPrice=(TextView) view.findViewById(R.id.cardBoosterPrice);
		coinBoosterPrice=(TextView) view.findViewById(R.id.coinBoosterPrice);
		shieldBoosterPrice=(TextView) view.findViewById(R.id.shieldBoosterPrice);
		
		cardBoosterBuy=(ImageView) view.findViewById(R.id.cardBoosterBuy);
		coinBoosterBuy=(ImageView) view.findViewById(R.id.coinBoosterBuy);
		shieldBoosterBuy=(ImageView) view.findViewById(R.id.shieldBoosterBuy);
		cancel=(ImageView) view.findViewById(R.id.cancel);
		
		cardBoosterBuy.setOnClickListener(this);
		coinBoosterBuy.setOnClickListener(this);
		shieldBoosterBuy.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cardBoosterBuy:
			if(playerBean.isCardBoosterStatus()){
				Toast.makeText(getActivity(), "You have already used your card booster.", Toast.LENGTH_LONG).show();
			}else if(PlayerContext.TOTAL_COINS >SocialRoom.RoomConstants.CARD_BOOSTER_PRICE && !playerBean.isCardBoosterStatus()){
				sendBoosterRequest(BoosterTags.CARD_BOOSTER);
				// setData runs before the show, so the card view already holds the player's three
				// cards and the booster card when it appears.
				cardBoosterFragment.setData();	
				getActivity().getSupportFragmentManager().beginTransaction().show(cardBoosterFragment).commit();
			}else{
				new PopUp(getActivity()).calltoPurchaseCoins(getActivity(),null);
			}
			break;
			
		case R.id.coinBoosterBuy:
			if(playerBean.isCoinBoosterStatus()){
				Toast.makeText(getActivity(), "Your coin booster is active.", Toast.LENGTH_LONG).show();
			}
			if(PlayerContext.TOTAL_COINS >SocialRoom.RoomConstants.COIN_BOOSTER_PRICE){
				sendBoosterRequest(BoosterTags.COIN_BOOSTER);
			}else{
				new PopUp(getActivity()).calltoPurchaseCoins(getActivity(),null);
			}
			break;
		case R.id.shieldBoosterBuy:
			if(playerBean.isShieldBoosterStatus()){
				Toast.makeText(getActivity(), "Your shield booster is active.", Toast.LENGTH_LONG).show();
			}
			if(PlayerContext.TOTAL_COINS >SocialRoom.RoomConstants.SHIELD_BOOSTER_PRICE){
				sendBoosterRequest(BoosterTags.SHIELD_BOOSTER);
			}else{
				new PopUp(getActivity()).calltoPurchaseCoins(getActivity(),null);
			}
			break;
		case R.id.cancel:
			getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
			
			break;
		}
		// Runs after every branch, including cancel, so the panel closes on any tap.
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
	}
	
	/**
	 * Builds a small JSON request carrying the tag, the player id and the booster name, and sends
	 * it as a chat message; if building the JSON fails, the error is printed and nothing is sent.
	 */
	private void sendBoosterRequest(String boosterName){
		JSONObject boosterRequest = new JSONObject();
		try {
			boosterRequest.put("TAG", "BOOSTER_REQUEST");
			boosterRequest.put("PLAYER_ID", PlayerContext.PLAYER_ID);
			boosterRequest.put(BoosterTags.BOOSTER_NAME, boosterName);
			
			PlayerContext.warpClient.sendChat(boosterRequest.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CardBoosterFragment getCardBoosterFragment() {
		return cardBoosterFragment;
	}

	public PlayerBean getPlayerBean() {
		return playerBean;
	}

	public void setPlayerBean(PlayerBean playerBean) {
		this.playerBean = playerBean;
	}
	
}
