/*
 * Runs the app once end to end and prints the balloon's language line and its translation. It
 * first points the settings at a loopback TranslateServer. Then it either passes -Dtext through
 * the boot broadcast, BubbleService and the clipboard, or, with no text, opens TranslateDialog the
 * way the launcher would.
 */
package com.garrerex.trapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import translate.TranslateServer;

/**
 * The README's start command: plays the phone for the app, no app logic of its own.
 * mvn -q test -Dtest=Launch -Dtext="Hello world. Good morning" -Dlang=de
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        String text = System.getProperty("text");
        String lang = System.getProperty("lang");
        Application app = RuntimeEnvironment.getApplication();
        TranslateServer server = new TranslateServer(0);
        SharedPreferences.Editor settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server", server.address());
        if (lang != null) {
            settings.putString("langKey", lang);
        }
        settings.commit();

        Intent balloon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, TranslateDialog.class);
        if (text != null) {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            // The service is built from the start intent that the boot broadcast produced.
            // create() registers its clipboard listener, so the copy below starts TranslateDialog
            // with the text as "input", and that intent replaces the launcher one.
            Robolectric.buildService(BubbleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied", text));
            balloon = shadowOf(app).getNextStartedActivity();
        }
        TranslateDialog dialog = Robolectric.buildActivity(TranslateDialog.class, balloon).setup().get();
        // Waits at most about ten seconds (200 polls of 50 ms).
        String shown = TranslateDialogTest.translated(dialog);
        System.out.println(TranslateDialogTest.text(dialog, R.id.fromTo));
        System.out.println(shown);
        server.stop();
    }
}
