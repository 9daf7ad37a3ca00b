/*
 * Shows a translation of text passed in the "input" extra as a balloon view that WindowManager
 * draws over other apps, instead of as the activity's own content. onCreate builds and places the
 * balloon and picks its message: a greeting, an offline notice or a translation request. It then
 * wires the drag, swipe and button handlers and adds the balloon to the window. The Translate task
 * shares inputStr and the inflated views with the activity; it fetches the translation off the
 * main thread and writes the result into the balloon's text views. onStart and onStop pair the App
 * Indexing client's start and end calls.
 */
package com.garrerex.trapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

public class TranslateDialog extends Activity {
    /**
     * Inflated with no parent and added straight to WindowManager, so it lives outside this
     * activity's content; every handler and the Translate task reach their views through it.
     */
    LinearLayout dialog;   //baloon  view
    WindowManager windowManager;
    /**
     * Shared with the touch listener, which rewrites y on every move and pushes it back with
     * updateViewLayout.
     */
    WindowManager.LayoutParams params;
    /**
     * Null when the launching intent has no "input" extra; Translate later overwrites it with its
     * URL-encoded form.
     */
    String inputStr;   //live input from clipboard
    LayoutInflater li;
    /**
     * Tags the overlay-permission request so onActivityResult can tell its result apart.
     */
    public static final int REQUEST_CODE = -1010101;
    Intent intent;
    /**
     * Set only when the "my_first_time" preference was unset or still true; it chooses the
     * first-launch greeting.
     */
    Boolean firstLaunch = false;
    public ProgressDialog mProgressDialog;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    String[] permissions = new String[]{
            android.Manifest.permission.SYSTEM_ALERT_WINDOW,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED};


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        //baloon for clipboard  copy
        li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = (LinearLayout) li.inflate(R.layout.activity_translate_dialog, null);


        Intent intent = getIntent();
        inputStr = intent.getStringExtra("input");

        //on open bubble service to move
        Intent bb = new Intent(getApplicationContext(), BubbleService.class);
        startService(bb);

