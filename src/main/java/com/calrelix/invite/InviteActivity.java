/*
 * Lets the player pick friends from the Facebook Graph "/me/invitable_friends" list, narrow them
 * by name, and send them a Facebook request dialog; when the dialog returns a request id, coins
 * are credited through AddCoins on a background task and the amount is returned to the caller.
 * Data flows from the Graph response into Friend objects, then into a MyInviteAdapter and the list
 * view. Three pieces of state are shared: invitableFriends holds the full list, tempFriends holds
 * the list currently shown, and selectedFriendToInvite holds the chosen ids. Row checkboxes index
 * into tempFriends, so it must always be the same list the adapter shows.
 */
package com.calrelix.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.R;
import com.calrelix.utils.AddCoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends Activity implements
		OnCheckedChangeListener {

	private ListView listLayout;
	/**
	 * Stays null until the Graph request completes, so code that reads it must run after loading.
	 */
	private ArrayList<Friend> invitableFriends;
	/**
	 * Friend ids picked either row by row or through select-all; as a set, selecting the same
	 * friend twice sends that id only once.
	 */
	private HashSet<String> selectedFriendToInvite = new HashSet<String>();

	private CheckBox selectall;

	private ImageView inviteButton;
	private EditText inviteEditTxt;
	private TextView inviteBack;

	private String data;
	private Intent intent;
	AddCoins addcoins;

	private MyInviteAdapter adapterFriends;
	public AsyncTask<Void, Float, Void> addInviteCoins;

	/**
	 * The list currently shown, kept separately because row positions are resolved against it
	 * rather than the full list.
	 */
	private ArrayList<Friend> tempFriends;

	/**
	 * Resource id of a framework checkbox drawable, looked up once and applied to select-all and
	 * to every row.
	 */
	private int checkboxId;
	private ImageLoader imageLoader;

	/**
	 * Passed through to AddCoins so it can tell whether the invite screen was opened from a game.
	 */
	private boolean fromGame;

	private ProgressBar inviteProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_invite);

		fromGame = getIntent().getBooleanExtra("fromGame", false);

		imageLoader = new ImageLoader(this);

		addcoins = new AddCoins();

		// Loading is asynchronous, so the views found below are wired up before any friend data
		// exists.
		getInvitableFriendList();

		inviteButton = (ImageView) findViewById(R.id.inviteFriends);

		inviteProgress = (ProgressBar) findViewById(R.id.inviteProgress);

		selectall = (CheckBox) findViewById(R.id.selectallcheck);

		inviteEditTxt = (EditText) findViewById(R.id.inviteEditTxt);

		selectall.setOnCheckedChangeListener(this);

		inviteBack = (TextView) findViewById(R.id.inviteBack);

		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {

					System.out.println("selectedFriendToInvite "
							+ String.valueOf(selectedFriendToInvite));
					if (selectedFriendToInvite.size() != 0) {

						sendRequestDialog(selectedFriendToInvite);

					} else {
						Toast.makeText(getApplicationContext(),
								"Please select a friend.", Toast.LENGTH_SHORT)
								.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		checkboxId = Resources.getSystem().getIdentifier("btn_check_holo_light",
				"drawable", "android");
		selectall.setButtonDrawable(checkboxId);

		inviteBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving through the back label drops any pending selection before the activity
				// closes.
				if (selectedFriendToInvite != null) {
					selectedFriendToInvite.clear();
				}
				finish();
			}
		});

		inviteEditTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				try {
					// Capitalises the first typed character and then matches case-sensitively; for
					// example, "an" becomes "An", which matches "Anna" but not "Joan". Empty text
					// leaves output as "", which every name contains, so the full list comes back.
					String output = "";
					String text = inviteEditTxt.getText().toString();
					if (text.length() > 0) {
						char firstchar = Character.toUpperCase(text
								.charAt(0));
						if (text.length() > 1) {
							output = firstchar + text.substring(1);
						}

						else
							output = firstchar + "";

					}
					ArrayList<Friend> tempArray = new ArrayList<Friend>();

					// Sorts the full list in place, so later full-list views and select-all also
					// see alphabetical order.
					Collections.sort(invitableFriends,
							new Comparator<Friend>() {
								@Override
								public int compare(Friend u1, Friend u2) {
									return u1.getName().compareToIgnoreCase(
											u2.getName());
								}
							});

					for (int i = 0; i < invitableFriends.size(); i++) {
						if (invitableFriends.get(i).getName().contains(output))
							tempArray.add(invitableFriends.get(i));
					}

					// A fresh adapter is built for the filtered list instead of filtering the old
					// one, so row positions start at zero in tempArray.
					adapterFriends = new MyInviteAdapter(
							getApplicationContext(), R.id.allfriendsListView,
							tempArray);

					adapterFriends.setData(tempArray);

					listLayout.setAdapter(adapterFriends);
					listLayout.invalidate();

					// Must point at the same list as the new adapter, because CheckItemChange
					// looks up ids by row position in tempFriends.
					tempFriends = tempArray;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	private void getInvitableFriendList() {
		// Passing true allows the login UI to appear; the callback can run several times as the
		// session state changes.
		Session.openActiveSession(this, true,
				new StatusCallback() {
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// Only an opened session may fetch friends; opening and closed states are
						// ignored.
						if (state != SessionState.OPENED)
							return;

						new Request(
								session, "/me/invitable_friends",
								null, HttpMethod.GET, new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
										GraphObject graphObject = response
												.getGraphObject();

										listLayout = (ListView) findViewById(R.id.allfriendsListView);
										listLayout.setVisibility(View.VISIBLE);
										invitableFriends = new ArrayList<Friend>();
										try {
											// Each entry is expected to hold id, name and
											// picture.data.url. A missing field or a null graph
											// object throws, the catch keeps the friends parsed so
											// far (possibly none), and the list is still shown.
											data = graphObject
													.getProperty("data")
													.toString();

											JSONArray jsonarary = new JSONArray(
													data);

											for (int i = 0; i < jsonarary
													.length(); i++) {

												Friend friend = new Friend();
												final JSONObject jsonfriend = jsonarary
														.getJSONObject(i);
												JSONObject objectpictureprofile = new JSONObject(
														jsonfriend
																.getString("picture"));
												JSONObject profilepictureurl = new JSONObject(
														objectpictureprofile
																.getString("data"));

												friend.setProfilePicUrl(profilepictureurl
														.getString("url"));

												friend.setId(jsonfriend
														.getString("id"));

												friend.setName(jsonfriend
														.getString("name"));

												invitableFriends.add(friend);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
										// Before any filtering, the shown list and the full list
										// are the same object.
										tempFriends = invitableFriends;

										adapterFriends = new MyInviteAdapter(
												getApplicationContext(),
												R.id.allfriendsListView,
												invitableFriends);

										adapterFriends.setData(invitableFriends);

										listLayout.setAdapter(adapterFriends);

										System.out.println("total friends "
												+ invitableFriends.size());
										// The spinner is hidden whether parsing succeeded or
										// failed.
										inviteProgress
												.setVisibility(View.GONE);
									}
								}).executeAsync();

					}
				});
	}

	/**
	 * Builds the Facebook requests dialog for the given ids and credits coins only when the dialog
	 * returns a request id.
	 */
	private void sendRequestDialog(HashSet<String> id) {

		if (id != null) {

			Bundle params = new Bundle();
			params.putString("message",
					"I invite you to join me on the game !!!");

			System.out.println("id.size() " + id.size());
			// Fewer than 50 ids go in "to" as a comma-joined list such as "a,b,c"; 50 or more are
			// passed as "suggestions" instead.
			if (id.size() < 50) {
				params.putString("to", TextUtils.join(",", id));
			} else {

				params.putString("suggestions", TextUtils.join(",", id));
			}

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					this, Session.getActiveSession(), params))
					.setOnCompleteListener(new OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									Toast.makeText(InviteActivity.this,
											"Request cancelled",
											Toast.LENGTH_SHORT).show();
								}

								else {
									System.out.println("Error is  " + error);
									Toast.makeText(InviteActivity.this,
											"Request cancelled1",
											Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								final String requestId = values
										.getString("request");
								if (requestId != null) {

									// The reward is counted from the selection set, not from the
									// dialog result; for example, 4 selected friends give 4 ×
									// INVITE_COIN.
									final long finalcoins = (selectedFriendToInvite
											.size() * PlayerContext.INVITE_COIN);

									addcoins(finalcoins);

								} else {
									// A completed dialog with no request id means nothing was
									// sent, so no coins are added.
									Toast.makeText(
											InviteActivity.this,
											"Please select atleast one suggestion! Try again.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}).build();
			requestsDialog.show();

		}

	}

	/**
	 * Runs the coin update off the UI thread while the spinner shows, then finishes with the
	 * amount as the result.
	 */
	public void addcoins(final long finalcoins) {

		addInviteCoins = new AsyncTask<Void, Float, Void>() {

			@Override
			protected void onPreExecute() {
				inviteProgress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				// Runs on a worker thread, so it must not touch views.
				addcoins.addcoins(finalcoins, fromGame);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Callers read the credited amount from the "finalcoins" long extra when they
				// receive RESULT_OK.
				intent = new Intent();
				intent.putExtra("finalcoins", finalcoins);
				setResult(RESULT_OK, intent);
				finish();
				inviteProgress.setVisibility(View.GONE);
			}
		};
		addInviteCoins.execute();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; the selection is cleared so it is not
		// kept.
		if (selectedFriendToInvite != null) {
			selectedFriendToInvite.clear();
		}
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Per-row listener that keeps both the friend's checked flag and the selection set in step
	 * with that row's checkbox.
	 */
	public class CheckItemChange implements OnCheckedChangeListener {
		private int position;
		private Friend friend;
		/**
		 * Counted per listener instance, so it only reflects toggles made on one row binding.
		 */
		int friendCount;

		public CheckItemChange(int position, Friend friend) {
			this.position = position;
			this.friend = friend;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean ischeckChecked) {

			if (ischeckChecked) {

				// The position is resolved in tempFriends, which matches the adapter's list only
				// while both were set from the same filter pass.
				selectedFriendToInvite.add(tempFriends.get(position).getId());
				friend.setCheckedStatus(true);
				friendCount++;
			} else {

				friend.setCheckedStatus(false);
				selectedFriendToInvite.remove(tempFriends.get(position)
						.getId());
				friendCount--;
			}
		}
	}

	/**
	 * Handles the select-all checkbox by marking every friend in the full list, not just those
	 * matching the current filter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The friend list may still be loading
		if (invitableFriends == null) {
			return;
		}

		// Sets each friend's flag first and then mirrors it into the id set, so the set and the
		// flags agree after the loop.
		for (int i = 0; i < invitableFriends.size(); i++) {
			Friend friend = invitableFriends.get(i);
			friend.setCheckedStatus(isChecked);

			if (friend.isCheckedStatus()) {

				selectedFriendToInvite.add(friend.getId());

			} else {

				selectedFriendToInvite.remove(friend.getId());

			}
		}

		// Redraws the rows so each checkbox picks up its friend's new status through getView.
		adapterFriends.notifyDataSetChanged();
	}

	/**
	 * Binds Friend rows from its own list reference, which setData can swap without rebuilding the
	 * adapter.
	 */
	public class MyInviteAdapter extends ArrayAdapter<Friend> {

		private Context context;
		ArrayList<Friend> friends;
		LayoutInflater inflater;

		public MyInviteAdapter(Context context, int resource,
				ArrayList<Friend> objects) {
			super(context, resource, objects);
			this.context = context;
			friends = objects;
		}

		/**
		 * Replaces the backing list and refreshes; the list passed to the superclass constructor
		 * is not changed.
		 */
		public void setData(ArrayList<Friend> invitableFriends) {
			this.friends = invitableFriends;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {

			return friends.size();
		}

		@Override
		public Friend getItem(int position) {

			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Uses the row position as the id, so ids change when the filter changes.
			return position;
		}

		ViewHolder holder = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row reuses its tagged holder, so the views are looked up only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.invitable_friend,
						parent, false);

				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.select);

				holder.frndName = (TextView) convertView
						.findViewById(R.id.frndName);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);

				holder.checkBox.setButtonDrawable(checkboxId);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.DisplayImage(
					friends.get(position).getProfilePicUrl(), holder.imageView);

			// The new listener is set before setChecked so that the checked change from a recycled
			// row goes to this row's friend and position, not the row it showed before.
			holder.checkBox.setOnCheckedChangeListener(new CheckItemChange(
					position, friends.get(position)));

			holder.frndName.setText(friends.get(position).getName());

			// Restores the checkbox from the friend's stored status, because recycled views still
			// carry the previous row's state.
			holder.checkBox.setChecked(friends.get(position)
					.isCheckedStatus());
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag to avoid repeated lookups.
	 */
	static class ViewHolder {

		CheckBox checkBox;
		TextView frndName;
		ImageView imageView;
	}
}
