package com.garrerex.trapp;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Watches the clipboard and opens the translate balloon (TranslateDialog) with each copied text.
 * It draws nothing of its own.
 */
public class BubbleService extends Service {
    ClipboardManager clipboard;

    ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            // Only a copied text opens the balloon.
            if (text == null) {
                return;
            }
            Intent dialog = new Intent(getApplicationContext(), TranslateDialog.class);
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //started from a service
            dialog.putExtra("input", text.toString());
            startActivity(dialog);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // keep watching until the system stops the service
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
