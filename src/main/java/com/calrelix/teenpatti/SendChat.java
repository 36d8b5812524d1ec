/*
 * Runs the chat drawer without being a fragment. onCreateView receives an already inflated view,
 * wires the send button, and fills the drawer list with the canned messages in
 * PlayerContext.CHAT_ITEMS. Typed text and tapped list items both go through sendChat. sendChat
 * closes the game drawer via GameActivity.mThis and sends a CHAT_SENT JSON message through
 * warpClient. onCreateView must be called before any clicks can arrive.
 */
package com.calrelix.teenpatti;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrelix.player.PlayerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SendChat implements View.OnClickListener {
	private EditText chatEditText;
	private ImageView sendChatImgv;
	private String chatMessage;
	private ListView drawerList;

	private Context context;
	private ArrayAdapter<String> arrayAdapter;

	public SendChat(Context context) {
		this.context = context;
	}

	public View onCreateView(View view) {
		findIds(view);
		return view;
	}

	private void findIds(View view) {
		drawerList = (ListView) view.findViewById(R.id.drawerlist);
		chatEditText = (EditText) view.findViewById(R.id.chatEditText);
		sendChatImgv = (ImageView) view.findViewById(R.id.sendChatImgv);
		sendChatImgv.setOnClickListener(this);

		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// A tapped canned message is sent as-is, without passing through the edit text.
				String sel = (String) av.getItemAtPosition(position);
				System.out.println(sel);
				sendChat(sel);
			}
		});

		// Each row uses the single_chat layout, with its text placed in singleChatTextview.
		arrayAdapter = new ArrayAdapter<String>(context,
				R.layout.single_chat, R.id.singleChatTextview,
				PlayerContext.CHAT_ITEMS);
		drawerList.setAdapter(arrayAdapter);
	}

	@Override
	public void onClick(View view) {
		chatMessage = chatEditText.getText().toString();
		switch (view.getId()) {
		case R.id.sendChatImgv:
			// Only an empty string is refused here; whitespace-only text is still sent.
			if (!chatMessage.equalsIgnoreCase("")) {
				sendChat(chatMessage);
			} else {
				Toast.makeText(context, "Please enter your message.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void sendChat(String chatMessage) {
		JSONObject jsonObject = new JSONObject();
		// The empty check is repeated here so list items are filtered too; the drawer closes
		// before the message is built, even if building it fails.
		if (!chatMessage.equalsIgnoreCase("")) {
			GameActivity.mThis.closeDrawer();
			try {
				jsonObject.put("TAG", "CHAT_SENT");
				jsonObject.put("PLAYER_ID", PlayerContext.PLAYER_ID);
				jsonObject.put("CHAT_MESSAGE", chatMessage);
				PlayerContext.warpClient.sendChat(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
