/*
 * A fullscreen guest sign-in screen: the player taps one of the avatars in mThumbIds in a grid and
 * types a name, and Play writes the guest identity into the shared PlayerContext fields, starts
 * the loading screen with the Login extra set to Guest and closes this screen.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrelix.player.PlayerContext;

/**
 * Guest login: the player picks an avatar and a name, then goes on to loading as a guest.
 */
public class GuestActivity extends Activity implements View.OnClickListener {
	/**
	 * The guest avatars; other guests at the table are shown with one of these too.
	 */
	public static Integer[] mThumbIds = { R.drawable.guest1, R.drawable.guest2, R.drawable.guest3,
			R.drawable.guest4, R.drawable.guest5, R.drawable.guest6 };

	private EditText guestName;
	/**
	 * Index into mThumbIds of the chosen avatar; it starts at 0, so the first avatar is chosen
	 * until another is tapped.
	 */
	private int selectedAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, after which window features can no longer be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guest);
		guestName = (EditText) findViewById(R.id.guestName);
		findViewById(R.id.guestPlay).setOnClickListener(this);

		final GridView avatars = (GridView) findViewById(R.id.guestAvatars);
		// Resource 0 is passed because getView builds its own ImageViews and never inflates a
		// layout.
		avatars.setAdapter(new ArrayAdapter<Integer>(this, 0, mThumbIds) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				// Recycled cells are reused, so the image and alpha are set on every call, not
				// just for new views.
				ImageView avatar = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				avatar.setImageResource(mThumbIds[position]);
				// The chosen avatar is shown whole, the others faded.
				avatar.setAlpha(position == selectedAvatar ? 1f : 0.4f);
				return avatar;
			}
		});
		avatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refreshing the grid redraws every cell's alpha, which fades the previous choice.
				selectedAvatar = position;
				((ArrayAdapter<?>) avatars.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String name = guestName.getText().toString().trim();
		PlayerContext.IS_GUEST = true;
		// A name that is empty or only spaces becomes Guest.
		PlayerContext.DISPLAY_NAME = name.length() > 0 ? name : "Guest";
		PlayerContext.DRAWABLE_ID = mThumbIds[selectedAvatar];
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.putExtra("Login", "Guest");
		startActivity(intent);
		// Finishing removes this screen, so going back from loading does not return here.
		finish();
	}
}
