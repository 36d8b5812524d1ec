/*
 * Checks the lobby screen under Robolectric: the player panel, the falling stars, the help drawer,
 * the sound toggle, the buttons that open other pages and the back-press dialogs. Tests set
 * PlayerContext fields before starting HomeActivity, and drive the main looper with idleFor so
 * that timed effects run. Drawables are compared by the resource id they were created from. Pages
 * are compared by the intent the lobby started next.
 */
package com.calrelix.teenpatti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.teenpatti.preferences.PlayerPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class LobbyTest extends AppHost {

    /**
     * Renders the view into a fresh ARGB bitmap of its current size so two frames can be compared
     * pixel for pixel. The view must already be laid out, since a zero width or height makes
     * createBitmap throw.
     */
    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the resource id that Robolectric recorded when the drawable was created, so icons can
     * be told apart without drawing them.
     */
    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Native graphics mode makes draw paint real pixels, which the frame comparison below depends
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lobbyShowsThePlayerAndStarsFallWhileItIsShown() {
        PlayerContext.IS_GUEST = true;
        PlayerContext.DRAWABLE_ID = GuestActivity.mThumbIds[1];
        PlayerContext.TOTAL_COINS = 1500;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity lobby = controller.get();
        assertEquals("Tester", ((TextView) lobby.findViewById(R.id.playerName)).getText().toString());
        // 1500 coins show as 1.5K.
        assertEquals("1.5K", ((TextView) lobby.findViewById(R.id.playerCoins)).getText().toString());
        assertNotNull(((ImageView) lobby.findViewById(R.id.playerImage)).getDrawable());

        // Two frames 500 ms apart must differ while the lobby runs. After pause and stop, the same
        // gap must give identical frames.
        idleFor(100);
        Bitmap before = snapshot(lobby.flakeView);
        idleFor(500);
        assertFalse("stars fall", before.sameAs(snapshot(lobby.flakeView)));
        controller.pause().stop();
        before = snapshot(lobby.flakeView);
        idleFor(500);
        assertTrue("stars stop with the lobby", before.sameAs(snapshot(lobby.flakeView)));
    }

    @Test
    public void helpDrawerBookmarksSwapTheHelpPicture() {
        HomeActivity lobby = start(HomeActivity.class);
        lobby.findViewById(R.id.lobby_help).performClick();
        idleFor(500);
        assertTrue(((DrawerLayout) lobby.findViewById(R.id.drawer_layout)).isDrawerOpen(lobby.findViewById(R.id.drawer)));
        ViewGroup tabs = lobby.findViewById(R.id.helpLayout);
        View boosterTab = lobby.findViewById(R.id.booster_bookmark);
        View cardsTab = lobby.findViewById(R.id.cards_bookmark);
        View picture = lobby.findViewById(R.id.changeHelpImage);
        boosterTab.performClick();
        // The clicked bookmark moves to child index 1 of the help layout, and the help picture
        // changes with it. Clicking the same bookmark again keeps the order.
        assertSame(boosterTab, tabs.getChildAt(1));
        assertEquals(R.drawable.booster_info, resourceOf(picture.getBackground()));
        boosterTab.performClick();
        assertSame("the tab in front stays", boosterTab, tabs.getChildAt(1));
        cardsTab.performClick();
        assertSame(cardsTab, tabs.getChildAt(1));
        assertEquals(R.drawable.help_rules, resourceOf(picture.getBackground()));
    }

    @Test
    public void soundTogglesItsIconAndTheStoredSetting() {
        HomeActivity lobby = start(HomeActivity.class);
        ImageView sound = lobby.findViewById(R.id.lobby_setting);
        sound.performClick();
        // Each click flips the stored sound preference and the icon together, starting from sound
        // on.
        assertFalse(new PlayerPreferences(app).getSoundStatus());
        assertEquals(R.drawable.lobby_vol_off, resourceOf(sound.getDrawable()));
        sound.performClick();
        assertTrue(new PlayerPreferences(app).getSoundStatus());
        assertEquals(R.drawable.lobby_vol_on, resourceOf(sound.getDrawable()));
    }

    @Test
    public void lobbyButtonsOpenTheirPages() {
        HomeActivity lobby = start(HomeActivity.class);
        lobby.findViewById(R.id.lobby_leaderboard).performClick();
        assertEquals("Coming soon", lastToast());
        // Each row pairs a button's id name with the address its view intent must carry. Ids are
        // looked up by name at run time.
        String[][] links = {
                { "lobby_rate", "market://details?id=com.calrelix.teenpatti" },
                { "lobby_moreapps", "https://play.google.com/store/apps/developer?id=Social+Currency" },
                { "playMaangPatta", "market://details?id=com.calrelix.maangpatta" } };
        for (String[] link : links) {
            lobby.findViewById(app.getResources().getIdentifier(link[0], "id", app.getPackageName())).performClick();
            Intent page = nextStarted(lobby);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(link[1], page.getDataString());
        }
        lobby.findViewById(R.id.lobby_buycoins).performClick();
        assertEquals(CoinPurchase.class.getName(), nextStarted(lobby).getComponent().getClassName());
        lobby.findViewById(R.id.lobby_invite).performClick();
        assertEquals(InviteActivity.class.getName(), nextStarted(lobby).getComponent().getClassName());

        // IS_GUEST is flipped after the lobby is built, which shows the invite button checks it at
        // click time.
        PlayerContext.IS_GUEST = true;
        lobby.findViewById(R.id.lobby_invite).performClick();
        assertEquals("This feature is available with facebook login.", lastToast());
    }

    @Test
    public void withoutConnectionTheLinksShowTheDialog() {
        // With no active network, tapping a link shows the connection dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity lobby = start(HomeActivity.class);
        lobby.findViewById(R.id.lobby_rate).performClick();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backAsksToLeaveAndOnTheFifthPressToRate() {
        HomeActivity lobby = start(HomeActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first four presses each return true and show the exit dialog, which is dismissed
        // before the next press. The fifth press shows the rate dialog instead.
        for (int press = 1; press <= 4; press++) {
            assertTrue(lobby.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        lobby.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this Application", shadowOf(rate).getTitle().toString());
        // The rate dialog's neutral button resets the stored press count to 0 and then shows the
        // exit dialog. That dialog's positive button finishes the lobby, and each 16 ms idle runs
        // the posted click handling.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(16);
        assertEquals(0, new PlayerPreferences(app).getBackPressCount());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(16);
        assertTrue(lobby.isFinishing());
    }
}
