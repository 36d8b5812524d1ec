/*
 * Runs the lobby screen that routes the player to play, challenge, coin purchase, invite, help,
 * rating and sound settings. It keeps a shared multiplayer connection through
 * PlayerContext.warpClient, which onResume re-attempts and onConnectDone tracks in
 * PlayerContext.IS_CONNECTED. The play and challenge buttons only start a game after a short press
 * animation, and only when the player has enough coins and that connection is up. On each resume
 * the coin total is refreshed from Parse, and a local "Challenge" broadcast, listened for only
 * between onResume and onPause, shows an incoming challenge popup. A back press counter stored in
 * preferences decides whether leaving shows a rate prompt or the plain exit dialog.
 */
package com.calrelix.teenpatti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.beltenor.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.calrelix.fallingStars.FlakeView;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.tags.GameConstants;
import com.calrelix.teenpatti.preferences.PlayerPreferences;
import com.calrelix.utils.AddCoins;
import com.calrelix.utils.AlarmReceiver;
import com.calrelix.utils.Calculations;
import com.calrelix.utils.ConnectionDetector;
import com.calrelix.utils.ShowAlertDialog;
import com.calrelix.utils.SocialApplication;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ConnectionRequestListener to receive connect and disconnect results, and
 * PopUp.Callback so the popup can report an accepted challenge back through challengeAccepted.
 */
public class HomeActivity extends Activity implements ConnectionRequestListener, View.OnClickListener, PopUp.Callback {

