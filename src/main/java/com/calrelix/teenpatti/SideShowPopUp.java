/*
 * Asks the local player to answer a side-show request. The constructor inflates the layout, sets
 * the message and shows the popup centred at once. Accept or reject sends a SIDE_SHOW_ACCEPTANCE
 * JSON message with the from and to IDs and the choice through warpClient, then closes the popup.
 * The context is cast to Activity, so it must be one.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelix.player.PlayerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SideShowPopUp  implements View.OnClickListener{
	
	ImageView sideShowAccept,sideShowReject;
	private TextView sideShowText;
	private PopupWindow popupWindow;
	/**
	 * Player IDs echoed back unchanged in the acceptance message.
	 */
	private String sideShowFrom,sideShowTo;
	
	public SideShowPopUp(Context context, String sideShowFrom,String sideShowTo,String message) {
		this.sideShowFrom=sideShowFrom;
		this.sideShowTo=sideShowTo;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.side_show_popup, null);
		sideShowAccept=(ImageView)view.findViewById(R.id.sideShowAccept);
		sideShowReject=(ImageView)view.findViewById(R.id.sideShowReject);
		sideShowText=(TextView)view.findViewById(R.id.sideShowText);
		
		sideShowText.setText(message);
		sideShowAccept.setOnClickListener(this);
		sideShowReject.setOnClickListener(this);
		
		// The window is sized to wrap its content.
		popupWindow = new PopupWindow();
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		// Anchored on the screen's window, as the content view has no window token yet.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,0,0);
	}
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Replaces the window that onClick later dismisses.
	 */
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sideShowAccept:
			handleSideShowAcceptance(true);
			break;

		case R.id.sideShowReject:
			handleSideShowAcceptance(false);
			break;

		default:
			break;
		}
		// Dismissal runs for any click, including ids outside the two handled ones.
		popupWindow.dismiss();
	}
	
	private void handleSideShowAcceptance(boolean acceptance){
		JSONObject sideShowJson=new JSONObject();
		try {
			sideShowJson.put("TAG","SIDE_SHOW_ACCEPTANCE");
			sideShowJson.put("SIDE_SHOW_FROM_ID", sideShowFrom);
			sideShowJson.put("SIDE_SHOW_TO_ID", sideShowTo);
			sideShowJson.put("ACCEPTANCE", acceptance);
			// On a JSONException nothing is sent, but onClick still dismisses the popup.
			PlayerContext.warpClient.sendChat(sideShowJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
