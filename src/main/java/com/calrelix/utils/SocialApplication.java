/*
 * Runs once per process before any activity and fills static fields that the rest of the app
 * reads: the display density, one shared ImageLoader, and the game server client in PlayerContext.
 */
package com.calrelix.utils;

import android.app.Application;

import com.parse.Parse;
import com.beltenor.app42.gaming.multiplayer.client.WarpClient;
import com.calrelix.appwarp.SocialChatRequestListener;
import com.calrelix.appwarp.SocialLobbyListener;
import com.calrelix.appwarp.SocialNotificationListener;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.appwarp.SocialUpdateListener;
import com.calrelix.appwarp.SocialZoneListener;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.player.PlayerContext;
import com.calrelix.teenpatti.R;

/**
 * Starts the app's services, both named in the settings: the Parse back end, and the game
 * server client with the app's listeners.
 */
public class SocialApplication extends Application {
	public static float DEVICE_DENSITY;
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Density scales dp to pixels, e.g. 2.0 on a screen where 1 dp is 2 px.
		DEVICE_DENSITY = getResources().getDisplayMetrics().density;
		imageLoader = new ImageLoader(this);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url)).build());

		WarpClient.initialize(getString(R.string.appwarp_api_key), getString(R.string.appwarp_secret_key));
		WarpClient client = WarpClient.getInstance();
		// Stored before the listeners are added, so code reaching the client through PlayerContext
		// gets the same instance that receives them.
		PlayerContext.warpClient = client;
		client.addZoneRequestListener(new SocialZoneListener());
		client.addRoomRequestListener(new SocialRoomRequestListener());
		client.addNotificationListener(new SocialNotificationListener());
		client.addLobbyRequestListener(new SocialLobbyListener());
		client.addChatRequestListener(new SocialChatRequestListener());
		// Only the update listener is handed the client.
		client.addUpdateRequestListener(new SocialUpdateListener(client));
	}
}
