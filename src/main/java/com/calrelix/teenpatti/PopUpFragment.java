/*
 * Drives the betting panel for the local player's turn. roomBetting shows the panel and sets
 * roomBet, previousPlayerStatus and the opening playerBet. The increase and decrease buttons
 * double or halve playerBet within bounds. Those bounds depend on the local player's status and
 * the previous player's status. The pack, chaal and show buttons send a BET_ACCEPTANCE JSON
 * message through PlayerContext.warpClient and hide the panel. roomBetting uses getView and
 * showOrSideShow, so it works only after onCreateView has run.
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

import com.calrelix.player.PlayerContext;
import com.calrelix.player.PlayerStatus;
import com.calrelix.player.SocialRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUpFragment extends Fragment implements View.OnClickListener{

	private ImageView betValueImage,betDecreaseImage,
			betChaalImage,betIncreaseImage,betPackImage,showOrSideShow;
	private TextView betValueText;
	/**
	 * Bet amount from the last roomBetting call; every floor and cap in betDecrease and
	 * betIncrease is a multiple or half of it.
	 */
	private int roomBet;
	/**
	 * Status of the previous player as passed to roomBetting, compared only against
	 * PlayerStatus.PLAYER_BLIND_CHAAL.
	 */
	private int previousPlayerStatus;
	/**
	 * Pending bet shown in betValueText and sent as BET_AMOUNT.
	 */
	private int playerBet;
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The panel starts hidden and only roomBetting makes it visible again.
		getView().setVisibility(View.INVISIBLE);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.player_popup, container);
		getViewsIds(view);
		return view;
	}
	
	private void getViewsIds(View view){
		betValueImage=(ImageView)view.findViewById(R.id.betValueImage);
		betValueText=(TextView)view.findViewById(R.id.betValueText);
		betDecreaseImage=(ImageView)view.findViewById(R.id.betDecreaseImage);
		betDecreaseImage.setOnClickListener(this);
		betChaalImage=(ImageView)view.findViewById(R.id.betChaalImage);
		betChaalImage.setOnClickListener(this);
		betIncreaseImage=(ImageView)view.findViewById(R.id.betIncreaseImage);
		betIncreaseImage.setOnClickListener(this);
		betPackImage=(ImageView)view.findViewById(R.id.betPackImage);
		betPackImage.setOnClickListener(this);
		showOrSideShow=(ImageView)view.findViewById(R.id.showOrSideShow);
		showOrSideShow.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Pack sends acceptance false, chaal sends acceptance true, and the show button sends
		// acceptance true with the side-show flag set.
		switch (v.getId()) {
		case R.id.betPackImage:
			betChaal(false, false);
			break;

		case R.id.betDecreaseImage:
			betDecrease();
			break;
			
		case R.id.betIncreaseImage:
			betIncrease();
			break;
			
		case R.id.betChaalImage:
			betChaal(true,false);
			break;

		case R.id.showOrSideShow:
			betChaal(true, true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Halves the pending bet down to a floor set by the local status and previousPlayerStatus.
	 * With roomBet 100 the floors are 100, 50, 200 or 100 for statuses (blind,blind),
	 * (blind,other), (other,blind), (other,other).
	 */
	private void betDecrease(){
		// Each limit is an equality test, so halving stops only when playerBet lands exactly on
		// the floor: from 400 with roomBet 100 in the (blind, blind) case, presses give 200, then
		// 100, then the toast.
		if(PlayerContext.currentPlayer.getPlayerBean().getPlayerStatus()==PlayerStatus.PLAYER_BLIND_CHAAL){
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				if(playerBet==roomBet)
					Toast.makeText(getActivity(), "You can't decrease the bet", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet/2;
			}else{
				if(playerBet==roomBet/2)
					Toast.makeText(getActivity(), "You can't bet less than half of the previous bet", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet/2;
			}
		}else{
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				if(playerBet==roomBet*2)
					Toast.makeText(getActivity(), "You have to bet atleast twice of the previous.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet/2;
			}else{
				if(playerBet==roomBet)
					Toast.makeText(getActivity(), "You've to bet at least current bet.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet/2;
			}
		}
		// The text is refreshed even when a toast refused the change, so it always matches
		// playerBet.
		betValueText.setText(""+playerBet);
	}
	
	/**
	 * Doubles the pending bet up to a cap. With roomBet 100, the caps are 200, 100, 400 or 200 for
	 * (local, previous) statuses (blind, blind), (blind, other), (other, blind) and (other,
	 * other).
	 */
	private void betIncrease(){
		if(PlayerContext.currentPlayer.getPlayerBean().getPlayerStatus()==PlayerStatus.PLAYER_BLIND_CHAAL){
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				if(playerBet==roomBet*2)
					Toast.makeText(getActivity(), "You can only double the bet.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet*2;
			}else{
				if(playerBet==roomBet)
					Toast.makeText(getActivity(), "You can't increase more than bet.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet*2;
			}
		}else{
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				if(playerBet==roomBet*4)
					Toast.makeText(getActivity(), "You can only quadruple the bet.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet*2;
			}else{
				if(playerBet==roomBet*2)
					Toast.makeText(getActivity(), "You can only double the bet.", Toast.LENGTH_LONG).show();
				else
					playerBet=playerBet*2;
			}
		}
		betValueText.setText(""+playerBet);
	}
	
	/**
	 * The panel is hidden only after the message is built and handed to sendChat; on a
	 * JSONException the trace is printed and the panel stays visible.
	 */
	private void betChaal(boolean acceptance,boolean sideShowRequest){
		JSONObject chaalJson=new JSONObject();
		try {
			chaalJson.put("TAG", "BET_ACCEPTANCE");
			chaalJson.put("PLAYER_ID", PlayerContext.PLAYER_ID);
			chaalJson.put("ACCEPTANCE", acceptance);
			chaalJson.put("SIDE_SHOW_REQUEST", sideShowRequest);
			chaalJson.put("BET_AMOUNT", playerBet);
			PlayerContext.warpClient.sendChat(chaalJson.toString());
			getView().setVisibility(View.INVISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * totalbetAmount is not read here. The show or side-show button appears when both statuses are
	 * seen or when exactly two players are active; && binds tighter than ||.
	 */
	public void roomBetting(int betAmount,int totalbetAmount,int previousPlayerStatus){
		
		// Example: with three active players, a seen previous player and a blind local player, the
		// button is hidden.
		if(previousPlayerStatus==PlayerStatus.PLAYER_CARD_SEEN&&PlayerContext.currentPlayer.getPlayerBean().getPlayerStatus()==PlayerStatus.PLAYER_CARD_SEEN||SocialRoom.getRoom().getTotalactivePlayers()==2){
			showOrSideShow.setVisibility(View.VISIBLE);
		}else{
			showOrSideShow.setVisibility(View.GONE);
		}
		getView().setVisibility(View.VISIBLE);
		// playerBet and roomBet both start at betAmount, and previousPlayerStatus is stored before
		// setMinimumBet because setMinimumBet reads it.
		playerBet=betAmount;
		this.roomBet=betAmount;
		this.previousPlayerStatus=previousPlayerStatus;
		setMinimumBet();
		betValueText.setText(""+playerBet);
	}
	
	/**
	 * Both blind branches set playerBet to roomBet. The (other, blind) branch doubles playerBet
	 * itself, so it needs playerBet equal to roomBet beforehand, as roomBetting arranges: 100
	 * becomes 200, but a second call would give 400.
	 */
	public void setMinimumBet(){
		if(PlayerContext.currentPlayer.getPlayerBean().getPlayerStatus()==PlayerStatus.PLAYER_BLIND_CHAAL){
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				playerBet=roomBet;
			}else{
				playerBet=roomBet;
			}
		}else{
			if(previousPlayerStatus==PlayerStatus.PLAYER_BLIND_CHAAL){
				playerBet=playerBet*2;
			}else{
				playerBet=roomBet;
			}
		}
	}
	
}