    private RelativeLayout helplayout, drawerView;
    private TextView playerName, playerCoins;
    private Context context;
    private ImageView play, lobby_invite, lobby_help, lobby_moreApps, lobby_buycoins, lobby_leaderboard, lobby_sound, lobby_rate,
            booster_bookmark, cards_bookmark, changeHelpImage, challenge, playMaangPatta;
    private ImageLoader imageloader;
    private Calculations calci;
    private PlayerPreferences playerPrefrences;
    private ShowAlertDialog showAlertDialog;
    private Intent intent;
    /**
     * Back press count loaded from preferences in onExit; the value 4 triggers the rate prompt.
     */
    private int countercheck;
    /**
     * dailyCoinStatus and showDailyCoinsPopUp are read from preferences once in onCreate, so
     * changes saved later take effect only on the next creation.
     */
    private boolean sound_status, dailyCoinStatus, showDailyCoinsPopUp;
    /**
     * Set once in onCreate, so every online check in onClick uses that snapshot until the activity
     * is recreated.
     */
    private Boolean isInternetPresent;
    private ConnectionDetector cd;
    private PopUp popup;
    private AddCoins addcoins;
    private ParseQuery<ParseObject> query;
    private ImageView playerImage;
    FlakeView flakeView;
    private PendingIntent pendingIntent;
    private DrawerLayout drawerLayout;
    private BroadcastReceiver challengeReceiver;
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Builds the lobby in a fixed order: views and click listeners first, then helpers, then Parse
     * push and the WarpClient listener, and last the receiver that onResume registers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lobby);
        play = (ImageView) findViewById(R.id.play);
        lobby_help = (ImageView) findViewById(R.id.lobby_help);
        lobby_buycoins = (ImageView) findViewById(R.id.lobby_buycoins);
        lobby_invite = (ImageView) findViewById(R.id.lobby_invite);
        lobby_leaderboard = (ImageView) findViewById(R.id.lobby_leaderboard);
        lobby_sound = (ImageView) findViewById(R.id.lobby_setting);
        lobby_rate = (ImageView) findViewById(R.id.lobby_rate);
        lobby_moreApps = (ImageView) findViewById(R.id.lobby_moreapps);
        challenge = (ImageView) findViewById(R.id.challenge);
        playMaangPatta = (ImageView) findViewById(R.id.playMaangPatta);

        lobby_buycoins.setOnClickListener(this);
        lobby_invite.setOnClickListener(this);
        lobby_help.setOnClickListener(this);
        play.setOnClickListener(this);
        playMaangPatta.setOnClickListener(this);
        lobby_leaderboard.setOnClickListener(this);
        lobby_sound.setOnClickListener(this);
        lobby_rate.setOnClickListener(this);
        lobby_moreApps.setOnClickListener(this);
        challenge.setOnClickListener(this);
        playerName = (TextView) findViewById(R.id.playerName);
        playerImage = (ImageView) findViewById(R.id.playerImage);
        playerName.setText(PlayerContext.DISPLAY_NAME);
        playerCoins = (TextView) findViewById(R.id.playerCoins);
        helplayout = (RelativeLayout) findViewById(R.id.helpLayout);
        // The application context is kept for toasts, image loading and resources so they do not
        // hold this activity.
        context = getApplication();
        imageloader = new ImageLoader(context);
        calci = new Calculations();
        showAlertDialog = new ShowAlertDialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        playerPrefrences = new PlayerPreferences(this);
        popup = new PopUp(this, this);
        dailyCoinStatus = playerPrefrences.getDailyCoinsStatus();
        showDailyCoinsPopUp = playerPrefrences.getDailyCoinsPopUpStatus();
        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        booster_bookmark = (ImageView) findViewById(R.id.booster_bookmark);
        cards_bookmark = (ImageView) findViewById(R.id.cards_bookmark);
        changeHelpImage = (ImageView) findViewById(R.id.changeHelpImage);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = (RelativeLayout) findViewById(R.id.drawer);

        booster_bookmark.setOnClickListener(this);
        cards_bookmark.setOnClickListener(this);

        flakeView = new FlakeView(this);
        addcoins = new AddCoins();
        container.addView(flakeView);

        String finalCoins = calci.formatText(PlayerContext.TOTAL_COINS);
        // Shows the cached total right away; coinsfromParse replaces it with the server value in
        // onResume.
        playerCoins.setText("" + finalCoins);

        // Subscribes to a per-player push channel named from the player id, so pushes can target
        // this player.
        ParsePush.subscribeInBackground("user_" + PlayerContext.PLAYER_ID);
        ParseInstallation.getCurrentInstallation().saveInBackground();
        // register connection callback with WarpClient
        PlayerContext.warpClient.addConnectionRequestListener(this);

        setProfilePic();
        setDailyCoins();

        // Marks the player as in the app, in shared state that code outside this activity can
        // read.
        PlayerContext.IS_ON_GAME = true;
        createReceivers();
    }

    /**
     * Created in createReceivers on the UI thread, so posted runnables run on the main looper and
     * may touch views.
     */
    Handler handler;

    /**
     * Builds the challenge receiver without registering it; registration happens in onResume and
     * removal in onPause, so challenges only show while the lobby is in front.
     */
    private void createReceivers() {
        handler = new Handler();
        challengeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                // Waits one second before showing the popup; the extras are read inside the
                // delayed runnable from the captured intent and passed on even if some are null.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String PUSH_TYPE = intent.getStringExtra("PUSH_TYPE");
                        String ROOM_ID = intent.getStringExtra("ROOM_ID");
                        String MESSAGE = intent.getStringExtra("MESSAGE");
                        String FROM_USER = intent.getStringExtra("FROM_USER");

                        popup.ShowNotificationPoPUp(HomeActivity.this, PUSH_TYPE, ROOM_ID, MESSAGE, FROM_USER);
                    }
                }, 1000);
            }

        };
    }

    @Override
    public void onAttachedToWindow() {
        // Runs only when the saved popup flag was true at creation; saving false right after
        // adding the coins keeps the bonus to one grant per flag set.
        if (showDailyCoinsPopUp) {
            addcoins.calltoAddDailyCoins(context);
            playerPrefrences.setDailyCoinsPopUpStatus(false);
            Timer timer = new Timer();
            // A Timer thread waits 1500 ms, then hops to the UI thread with runOnUiThread, because
            // popups must be shown from the main thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            popup.showCoinsPopUpINVITE(HomeActivity.this, PlayerContext.DAILY_BONUS, "DailyCoins");

                        }
                    });
                }
            }, 1500);
        }

        super.onAttachedToWindow();
    }

    /**
     * Syncs the sound icon with the saved preference; called from onResume so the icon matches
     * after returning from other screens.
     */
    private void checkSoundStatus() {
        sound_status = playerPrefrences.getSoundStatus();
        if (sound_status == true) {
            lobby_sound.setImageResource(R.drawable.lobby_vol_on);
        } else {
            lobby_sound.setImageResource(R.drawable.lobby_vol_off);
        }

    }

    /**
     * Schedules the daily coin alarm only once, since the saved status is set to true after
     * scheduling.
     */
    private void setDailyCoins() {
        if (!dailyCoinStatus) {
            Intent intent = new Intent(this, AlarmReceiver.class);
            // Request code 0 and flags 0 mean a later call for the same AlarmReceiver intent
            // matches the existing PendingIntent.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 02);
            // Trigger time is today at 11:00:02 local time; if that time has already passed,
            // AlarmManager fires the first alarm right away, then every INTERVAL_DAY after.
            long when = calendar.getTimeInMillis();
            am.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pendingIntent);
            playerPrefrences.setDailyCoinsStatus(true);
        }
    }

    /**
     * Logged-in players load their remote picture through the shared loader; guests get a bundled
     * drawable cut into a rounded shape.
     */
    private void setProfilePic() {
        if (!PlayerContext.IS_GUEST) {
            SocialApplication.imageLoader.DisplayImage(PlayerContext.PROFILE_PIC, playerImage);
        } else {
            Bitmap guestImageBmp = BitmapFactory.decodeResource(context.getResources(), PlayerContext.DRAWABLE_ID);
            playerImage.setImageBitmap(imageloader.getRoundedShape(guestImageBmp));
        }
    }

    /**
     * Dispatches every lobby button by view id; a button whose id has no case is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.booster_bookmark:
                // Swaps a bookmark only when it is the first child, moving it to index 1 so it
                // draws above the other bookmark. For example, children [booster, cards] become
                // [cards, booster] on a booster tap, and a second booster tap then does nothing.
                if (helplayout.getChildAt(0) == booster_bookmark) {
                    helplayout.removeViewAt(0);
                    helplayout.addView(booster_bookmark, 1);
                    changeHelpImage.setBackgroundResource(R.drawable.booster_info);
                }
                break;
            case R.id.cards_bookmark:
                if (helplayout.getChildAt(0) == cards_bookmark) {
                    helplayout.removeViewAt(0);
                    helplayout.addView(cards_bookmark, 1);
                    changeHelpImage.setBackgroundResource(R.drawable.help_rules);
                }
                break;
            case R.id.play:
                // Play needs the network at creation time; the game itself starts from the
                // animation end listener in animateView, not here.
                if (isInternetPresent) {
                    animateView(play, 200, false);
                } else {
                    showAlertDialog.internetDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;

            case R.id.lobby_buycoins:

                intent = new Intent(this, CoinPurchase.class);
                intent.putExtra("fromGame", false);
                startActivity(intent);
                break;

            case R.id.challenge:
                if (isInternetPresent) {
                    // Same flow as play, but the true flag makes the animation end request a
                    // challenge game instead.
                    animateView(challenge, 200, true);
                } else {
                    showAlertDialog.internetDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;

            case R.id.playMaangPatta:
                if (isInternetPresent) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calrelix.maangpatta")));
                } else {
                    showAlertDialog.internetDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;

            case R.id.lobby_help:
                drawerLayout.openDrawer(drawerView);
                break;

            case R.id.lobby_leaderboard:
                Toast.makeText(context, "Coming soon",  Toast.LENGTH_SHORT).show();
                break;

            case R.id.lobby_setting:
                // Reads the stored value instead of the field so the toggle flips the saved state
                // even if the field is stale.
                sound_status = playerPrefrences.getSoundStatus();
                if (sound_status == true) {
                    lobby_sound.setImageResource(R.drawable.lobby_vol_off);
                    playerPrefrences.setSoundStatus(false);
                } else {
                    lobby_sound.setImageResource(R.drawable.lobby_vol_on);
                    playerPrefrences.setSoundStatus(true);
                }
                break;

            case R.id.lobby_rate:
                if (isInternetPresent) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                } else {
                    showAlertDialog.internetDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;

            case R.id.lobby_invite:
                if (!PlayerContext.IS_GUEST) {
                    intent = new Intent(this, InviteActivity.class);
                    intent.putExtra("fromGame", false);
                    // The request code brings the result back to onActivityResult, which shows the
                    // invite coin popup.
                    startActivityForResult(intent, GameConstants.INVITEPOPUP);
                } else {
                    // Guests cannot invite; only logged-in players reach InviteActivity.
                    Toast.makeText(context, "This feature is available with facebook login.", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.lobby_moreapps:
                if (isInternetPresent) {
                    Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Social+Currency"));
                    startActivity(moreApps);

                } else {
                    showAlertDialog.internetDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;
        }

    }

    /**
     * Plays a short press effect and decides what to start only once it ends, so the effect is
     * seen before the next screen opens.
     */
    private void animateView(final ImageView view, final int duration, final boolean isChallenge) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Scales from 110% down to 100% on both axes, pivoting at 10% of the view's own
                // width and height, so the shrink pulls toward the top left.
                Animation scale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
                scale.setDuration(duration);
                // True makes the set share one interpolator; fill is enabled so the end state
                // holds while the listener runs.
                AnimationSet animSet = new AnimationSet(true);
                animSet.setFillEnabled(true);
                animSet.addAnimation(scale);
                view.startAnimation(animSet);
                animSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The coin check is strict, so a player with exactly the boot amount gets
                        // the purchase popup. For example, 500 coins against a 500 boot cannot
                        // join, while 501 can.
                        if (PlayerContext.TOTAL_COINS > PlayerContext.BOOT_AMOUNT) {

                            // When not connected, this only starts a connection; the player must
                            // tap again once onConnectDone has set IS_CONNECTED, because that
                            // callback only starts pending challenge-room joins.
                            if (PlayerContext.IS_CONNECTED == true) {
                                System.out.println("User is connected");
                                intent = new Intent(HomeActivity.this, LoadingActivity.class);
                                if (!isChallenge) {
                                    intent.putExtra("Login", "startGame");
                                    startActivity(intent);
                                } else {
                                    if (!PlayerContext.IS_GUEST) {
                                        intent.putExtra("Login", "startChallengeGame");
                                        // Set before launch so LoadingActivity can see that the
                                        // room is a challenge room.
                                        PlayerContext.IS_ROOM_CHALLENGE = true;
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "You can challenge other players with Facebook login.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                callToMakeConnection();
                            }
                        } else {
                            popup.calltoPurchaseCoins(HomeActivity.this, null);
                        }
                    }
                });
            }
        });

    }

    /**
     * The code treats a result of 0 as success, and only the first success after a disconnect sets
     * the flag and may start a pending challenge join.
     */
    public void onConnectDone(ConnectEvent connectEvent, String arg1) {
        System.out.println("connection result " + arg1 + " " + connectEvent.getResult() + "  isConnected " + PlayerContext.IS_CONNECTED);
        if (connectEvent.getResult() == 0) {
            if (PlayerContext.IS_CONNECTED == false) {
                PlayerContext.IS_CONNECTED = true;
                // A challenge accepted while disconnected leaves IS_CHALLENGED and
                // CHALLENGE_ROOM_ID set, and the join is finished here once the connection comes
                // up.
                if (PlayerContext.IS_CHALLENGED && PlayerContext.CHALLENGE_ROOM_ID != null) {

                    PlayerContext.IS_ROOM_CHALLENGE = true;
                    intent = new Intent(this, LoadingActivity.class);
                    intent.putExtra("Login", "joinChallengeRoom");
                    // CLEAR_TOP reuses an existing LoadingActivity in the task and removes the
                    // activities above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    System.out.println("Joined call: PlayerContext.CHALLENGE_ROOM_ID: " + PlayerContext.CHALLENGE_ROOM_ID);
                }
            }
        } else {
            // Any non-zero result marks the player as disconnected, so the next play tap retries
            // through callToMakeConnection.
            PlayerContext.IS_CONNECTED = false;
            System.out.println("Player cannot connect with appwarp");

        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        System.out.println("disconnected");
        PlayerContext.IS_CONNECTED = false;
    }

    @Override
    public void onInitUDPDone(byte arg0) {
    }

    /**
     * Consumes only the back key, sending it to onExit; for every other key it returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            onExit();
        }

        return result;
    }

    /**
     * The saved count rises by one on each back press that shows the exit dialog. From 0, four
     * presses save 1, 2, 3 and 4, and the fifth press reads 4 and shows the rate prompt instead.
     */
    private void onExit() {
        countercheck = playerPrefrences.getBackPressCount();

        if (countercheck == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle("Rate this Application");
            builder.setMessage("Would you like to Rate Us ?").setCancelable(false);
            // "Now" opens the store page, saves 5 and finishes. Later presses count 6, 7 and so on
            // from there, so the count never equals 4 again and the prompt stops.
            builder.setPositiveButton("Now", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        countercheck = playerPrefrences.getBackPressCount();
                        playerPrefrences.setBackPressCount(5);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNeutralButton("Later", new DialogInterface.OnClickListener() {

                // "Later" resets the count to 0, so the prompt comes back after four more exit
                // dialogs, and the exit dialog is still shown.
                public void onClick(DialogInterface dialog, int id) {
                    countercheck = playerPrefrences.getBackPressCount();
                    playerPrefrences.setBackPressCount(0);
                    showAlertDialog.showExitDialog(HomeActivity.this);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            countercheck++;
            playerPrefrences.setBackPressCount(countercheck);
            showAlertDialog.showExitDialog(this);
        }
    }

    /**
     * Guests and logged-in players are stored in different Parse classes, and both are matched on
     * PLAYER_ID. NETWORK_ELSE_CACHE falls back to a cached result when the network fails. Only the
     * first matching row is used, and an empty result keeps the current coin total.
     */
    private void coinsfromParse() {
        if (PlayerContext.IS_GUEST) {
            query = ParseQuery.getQuery("guest_user");
        } else {
            query = ParseQuery.getQuery("UserData");
        }
        query.whereEqualTo("PLAYER_ID", PlayerContext.PLAYER_ID);
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        // The callback runs after the query returns; the view update is posted to the UI thread
        // because the coin label is a view.
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> scoreList, ParseException e) {
                if (e == null) {
                    if (scoreList.size() > 0) {
                        long coins = scoreList.get(0).getLong("TOTAL_COINS");
                        PlayerContext.TOTAL_COINS = coins;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String finalCoins = calci.formatText(PlayerContext.TOTAL_COINS);
                                playerCoins.setText("" + finalCoins);
                            }
                        });
                    }
                } else {
                    // Failure leaves PlayerContext.TOTAL_COINS unchanged and only shows a toast.
                    Toast.makeText(getApplicationContext(), "Please connect to internet",  Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Runs at once, before the query returns, so the label shows the current in-memory total
        // until the callback replaces it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String finalCoins = calci.formatText(PlayerContext.TOTAL_COINS);
                playerCoins.setText("" + finalCoins);

            }
        });

    }

    /**
     * Connects with the player id as user name unless the client already reports state 0, which
     * this code treats as connected; failures from the call are caught and only printed.
     */
    private void callToMakeConnection() {
        try {

            if (PlayerContext.warpClient.getConnectionState() == 0) {
                System.out.println("Player is already connected");
            } else {
                PlayerContext.warpClient.connectWithUserName(PlayerContext.PLAYER_ID, "");
                System.out.println("not connected trying connected");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The request code matches the invite launch in onClick. The data or its extras can be absent,
     * for example when the invite screen is left without a result. The resulting exception is
     * caught, so no popup is shown in that case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GameConstants.INVITEPOPUP) {
            try {
                popup.showCoinsPopUpINVITE(this, data.getExtras().getLong("finalcoins"), "Invite");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the challenge receiver, resumes the falling flakes, then refreshes the sound icon,
     * coins and connection, so returning from a game shows up-to-date values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(challengeReceiver, new IntentFilter("Challenge"));
        flakeView.resume();
        checkSoundStatus();
        coinsfromParse();
        System.out.println("callto make connection");
        callToMakeConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so challenge broadcasts sent
        // while the lobby is hidden are not shown by it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(challengeReceiver);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flakes are paused on stop but resumed on resume, so they also resume when the activity
        // returns after only a pause.
        flakeView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerContext.warpClient.removeConnectionRequestListener(this);
    }

    /**
     * Called by PopUp when the player accepts a challenge, and assumes a live connection. All
     * three flags are set before launch so LoadingActivity joins the given room as a challenge.
     */
    @Override
    public void challengeAccepted(String pushType, String roomId) {

        PlayerContext.IS_CHALLENGED = true;
        PlayerContext.IS_ROOM_CHALLENGE = true;
        PlayerContext.CHALLENGE_ROOM_ID = roomId;
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("Login", "joinChallengeRoom");
        startActivity(intent);
    }

}
