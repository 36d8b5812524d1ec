/*
 * Lets the player pick friends and send them a challenge. onCreateView binds the views and starts
 * RemoteDataTask, which loads every "UserData" record from Parse into the online list. The
 * Facebook list loads only when its tab is first opened, through a Graph "/me/friends" request.
 * Both lists share selectedFriendToInvite, a set of player ids that row checkboxes and the
 * challengeAll box add to and remove from, so a selection made in one tab survives a switch to the
 * other. The challenge button sends a push and a private chat to each id in that set, then
 * closeListView clears every selection.
 */
package com.calrelix.challenge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.invite.Friend;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.GameActivity;
import com.calrelix.teenpatti.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Challenge implements View.OnClickListener
{
	ListView listview;
	ImageView myFriends, onlineFriends, invite, challengeBtn;
	CheckBox challengeAll;
	private ArrayList<Friend> onLineFriendsList, facebookFriendsList;
	Friend frnd;
	List<ParseObject> ob;
	private ListViewAdapter onlineFriendAdapter,facebookFriendAdapter;
    ProgressDialog mProgressDialog;
    /**
     * onlineFrnds tells which tab is shown, and the two allClicked flags remember each tab's
     * challengeAll state so it can be restored on a tab switch.
     */
    private boolean onlineFrnds,allClickedOnOnline,allClickedOnFacebook;
    private String graphData;
    private Context context;
    private ProgressBar challengeProgressBar;
    /**
     * Ids of the checked friends across both lists; being a set, an id checked twice is kept once.
     */
    private HashSet<String> selectedFriendToInvite = new HashSet<String>();
    /**
     * Raised and lowered by each row's check listener, and reset to zero in closeListView.
     */
    int friendCount;
    JSONObject data;
 
    public Challenge(Context context) {
    	this.context=context;
	}
    
    public View onCreateView(View rootView){
    	
        // The task's onPostExecute is delivered on the main thread, so when this method runs
        // there, the list view and progress bar below are bound before the adapter is attached.
        new RemoteDataTask().execute();

    	myFriends = (ImageView) rootView.findViewById(R.id.myFriends);
		onlineFriends = (ImageView) rootView.findViewById(R.id.onlineFriends);
		invite = (ImageView) rootView.findViewById(R.id.invite);
		challengeBtn = (ImageView) rootView.findViewById(R.id.challengeBtn);
		challengeAll = (CheckBox) rootView.findViewById(R.id.challengeAll);
		challengeProgressBar = (ProgressBar) rootView
				.findViewById(R.id.challengeProgressBar);
		
		myFriends.setOnClickListener(this);
		onlineFriends.setOnClickListener(this);
		invite.setOnClickListener(this);
		challengeBtn.setOnClickListener(this);
		
		// The online list is the one loading, so challengeAll first acts on it.
		onlineFrnds=true;
		
		// Sets every friend of the shown list to the box's new state. Before that list has loaded
		// there is no one to select, and the box stays unchecked.
		challengeAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if ((onlineFrnds ? onlineFriendAdapter : facebookFriendAdapter) == null) {
					challengeAll.setChecked(false);
					return;
				}
				if(onlineFrnds ==true){
					for (int i = 0; i < onLineFriendsList.size(); i++)
					{
						Friend friend = onLineFriendsList.get(i);
						friend.setCheckedStatus(challengeAll.isChecked());
						if (friend.isCheckedStatus())
						{
							selectedFriendToInvite.add(friend.getId());
							// The flag ends up holding the box's state. It is false when the list
							// is empty.
							allClickedOnOnline=true;
						}
						else
						{
							selectedFriendToInvite.remove(friend.getId());
							allClickedOnOnline=false;
						}
					}
					onlineFriendAdapter.notifyDataSetChanged();
				}else{
					for (int i = 0; i < facebookFriendsList.size(); i++)
					{
						Friend friend = facebookFriendsList.get(i);
						friend.setCheckedStatus(challengeAll.isChecked());
						if (friend.isCheckedStatus())
						{
							selectedFriendToInvite.add(friend.getId());
							allClickedOnFacebook=true;
						}
						else
						{
							selectedFriendToInvite.remove(friend.getId());
							allClickedOnFacebook=false;
						}
					}
					facebookFriendAdapter.notifyDataSetChanged();
				}
			}
		});
		listview = (ListView) rootView.findViewById(R.id.listToChallenge);
		myFriends.setBackgroundResource(R.drawable.new_facebookfriends_pressed_button);
		return rootView;
    }

    
    
    
   
	/**
	 * Holds the caller's list itself, not a copy, so changes to a Friend's check state show after
	 * notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter
	{

		Context context;
		LayoutInflater inflater;
		private ArrayList<Friend> arraylist;
		ImageLoader imageLoader;
		ViewHolder holder;

		public ListViewAdapter(Context ctx, ArrayList<Friend> friend)
		{
			context=ctx;
			arraylist=friend;
			imageLoader = new ImageLoader(ctx);
		}

		@Override
		public int getCount()
		{
			return arraylist.size();
		}

		@Override
		public Friend getItem(int i)
		{
			return arraylist.get(i);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}


		@Override
		public View getView(final int position, View arg1, ViewGroup arg2)
		{

			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (arg1 == null)
			{
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				arg1 = inflater.inflate(R.layout.singlefriend, null);
				holder.name = (TextView) arg1.findViewById(R.id.friendName);
				holder.singlefriendCheck = (CheckBox) arg1.findViewById(R.id.singlefriendCheck);
				holder.profileImage = (ImageView) arg1.findViewById(R.id.profileImage);
				arg1.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) arg1.getTag();
			}

			// Bind the friend's name, picture and check state
			holder.name.setText(arraylist.get(position).getName());
			imageLoader.DisplayImage(arraylist.get(position).getProfilePicUrl(), holder.profileImage);
			// The listener is swapped in before setChecked, so if restoring the state changes the
			// box, the change is applied to this row's friend and not to the friend the recycled
			// row showed before.
			holder.singlefriendCheck.setOnCheckedChangeListener(new CheckItemChange(position,arraylist.get(position),this));
			holder.singlefriendCheck.setChecked(arraylist.get(position).isCheckedStatus());

			return arg1;
		}

		/**
		 * Only resets the Friend flags; the caller must call notifyDataSetChanged to redraw the
		 * rows.
		 */
		public void refreshAll(){
			for (int i = 0; i < arraylist.size(); i++)
			{
				Friend friend = arraylist.get(i);
				friend.setCheckedStatus(false);
			}
		}
		
		public class ViewHolder
		{
			TextView name;
			CheckBox singlefriendCheck;
			ImageView profileImage;
		}
	}

	/**
	 * Bound to one row position; it keeps the Friend's flag and the shared id set in step.
	 */
	public class CheckItemChange implements CompoundButton.OnCheckedChangeListener
	{
		private Friend friend;
		private int position;
		private ListViewAdapter listViewAdapter;

		public CheckItemChange(int pos,Friend fr,ListViewAdapter listViewAdapter)
		{
			this.position=pos;
			friend=fr;
			this.listViewAdapter=listViewAdapter;
		}

		@Override
		public void onCheckedChanged(CompoundButton choice, boolean ischeckChecked)
		{
			if (ischeckChecked)
			{
				selectedFriendToInvite.add(listViewAdapter.getItem(position).getId());
				friend.setCheckedStatus(true);
				friendCount=friendCount+1;
			}
			else
			{
				friend.setCheckedStatus(false);
				selectedFriendToInvite.remove(listViewAdapter.getItem(position).getId());
				friendCount=friendCount-1;
			}
		}
	}

	private class RemoteDataTask extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// A fresh list on each run, so a repeated load replaces the old one; if find throws a
			// ParseException, the list stays empty and the adapter shows no rows.
			onLineFriendsList = new ArrayList<Friend>();
			try
			{
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("UserData");
				// Most recently updated records come first.
				query.orderByDescending("updatedAt");
				ob = query.find();
				for (ParseObject post : ob)
				{
					frnd=new Friend();
					frnd.setName((String) post.get("DISPLAY_NAME"));
					frnd.setId((String) post.get("PLAYER_ID"));
					// The picture address is built from the stored player id, used as a Graph user
					// id.
					frnd.setProfilePicUrl("https://graph.facebook.com/"+post.get("PLAYER_ID")+"/picture?type=large");
					onLineFriendsList.add(frnd);
				}
				
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread, so touching the list view and progress bar is allowed here.
			onlineFriendAdapter = new ListViewAdapter(context, onLineFriendsList);
			listview.setAdapter(onlineFriendAdapter);
			// Hides the spinner once the online list is attached.
			challengeProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.onlineFriends:
				// The adapter is null until the first load ends, so a click before then starts
				// another load.
				if (onlineFriendAdapter == null){
					new RemoteDataTask().execute();
				}else{
					listview.setAdapter(onlineFriendAdapter);
					listview.invalidate();
					onlineFriendAdapter.notifyDataSetChanged();
				}
				
				// Restores the box to this tab's remembered select-all state.
				if(allClickedOnOnline){
					challengeAll.setChecked(true);
				}else{
					challengeAll.setChecked(false);
				}
				onlineFrnds=true;
				myFriends.setBackgroundResource(R.drawable.new_facebookfriends_pressed_button);
				onlineFriends.setBackgroundResource(R.drawable.new_onlinefriends);
				break;
			case R.id.myFriends:
				// The Facebook list is fetched only on the first visit; later visits reattach the
				// built adapter.
				if (facebookFriendAdapter == null){
					new RemoteDataTaskForMyFriends().execute();
				}else{
					listview.setAdapter(facebookFriendAdapter);
				}
				onlineFrnds=false;
				if(allClickedOnFacebook){
					challengeAll.setChecked(true);
				}else{
					challengeAll.setChecked(false);
				}
				
				myFriends.setBackgroundResource(R.drawable.new_facebookfriends);
				onlineFriends.setBackgroundResource(R.drawable.new_onlinefriends_pressed_button);
				break;
			case R.id.invite:
				Intent intent = new Intent(context, InviteActivity.class);
				// Started through GameActivity.mThis, the activity held in that static field.
				GameActivity.mThis.startActivity(intent);
				break;
			case R.id.challengeBtn:
				// With nothing selected, the button does nothing.
				if(selectedFriendToInvite.size()!=0){
					sendNotification();
				}
				break;
		}
	}
	
	
	/**
	 * The Graph request runs asynchronously, so doInBackground returns at once and the list is
	 * built in the request callback, leaving onPostExecute with nothing to do.
	 */
	private class RemoteDataTaskForMyFriends extends AsyncTask<Void, ArrayList<Friend>, Void>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown here and hidden by the runnable posted from the Graph callback.
			challengeProgressBar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// Opens or restores the Facebook session, allowing the login screen; the friend
			// request is sent only once the state is OPENED.
			Session.openActiveSession(GameActivity.mThis, true, new Session.StatusCallback()
			{

				@Override
				public void call(final Session session, SessionState arg1, Exception arg2)
				{
					if (arg1 != SessionState.OPENED)
						return;
					new Request(session,"/me/friends",null,HttpMethod.GET,new Request.Callback(){
					    public void onCompleted(Response response) {
					        GraphObject go  = response.getGraphObject();
					        // Rebuilt on each response from the "data" array of the Graph result,
					        // taking each entry's id and name.
					        facebookFriendsList = new ArrayList<Friend>();
					          try {
					        	graphData = go.getProperty("data").toString();
					        	JSONArray array = new JSONArray(graphData);
					        	for(int i=0;i<array.length();i++){
					        		Friend friend= new Friend();
					        		JSONObject jsonObj = array.getJSONObject(i);
					        		friend.setId(jsonObj.getString("id"));
					        		friend.setName(jsonObj.getString("name"));
					        		friend.setProfilePicUrl("https://graph.facebook.com/"+jsonObj.getString("id")+"/picture?type=large");
					        		facebookFriendsList.add(friend);
					        	 // Adapter work is posted to the main thread. The post happens
					        	 // once per friend added, and each run builds an adapter over the
					        	 // same list, so the last run shows every friend.
					        	 GameActivity.mThis.runOnUiThread(new Runnable() 
					        	    {					
					        	        public void run() 
					        	        {							
					        	        	facebookFriendAdapter = new ListViewAdapter(context,facebookFriendsList);
											listview.setAdapter(facebookFriendAdapter);
											facebookFriendAdapter.notifyDataSetChanged();
											listview.invalidate();
					        	        	challengeProgressBar.setVisibility(View.GONE);
					        	            }
					        	    });
					        	}
					        	
					          }catch(Exception e){
					        	  // Any failure here, including a null graph object, is printed,
					        	  // and the list keeps the entries added before it.
					        	  e.printStackTrace();
					          }
					    }
					}).executeAsync();
				}
				
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

		}
	}
	
	
	 /**
	  * Clears every check, the challengeAll box, the selected ids and the counter once a challenge
	  * has been sent. A list whose adapter has not been built has no checks to clear.
	  */
	 private void closeListView()
		{
			try
			{
				if (onlineFriendAdapter != null)
				{
					// refreshAll only resets flags, so notifyDataSetChanged below is what redraws
					// the rows.
					onlineFriendAdapter.refreshAll();
					for (int i = 0; i < onLineFriendsList.size(); i++)
					{
						Friend friend = onLineFriendsList.get(i);
						friend.setCheckedStatus(false);
					}
					onlineFriendAdapter.notifyDataSetChanged();
				}
				if (facebookFriendAdapter != null)
				{
					facebookFriendAdapter.refreshAll();
					for (int i = 0; i < facebookFriendsList.size(); i++)
					{
						Friend friend = facebookFriendsList.get(i);
						friend.setCheckedStatus(false);
					}
					facebookFriendAdapter.notifyDataSetChanged();
				}
				
				// Setting the box in code does not fire its OnClickListener, so the select-all
				// loop in onCreateView does not run here.
				challengeAll.setChecked(false);
                selectedFriendToInvite.clear();
                // The counter restarts with the now empty selection.
                friendCount = 0;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	 
	 /**
	  * For each selected id, sends a Parse push aimed at installations whose "UserId" equals that
	  * id, and sends the same JSON as a private chat, then clears the selection.
	  */
	 private void sendNotification(){
			ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
			Iterator<String> itr = selectedFriendToInvite.iterator();
			while (itr.hasNext())
			{
				String userId = itr.next();
				// The same query object is reused, and each pass sets its UserId equality to the
				// current id before the push is built.
				pushQuery.whereEqualTo("UserId", userId);
				try {
					System.out.println("notification send to "+userId);
					data = new JSONObject();
					// The payload carries the alert text, the room id, a CHALLENGE type and tag,
					// and the sender's and receiver's player ids.
					data.put("alert", PlayerContext.DISPLAY_NAME+" challenged you in TeenPatti.");
					data.put("ROOM_ID", PlayerContext.ROOM_ID);
					data.put("PUSH_TYPE", "CHALLENGE");
					data.put("FROM_USER", PlayerContext.PLAYER_ID);
					data.put("USER_ID", userId);
					data.put("TAG", "CHALLENGE");
					ParsePush push = new ParsePush();
					push.setData(data);		
					push.setQuery(pushQuery);
					push.sendInBackground();
					// The receiver gets the challenge a second time, as a private chat message
					// with the same JSON.
					PlayerContext.warpClient.sendPrivateChat(userId, data.toString());
					// Closes the drawer after each send.
					GameActivity.mThis.closeDrawer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs even when a JSON error skipped an id, so the selection is always cleared after
			// a send.
			closeListView();
	 }
}