        //crate setering data and get it
        SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);


        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The default true makes a missing key count as a first launch; commit writes false
        // synchronously, so the next open already sees it.
        if (settings.getBoolean("my_first_time", true)) {
            //the app is being launched for first time
            Log.d("Comments", "First time");
            firstLaunch = true;

            // record the fact that the app has been started at least once
            settings.edit().putBoolean("my_first_time", false).commit();
        }

        //get for first start tranlator where placed on screen
        int dialogPos = sharedPref.getInt("dialogPos", 2 );

            //req overlay permission for phones
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // startActivityForResult returns at once, so the second check below runs before
                // the user can answer in the settings screen.
                if (!android.provider.Settings.canDrawOverlays(this)) {
                    checkDrawOverlayPermission();
                    if (!android.provider.Settings.canDrawOverlays(this)) {
                        Toast.makeText(this, "Sory:( your phone not support now, we work for solve this", Toast.LENGTH_SHORT).show();
                    }
                }
            }



        // translete dialog adview
        AdView mAdView = dialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //firebase analytics get feature
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, inputStr);
        // inputStr may still be null here, because the event is logged before the null case swaps
        // in a greeting.
        mFirebaseAnalytics.logEvent("search", bundle);

        //if  there is no copyed text  in clipboard
        if (inputStr == null) {
            // No input: show a greeting, the first-launch variant when firstLaunch was just set.
            if (firstLaunch) {
                inputStr = getString(R.string.startAfter);
            } else {
                inputStr = getString(R.string.start);
            }
            TextView t = dialog.findViewById(R.id.t);
            TextView fromTo = dialog.findViewById(R.id.fromTo);
            fromTo.setText(getString(R.string.hello));
            t.setText(inputStr);
        } else if (!isNetworkConnected()) {
            inputStr = getString(R.string.noInternet);
            TextView t = dialog.findViewById(R.id.t);
            TextView fromTo = dialog.findViewById(R.id.fromTo);
            fromTo.setText(getString(R.string.hello));
            t.setText(inputStr);
        } else {
            //if there is copyed text run  async Translate class
            Log.d("dsa dialog alinan: ", inputStr);
            // The task's field initializers run here on the main thread; doInBackground later
            // reads and rewrites the shared inputStr.
            new Translate().execute();
        }
        //get view width and height for first positition where to start
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The balloon spans the full width and wraps its height, and FLAG_NOT_FOCUSABLE leaves key
        // focus with the app underneath; the screen size in pixels then sets the starting offset.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // When the orientation is undefined, the width stands in for the height in the offset
        // below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
            height = width;
        }
        //Where setting say to start
        if (dialogPos == 0) {
            // dialogPos comes from the "settings" preferences and defaults to 2. On a 1920 px tall
            // screen, 0 gives y = -960, 1 gives 0, and 2 or any other value gives 960.
            params.y = -height / 2;
        } else if (dialogPos == 1) {
            params.y = 0;
        } else {
            params.y = height / 2;
        }
        //because our width match_parent get view add activy to 0
            params.x = 0 ;

        Log.d("dsa translate: ",params.x+ "");
        //if activity clicked;
        dialog.setOnTouchListener(new View.OnTouchListener() {
            //firs time x,y
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            // Last raw X seen. It stays at the touch-down X when the finger never moves, so a
            // plain tap is never a swipe.
            private int newX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //ACTION_DOWN is when tochable clicked
                    case MotionEvent.ACTION_DOWN:
                        //remember the view position and the first touch position
                        initialX = params.x;
                        // Returning true for the down event claims the gesture, so MOVE and UP
                        // events keep arriving.
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        newX = (int) initialTouchX;
                        Log.d("dsa dialog: : ", initialX + " " + initialY + "  " + initialTouchX + " " + initialTouchY);
                        return true;
                    // when touchable diclicked
                    case MotionEvent.ACTION_UP:
                        //  if the user swiped far enough horizontally, the dialog will be closed
                        if (isSwipe((int) initialTouchX, newX)) {
                            // A swipe means the finger moved more than 755 px sideways from where
                            // it touched down.
                            if (dialog != null) {
                                windowManager.removeView(dialog);
                                Log.d("closeswipe", "close");
                                finish();
                            }
                        }
                        return true;
                    //when user motion current = y+currect pos - initialpos y
                    case MotionEvent.ACTION_MOVE:
                        // Only y follows the finger. With initialY 960, touch-down at raw y 1500
                        // and the finger now at 1300, y becomes 960 + (1300 - 1500) = 760; x is
                        // tracked only for the swipe test.
                        newX = (int) event.getRawX();
                        //Calculate the Y coordinate of the view.
                                                params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new Y coordinate
                        windowManager.updateViewLayout(dialog, params);
                        return true;
                }
                // Other actions, such as cancel, are left unhandled.
                return false;
            }
        });


        //ON thi point all setting done job is view to display.
        try {
            // addView can throw, for instance when drawing over other apps is not allowed; the
            // error is logged and reported, and the activity stays open without a visible balloon.
            windowManager.addView(dialog, params);
        } catch (Exception e) {
            Log.d("dialog error: ", e.toString());
            FirebaseCrash.report(new Exception("dialog ad error: " + e.toString()));
        }


        // Built here and connected in onStart, so onStart and onStop rely on onCreate having run
        // first.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        //when clicked X  icon oin translete dialog
        ImageButton kapa = dialog.findViewById(R.id.close);
        kapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay belongs to WindowManager and would stay on screen after finish(), so
                // it is removed first; onDestroy then finds it detached.
                windowManager.removeView(dialog);
                finish();
            }
        });

        //settings button opens the settings screen and closes the dialog
        ImageButton ayar = dialog.findViewById(R.id.setting);
        ayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Settings here is the app's own class from this package; the platform's settings
               // are written with their full package elsewhere, so the two names do not clash.
               Intent setting = new Intent(getApplicationContext(),Settings.class);
                startActivity(setting);

                windowManager.removeView(dialog);

                finish();

            }
        });

    }

    /**
     * Sends the user to the system screen that grants this package the draw-over-other-apps
     * permission, only when it is not already granted; the answer comes back through
     * onActivityResult with REQUEST_CODE.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (!android.provider.Settings.canDrawOverlays(this)) {
            /** if not construct intent to request permission */
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            /** request permission via start activity for result */
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /** check if received result code
         is equal our requested code for draw permission  */
        if (requestCode == REQUEST_CODE) {
            if (android.provider.Settings.canDrawOverlays(this)) {
            }

        }
    }

    /**
     * Only the first entry of grantResults is checked. An empty array, as from a cancelled
     * request, counts as denied and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied so app not work", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Compares horizontal distance in raw pixels in either direction: 100 to 900 is 800, a swipe,
     * while a distance of exactly 755 is not.
     */
    public boolean isSwipe(int oldx, int newx) {
        Log.d("dsa dialog x:", oldx + " " + newx);
        return Math.abs(oldx - newx) > 755;
    }

    /**
     * Instances are created in onCreate, so these field initializers run on the main thread.
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread and are the only methods that touch the views.
     */
    public class Translate extends AsyncTask<Void, Void, Void> {
        BufferedReader reader = null;
        String[] ciktiArray;
        String url;
        String ciktiSonuc = "";
        String dil;
        StringBuffer buffer;
        StringBuilder strBuild;
        TextView t = dialog.findViewById(R.id.t);
        TextView fromTo = dialog.findViewById(R.id.fromTo);
        SharedPreferences sharedPref = getSharedPreferences("settings", MODE_PRIVATE);
        String targetLang;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            t.setText("Translating...\n please wait");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The target language comes from the "langKey" preference, falling back to the device
            // language code, such as "en".
            targetLang = sharedPref.getString("langKey", Locale.getDefault().getLanguage());
            inputStr = inputStr.replace("\"", "'");
            // Encoding is form style, so "hi there" becomes "hi+there" and can sit in the q
            // parameter.
            try {
                //url encode the input
                inputStr = URLEncoder.encode(inputStr, "UTF-8");
                Log.d("dsa encoding input: ", inputStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                FirebaseCrash.report(new Exception("unsported char: " + e.toString() + " " + inputStr));
            }
            try {
                // The server detects the source language through sl=auto. With target "tr" and the
                // input above, this yields
                // .../translate_a/single?client=gtx&sl=auto&tl=tr&dt=t&q=hi+there, with the
                // "server" preference as host when it is set.
                url = sharedPref.getString("server", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=auto&tl=" + targetLang + "&dt=t&q=" + inputStr;
                URL u = new URL(url);

                Charset UTF8 = Charset.forName("UTF8");
                String cikti = null;
                InputStream ist = null;
                try {
                    URLConnection con = u.openConnection();
                    // A connect taking over 12.5 s throws into the catch below, as does any other
                    // failure while opening or reading.
                    con.setConnectTimeout(12500);
                    con.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:48.0) Gecko/20100101 Firefox/48.0");
                    ist = con.getInputStream();
                    InputStreamReader ur = new InputStreamReader(ist);
                    BufferedReader in = new BufferedReader(ur);
                    // Only the first line of the response is read. An empty body makes readLine
                    // return null, and the resulting exception also lands in the catch.
                    byte[] ciktiByte = in.readLine().getBytes(UTF8);
                    cikti = new String(ciktiByte, UTF8);

                    ist.close();
                } catch (Exception e) {
                    Log.d("dsa dialog error: ", e.toString());
                    // This fallback has no quotes, so indexing below throws and the outer catch
                    // puts it on the balloon.
                    cikti = "Please try again";
                    FirebaseCrash.report(new Exception("cikti read error"));
                    if (ist != null) try { ist.close(); } catch (IOException ignored) { }
                }
                Log.d("dsa dialog url2", u.toString());
                // Turning backslash-escaped quotes into ' keeps the split below from breaking
                // inside a quoted string, so the odd-indexed pieces are exactly the quoted
                // strings.
                cikti = cikti.replaceAll("[\\\\]\"", "'");  // escaped quotes become '
                Log.d("dsa dialog cikti: ", cikti);

                ciktiArray = cikti.split("\"");
                // Takes pieces 1, 5, 9, ... while i <= length - 8, which is the first of every
                // pair of quoted strings. With 16 pieces only 1 and 5 are joined, since 9 > 8.
                for (int i = 1; i <= ciktiArray.length - 8; i = i + 4) {
                    ciktiSonuc = ciktiSonuc + ciktiArray[i];
                }
                //dil kısmı
                dil = ciktiArray[ciktiArray.length - 2];
                // dil is the second-to-last piece (piece 14 of 16) and is later shown as the
                // source language.
                Log.d("dsa dialog dil:", dil);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("dsa dialog error2: ", e.toString());
                // A read or parse failure puts the retry message on the balloon.
                ciktiSonuc = "Please try again";
                FirebaseCrash.report(new Exception("cikti array eror " + e.toString()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ciktiSonuc != null) {
                // Literal backslash-n and backslash-t sequences left in the text become a line
                // separator and four spaces before display.
                ciktiSonuc = ciktiSonuc.replaceAll("[\\\\]n", System.getProperty("line.separator"));
                ciktiSonuc = ciktiSonuc.replaceAll("[\\\\]t", "    ");
                t.setText(ciktiSonuc);
                // Shown as source > target, for example "en > tr".
                fromTo.setText(dil + " > " + targetLang);
                Log.d("dsa dialog yazan: ", ciktiSonuc);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
        }
    }

    private GoogleApiClient client;

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Counts the device as online whenever the system reports any active network.
        return cm.getActiveNetworkInfo() != null;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Connect before starting the view action; onStop ends the same action and then
        // disconnects.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "TranslateDialog Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.garrerex.trapp/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close, settings and swipe remove the overlay themselves; back or the system do not.
        if (dialog.getWindowToken() != null) {
            // getWindowToken is non-null only while the view is attached to a window, so this
            // skips removeView, which throws for a view the window manager does not hold.
            windowManager.removeView(dialog);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "TranslateDialog Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.garrerex.trapp/http/host/path")
        );
        // Ends the action begun in onStart before the client disconnects.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }




}
