/*
 * Drives TranslateDialog's overlay balloon under Robolectric: the start screen and permission
 * prompts, placement, drag and swipe-to-close, the buttons, and translation through a loopback
 * TranslateServer. Static helpers open the activity with or without "input", read TextViews from
 * the overlay view in dialog.dialog, poll for a translation, and send touches straight to that
 * view. SettingsTest and Launch reuse these helpers.
 */
package com.garrerex.trapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import translate.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateDialogTest {
    /**
     * The expected y values are -235 for top, 0 for middle and 235 for bottom.
     */
    static final int HALF_SCREEN = 470 / 2;   //Robolectric's default screen is 470 px high
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void overlayAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    static TranslateDialog open(String input) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateDialog.class);
        // A null input sends no "input" extra at all, which is the balloon launched without copied
        // text.
        return Robolectric.buildActivity(TranslateDialog.class, input == null ? intent : intent.putExtra("input", input)).setup().get();
    }

    static String text(TranslateDialog dialog, int id) {
        return ((TextView) dialog.dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the Translate task to put its answer on the balloon, and returns the balloon's text. */
    static String translated(TranslateDialog dialog) throws InterruptedException {
        // The answer comes from the Translate task while this thread waits, so each pass sleeps 50
        // ms and then idles the looper. After 200 passes, about ten seconds, the current text is
        // returned even if it still reads "Translating...".
        for (int i = 0; i < 200 && text(dialog, R.id.t).startsWith("Translating..."); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(dialog, R.id.t);
    }

    /** The overlay is gone (removeView detaches it on the next loop) and the activity finishes. */
    static boolean closed(TranslateDialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        return !dialog.dialog.isAttachedToWindow() && dialog.isFinishing();
    }

    static void touch(TranslateDialog dialog, int action, float rawX, float rawY) {
        // The event is obtained with no offset, so x and y are also what getRawX and getRawY
        // return.
        dialog.dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    @Test
    public void launchShowsStartMessageOnceThenStartAndStartsBubbleService() {
        // With overlay drawing refused, the balloon must still attach, open the manage-overlay
        // settings screen and show the toast.
        ShadowSettings.setCanDrawOverlays(false);
        TranslateDialog first = open(null);
        assertTrue(first.dialog.isAttachedToWindow());
        assertEquals(app.getString(R.string.hello), text(first, R.id.fromTo));
        assertEquals(app.getString(R.string.startAfter), text(first, R.id.t));
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(first).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.showedToast("Sory:( your phone not support now, we work for solve this"));
        assertEquals(BubbleService.class.getName(), shadowOf(first).getNextStartedService().getComponent().getClassName());
        // A second launch shows start instead of startAfter, so the first-run message appears only
        // once.
        assertEquals(app.getString(R.string.start), text(open(null), R.id.t));
    }

    @Test
    public void dialogPosPlacesTheBalloonTopMiddleBottom() {
        int[] expected = {-HALF_SCREEN, 0, HALF_SCREEN};
        for (int pos = 0; pos < 3; pos++) {
            app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("dialogPos", pos).commit();
            assertEquals(expected[pos], open(null).params.y);
        }
    }

    @Test
    public void dragMovesTheBalloonByTheFingersVerticalDistance() {
        TranslateDialog dialog = open(null);
        touch(dialog, MotionEvent.ACTION_DOWN, 100, 300);
        touch(dialog, MotionEvent.ACTION_MOVE, 120, 250);
        // The default bottom place starts y at 235. The finger moves from 300 to 250, so y drops
        // by 50 to 185, and the 20 px sideways move changes nothing.
        assertEquals(HALF_SCREEN - 50, dialog.params.y);
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void swipePast755PxFromTheTouchClosesTheBalloonAndADragOrTapDoesNot() {
        TranslateDialog dialog = open(null);
        touch(dialog, MotionEvent.ACTION_DOWN, 800, 300);   //vertical drag on the right
        touch(dialog, MotionEvent.ACTION_MOVE, 790, 250);
        touch(dialog, MotionEvent.ACTION_UP, 790, 250);
        touch(dialog, MotionEvent.ACTION_DOWN, 0, 300);     //then a tap on the left
        touch(dialog, MotionEvent.ACTION_UP, 0, 300);
        // Sideways distance is counted from the last ACTION_DOWN's x: 100 to 800 is 700 px, which
        // is under 755, so the balloon stays.
        touch(dialog, MotionEvent.ACTION_DOWN, 100, 300);
        touch(dialog, MotionEvent.ACTION_MOVE, 800, 300);
        touch(dialog, MotionEvent.ACTION_UP, 800, 300);
        assertFalse(closed(dialog));
        assertTrue(dialog.dialog.isAttachedToWindow());
        // With no new DOWN the start is still x 100, so 900 gives 800 px, past 755. The earlier
        // drag from x 800 shows that a position near the edge alone does not close the balloon.
        touch(dialog, MotionEvent.ACTION_MOVE, 900, 300);
        touch(dialog, MotionEvent.ACTION_UP, 900, 300);
        assertTrue(closed(dialog));
    }

    @Test
    public void closeButtonOrDestroyRemovesTheBalloonOnce() {
        ActivityController<TranslateDialog> closing = Robolectric.buildActivity(TranslateDialog.class).setup();
        closing.get().dialog.findViewById(R.id.close).performClick();
        assertTrue(closed(closing.get()));
        // Destroying after the close button already removed the overlay must pass without an
        // error.
        closing.destroy();
        ActivityController<TranslateDialog> back = Robolectric.buildActivity(TranslateDialog.class).setup();
        // Destroy alone, with no close click, must also detach the overlay.
        back.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.get().dialog.isAttachedToWindow());
    }

    @Test
    public void settingsButtonOpensSettingsAndClosesTheBalloon() {
        TranslateDialog dialog = open(null);
        dialog.dialog.findViewById(R.id.setting).performClick();
        assertEquals(Settings.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(closed(dialog));
    }

    @Test
    public void deniedPermissionShowsToast() {
        open(null).onRequestPermissionsResult(TranslateDialog.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[]{android.Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied so app not work", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts a server on a free loopback port and stores its address, with German as the target;
     * the caller stops it.
     */
    TranslateServer serveGerman() throws Exception {
        TranslateServer server = new TranslateServer(0);
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server", server.address()).putString("langKey", "de").commit();
        return server;
    }

    @Test
    public void copiedTextIsTranslated() throws Exception {
        TranslateServer server = serveGerman();
        TranslateDialog dialog = open("Hello world. Good morning");
        assertEquals("Hallo welt. Gut morgen", translated(dialog));
        assertEquals("en > de", text(dialog, R.id.fromTo));
        assertEquals("de", server.lastQuery.get("tl"));
        server.stop();
    }

    @Test
    public void offlineOrUnreachableServiceTellsWhy() throws Exception {
        TranslateServer server = serveGerman();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the balloon must say so without sending any request, which
        // lastQuery staying null proves.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.noInternet), translated(open("Hello")));
        assertNull(server.lastQuery);

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but the server is stopped, so the failed request must end in the
        // retry message.
        server.stop();
        assertEquals("Please try again", translated(open("Hello")));
    }
}
