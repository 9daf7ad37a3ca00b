/*
 * Checks, under Robolectric, the two ways the clipboard watcher is reached: a boot broadcast must
 * end in a BubbleService start, and a created service must turn each clipboard change into a
 * TranslateDialog start that carries the copied text.
 */
package com.garrerex.trapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleServiceTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsBubbleService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers the broadcast through the main looper, so no receiver has run and
        // no service start is recorded until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachCopiedTextOpensTheBalloon() {
        Robolectric.buildService(BubbleService.class).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Two texts in a row show that each change opens its own balloon. The started intent is
        // read right after setPrimaryClip with no idle, so the listener must run during that call.
        for (String copied : new String[]{"Hello world", "Good morning"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("copied", copied));
            Intent balloon = shadowOf(app).getNextStartedActivity();
            assertEquals(TranslateDialog.class.getName(), balloon.getComponent().getClassName());
            assertTrue((balloon.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(copied, balloon.getStringExtra("input"));
        }
    }
}
