/*
 * Lets the player swap one of their three cards with a booster card and then submit a final
 * three-card group. setData loads the current player's cards, and cardAwarded later supplies the
 * booster card and a suggested best group. Tapping a player card slides it and the booster card
 * past each other, then exchanges them in both the images and the card fields. The player then
 * submits either the rearranged hand sorted by rank, the original hand or the suggested group.
 * Each submission goes out as a chat message and hides the fragment.
 */
package com.calrelix.teenpatti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrelix.player.Card;
import com.calrelix.player.CardGroup;
import com.calrelix.player.PlayerBean;
import com.calrelix.player.PlayerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBoosterFragment extends Fragment implements View.OnClickListener{

	private ImageView playerCard1,playerCard2,playerCard3, bestCard1,
						bestCard2, bestCard3, boosterCardImage, userManualOk, userCancel, 
						bestGroupSelected;
	
	private RelativeLayout suggestionCards;
	
	/**
	 * Working copies of the hand and the booster card; switchImage swaps them, so after a swap
	 * these no longer match the PlayerBean array.
	 */
	private Card card1,card2,card3,boosterCard;	
	private CardGroup bestGroup;
	/**
	 * Suggested group from cardAwarded; stays null until the award arrives.
	 */
	private Card[] bestGroupCards;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.cardbooster_layout, container);
		getViewsIds(view);
		return view;
	}
	
	private void getViewsIds(View view){
		
		playerCard1=(ImageView) view.findViewById(R.id.playerCard1);
		playerCard2=(ImageView) view.findViewById(R.id.playerCard2);
		playerCard3=(ImageView) view.findViewById(R.id.playerCard3);
		boosterCardImage=(ImageView) view.findViewById(R.id.boosterCard);
		bestCard1=(ImageView) view.findViewById(R.id.bestCard1);
		bestCard2=(ImageView) view.findViewById(R.id.bestCard2);
		bestCard3=(ImageView) view.findViewById(R.id.bestCard3);
		userManualOk=(ImageView) view.findViewById(R.id.userManualOk);
		userCancel=(ImageView) view.findViewById(R.id.userCancel);
		bestGroupSelected=(ImageView) view.findViewById(R.id.bestGroupSelected);
		suggestionCards=(RelativeLayout) view.findViewById(R.id.suggestionCards);
		
		boosterCardImage.setTag("boosterTag");
		
		playerCard1.setOnClickListener(this);
		playerCard2.setOnClickListener(this);
		playerCard3.setOnClickListener(this);
		// Tapping the suggestion area replays the zoom on all three suggested cards.
		suggestionCards.setOnClickListener(this);
		userManualOk.setOnClickListener(this);
		userCancel.setOnClickListener(this);
		bestGroupSelected.setOnClickListener(this);
	}
	

	/**
	 * Takes the first three entries of the current player's card array, so that array must hold at
	 * least three cards.
	 */
	public void setData() {

		PlayerBean playerBean = PlayerContext.currentPlayer.getPlayerBean();
		
		card1 = playerBean.getCardPlayerArray()[0];
		card2 = playerBean.getCardPlayerArray()[1];
		card3 = playerBean.getCardPlayerArray()[2];
		
		boosterCard = playerBean.getBoosterCard();
		
		playerCard1.setImageResource(card1.getResourceId());
		playerCard2.setImageResource(card2.getResourceId());
		playerCard3.setImageResource(card3.getResourceId());
		
		// A card index of -1 marks that there is no booster card yet; the booster image is left as
		// it is until cardAwarded sets it.
		if(boosterCard.getCardIndex()!=-1){
			boosterCardImage.setImageResource(boosterCard.getResourceId());
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Hidden as soon as its view exists; BoosterFragment shows it after calling setData.
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The number passed to swapView picks which card field switchImage exchanges with the
		// booster card.
		case R.id.playerCard1:
			swapView(playerCard1, boosterCardImage,1);
			break;
		case R.id.playerCard2:
			swapView(playerCard2, boosterCardImage,2);
			break;
		case R.id.playerCard3:
			swapView(playerCard3, boosterCardImage,3);
			break;
		case R.id.userManualOk:
			userSelectedGroup(true);
			break;
		case R.id.userCancel:
			userSelectedGroup(false);
			break;
		case R.id.suggestionCards:
			zoomView(bestCard1);
			zoomView(bestCard2);
			zoomView(bestCard3);
			break;
		case R.id.bestGroupSelected:
			bestGroupSelected();
			break;
		}
	}
	
	/**
	 * Sends the suggested group from cardAwarded; until the award has arrived there is none, and
	 * the tap does nothing.
	 */
	private void bestGroupSelected(){
		if (bestGroupCards == null)
			return;
		bestGroup = new CardGroup();
		bestGroup.setCardArray(bestGroupCards);
		sendCardBoosterJson();
	}
	
	/**
	 * true submits the hand as the player has rearranged it here; false submits the hand still
	 * stored in the PlayerBean, ignoring any swaps made on this screen.
	 */
	private void userSelectedGroup(boolean userSelected){
		
		Card[] selectedCardArray = new Card[3];
		
		if(userSelected){

			selectedCardArray[0] = card1;
			selectedCardArray[1] = card2;
			selectedCardArray[2] = card3;
			
			// Sorting works on the new local array, so card1, card2 and card3 keep their on-screen
			// order.
			selectedCardArray = sortCardsInDescendingRank(selectedCardArray);
			
		}else{
			// Uses the player's stored array as is, unsorted.
			selectedCardArray = PlayerContext.currentPlayer.getPlayerBean().getCardPlayerArray();
		}
		
		bestGroup = new CardGroup();
		bestGroup.setCardArray(selectedCardArray);
		sendCardBoosterJson();
	}
	
	/**
	 * Needs bestGroup set first; both callers build it just before calling. The fragment is hidden
	 * whether or not the send succeeded.
	 */
	public void sendCardBoosterJson(){

		JSONObject cardGroupJson = new JSONObject();
		try {
			cardGroupJson.put("TAG", "CARD_BOOSTER_REQUEST");
			cardGroupJson.put("PLAYER_ID", PlayerContext.PLAYER_ID);
			cardGroupJson.put("BEST_CARD_GROUP", bestGroup.getCardJSONArray());
			
			PlayerContext.warpClient.sendChat(cardGroupJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
	}
	
	private void switchImage(int cardNo) {

		Card temp;
		// Without a booster card (index -1), a swap tap still animates but exchanges nothing.
		if(boosterCard.getCardIndex()!=-1){
			if(cardNo == 1){
				boosterCardImage.setImageResource(card1.getResourceId());
				playerCard1.setImageResource(boosterCard.getResourceId());
				/* switching Card Images */
				temp = boosterCard;
				boosterCard = card1;
				card1 = temp;
			}else if(cardNo == 2){
				boosterCardImage.setImageResource(card2.getResourceId());
				playerCard2.setImageResource(boosterCard.getResourceId());
				/* switching Card Images */
				temp = boosterCard;
				boosterCard = card2;
				card2 = temp;
			}else if (cardNo == 3) {
				boosterCardImage.setImageResource(card3.getResourceId());
				playerCard3.setImageResource(boosterCard.getResourceId());
				/* switching Card Images */
				temp = boosterCard;
				boosterCard = card3;
				card3 = temp;
			}
		}
	}
	
	/**
	 * May be called off the UI thread: the fields are set at once, while the image updates are
	 * posted to the UI thread. bestCards must hold at least three cards.
	 */
	public void cardAwarded(final Card boosterCard1,final Card[] bestCards){
		boosterCard=boosterCard1;
		bestGroupCards=bestCards;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				boosterCardImage.setImageResource(boosterCard1.getResourceId());
				bestCard1.setImageResource(bestCards[0].getResourceId());
				bestCard2.setImageResource(bestCards[1].getResourceId());
				bestCard3.setImageResource(bestCards[2].getResourceId());
				
			}
		});
	}
	
	/**
	 * Sorts in place and returns the same array. Each pass keeps the highest rank seen so far at
	 * position i: ranks 3, 9, 5 become 9, 3, 5 after the first pass and 9, 5, 3 after the second.
	 */
	private static Card[] sortCardsInDescendingRank(Card[] cardArray) {
		int i=0,j=0;
		Card temp;
		for ( i = 0;i<cardArray.length; i++) {
			temp = cardArray[i];
			for ( j = i+1; j<cardArray.length;j++) {
				if (temp.getCardRank() < cardArray[j].getCardRank()) {
					Card temp1=cardArray[j];
					cardArray[j] = temp;
					cardArray[i] = temp1;
					temp=temp1;
				}
			}
		}

		return cardArray;
	}
	
	/*Slides both views into each other's place, then swaps the cards*/
	public void swapView(ImageView view1,ImageView view2,final int pos){
		
		int[] originalPosView1=new int[2];
		int[] originalPosView2=new int[2];
		view1.getLocationOnScreen(originalPosView1);
		view2.getLocationOnScreen(originalPosView2);
		
		// Only the x offset moves: with view1 at x 100 and view2 at x 400 on screen, view1 slides
		// +300 and view2 slides -300, with no vertical change.
		TranslateAnimation view1Animation=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,
				originalPosView2[0]-originalPosView1[0],Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
		view1Animation.setDuration(1000);
		TranslateAnimation view2Animation=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,
				originalPosView1[0]-originalPosView2[0],Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
		view2Animation.setDuration(1000);
		// No fill-after is set, so both views snap back to their places when the slide ends;
		// swapping the images at that moment makes the cards look exchanged.
		view2Animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				switchImage(pos);
			}
		});
		// Only view2's animation reports its end, so the swap runs once per tap.
		view2.startAnimation(view2Animation);
		view1.startAnimation(view1Animation);
	}
	
	/*Method to zoom view*/
	public void zoomView(View view){
		// Shrinks from 1.2 times to normal size over one second, around the view's top-left
		// corner; fill-after holds the final, normal size.
		ScaleAnimation scaleAnimation=new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
	}
	
	
}
