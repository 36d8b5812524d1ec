/*
 * Shows a grid of twenty gift images, each priced at 200 coins, lets the player pick one, and
 * sends it as a chat message either to one player or to every active player. The view and adapter
 * are built in onCreateView, and the panel hides itself once its activity is created. giftPosition
 * is shared by the adapter, which highlights the picked cell, and by the click handler, which
 * refuses to send until a gift is picked. setPlayerId sets the receiver and clears the pick. Coins
 * are checked and deducted locally before the message goes out.
 */
package com.calrelix.teenpatti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrelix.player.PlayerContext;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFragment extends Fragment implements View.OnClickListener {

	private GridView gridView;
	private GiftAdapter giftAdapter;
	private ArrayList<Integer> giftList;
	private ArrayList<Integer> giftCostList;
	/**
	 * Set by whichever send button was pressed last and sent as SEND_TO_ALL.
	 */
	boolean sendToAllPlayer=false;
	/**
	 * Set from giftCostList when a cell is tapped; for send-to-all it is multiplied in place by
	 * the number of active players.
	 */
	private int giftPrice;
	private String playerId;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gift_layout, container, false);
		getViewsId(view);
		return view;
	}
	private TextView sendToAll,sendToOne;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hides the panel as soon as the activity exists, so it stays hidden until something shows
		// it.
		getActivity().getSupportFragmentManager().beginTransaction()
				.hide(this).commit();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	private void getViewsId(View view) {
		gridView = (GridView) view.findViewById(R.id.giftgridView);
		sendToAll=(TextView) view.findViewById(R.id.sendToAll);
		sendToOne=(TextView) view.findViewById(R.id.sendToOne);
		sendToAll.setOnClickListener(this);
		sendToOne.setOnClickListener(this);

		closeGiftLayout=(ImageView) view.findViewById(R.id.closeGiftLayout);
		closeGiftLayout.setOnClickListener(this);
		
		giftCostList = new ArrayList<Integer>();
		
		// giftCostList and giftList are parallel lists indexed by grid position, so both need the
		// same twenty entries. getCount reads the size of giftList, while prices are read by that
		// same position.
		for(int i=0;i<20;i++){
			giftCostList.add(200);
		}
		
		giftList = new ArrayList<Integer>();

		giftList.add(R.drawable.gift0);
		giftList.add(R.drawable.gift1);
		giftList.add(R.drawable.gift2);
		giftList.add(R.drawable.gift3);
		giftList.add(R.drawable.gift4);
		giftList.add(R.drawable.gift5);
		giftList.add(R.drawable.gift6);
		giftList.add(R.drawable.gift7);
		giftList.add(R.drawable.gift8);
		giftList.add(R.drawable.gift9);
		giftList.add(R.drawable.gift10);
		giftList.add(R.drawable.gift11);
		giftList.add(R.drawable.gift12);
		giftList.add(R.drawable.gift13);
		giftList.add(R.drawable.gift14);
		giftList.add(R.drawable.gift15);
		giftList.add(R.drawable.gift16);
		giftList.add(R.drawable.gift17);
		giftList.add(R.drawable.gift18);
		giftList.add(R.drawable.gift19);
		
		giftAdapter = new GiftAdapter(getActivity());
		gridView.setAdapter(giftAdapter);
		
		gridView.setOnItemClickListener(giftAdapter);

	}
	
	public class GiftAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;
		LayoutInflater inflater;
		ViewHolder holder = null;
		/**
		 * Both backgrounds are loaded once per adapter and shared by every cell: the plain border
		 * for unpicked cells and the selected one for the picked cell.
		 */
		Drawable drawable=getResources().getDrawable(R.drawable.custom_checkbox_border);
		Drawable drawableSelected=getResources().getDrawable(R.drawable.custom_checkbox_selected);
		public GiftAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return giftList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// Cells are recycled through the ViewHolder tag, so image, cost and background are
			// reset on every call.
			if (view == null) {
				inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.gift_item, null);
				
				holder.giftImage = (ImageView) view.findViewById(R.id.giftImage);
				holder.relativeLayout=(RelativeLayout) view.findViewById(R.id.giftImageLayout);
				holder.giftCost=(TextView) view.findViewById(R.id.giftCost);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.giftImage.setImageResource(giftList.get(position));
			holder.giftCost.setText(""+giftCostList.get(position));
			
			// The background is set in both branches; otherwise a recycled cell would keep the
			// selected border from an earlier position.
			if(position==giftPosition){
				holder.relativeLayout.setBackground(drawableSelected);
			}else{
				holder.relativeLayout.setBackground(drawable);
			}

			return view;
		}
		
		class ViewHolder {
			ImageView giftImage;
			public RelativeLayout relativeLayout;
			public TextView giftCost;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Tapping cell 3, for example, sets giftPosition to 3 and giftPrice to 200.
			// notifyDataSetChanged then redraws the grid so that only that cell shows as selected.
			giftPosition=position;
			
			giftPrice=giftCostList.get(position);
			
			view.findViewById(R.id.giftImageLayout).setBackground(drawableSelected);
			notifyDataSetChanged();
		}

		
	}
	
	private ImageView closeGiftLayout;
	
	/**
	 * -1 means no gift is picked; both send buttons check for it.
	 */
	private int giftPosition=-1;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.closeGiftLayout:
			getActivity().getSupportFragmentManager().beginTransaction()
			.hide(this).commit();
			break;
		case R.id.sendToAll:
			
			if(giftPosition!=-1){
				sendToAllPlayer=true;
				
				//calculate gift price
				giftPrice=giftPrice*GameActivity.activePlayerHashMap.size();
				
				// With four entries in activePlayerHashMap, a 200-coin gift costs 800.
				sendGift();
			}else{
				Toast.makeText(getActivity(), "Please select a gift", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.sendToOne:
			if(giftPosition!=-1){
				sendToAllPlayer=false;
				
				sendGift();
			}else{
				Toast.makeText(getActivity(), "Please select a gift", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		
	}
	
	/**
	 * Clears the pick so that a gift chosen for one receiver is not reused for the next.
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
		giftPosition=-1;
	}
	
	private void sendGift(){
		// Too few coins for the price: the buy-coins popup instead, and a new pick after it.
		if (PlayerContext.TOTAL_COINS < giftPrice) {
			giftPosition=-1;
			// Redraws the grid so the cleared pick loses its highlight.
			giftAdapter.notifyDataSetChanged();
			new PopUp(getActivity()).calltoPurchaseCoins(getActivity(), null);
			return;
		}
		// GIFT_ID carries the grid position, which is also the index into giftList.
		JSONObject jsonObject=new JSONObject();
		
		try {
			jsonObject.put("TAG", "SEND_GIFT");
			jsonObject.put("SENDER_ID", PlayerContext.currentPlayer.getPlayerId());
			jsonObject.put("RECEIVER_ID", playerId);
			jsonObject.put("SEND_TO_ALL", sendToAllPlayer);
			jsonObject.put("GIFT_ID", giftPosition);
			jsonObject.put("GIFT_PRICE", giftPrice);
			// Coins are deducted only after every put succeeds, so a JSONException leaves the
			// balance unchanged. The on-screen total is updated before the chat message is sent.
			PlayerContext.TOTAL_COINS =PlayerContext.TOTAL_COINS- giftPrice;
			PlayerContext.currentPlayer.getTotalCoins().setText(""+PlayerContext.TOTAL_COINS);
			PlayerContext.warpClient.sendChat(jsonObject.toString());
			
			// Clears the pick and hides the panel so it reopens with nothing selected.
			giftPosition=-1;
			giftAdapter.notifyDataSetChanged();
			
			getActivity().getSupportFragmentManager().beginTransaction()
			.hide(this).commit();
			
		} catch (JSONException e) {
			// A failed put only logs the trace: no message is sent, and the pick stays set.
			e.printStackTrace();
		}
	}

}
